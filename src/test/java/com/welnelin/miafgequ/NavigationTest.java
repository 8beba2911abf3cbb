/*
 * Tests that the bottom tabs swap the visible fragment. They also check that the music control
 * reaches the play screen even when a tab is chosen before the service connects.
 */
package com.welnelin.miafgequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.welnelin.miafgequ.fragment.MineFragment;
import com.welnelin.miafgequ.fragment.MusicLibraryNewFragment;
import com.welnelin.miafgequ.fragment.MusicLocalFragment;
import com.welnelin.miafgequ.fragment.MusicPlayFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NavigationTest extends AppTest {

    @Test
    public void eachTabShowsItsOwnFragment() throws Exception {
        launch();
        // The activity holds the same control object as the test, so later checks on control see
        // the activity's calls.
        assertSame(control, main.musicControl);
        assertEquals(MusicLibraryNewFragment.class, shown());
        Class<?>[] expected = {MusicPlayFragment.class, MusicLocalFragment.class, MineFragment.class, MusicLibraryNewFragment.class};
        for (int i = 0; i < expected.length; i++) {
            // (i + 1) % 4 visits tabs 1, 2, 3 and then 0, so the loop ends back on the library tab
            // shown at start.
            tab((i + 1) % 4);
            assertEquals(expected[i], shown());
        }
    }

    @Test
    public void tabChosenBeforeTheServiceConnectsGetsTheControl() throws Exception {
        // The tab is chosen inside launch, before the control arrives. The next button still
        // plays, so the fragment received the control afterwards.
        launch(() -> tab(1));
        click(R.id.iv_next);
        assertTrue(control.isPlay());
    }

    /** The one fragment whose view is on the screen. */
    private Class<?> shown() {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Fragments with no view, or with a view off the window, are skipped; exactly one
            // fragment must remain.
            if (fragment.getView() != null && fragment.getView().isAttachedToWindow()) {
                shown.add(fragment.getClass());
            }
        }
        assertEquals(1, shown.size());
        return shown.get(0);
    }
}
