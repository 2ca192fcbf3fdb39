/*
 * Shows a start screen whose buttons open the gallery picker, the saved-creations screen, the
 * app's store page and a policy screen, and sets up a native ad loader and an interstitial while
 * it is built. On API 23 and later the gallery and creation buttons act only when both storage
 * permissions are already held. Otherwise checkStoragePermission starts a system request that ends
 * in onRequestPermissionsResult, which returns quietly on success or shows a rationale dialog or a
 * toast, so the user has to tap again. A picked image returns to onActivityResult under request
 * code 2 and is forwarded as the data URI of a Caller_Activity_Main intent.
 */
package photo.music.video.move.photo.maker.callerid.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import c.c.b.a.a.a0.b.o0;
import c.c.b.a.a.d_2;
import c.c.b.a.a.e;
import c.c.b.a.a.m;
import c.c.b.a.a.s;
import c.c.b.a.a.t;
import c.c.b.a.a.w.c_2;
import c.c.b.a.a.w.j;
import c.c.b.a.e.a.b5;
import c.c.b.a.e.a.fm2;
import c.c.b.a.e.a.ho2;
import c.c.b.a.e.a.jl2;
import c.c.b.a.e.a.l5;
import c.c.b.a.e.a.nb;
import c.c.b.a.e.a.q2;
import c.c.b.a.e.a.tk2;
import c.c.b.a.e.a.tl2;
import c.c.b.a.e.a.xl2;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.callerid.listeners.SelectAdCallback;
import app.callerid.listeners.SelectBannerCallback;
import app.callerid.listeners.SelectLoadCallback;
import app.callerid.listeners.SelectNativeAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.music.video.move.photo.maker.callerid.R;

public class Caller_Activity_Select extends Activity {

    public Activity act = this;
    public ImageView GalleryBtn;
    public ImageView rateButton;
    public ImageView privacyButton;
    public ImageView myCreationButton;
    /**
     * Last URI returned by the gallery picker under request code 2; null until a pick succeeds.
     */
    public Uri selectedImageUri;
    /**
     * Created and requested in onCreate; openCreation reads it, so the buttons that reach
     * openCreation depend on onCreate having finished.
     */
    public c.c.b.a.a.m interstitialAd;
    /**
     * Order matters here: the content view is set before any findViewById call, and the native
     * loader gets its listener, options and ad listener before m3 builds it.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        d_2 build;
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select);
        // ho2.g().d receives this activity and the app_id string first, ahead of every ad object
        // built below.
        ho2.g().d(this, getResources().getString(R.string.app_id), null);

        String nativeAdUnitId = getString(R.string.app_native);
        o0.g(this, "context cannot be null");
        jl2 clientFactory = xl2.j.b;
        nb adapterCreator = new nb();
        // The tl2 object is built from the client factory, this context, the native unit id and
        // the adapter creator, and the result of its b call is cast to fm2; that fm2 collects the
        // registrations below before m3 is called.
        fm2 loaderBuilder = (fm2) new tl2(clientFactory, this, nativeAdUnitId, adapterCreator).b(this, false);
        SelectNativeAdListener nativeAdLoadedListener = new SelectNativeAdListener(this);
        // Each registration step catches RemoteException on its own and logs it through H1, so a
        // failed step does not stop the remaining setup.
        try {
            loaderBuilder.e2(new l5(nativeAdLoadedListener));
        } catch (RemoteException ex) {
            c.c.b.a.b.l.d_2.H1("Failed to add google native ad listener", ex);
        }
        t.a_2 videoOptionsBuilder = new t.a_2();
        // Field a of the video options builder is set to false before a() builds the options,
        // which then go into field e of the native options builder.
        videoOptionsBuilder.a = false;
        c.c.b.a.a.t build2 = videoOptionsBuilder.a();
        c_2.a_2 builder2 = new c_2.a_2();
        builder2.e = build2;
        c_2 nativeAdOptions = builder2.a();
        try {
            loaderBuilder.v3(new q2(nativeAdOptions));
        } catch (RemoteException ex) {
            c.c.b.a.b.l.d_2.H1("Failed to specify native ad options", ex);
        }
        SelectBannerCallback nativeAdListener = new SelectBannerCallback(this);
        try {
            loaderBuilder.b2(new tk2(nativeAdListener));
        } catch (RemoteException ex) {
            c.c.b.a.b.l.d_2.H1("Failed to set AdListener.", ex);
        }
        // If building fails, build is left null and no native ad is requested.
        try {
            build = new d_2(this, loaderBuilder.m3());
        } catch (RemoteException ex) {
            c.c.b.a.b.l.d_2.D1("Failed to build AdLoader.", ex);
            build = null;
        }
        // The native loader gets this request; the interstitial below builds its own separate
        // request rather than reusing it.
        e build_builder = new e.a_2().a();
        if (build != null)
            build.a(build_builder);
        // The interstitial receives its unit id through d, a request through b and
        // SelectAdCallback through c, all before any button listener is attached.
        interstitialAd = new c.c.b.a.a.m(this);
        interstitialAd.d(getString(R.string.app_intrestial));
        interstitialAd.b(new e.a_2().a());
        interstitialAd.c(new SelectAdCallback(this));
        GalleryBtn = (ImageView) findViewById(R.id.gallery);
        myCreationButton = (ImageView) findViewById(R.id.mycreation);
        GalleryBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // On API 23 and later the click is dropped when a permission is missing, because
                // checkStoragePermission only starts an asynchronous request. After granting, the
                // user must tap again. Older versions grant permissions at install time, so the
                // picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Caller_Activity_Select.this.checkStoragePermission()) {
                        openGallery(Caller_Activity_Select.this);
                    }
                    return;
                }
                openGallery(Caller_Activity_Select.this);
            }
        });
        myCreationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the same permission gate as the gallery button, but leads to openCreation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Caller_Activity_Select.this.checkStoragePermission()) {
                        openCreation(Caller_Activity_Select.this);
                    }
                    return;
                }
                openCreation(Caller_Activity_Select.this);
            }
        });
        rateButton = (ImageView) findViewById(R.id.btnRate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Builds a market: URI from this app's package name. If no activity handles
                    // it, ActivityNotFoundException is caught and a toast is shown instead.
                    Caller_Activity_Select.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Caller_Activity_Select.this.getPackageName())));
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(Caller_Activity_Select.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        privacyButton = (ImageView) findViewById(R.id.btnPrivacy);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Caller_Activity_Select.this.startActivity(new Intent(Caller_Activity_Select.this, Caller_Activity_Policy.class));
            }
        });
    }

    /**
     * The creation screen is started first. f() is called on the interstitial only when a()
     * returns true, so the screen opens whatever a() returns.
     */
    public static void openCreation(Caller_Activity_Select act2) {
        act2.startActivity(new Intent(act2, Caller_Activity_Creation.class));
        if (act2.interstitialAd.a()) {
            act2.interstitialAd.f();
        }
    }

