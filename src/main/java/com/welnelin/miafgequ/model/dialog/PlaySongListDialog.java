/*
 * Shows the bundled songs as a bare list in a dialog. A tap starts playback through the service
 * binder, flags the row as history in the database, then passes the song and then the whole list
 * with its index to the listener before the dialog closes.
 */
package com.welnelin.miafgequ.model.dialog;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welnelin.miafgequ.adapter.MusicAdapter;
import com.welnelin.miafgequ.model.MusicDetailData;
import com.welnelin.miafgequ.myinterface.Fragment2DialogListener;
import com.welnelin.miafgequ.service.MusicService;

import java.util.List;

import org.litepal.LitePal;

/**
 * 播放列表: the library songs; a tap plays one, saves it as history and hands it back.
 */
public class PlaySongListDialog extends AppCompatDialog {

    public PlaySongListDialog(Context context, MusicService.MusicControl musicControl, Fragment2DialogListener listener) {
        super(context);
        // Queried once at construction, so songs saved later appear only in a newly built dialog.
        List<MusicDetailData> musicList = LitePal.where("type = ?", "1").find(MusicDetailData.class);
        MusicAdapter adapter = new MusicAdapter(musicList, "index");
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position indexes musicList, the same list the adapter was built from.
                MusicDetailData data = musicList.get(position);
                // play logs and swallows its own IOException, so the steps below still run when
                // the file cannot be opened.
                musicControl.play(data.getMp3Url(), data);
                data.setIsHistory(1);
                // The object was loaded from the database, so save() updates its existing row and
                // adds no new one.
                data.save();
                listener.getMusicData(data);
                // Tapping the third row passes the full list and 2, leaving it to the receiver to
                // work out what plays next.
                listener.getNextMusicList(musicList, position);
                dismiss();
            }
        });
        // The content view is this RecyclerView alone, with no layout file. AppTest.playList
        // relies on it being the first child of the content frame.
        RecyclerView rvList = new RecyclerView(context);
        rvList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvList.setAdapter(adapter);
        setTitle("播放列表");
        setContentView(rvList);
    }
}
