/*
 * Finds the manifest's launcher activity by asking the package manager, starts it through
 * Robolectric and walks its view tree to collect the text on screen. The first-run test prints
 * that text and checks the consent panel. SplashTest reuses launch(). This class does not extend
 * AppHarness, so it runs with no recorded consent and no ad-manager reset.
 */
package com.bralerix.voicetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as a launcher does: VoiceApplication, then the MAIN/LAUNCHER activity of the
 * manifest, and prints the text the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first match is taken, so if there are several launcher activities the package
        // manager's order decides which one starts.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, main.setClassName(RuntimeEnvironment.getApplication(), launcher.getName())).setup().get();
    }

    static void print(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden panels
        // add no text.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView counts, buttons included, but empty text adds no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void firstRunShowsTheConsentPanel() throws Exception {
        Activity activity = launch();
        StringBuilder screen = new StringBuilder();
        print(activity.getWindow().getDecorView(), screen);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + screen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_yh).getVisibility());
        Spanned message = (Spanned) ((TextView) activity.findViewById(R.id.tv_message)).getText();
        // The consent message carries exactly two links.
        assertEquals(2, message.getSpans(0, message.length(), ClickableSpan.class).length);
        assertTrue(screen.toString().contains("同意"));
    }
}
