/*
 * Tests of the pages reached from the mine tab: the about page, the user agreement web page, and
 * the feedback form. The feedback tests cover the empty-text check, the request sent to the API
 * host and the picture list. Tests that inspect traffic stub the host with serveApiHost and read
 * what arrived from requests. openFeedback bundles the launch, tab and click steps that the
 * feedback tests share.
 */
package com.welnelin.miafgequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hfd.common.activity.WebActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.welnelin.miafgequ.activity.AboutActivity;
import com.welnelin.miafgequ.activity.FeedbackActivity;
import com.welnelin.miafgequ.adapter.FeedbackAdapter;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MinePagesTest extends AppTest {

    @Test
    public void aboutShowsTheVersion() throws Exception {
        launch();
        tab(3);
        click(R.id.ll_about);
        AboutActivity about = openNext(AboutActivity.class);
        assertEquals("版本号：V1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void agreementOpensItsPage() throws Exception {
        launch();
        tab(3);
        click(R.id.ll_user_agreement);
        // The stub WebActivity builds a vertical layout in code, so its first child is the title
        // and its second is the WebView.
        ViewGroup page = (ViewGroup) ((ViewGroup) openNext(WebActivity.class).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("用户协议", ((TextView) page.getChildAt(0)).getText().toString());
        // Robolectric's WebView shadow records the last URL passed to loadUrl, which proves the
        // page was requested without loading anything.
        assertEquals("http://app-02.example/prod-api/privacy/index/0234", shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl());
        // Opening the agreement must leave the application's isBack flag set.
        assertTrue(JXJLApplication.getInstance().isBack);
    }

    @Test
    public void feedbackWithoutTextIsRefused() throws Exception {
        serveApiHost(200, "{\"code\":200,\"msg\":\"提交成功\"}".getBytes(StandardCharsets.UTF_8));
        FeedbackActivity feedback = openFeedback();
        feedback.findViewById(R.id.btn_submit).performClick();
        // The short wait and the idle give any request or toast time to appear, so the absence of
        // a feedback request below means something.
        Thread.sleep(500);
        idle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // requests holds the URLs the stubbed host received. No feedback path in them means the
        // empty form never reached the network.
        assertFalse(requests.toString().contains("feedback"));
    }

    @Test
    public void feedbackIsSentToTheApiHost() throws Exception {
        serveApiHost(200, "{\"code\":200,\"msg\":\"提交成功\"}".getBytes(StandardCharsets.UTF_8));
        FeedbackActivity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("声音太小");
        feedback.findViewById(R.id.btn_submit).performClick();
        // The page finishes after a successful submit, so waiting on isFinishing also waits for
        // the answer to be handled.
        await(feedback::isFinishing);
        // The recorded request is URL-encoded, so it is decoded before the Chinese content can be
        // matched.
        String sent = URLDecoder.decode(requests.toString(), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("/feedback/add?") && sent.contains("content=声音太小"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeButtonRemovesAPicture() throws Exception {
        FeedbackActivity feedback = openFeedback();
        idleFor(Duration.ofSeconds(1)); // PictureSelector ignores a tap within 600 ms of the clock's start
        feedback.findViewById(R.id.iv_add_picture).performClick();
        // The add button opens the picture picker's own activity. The test checks only that
        // activity's package and never completes a pick.
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib"));
        LocalMedia first = new LocalMedia();
        first.setRealPath("/sdcard/DCIM/a.jpg");
        LocalMedia second = new LocalMedia();
        second.setRealPath("/sdcard/DCIM/b.jpg");
        RecyclerView list = feedback.findViewById(R.id.rv_picture);
        FeedbackAdapter adapter = (FeedbackAdapter) list.getAdapter();
        // Two pictures are put straight into the adapter in place of a real pick.
        adapter.addData(Arrays.asList(first, second));
        row(list, 0).findViewById(R.id.img_close).performClick();
        // Closing row 0 removes the first picture and keeps the second.
        assertEquals(Arrays.asList(second), adapter.getData());
    }

    /**
     * Opens the feedback page from the mine tab and returns it. Tests that check requests call
     * serveApiHost before this.
     */
    private FeedbackActivity openFeedback() throws Exception {
        launch();
        tab(3);
        click(R.id.ll_user_feedback);
        return openNext(FeedbackActivity.class);
    }
}
