/*
 * Subclasses a_2 to hold the select activity; the override of a has an empty body and does
 * nothing.
 */
package app.callerid.listeners;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Select;

public class SelectLoadCallback extends c.c.b.a.a.s.a_2 {

    public final Caller_Activity_Select activity;

    public SelectLoadCallback(Caller_Activity_Select caller_Activity_Select){
        this.activity = caller_Activity_Select;
    }

    @Override
    public void a(){

    }

}
