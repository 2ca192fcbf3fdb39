package photo.music.video.move.photo.maker.callerid.model;

/**
 * One app suggestion from the server: its name, package and icon URL.
 */
public class AppItem {
    public String appName;
    /**
     * The exit screen builds the store link from this and uses it to drop this app's own entry.
     */
    public String pkgName;
    public String appIcon;
}
