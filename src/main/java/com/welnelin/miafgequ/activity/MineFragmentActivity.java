/*
 * Shows one saved song list chosen by the "title" extra: favourites, downloads or play history,
 * each read from LitePal by a flag column equal to "1". setView must run before setData, because
 * setData fills views found there. The empty-state picture stays as the layout defines it unless
 * matching songs are found. An interstitial ad is shown once it loads.
 */
package com.welnelin.miafgequ.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.core.api.AdError;
import com.welnelin.miafgequ.R;
import com.welnelin.miafgequ.adapter.MusicAdapter;
import com.welnelin.miafgequ.model.MusicDetailData;
import com.hfd.common.ad.myinterface.IntersititialAdListener;
import com.hfd.common.ad.util.InterstitialAdUtil;
import com.hfd.common.base.BaseActivity;

import java.util.List;
import java.util.Objects;

import org.litepal.LitePal;

public class MineFragmentActivity extends BaseActivity {

    private RecyclerView rvList; // 歌曲列表
    private MusicAdapter adapter; // 列表适配器
    private List<MusicDetailData> musicList;
    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivNoHistoryPicture;

    @Override
    protected void setView() {
        rvList = (RecyclerView) fvbi(R.id.rv_list);
        ivBack = (ImageView) fvbi(R.id.iv_back);
        ivNoHistoryPicture = (ImageView) fvbi(R.id.no_history_picture);
        tvTitle = (TextView) fvbi(R.id.tv_title);
    }

    @Override
    protected void setData() {
        // The title both labels the screen and selects the query. A missing or unknown title
        // matches no branch, so no list is loaded; Objects.equals handles a null title without
        // throwing.
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        if (Objects.equals(title, "我的收藏")) {
            // Favourites are rows whose isCollection column is "1". The same pattern is repeated
            // below with isDownload and isHistory.
            musicList = LitePal.where("isCollection = ?", "1").find(MusicDetailData.class);
            // The placeholder is hidden and the list shown only when at least one song matches.
            if (musicList.size() > 0) {
                ivNoHistoryPicture.setVisibility(View.GONE);
                // All three lists use the adapter's "collection" mode.
                adapter = new MusicAdapter(musicList, "collection");
                rvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                rvList.setAdapter(adapter);
                rvList.setVisibility(View.VISIBLE);
            }
        } else if (Objects.equals(title, "我的下载")) {
            musicList = LitePal.where("isDownload = ?", "1").find(MusicDetailData.class);
            if (musicList.size() > 0) {
                ivNoHistoryPicture.setVisibility(View.GONE);
                adapter = new MusicAdapter(musicList, "collection");
                rvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                rvList.setAdapter(adapter);
                rvList.setVisibility(View.VISIBLE);
            }
        } else if (Objects.equals(title, "历史记录")) {
            musicList = LitePal.where("isHistory = ?", "1").find(MusicDetailData.class);
            if (musicList.size() > 0) {
                ivNoHistoryPicture.setVisibility(View.GONE);
                adapter = new MusicAdapter(musicList, "collection");
                rvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                rvList.setAdapter(adapter);
                rvList.setVisibility(View.VISIBLE);
            }
        }
        // Loads an interstitial and shows it as soon as it is ready. Failures and closes are
        // ignored.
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
    }

    @Override
    protected void setClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected String getPlacementId() {
        // This screen supplies no splash placement or scenario id, and isShowAd reports false.
        return null;
    }

    @Override
    protected String getScenarioId() {
        return null;
    }

    @Override
    protected boolean isShowAd() {
        return false;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_mine_fragment_child;
    }
}
