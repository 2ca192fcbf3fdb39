package app.video.composite;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import app.drawing.points.Overlay;
import app.video.overlay.StrokeFactory;

/**
 * The edited picture: its base bitmap, the user's motion points (overlays) and the flow samples
 * (strokes) that the renderer interpolates.
 */
public class CompositeBitmap {
    public Bitmap base;
    public final CopyOnWriteArrayList<Overlay> overlays = new CopyOnWriteArrayList<>();
    /**
     * strokes holds the four corner anchors plus every added overlay; overlays holds only the
     * user's points. Copy-on-write lists let the preview timer iterate them while the UI thread
     * adds.
     */
    public final CopyOnWriteArrayList<Overlay> strokes = new CopyOnWriteArrayList<>();
    /** The selected area, in base pixels, that the editor draws until the selection is cleared. */
    public RectF selection;
    private float[] flow;
    private float[] flowKey;

    public CompositeBitmap(Bitmap base) {
        this.base = base;
        // Every composite starts with the corner anchors, so the corners get zero flow.
        strokes.addAll(StrokeFactory.create(base));
    }

    public void addOverlay(Overlay overlay) {
        overlays.add(overlay);
        // Added to both lists: overlays for drawing and selection, strokes for the flow.
        strokes.add(overlay);
    }

    /**
     * Drops the selected area; the overlays keep their own selected flags.
     */
    public void clearSelection() {
        selection = null;
    }

    /**
     * The flow key includes the size, so a base of another size rebuilds the flow on the next
     * getFlow.
     */
    public void setBase(Bitmap base) {
        this.base = base;
    }

    /**
     * The still layer: base pixels that the flow moves under half a pixel over the whole loop,
     * transparent elsewhere.
     */
    public Bitmap flatten(Bitmap.Config config) {
        int w = base.getWidth(), h = base.getHeight();
        float[] f = getFlow();
        int[] pixels = new int[w * h];
        base.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // 0.25 is half a pixel squared: a flow of (0.3, 0.4) has length 0.5 and is cleared,
            // while (0.3, 0.3) gives 0.18 and stays.
            if (f[2 * i] * f[2 * i] + f[2 * i + 1] * f[2 * i + 1] >= 0.25f) {
                pixels[i] = 0;
            }
        }
        Bitmap still = Bitmap.createBitmap(w, h, config);
        still.setPixels(pixels, 0, w, 0, 0, w, h);
        return still;
    }

    /**
     * The flow of every base pixel over the whole loop, as x, y pairs: the strokes' vectors (end -
     * start) weighted by inverse squared distance to their starts. Kept until the strokes or the
     * base size change.
     */
    public synchronized float[] getFlow() {
        // Synchronized so flow and flowKey are replaced as a pair and concurrent callers wait for
        // one rebuild, which costs pixels x samples.
        int w = base.getWidth(), h = base.getHeight();
        Overlay[] samples = strokes.toArray(new Overlay[0]);
        // Key layout is width, height, then startX, startY, dx, dy per sample; any moved, added or
        // removed stroke, or a new size, fails the equals check below.
        float[] key = new float[2 + 4 * samples.length];
        key[0] = w;
        key[1] = h;
        for (int i = 0; i < samples.length; i++) {
            key[2 + 4 * i] = samples[i].startX;
            key[3 + 4 * i] = samples[i].startY;
            key[4 + 4 * i] = samples[i].endX - samples[i].startX;
            key[5 + 4 * i] = samples[i].endY - samples[i].startY;
        }
        if (flow != null && Arrays.equals(key, flowKey)) {
            return flow;
        }
        float[] f = new float[2 * w * h];
        for (int y = 0, p = 0; y < h; y++) {
            for (int x = 0; x < w; x++, p += 2) {
                double sum = 0, fx = 0, fy = 0;
                for (int k = 2; k < key.length; k += 4) {
                    double dx = x - key[k], dy = y - key[k + 1], d2 = dx * dx + dy * dy;
                    // A pixel exactly on a stroke start takes that stroke's vector as is, which
                    // avoids the 1/0 weight.
                    if (d2 == 0) {
                        sum = 1;
                        fx = key[k + 2];
                        fy = key[k + 3];
                        break;
                    }
                    // Example: 1 px from a (10, 0) stroke and 3 px from a zero anchor gives
                    // weights 1 and 1/9, so flow x = 10 / (10/9) = 9.
                    double weight = 1 / d2;
                    sum += weight;
                    fx += key[k + 2] * weight;
                    fy += key[k + 3] * weight;
                }
                // sum stays 0 only with no samples; those pixels keep zero flow.
                if (sum > 0) {
                    f[p] = (float) (fx / sum);
                    f[p + 1] = (float) (fy / sum);
                }
            }
        }
        flowKey = key;
        flow = f;
        return f;
    }
}
