/*
 * Plays the video named by the videoPath extra and offers share targets, plus deletion when the
 * isDelete extra is true. onCreate sets up a banner and an interstitial and builds a URI for the
 * file, through a FileProvider on API 23 and later. Playback starts once the VideoView is
 * prepared. Each share button sends that URI and a text line in one ACTION_SEND intent, either
 * restricted to one package or passed to a chooser. The playback position survives recreation
 * through the saved-state callbacks, and back navigation depends on the isDelete flag and may show
 * the interstitial.
 */
package photo.music.video.move.photo.maker.callerid.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import c.c.b.a.a.e;
import c.c.b.a.a.f;
import c.c.b.a.e.a.ho2;

import com.facebook.ads.InterstitialAd;

import app.callerid.listeners.ShareInterstitialListener;
import app.callerid.listeners.ShareVideoCallback;

import java.io.File;

import photo.music.video.move.photo.maker.callerid.R;

public class Caller_Activity_ShareVideo extends AppCompatActivity implements View.OnClickListener {

    public InterstitialAd interstitialAd;
    /**
     * Set from the isDelete extra. When true, the delete button is shown and back takes the branch
     * that runs ShareBackAction.
     */
    public boolean deleteMode;
    public ImageView backArrow;
    public ImageView facebookButton;
    public ImageView whatsappButton;
    public ImageView instagramButton;
    public ImageView moreButton;
    public ImageView deleteButton;
    public MediaController mediaController;
    /**
     * Position in milliseconds to resume from. A value of 0 starts playback when prepared; any
     * other value only seeks.
     */
    public int currentPosition = 0;
    public String videoPath;
    public VideoView videoView;
    /**
     * Stays null if building the URI throws, since that exception is swallowed in onCreate.
     */
    public Uri videoUri;
    public c.c.b.a.a.h bannerAd;
    public FrameLayout adContainer;


    /**
     * Both branches show the interstitial only if it has finished loading, then finish this
     * screen. Outside delete mode, the main screen's static instance is also finished when set,
     * and the select screen is started.
     */
    public void onBackPressed() {
        if (this.deleteMode) {
            ShareBackAction.run();
            if (this.interstitialAd.isAdLoaded()) {
                this.interstitialAd.show();
            }
        } else if (!this.deleteMode) {
            Activity activity = Caller_Activity_Main.instance;
            if (activity != null) {
                activity.finish();
            }
            startActivity(new Intent(this, Caller_Activity_Select.class));
            if (this.interstitialAd.isAdLoaded()) {
                this.interstitialAd.show();
            }
        }
        finish();
    }

