/*
 * Lists the .mp4 files larger than 1024 bytes from a folder named after the app under the public
 * Movies directory, shows them in a two-column grid, and sets up ads. onCreate stores itself in a
 * static field and builds a native-ad request with listener objects from app.callerid.listeners.
 * It also configures an object of type m with an ad unit string and CreationAdCallback, starts
 * loading a Facebook interstitial, and then scans the folder into the static videoPaths list that
 * ImageAdapter binds. Back press shows the Facebook interstitial when it has loaded and otherwise
 * finishes. Tapping a thumbnail is handled by a VideoItemClickListener built with the adapter and
 * the row position.
 */
package photo.music.video.move.photo.maker.callerid.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import c.c.b.a.a.a0.b.o0;
import c.c.b.a.a.d_2;
import c.c.b.a.a.m;
import c.c.b.a.a.t;
import c.c.b.a.a.w.c_2;
import c.c.b.a.e.a.fm2;
import c.c.b.a.e.a.ho2;
import c.c.b.a.e.a.jl2;
import c.c.b.a.e.a.l5;
import c.c.b.a.e.a.nb;
import c.c.b.a.e.a.q2;
import c.c.b.a.e.a.tk2;
import c.c.b.a.e.a.tl2;
import c.c.b.a.e.a.vl2;
import c.c.b.a.e.a.xl2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import photo.music.video.move.photo.maker.callerid.R;
import app.callerid.listeners.CreationActivityCallback;
import app.callerid.listeners.CreationAdCallback;
import app.callerid.listeners.CreationAdListener;
import app.callerid.listeners.CreationNativeAdLoadedListener;
import app.callerid.listeners.VideoItemClickListener;

public class Caller_Activity_Creation extends AppCompatActivity {

    /**
     * A static reference set on each creation, so it points at the most recent instance; cleared
     * when that instance is destroyed.
     */
    public static Caller_Activity_Creation instance;
    /**
     * Static and shared with the adapter. It is cleared and refilled on every onCreate, so it
     * always reflects the most recent scan.
     */
    public static ArrayList<String> videoPaths = new ArrayList<>();

    public RecyclerView recyclerView;
    public LinearLayout noImageLayout;
    public ImageAdapter adapter;
    public ImageView backButton;

