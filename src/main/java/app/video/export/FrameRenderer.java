package app.video.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

import app.drawing.points.Overlay;
import app.video.composite.CompositeBitmap;

/**
 * Renders the frames of the animated loop from a composite, and keeps the editor preview's loop
 * length and position.
 */
public class FrameRenderer {
    private static final FrameRenderer INSTANCE = new FrameRenderer();

    /**
     * Both fields are written and read from the UI thread and the preview timer thread.
     */
    private volatile int delay = 10_000;
    private volatile int position;

    public static FrameRenderer getInstance() {
        return INSTANCE;
    }

    /**
     * The base warped along the composite's flow, each pixel displaced by flow x t / durationMs
     * (sampled backwards, bilinear, clamped to the bitmap). fps is not needed: t says the time.
     */
    public Bitmap renderFrame(CompositeBitmap composite, int durationMs, int fps, float t, Bitmap.Config config) {
        Bitmap base = composite.base;
        int w = base.getWidth(), h = base.getHeight();
        float[] flow = composite.getFlow();
        int[] src = new int[w * h];
        int[] out = new int[w * h];
        base.getPixels(src, 0, w, 0, 0, w, h);
        // The elapsed share of the loop: t = 2 500 in a 10 000 ms loop moves each pixel by 0.25 of
        // its flow.
        float k = t / durationMs;
        for (int y = 0, i = 0; y < h; y++) {
            for (int x = 0; x < w; x++, i++) {
                // Sampled backwards, so every output pixel gets a colour and no holes appear; the
                // clamp makes edge pixels repeat the border.
                float sx = Math.min(Math.max(x - flow[2 * i] * k, 0), w - 1);
                float sy = Math.min(Math.max(y - flow[2 * i + 1] * k, 0), h - 1);
                int x0 = (int) sx, y0 = (int) sy;
                // Clamped so the right and bottom taps stay inside; there ax or ay is 0 anyway.
                int x1 = Math.min(x0 + 1, w - 1), y1 = Math.min(y0 + 1, h - 1);
                float ax = sx - x0, ay = sy - y0;
                int c00 = src[y0 * w + x0], c10 = src[y0 * w + x1], c01 = src[y1 * w + x0], c11 = src[y1 * w + x1];
                int color = 0;
                // Each 8-bit channel, alpha included, is blended on its own; +0.5 rounds, so 100
                // and 201 at ax 0.5 give 151.
                for (int shift = 0; shift < 32; shift += 8) {
                    float top = ((c00 >>> shift) & 255) * (1 - ax) + ((c10 >>> shift) & 255) * ax;
                    float bottom = ((c01 >>> shift) & 255) * (1 - ax) + ((c11 >>> shift) & 255) * ax;
                    color |= ((int) (top + (bottom - top) * ay + 0.5f)) << shift;
                }
                out[i] = color;
            }
        }
        Bitmap frame = Bitmap.createBitmap(w, h, config);
        frame.setPixels(out, 0, w, 0, 0, w, h);
        return frame;
    }

    public int getAlpha(int durationMs, float t) {
        // A triangle over the loop: 0 at t = 0 and t = durationMs, 255 at the half; t = 2 500 of
        // 10 000 gives 128.
        return Math.round(255 * (1 - Math.abs(2 * t / durationMs - 1)));
    }

    public void setDelay(int delayMs) {
        delay = delayMs;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The flow is rebuilt from the strokes left on the next frame; the preview resumes at position.
     */
    public void removeOverlays(int position, List<Overlay> overlays) {
        setPosition(position);
    }

    /**
     * The preview frame at the position in a loop of the delay: pass A, then pass B half a loop
     * ahead drawn over it with getAlpha, as the export draws them.
     */
    public Bitmap previewFrame(CompositeBitmap composite) {
        int d = delay;
        float t = position % d;
        // B runs half a loop ahead: at t = 0 it is at full alpha and hides A's wrap, and it fades
        // to 0 at its own wrap. t = 1 000 of 10 000 gives tb 6 000 and alpha 204.
        float tb = (d / 2f + t) % d;
        Bitmap frame = renderFrame(composite, d, 30, t, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(getAlpha(d, tb));
        new Canvas(frame).drawBitmap(renderFrame(composite, d, 30, tb, Bitmap.Config.ARGB_8888), 0, 0, paint);
        return frame;
    }
}
