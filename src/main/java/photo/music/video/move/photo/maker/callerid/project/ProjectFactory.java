package photo.music.video.move.photo.maker.callerid.project;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.drawing.points.Overlay;
import app.video.model.MediaInput;
import photo.music.video.move.photo.maker.callerid.R;

/**
 * Keeps projects on disk, by id: one folder per project under the app's files dir, in the folder
 * the project_folder string names, with the photo and the mask as PNG and the rest in project.json.
 */
public class ProjectFactory {
    private static final String DATA = "project.json";

    private final Context context;

    private ProjectFactory(Context context) {
        this.context = context;
    }

    /**
     * The context is only kept: the save screen calls this before it has a base context.
     */
    public static ProjectFactory getInstance(Context context) {
        // A new factory on every call. It keeps nothing but the context.
        return new ProjectFactory(context);
    }

    /**
     * The folder of the project with this id (not created).
     */
    public File getFolder(long id) {
        // For id 42 this is <filesDir>/<project_folder>/42.
        return new File(new File(context.getFilesDir(), context.getString(R.string.project_folder)), String.valueOf(id));
    }

    /**
     * The stored project without its pictures (prepare loads them), or null for an unknown id.
     */
    public MediaInput findById(long id) {
        File data = new File(getFolder(id), DATA);
        // A folder without a data file counts as no project, even if its pictures are there.
        if (!data.isFile()) {
            return null;
        }
        try {
            // A missing key, a wrong type or an unreadable file lands in the catch, so the caller
            // gets null rather than a half-filled project.
            JSONObject json = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
            MediaInput input = new MediaInput();
            input.id = id;
            input.name = json.getString("name");
            input.title = json.getString("title");
            input.duration = json.getInt("duration");
            input.resolution = json.getInt("resolution");
            JSONArray overlays = json.getJSONArray("overlays");
            for (int i = 0; i < overlays.length(); i++) {
                // Each overlay is a four-number array in the order startX, startY, endX, endY, the
                // same order write uses.
                JSONArray p = overlays.getJSONArray(i);
                input.overlays.add(new Overlay((float) p.getDouble(0), (float) p.getDouble(1), (float) p.getDouble(2), (float) p.getDouble(3)));
            }
            return input;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the project's data file; MediaInput.save writes the pictures beside it.
     */
    public void write(MediaInput input) throws IOException, JSONException {
        JSONArray overlays = new JSONArray();
        for (Overlay o : input.overlays) {
            // The order must match the reader in findById.
            overlays.put(new JSONArray().put(o.startX).put(o.startY).put(o.endX).put(o.endY));
        }
        JSONObject json = new JSONObject().put("name", input.name).put("title", input.title)
                .put("duration", input.duration).put("resolution", input.resolution).put("overlays", overlays);
        // This replaces any earlier data file. The folder is not created here, so a missing folder
        // makes this throw.
        Files.write(new File(getFolder(input.id), DATA).toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
