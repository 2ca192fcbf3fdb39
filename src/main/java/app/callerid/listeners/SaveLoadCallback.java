/*
 * Subclasses a_2 to hold the save activity; the override of a has an empty body and does nothing.
 */
package app.callerid.listeners;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Save;

public class SaveLoadCallback extends c.c.b.a.a.s.a_2 {

    public final Caller_Activity_Save activity;

    public SaveLoadCallback(Caller_Activity_Save caller_Activity_Save){
        this.activity = caller_Activity_Save;
    }

    @Override
    public void a(){

    }
}
