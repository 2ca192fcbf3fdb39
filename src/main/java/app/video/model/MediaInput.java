/*
 * A project stored as a folder per id, holding the photo and an optional mask as PNG files, with
 * the rest written by ProjectFactory.write. save gives a new project its id, name and title,
 * writes the images and then hands the object to the factory; prepare reads the images back
 * lazily. Parceling carries only the id, so a copy read from a Parcel keeps the field defaults for
 * everything else, and its bitmaps come from calling prepare with the same factory.
 */
package app.video.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.drawing.points.Overlay;
import photo.music.video.move.photo.maker.callerid.project.ProjectFactory;

/**
 * A saved project: the photo, the mask painted over it, the motion points and the export settings.
 */
public class MediaInput implements Parcelable {
    /**
     * Reads only the id, in step with writeToParcel; name, title, settings, bitmaps and overlays
     * are not carried across.
     */
    public static final Creator<MediaInput> CREATOR = new Creator<MediaInput>() {
        @Override
        public MediaInput createFromParcel(Parcel source) {
            MediaInput input = new MediaInput();
            input.id = source.readLong();
            return input;
        }

        @Override
        public MediaInput[] newArray(int size) {
            return new MediaInput[size];
        }
    };

    private static final String PHOTO = "photo.png";
    private static final String MASK = "mask.png";

    public long id;
    public String name;
    public String title;
    public int duration = 6000;
    public int resolution = 840;
    public Bitmap background;
    public Bitmap videoLayer;
    public List<Overlay> overlays = new ArrayList<>();

    public int getWidth() {
        return background.getWidth();
    }

    public int getHeight() {
        return background.getHeight();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    /**
     * Stores the project under its id; a new project (id 0) gets a fresh id first, and a project
     * without a name is named after that id.
     */
    public void save(ProjectFactory factory) {
        // The id comes from the millisecond clock; if a folder with that id already exists, the id
        // steps up by one until a free one is found, so a clock value of 5000 with folder 5000
        // taken gives 5001.
        if (id == 0) {
            id = System.currentTimeMillis();
            while (factory.getFolder(id).exists()) {
                id++;
            }
        }
        // The name is derived from the final id, so it is set only after the id loop, and the
        // title falls back to that name.
        if (name == null) {
            name = "Video_" + id;
        }
        if (title == null) {
            title = name;
        }
        File folder = factory.getFolder(id);
        folder.mkdirs();
        try {
            if (background != null) {
                writePng(background, new File(folder, PHOTO));
            }
            // With no mask, an earlier mask file is deleted so that prepare does not load a stale
            // mask for this id.
            if (videoLayer != null) {
                writePng(videoLayer, new File(folder, MASK));
            } else {
                new File(folder, MASK).delete();
            }
            factory.write(this);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not save project " + id, e);
        }
    }

    /**
     * Loads the stored photo and mask when they are not loaded yet.
     */
    public void prepare(Context context, ProjectFactory factory) {
        File folder = factory.getFolder(id);
        // A background already in memory is kept and not reread; a missing photo file fails in
        // readPng with IllegalStateException.
        if (background == null) {
            background = readPng(new File(folder, PHOTO));
        }
        File mask = new File(folder, MASK);
        // The mask is optional: it is read only when its file exists.
        if (videoLayer == null && mask.isFile()) {
            videoLayer = readPng(mask);
        }
    }

    private static Bitmap readPng(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // decodeStream returns null rather than throwing when the file is not a decodable
            // image, so background may still be null afterwards.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    private static void writePng(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }
}
