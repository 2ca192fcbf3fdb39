package photo.music.video.move.photo.maker.callerid.export;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Save;

/**
 * Holds the save screen that first opened in this process; the save screen creates it once.
 */
public class ExportHolder {
    /**
     * Null until a holder is assigned. The activity field is final, so a holder never switches
     * screens.
     */
    public static ExportHolder instance;

    public final Caller_Activity_Save activity;

    public ExportHolder(Caller_Activity_Save activity) {
        this.activity = activity;
    }
}
