package app.video.overlay;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.drawing.points.Overlay;

/**
 * Makes the fixed flow samples of a picture: zero-length anchors at its four corners, so the frame
 * edge stays put.
 */
public final class StrokeFactory {

    private StrokeFactory() {
    }

    public static List<Overlay> create(Bitmap base) {
        // The last pixel index, so a 100 px wide bitmap puts the right anchors at x 99.
        float right = base.getWidth() - 1;
        float bottom = base.getHeight() - 1;
        List<Overlay> anchors = new ArrayList<>(4);
        anchors.add(new Overlay(0, 0, false));
        anchors.add(new Overlay(right, 0, false));
        anchors.add(new Overlay(0, bottom, false));
        anchors.add(new Overlay(right, bottom, false));
        return anchors;
    }
}
