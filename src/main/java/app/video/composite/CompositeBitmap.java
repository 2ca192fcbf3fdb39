package app.video.composite;

import android.graphics.Bitmap;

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
    public final CopyOnWriteArrayList<Overlay> strokes = new CopyOnWriteArrayList<>();

    public CompositeBitmap(Bitmap base) {
        this.base = base;
        strokes.addAll(StrokeFactory.create(base));
    }

    public void addOverlay(Overlay overlay) {
        overlays.add(overlay);
        strokes.add(overlay);
    }

    public void clearSelection() {
        for (Overlay overlay : overlays) {
            overlay.selected = false;
        }
    }

    public void setBase(Bitmap base) {
        this.base = base;
    }

    public Bitmap flatten(Bitmap.Config config) {
        throw new UnsupportedOperationException("TODO issue 4");
    }
}
