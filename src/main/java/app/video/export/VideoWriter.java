package app.video.export;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * Writes frames into an MP4 file.
 */
public class VideoWriter {

    public VideoWriter(File file, int width, int height, int fps, int durationMs) throws IOException {
        throw new UnsupportedOperationException("TODO issue 5");
    }

    public void addFrame(Bitmap frame) throws IOException {
    }

    public void finish() throws IOException {
    }
}
