/*
 * Tests the splash screen in three start states: a first run with the consent panel, a later run
 * after consent that shows a splash ad, and a paid run without the ad. Agreeing stores firstRule,
 * sets up the ad client and starts a wait, after which VoiceActivity opens and the splash
 * finishes. assertOpensMainAfter checks that wait to within 100 ms on the looper's clock. Other
 * tests cover leaving during the wait, the policy links in the panel's text and refusing consent.
 */
package com.bralerix.voicetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralerix.voicetool.activity.SplashActivity;
import com.bralerix.voicetool.activity.WebViewActivity;
import com.bralerix.voicetool.ad.ADManager;
import com.bralerix.voicetool.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppHarness {
    @Test
    public void agreeingOpensTheMainScreen() throws Exception {
        // StartTest.launch() opens the manifest's launcher activity, which here is the splash.
        Activity splash = StartTest.launch();
        splash.findViewById(R.id.tv_agree).performClick();
        assertTrue(PreferenceHelper.get(app, "change_data", "firstRule", false));
        // Agreeing also creates the ad client held by ADManager.
        assertNotNull(ADManager.getInstance().mTTAdNative);
        assertEquals(View.GONE, splash.findViewById(R.id.rl_yh).getVisibility());
        assertOpensMainAfter(splash, 2000);
        assertTrue(splash.isFinishing());
    }

    /** The main screen opens millis after now, and not before. */
    private static void assertOpensMainAfter(Activity splash, long millis) {
        // Example: for 2000 ms it idles 1900 ms and expects no started activity, then idles the
        // last 100 ms and expects VoiceActivity.
        idle(millis - 100);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        next(splash, VoiceActivity.class);
    }

    @Test
    public void leavingDuringTheWaitOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().findViewById(R.id.tv_agree).performClick();
        // Back plus a full destroy before the 2000 ms wait ends must cancel the pending start.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        idle(2000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private static void clickLink(Activity activity, int viewId, int index) {
        TextView view = activity.findViewById(viewId);
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans gives no promised order, so the spans are sorted by start offset to make index
        // 0 the first link in the text.
        java.util.Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        spans[index].onClick(view);
    }

    private static void assertPage(Activity from, String title, String url) {
        WebViewActivity page = next(from, WebViewActivity.class);
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The page must load the url its intent carried, and its back button must close it.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void policyLinksOpenTheirPages() throws Exception {
        Activity splash = StartTest.launch();
        clickLink(splash, R.id.tv_message, 0);
        assertPage(splash, "服务协议", "file:///android_asset/yh.html");
        clickLink(splash, R.id.tv_message, 1);
        assertPage(splash, "隐私政策", "file:///android_asset/ys.html");
        // The second text view has one link, and it leads to the privacy page.
        clickLink(splash, R.id.tv_toast, 0);
        assertPage(splash, "隐私政策", "file:///android_asset/ys.html");
    }

    @Test
    public void disagreeingClosesEveryActivity() throws Exception {
        Activity splash = StartTest.launch();
        Activity other = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        splash.findViewById(R.id.tv_no_agree).performClick();
        assertTrue(splash.isFinishing());
        // Refusing closes the splash and also an unrelated activity that is open.
        assertTrue(other.isFinishing());
    }

    @Test
    public void laterRunShowsTheSplashAdThenTheMainScreen() throws Exception {
        consented();
        // consented() reruns the app's startup with firstRule set, which creates the ad client
        // before the splash starts.
        assertNotNull(ADManager.getInstance().mTTAdNative);
        Activity splash = StartTest.launch();
        assertEquals(View.GONE, splash.findViewById(R.id.rl_yh).getVisibility());
        idle(0);
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // After idle(0) the splash ad view sits in the container. The main screen then follows
        // 3000 ms after launch instead of 2000.
        assertEquals(1, container.getChildCount());
        assertOpensMainAfter(splash, 3000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void paidRunOpensTheMainScreenWithoutAd() throws Exception {
        pref("pay_result", true);
        consented();
        Activity splash = StartTest.launch();
        assertOpensMainAfter(splash, 2000);
        // With pay_result set, the wait is 2000 ms and no ad view is added.
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
    }
}
