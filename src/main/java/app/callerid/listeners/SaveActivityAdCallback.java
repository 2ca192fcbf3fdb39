/*
 * Subclasses c_2 for the save activity and overrides D, n and u with empty bodies, so none of
 * those three calls has an effect.
 */
package app.callerid.listeners;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Save;

public class SaveActivityAdCallback extends c.c.b.a.a.c_2 {

    public final Caller_Activity_Save activity;

    public SaveActivityAdCallback(Caller_Activity_Save caller_Activity_Save){
        this.activity = caller_Activity_Save;
    }

    @Override
    public void D() {

    }
    @Override
    public void n() {

    }
    @Override
    public void u(int i) {

    }
}
