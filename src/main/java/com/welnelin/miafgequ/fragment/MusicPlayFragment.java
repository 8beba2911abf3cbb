/*
 * Drives the now-playing screen: it shows the current track's name and length and handles next,
 * previous, pause or resume, collect, download, play mode, the sleep timer dialog and the song
 * list dialog. The track comes from MusicLibraryNewFragment.getCurrentMusicDetailData in initData
 * and on each resume. The list that next and previous walk is loaded on demand from stored tracks
 * whose type is "1", or handed in with an index by the song list dialog. Each change of track goes
 * to musicControl.play and to MainActivity.musicPlayControl with code 1 and refreshes the collect
 * icon. isPlay and currentMode only mirror the pause and mode icons.
 */
package com.welnelin.miafgequ.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welnelin.miafgequ.R;
import com.welnelin.miafgequ.activity.MainActivity;
import com.welnelin.miafgequ.model.MusicDetailData;
import com.welnelin.miafgequ.model.dialog.PlaySongListDialog;
import com.welnelin.miafgequ.model.dialog.TimeCountDownDialog;
import com.welnelin.miafgequ.myinterface.Fragment2DialogListener;
import com.welnelin.miafgequ.service.MusicService;
import com.welnelin.miafgequ.util.Mp3DownloadUtils;
import com.hfd.common.base.BaseFragment;
import com.hfd.common.dialog.PublicTextDialog;
import com.hfd.common.myinterface.PublicTextDialogInterface;
import com.hfd.common.util.SPUtils;
import com.hfd.common.util.ToastUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.PopNotification;

import java.util.List;

import org.litepal.LitePal;

public class MusicPlayFragment extends BaseFragment {
    public ImageView ivNext;
    public ImageView ivPreview;
    public ImageView ivPause;
    private ImageView ivTimeCountDown;
    private ImageView ivMusicCollect;
    private ImageView ivMusicDownload;
    public ImageView ivSongList;
    public ImageView ivPlayMode;
    /**
     * Public static, so each new instance's initView overwrites it; this class only looks it up.
     */
    public static TextView songTimeLeft;
    private TextView songTimeRight;
    private TextView songName;
    /**
     * Static like songTimeLeft and overwritten by each initView; nothing in this class moves it.
     */
    public static NumberProgressBar npb;

    /**
     * Target of download and collect; while null, both buttons show a toast instead.
     */
    private MusicDetailData currentPlaying;

    /**
     * Null until the first next or previous tap loads it, or until the song list dialog passes one
     * in.
     */
    private List<MusicDetailData> currentMusicList;
    /**
     * Index into currentMusicList of the track playing, -1 before the first. Next plays the one
     * after it and previous the one before it.
     */
    private int currentMusicIndex = -1;

    private PlaySongListDialog songDialog;
    PopNotification popNotification =PopNotification.build().setMessage("此功能需要存储权限是否同意").noAutoDismiss();

    /**
     * Fixed folder; the download target is this path, the shown song name and ".mp3".
     */
    private String path = "/storage/emulated/0/Download/";

    /**
     * 1 when the pause icon shows playing, 0 when paused. initData sets 1 when a track exists, the
     * pause button flips it and a dialog pick copies musicControl.isPlay.
     */
    private int isPlay = 0;
    /**
     * Cycles 0, 1, 2, 0 on each tap; only the icon follows it here.
     */
    private int currentMode = 0;

    public MusicService.MusicControl musicControl;

    public MusicPlayFragment(MusicService.MusicControl musicControl) {
        this.musicControl = musicControl;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_music_play;
    }

    @Override
    protected void initView() {
        ivMusicDownload = fvbi(R.id.iv_music_download);
        ivNext = fvbi(R.id.iv_next);
        ivPause = fvbi(R.id.iv_pause);
        ivPlayMode = fvbi(R.id.iv_mode);
        ivSongList = fvbi(R.id.iv_songlist);
        ivPreview = fvbi(R.id.iv_preview);

        songName = fvbi(R.id.tv_song_name);
        songTimeLeft = fvbi(R.id.tv_song_time_left);
        songTimeRight = fvbi(R.id.tv_song_time_right);

        ivTimeCountDown = fvbi(R.id.iv_time_countdown);
        ivMusicCollect = fvbi(R.id.iv_music_collect);

        npb = fvbi(R.id.npb);

    }

    @Override
    protected void initData() {
        currentPlaying = MusicLibraryNewFragment.getCurrentMusicDetailData();

        if (currentPlaying != null){
            songName.setText(currentPlaying.getName());
            songTimeRight.setText(currentPlaying.getMp3Time());
            // A known current track is taken as playing, so the icon and isPlay start in the
            // playing state.
            ivPause.setImageResource(R.mipmap.icon_play_or_pasue);
            isPlay = 1;
        }

    }