    public com.facebook.ads.InterstitialAd fbInterstitialAd;
    public m interstitialAd;
    public RelativeLayout adFrame;
    public CardView nativeAdCard;
    public LinearLayout nativeAdContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_creation);
        instance = this;

        ho2.g().d(this, getResources().getString(R.string.app_id), null);

        // build the native ad loader
        Context applicationContext = getApplicationContext();
        String nativeAdUnitId = getString(R.string.app_native);
        o0.g(applicationContext, "context cannot be null");
        jl2 clientApi = xl2.j.b;
        nb adapterCreator = new nb();
        d_2 adLoader = null;
        vl2<fm2> builderCreator = new tl2(clientApi, applicationContext, nativeAdUnitId, adapterCreator);
        fm2 adLoaderBuilder = builderCreator.b(applicationContext, false);

        CreationNativeAdLoadedListener nativeAdLoadedListener = new CreationNativeAdLoadedListener(this);
        // Each builder step has its own try, so a RemoteException at one step is logged and the
        // remaining steps still run.
        try {
            adLoaderBuilder.e2(new l5(nativeAdLoadedListener));
        } catch (RemoteException e) {
            c.c.b.a.b.l.d_2.H1("Failed to add google native ad listener", e);
        }

        t.a_2 videoOptionsBuilder = new t.a_2();
        videoOptionsBuilder.a = false;
        t videoOptions = videoOptionsBuilder.a();
        c_2.a_2 adOptionsBuilder = new c_2.a_2();
        adOptionsBuilder.e = videoOptions;
        c_2 adOptions = adOptionsBuilder.a();

        try {
            adLoaderBuilder.v3(new q2(adOptions));
        } catch (RemoteException e) {
            c.c.b.a.b.l.d_2.H1("Failed to specify native ad options", e);
        }

        CreationActivityCallback nativeAdListener = new CreationActivityCallback(this);
        try {
            adLoaderBuilder.b2(new tk2(nativeAdListener));
        } catch (RemoteException e) {
            c.c.b.a.b.l.d_2.H1("Failed to set AdListener.", e);
        }
        // Building the loader comes after the listener and options steps, so that whatever they
        // set is in place when m3 is called.
        try {
            // If building the loader fails, adLoader stays null and no native ad is requested.
            adLoader = new d_2(applicationContext, adLoaderBuilder.m3());
        } catch (RemoteException e) {
            c.c.b.a.b.l.d_2.D1("Failed to build AdLoader.", e);
        }
        if (adLoader != null)
            adLoader.a(new c.c.b.a.a.e.a_2().a());

        interstitialAd = new m(this);
        interstitialAd.d(getString(R.string.app_intrestial));
        interstitialAd.c(new CreationAdCallback(this));
        interstitialAd.b(new c.c.b.a.a.e.a_2().a());

        adFrame = findViewById(R.id.framelayout);
        nativeAdCard = findViewById(R.id.cv_native_ad);
        nativeAdContainer = findViewById(R.id.native_ad_container);


        // The ad is loaded now so that onBackPressed can show it later; until loading completes,
        // back simply finishes the screen.
        this.fbInterstitialAd = new com.facebook.ads.InterstitialAd(this,
                getResources().getString(R.string.FB_Intrestial));
        com.facebook.ads.InterstitialAdListener interstitialAdListener = new CreationAdListener(this);
        fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build());


        backButton = (ImageView) findViewById(R.id.iv_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        noImageLayout = (LinearLayout) findViewById(R.id.noimage);

        // Cleared first because the static list still holds entries from any earlier instance.
        videoPaths.clear();
        // The folder is the Movies directory plus "/" + app_name + "/". For an app named Clips
        // this gives ".../Movies/Clips/".
        String targetPath1 = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
        String targetPath = "/" + getResources().getString(R.string.app_name) + "/";

        File targetDirectory = new File(targetPath1 + targetPath);
        // listFiles returns null when the folder doesn't exist or can't be read, which leads to
        // the "Empty Folder" branch.
        File[] files = targetDirectory.listFiles();
        if (files != null) {
            for (int i = files.length - 1; i >= 0; i--) {
                String path = files[i].toString();
                File file = new File(path);
                Log.d(file.length() + "", file.length() + "");
                // Files of 1024 bytes or less are only logged and left out of the list; nothing is
                // deleted here.
                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    // Matches ".mp4" anywhere in the path, so "clip.mp4.tmp" is kept as well as
                    // "clip.mp4".
                    if (file.toString().contains(".mp4")) {
                        videoPaths.add(path);
                    }
                }
                System.out.println(path);
            }
            // Sort then reverse gives descending string order, not descending modification time.
            // "v_10.mp4" sorts before "v_2.mp4", so after the reverse "v_2.mp4" is shown first.
            Collections.sort(videoPaths);
            Collections.reverse(videoPaths);
        } else {
            System.out.println("Empty Folder");
        }

        // The empty-state layout is shown only when the scan found no qualifying video.
        if (videoPaths.size() == 0) {
            noImageLayout.setVisibility(View.VISIBLE);
        } else {
            noImageLayout.setVisibility(View.GONE);
        }
        recyclerView = (RecyclerView) findViewById(R.id.rv_mycreation);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter holds the same static list, so a later clear or refill of videoPaths changes
        // what it shows.
        adapter = new ImageAdapter(this, videoPaths);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {

        // When the ad is shown, the screen isn't finished here; what follows depends on the ad
        // listener.
        if (fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // A newer screen may already have taken the reference.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /**
     * Binds each stored path as a thumbnail cell. The item count is the size of the shared path
     * list.
     */
    public class ImageAdapter extends RecyclerView.Adapter {
        public Context context;
        public ArrayList<String> paths;
        public Caller_Activity_Creation creation = Caller_Activity_Creation.this;


        public ImageAdapter(Context context, ArrayList<String> paths) {
            this.context = context;
            this.paths = paths;


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_creation_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

            ImageViewHolder imageHolder = (ImageViewHolder) viewHolder;
            // Glide loads a frame from the local video path and shows a solid blue placeholder
            // until the frame is ready.
            RequestBuilder<Drawable> request = Glide.with(context).load(paths.get(position));
            request = request.placeholder(new ColorDrawable(Color.BLUE));
            request.into(imageHolder.thumbnail);
            // A new listener is attached on every bind so that the click uses the position this
            // recycled cell now shows.
            imageHolder.thumbContainer.setOnClickListener(new VideoItemClickListener(this, position));

        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;
            public RelativeLayout thumbContainer;

            /**
             * Looks up the thumbnail image and its clickable container once per inflated cell, for
             * reuse while binding.
             */
            public ImageViewHolder(View itemView) {
                super(itemView);

                thumbnail = (ImageView) itemView.findViewById(R.id.iv_creationimage);
                thumbContainer = (RelativeLayout) itemView.findViewById(R.id.rl_imagethumb);

            }
        }

    }
}
