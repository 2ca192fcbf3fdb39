package photo.music.video.move.photo.maker.callerid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.drawing.points.Overlay;
import app.video.model.MediaInput;
import photo.music.video.move.photo.maker.callerid.R;
import photo.music.video.move.photo.maker.callerid.project.ProjectFactory;

/**
 * The save screen as the editor opens it: sliders, the two export paths and their errors.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveExportTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ProjectFactory factory = ProjectFactory.getInstance(app);

    /** A stored project with a striped photo, as the editor leaves it. */
    private MediaInput saved(int w, int h) {
        MediaInput project = new MediaInput();
        project.background = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                project.background.setPixel(x, y, (x / 6) % 2 == 0 ? Color.rgb(230, 40, 40) : Color.rgb(20, 60, 220));
            }
        }
        project.save(factory);
        return project;
    }

    private Caller_Activity_Save open(MediaInput project) {
        Intent intent = new Intent(app, Caller_Activity_Save.class).putExtra(Caller_Activity_Save.EXTRA_PROJECT, project);
        return Robolectric.buildActivity(Caller_Activity_Save.class, intent).setup().get();
    }

    private static void await(AsyncTask<?, ?, ?> task) throws InterruptedException {
        for (int i = 0; i < 12000 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }

    private static void release(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void slidersShowTheirValuesAndStoreThemOnRelease() {
        MediaInput project = saved(801, 500);
        Caller_Activity_Save save = open(project);
        TextView ideal = save.findViewById(R.id.txTamanhoIdeal);
        assertEquals("6 seconds", save.durationText.getText().toString());
        assertEquals("840x524", save.resolutionText.getText().toString());

        save.durationSeekBar.setProgress(5000);
        assertEquals(4000, save.durationSeekBar.getProgress());
        assertEquals(6000, save.project.duration);
        save.durationSeekBar.setProgress(2500);
        assertEquals("7.5 seconds", save.durationText.getText().toString());
        assertEquals(6000, factory.findById(project.id).duration);
        release(save.durationSeekBar, 2500);
        assertEquals(7500, factory.findById(project.id).duration);

        save.resolutionSeekBar.setProgress(101);
        assertEquals("702x438", save.resolutionText.getText().toString());
        assertEquals(app.getColor(R.color.corTextoCinzaDesativado), ideal.getCurrentTextColor());
        ideal.performClick();
        assertEquals("802x501", save.resolutionText.getText().toString());
        assertEquals(app.getColor(R.color.colorAzulPadrao), ideal.getCurrentTextColor());
        assertEquals(840, factory.findById(project.id).resolution);
        shadowOf(save.resolutionSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(save.resolutionSeekBar);
        assertEquals(802, factory.findById(project.id).resolution);

        Caller_Activity_Save again = open(project);
        assertEquals("7.5 seconds", again.durationText.getText().toString());
        assertEquals("802x501", again.resolutionText.getText().toString());
    }

    @Test
    public void withoutWatermarkDialogChecksTheConnection() {
        Caller_Activity_Save save = open(saved(120, 80));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        String[] expected = {"No Internet Available.", null, "Please connect to wifi or mobile data and try again."};
        for (String toast : expected) {
            if (toast == null) {
                shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            } else if (toast.startsWith("Please")) {
                shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            }
            ShadowToast.reset();
            save.saveWithoutWatermarkButton.performClick();
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
            assertNull(save.simpleCreationTask);
        }
    }

    @Test
    public void storageErrorEndsInToastWithoutShareScreen() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), app.getString(R.string.app_name));
        assertTrue(folder.getParentFile().mkdirs() || folder.getParentFile().isDirectory());
        assertTrue(folder.createNewFile());
        Caller_Activity_Save save = open(saved(120, 80));
        save.saveWithWatermarkButton.performClick();
        await(save.creationTask);
        assertTrue(ShadowToast.showedToast("Cancelado"));
        assertTrue(ShadowToast.shownToastCount() >= 2);
        assertNull(shadowOf(save).getNextStartedActivity());
        assertFalse(save.isFinishing());
    }
}
