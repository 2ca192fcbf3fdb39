/*
 * Subclasses c_2 to hold the creation activity and overrides u with an empty body, so calls to u
 * here do nothing.
 */
package app.callerid.listeners;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Creation;

public class CreationActivityCallback extends c.c.b.a.a.c_2 {

    public final Caller_Activity_Creation activity;

    public CreationActivityCallback(Caller_Activity_Creation caller_Activity_Creation){
        this.activity = caller_Activity_Creation;
    }
    @Override
    public void u(int value) {

    }
}
