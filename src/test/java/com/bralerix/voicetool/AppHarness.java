package com.bralerix.voicetool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bralerix.voicetool.ad.ADManager;
import com.bralerix.voicetool.util.PreferenceHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** What the tests share: the app, a fresh ad manager, the main looper's clock and the screens. */
abstract class AppHarness {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshAdManager() {
        ReflectionHelpers.setStaticField(ADManager.class, "instance", null);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    void pref(String key, boolean value) {
        PreferenceHelper.put(app, "change_data", key, value);
    }

    /** Consent given at an earlier run: the app starts as it does at launch. */
    void consented() {
        pref("firstRule", true);
        app.onCreate();
        idle(0);
    }

    /** The main screen that main() opened last, to leave it. */
    ActivityController<VoiceActivity> mainScreen;

    VoiceActivity main() {
        consented();
        mainScreen = Robolectric.buildActivity(VoiceActivity.class).setup();
        return mainScreen.get();
    }

    static <T> T fragment(VoiceActivity main, Class<T> cls) {
        return cls.cast(main.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get());
    }

    /** Opens the activity that from started last, which must be of the class cls. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
