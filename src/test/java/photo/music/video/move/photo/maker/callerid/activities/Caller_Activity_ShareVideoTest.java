/*
 * Robolectric tests for the share screen, each opened through `open` with a video path and a
 * delete flag. They check four things: playback through a content URI, sharing to a set package or
 * a chooser, delete confirmation, and where back leads. A last test checks that the playback
 * position survives recreation. Clips come from the `video` helper in
 * `Caller_Activity_CreationTest`. Tests that start other activities read them back from the
 * shadow's started-activity queue.
 */
package photo.music.video.move.photo.maker.callerid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import photo.music.video.move.photo.maker.callerid.R;

@RunWith(RobolectricTestRunner.class)
public class Caller_Activity_ShareVideoTest {

    /**
     * Builds the launch intent with the `videoPath` and `isDelete` extras and drives the activity
     * through `setup()` (create, start, resume, visible). The controller is returned rather than
     * the activity so a test can save state or recreate it.
     */
    private static ActivityController<Caller_Activity_ShareVideo> open(File video, boolean delete) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Caller_Activity_ShareVideo.class)
                .putExtra("videoPath", video.getPath()).putExtra("isDelete", delete);
        return Robolectric.buildActivity(Caller_Activity_ShareVideo.class, intent).setup();
    }

    @Test
    public void playsTheVideoThroughTheFileProviderAndSharesIt() throws Exception {
        File video = Caller_Activity_CreationTest.video("clip.mp4", 2048);
        Caller_Activity_ShareVideo share = open(video, false).get();
        // The screen must not play the raw file path; `videoUri` has to be a content URI under the
        // app's provider authority, and the same string must reach the `VideoView`.
        assertEquals("content", share.videoUri.getScheme());
        assertEquals("photo.music.video.move.photo.maker.callerid.provider", share.videoUri.getAuthority());
        assertEquals(share.videoUri.toString(), shadowOf(share.videoView).getVideoURIString());
        // With `isDelete` false the delete button stays gone; the delete test expects it visible
        // when the flag is true.
        assertEquals(View.GONE, share.deleteButton.getVisibility());
        // Robolectric never prepares media on its own, so the prepared callback is fired by hand;
        // the shadow then records that the screen called `start()`.
        shadowOf(share.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, shadowOf(share.videoView).getCurrentVideoState());

        // With activity checking on, starting an intent that nothing resolves throws, so this
        // first `facebookButton` click, with no handler for the package, must end in the
        // not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.facebookButton.performClick();
        assertEquals("Facebook doesn't installed!", ShadowToast.getTextOfLatestToast());

        Intent send = new Intent(Intent.ACTION_SEND).setType("video/*").setPackage("com.facebook.katana");
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "Share";
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(send, facebook);
        share.facebookButton.performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals(share.videoUri, sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Checking is switched off so the chooser can start with no resolver registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        share.moreButton.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
    }

    @Test
    public void deleteAsksThenDeletesTheFileAndReopensTheList() throws Exception {
        File video = Caller_Activity_CreationTest.video("clip.mp4", 2048);
        Caller_Activity_ShareVideo share = open(video, true).get();
        assertEquals(View.VISIBLE, share.deleteButton.getVisibility());
        share.deleteButton.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must leave the file alone; idling the main looper runs anything the
        // dialog posted before `exists()` is checked.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.exists());

        share.deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertEquals(Caller_Activity_Creation.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    @Test
    public void backReturnsToTheRefreshedListInDeleteModeAndHomeOtherwise() throws Exception {
        // A list activity is created first so `Caller_Activity_Creation.instance` points at it;
        // back in delete mode must leave a different, freshly built instance whose adapter holds
        // the one clip on disk.
        Caller_Activity_Creation list = Robolectric.buildActivity(Caller_Activity_Creation.class).setup().get();
        File video = Caller_Activity_CreationTest.video("clip.mp4", 2048);
        Caller_Activity_ShareVideo fromList = open(video, true).get();
        fromList.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fromList.isFinishing());
        assertNotSame(list, Caller_Activity_Creation.instance);
        assertEquals(1, Caller_Activity_Creation.instance.adapter.getItemCount());

        // Without the delete flag, back goes to `Caller_Activity_Select` instead of the list.
        Caller_Activity_ShareVideo fromExport = open(video, false).get();
        fromExport.onBackPressed();
        assertEquals(Caller_Activity_Select.class.getName(), shadowOf(fromExport).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromExport.isFinishing());
    }

    @Test
    public void playbackPositionSurvivesRecreation() throws Exception {
        ActivityController<Caller_Activity_ShareVideo> controller = open(Caller_Activity_CreationTest.video("clip.mp4", 2048), false);
        // The position set on the `VideoView` is written to the bundle under `CurrentPosition`;
        // after `recreate()` both the `currentPosition` field and the new view must be back at
        // 1500 ms.
        controller.get().videoView.seekTo(1500);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        assertEquals(1500, saved.getInt("CurrentPosition"));
        Caller_Activity_ShareVideo again = controller.recreate().get();
        assertEquals(1500, again.currentPosition);
        assertEquals(1500, again.videoView.getCurrentPosition());
    }
}
