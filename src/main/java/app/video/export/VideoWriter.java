package app.video.export;

import android.graphics.Bitmap;

import org.jcodec.api.SequenceEncoder;

import java.io.File;
import java.io.IOException;

/**
 * Writes frames into an MP4 file (H.264 through jcodec), at a fixed frame rate.
 */
public class VideoWriter {
    private final SequenceEncoder encoder;
    private final org.jcodec.common.model.Picture picture;
    private final int[] pixels;

    /**
     * durationMs is not needed by the encoder: the length follows from the frames added.
     */
    public VideoWriter(File file, int width, int height, int fps, int durationMs) throws IOException {
        encoder = SequenceEncoder.createSequenceEncoder(file, fps);
        // An RGB picture: one plane, three bytes per pixel.
        picture = org.jcodec.common.model.Picture.create(width, height, org.jcodec.common.model.ColorSpace.RGB);
        pixels = new int[width * height];
    }

    /**
     * Encodes one frame; it must have the writer's size.
     */
    public void addFrame(Bitmap frame) throws IOException {
        // The pixel buffer is reused for every frame; a frame smaller than the writer makes
        // getPixels throw.
        frame.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        byte[] rgb = picture.getPlaneData(0);
        for (int i = 0, j = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The plane holds signed bytes offset by 128: channel 0 is stored as -128, 255 as 127.
            // Alpha is dropped.
            rgb[j++] = (byte) (((p >> 16) & 0xff) - 128);
            rgb[j++] = (byte) (((p >> 8) & 0xff) - 128);
            rgb[j++] = (byte) ((p & 0xff) - 128);
        }
        encoder.encodeNativeFrame(picture);
    }

    public void finish() throws IOException {
        // Must follow the last addFrame; the MP4 is completed only here.
        encoder.finish();
    }
}
