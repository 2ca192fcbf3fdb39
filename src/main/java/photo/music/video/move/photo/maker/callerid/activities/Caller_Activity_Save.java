/*
 * Shows the export screen for a stored project. Two seek bars set the video length (6 to 10
 * seconds) and the longer side in pixels (600 to 1080, always even), and each saves the project
 * when a drag ends. One button exports at once through VideoCreationTask with the watermark
 * overlay. The other offers a rewarded video and, once onRewardedVideoCompleted fires, exports
 * through SimpleVideoCreationTask instead. Both write <project name>.mp4 into the app folder, and
 * a running task is handed across configuration changes through
 * onRetainCustomNonConfigurationInstance and rebound at the end of onCreate.
 */
package photo.music.video.move.photo.maker.callerid.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import c.c.b.a.a.a0.b.o0;
import c.c.b.a.a.e;
import c.c.b.a.a.e0.c_2;
import c.c.b.a.a.m;
import c.c.b.a.a.s;
import c.c.b.a.a.t;
import c.c.b.a.b.l.d_2;
import c.c.b.a.e.a.ai;
import c.c.b.a.e.a.b5;
import c.c.b.a.e.a.eo2;
import c.c.b.a.e.a.fi;
import c.c.b.a.e.a.fm2;
import c.c.b.a.e.a.hi;
import c.c.b.a.e.a.ho2;
import c.c.b.a.e.a.jl2;
import c.c.b.a.e.a.l5;
import c.c.b.a.e.a.nb;
import c.c.b.a.e.a.q2;
import c.c.b.a.e.a.th;
import c.c.b.a.e.a.tk2;
import c.c.b.a.e.a.tl2;
import c.c.b.a.e.a.wk2;
import c.c.b.a.e.a.xk2;
import c.c.b.a.e.a.xl2;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import photo.music.video.move.photo.maker.callerid.export.ExportHolder;
import app.video.export.FrameUtils;
import app.video.export.SimpleVideoCreationTask;
import app.video.export.VideoCreationTask;
import app.video.model.MediaInput;
import photo.music.video.move.photo.maker.callerid.project.ProjectFactory;
import app.callerid.listeners.ProcessingScreen;
import app.callerid.listeners.ProcessingScreenAlt;
import app.callerid.listeners.SaveActivityAdCallback;
import app.callerid.listeners.SaveBannerCallback;
import app.callerid.listeners.SaveLoadCallback;
import app.callerid.listeners.SaveNativeAdListener;

import java.io.File;
import java.text.NumberFormat;

import photo.music.video.move.photo.maker.callerid.R;

/**
 * The c_2 callbacks reach this activity only after onCreate stores it in the object held by
 * rewardedVideoAd.
 */
public class Caller_Activity_Save extends AppCompatActivity implements c_2 {

    /**
     * Bounds of the longer video side in pixels; the resolution bar spans MAX - MIN = 480 steps,
     * and MID_RESOLUTION works out to (1080 + 600) / 2 = 840.
     */
    public static int MAX_RESOLUTION;
    public static int MIN_RESOLUTION;
    public static int MID_RESOLUTION;
    static {
        MAX_RESOLUTION = 1080;
        MIN_RESOLUTION = 600;
        MID_RESOLUTION = (MAX_RESOLUTION+MIN_RESOLUTION)/2;
    }
    /**
     * Set by startExport, or taken over from the retained instance in onCreate after a
     * configuration change.
     */
    public VideoCreationTask creationTask;
    /**
     * Set by onRewardedVideoCompleted or restored from the retained instance; this task is run
     * without the watermark bitmap.
     */
    public SimpleVideoCreationTask simpleCreationTask;
    public Button saveWithoutWatermarkButton, saveWithWatermarkButton;
    public m interstitialAd;

