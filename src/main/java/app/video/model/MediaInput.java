package app.video.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.drawing.points.Overlay;
import photo.music.video.move.photo.maker.callerid.project.ProjectFactory;

/**
 * A saved project: the photo, the mask painted over it, the motion points and the export settings.
 */
public class MediaInput implements Parcelable {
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

    public void save(ProjectFactory factory) {
        throw new UnsupportedOperationException("TODO issue 5");
    }

    public void prepare(Context context, ProjectFactory factory) {
        throw new UnsupportedOperationException("TODO issue 5");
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
