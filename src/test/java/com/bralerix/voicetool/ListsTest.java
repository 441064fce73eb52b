/*
 * Tests two clip lists: VideoListActivity, which shows a sound-effect list chosen by the pos
 * extra, and the record tab's list of finished works. row() forces a RecyclerView layout so a
 * row's view exists. assertPlays() registers the clip with the MediaPlayer shadow, taps the row
 * and checks the player bar and its play/pause icon. assertReleased() reads the owner's
 * mediaPlayer field after destroy. Each row's second button either copies a clip to external
 * storage or shares a work.
 */
package com.bralerix.voicetool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.voicetool.activity.VideoListActivity;
import com.bralerix.voicetool.fragment.CourseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppHarness {
    private static ActivityController<VideoListActivity> list(int pos) {
        // The title extra is "t" followed by pos, so pos 2 gives the title "t2" that is checked
        // below.
        Intent intent = new Intent().putExtra("pos", pos).putExtra("title", "t" + pos);
        return Robolectric.buildActivity(VideoListActivity.class, intent).setup();
    }

    /** The player that the screen or fragment holds has been released. */
    static void assertReleased(Object owner) {
        // The field is read by name through reflection, so renaming it in the activity or fragment
        // breaks this helper. END is the shadow's state after release().
        MediaPlayer player = ReflectionHelpers.getField(owner, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView rv = activity.findViewById(listId);
        // Robolectric runs no real layout pass, so the list is measured and laid out at 1000 ×
        // 5000 pixels here. Without this, findViewHolderForAdapterPosition returns null for
        // unbound rows and itemView throws.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row: its clip plays, the bar shows its name and number, and the button pauses and resumes. */
    static void assertPlays(Activity activity, int listId, int position, String source, String name) {
        // The MediaPlayer shadow only prepares sources it has been told about, so the clip is
        // registered first with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(1000, 0));
        View row = row(activity, listId, position);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString());
        row.performClick();
        idle(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_play).getVisibility());
        assertEquals(name, ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // The number shown is one-based: position 2 shows "3".
        assertEquals("" + (position + 1), ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
        ImageView play = activity.findViewById(R.id.iv_play);
        // While playing, the button shows the pause icon. Each tap toggles it, first pausing and
        // then resuming.
        assertEquals(R.mipmap.icon_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.mipmap.icon_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.mipmap.icon_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void effectListPlaysAndSavesClips() throws Exception {
        ActivityController<VideoListActivity> screen = list(2);
        VideoListActivity activity = screen.get();
        assertEquals("t2", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertPlays(activity, R.id.rv_py, 2, "android.resource://com.bralerix.voicetool/" + R.raw.a3, "抖音转场");

        // Without the storage permission, the save button only requests it with code 10000 and
        // copies nothing.
        row(activity, R.id.rv_py, 5).findViewById(R.id.tv_edit).performClick();
        assertEquals(10000, shadowOf(activity).getLastRequestedPermission().requestCode);
        File copy = new File(activity.getExternalFilesDir(null), "dubFile/dubking5.mp3");
        assertTrue(!copy.exists());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, row 5's clip is written to dubFile/dubking5.mp3 under
        // the external files dir, byte for byte equal to raw resource a1.
        row(activity, R.id.rv_py, 5).findViewById(R.id.tv_edit).performClick();
        try (InputStream raw = app.getResources().openRawResource(R.raw.a1)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        // Taking the lifecycle through to destroy is what releases the player.
        screen.pause().stop().destroy();
        assertReleased(activity);
    }

    @Test
    public void posChoosesTheList() {
        // Row counts per pos: 1 gives 17, 2 gives 19, and both 3 and 7 give 30.
        assertEquals(17, ((RecyclerView) list(1).get().findViewById(R.id.rv_py)).getAdapter().getItemCount());
        assertEquals(19, ((RecyclerView) list(2).get().findViewById(R.id.rv_py)).getAdapter().getItemCount());
        assertEquals(30, ((RecyclerView) list(3).get().findViewById(R.id.rv_py)).getAdapter().getItemCount());
        assertEquals(30, ((RecyclerView) list(7).get().findViewById(R.id.rv_py)).getAdapter().getItemCount());
    }

    @Test
    public void myWorksListsWavFilesPlaysAndSharesThem() throws Exception {
        VoiceActivity main = main();
        main.findViewById(R.id.rb_record).performClick();
        idle(0);
        // The works folder starts empty, so the no-data view shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_data).getVisibility());
        File folder = new File(app.getExternalFilesDir(null), "变声小工具");
        folder.mkdirs();
        File work = new File(folder, "change_1.wav");
        // 800 samples make a 1644-byte WAV. The mp3 placed beside it does not become a row, so the
        // list ends up with one item.
        VoiceTest.writeWav(work, 800);
        new File(folder, "voice_1.mp3").createNewFile();
        // The refreshVoice broadcast is what makes the list pick up the new files.
        app.sendBroadcast(new Intent("refreshVoice"));
        idle(0);
        assertEquals(View.GONE, main.findViewById(R.id.no_data).getVisibility());
        RecyclerView rv = main.findViewById(R.id.rv_voice);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertPlays(main, R.id.rv_voice, 0, work.getAbsolutePath(), "change_1.wav");

        // The share button starts a chooser wrapping an ACTION_SEND. Its stream is a content URI
        // from the app's file provider rather than a file path.
        row(main, R.id.rv_voice, 0).findViewById(R.id.tv_edit).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.bralerix.voicetool.fileprovider", uri.getAuthority());

        CourseFragment works = fragment(main, CourseFragment.class);
        // Destroying the main screen also unregisters the refreshVoice receiver and releases the
        // fragment's player.
        mainScreen.pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction("refreshVoice")));
        assertReleased(works);
    }
}
