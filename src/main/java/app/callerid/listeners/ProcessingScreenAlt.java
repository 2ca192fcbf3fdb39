package app.callerid.listeners;

import android.widget.Toast;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Save;

public class ProcessingScreenAlt implements app.video.export.SimpleVideoCreationTask.SimpleListener {

    public final Caller_Activity_Save activity;
public final boolean enabled;
    public ProcessingScreenAlt(Caller_Activity_Save caller_Activity_Save, boolean z){
    this.activity = caller_Activity_Save;
    this.enabled =z;
    }

    /**
     * Only the toast is posted to the UI thread; the two calls after it run on the caller's
     * thread.
     */
    @Override
    public void showToast(final String str) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // Duration 1 is Toast.LENGTH_LONG.
               Toast.makeText(activity, str, 1).show();
            }
        });
        this.activity.setFinishOnTouchOutside(true);
        // 4 is SCREEN_ORIENTATION_SENSOR.
        this.activity.setRequestedOrientation(4);
    }
}
