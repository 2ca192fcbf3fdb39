/*
 * Writes files into the folder FrameUtils.getAppFolder gives for the app_name string, then opens
 * the creations screen. It checks the listed paths, the empty view, the two-column grid, the share
 * intent a tap sends and what back does.
 */
package photo.music.video.move.photo.maker.callerid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.video.export.FrameUtils;
import photo.music.video.move.photo.maker.callerid.R;

@RunWith(RobolectricTestRunner.class)
public class Caller_Activity_CreationTest {

    /**
     * Writes a zero-filled file of the given size, replacing any file of that name, and returns
     * it.
     */
    static File video(String name, int bytes) throws IOException {
        File folder = FrameUtils.getAppFolder(RuntimeEnvironment.getApplication().getString(R.string.app_name));
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void listsTheSavedVideosNewestNameFirstAndOpensOneToShareOrDelete() throws Exception {
        File older = video("clip_2024.mp4", 2048);
        File newer = video("clip_2025.mp4", 2048);
        // Neither extra file is expected in the list: one is a 1024-byte .mp4, the other is not an
        // .mp4.
        video("broken.mp4", 1024);
        video("notes.txt", 2048);

        Caller_Activity_Creation creations = Robolectric.buildActivity(Caller_Activity_Creation.class).setup().get();
        // Expected order is descending by name: the newer-named file sorts after the older one by
        // string comparison, so it comes first.
        assertEquals(List.of(newer.getPath(), older.getPath()), creations.adapter.paths);
        assertEquals(View.GONE, creations.noImageLayout.getVisibility());
        RecyclerView grid = creations.findViewById(R.id.rv_mycreation);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Both items are bound as views after setup(), so the grid holds two children.
        assertEquals(2, grid.getChildCount());

        // Clicking the thumbnail container of the first child opens the first path, the newer
        // file.
        grid.getChildAt(0).findViewById(R.id.rl_imagethumb).performClick();
        Intent share = shadowOf(creations).getNextStartedActivity();
        assertEquals(Caller_Activity_ShareVideo.class.getName(), share.getComponent().getClassName());
        assertEquals(newer.getPath(), share.getStringExtra("videoPath"));
        assertTrue(share.getBooleanExtra("isDelete", false));

        // No interstitial has loaded, so back just closes the screen.
        creations.onBackPressed();
        assertTrue(creations.isFinishing());
    }

    @Test
    public void withoutVideosTheNoImageViewShows() {
        Caller_Activity_Creation creations = Robolectric.buildActivity(Caller_Activity_Creation.class).setup().get();
        assertEquals(View.VISIBLE, creations.noImageLayout.getVisibility());
        assertEquals(0, creations.adapter.getItemCount());
    }
}
