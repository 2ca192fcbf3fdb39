package app.video.export;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.drawing.points.Overlay;
import app.video.composite.CompositeBitmap;

/**
 * What the editor is working on: the picked image, its composite, the preview loop length and the
 * preview timer.
 */
public class EditorState {
    /**
     * Set by the editor's loader when a photo decodes; the editor reads it back on the UI thread.
     */
    public static EditorState current;

    public Bitmap image;
    public CompositeBitmap composite;
    /**
     * Loop length in ms; startPreview maps 10 000 to slider 0 and 2 000 to its maximum.
     */
    public int delayMs = 10_000;
    public Timer timer;

    public EditorState(Bitmap image) {
        this.image = image;
        this.composite = new CompositeBitmap(image);
    }

    public List<Overlay> getSelected() {
        // A new list on each call, so callers may keep or change it.
        List<Overlay> selected = new ArrayList<>();
        for (Overlay overlay : composite.overlays) {
            if (overlay.selected) {
                selected.add(overlay);
            }
        }
        return selected;
    }
}
