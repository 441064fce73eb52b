/*
 * Tests the voice-changer tab and the main screen around it. A recording is made with the
 * MediaRecorder shadow and its file is replaced by a generated WAV. Saving then either offers a
 * reward video first or, with isAdShow set, starts the conversion without it. The conversion runs
 * off the main thread and reports by toast, so awaitToast polls the toast while idling the looper.
 * Success writes change_1.wav for the first recording, advances record_pos and broadcasts
 * refreshVoice. The other tests cover tabs, the wrapping carousel and the banner's dislike dialog.
 */
package com.bralerix.voicetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bralerix.voicetool.activity.VideoListActivity;
import com.bralerix.voicetool.ad.ADManager;
import com.bralerix.voicetool.fragment.AboutFragment;
import com.bralerix.voicetool.fragment.ChangeFragment;
import com.bralerix.voicetool.fragment.CourseFragment;
import com.bralerix.voicetool.fragment.VoiceFragment;
import com.bralerix.voicetool.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest extends AppHarness {
    private File folder() {
        // This is the works folder under the app's external files dir, where both the recordings
        // and the converted files are kept.
        return new File(app.getExternalFilesDir(null), "变声小工具");
    }

    /** A 16-bit mono PCM WAV of a 440 Hz tone, as a recording holds it. */
    static void writeWav(File file, int samples) throws IOException {
        // The buffer is a 44-byte header plus 2 bytes per sample; for 800 samples that is 1644
        // bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        // The header fields, in order, are the chunk tag words and sizes: total 36 + data bytes,
        // fmt size 16, format 1 (PCM), 1 channel, 8000 Hz, byte rate 16000 (8000 × 2), block align
        // 2, 16 bits per sample, then the data size.
        b.putInt(0x46464952).putInt(36 + 2 * samples).putInt(0x45564157).putInt(0x20746d66).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).putInt(0x61746164).putInt(2 * samples);
        // An amplitude of 8000 keeps every sample well inside a short. The phase advances by 2π ×
        // 440 / 8000 per sample.
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }

    /** Waits for AiSound's worker and the main-thread work it hands back. */
    static void awaitToast(String prefix) throws InterruptedException {
        // The loop runs at most 500 rounds of 10 ms, about five seconds. Each round runs the main
        // looper so that work the worker posts back gets done.
        for (int i = 0; i < 500 && (toast() == null || !toast().startsWith(prefix)); i++) {
            Thread.sleep(10);
            idle(0);
        }
        // A timeout fails with the latest toast as the message, which shows what was shown
        // instead.
        assertTrue(toast(), toast().startsWith(prefix));
    }

    private MediaRecorder startRecording(VoiceActivity main, int effect) {
        // Both permissions are granted up front, so the record tap starts recording instead of
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(effect).performClick();
        main.findViewById(R.id.rl_ly).performClick();
        assertEquals("开始录音", toast());
        // The recorder is taken from the fragment's private field so that a test can check its
        // state after the screen is gone.
        return ReflectionHelpers.getField(fragment(main, VoiceFragment.class), "mediaRecorder");
    }

    private View record(VoiceActivity main, int effect) throws IOException {
        startRecording(main, effect);
        // The recording's file name comes from record_pos, which defaults to 1, so the first
        // recording is voice_1.mp3.
        int pos = PreferenceHelper.get(app, "change_data", "record_pos", 1);
        File voice = new File(folder(), "voice_" + pos + ".mp3");
        assertTrue(voice.exists());
        // The file is overwritten with one second of audio, 8000 samples at 8000 Hz, so the
        // conversion has real samples to read.
        writeWav(voice, 8000);
        main.findViewById(R.id.save).performClick();
        return main.findViewById(R.id.wv_line);
    }

    @Test
    public void recordingIsConvertedAfterTheRewardVideo() throws Exception {
        VoiceActivity main = main();
        assertEquals(View.VISIBLE, record(main, R.id.btn_luoli).getVisibility());
        // 200 ms after the save, the offer dialog is showing.
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // a video still loading: the user is told so and may try again
        ADManager.getInstance().loadRewardVideoAd(app);
        dialog.findViewById(R.id.tv_look).performClick();
        assertEquals("广告加载中，请稍后再试", toast());
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        idle(0);
        dialog.findViewById(R.id.tv_look).performClick();
        // Tapping again with the video loaded uses it up, which clears the manager's reference and
        // lets the conversion start.
        assertNull(ADManager.getInstance().mttRewardVideoAd);
        idle(0);
        awaitToast("成功");
        File out = new File(folder(), "change_1.wav");
        assertTrue(out.exists());
        // the loli effect is higher and faster: the 8000 samples come out shorter
        assertTrue(out.length() < 44 + 2 * 8000 - 2000);
        // A successful conversion moves record_pos from 1 to 2 and sends the refreshVoice
        // broadcast.
        assertEquals(2, PreferenceHelper.get(app, "change_data", "record_pos", 1));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "refreshVoice".equals(i.getAction())));
        idle(0);
        // After idling, the manager has loaded the next reward video.
        assertNotNull(ADManager.getInstance().mttRewardVideoAd);
        assertTrue(ADManager.getInstance().mIsLoaded);
    }

    @Test
    public void recordingRulesAndEffectErrors() throws Exception {
        VoiceActivity main = main();
        // With no effect chosen, the record tap only prompts. Saving without a recording prompts
        // as well.
        main.findViewById(R.id.rl_ly).performClick();
        assertEquals("请先选择变声的声音类别", toast());
        main.findViewById(R.id.save).performClick();
        assertEquals("请先点击录音按钮，开始录音", toast());
        // with isAdShow set the conversion runs at once; a recording that is no WAV is an error
        pref("isAdShow", true);
        record(main, R.id.btn_dashu);
        // The recording is replaced with non-audio bytes before the looper is idled. The
        // conversion that follows therefore reads no WAV, toasts an error and leaves record_pos at
        // 1.
        writeWavOver(new File(folder(), "voice_1.mp3"));
        idle(200);
        awaitToast("出错了: ");
        assertEquals(1, PreferenceHelper.get(app, "change_data", "record_pos", 1));
    }

    @Test
    public void leavingTheScreenFreesTheMicAndKeepsTheConversion() throws Exception {
        MediaRecorder recorder = startRecording(main(), R.id.btn_luoli);
        mainScreen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        // left between the stop and the conversion
        pref("isAdShow", true);
        // record_pos is still 1 here, because the first recording was never saved.
        record(main(), R.id.btn_luoli);
        mainScreen.pause().stop().destroy();
        // The conversion still finishes after the screen is destroyed, and it advances record_pos
        // to 2.
        idle(200);
        awaitToast("成功");
        assertEquals(2, PreferenceHelper.get(app, "change_data", "record_pos", 1));
    }

    private static void writeWavOver(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not audio".getBytes());
        }
    }

    @Test
    public void tabsSwitchFragments() {
        VoiceActivity main = main();
        int[] tabs = {R.id.rb_change, R.id.rb_record, R.id.rb_about, R.id.rb_voice};
        Class<?>[] shown = {ChangeFragment.class, CourseFragment.class, AboutFragment.class, VoiceFragment.class};
        for (int t = 0; t < tabs.length; t++) {
            main.findViewById(tabs[t]).performClick();
            idle(0);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // A fragment is visible only when its class matches the tab just tapped. The
                // assertion message names the fragment.
                assertEquals(f.getClass().getSimpleName(), shown[t].isInstance(f), f.isVisible());
            }
            for (int other : tabs) {
                assertEquals(other == tabs[t], ((RadioButton) main.findViewById(other)).isChecked());
            }
        }
    }

    @Test
    public void carouselWrapsAndOpensTheEffectLists() {
        VoiceActivity main = main();
        ViewPager pager = main.findViewById(R.id.vp_carousel);
        ViewGroup dots = main.findViewById(R.id.ll_dots);
        // Five pages back three dots: pages 1 to 3 match dots 0 to 2, and page 4 jumps back to
        // page 1, as the last check shows.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        String[] titles = {"笑声音效", "转场音效", "人物音效"};
        for (int page = 1; page <= 3; page++) {
            pager.setCurrentItem(page, false);
            idle(0);
            assertTrue(dots.getChildAt(page - 1).isSelected());
            // Every attached page view is clicked, neighbours included, so several lists may
            // start. The loop drains all started intents and keeps the one whose pos equals the
            // current page.
            for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).performClick();
            Intent opened = null;
            for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (intent.getIntExtra("pos", 0) == page) opened = intent;
            }
            assertEquals(VideoListActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(titles[page - 1], opened.getStringExtra("title"));
        }
        pager.setCurrentItem(4, false);
        idle(0);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void bannerHidesWhenADislikeReasonIsChosen() {
        VoiceActivity main = main();
        idle(0);
        ViewGroup flAd = main.findViewById(R.id.fl_ad);
        assertEquals(1, flAd.getChildCount());
        // Clicking the banner view opens a dislike dialog, and picking its first reason hides the
        // whole ad container.
        flAd.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(View.GONE, flAd.getVisibility());
        assertFalse(flAd.isShown());
    }
}
