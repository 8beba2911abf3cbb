/*
 * Hosts the app's four bottom tabs and a floating mini-player strip, and connects all of them to
 * the music playback service. setData binds MusicService and builds the tab fragments. When the
 * service connects, MyServiceConn hands its MusicControl binder to the three music fragments, and
 * the tab listener hands it over again on each selection. musicPlayControl and the strip's play
 * button keep isPlay, the spinning cover animation and the play icon in step. The static handler
 * turns progress messages into the play tab's time label and progress bar, and update() asks a
 * remote endpoint whether to show an update dialog.
 */
package com.welnelin.miafgequ.activity;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.anythink.core.api.AdError;
import com.welnelin.miafgequ.R;
import com.welnelin.miafgequ.fragment.MineFragment;
import com.welnelin.miafgequ.fragment.MusicLibraryNewFragment;
import com.welnelin.miafgequ.fragment.MusicLocalFragment;
import com.welnelin.miafgequ.fragment.MusicPlayFragment;
import com.welnelin.miafgequ.jy.AdJyUtils;
import com.welnelin.miafgequ.model.MusicDetailData;
import com.welnelin.miafgequ.model.dialog.PlaySongListDialog;
import com.welnelin.miafgequ.myinterface.Fragment2DialogListener;
import com.welnelin.miafgequ.service.MusicService;
import com.hfd.common.CApplication;
import com.hfd.common.ad.myinterface.IntersititialAdListener;
import com.hfd.common.ad.util.InterstitialAdUtil;
import com.hfd.common.ad.util.WebAdUtil;
import com.hfd.common.base.BaseActivity;
import com.hfd.common.dialog.UpdateDialog;
import com.hfd.common.model.UpdateData;
import com.hfd.common.model.UpdateModel;
import com.hfd.common.myinterface.UpdateListener;
import com.hfd.common.net.ConvertUtil;
import com.hfd.common.net.GenericsCallback;
import com.hfd.common.net.HttpBuiler;
import com.hfd.common.net.JsonGenericsSerializator;
import com.hfd.common.util.AppManager;
import com.hfd.common.util.ImageLoaderManager;
import com.hfd.common.util.PackageUtils;
import com.hfd.common.util.SPUtils;
import com.next.easynavigation.view.EasyNavigationBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MainActivity extends BaseActivity {

    // 底部Tab
    private EasyNavigationBar navigationBar;
    /**
     * Last playback position in milliseconds, written by the static handler on each progress
     * message.
     */
    private static int musicProgress;
    WebView webView;
    ImageView imgWebView;
    private final String[] tabText = {"本地", "播放", "导入", "我的"};

    //未选中icon
    private final int[] normalIcon = {R.mipmap.icon_first_normal_bg,
            R.mipmap.icon_second_normal_bg, R.mipmap.icon_third_normal_bg,
            R.mipmap.icon_fourth_normal_bg};
    //选中时icon
    private final int[] selectIcon = {R.mipmap.icon_first_select_bg,
            R.mipmap.icon_second_select_bg, R.mipmap.icon_third_select_bg,
            R.mipmap.icon_fourth_select_bg};
    //将Fragment集合
    private List<Fragment> fragments = new ArrayList<>();


    private MusicLibraryNewFragment fragment1; // 首页音乐Fragment
    private MusicPlayFragment fragment2; // 音乐播放Fragment
    private MusicLocalFragment fragment3; // 本地音乐Fragment

    // 绑定音乐服务
    public MusicService.MusicControl musicControl;


    /**
     * Reads "duration" and "currentPosition" (milliseconds) from each message's Bundle and writes
     * straight into MusicPlayFragment's static views. It is static, so it holds no reference to
     * any activity instance.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int duration = data.getInt("duration");
            int currentPosition = data.getInt("currentPosition");
            musicProgress = currentPosition;

            // Splits milliseconds into zero-padded minutes and seconds, e.g. 215000 ms is 215 s,
            // giving dMinute 3 and dSecond 35, shown as "03" and "35".
            int dMinute = (duration / 1000) / 60;
            int dSecond = (duration / 1000) % 60;
            String sDMinute;
            if (dMinute < 10) {
                sDMinute = "0" + dMinute;
            } else {
                sDMinute = dMinute + "";
            }
            String sDSecond;
            if (dSecond < 10) {
                sDSecond = "0" + dSecond;
            } else {
                sDSecond = dSecond + "";
            }

            //歌曲当前进度时间
            int cMinute = (currentPosition / 1000) / 60;
            // Formatted the same way, e.g. 43000 ms gives "00:43" on the elapsed-time label.
            int cSecond = (currentPosition / 1000) % 60;
            String sCMinute;
            if (cMinute < 10) {
                sCMinute = "0" + cMinute;
            } else {
                sCMinute = cMinute + "";
            }
            String sCSecond;
            if (cSecond < 10) {
                sCSecond = "0" + cSecond;
            } else {
                sCSecond = cSecond + "";
            }
            // Skips the update while the play fragment's label is unset, and skips it when
            // duration is 0 to avoid dividing by zero. The 100L makes the multiplication long, so
            // long positions do not overflow int. For example, 43000 * 100 / 215000 gives 20
            // percent.
            if (MusicPlayFragment.songTimeLeft != null && duration > 0) {
                MusicPlayFragment.songTimeLeft.setText(sCMinute + ":" + sCSecond);
                MusicPlayFragment.npb.setProgress((int) (currentPosition * 100L / duration));
            }

        }
    };
    public TextView floatSongName;
    private LinearLayout floatTip;
    private ImageView ivBtnPlay;
    private ObjectAnimator animator;
    private PlaySongListDialog songDialog;
    private ImageView ivSongList;
    private Intent intent;
    private ImageView ivTipProfile;
    private MusicDetailData mData;
    private MyServiceConn conn;
    /**
     * Collects every bitmap fetched by getUrlImage, and is created in setData.
     */
    public List<Bitmap> profileIcon;

    /**
     * 1 while the mini-player shows the playing state and 0 while it shows paused. The play
     * button's click handler reads it to decide whether to pause or resume.
     */
    public int isPlay = 0;
    private boolean isUnbind = false;

    /**
     * When the flag is false, pauses playback through the binder and then unbinds, so the service
     * connection is released along with the activity.
     */
    private void unbind(boolean isUnbind) {
        if (!isUnbind) {
            musicControl.pausePlay();
            unbindService(conn);
        }

    }

    // 获取网络图片
    private Bitmap getUrlImage(String url) {
        // Fetches the image with a blocking HttpURLConnection (6 s connect timeout, caches off)
        // and decodes the stream into a Bitmap. decodeStream returns null for data it cannot
        // decode.
        Bitmap img = null;
        try {
            URL picurl = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();
            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            conn.connect();
            InputStream is = conn.getInputStream();//获得图片的数据流
            img = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            // Any network or read failure is rethrown unchecked, so callers get a RuntimeException
            // rather than a null result.
            throw new RuntimeException(e);
        }
        // The bitmap is stored in profileIcon before it is returned, so each call adds one entry,
        // null included.
        profileIcon.add(img);
        return img;
    }

    @Override
    protected void setView() {
        navigationBar = (EasyNavigationBar) fvbi(R.id.navigationBar); // 底部Tab
        webView = (WebView) fvbi(R.id.webview);
        imgWebView = (ImageView) fvbi(R.id.img_start_webView);

        floatTip = (LinearLayout) fvbi(R.id.ll_float_music_tip);
        ivBtnPlay = (ImageView) fvbi(R.id.icon_tips_play);
        ivTipProfile = (ImageView) fvbi(R.id.icon);
        ivSongList = (ImageView) fvbi(R.id.iv_float_list);
        floatSongName = (TextView) fvbi(R.id.tv_float_tip_song_name);
    }

    @Override
    protected void setData() {

        // Starts the update check first. Its dialog appears whenever the response arrives,
        // independent of the rest of the setup.
        update();

        profileIcon = new ArrayList<>();
        // Rotates the cover image a full turn every 10 seconds at constant speed and repeats
        // forever, giving a spinning-disc effect while music plays.
        animator = ObjectAnimator.ofFloat(ivTipProfile, "rotation", 0f, 360f);  //旋转360度
        animator.setDuration(10000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        conn = new MyServiceConn();
        intent = new Intent(this, MusicService.class);
        // Binding completes asynchronously, so musicControl is still null when the fragments below
        // are constructed. MyServiceConn supplies the real binder once the service connects.
        bindService(intent, conn, BIND_AUTO_CREATE);
        //实例化Fragment对象
        fragment1 = new MusicLibraryNewFragment(musicControl);
        // Each fragment receives whatever musicControl holds at this moment and is updated later
        // through setMusicControl.
        fragment2 = new MusicPlayFragment(musicControl);
        fragment3 = new MusicLocalFragment(musicControl);

        // Shows the interstitial as soon as it loads. Load failures and closes are ignored.
        InterstitialAdUtil.getInstance().loadAd(this, "插屏", new IntersititialAdListener() {
            @Override
            public void adLoaded() {
                InterstitialAdUtil.getInstance().showAd();
            }

            @Override
            public void adLoadFail(AdError adError) {
            }

            @Override
            public void adClose() {
            }
        });

        // The promotional entry image is shown only when promote data exists and its entrance
        // switch is 1. Without promote data, the view keeps its layout visibility.
        if (CApplication.getInstance().getPromoteWebData() != null) {
            if (CApplication.getInstance().getPromoteWebData().getEntranceSwitch() == 1) {
                ImageLoaderManager.loadImage(mContext, CApplication.getInstance().getPromoteWebData().getPhoto(), imgWebView);
                imgWebView.setVisibility(View.VISIBLE);
            } else {
                imgWebView.setVisibility(View.GONE);
            }
        }

        //向Fragment集合中添加数据
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        // The list order must match tabText and both icon arrays, because the navigation bar pairs
        // them by index: local, play, import, mine.
        fragments.add(new MineFragment());
        //设置导航栏
        navigationBar.titleItems(tabText)
                .fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .selectIconItems(selectIcon)
                .normalIconItems(normalIcon)
                .canScroll(false) // 禁止左右滑动
                .msgPointLeft(-10) // 消息点，向X方向的移动量，使它紧贴在图标的右上角
                .msgPointTop(-10) // 消息点，向Y方向的移量，使它紧贴在图标的右上角
                .msgPointTextSize(9) // 未读条数文字大小
                .msgPointSize(18) // 消息点的大小
                .setMsgPointColor(Color.parseColor("#FF8787")) // 消息点的颜色
                .mode(0)
                .selectTextColor(Color.parseColor("#FFFFFF"))
                .normalTextColor(Color.parseColor("#FFFFFF"))
                .lineColor(Color.BLACK) // 用来设置选中时线的颜色和顶部边框的颜色
                .setOnTabClickListener(new EasyNavigationBar.OnTabClickListener() {
                    //点击Tab监听
                    @Override
                    public boolean onTabSelectEvent(View view, int position) {
                        // An insert ad is requested on every tab selection, before the
                        // tab-specific handling.
                        AdJyUtils.INSTANCE.showInsert(MainActivity.this, "插屏");
                        // The play tab (1) hides the floating strip because it shows its own
                        // controls; every other tab shows the strip. Tabs 0–2 get the current
                        // binder again in case the service connected after they were built.
                        if (position == 1) {
                            // 音乐播放
                            floatTip.setVisibility(View.GONE);
                            fragment2.setMusicControl(musicControl);
                        } else if (position == 2) {
                            // 本地音乐
                            floatTip.setVisibility(View.VISIBLE);
                            fragment3.setMusicControl(musicControl);
                        } else if (position == 0) {
                            // 首页音乐
                            floatTip.setVisibility(View.VISIBLE);
                            fragment1.setMusicControl(musicControl);
                        } else {
                            floatTip.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }

                    //再次点击Table执行
                    @Override
                    public boolean onTabReSelectEvent(View view, int position) {
                        return false;
                    }
                }).build();
    }

    /**
     * Receives the service binder and distributes it. Nothing is cleared on disconnect, so
     * musicControl keeps its last value.
     */
    class MyServiceConn implements ServiceConnection { //自定义一个内部类

        //当连接成功
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast assumes MusicService returns a MusicControl as its binder.
            musicControl = (MusicService.MusicControl) iBinder;
            fragment1.setMusicControl(musicControl);
            fragment2.setMusicControl(musicControl);
            fragment3.setMusicControl(musicControl);
        }

        //当连接断开
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }

    }

    /**
     * Called with state 1 to show playing and with any other value to show paused. It records data
     * as the current song for later play-button taps.
     */
    public void musicPlayControl(int state, MusicDetailData data) {
        mData = data;
        floatSongName.setText(data.getName());
        if (state == 1) {
            // start() begins the rotation from 0°, while pause() holds the current angle.
            animator.start();
            ivBtnPlay.setImageResource(R.mipmap.icon_music_tips_pause);
            isPlay = 1;
        } else {
            animator.pause();
            ivBtnPlay.setImageResource(R.mipmap.icon_music_tips_play);
            isPlay = 0;
        }
    }

    @Override
    protected void setClick() {
        ivBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When paused, resumes only if a song has been recorded through musicPlayControl.
                // With mData still null, the tap does nothing.
                if (isPlay == 0) {
                    if (mData != null) {
                        ivBtnPlay.setImageResource(R.mipmap.icon_music_tips_pause);
                        // Once the pause branch has set isNeedContinue, later taps restart the
                        // recorded song from its URL. The song is then marked as history and saved
                        // through LitePal, and resumePlay is used only while the flag is false.
                        if ((boolean) SPUtils.getParam("isNeedContinue", false)) {
                            musicControl.play(mData.getMp3Url(), mData);
                            mData.setIsHistory(1); // 历史播放
                            mData.save();
                        } else {
                            musicControl.resumePlay();
                        }
                        animator.start();
                        isPlay = 1;
                    }
                } else {
                    ivBtnPlay.setImageResource(R.mipmap.icon_music_tips_play);
                    musicControl.pausePlay();
                    animator.pause();
                    // Persists the flag that makes the next play tap call play() instead of
                    // resumePlay().
                    SPUtils.setParam("isNeedContinue", true);
                    isPlay = 0;
                }
            }
        });
        ivSongList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击列表按钮时，弹出播放列表对话框
                songDialog = new PlaySongListDialog(mContext, musicControl, new Fragment2DialogListener() {
                    //获取对话框传来的参数
                    @Override
                    public void getMusicData(MusicDetailData data) {
                        //显示列表中点击的歌曲名
                        floatSongName.setText(data.getName());
                        // Switches the strip into the playing state for the song chosen in the
                        // dialog.
                        musicPlayControl(1, data); // 切换成功进入播放状态
                    }

                    @Override
                    public void getNextMusicList(List<MusicDetailData> nextMusicList, int nextIndex) {

                    }
                });
                songDialog.show(); //显示对话框
            }
        });
    }

    /**
     * Sends app id, channel, package name and version to the promote endpoint. It decides from the
     * converted response whether to show an update dialog, and network errors are ignored.
     */
    private void update() {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", getString(R.string.app_id));
        params.put("channelCode", CApplication.getInstance().channel);
        params.put("packageName", PackageUtils.getPackageName(mContext));
        params.put("appVersion", CApplication.getInstance().getVersion());
        HttpBuiler.getBuilder("https://api.example/yg-api/app/package/getPromote", params)
                .build().execute(new GenericsCallback<UpdateModel>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(UpdateModel response, int id) {
                ConvertUtil<UpdateData> convertUtil = new ConvertUtil<UpdateData>(mContext);
                final UpdateData updateData = convertUtil.convert(response);
                // No dialog is shown when conversion yields nothing or isForce is missing.
                if (updateData == null || updateData.getIsForce() == null) {
                    return;
                }
                switch (updateData.getIsForce()) {
                    // Both 0 and 1 show the same dialog, and any other isForce value shows
                    // nothing.
                    case 0:
                    case 1:
                        final UpdateDialog updateDialog = new UpdateDialog(mContext, updateData, new UpdateListener() {
                            @Override
                            public void exit() {
                                // Choosing exit in the dialog closes the whole app through
                                // AppManager.
                                AppManager.getInstance().appExit();
                            }

                            @Override
                            public void update() {
                                // Opens the update URL with ACTION_VIEW, letting the system choose
                                // the app that handles it.
                                Uri uri = Uri.parse(updateData.getUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }

                            @Override
                            public void dismiss() {

                            }
                        });
                        updateDialog.show();
                        break;
                }
            }
        });
    }

    @Override
    protected String getPlacementId() {
        // All three ad overrides use the same hot-start splash scene key, so placement, scenario
        // and enable flag come from one configuration entry.
        return CApplication.getInstance().getPlacementId("热启动开屏1");
    }

    @Override
    protected String getScenarioId() {
        return CApplication.getInstance().getSceneId("热启动开屏1");
    }

    @Override
    protected boolean isShowAd() {
        return CApplication.getInstance().isShowAd("热启动开屏1");
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the web ad view is initialised again each time the activity
        // returns while the media switch is 1.
        if (CApplication.getInstance().getPromoteWebData() != null) {
            if (CApplication.getInstance().getPromoteWebData().getMediaSwitch() == 1) {
                WebAdUtil.getInstance().initWebView(webView, mContext, new DisplayMetrics(), CApplication.getInstance().getPromoteWebData().getPutLink(), getString(R.string.app_id), CApplication.getInstance().channel, getString(R.string.my_app_name));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, every activity is closed through AppManager rather than
        // only this one.
        AppManager.getInstance().appExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses playback and releases the binding when the activity is destroyed.
        unbind(isUnbind);
    }
}
