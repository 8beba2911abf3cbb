/*
 * Tests of the update check made at start. Each test stubs the API host with an answer, launches
 * the app, and checks for the update dialog or its absence. A forced answer shows the dialog,
 * whose buttons open the package URL or end the app. An answer without data, or a failing status,
 * shows no dialog.
 */
package com.welnelin.miafgequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends AppTest {

    /**
     * isForce 1 makes the dialog's second button exit the app instead of dismissing the dialog.
     */
    private static final String FORCED = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"isForce\":1,"
            + "\"url\":\"http://api.example/app.apk\",\"content\":\"修复问题\"}}";

    @Test
    public void forcedUpdateOpensTheUrl() throws Exception {
        startWith(200, FORCED);
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The first request the host receives is the getPromote check.
        assertTrue(requests.get(0).startsWith("https://api.example/yg-api/app/package/getPromote?"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The update button starts a view intent for the url given in the answer.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://api.example/app.apk", view.getDataString());
    }

    @Test
    public void forcedUpdateExitEndsTheApp() throws Exception {
        startWith(200, FORCED);
        await(() -> ShadowDialog.getLatestDialog() != null);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void answerWithoutDataShowsNothing() throws Exception {
        startWith(200, "{\"code\":200,\"msg\":\"ok\"}");
        // Without data no dialog is built, so the latest dialog stays null.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failingServerShowsNothing() throws Exception {
        startWith(500, "{}");
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Starts the app with its API host answering so, and waits for the answer to be handled. */
    private void startWith(int status, String body) throws Exception {
        serveApiHost(status, body.getBytes(StandardCharsets.UTF_8));
        launch();
        await(() -> !requests.isEmpty());
        // The request arriving does not mean the answer was handled, so a short sleep and an idle
        // of the main looper follow. Without them, the null checks could pass before any dialog
        // had a chance to appear.
        Thread.sleep(500);
        idle();
    }
}