    /**
     * Request code 2 is the code onActivityResult matches to forward the chosen image. The data
     * URI set later replaces the internal content URI passed to the constructor.
     */
    public static void openGallery(Caller_Activity_Select act2) {
        Intent lIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        lIntent.setType("image/*");
        lIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        act2.startActivityForResult(lIntent, 2);
    }

    /**
     * Binds each asset to its subview. A null text asset hides its view with INVISIBLE, which
     * keeps the layout space; a null icon uses GONE, which frees it. The view must be found
     * and registered before setNativeAd.
     */
    public static void populateNativeAdView(Caller_Activity_Select act2, j nativeAd, UnifiedNativeAdView adView) {
        // Every asset view is registered on adView before any content is set, because the getters
        // used below return these registered views.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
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
        // The icon is read from field c_4 after casting to b5, so nativeAd must be a b5 at runtime
        // or the cast throws ClassCastException.
        if (((b5) nativeAd).c_4 == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(((b5) nativeAd).c_4.b);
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
            ((TextView) adView.getStoreView()).setText(nativeAd.g());
        }
        if (nativeAd.f() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.f().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.a() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
        // The object from h() is read only after setNativeAd. SelectLoadCallback is attached
        // through b only when its a() returns true.
        s vc = nativeAd.h();
        if (vc.a()) {
            vc.b(new SelectLoadCallback(act2));
        }
    }

    /**
     * Missing entries default to granted before the actual results overwrite them. An empty
     * result array means the request was cancelled and is ignored. Camera is seeded but never
     * checked.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 102, the code checkStoragePermission uses, is handled; any other code does
        // nothing.
        if (requestCode == 102) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            perms.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            perms.put("android.permission.CAMERA", PackageManager.PERMISSION_GRANTED);
            if (grantResults.length > 0) {
                // Each returned result overwrites its seeded default. For example, if only READ
                // was requested and denied, WRITE keeps its seeded GRANTED and READ becomes
                // DENIED, so the check below fails.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // When both storage entries are granted the method just returns; the click that
                // started the request is not replayed.
                if (perms.get("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && perms.get("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // WRITE is checked through ActivityCompat, while READ uses the Activity method,
                // which exists only from API 23. If neither check asks for a rationale, for
                // instance after the user chose not to be asked again, only a toast pointing to
                // settings appears.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE") || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE") : false)) {
                    new AlertDialog.Builder(this).setMessage("Storage Permission required for this app").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Each listener handles both buttons, so OK asks again and Cancel
                            // closes the screen.
                            if (which != DialogInterface.BUTTON_NEGATIVE) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // If permissions are still missing, checkStoragePermission
                                    // raises a new request, so this method runs again with the new
                                    // answers.
                                    Caller_Activity_Select.this.checkStoragePermission();
                                }
                            } else {
                                System.gc();
                                Caller_Activity_Select.this.finish();
                            }
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which != DialogInterface.BUTTON_NEGATIVE) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    Caller_Activity_Select.this.checkStoragePermission();
                                }
                            } else {
                                System.gc();
                                Caller_Activity_Select.this.finish();
                            }
                        }
                    }).create().show();
                } else {
                    Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Requests only the storage permissions not yet granted. It returns true
     * only when both are already held; otherwise it starts an asynchronous request and returns
     * false.
     */
    public boolean checkStoragePermission() {
        int WRITE_EXTERNAL_PERM = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int READ_EXTERNAL_PERM = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        List<String> permissions = new ArrayList<>();
        if (WRITE_EXTERNAL_PERM != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (READ_EXTERNAL_PERM != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (permissions.isEmpty()) {
            return true;
        }
        // Code 102 ties this request to onRequestPermissionsResult. For example, with WRITE held
        // and READ missing, the array holds READ alone.
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 102);
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Code 1 finishes this screen and then opens the main screen with no data. Code 2 passes
        // the picked image's URI as intent data and keeps this screen on the back stack.
        if (requestCode == 1) {
            finish();
            startActivity(new Intent(this, Caller_Activity_Main.class));
        } else if (requestCode == 2) {
            selectedImageUri = data.getData();
            Intent intent = new Intent(this, Caller_Activity_Main.class);
            intent.setData(selectedImageUri);
            startActivity(intent);
        }
    }

    /**
     * Back opens Caller_Activity_Back and then finishes this screen, and super.onBackPressed is
     * never called.
     */
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Caller_Activity_Back.class));
        finish();
    }
}
