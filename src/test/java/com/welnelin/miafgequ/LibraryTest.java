/*
 * Robolectric tests of the music library, the history and collection lists, and the mine tab's
 * counters. Each test launches the app through AppTest's helpers and taps views by id. It then
 * checks the saved rows through count, the play state through control, and the text and icons on
 * screen.
 */
package com.welnelin.miafgequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.miafgequ.activity.MineFragmentActivity;

import org.junit.Test;

public class LibraryTest extends AppTest {

    @Test
    public void libraryIsSavedOnFirstStartOnly() throws Exception {
        // The five rows already exist before launch, so they are written when the application
        // starts. Calling onCreate a second time must not add a second copy of them.
        assertEquals(5, count("type = ?"));
        app.onCreate();
        assertEquals(5, count("type = ?"));
        launch();
        // The library list shows exactly the saved songs, so a duplicate save would show up here
        // as well as in the count.
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rv_local_music_list)).getAdapter().getItemCount());
    }

    @Test
    public void tappedSongPlaysAndIsListedInHistory() throws Exception {
        launch();
        // Library song 0 is 清晨. While it plays, the float bar shows its name and switches its icon
        // to the pause image.
        playLibrarySong(0);
        assertTrue(control.isPlay());
        assertEquals("清晨", ((TextView) main.findViewById(R.id.tv_float_tip_song_name)).getText().toString());
        assertEquals(R.mipmap.icon_music_tips_pause, shadowOf(((ImageView) main.findViewById(R.id.icon_tips_play)).getDrawable()).getCreatedFromResId());

        click(R.id.iv_icon_library_history);
        MineFragmentActivity history = openNext(MineFragmentActivity.class);
        assertEquals("历史记录", ((TextView) history.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = history.findViewById(R.id.rv_list);
        // One song played gives one history row. The empty picture stays hidden because the list
        // has content.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, history.findViewById(R.id.no_history_picture).getVisibility());
    }

    @Test
    public void listWithNothingFlaggedShowsEmptyPicture() throws Exception {
        launch();
        // Tab 3 is the mine page. Nothing has been collected in this test, so the collection list
        // must be empty.
        tab(3);
        click(R.id.ll_my_collection);
        MineFragmentActivity collection = openNext(MineFragmentActivity.class);
        assertEquals(View.VISIBLE, collection.findViewById(R.id.no_history_picture).getVisibility());
        assertEquals(View.GONE, collection.findViewById(R.id.rv_list).getVisibility());
        // The back arrow only finishes this page.
        collection.findViewById(R.id.iv_back).performClick();
        assertTrue(collection.isFinishing());
    }

    @Test
    public void mineCountsFollowWhatIsSaved() throws Exception {
        // With storage permission granted up front, the download tap below saves at once instead
        // of asking first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        playLibrarySong(1);
        tab(1);
        click(R.id.iv_music_collect);
        click(R.id.iv_music_download);
        tab(3);
        // Collecting, downloading and playing one song each raise their own mine count to 1首.
        assertEquals("1首", ((TextView) main.findViewById(R.id.tv_num_song_download)).getText().toString());
        assertEquals("1首", ((TextView) main.findViewById(R.id.tv_collection_num)).getText().toString());
        assertEquals("1首", ((TextView) main.findViewById(R.id.tv_history_num)).getText().toString());
        tab(1);
        // A second collect tap on the same song clears its flag, so the collection count falls
        // back to 0首.
        click(R.id.iv_music_collect);
        tab(3);
        assertEquals("0首", ((TextView) main.findViewById(R.id.tv_collection_num)).getText().toString());
    }
}
