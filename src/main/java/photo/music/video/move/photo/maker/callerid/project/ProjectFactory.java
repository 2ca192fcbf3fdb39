package photo.music.video.move.photo.maker.callerid.project;

import android.content.Context;

import app.video.model.MediaInput;

/**
 * Keeps projects on disk, by id.
 */
public class ProjectFactory {

    public static ProjectFactory getInstance(Context context) {
        return new ProjectFactory();
    }

    public MediaInput findById(long id) {
        throw new UnsupportedOperationException("TODO issue 5");
    }
}
