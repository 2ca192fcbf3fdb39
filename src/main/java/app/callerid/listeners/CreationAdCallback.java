/*
 * Subclasses c_2 for the creation activity: D and u are overridden with empty bodies, while n
 * calls b on the activity's interstitialAd with a freshly built value.
 */
package app.callerid.listeners;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Creation;

public class CreationAdCallback extends c.c.b.a.a.c_2 {

    public final Caller_Activity_Creation activity;

    public CreationAdCallback(Caller_Activity_Creation caller_Activity_Creation){
        this.activity = caller_Activity_Creation;
    }
    @Override
    public void D() {
    }
    @Override
    public void u(int value) {
    }
    // Requests a new interstitial ad
    @Override
    public void n() {
        activity.interstitialAd.b(new c.c.b.a.a.e.a_2().a());
    }
}
