/*
 * Subclasses a_2 to carry a reference to the creation activity; its override of a has an empty
 * body, so that call has no effect.
 */
package app.callerid.listeners;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Creation;

public class CreationLoadCallback extends c.c.b.a.a.s.a_2 {

    public final Caller_Activity_Creation activity;

    public CreationLoadCallback(Caller_Activity_Creation caller_Activity_Creation){
        this.activity = caller_Activity_Creation;
    }

    @Override
    public void a() {

    }
}
