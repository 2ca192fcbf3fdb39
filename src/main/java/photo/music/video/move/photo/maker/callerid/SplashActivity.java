package photo.music.video.move.photo.maker.callerid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Select;

/**
 * Launcher screen: opens the home screen and closes itself. It also builds the suggestion server's
 * URLs from one base-URL setting, the system property "suggestion.base.url", which defaults to this
 * machine.
 */
public class SplashActivity extends Activity {

    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    public static String baseUrl() {
        return System.getProperty("suggestion.base.url", DEFAULT_BASE_URL);
    }

    /**
     * Paths are appended with no slash, so a configured base URL needs a trailing slash like the
     * default.
     */
    public static String PhotoCallerNewReleased() {
        return baseUrl() + "newreleased";
    }

    public static String PhotoCallerTopPopular() {
        return baseUrl() + "toppopular";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Caller_Activity_Select.class));
        // Finishing after the start keeps Back from the home screen from returning here.
        finish();
    }
}
