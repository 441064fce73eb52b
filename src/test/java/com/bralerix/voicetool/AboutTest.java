/*
 * Drives the About tab of the main screen under Robolectric. Each test opens VoiceActivity after
 * recorded consent and switches to the tab. It then taps one entry and checks the result: the
 * feedback screen closing after send or back, the loading dialog timed on the main looper's clock,
 * or the pages that the two policy entries start.
 */
package com.bralerix.voicetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bralerix.voicetool.activity.OpinBackActivity;
import com.bralerix.voicetool.activity.WebViewActivity;
import com.bralerix.voicetool.widget.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AppHarness {
    /**
     * idle(0) runs the main looper's pending tasks, so the tab switch has taken effect before a
     * test looks up the tab's views.
     */
    private VoiceActivity about() {
        VoiceActivity main = main();
        main.findViewById(R.id.rb_about).performClick();
        idle(0);
        return main;
    }

    @Test
    public void feedbackIsSentAndClosed() {
        VoiceActivity main = about();
        main.findViewById(R.id.rl_opin).performClick();
        Activity opin = next(main, OpinBackActivity.class);
        opin.findViewById(R.id.btn_send).performClick();
        assertEquals("感谢您的宝贵意见", toast());
        assertTrue(opin.isFinishing());
        // A second visit checks that back also closes the feedback screen, with nothing sent.
        main.findViewById(R.id.rl_opin).performClick();
        opin = next(main, OpinBackActivity.class);
        opin.findViewById(R.id.iv_back).performClick();
        assertTrue(opin.isFinishing());
    }

    @Test
    public void clearingCacheShowsTheDialogForTwoSeconds() {
        VoiceActivity main = about();
        main.findViewById(R.id.rl_clear).performClick();
        LoadingDialog dialog = LoadingDialog.getInstance(main);
        assertTrue(dialog.isShowing());
        // The dialog stays up for 2000 ms: it is still showing at 1900 ms and gone once 100 ms
        // more have passed, and then the completion toast is shown.
        idle(1900);
        assertTrue(dialog.isShowing());
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals("清理完成", toast());
    }

    @Test
    public void policyEntriesOpenTheirPages() {
        VoiceActivity main = about();
        main.findViewById(R.id.tv_fw).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("服务政策", page.getStringExtra("title"));
        assertEquals("file:///android_asset/yh.html", page.getStringExtra("url"));
        // The second entry's intent is checked only for its extras, which point at the other asset
        // page.
        main.findViewById(R.id.tv_ys).performClick();
        page = shadowOf(main).getNextStartedActivity();
        assertEquals("隐私协议", page.getStringExtra("title"));
        assertEquals("file:///android_asset/ys.html", page.getStringExtra("url"));
    }
}
