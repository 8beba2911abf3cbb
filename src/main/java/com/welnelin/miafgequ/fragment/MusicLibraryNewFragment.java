/*
 * Lists songs stored in LitePal with type 1 in a vertical RecyclerView, using MusicAdapter in its
 * picture style, and plays a tapped song through the service's MusicControl. A tap also flags the
 * song as history, saves it, records it in a static field read by getCurrentMusicDetailData, and
 * tells MainActivity to update its player controls with code 1. The history icon opens
 * MineFragmentActivity with the history title.
 */
package com.welnelin.miafgequ.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welnelin.miafgequ.R;
import com.welnelin.miafgequ.activity.MainActivity;
import com.welnelin.miafgequ.activity.MineFragmentActivity;
import com.welnelin.miafgequ.adapter.MusicAdapter;
import com.welnelin.miafgequ.model.MusicDetailData;
import com.welnelin.miafgequ.service.MusicService;
import com.hfd.common.base.BaseFragment;

import java.util.List;

import org.litepal.LitePal;

/**
 * description：音乐库
 */

public class MusicLibraryNewFragment extends BaseFragment {
    private ImageView ivHistory;
    private MusicAdapter adapter;
    /**
     * May be null if none was passed in or set; a tap then borrows MainActivity's control, which
     * assumes this fragment is hosted by MainActivity.
     */
    public MusicService.MusicControl musicControl;  //service
    private RecyclerView rvList;
    private List<MusicDetailData> musicList;

    /**
     * Static, so it is shared by every instance and outlives the fragment; it stays null until the
     * first song is tapped.
     */
    public static MusicDetailData currentMusicData;

    public MusicLibraryNewFragment(MusicService.MusicControl musicControl) {
        this.musicControl = musicControl;
    }

    @Override
    protected void initView() {
        rvList = fvbi(R.id.rv_local_music_list);
        ivHistory = fvbi(R.id.iv_icon_library_history);
    }

    @Override
    protected void initData() {
        // The same list object goes to both the adapter and the click handler, so a click position
        // indexes the song that was shown.
        musicList = LitePal.where("type = ?", "1").find(MusicDetailData.class);
        initAdapter();
    }

    @Override
    protected void initClick() {

        ivHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "历史记录");
                toClass(MineFragmentActivity.class, bundle);
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_music_library_new;
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        adapter = new MusicAdapter(musicList, "picture");
        rvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvList.setAdapter(adapter);
        setAdapterItemClick(adapter, musicList);
    }

    /**
     * adapter item点击事件
     *
     * @param adapter
     * @param musicList
     */
    private void setAdapterItemClick(MusicAdapter adapter, List<MusicDetailData> musicList) {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if(musicControl == null){
                    musicControl = ((MainActivity)getActivity()).musicControl;
                }
                // If neither the field nor MainActivity has a control yet, the tap does nothing.
                if (musicControl != null) {
                    //播放音乐
                    musicControl.play(musicList.get(position).getMp3Url(),musicList.get(position));
                    //保存到历史记录
                    musicList.get(position).setIsHistory(1);
                    // The history flag is set before save() so the stored row carries it, and
                    // currentMusicData points to the very object that is saved.
                    currentMusicData = musicList.get(position);
                    // Writing the flag back through LitePal is what lets MineFragment's isHistory
                    // query count this song.
                    musicList.get(position).save();
                    ((MainActivity)getActivity()).musicPlayControl(1,musicList.get(position));
                }
            }
        });
    }


    /**
     * 设置音乐Service方法
     *
     * @param musicControl
     */
    public void setMusicControl(MusicService.MusicControl musicControl) {
        // Replaces the control used by later taps.
        this.musicControl = musicControl;
    }


    /**
     * Returns the last tapped song, or null if none has been tapped since the class loaded.
     */
    public static MusicDetailData getCurrentMusicDetailData(){

        return currentMusicData;
    }
}
