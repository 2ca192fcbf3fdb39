/*
 * Pins the screen to 360x640 dp at xhdpi (2x), which is 720x1280 px. Runs the splash from the
 * launcher intent through setup(), takes the start it queued, and builds the home screen from that
 * same intent. It then walks the home view tree for clickable labels before drawing the tree to a
 * bitmap.
 */
package photo.music.video.move.photo.maker.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Select;

/**
 * Starts the app the way the launcher does, follows it to the screen it lands on, reports that
 * screen (activity and visible buttons) and writes it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashActivityTest {

    @Test
    public void launcherLandsOnHomeScreen() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher entry, so the test follows whichever activity
        // the manifest marks for the launcher instead of naming one.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // setup() runs create through resume, so the splash must have finished and queued its
        // start within those callbacks.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Caller_Activity_Select.class.getName(), next.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(Caller_Activity_Select.class, next).setup().get();
        List<String> buttons = new ArrayList<>();
        collectButtons(home.getWindow().getDecorView(), buttons);
        System.out.println("Landed on " + home.getClass().getSimpleName() + "; visible buttons: " + buttons);
        // The order follows the depth-first walk in child order, not the on-screen position.
        assertEquals(List.of("Rate", "Privacy", "Gallery", "My Creations"), buttons);

        View root = home.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            png.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }

    private static void collectButtons(View view, List<String> buttons) {
        // isShown() is false when the view or any ancestor is not visible, so a hidden container
        // drops its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view.hasOnClickListeners()) {
            // Buttons are TextViews and give their text; other clickable views give their content
            // description, and a missing one is added as the string "null".
            CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            buttons.add(String.valueOf(label));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }
}
