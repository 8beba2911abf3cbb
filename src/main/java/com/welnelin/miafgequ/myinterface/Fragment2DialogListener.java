package com.welnelin.miafgequ.myinterface;

import com.welnelin.miafgequ.model.MusicDetailData;

import java.util.List;

/**
 * What the play list dialog hands back: the song tapped, then the list and its index.
 */
public interface Fragment2DialogListener {

    /**
     * This is called before getNextMusicList.
     */
    void getMusicData(MusicDetailData data);

    /**
     * nextIndex is the position in nextMusicList of the song just passed to getMusicData.
     */
    void getNextMusicList(List<MusicDetailData> nextMusicList, int nextIndex);
}
