/*
 * Binds song rows for several screens, each showing name and duration plus either a number or a
 * picture, chosen by the source string given at construction. Every second row by list position
 * also holds a native ad slot, filled afresh through NativeAdUtil each time the row is bound and
 * ads are enabled for the "原生" key. The row number is recomputed from the song's position on each
 * bind, so nothing carries over between rows but the index field.
 */
package com.welnelin.miafgequ.adapter;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welnelin.miafgequ.R;
import com.welnelin.miafgequ.model.MusicDetailData;
import com.hfd.common.CApplication;
import com.hfd.common.ad.NativeListener;
import com.hfd.common.ad.util.NativeAdUtil;

import java.util.List;
import java.util.Objects;

/**
 * 主页-music list
 */
public class MusicAdapter extends BaseQuickAdapter<MusicDetailData, BaseViewHolder> {
    /**
     * The number of the row being bound, from 1, taken from the song's place in the list.
     */
    private int index = 1;   //列表中的序号
    private int length;  //长度指的是集合的总长度

    /**
     * Pictures for the "picture" source; one is picked at random on each bind, so a row's picture
     * can change when it scrolls back into view.
     */
    private int[] picture = {R.mipmap.mp3profile_1, R.mipmap.mp3profile_2,
            R.mipmap.mp3profile_3, R.mipmap.mp3profile_4,
            R.mipmap.mp3profile_5, R.mipmap.mp3profile_6,
            R.mipmap.mp3profile_7, R.mipmap.mp3profile_8,
            R.mipmap.mp3profile_9, R.mipmap.mp3profile_10
    };

    //音乐来源
    private String where;

    public MusicAdapter(List<MusicDetailData> list) {
        super(R.layout.music_list_item, list);
        if(list != null){
            length = list.size();
        }
    }

    /**
     * Takes the source string that convert matches against; the other constructor leaves it null,
     * which matches no branch, so the index and picture views keep their layout or recycled
     * visibility.
     */
    public MusicAdapter(List<MusicDetailData> musicList, String where) {
        super(R.layout.music_list_item, musicList);
        this.where = where;
        if(musicList != null){
            length = musicList.size();
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MusicDetailData bean) {
        ATNativeAdView atNativeAdView = baseViewHolder.getView(R.id.native_ad_view);
        // getItemPosition looks the bean up in the data, so the third song gives position 2 and
        // index 3, an odd row without an ad.
        index = getItemPosition(bean) + 1;
        // The ad slot is shown on even rows and hidden on odd ones, also on a recycled view.
        if(index%2 == 0) {
            // The slot's current size goes to the ad loader, and a new NativeAdUtil is made on
            // every bind, so rebinding an even row requests another ad.
            int width = atNativeAdView.getWidth();
            int height = atNativeAdView.getHeight();
            baseViewHolder.setGone(R.id.native_ad_view, false);
            if(CApplication.getInstance().isShowAd("原生")) {
                NativeAdUtil nativeAdUtil = new NativeAdUtil();
                nativeAdUtil.loadNativeAd(getContext(), "原生", width, height, atNativeAdView, new ATNativeNetworkListener() {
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
        } else {
            baseViewHolder.setGone(R.id.native_ad_view, true);
        }

        if (Objects.equals(where, "picture")) {
            baseViewHolder.setGone(R.id.song_list_index, true);
            baseViewHolder.setGone(R.id.iv_local_profile, false);
            // Math.random() is in [0,1), so the product times ten truncates to 0 through 9 and
            // always lands inside the array.
            baseViewHolder.setImageResource(R.id.iv_local_profile, picture[(int) (Math.random() * picture.length)]);
        } else if (Objects.equals(where, "index")) {
            baseViewHolder.setGone(R.id.song_list_index, false);
            baseViewHolder.setGone(R.id.iv_local_profile, true);
        } else if (Objects.equals(where, "collection")) {
            // For collection and local rows the picture view is shown but no image is set here,
            // and the download icon is hidden.
            baseViewHolder.setGone(R.id.song_list_index, true);
            baseViewHolder.setGone(R.id.iv_local_profile, false);
            baseViewHolder.setGone(R.id.iv_download_icon,true);
        } else if(Objects.equals(where,"local")) {
            baseViewHolder.setGone(R.id.song_list_index,true);
            baseViewHolder.setGone(R.id.iv_local_profile,false);
            baseViewHolder.setGone(R.id.iv_download_icon,true);
        }

        // Shows the row's number, so a rebound row keeps it.
        baseViewHolder.setText(R.id.song_list_index, "" + index);
        baseViewHolder.setText(R.id.song_list_name, bean.getName());
        baseViewHolder.setText(R.id.song_list_long, bean.getMp3Time());

    }
}
