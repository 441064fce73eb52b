/*
 * Tests the dubbing tab and its settings screen. DubSetActivity steps speed and volume and saves
 * them. The main screen's speak button then passes the text, speed and volume to Robolectric's
 * TextToSpeech shadow, while an empty text field only raises a prompt. speech() reads the shadow
 * of the most recently created TextToSpeech instance.
 */
package com.bralerix.voicetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralerix.voicetool.activity.DubSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DubTest extends AppHarness {
    private static String text(DubSetActivity set, int id) {
        return ((TextView) set.findViewById(id)).getText().toString();
    }

    private VoiceActivity dubbing() {
        VoiceActivity main = main();
        main.findViewById(R.id.rb_change).performClick();
        idle(0);
        return main;
    }

    private static ShadowTextToSpeech speech() {
        return Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void savedSpeedIsUsedForTheNextSpeech() {
        VoiceActivity main = dubbing();
        main.findViewById(R.id.tv_set).performClick();
        DubSetActivity set = next(main, DubSetActivity.class);
        // Speed starts at 1.0. One step up makes it 1.5 and one step down on volume makes that
        // 0.5, which are the values the speech below must use.
        assertEquals("1.0", text(set, R.id.tv_ys));
        set.findViewById(R.id.iv_ys_add).performClick();
        set.findViewById(R.id.iv_yl_down).performClick();
        set.findViewById(R.id.tv_save).performClick();
        // idle(0) runs the work posted by the save before the test returns to the main screen.
        idle(0);

        ((EditText) main.findViewById(R.id.et_content)).setText("你好");
        main.findViewById(R.id.tv_speak).performClick();
        assertEquals("你好", speech().getLastSpokenText());
        // speed 0.5 + 20 × 0.05 = 1.5, volume 5 / 10
        assertEquals(150, ReflectionHelpers.<Bundle>getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams").getInt("rate"));
        assertEquals(0.5f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0.001f);
    }

    @Test
    public void emptyTextIsNotSpoken() {
        dubbing().findViewById(R.id.tv_speak).performClick();
        assertEquals("请输入要配音的文字", toast());
        // No TextToSpeech call happens, so the shadow has no last spoken text.
        assertNull(speech().getLastSpokenText());
    }

    @Test
    public void stepsStayInRangeAndTheAdShows() {
        // The settings screen is built on its own here. consented() first reruns the app's startup
        // so that fl_ad holds one view after idle(0).
        consented();
        DubSetActivity set = Robolectric.buildActivity(DubSetActivity.class).setup().get();
        idle(0);
        assertEquals(1, ((ViewGroup) set.findViewById(R.id.fl_ad)).getChildCount());
        // Volume moves in steps of 0.5 between 0.5 and 2.0. Two steps from 1.0 reach 2.0, and a
        // third is refused with the volume-range toast and leaves 2.0. Three steps down then reach
        // 0.5, and a fourth is refused.
        for (int i = 0; i < 2; i++) set.findViewById(R.id.iv_yl_add).performClick();
        assertEquals("2.0", text(set, R.id.tv_yl));
        set.findViewById(R.id.iv_yl_add).performClick();
        assertEquals("超出音量范围", toast());
        assertEquals("2.0", text(set, R.id.tv_yl));
        for (int i = 0; i < 3; i++) set.findViewById(R.id.iv_yl_down).performClick();
        assertEquals("0.5", text(set, R.id.tv_yl));
        set.findViewById(R.id.iv_yl_down).performClick();
        assertEquals("超出音量范围", toast());
        // Speed uses the same 0.5 step between 0.5 and 3.0. Four steps from 1.0 reach 3.0, and
        // five back down reach 0.5, with a refusal at each end.
        for (int i = 0; i < 4; i++) set.findViewById(R.id.iv_ys_add).performClick();
        assertEquals("3.0", text(set, R.id.tv_ys));
        set.findViewById(R.id.iv_ys_add).performClick();
        assertEquals("超出语速范围", toast());
        for (int i = 0; i < 5; i++) set.findViewById(R.id.iv_ys_down).performClick();
        assertEquals("0.5", text(set, R.id.tv_ys));
        set.findViewById(R.id.iv_ys_down).performClick();
        assertEquals("超出语速范围", toast());
        assertEquals("0.5", text(set, R.id.tv_ys));
        set.findViewById(R.id.iv_back).performClick();
        assertTrue(set.isFinishing());
    }
}