    @Override
    protected void initClick() {

        //下载功能
        ivMusicDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlaying!=null){
                    if (XXPermissions.isGranted(getContext(), Permission.WRITE_EXTERNAL_STORAGE)){
                        // The file name is the displayed song name, so it matches the header text,
                        // not necessarily the stored track name.
                        Mp3DownloadUtils mp3DownloadUtils = new Mp3DownloadUtils(currentPlaying.getMp3Url(),path+songName.getText()+".mp3");
                        mp3DownloadUtils.start();
                        // The toast, the saved download flag and the counter follow the start call
                        // at once, without waiting on any result from it.
                        ToastUtil.showShortToast("已下载至"+path+songName.getText()+".mp3");
                        currentPlaying.setIsDownload(1);
                        currentPlaying.save();
                        // Download counter kept through SPUtils, starting from 0 when never set.
                        SPUtils.setParam("songsDownload", (int) SPUtils.getParam("songsDownload",0)+1);
                    }else{
                        // The grant path of this flow only hides the notification, so the user
                        // taps download again to start it.
                        permissionsRequest();
                    }
                }else{
                    ToastUtil.showShortToast("请先选择歌曲");
                }


            }
        });

        //下一曲
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Loaded once and then reused until the song list dialog replaces it.
                if (currentMusicList == null){
                    currentMusicList = LitePal.where("type = ?","1").find(MusicDetailData.class);
                }
                // This advances to the next track and plays it. It stops at the end of the list
                // with no wrap.
                if (currentMusicList!=null && currentMusicIndex + 1 < currentMusicList.size()){
                    // Starting from -1 the first tap plays index 0. With three tracks, index 2
                    // fails the check 2 + 1 < 3, so nothing happens.
                    currentMusicIndex++;
                    currentPlaying = currentMusicList.get(currentMusicIndex);
                    musicControl.play(currentMusicList.get(currentMusicIndex).getMp3Url(), currentMusicList.get(currentMusicIndex));
                    songName.setText(currentMusicList.get(currentMusicIndex).getName());
                    songTimeRight.setText(currentMusicList.get(currentMusicIndex).getMp3Time());

                    if (currentMusicList.get(currentMusicIndex).getIsCollection() == 1){
                        ivMusicCollect.setImageResource(R.mipmap.icon_song_favorite_red);
                    }else{
                        ivMusicCollect.setImageResource(R.mipmap.icon_song_favorite);
                    }

                    ((MainActivity) getActivity()).musicPlayControl(1, currentMusicList.get(currentMusicIndex));
                }

            }
        });

        //上一曲
        ivPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lazy load as next, so either button may be the first to fill the list.
                if (currentMusicList == null){
                    currentMusicList = LitePal.where("type = ?","1").find(MusicDetailData.class);
                }
                // This steps back to the previous track and plays it, so at index 0 nothing
                // happens.
                if (currentMusicList!=null && currentMusicIndex > 0){
                    // At index 0, or -1 before any track, the check fails and nothing plays.
                    currentMusicIndex--;
                    currentPlaying = currentMusicList.get(currentMusicIndex);
                    musicControl.play(currentMusicList.get(currentMusicIndex).getMp3Url(), currentMusicList.get(currentMusicIndex));
                    songName.setText(currentMusicList.get(currentMusicIndex).getName());
                    songTimeRight.setText(currentMusicList.get(currentMusicIndex).getMp3Time());

                    if (currentMusicList.get(currentMusicIndex).getIsCollection() == 1){
                        ivMusicCollect.setImageResource(R.mipmap.icon_song_favorite_red);
                    }else{
                        ivMusicCollect.setImageResource(R.mipmap.icon_song_favorite);
                    }

                    ((MainActivity) getActivity()).musicPlayControl(1, currentMusicList.get(currentMusicIndex));
                }

            }
        });


        //收藏功能
        ivMusicCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlaying == null){
                    ToastUtil.showShortToast("请先选择歌曲");
                }else {
                    // Toggles the saved flag and moves the collect counter by one each way: with
                    // the counter at 5, un-collecting a collected track stores 4 and flag 0.
                    if (currentPlaying.getIsCollection()==1){
                        SPUtils.setParam("songsCollection", (int) SPUtils.getParam("songsCollection",0)-1);
                        currentPlaying.setIsCollection(0);
                        currentPlaying.save();
                        ivMusicCollect.setImageResource(R.mipmap.icon_song_favorite);
                    }else{
                        SPUtils.setParam("songsCollection", (int) SPUtils.getParam("songsCollection",0)+1);
                        currentPlaying.setIsCollection(1);
                        currentPlaying.save();
                        ivMusicCollect.setImageResource(R.mipmap.icon_song_favorite_red);
                    }
                }


            }
        });


        //暂停播放
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the local state decides the action, so it can diverge from the service if
                // playback changes elsewhere until a dialog pick resyncs it.
                if (isPlay == 0){
                    ivPause.setImageResource(R.mipmap.icon_play_or_pasue);
                    musicControl.resumePlay();
                    isPlay = 1;
                }else{
                    ivPause.setImageResource(R.mipmap.icon_pause_or_play);
                    musicControl.pausePlay();
                    isPlay = 0;
                }

            }
        });

        //播放模式切换
        ivPlayMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 shows icon 2 and becomes 1, mode 1 shows icon 1 and becomes 2, mode 2
                // shows icon 3 and becomes 0.
                if (currentMode == 0){
                    ivPlayMode.setImageResource(R.mipmap.icon_play_mode_2);
                    ToastUtil.showShortToast("");
                    currentMode = 1;
                }else if(currentMode == 1){
                    ivPlayMode.setImageResource(R.mipmap.icon_play_mode_1);
                    currentMode = 2;
                }else{
                    ivPlayMode.setImageResource(R.mipmap.icon_play_mode_3);
                    currentMode = 0;
                }

            }
        });

        //定时关闭的Dialog
        ivTimeCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap.
                new TimeCountDownDialog(mContext).show();

            }
        });

        //播放列表Dialog
        ivSongList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog per tap gets the shared musicControl. getMusicData updates the
                // current track, header and pause icon; getNextMusicList replaces the list and
                // index so next and previous continue from the picked track.
                songDialog = new PlaySongListDialog(mContext, musicControl, new Fragment2DialogListener() {
                    @Override
                    public void getMusicData(MusicDetailData musicData) {
                        currentPlaying = musicData;

                        songName.setText(musicData.getName());
                        songTimeRight.setText(musicData.getMp3Time());
                        ((MainActivity) getActivity()).musicPlayControl(1, musicData);
                        // Reads the real playback state from the service rather than assuming
                        // playing, so isPlay and the icon match it.
                        playingStatusControl(musicControl.isPlay());
                    }

                    @Override
                    public void getNextMusicList(List<MusicDetailData> currentMusicList, int currentIndex) {
                        // The qualified name is needed because the parameter shadows the field.
                        MusicPlayFragment.this.currentMusicList = currentMusicList;
                        currentMusicIndex = currentIndex;
                        // currentIndex must be a valid position in the passed list, or get throws
                        // before the icon is set.
                        if (currentMusicList.get(currentIndex).getIsCollection() == 1){
                            ivMusicCollect.setImageResource(R.mipmap.icon_song_favorite_red);
                        }else{
                            ivMusicCollect.setImageResource(R.mipmap.icon_song_favorite);
                        }
                    }
                });

                songDialog.show();


            }
        });

    }

    /**
     * Sets the pause icon and isPlay together, keeping both in step with the service.
     */
    private void playingStatusControl(boolean isPlay){

        if (isPlay){
            ivPause.setImageResource(R.mipmap.icon_play_or_pasue);
            this.isPlay = 1;
        }else{
            ivPause.setImageResource(R.mipmap.icon_pause_or_play);
            this.isPlay = 0;
        }
    }

    public void setMusicControl(MusicService.MusicControl musicControl) {
        this.musicControl = musicControl;
    }

    private void permissionsRequest() {

        // Skips everything when WRITE_EXTERNAL_STORAGE is held; otherwise the notification and the
        // confirm dialog show together.
        if (!XXPermissions.isGranted(getContext(), Permission.WRITE_EXTERNAL_STORAGE)) {

            popNotification.show();
            PublicTextDialog publicTextDialog = new PublicTextDialog(getContext(), "提示", "此功能需要获取存储权限", new PublicTextDialogInterface() {

                @Override
                public void cancleClick() {

                    popNotification.hide();
                }

                @Override
                public void enterClick() {

                    // Either outcome only hides the notification; no download starts here.
                    toRequest(new IToRequest() {

                        @Override
                        public void onGranted() {

                            popNotification.hide();
                        }

                        @Override
                        public void onDenied() {

                            popNotification.hide();
                        }
                    });

                }
            });
            publicTextDialog.show();

        }
    }
    interface IToRequest{

        public void onGranted();

        public void onDenied();
    }
    /**
     * Asks for WRITE_EXTERNAL_STORAGE. Any denial reaches iToRequest.onDenied, which hides the
     * notification; a permanent one also opens the settings page.
     */
    private void toRequest(IToRequest iToRequest){

        // The request is built from getContext here, unlike the local fragment, which passes
        // itself.
        XXPermissions.with(getContext())
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        iToRequest.onGranted();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        iToRequest.onDenied();
                        if (never) {
                            ToastUtil.showShortToast("被永久拒绝授权，请手动授予读取文件权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getContext(), permissions);
                        }
                    }
                });
    }



    @Override
    public void onResume() {
        super.onResume();

        // This refreshes on every resume, because another screen may have changed the current
        // track. The collect icon follows the track's saved state.
        currentPlaying = MusicLibraryNewFragment.getCurrentMusicDetailData();
        // The list and index are not reset here, so next and previous still step from the stored
        // index even when this track came from another screen.
        if (currentPlaying != null){
            songName.setText(currentPlaying.getName());
            songTimeRight.setText(currentPlaying.getMp3Time());
            if (currentPlaying.getIsCollection() == 1){
                ivMusicCollect.setImageResource(R.mipmap.icon_song_favorite_red);
            }else{
                ivMusicCollect.setImageResource(R.mipmap.icon_song_favorite);
            }
        }
    }

}
