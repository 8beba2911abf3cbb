/*
 * Tests of play, pause, next and previous from the float bar and the now-playing tab, and of the
 * elapsed time and progress bar fed by the music service. The text and icon helpers read views
 * from the main activity, and elapsed turns the mm:ss label into seconds.
 */
package com.welnelin.miafgequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;


import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welnelin.miafgequ.model.MusicDetailData;

import java.time.Duration;

import org.junit.Test;
import org.litepal.LitePal;

public class PlaybackTest extends AppTest {

    @Test
    public void floatBarPausesAndPlaysTheSongAgain() throws Exception {
        launch();
        playLibrarySong(0);
        click(R.id.icon_tips_play);
        assertFalse(control.isPlay());
        // The float bar icon shows the play image while paused and the pause image while playing.
        assertEquals(R.mipmap.icon_music_tips_play, icon(R.id.icon_tips_play));
        click(R.id.icon_tips_play);
        assertTrue(control.isPlay());
        assertEquals(R.mipmap.icon_music_tips_pause, icon(R.id.icon_tips_play));
    }

    @Test
    public void nowPlayingShowsTheSongAndPausesAndResumes() throws Exception {
        launch();
        playLibrarySong(2);
        tab(1);
        assertEquals("夏夜", text(R.id.tv_song_name));
        click(R.id.iv_pause);
        assertFalse(control.isPlay());
        click(R.id.iv_pause);
        assertTrue(control.isPlay());
    }

    @Test
    public void nextAndPreviousFollowTheSongPlaying() throws Exception {
        launch();
        tab(1);
        // With no song chosen yet, next starts 清晨.
        click(R.id.iv_next);
        assertEquals("清晨", text(R.id.tv_song_name));
        assertTrue(control.isPlay());

        click(R.id.iv_songlist);
        // Picking row 0 sets the current song, so next and previous step from it: 微风, then 夏夜, and
        // back to 微风.
        clickRow(playList(), 0);
        click(R.id.iv_next);
        assertEquals("微风", text(R.id.tv_song_name));
        click(R.id.iv_next);
        assertEquals("夏夜", text(R.id.tv_song_name));
        click(R.id.iv_preview);
        assertEquals("微风", text(R.id.tv_song_name));
        assertEquals("微风", text(R.id.tv_float_tip_song_name));

        for (int i = 0; i < 4; i++) {
            click(R.id.iv_next);
        }
        // Four further steps from 微风 end on 归途, and one step back gives 远方.
        assertEquals("归途", text(R.id.tv_song_name));
        click(R.id.iv_preview);
        assertEquals("远方", text(R.id.tv_song_name));
        click(R.id.iv_music_collect);
        // Collect acts on the song now playing, so the only collected row is 远方.
        assertEquals("远方", LitePal.where("isCollection = ?", "1").find(MusicDetailData.class).get(0).getName());
    }

    @Test
    public void progressFollowsTheService() throws Exception {
        launch();
        playLibrarySong(0);
        tab(1);
        // Sixty-one seconds move the label past one minute, so its minutes field is non-zero when
        // the difference is taken.
        idleFor(Duration.ofSeconds(61));
        int before = elapsed();
        idleFor(Duration.ofSeconds(10));
        assertEquals(before + 10, elapsed());
        // The bar shows elapsed seconds divided by 12 with integer division; at 71 s it would read
        // 5.
        assertEquals(elapsed() / 12, ((NumberProgressBar) main.findViewById(R.id.npb)).getProgress());
    }

    /** The seconds that tv_song_time_left shows as mm:ss. */
    private int elapsed() {
        String time = text(R.id.tv_song_time_left);
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));
        // Minutes are the two digits before the colon and seconds the two after, so 01:11 gives
        // 71.
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
