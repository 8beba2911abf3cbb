/*
 * Lists the audio files the device's media store reports and plays a tapped one through the shared
 * MusicService.MusicControl. initView builds the adapter over one list instance, and initData and
 * initClick use the views and adapter set there, so initView must run first. initData reads the
 * stored "isHaveLocalMusic" flag and either shows the empty placeholder or scans at once. The scan
 * button scans directly or goes through a notification, a confirm dialog and a permission request
 * whose grant path scans. A scan refills the list, attaches the adapter, swaps the placeholder for
 * the list and stores the flag, so later opens scan on their own.
 */
package com.welnelin.miafgequ.fragment;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welnelin.miafgequ.R;
import com.welnelin.miafgequ.activity.MainActivity;
import com.welnelin.miafgequ.adapter.MusicAdapter;
import com.welnelin.miafgequ.model.MusicDetailData;
import com.welnelin.miafgequ.service.MusicService;
import com.hfd.common.base.BaseFragment;
import com.hfd.common.dialog.PublicTextDialog;
import com.hfd.common.myinterface.PublicTextDialogInterface;
import com.hfd.common.util.SPUtils;
import com.hfd.common.util.ToastUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.PopNotification;

import java.util.ArrayList;
import java.util.List;

public class MusicLocalFragment extends BaseFragment {
    /**
     * Local copy of the stored flag, read only in initData to choose between the placeholder and
     * an immediate scan.
     */
    private boolean ishaveLocalMusic;

    private ImageView ivScanMusic;
    private LinearLayout llNoLocalMusic;
    private LinearLayout llShowLocalMusic;
    private RecyclerView rvList;

    /**
     * The same instance is handed to the adapter and is only cleared and refilled by a scan, never
     * replaced, so the adapter and the click positions keep indexing the rows shown.
     */
    private List<MusicDetailData> list;
    private MusicAdapter adapter;

    /**
     * Built once per fragment and never dismissed by itself; each outcome of the permission flow
     * (cancel, grant, deny) calls hide on it.
     */
    PopNotification popNotification =PopNotification.build().setMessage("此功能需要存储权限是否同意").noAutoDismiss();
    /**
     * Public and replaceable through setMusicControl; the item click calls it directly, so it must
     * be set before any row is tapped.
     */
    public MusicService.MusicControl musicControl;

    public MusicLocalFragment(MusicService.MusicControl musicControl) {
        this.musicControl = musicControl;
    }

    public void setMusicControl(MusicService.MusicControl musicControl) {
        this.musicControl = musicControl;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_music_local;
    }

    @Override
    protected void initView() {
        ivScanMusic = fvbi(R.id.iv_scan_local_music);
        rvList = fvbi(R.id.rv_local_music_list);
        list = new ArrayList<>();
        adapter = new MusicAdapter(list,"local");

        llNoLocalMusic = fvbi(R.id.ll_no_local_music);
        llShowLocalMusic = fvbi(R.id.ll_show_local_music);

    }

    @Override
    protected void initData() {
        // The default false means a first open, before any scan has stored the flag, shows the
        // placeholder.
        ishaveLocalMusic = (boolean) SPUtils.getParam("isHaveLocalMusic", false);
        if (!ishaveLocalMusic){
            llNoLocalMusic.setVisibility(View.VISIBLE);
            llShowLocalMusic.setVisibility(View.GONE);
        }else{
            // The flag is set only at the end of an earlier scan, so this path rescans without
            // checking the permission again.
            scanLocalMusic();
        }

    }