    public MediaInput project;
    public ProjectFactory projectFactory = ProjectFactory.getInstance(this);
    public SeekBar resolutionSeekBar, durationSeekBar;
    public TextView resolutionText, durationText;
    /**
     * Largest project side capped at MAX_RESOLUTION and rounded up to even, e.g. a 1920 x 1080
     * project gives 1080 and a 501 x 301 one gives 502; tapping txTamanhoIdeal jumps the bar to
     * it.
     */
    public float idealSize;
    /**
     * Intent extra key for the project parcel; onCreate reads it and then reloads the project by
     * id.
     */
    public static String EXTRA_PROJECT = "PROJETO";


    /**
     * Reads project.duration and project.resolution as last set by the seek bars. Touch-outside
     * finishing is turned off and the orientation is locked to NOSENSOR before the task starts.
     * Progress is shown through ProcessingScreen, and the decoded water_logo bitmap is passed to
     * execute next to the output path, with drawOverlay carrying the watermark flag.
     */
    public static void startExport(Caller_Activity_Save saveActivity , boolean drawWatermark) {

        saveActivity.setFinishOnTouchOutside(false);
        saveActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        saveActivity.creationTask = new VideoCreationTask(saveActivity, saveActivity.project);
        saveActivity.creationTask.durationMs = saveActivity.project.duration;
        saveActivity.creationTask.maxSize = saveActivity.project.resolution;
        saveActivity.creationTask.drawOverlay = drawWatermark;

        // Output is <app folder>/<project name>.mp4, so exporting the same project again targets
        // the same path; onRewardedVideoCompleted builds the same name.
        File file = new File(FrameUtils.getAppFolder(saveActivity.getResources()
                .getString(R.string.app_name)).getPath() + "/"+saveActivity.project.name+".mp4");

        saveActivity.creationTask.listener = new ProcessingScreen(saveActivity,drawWatermark);
        Bitmap logoBitmap = BitmapFactory.decodeResource(saveActivity.getResources(), R.drawable.water_logo, null);

        saveActivity.creationTask.execute(file.getPath(),logoBitmap);

    }


