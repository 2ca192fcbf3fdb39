/*
 * Subclasses c_2 to hold the select activity; its override of u has an empty body, so calls to u
 * do nothing.
 */
package app.callerid.listeners;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Select;

public class SelectBannerCallback extends c.c.b.a.a.c_2 {

    public final Caller_Activity_Select activity;

    public SelectBannerCallback(Caller_Activity_Select caller_Activity_Select){
        this.activity = caller_Activity_Select;
    }
    @Override
    public void u(int value) {

    }
}
