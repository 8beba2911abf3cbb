/*
 * Tests the local-music tab through the UI. Scanning MediaStore lists each device song once with
 * its duration as mm:ss, and the list survives a restart. Tapping a row plays its path and saves
 * it as history. Without the audio permission, a notification and dialog ask first; a grant then
 * scans, and a denial leaves the empty view.
 */
package com.welnelin.miafgequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.miafgequ.adapter.MusicAdapter;
import com.welnelin.miafgequ.model.MusicDetailData;

import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;

public class ImportTest extends AppTest {

    @Test
    public void scanListsEachSongOnceAndAgainOnTheNextStart() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        registerMediaStore();
        launch();
        tab(2);
        scan();
        List<MusicDetailData> songs = songs();
        assertEquals(2, songs.size());
        // 45000 ms is 45 s, shown as "00:45". 725000 ms is 725 s, or 12 min 5 s, shown as "12:05".
        assertEquals("00:45", songs.get(0).getMp3Time());
        assertEquals("12:05", songs.get(1).getMp3Time());
        // A second scan must not add the same songs again.
        scan();
        assertEquals(2, songs().size());

        // The second launch uses the same database, so the saved songs must still be listed once
        // each.
        launch();
        tab(2);
        assertEquals(2, songs().size());
    }

    @Test
    public void tappedSongPlaysItsPathAndIsSavedAsHistory() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        registerMediaStore();
        launch();
        tab(2);
        scan();
        String path = songs().get(1).getMp3Url();
        // Scanned paths are not registered by launch, so this path needs its own media info for
        // play to prepare it.
        register(path);
        // Row 1 holds 长歌, matching the order checked in the first test.
        clickRow(main.findViewById(R.id.rv_local_music_list), 1);
        assertTrue(control.isPlay());
        assertEquals("长歌", ((TextView) main.findViewById(R.id.tv_float_tip_song_name)).getText().toString());
        List<MusicDetailData> history = LitePal.where("isHistory = ?", "1").find(MusicDetailData.class);
        assertEquals(path, history.get(0).getMp3Url());
    }

    @Test
    public void withoutPermissionTheDialogAsksAndAGrantScans() throws Exception {
        registerMediaStore();
        launch();
        tab(2);
        scan();
        assertTrue(notificationShown());
        // The positive button of the latest dialog leads to the system permission request answered
        // below.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        answerPermission(true);
        assertFalse(notificationShown());
        assertEquals(2, songs().size());
    }

    @Test
    public void aDenialHidesTheNotification() throws Exception {
        // Nothing is registered with MediaStore and no permission is granted.
        launch();
        tab(2);
        scan();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        answerPermission(false);
        assertFalse(notificationShown());
        // After a denial the tab still shows its empty-list view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_local_music).getVisibility());
    }

    /** The host's part: the device's audio, registered with MediaStore. */
    private void registerMediaStore() {
        // Each entry is a title and its duration in milliseconds, kept as text and parsed when
        // inserted.
        String[][] songs = {{"短歌", "45000"}, {"长歌", "725000"}};
        for (String[] song : songs) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.AudioColumns.TITLE, song[0]);
            values.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, song[0] + ".mp3");
            values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.AudioColumns.DURATION, Integer.parseInt(song[1]));
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    private void scan() {
        click(R.id.iv_scan_local_music);
    }

    private List<MusicDetailData> songs() {
        // Reads the adapter's current data, which is what the tab shows.
        return ((MusicAdapter) ((RecyclerView) main.findViewById(R.id.rv_local_music_list)).getAdapter()).getData();
    }
}
