package photo.music.video.move.photo.maker.callerid.activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.drawing.points.Overlay;
import app.video.export.BrushTool;
import app.video.export.EditorState;
import app.video.export.FrameRenderer;

/**
 * The editor (TODO issue 4).
 */
public class Caller_Activity_Main extends AppCompatActivity {
    public static Caller_Activity_Main instance;

    public Loader loader;
    public Uri source;
    public EditorState editor;
    public FrameRenderer renderer = FrameRenderer.getInstance();
    public int posicaoAtual;
    public OverlayAdapter overlayAdapter;
    public BrushTool brushTool;
    public ZoomView zoomView;
    public Menu menu;

    public void refreshState() {
    }

    public void updateMenu(Menu menu) {
    }

    public class Loader {
        public void load(Uri source) {
        }
    }

    public class OverlayAdapter {
        public void notifyChanged(List<Overlay> overlays, boolean present) {
        }
    }

    public class ZoomView {
        public void setZoomAtivado(boolean on) {
        }
    }

    public static class MainListener implements BrushTool.EditListener {
        public final Caller_Activity_Main main;

        public MainListener(Caller_Activity_Main main) {
            this.main = main;
        }

        public void onBrushChanged(int radius, Bitmap icon) {
        }

        public void onSequenceChanged(int size, Bitmap icon) {
        }
    }
}
