/*
 * Tests of the now-playing tab's tools: collect, download, the sleep timer and the play list
 * sheet. Each is driven by taps and checked against the saved song rows, shared preferences,
 * toasts and dialogs. Most tests play a library song first, because collect and download act on
 * the current song and refuse with a toast when none is set. The download test serves its bytes
 * through serve and register. The play list tests reach rows inside the dialog with playList and
 * row.
 */
package com.welnelin.miafgequ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.hfd.common.util.SPUtils;
import com.welnelin.miafgequ.model.MusicDetailData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NowPlayingToolsTest extends AppTest {

    @Test
    public void collectTogglesTheSavedFlagAndTheCount() throws Exception {
        launch();
        playLibrarySong(0);
        tab(1);
        click(R.id.iv_music_collect);
        assertEquals(1, count("isCollection = ?"));
        // The collection count is also kept in shared preferences under songsCollection, and it
        // moves together with the flag.
        assertEquals(1, SPUtils.getParam("songsCollection", 0));
        // Switching away and back checks that the red icon is still shown on return, not just
        // right after the tap.
        tab(0);
        tab(1);
        assertEquals(R.mipmap.icon_song_favorite_red, shadowOf(((ImageView) main.findViewById(R.id.iv_music_collect)).getDrawable()).getCreatedFromResId());
        click(R.id.iv_music_collect);
        assertEquals(0, count("isCollection = ?"));
        assertEquals(0, SPUtils.getParam("songsCollection", 0));
    }

    @Test
    public void withNoSongCollectAndDownloadAskForOne() throws Exception {
        launch();
        tab(1);
        click(R.id.iv_music_collect);
        assertEquals("请先选择歌曲", ShadowToast.getTextOfLatestToast());
        // The toast shadow is reset so the second check cannot pass on the first toast.
        ShadowToast.reset();
        click(R.id.iv_music_download);
        assertEquals("请先选择歌曲", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("isCollection = ?"));
    }

    @Test
    public void downloadWritesTheSongToTheDownloadFolder() throws Exception {
        byte[] mp3 = "ID3 a song".getBytes(StandardCharsets.UTF_8);
        String url = serve(200, mp3) + "/song.mp3";
        // The first song of type 1 gets the served URL. It is saved before launch so that the app
        // reads the new value.
        MusicDetailData song = LitePal.where("type = ?", "1").find(MusicDetailData.class).get(0);
        song.setMp3Url(url);
        song.save();
        register(url);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        playLibrarySong(0);
        tab(1);
        File file = new File("/storage/emulated/0/Download/清晨.mp3");
        // The target file is deleted first so that a file left by an earlier run cannot satisfy
        // the length check.
        file.delete();
        click(R.id.iv_music_download);
        // The toast names the full target path, made from the Download folder, the song name and
        // .mp3.
        assertEquals("已下载至/storage/emulated/0/Download/清晨.mp3", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("isDownload = ?"));
        // The toast appears before all bytes are written, so the test waits until the file reaches
        // the served length.
        await(() -> file.length() == mp3.length);
        assertArrayEquals(mp3, Files.readAllBytes(file.toPath()));
        file.delete();
    }

    @Test
    public void downloadWithoutPermissionAsksAndADenialHidesTheNotification() throws Exception {
        launch();
        playLibrarySong(0);
        tab(1);
        click(R.id.iv_music_download);
        // Without the permission, the tap shows a notification and a dialog, and the dialog's
        // positive button asks for storage access.
        assertTrue(notificationShown());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Denying the request hides the notification and saves no download flag.
        answerPermission(false);
        assertFalse(notificationShown());
        assertEquals(0, count("isDownload = ?"));
    }

    @Test
    public void sleepTimerPausesWhenTheTimeIsUp() throws Exception {
        launch();
        playLibrarySong(0);
        tab(1);
        click(R.id.iv_time_countdown);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idleFor(Duration.ofMinutes(9));
        assertTrue(control.isPlay());
        idleFor(Duration.ofMinutes(1));
        assertFalse(control.isPlay());
    }

    @Test
    public void playListTapPlaysTheSongAndTheScreensShowIt() throws Exception {
        launch();
        click(R.id.iv_float_list);
        // Row 3 of the play list is 远方. Tapping it plays the song, records it in history and
        // closes the dialog.
        clickRow(playList(), 3);
        assertTrue(control.isPlay());
        assertEquals("远方", ((TextView) main.findViewById(R.id.tv_float_tip_song_name)).getText().toString());
        assertEquals(1, count("isHistory = ?"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tab(1);
        click(R.id.iv_songlist);
        clickRow(playList(), 1);
        // The same list opened from the now-playing tab updates both the tab's title and the float
        // bar.
        assertEquals("微风", ((TextView) main.findViewById(R.id.tv_song_name)).getText().toString());
        assertEquals("微风", ((TextView) main.findViewById(R.id.tv_float_tip_song_name)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void playListRowsKeepTheirNumbersAndAdSlotsWhenRebound() throws Exception {
        launch();
        click(R.id.iv_float_list);
        RecyclerView list = playList();
        // Asking for row 4 makes the list lay out enough rows before the adapter is told to rebind
        // them all.
        row(list, 4);
        list.getAdapter().notifyDataSetChanged();
        // After a rebind, the first row still numbers itself 1, counting from one.
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.song_list_index)).getText().toString());

        // The second row's view bound to the first song, as a scrolled list hands views on.
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        // Position 1 shows the ad slot. Rebinding that holder to position 0 must hide the slot, so
        // a reused view carries no stale ad slot.
        assertEquals(View.VISIBLE, second.itemView.findViewById(R.id.native_ad_view).getVisibility());
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(second, 0);
        assertEquals(View.GONE, second.itemView.findViewById(R.id.native_ad_view).getVisibility());
    }
}
