package app.callerid.listeners;

import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import photo.music.video.move.photo.maker.callerid.R;
import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Creation;

/**
 * Fills a loaded native ad into the creation screen's ad container, as the other screens do; the
 * ad's video callbacks go to CreationLoadCallback.
 */
public class CreationNativeAdLoadedListener implements c.c.b.a.a.w.j.a_2 {

    public final Caller_Activity_Creation activity;

    public CreationNativeAdLoadedListener(Caller_Activity_Creation caller_Activity_Creation) {
        this.activity = caller_Activity_Creation;
    }

    @Override
    public void c(c.c.b.a.a.w.j nativeAd) {
        // Inflated with a null parent, so the layout's root params are not applied here; addView
        // below gives the view the container's default params.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.google_native_ad, null);
        // The asset views are registered first because the setText lines read them back through
        // the getters; an id missing from the layout makes those casts throw.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
        ((TextView) adView.getBodyView()).setText(nativeAd.b());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.c());
        // Called only after every asset view is set, so the ad view has them when it takes the ad.
        adView.setNativeAd(nativeAd);
        c.c.b.a.a.s videoController = nativeAd.h();
        if (videoController.a()) {
            videoController.b(new CreationLoadCallback(activity));
        }
        // Clearing first keeps a single ad in the container when c() runs again.
        activity.nativeAdContainer.removeAllViews();
        activity.nativeAdContainer.addView(adView);
    }
}
