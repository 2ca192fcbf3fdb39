package photo.music.video.move.photo.maker.callerid.activities;

/**
 * Back from the share screen in delete mode: the creations list underneath is rebuilt so it shows
 * the videos as they are now.
 */
public final class ShareBackAction {

    private ShareBackAction() {
    }

    public static void run() {
        Caller_Activity_Creation creation = Caller_Activity_Creation.instance;
        // Skipped when no creations screen is registered or it is already finishing; recreate runs
        // its creation again, which rebuilds the list.
        if (creation != null && !creation.isFinishing()) {
            creation.recreate();
        }
    }
}
