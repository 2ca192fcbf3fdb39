/*
 * Receives Facebook interstitial ad events for the share-video activity and ignores every event
 * except dismissal.
 */
package app.callerid.listeners;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_ShareVideo;

public class ShareInterstitialListener implements InterstitialAdListener {

    public final Caller_Activity_ShareVideo activity;

    public ShareInterstitialListener(Caller_Activity_ShareVideo caller_Activity_ShareVideo){
        this.activity = caller_Activity_ShareVideo;
    }


    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The activity finishes only after the user closes the interstitial, so a load, click or
        // error leaves it open.
        this.activity.finish();
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
