/*
 * Click listener for one item in the creation activity's video list: opens the share-video screen
 * for the path at its position, then calls f on the interstitial when a returns true.
 */
package app.callerid.listeners;

import android.content.Intent;
import android.view.View;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Creation;
import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_ShareVideo;

public class VideoItemClickListener implements View.OnClickListener {
    public final Caller_Activity_Creation.ImageAdapter adapter;
    public final int position;

    public VideoItemClickListener(Caller_Activity_Creation.ImageAdapter imageAdapter,int i){
        this.adapter = imageAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(this.adapter.creation.getApplicationContext(), Caller_Activity_ShareVideo.class);
        // position is fixed when the listener is built, so the click sends whatever path paths
        // holds at that index at click time.
        intent.putExtra("videoPath", this.adapter.paths.get(this.position));
        intent.putExtra("isDelete", true);
        this.adapter.creation.startActivity(intent);
        Caller_Activity_Creation creation = this.adapter.creation;

        if (creation.interstitialAd.a()) {
            creation.interstitialAd.f();
        }
    }
}
