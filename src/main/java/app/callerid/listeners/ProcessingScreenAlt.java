/*
 * Listener for SimpleVideoCreationTask that shows each message it reports on the save activity as
 * a long toast.
 */
package app.callerid.listeners;

import android.content.pm.ActivityInfo;
import android.widget.Toast;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Save;

public class ProcessingScreenAlt implements app.video.export.SimpleVideoCreationTask.SimpleListener {

    public final Caller_Activity_Save activity;
public final boolean enabled;
    public ProcessingScreenAlt(Caller_Activity_Save caller_Activity_Save, boolean enabled){
    this.activity = caller_Activity_Save;
    this.enabled = enabled;
    }

    @Override
    public void showToast(final String str) {
        // Toasts must be shown on the UI thread, so the toast is posted there and showToast can be
        // called from any thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
            }
        });
        // After a message, a touch outside the window finishes the activity, and the screen
        // follows the sensor's rotation again.
        this.activity.setFinishOnTouchOutside(true);
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
