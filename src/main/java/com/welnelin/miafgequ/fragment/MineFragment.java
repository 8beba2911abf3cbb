/*
 * Builds a user page: initView finds the views and fills the banner's image list, initData shows
 * counts of downloaded, collected and played songs and binds the banner, and initClick wires each
 * row to its target screen. onResume switches the account rows between a signed-in and a
 * signed-out layout using values kept in SPUtils, and only in the signed-out case loads a native
 * ad into the page's ad view. Download and history counts come from LitePal rows flagged 1, while
 * the collection count is a stored number rather than a count of rows.
 */
package com.welnelin.miafgequ.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.welnelin.miafgequ.JXJLApplication;
import com.welnelin.miafgequ.R;
import com.welnelin.miafgequ.activity.AboutActivity;
import com.welnelin.miafgequ.activity.FeedbackActivity;
import com.welnelin.miafgequ.activity.MineFragmentActivity;
import com.welnelin.miafgequ.model.MusicDetailData;
import com.hfd.common.CApplication;
import com.hfd.common.activity.WebActivity;
import com.hfd.common.ad.NativeListener;
import com.hfd.common.ad.util.NativeAdUtil;
import com.hfd.common.base.BaseFragment;
import com.hfd.common.util.ImageLoaderManager;
import com.hfd.common.util.PackageUtils;
import com.hfd.common.util.SPUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class MineFragment extends BaseFragment {

    private Banner banner;
    private ImageView imgPhoto;
    private TextView tvNickname;
    private TextView tvUserId;
    private LinearLayout llBind;
    private TextView tvDownloadNum;
    private TextView tvCollectionNum;
    private TextView tvHistoryNum;
    private LinearLayout llHistory;
    private LinearLayout llCollection;
    private LinearLayout llDownload;
    /**
     * Replaced by a new instance on each initNative call, so it holds only the latest ad request.
     */
    private NativeAdUtil nativeAdUtil;
    private TextView tvVersionName;
    private ATNativeAdView atNativeAdView;
    private LinearLayout cvLoginout;
    private LinearLayout cvDeleteUser;
    private LinearLayout cvChangeNumber;
    /**
     * Holds four drawable resource ids, in display order, which the banner adapter sets directly
     * as images.
     */
    private List<Integer> banner_data;
    private List<MusicDetailData> musicDownloadList;
    private List<MusicDetailData> musicHistoryList;
    private List<MusicDetailData> musicCollectionList;

    /**
     * These counts are read once in initData and are not refreshed by onResume.
     */
    private int downloadNum;
    private int historyNum;
    private int collectionNum;
    @Override
    protected void initView() {
        banner = fvbi(R.id.banner);
        imgPhoto = fvbi(R.id.img_user_photo);
        tvNickname = fvbi(R.id.tv_user_nickname);
        tvUserId = fvbi(R.id.tv_user_id);
        llBind = fvbi(R.id.ll_bangding);
        tvVersionName = fvbi(R.id.tv_app_viersion_name);
        atNativeAdView = fvbi(R.id.native_ad_view);
        cvLoginout = fvbi(R.id.ll_user_loginout);
        cvDeleteUser = fvbi(R.id.ll_user_delete_user);
        cvChangeNumber = fvbi(R.id.ll_user_phonenumber_change);
        llCollection = fvbi(R.id.ll_my_collection);
        llHistory = fvbi(R.id.ll_my_history);
        llDownload = fvbi(R.id.ll_my_download);
        tvDownloadNum = fvbi(R.id.tv_num_song_download);
        tvCollectionNum = fvbi(R.id.tv_collection_num);
        tvHistoryNum = fvbi(R.id.tv_history_num);
        // Runs here so banner_data is filled before initData hands it to the banner adapter.
        initBanner();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData() {
        // Both queries match rows whose flag column is stored as "1"; the list sizes become the
        // counts, so three played songs show as "3首".
        musicHistoryList = LitePal.where("isHistory = ?","1").find(MusicDetailData.class);
        musicDownloadList = LitePal.where("isDownload = ?","1").find(MusicDetailData.class);
        historyNum = musicHistoryList.size();
        // The collection count is not taken from the database but from the stored
        // "songsCollection" value, which defaults to 0 when none is saved.
        collectionNum = (int) SPUtils.getParam("songsCollection",0);
        downloadNum = musicDownloadList.size();
        tvDownloadNum.setText(downloadNum+"首");
        tvCollectionNum.setText(collectionNum+"首");
        tvHistoryNum.setText(historyNum+"首");
        tvVersionName.setText("版本号：V" + PackageUtils.getVersionName(mContext)+"  苏ICP备2024059486号-18A");
        //轮播图
        banner.setAdapter(new BannerImageAdapter<Integer>(banner_data) {
            @Override
            public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
                // Each data item is already a drawable id, so it is set on the image view without
                // an image loader.
                holder.imageView.setImageResource(data);
            }
        });
    }

    @Override
    protected void initClick() {
        //我的下载
        llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title","我的下载");
                toClass(MineFragmentActivity.class,bundle);
            }
        });
        //历史记录
        llHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title","历史记录");
                toClass(MineFragmentActivity.class,bundle);
            }
        });
        //我的收藏
        llCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title","我的收藏");
                toClass(MineFragmentActivity.class,bundle);
            }
        });
        //关于页面
        fvbi(R.id.ll_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toClass(AboutActivity.class);
            }
        });
        //用户协议
        fvbi(R.id.ll_user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement, privacy and feedback rows set the application's isBack flag
                // before leaving; the about and list rows do not.
                JXJLApplication.getInstance().isBack = true;
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议");
                bundle.putString("url","http://app-02.example/prod-api/privacy/index/0234");
                // WebActivity receives the page title and address under the "title" and "url"
                // keys.
                toClass(WebActivity.class,bundle);
            }
        });
        //隐私政策
        fvbi(R.id.ll_user_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JXJLApplication.getInstance().isBack = true;
                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私政策");
                bundle.putString("url","http://app-01.example/prod-api/privacy/index/0233");
                toClass(WebActivity.class,bundle);
            }
        });
        //反馈问题
        fvbi(R.id.ll_user_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JXJLApplication.getInstance().isBack = true;
                toClass(FeedbackActivity.class);
            }
        });
    }

    /**
     * Reads the ad view's current size and, only when ads are enabled for the "原生" key, loads an
     * ad into that view and shows it once loaded; load failures and closes are ignored.
     */
    private void initNative(){
        nativeAdUtil = new NativeAdUtil();
        int width = atNativeAdView .getWidth();
        int height = atNativeAdView .getHeight();
        //原生广告
        if(CApplication.getInstance().isShowAd("原生")) {
            nativeAdUtil.loadNativeAd(mContext, "原生", width, height, atNativeAdView, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    nativeAdUtil.showNativeAd("原生", new NativeListener() {
                        @Override
                        public void onCloseAd(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {

                        }
                    });
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {

                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty token selects the signed-in layout; an empty or missing token falls to the
        // signed-out branch.
        if(!SPUtils.getParam("token","").toString().isEmpty()) {
            if(!SPUtils.getParam("headimgurl","").toString().isEmpty()) {
                // The stored value "1" stands for the bundled logo; any other non-empty value is
                // passed to the loader as the image source, and an empty value leaves the current
                // photo.
                if(SPUtils.getParam("headimgurl","").toString().equals("1")) {
                    ImageLoaderManager.loadCircleImage(mContext,R.mipmap.icon_logo_bg,imgPhoto);
                } else {
                    ImageLoaderManager.loadCircleImage(mContext, SPUtils.getParam("headimgurl", "").toString(), imgPhoto);
                }
            }
            if(!SPUtils.getParam("userNumber","").toString().isEmpty()) {
                tvUserId.setText("ID:" + SPUtils.getParam("userNumber", "").toString());
            }
            // The number change row is not made visible here, so in the signed-in case it keeps
            // whatever visibility it already had.
            cvDeleteUser.setVisibility(View.VISIBLE);
            cvLoginout.setVisibility(View.VISIBLE);
            // Only the "YK" login channel shows the bind row.
            if(SPUtils.getParam("loginChannel","").toString().equals("YK")) {
                llBind.setVisibility(View.VISIBLE);
            } else {
                llBind.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE keeps the bind row's space in the layout, while the other account rows
            // collapse with GONE before the ad is loaded.
            llBind.setVisibility(View.INVISIBLE);
            cvDeleteUser.setVisibility(View.GONE);
            cvLoginout.setVisibility(View.GONE);
            cvChangeNumber.setVisibility(View.GONE);
            //原生广告
            initNative();
        }
    }

    private void initBanner() {
        banner_data = new ArrayList<>();
        banner_data.add(R.mipmap.music_library_banner_4);
        banner_data.add(R.mipmap.music_library_banner_1);
        banner_data.add(R.mipmap.music_library_banner_3);
        banner_data.add(R.mipmap.music_library_banner_2);
    }
}
