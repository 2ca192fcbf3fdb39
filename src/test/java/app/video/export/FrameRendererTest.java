package app.video.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.drawing.points.Overlay;
import app.video.composite.CompositeBitmap;

@RunWith(RobolectricTestRunner.class)
public class FrameRendererTest {
    private final FrameRenderer renderer = FrameRenderer.getInstance();

    /** A 100x60 picture whose red tells x and green tells y, with an arrow (30,30)->(50,30) and a pin at (70,50). */
    private static CompositeBitmap composite() {
        Bitmap base = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 100; x++) {
                // Red is 2x (0..198) and green is 4y (0..236). Both stay within 255, so every
                // pixel is distinct and shows where it came from.
                base.setPixel(x, y, Color.rgb(2 * x, 4 * y, 0));
            }
        }
        CompositeBitmap composite = new CompositeBitmap(base);
        composite.addOverlay(new Overlay(30, 30, 50, 30));
        composite.addOverlay(new Overlay(70, 50, false));
        return composite;
    }

    @Test
    public void renderFrameMovesAlongTheArrowAndKeepsAnchorsAndPinsStill() {
        CompositeBitmap composite = composite();
        Bitmap base = composite.base;
        // Half way through the loop the arrow's start shows what lay 10 px behind it.
        Bitmap half = renderer.renderFrame(composite, 2000, 30, 1000, Bitmap.Config.ARGB_8888);
        assertEquals(base.getPixel(20, 30), half.getPixel(30, 30));
        Bitmap end = renderer.renderFrame(composite, 2000, 30, 2000, Bitmap.Config.ARGB_8888);
        assertEquals(base.getPixel(10, 30), end.getPixel(30, 30));
        // Pixels near the arrow drift the same way; anchors and the pin hold still.
        assertTrue(Color.red(end.getPixel(35, 30)) < Color.red(base.getPixel(35, 30)));
        // The four corners are anchors and (70,50) is the pin. None of them may change.
        for (int[] p : new int[][]{{0, 0}, {99, 0}, {0, 59}, {99, 59}, {70, 50}}) {
            assertEquals(base.getPixel(p[0], p[1]), end.getPixel(p[0], p[1]));
        }
        // The still layer keeps only what moves under half a pixel.
        Bitmap still = composite.flatten(Bitmap.Config.ARGB_8888);
        assertEquals(base.getPixel(70, 50), still.getPixel(70, 50));
        assertEquals(base.getPixel(0, 0), still.getPixel(0, 0));
        // (30,30) moves, so the still layer is fully transparent there.
        assertEquals(0, still.getPixel(30, 30));
    }

    @Test
    public void secondPassHidesTheLoopSeam() {
        int d = 6000;
        // Pass A jumps from t=d back to 0: there pass B (half a loop ahead) covers it fully...
        assertEquals(0, renderer.getAlpha(d, 0));
        // With d=6000, pass B at t=0 sits at 3000, half a loop ahead, and is fully opaque.
        assertEquals(255, renderer.getAlpha(d, (d / 2f + 0) % d));
        // ...and where pass B wraps, it is fully transparent.
        assertEquals(0, renderer.getAlpha(d, (d / 2f + d / 2f) % d));
        // A quarter loop (1500) expects 128, so the midpoint value of 127.5 must round up.
        assertEquals(128, renderer.getAlpha(d, d / 4f));
    }
}
