/*
 * Runs the main activity's loader over its source on an AsyncTask background thread, which keeps
 * that load off the UI thread; the task's result is always null.
 */
package app.callerid.listeners;

import android.os.AsyncTask;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Main;

public class MainLoadTask extends AsyncTask {

    public final Caller_Activity_Main main;

    public MainLoadTask(Caller_Activity_Main caller_Activity_Main) {
        this.main = caller_Activity_Main;
    }

    @Override
    public Object doInBackground(Object[] objArr) {
        this.main.loader.load(this.main.source);
        return null;
    }
}
