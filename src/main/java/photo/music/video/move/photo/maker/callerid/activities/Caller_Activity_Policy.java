/*
 * Opens a screen titled from the privacy_policy_title string whose whole content is the
 * activity_policy layout; the class holds no fields and registers no listeners.
 */
package photo.music.video.move.photo.maker.callerid.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import photo.music.video.move.photo.maker.callerid.R;

/**
 * Shows the privacy policy text.
 */
public class Caller_Activity_Policy extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.privacy_policy_title);
        setContentView(R.layout.activity_policy);
    }
}
