/*
 * Robolectric tests of the save screen. They use projects built and stored directly through
 * `ProjectFactory`, then open the screen with the same intent the editor sends. Exports are run to
 * completion on their `AsyncTask` and survive activity recreation. `shared` then checks the
 * follow-up: the share screen, the media scan and the creations list. `frames` and `diff` decode
 * the MP4 with jcodec and compare mean RGB over boxes in 600x400 frames. Other tests cover the
 * duration and resolution sliders, which write to the store only on release. Further tests cover
 * the network checks before the rewarded path and the error shown when the output folder cannot be
 * created.
 */
package photo.music.video.move.photo.maker.callerid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.drawing.points.Overlay;
import app.video.export.SimpleVideoCreationTask;
import app.video.export.VideoCreationTask;
import app.video.model.MediaInput;
import photo.music.video.move.photo.maker.callerid.R;
import photo.music.video.move.photo.maker.callerid.project.ProjectFactory;

/**
 * The save screen as the editor opens it: sliders, the two export paths (each turned mid-export)
 * and their errors; the exported MP4 is read back with jcodec.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveExportTest {
    /**
     * Tests share the Robolectric application; the factory built from it is where projects are
     * stored and read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ProjectFactory factory = ProjectFactory.getInstance(app);

    /** A stored project with a striped photo, as the editor leaves it. */
    private MediaInput saved(int w, int h) {
        MediaInput project = new MediaInput();
        project.background = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Stripes 6 px wide alternate between red and blue: x = 0..5 red, 6..11 blue, and
                // so on. This gives moving areas visible detail to change between frames.
                project.background.setPixel(x, y, (x / 6) % 2 == 0 ? Color.rgb(230, 40, 40) : Color.rgb(20, 60, 220));
            }
        }
        project.save(factory);
        return project;
    }

    /** A stored 120x80 project at the smallest size: an arrow at the left, masked below it. */
    private MediaInput animated() {
        MediaInput project = saved(120, 80);
        project.videoLayer = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        // A default `Paint` fills opaque, so the rectangle (0, 55)–(60, 80) becomes the masked
        // area below the arrow.
        new Canvas(project.videoLayer).drawRect(0, 55, 60, 80, new Paint());
        project.overlays.add(new Overlay(20, 40, 40, 40));
        // With a resolution of 600, the 120x80 photo is exported at 600x400, five times each side.
        // The box coordinates in the export tests are these source points times five.
        project.resolution = 600;
        project.save(factory);
        return project;
    }

    /** The save screen opened with the intent the editor's save action sends. */
    private ActivityController<Caller_Activity_Save> start(MediaInput project) {
        Intent intent = new Intent(app, Caller_Activity_Save.class).putExtra(Caller_Activity_Save.EXTRA_PROJECT, project);
        return Robolectric.buildActivity(Caller_Activity_Save.class, intent).setup();
    }

    private static void await(AsyncTask<?, ?, ?> task) throws InterruptedException {
        // Polls up to 12000 times at 10 ms, about two minutes, running main-looper work each time
        // so the task's progress and completion callbacks are delivered.
        for (int i = 0; i < 12000 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }

    /** The exported file, checked against what the share screen was given and played, and listed in the creations. */
    private File shared(Caller_Activity_Save save, MediaInput project) {
        // The export is expected under the public Movies folder, in a subfolder named after the
        // app, as `<project name>.mp4`.
        File mp4 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), app.getString(R.string.app_name) + "/" + project.name + ".mp4");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Caller_Activity_ShareVideo.class.getName(), next.getComponent().getClassName());
        assertEquals(mp4.getAbsolutePath(), next.getStringExtra("videoPath"));
        // The share screen must open out of delete mode (`isDelete` false); true is used as the
        // default so a missing extra fails.
        assertFalse(next.getBooleanExtra("isDelete", true));
        assertTrue(save.isFinishing());
        // The file must have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(mp4.getAbsolutePath()));
        Caller_Activity_ShareVideo share = Robolectric.buildActivity(Caller_Activity_ShareVideo.class, next).setup().get();
        assertTrue(shadowOf(share.videoView).getVideoURIString().endsWith(project.name + ".mp4"));
        // Building the creations list reloads `videoPaths`, which must then contain exactly this
        // one file.
        Robolectric.buildActivity(Caller_Activity_Creation.class).setup();
        assertEquals(List.of(mp4.getPath()), Caller_Activity_Creation.videoPaths);
        return mp4;
    }

    /** The video's frames at the given indexes as RGB, after checking its frame count and size. */
    private static Picture[] frames(File mp4, int... at) throws Exception {
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(mp4));
        // A 6000 ms video at 30 frames per second must hold 6000 * 30 / 1000 = 180 frames.
        assertEquals(6000 * 30 / 1000, grab.getVideoTrack().getMeta().getTotalFrames());
        Picture[] out = new Picture[at.length];
        for (int i = 0; i < at.length; i++) {
            Picture yuv = grab.seekToFramePrecise(at[i]).getNativeFrame();
            // The cropped size is checked because the decoded picture can be padded beyond the
            // visible 600x400.
            assertEquals(600, yuv.getCroppedWidth());
            assertEquals(400, yuv.getCroppedHeight());
            // The RGB target takes the decoded, possibly padded dimensions so the colour transform
            // writes whole planes.
            out[i] = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, out[i]);
        }
        return out;
    }

    /** Mean difference of two frames' RGB over a box; b null compares with black. */
    private static double diff(Picture a, Picture b, int x0, int y0, int x1, int y1) {
        long sum = 0;
        for (int y = y0; y < y1; y++) {
            // RGB is interleaved in plane 0, three samples per pixel, so a box from x0 to x1
            // covers samples 3*x0 up to 3*x1.
            for (int x = 3 * x0; x < 3 * x1; x++) {
                int i = y * 3 * a.getWidth() + x;
                // jcodec stores samples shifted by -128, so comparing with -128 measures distance
                // from black. A pure white box against null therefore averages 255.
                sum += Math.abs(a.getPlaneData(0)[i] - (b == null ? -128 : b.getPlaneData(0)[i]));
            }
        }
        // The sum is divided by the number of samples, three per pixel, giving a mean per channel.
        return sum / (3.0 * (x1 - x0) * (y1 - y0));
    }

    /** The active network's capabilities, as the without-watermark dialog reads them. */
    private NetworkCapabilities capabilities() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // New capabilities start without `NET_CAPABILITY_VALIDATED`; tests add that capability to
        // the returned object to switch the connection from unusable to usable.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        return caps;
    }

    /** "Save without watermark", then "Watch Video": the toast it gives, if any. */
    private static String watchVideo(Caller_Activity_Save save) {
        // Toasts are reset first so a null result means this click gave no toast at all.
        ShadowToast.reset();
        save.saveWithoutWatermarkButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog must close after the button is pressed, whatever the network state.
        assertFalse(dialog.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    private static void release(SeekBar bar) {
        // Only `onStopTrackingTouch` commits a slider's value to the store, so tests call it to
        // finish a drag.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void exportWithWatermarkMovesTheArrowOnly() throws Exception {
        MediaInput project = animated();
        ActivityController<Caller_Activity_Save> controller = start(project);
        controller.get().saveWithWatermarkButton.performClick();
        VideoCreationTask task = controller.get().creationTask;
        // The screen is recreated while exporting; the new activity must keep the same
        // `VideoCreationTask` and its progress dialog must still be showing.
        Caller_Activity_Save rotated = controller.recreate().get();   // the phone turned mid-export
        assertSame(task, rotated.creationTask);
        Dialog progress = task.progressDialog;
        assertTrue(progress.isShowing());
        await(task);
        assertFalse(progress.isShowing());
        assertEquals("Please Wait While 100% Video Finished", ((TextView) progress.findViewById(R.id.percentage_txt)).getText().toString());

        // Frame 45 is 1.5 s into the 6 s loop, far enough for the arrow's area to have moved.
        Picture[] f = frames(shared(rotated, project), 0, 45);
        // The arrow runs from (100, 200) to (200, 200) in the export, so this box straddles it and
        // must change.
        assertTrue(diff(f[0], f[1], 100, 190, 200, 210) > 20);   // along the arrow
        // This box lies inside the masked rectangle, which scales to (0, 275)–(300, 400), so it
        // must stay still.
        assertTrue(diff(f[0], f[1], 20, 290, 280, 390) < 5);     // under the mask
        assertTrue(diff(f[0], f[1], 12, 12, 30, 33) < 5);        // the logo
        // Against black, a mean above 170 means this area right of the logo is nearly white.
        assertTrue(diff(f[0], null, 100, 12, 130, 34) > 170);    // the band, white fading right of the logo
    }

    @Test
    public void rewardedVideoExportsWithoutBand() throws Exception {
        MediaInput project = animated();
        ActivityController<Caller_Activity_Save> controller = start(project);
        Caller_Activity_Save save = controller.get();
        shadowOf(capabilities()).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        assertNull(watchVideo(save));
        // Passing the network check alone starts nothing; the export begins only once the rewarded
        // callback fires.
        assertNull(save.simpleCreationTask);
        save.onRewardedVideoCompleted();
        SimpleVideoCreationTask task = save.simpleCreationTask;
        Caller_Activity_Save rotated = controller.recreate().get();
        assertSame(task, rotated.simpleCreationTask);
        // After recreation the task's context must be the new activity, not the destroyed one.
        assertSame(rotated, task.context);
        assertTrue(task.progressDialog.isShowing());
        await(task);
        Picture[] f = frames(shared(rotated, project), 0);
        // Without the band the same box stays darker, under a mean of 140.
        assertTrue(diff(f[0], null, 100, 12, 130, 34) < 140);   // no band
    }

    @Test
    public void slidersShowTheirValuesAndStoreThemOnRelease() {
        MediaInput project = saved(801, 500);
        Caller_Activity_Save save = start(project).get();
        TextView ideal = save.findViewById(R.id.txTamanhoIdeal);
        // A 801x500 photo opens at the default 6 s and 840 px wide. Its height is 500 * 840 / 801
        // = 524.3, shown as 524.
        assertEquals("6 seconds", save.durationText.getText().toString());
        assertEquals("840x524", save.resolutionText.getText().toString());

        save.durationSeekBar.setProgress(5000);
        // The duration bar caps at 4000, and that position reads as the 6000 ms the project
        // already has. Position 2500 reads as 7.5 s, so a higher position gives a shorter video.
        assertEquals(4000, save.durationSeekBar.getProgress());
        assertEquals(6000, save.project.duration);
        save.durationSeekBar.setProgress(2500);
        assertEquals("7.5 seconds", save.durationText.getText().toString());
        // Moving the bar updates the text only; the store keeps 6000 until the thumb is released.
        assertEquals(6000, factory.findById(project.id).duration);
        release(save.durationSeekBar);
        assertEquals(7500, factory.findById(project.id).duration);

        save.resolutionSeekBar.setProgress(101);
        // Position 101 gives a width of 702, and 500 * 702 / 801 = 438.2, shown as 438. The
        // ideal-size label turns grey because this is not the ideal size.
        assertEquals("702x438", save.resolutionText.getText().toString());
        assertEquals(app.getColor(R.color.corTextoCinzaDesativado), ideal.getCurrentTextColor());
        ideal.performClick();
        // Tapping the ideal-size label jumps to 802x501 (500 * 802 / 801 = 500.6) and turns it
        // blue. The store still holds 840 until release.
        assertEquals("802x501", save.resolutionText.getText().toString());
        assertEquals(app.getColor(R.color.colorAzulPadrao), ideal.getCurrentTextColor());
        assertEquals(840, factory.findById(project.id).resolution);
        release(save.resolutionSeekBar);
        assertEquals(802, factory.findById(project.id).resolution);

        // A fresh save screen reads the released values back from the store.
        Caller_Activity_Save again = start(project).get();
        assertEquals("7.5 seconds", again.durationText.getText().toString());
        assertEquals("802x501", again.resolutionText.getText().toString());
    }

    @Test
    public void withoutWatermarkDialogChecksTheConnection() {
        Caller_Activity_Save save = start(saved(120, 80)).get();
        NetworkCapabilities caps = capabilities();
        // With no validated capability, the dialog gives the no-internet toast.
        assertEquals("No Internet Available.", watchVideo(save));
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        assertNull(watchVideo(save));   // the ad would show now, but the stand-in never loads one
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active network reported as disconnected produces a different toast, asking to
        // connect.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("Please connect to wifi or mobile data and try again.", watchVideo(save));
        // No rewarded callback arrives in any of these cases, so no export task is ever created.
        assertNull(save.simpleCreationTask);
    }

    @Test
    public void storageErrorEndsInToastWithoutShareScreen() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), app.getString(R.string.app_name));
        assertTrue(folder.getParentFile().mkdirs() || folder.getParentFile().isDirectory());
        // A plain file is created where the app's Movies subfolder should go, so the export cannot
        // make its output directory.
        assertTrue(folder.createNewFile());
        ActivityController<Caller_Activity_Save> controller = start(saved(120, 80));
        Caller_Activity_Save save = controller.get();
        save.saveWithWatermarkButton.performClick();
        await(save.creationTask);
        // The failure gives exactly one toast naming the folder, starts no share screen and leaves
        // the save screen open.
        assertEquals(1, ShadowToast.shownToastCount());   // the error, once
        assertTrue(ShadowToast.getTextOfLatestToast().contains(folder.getName()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(save.isFinishing());
        // The progress dialog must be closed after the failure and stay closed after recreation.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.recreate();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The rewarded export path hits the same folder and must give a second toast of the same
        // kind.
        controller.get().onRewardedVideoCompleted();
        await(controller.get().simpleCreationTask);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(folder.getName()));
    }

    @Test
    public void exportGivenOnlyThePathStillWritesTheVideo() throws Exception {
        MediaInput project = saved(120, 80);
        // The task is built directly rather than through a button, and given only an output path.
        VideoCreationTask task = new VideoCreationTask(start(project).get(), project);
        // A duration of 100 ms at 30 frames per second yields 100 * 30 / 1000 = 3 frames.
        task.durationMs = 100;
        File mp4 = new File(app.getFilesDir(), "plain.mp4");
        task.execute(mp4.getPath());
        await(task);
        assertTrue(mp4.length() > 1024);
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(mp4));
        assertEquals(3, grab.getVideoTrack().getMeta().getTotalFrames());
    }
}
