/*
 * When c receives a native ad, inflates the Google native ad layout, fills it through
 * Caller_Activity_Select.populateNativeAdView, and shows it in the select screen's ad frame.
 */
package app.callerid.listeners;

import android.annotation.SuppressLint;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import photo.music.video.move.photo.maker.callerid.R;
import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Select;

public class SelectNativeAdListener implements c.c.b.a.a.w.j.a_2 {

    public final Caller_Activity_Select activity;

    public SelectNativeAdListener(Caller_Activity_Select caller_Activity_Select){
        this.activity = caller_Activity_Select;
    }

    @Override
    public void c(c.c.b.a.a.w.j jVar) {

        FrameLayout frameLayout = activity.findViewById(R.id.google_adframeplaceholder);
        // The layout is inflated with no parent, so it is attached only by addView below; the lint
        // warning on the cast is suppressed.
        @SuppressLint("WrongViewCast") UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.google_native_ad, null);
        Caller_Activity_Select.populateNativeAdView(activity, jVar, unifiedNativeAdView);
        // Clearing the frame first means a later ad replaces the one shown instead of being added
        // beside it.
        frameLayout.removeAllViews();
        frameLayout.addView(unifiedNativeAdView);
    }
}
