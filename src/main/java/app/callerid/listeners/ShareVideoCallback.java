/*
 * Implements c_2 to hold the share-video activity; its override of a, which receives a b_2, has an
 * empty body.
 */
package app.callerid.listeners;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_ShareVideo;

public class ShareVideoCallback implements c.c.b.a.a.z.c_2 {

    public final Caller_Activity_ShareVideo activity;

    public ShareVideoCallback(Caller_Activity_ShareVideo caller_Activity_ShareVideo){
        this.activity = caller_Activity_ShareVideo;
    }

    @Override
    public void a(c.c.b.a.a.z.b_2 shareVideoListener) {

    }
}