    public void onClick(View v) {

        // The intent is built before the switch so every share case sends the same text and
        // EXTRA_STREAM; the delete case never uses it.
        Intent shareVideoIntent = new Intent(Intent.ACTION_SEND);
        shareVideoIntent.setType("video/*");
        String shareString = getString(R.string.app_name) + " Create By Photo, Music & Video Caller ID : https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        shareVideoIntent.putExtra(Intent.EXTRA_TEXT, shareString);
        shareVideoIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        switch (v.getId()) {
            case R.id.iv_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(Caller_Activity_ShareVideo.this, R.style.CustomDialogTheme);
                builder.setMessage("Are you sure you want delete this?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is removed only if it exists. The creation screen's static
                        // instance, when set, is then finished, and a new creation screen is
                        // started in its place.
                        File fdelete = new File(Caller_Activity_ShareVideo.this.videoPath);
                        if (fdelete.exists()) {
                            fdelete.delete();
                        }
                        Activity activity = Caller_Activity_Creation.instance;
                        if (activity != null) {
                            activity.finish();
                        }
                        Intent showCreationIntent = new Intent(Caller_Activity_ShareVideo.this.getApplicationContext(), Caller_Activity_Creation.class);
                        Caller_Activity_ShareVideo.this.startActivity(showCreationIntent);
                        Caller_Activity_ShareVideo.this.finish();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
                return;
            case R.id.iv_facebook:
                try {
                    // Restricting the intent to one package makes startActivity throw when that
                    // app is absent; the broad catch turns this into a toast.
                    shareVideoIntent.setPackage("com.facebook.katana");
                    startActivity(shareVideoIntent);
                    return;
                } catch (Exception exception) {
                    Toast.makeText(this, "Facebook doesn't installed!", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_instagram:
                try {
                    shareVideoIntent.setPackage("com.instagram.android");
                    startActivity(shareVideoIntent);
                    return;
                } catch (Exception exception2) {
                    Toast.makeText(this, "Instagram doesn't installed!", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_more:
                // The chooser carries no package restriction, so this case has no exception
                // handling.
                startActivity(Intent.createChooser(shareVideoIntent, "Share Image using"));
                return;
            case R.id.iv_whatsapp:
                try {
                    shareVideoIntent.setPackage("com.whatsapp");
                    startActivity(shareVideoIntent);
                    return;
                } catch (Exception exception3) {
                    Toast.makeText(this, "WhatsApp doesn't installed!", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);

        ShareVideoCallback initListener = new ShareVideoCallback(this);
        // ho2.g().d gets this activity and ShareVideoCallback, and no app id string, unlike the
        // select screen.
        ho2.g().d(this, null, initListener);
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        bannerAd = new c.c.b.a.a.h(this);
        bannerAd.setAdUnitId(getString(R.string.app_banner));
        adContainer.addView(bannerAd);
        e.a_2 requestBuilder = new e.a_2();
        // A fixed string is added to the list at field a.d of the request builder before the
        // request is built.
        requestBuilder.a.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
        c.c.b.a.a.e adRequest = requestBuilder.a();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The ad size gets the screen width in dp, which is widthPixels divided by density; for
        // example, 1080 px at density 3.0 gives 360.
        bannerAd.setAdSize(f.a(this, (int) (outMetrics.widthPixels / outMetrics.density)));
        bannerAd.a(adRequest);
        // The interstitial starts loading here so onBackPressed can show it later, but only if
        // loading has finished by then.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.FB_Intrestial));
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(new ShareInterstitialListener(this))
                .build());
        backArrow = (ImageView) findViewById(R.id.id_back_arrow);
        videoView = (VideoView) findViewById(R.id.videoView);
        backArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Caller_Activity_ShareVideo.this.onBackPressed();
            }
        });
        videoPath = getIntent().getStringExtra("videoPath");
        deleteMode = getIntent().getBooleanExtra("isDelete", false);
        facebookButton = (ImageView) findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(this);
        whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);
        instagramButton = (ImageView) findViewById(R.id.iv_instagram);
        instagramButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);
        if (this.deleteMode) {
            deleteButton.setVisibility(View.VISIBLE);
        } else if (!this.deleteMode) {
            deleteButton.setVisibility(View.GONE);
        }
        // mediaController is null on every new instance, so each creation attaches a fresh
        // controller anchored to the VideoView.
        if (mediaController == null) {
            mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
        }
        try {
            // From API 23 a content URI is built with a fixed provider authority; below that a
            // file URI is used. A null videoPath makes new File throw inside the try, leaving
            // videoUri null.
            if (Build.VERSION.SDK_INT >= 23) {
                videoUri = FileProvider.getUriForFile(getApplicationContext(), "photo.music.video.move.photo.maker.callerid.provider", new File(videoPath));
            } else {
                videoUri = Uri.fromFile(new File(videoPath));
            }
        } catch (Exception ignored) {
        }
        try {
            videoView.setVideoURI(videoUri);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The video seeks to the saved position and starts only when that position is 0. A
                // restored screen therefore waits, paused at its old position, until the user
                // presses play.
                Caller_Activity_ShareVideo.this.videoView.seekTo(Caller_Activity_ShareVideo.this.currentPosition);
                if (Caller_Activity_ShareVideo.this.currentPosition == 0) {
                    Caller_Activity_ShareVideo.this.videoView.start();
                }
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                        // Re-anchoring on each size change keeps the controller placed against the
                        // resized VideoView.
                        Caller_Activity_ShareVideo.this.mediaController.setAnchorView(Caller_Activity_ShareVideo.this.videoView);
                    }
                });
            }
        });
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The value comes from the key written in onSaveInstanceState. The seek here is repeated
        // by the prepared handler, which also reads currentPosition.
        this.currentPosition = savedInstanceState.getInt("CurrentPosition");
        this.videoView.seekTo(this.currentPosition);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The position is saved before pausing. For example, 15000 ms saved here becomes
        // currentPosition on restore, and the prepared handler seeks there without starting.
        savedInstanceState.putInt("CurrentPosition", this.videoView.getCurrentPosition());
        this.videoView.pause();
    }
}