    @Override
    protected void initClick() {
        //获取本地音乐
        ivScanMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan runs directly only when READ_MEDIA_AUDIO is already held. Otherwise the
                // permission flow runs, and its grant path starts the scan.
                if (XXPermissions.isGranted(mContext, Permission.READ_MEDIA_AUDIO)){
                    scanLocalMusic();
                }else{
                    permissionsRequest();
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                //调用service对象的音乐播放方法
                musicControl.play(list.get(position).getMp3Url(), list.get(position));
                // Marks the tapped track as history and saves it, so the flag survives beyond this
                // list, which a rescan rebuilds from the media store.
                list.get(position).setIsHistory(1);
                list.get(position).save();
                ((MainActivity) getActivity()).musicPlayControl(1, list.get(position));
            }
        });
    }

    /**
     * Replaces the list with every audio row, so each scan lists each song once. The rows are
     * ordered by IS_MUSIC. When the cursor is null the list stays as it was, but the list view is
     * still shown and the flag is still set.
     */
    private void scanLocalMusic(){
        // A null projection and null selection return every column of every audio row, not only
        // rows flagged as music.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.AudioColumns.IS_MUSIC);
        if (cursor != null) {
            // Clearing happens only when the query returned a cursor, so a failed query keeps the
            // previous rows.
            list.clear();
            while (cursor.moveToNext()) {
                MusicDetailData music = new MusicDetailData();

                music.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE)));
                music.setMp3Url(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)));

                // DURATION is read as milliseconds and SongTime stores it on the track as text.
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                SongTime(music,duration);

                list.add(music);
            }
            // Closed only after every row is read; the loop touches no cursor after it.
            cursor.close();
        }
        // A new layout manager and the same adapter are set on each scan, so a rescan rebinds the
        // refilled list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(adapter);

        llNoLocalMusic.setVisibility(View.GONE);
        llShowLocalMusic.setVisibility(View.VISIBLE);
        SPUtils.setParam("isHaveLocalMusic",true);
    }

    /**
     * Does nothing when READ_MEDIA_AUDIO is already held. Otherwise the notification and the
     * confirm dialog show together; cancel only hides the notification, and confirm starts
     * toRequest.
     */
    private void permissionsRequest() {
        if (!XXPermissions.isGranted(mContext, Permission.READ_MEDIA_AUDIO)) {
            popNotification.show();
            PublicTextDialog publicTextDialog = new PublicTextDialog(mContext, "提示", "此功能需要获取存储权限", new PublicTextDialogInterface() {

                @Override
                public void cancleClick() {

                    popNotification.hide();
                }

                @Override
                public void enterClick() {

                    toRequest(new IToRequest() {

                        @Override
                        public void onGranted() {

                            popNotification.hide();
                            scanLocalMusic();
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
    /**
     * Narrows the permission library's callback to a plain grant or denial so the dialog code
     * needs no permission lists.
     */
    interface IToRequest{

        public void onGranted();

        public void onDenied();
    }
    /**
     * Asks for READ_MEDIA_AUDIO. Any denial calls iToRequest.onDenied, which hides the
     * notification; a permanent one also opens the settings page.
     */
    private void toRequest(IToRequest iToRequest){

        // The request is tied to this fragment, while the settings page below is opened with
        // mContext.
        XXPermissions.with(this)
                .permission(Permission.READ_MEDIA_AUDIO)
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
                            // A permanent denial cannot be asked again in the app, so the user is
                            // sent to the system settings page for these permissions.
                            XXPermissions.startPermissionActivity(mContext, permissions);
                        }
                    }
                });
    }

    /**
     * Formats a duration in milliseconds as a zero prefixed minutes:seconds string. For example,
     * 185000 ms becomes 185 s, which gives "03:05". The "0" is prepended only below 10 minutes, so
     * 12 minutes shows as "12:...".
     */
    private void SongTime(MusicDetailData music,int time){
        // Integer division drops the leftover milliseconds: 185999 ms gives 185 s, the same as
        // 185000 ms.
        int totalSeconds = time / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        String sMinutes = minutes < 10 ? "0" + minutes : "" + minutes;
        if (seconds == 0){
            music.setMp3Time(sMinutes+":"+"00");
        }else{
            // Seconds below 10 get a leading "0", so 65 s gives "01:05".
            music.setMp3Time(sMinutes+":"+(seconds < 10 ? "0" + seconds : seconds));
        }


    }
}
