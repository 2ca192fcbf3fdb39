package app.video.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * Helpers shared by the editor, the save screen and the export tasks.
 */
public final class FrameUtils {

    private FrameUtils() {
    }

    /**
     * The folder the videos are written to and the creations screen lists: Movies/appName.
     */
    public static File getAppFolder(String appName) {
        // mkdirs does nothing when the folder exists, so every call can go through here.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), appName);
        folder.mkdirs();
        return folder;
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Null when no network is active, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Adds a written video to the media library.
     */
    public static void scanMedia(Context context, File file) {
        // The type is given explicitly; with a null callback there is no notice when the scan
        // ends.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
    }

    /**
     * A drawable resource, tinted with color unless color is -1 (keep its own colours).
     */
    public static Drawable loadIcon(Context context, int drawableRes, int color) {
        // mutate so tinting this drawable does not change the shared state of other drawables from
        // the same resource.
        Drawable icon = ContextCompat.getDrawable(context, drawableRes).mutate();
        // As a colour int -1 is opaque white (0xFFFFFFFF), so white cannot be passed as a tint.
        if (color != -1) {
            icon.setTint(color);
        }
        return icon;
    }

    /**
     * The picture the renderer moves: the background in the given config. The mask is not part of
     * it; composeTop freezes the masked part over every frame.
     */
    public static Bitmap composeBase(Bitmap background, Bitmap videoLayer, Bitmap.Config config) {
        // A mutable copy, so drawing on the result leaves background untouched.
        return background.copy(config, true);
    }

    /**
     * The masked (frozen) part: background pixels where the mask is painted, transparent elsewhere
     * and everywhere when there is no mask.
     */
    public static Bitmap composeTop(Bitmap background, Bitmap videoLayer, Bitmap.Config config) {
        // A new bitmap starts fully transparent, which is the no-mask result.
        Bitmap top = Bitmap.createBitmap(background.getWidth(), background.getHeight(), config);
        if (videoLayer != null) {
            Canvas canvas = new Canvas(top);
            Rect bounds = new Rect(0, 0, top.getWidth(), top.getHeight());
            // The mask is stretched to the background size, so a mask of another size still lines
            // up.
            canvas.drawBitmap(videoLayer, null, bounds, null);
            Paint paint = new Paint();
            // SRC_IN keeps background pixels only where the mask has alpha, scaled by it: a
            // half-transparent mask stroke gives half-transparent photo pixels.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(background, null, bounds, paint);
        }
        return top;
    }
}
