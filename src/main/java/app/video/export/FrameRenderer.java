package app.video.export;

import android.graphics.Bitmap;

import java.util.List;

import app.drawing.points.Overlay;
import app.video.composite.CompositeBitmap;

/**
 * Renders the frames of the animated loop from a composite.
 */
public class FrameRenderer {
    private static final FrameRenderer INSTANCE = new FrameRenderer();

    public static FrameRenderer getInstance() {
        return INSTANCE;
    }

    public Bitmap renderFrame(CompositeBitmap composite, int durationMs, int fps, float t, Bitmap.Config config) {
        throw new UnsupportedOperationException("TODO issue 4");
    }

    public int getAlpha(int durationMs, float t) {
        return Math.round(255 * (1 - Math.abs(2 * t / durationMs - 1)));
    }

    public void setDelay(int delayMs) {
    }

    public void setPosition(int position) {
    }

    public void removeOverlays(int position, List<Overlay> overlays) {
    }
}