    /**
     * Binds each asset view of adView by id, fills it from nativeAd, and hides views whose value
     * is null. setNativeAd is called only after every view has been set.
     */
    public static void populateAdView(Caller_Activity_Save contextActivity, c.c.b.a.a.w.j nativeAd, UnifiedNativeAdView adView) {

        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.b() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.b());
        }

        if (nativeAd.c() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((AppCompatTextView) adView.getCallToActionView()).setText(nativeAd.c());
        }

        // A missing icon uses GONE and frees its space, while the other missing assets use
        // INVISIBLE and keep their place in the layout.
        if (((b5) nativeAd).c_4 == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    ((b5) nativeAd).c_4.b);
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.e() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.e());
        }

        if (nativeAd.g() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)adView.getStoreView()).setText(nativeAd.g());
        }

        if (nativeAd.f() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.f().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.a() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Registers the populated view with the native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        s videoController = nativeAd.h();

        // SaveLoadCallback is attached only when a() on the controller returns true; otherwise no
        // callback is set.
        if (videoController.a()) {
            videoController.b(
                    new SaveLoadCallback(contextActivity));
        }
    }

    public NumberFormat numberFormat;

    /**
     * A showing progress dialog is dismissed here because it belongs to the window of the activity
     * being torn down; onCreate calls showProgressDialog again on the new activity when the task
     * is still busy.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        if (creationTask != null) {
            if (creationTask.progressDialog != null && creationTask.progressDialog.isShowing()) {
                creationTask.progressDialog.dismiss();
            }


        }
        // An export without watermark in flight is kept the same way.
        if (simpleCreationTask != null && simpleCreationTask.getStatus() != AsyncTask.Status.FINISHED) {
            if (simpleCreationTask.progressDialog != null && simpleCreationTask.progressDialog.isShowing()) {
                simpleCreationTask.progressDialog.dismiss();
            }
            // Only one object can be retained, so an unfinished simple task wins; otherwise
            // creationTask is returned even when it is finished or null.
            return simpleCreationTask;
        }
        return creationTask;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.salvar_video_titulo));
        setContentView(R.layout.activity_save);
        // Passes this activity and the app_id string to ho2.g() before any of the ad objects below
        // are created.
        ho2.g().d(this, getResources().getString(R.string.app_id), null);

        String nativeAdUnitId = getString(R.string.app_native);
        o0.g(this, "context cannot be null");
        jl2 adClient = xl2.j.b;
        nb adapterCreator = new nb();
        // The loader builder gets three registrations, each in its own try: a native ad listener,
        // options with videoOptionsBuilder.a set to false, and a SaveBannerCallback. A
        // RemoteException at any step is logged, and the remaining steps still run.
        fm2 adLoaderBuilder = new tl2(adClient, this, nativeAdUnitId, adapterCreator).b(this, false);
        // Called when native ad is loaded.
        SaveNativeAdListener nativeAdListener = new SaveNativeAdListener(this);
        try {
            adLoaderBuilder.e2(new l5(nativeAdListener));
        } catch (RemoteException ex) {
            d_2.H1("Failed to add google native ad listener", ex);
        }
        t.a_2 videoOptionsBuilder = new t.a_2();
        videoOptionsBuilder.a = false;
        t videoOptions = videoOptionsBuilder.a();
        c.c.b.a.a.w.c_2.a_2 nativeAdOptionsBuilder = new c.c.b.a.a.w.c_2.a_2();
        nativeAdOptionsBuilder.e = videoOptions;
        c.c.b.a.a.w.c_2 nativeAdOptions = nativeAdOptionsBuilder.a();
        try {
            adLoaderBuilder.v3(new q2(nativeAdOptions));
        } catch (RemoteException ex) {
            d_2.H1("Failed to specify native ad options", ex);
        }
        // for error
        SaveBannerCallback adLoaderListener = new SaveBannerCallback(this);
        try {
            adLoaderBuilder.b2(new tk2(adLoaderListener));
        } catch (RemoteException ex) {
            d_2.H1("Failed to set AdListener.", ex);
        }
        c.c.b.a.a.d_2 adLoader;
        try {
            // A build failure is caught so onCreate carries on, with adLoader left null.
            adLoader = new c.c.b.a.a.d_2(this, adLoaderBuilder.m3());
        } catch (RemoteException ex) {
            d_2.D1("Failed to build AdLoader.", ex);
            adLoader = null;
        }
        // Without a loader no native ad is requested.
        if (adLoader != null)
            adLoader.a(new e.a_2().a());

        // Get the video ad and register this activity as its listener.
        rewardedVideoAd = ho2.g().b(this);
        hi rewardedAdImpl = (hi) rewardedVideoAd;
        // Registration holds the c lock of the hi instance, the same lock that loadRewardAd and
        // the watch-video button take before using its a field, so these calls do not overlap;
        // when a is null only d.b is set.
        synchronized (rewardedAdImpl.c) {
            rewardedAdImpl.d.b = this;
            if (rewardedAdImpl.a != null) {
                try {
                    rewardedAdImpl.a.W(rewardedAdImpl.d);
                } catch (RemoteException ex) {
                    d_2.L1("#007 Could not call remote method.", ex);
                }
            }
        }

        // The first load request; n0 and g0 below issue the later ones.
        loadRewardAd(); // Now load the AD
        // initialize AD
        interstitialAd = new m(this);
        interstitialAd.d(getString(R.string.app_intrestial));
        interstitialAd.b(new e.a_2().a());
        interstitialAd.c(new SaveActivityAdCallback(this));
        // Created only when no instance exists yet, so later activities reuse the one built by the
        // first.
        if(ExportHolder.instance==null)
            ExportHolder.instance = new ExportHolder(this);

        // The extra only supplies the id: the project is reloaded through projectFactory so that
        // the stored copy is edited and saved, then prepared. The intent must carry EXTRA_PROJECT,
        // since project.id is read without a null check.
        project = (MediaInput) getIntent().getParcelableExtra(Caller_Activity_Save.EXTRA_PROJECT);
        project = projectFactory.findById(project.id);
        project.prepare(this, projectFactory);

        durationSeekBar = (SeekBar) findViewById(R.id.seekTempoSave);
        // Progress 0..8000 maps to a duration of 10000 - progress ms. Progress above 4000 would go
        // under 6000 ms and is pushed back to 4000, so the length stays between 6 and 10 seconds.
        durationSeekBar.setMax(8000);
        durationText = (TextView) findViewById(R.id.txTempoSave);
        durationSeekBar.setOnSeekBarChangeListener(
                new OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The duration in ms is 10000 - progress and never below 6000.
                        if (10000 - progress < 6000) {
                            // Setting 4000 re-enters this listener, which then stores the 6000 ms
                            // minimum.
                            durationSeekBar.setProgress(4000);
                        } else {
                            // For example, progress 2500 gives 10000 - round(2500 / 8000 * 8000) =
                            // 7500 ms, shown as 7.5 followed by the salvar_tempo_segundos text.
                            project.setDuration(10000 - Math.round(((float) progress / seekBar.getMax()) * 8000));
                            durationText.setText(numberFormat.format(project.duration / 1000.0f) + " " + getResources().getString(R.string.salvar_tempo_segundos));
                        }
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Changes are written only when a drag ends; values set while dragging
                        // stay on the project object until then.
                        project.save(projectFactory);
                    }
                });

        // This must exist before the setProgress calls below, because they run the listener that
        // formats with it.
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(1);

        // A stored duration below 6000 ms is raised to the minimum before the thumb is placed.
        int duration = project.duration;
        if (duration < 6000) {
            duration = 6000;
        }

        // The bar starts at 0 and reports only changes, so stepping through 1 and 2 makes the
        // listener run for the target too, even when the target is 0 or 2, which fills
        // durationText. The passing values of 9999 and 9998 ms are overwritten by the last call.
        durationSeekBar.setProgress(1);
        durationSeekBar.setProgress(2);
        durationSeekBar.setProgress(10000 - duration);

        resolutionSeekBar = (SeekBar) findViewById(R.id.seekResolucaoSave);
        // 480 steps equal MAX_RESOLUTION - MIN_RESOLUTION, so progress maps one to one onto
        // 600..1080 before rounding to even.
        resolutionSeekBar.setMax(480);
        resolutionText = (TextView) findViewById(R.id.txResolucaoSave);
        resolutionSeekBar.setOnSeekBarChangeListener(
                new OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // For example, progress 301 gives 600 + 301 = 901, raised to 902; on a
                        // 1920 x 1080 project the label reads 902x507, since 1080 / 1920 * 902 =
                        // 507.4 rounds to 507.
                        int size = Caller_Activity_Save.MIN_RESOLUTION + Math.round(480 * ((float) progress / seekBar.getMax()));
                        if (size % 2 != 0) {
                            size++;
                        }

                        String sizeText;
                        // The computed size is the longer side, and the other side keeps the
                        // project's aspect ratio; a square project takes the else branch.
                        if (project.getWidth() > project.getHeight()) {
                            sizeText = size + "x" + Math.round(((float) project.getHeight() / project.getWidth()) * size);
                        } else {
                            sizeText = Math.round(((float) project.getWidth() / project.getHeight()) * size) + " x " + size;
                        }

                        resolutionText.setText(sizeText);
                        ((TextView) findViewById(R.id.txTamanhoIdeal)).setTextColor(FrameUtils.getColor(Caller_Activity_Save.this, size == (int) idealSize ? R.color.colorAzulPadrao : R.color.corTextoCinzaDesativado));

                        // The ideal-size label above turns colorAzulPadrao only when size equals
                        // idealSize and is greyed otherwise. The resolution is stored on the
                        // project here but saved only when the drag stops.
                        project.setResolution(size);


                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        project.save(projectFactory);
                    }
                });

        // Computed before the thumb is placed, because the listener compares each size with
        // idealSize for the highlight.
        idealSize = Math.min(Math.max(project.getHeight(), project.getWidth()), Caller_Activity_Save.MAX_RESOLUTION);
        idealSize = (idealSize % 2) != 0 ? idealSize + 1 : idealSize;

        // A stored resolution below 600 gives a negative progress, which SeekBar clamps to 0.
        int progress = project.resolution - Caller_Activity_Save.MIN_RESOLUTION;

        resolutionSeekBar.setProgress(1);
        resolutionSeekBar.setProgress(2);
        resolutionSeekBar.setProgress(progress);

        ((TextView) findViewById(R.id.txTamanhoIdeal)).setOnClickListener(
                new View.OnClickListener() {
                    // Running the listener this way stores the ideal size on the project; an
                    // idealSize below 600 lands on progress 0, that is, 600.
                    public void onClick(View v) {
                        Caller_Activity_Save.this.
                                resolutionSeekBar.setProgress((int) idealSize - Caller_Activity_Save.MIN_RESOLUTION);
                    }
                });

        saveWithoutWatermarkButton = (Button) findViewById(R.id.bt_without_save);
        saveWithoutWatermarkButton.setOnClickListener(new View.OnClickListener() {

                                 @Override
                                 public void onClick(View arg0) {
                                     // Asks first: the watermark-free export starts only from
                                     // onRewardedVideoCompleted, never from this click.
                                     AlertDialog.Builder builder = new AlertDialog.Builder(Caller_Activity_Save.this);
                                     final AlertDialog dialog = builder.create();
                                     dialog.setMessage("If you want to remove watermark on video then watch this video.");
                                     // Add the buttons
                                     DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                         public void onClick(DialogInterface dialog, int id) {
                                             // Two checks run in turn: FrameUtils.isConnected,
                                             // then whether the active network reports
                                             // NET_CAPABILITY_VALIDATED. Any exception in the
                                             // second check, including a missing network, counts
                                             // as not validated.
                                             if (FrameUtils.isConnected(Caller_Activity_Save.this)) {
                                                 Context context = Caller_Activity_Save.this;
                                                 boolean loaded = false;
                                                 boolean validated;
                                                 try {
                                                     ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                                     NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                                                     validated = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                                                 } catch (Exception ex) {
                                                     ex.printStackTrace();
                                                     validated = false;
                                                 }
                                                 if (validated) {
                                                     hi loadedCheckAd = (hi) rewardedVideoAd;
                                                     synchronized (loadedCheckAd.c) {
                                                         if (loadedCheckAd.a != null) {
                                                             try {
                                                                 loaded = loadedCheckAd.a.isLoaded();
                                                             } catch (RemoteException ex) {
                                                                 d_2.L1("#007 Could not call remote method.", ex);
                                                             }
                                                         }
                                                     }
                                                     // When the ad is not loaded yet, nothing is shown
                                                     // and no message appears; the dialog just closes.
                                                     if (loaded) {
                                                         hi shownAd = (hi) rewardedVideoAd;
                                                         synchronized (shownAd.c) {
                                                             if (shownAd.a != null) {
                                                                 try {
                                                                     shownAd.a.show();
                                                                 } catch (RemoteException ex) {
                                                                     d_2.L1("#007 Could not call remote method.", ex);
                                                                 }
                                                             }
                                                         }
                                                     }
                                                 } else {
                                                     FrameUtils.showToast(Caller_Activity_Save.this, "No Internet Available.");
                                                 }
                                             } else {
                                                 FrameUtils.showToast(Caller_Activity_Save.this, "Please connect to wifi or mobile data and try again.");
                                             }

                                             // Every outcome of the positive button ends by
                                             // dismissing the dialog.
                                             dialog.dismiss();
                                         }
                                     };
                                     dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Watch Video", clickListener);

                                     DialogInterface.OnClickListener clickListener1 = new DialogInterface.OnClickListener() {
                                         public void onClick(DialogInterface dialog, int id) {
                                             dialog.dismiss();
                                         }
                                     };

                                     dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", clickListener1);

                                     dialog.show();
                                 }
                             }

        );
        saveWithWatermarkButton = (Button) findViewById(R.id.bt_with_save);
        saveWithWatermarkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Exports straight away with the watermark; no ad is involved.
                startExport(Caller_Activity_Save.this,true);
            }
        });

        // Touching outside may close the activity unless a retained busy task turns this off
        // below.
        setFinishOnTouchOutside(true);

        // Restores a task handed over by onRetainCustomNonConfigurationInstance. Its context is
        // pointed at this activity because the old one is gone, and the progress dialog is shown
        // again while the task is busy.
        Object lastInstance = getLastCustomNonConfigurationInstance();
        VideoCreationTask retainedTask = lastInstance instanceof VideoCreationTask
                ? (VideoCreationTask) lastInstance : null;
        if (retainedTask != null) {
            creationTask = retainedTask;
            retainedTask.context = this;
            // The task finishes through its listener's activity, so that is the new one too.
            retainedTask.listener = new ProcessingScreen(this, retainedTask.drawOverlay);

            if (retainedTask.isBusy) {
                setFinishOnTouchOutside(false);

                creationTask.showProgressDialog();
            }
        }



        // At most one of the two casts matches, because only one object is retained.
        Object lastInstanceSimple = getLastCustomNonConfigurationInstance();
        SimpleVideoCreationTask retainedSimpleTask = lastInstanceSimple instanceof SimpleVideoCreationTask
                ? (SimpleVideoCreationTask) lastInstanceSimple : null;
        if (retainedSimpleTask!=null){
            simpleCreationTask = retainedSimpleTask;
            retainedSimpleTask.context = this;
            // Rebuilt with false, matching the listener that onRewardedVideoCompleted creates.
            retainedSimpleTask.listener = new ProcessingScreenAlt(this, false);
            if (retainedSimpleTask.isBusy){
                setFinishOnTouchOutside(false);
                simpleCreationTask.showProgressDialog();
            }
        }
    }

    /**
     * D, z0, y0, r0 and t0 are c_2 callbacks left empty; only onRewardedVideoCompleted, n0 and g0
     * act.
     */
    @Override
    public void D() {
    }

    @Override
    public void z0(ai rewardItem) {
    }

    @Override
    public void y0() {
    }

    @Override
    public void r0() {
    }

    /**
     * Runs the export without the watermark once the rewarded video ends. It uses the same
     * locking, duration, resolution and output path as startExport, but with
     * SimpleVideoCreationTask, no drawOverlay flag and no logo bitmap.
     */
    @Override
    public void onRewardedVideoCompleted() {


        setFinishOnTouchOutside(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);


        simpleCreationTask=new SimpleVideoCreationTask(this,project);
        simpleCreationTask.durationMs = project.duration;
        simpleCreationTask.maxSize = project.resolution;

        File file = new File(FrameUtils.getAppFolder(getResources()
               .getString(R.string.app_name)).getPath() + "/"+project.name+".mp4");

        simpleCreationTask.listener = new ProcessingScreenAlt(this,false);

        simpleCreationTask.execute(file.getPath());

    }

    /**
     * Builds a default request and, under the c lock, sends it with the app_reward ad unit id
     * through the a field. If a is null, the call does nothing and no retry is scheduled here.
     */
    public final void loadRewardAd() {
        c.c.b.a.a.e0.b_2 videoAd = rewardedVideoAd;
        String adUnitId = getString(R.string.app_reward);
        e request = new e.a_2().a();
        hi videoAdImpl = (hi) videoAd;
        eo2 requestParcel = request.a;
        synchronized (videoAdImpl.c) {
            if (videoAdImpl.a != null) {
                try {
                    th remoteAd = videoAdImpl.a;
                    wk2 adRequest = xk2.a(videoAdImpl.b, requestParcel);
                    remoteAd.C5(new fi(adRequest, adUnitId));
                } catch (RemoteException ex) {
                    d_2.L1("#007 Could not call remote method.", ex);
                }
            }
        }
    }

    @Override
    public void t0() {
    }

    @Override
    public void n0() {
        // Asks for the next reward ad after this callback.
        loadRewardAd();

    }

    // Reward AD
    public c.c.b.a.a.e0.b_2 rewardedVideoAd;

    @Override
    public void g0(int errorCode) {
        // Any errorCode leads to a fresh loadRewardAd call; the code itself is not inspected.
        loadRewardAd();
    }

}
