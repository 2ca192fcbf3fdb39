/*
 * Subclasses c_2 to hold the save activity; its override of u has an empty body, so calls to u do
 * nothing.
 */
package app.callerid.listeners;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Save;

public class SaveBannerCallback extends c.c.b.a.a.c_2 {

    public final Caller_Activity_Save activity;

    public SaveBannerCallback(Caller_Activity_Save caller_Activity_Save){
        this.activity = caller_Activity_Save;
    }

    @Override
    public void u(int i) {

    }
}
