/*
 * When c receives a native ad, inflates the Google native ad layout, fills it through
 * Caller_Activity_Save.populateAdView, and places it in the save screen's ad frame.
 */
package app.callerid.listeners;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import photo.music.video.move.photo.maker.callerid.R;
import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Save;

public class SaveNativeAdListener implements c.c.b.a.a.w.j.a_2 {

    public final Caller_Activity_Save activity;

    public SaveNativeAdListener(Caller_Activity_Save caller_Activity_Save){
        this.activity = caller_Activity_Save;
    }

    @Override
    public void c(c.c.b.a.a.w.j jVar) {
        FrameLayout frameLayout = activity.findViewById(R.id.google_adframeplaceholder);
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.google_native_ad, null);
        Caller_Activity_Save.populateAdView(activity, jVar, unifiedNativeAdView);
        // Clearing the frame first means a later ad replaces the one shown instead of being added
        // beside it.
        frameLayout.removeAllViews();
        frameLayout.addView(unifiedNativeAdView);
    }
}
