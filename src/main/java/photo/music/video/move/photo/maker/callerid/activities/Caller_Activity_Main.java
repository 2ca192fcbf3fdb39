/*
 * The photo editor screen. onCreate wires the shared BrushTool and starts MainLoadTask; the Loader
 * decodes and scales the picked photo, stores it as EditorState.current and sets editor on the UI
 * thread, and until then the menu, touches and drawing do nothing. ZoomView reaches the editor
 * through the static instance and turns touches into overlays, mask strokes, selections or pan and
 * zoom, according to the tool mode. The preview runs on a Timer thread that renders frames and
 * posts them to the view, and the save action stores the project and passes it to the save screen.
 */
package photo.music.video.move.photo.maker.callerid.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.callerid.listeners.MainLoadTask;
import app.drawing.points.Overlay;
import app.video.export.BrushTool;
import app.video.export.EditorState;
import app.video.export.FrameRenderer;
import app.video.export.FrameUtils;
import app.video.model.MediaInput;
import photo.music.video.move.photo.maker.callerid.R;
import photo.music.video.move.photo.maker.callerid.project.ProjectFactory;

/**
 * The editor: loads the picked photo, lets the tools draw arrows, pins and the mask on it, plays
 * the animated preview and saves the project for the save screen.
 */
public class Caller_Activity_Main extends AppCompatActivity {
    /** The longer side the picked photo is scaled down to (the export's largest resolution). */
    private static final int MAX_SIDE = 1080;

    /**
     * Set in onCreate; the static ZoomView and the listeners reach the editor, the brush tool and
     * the menu through it.
     */
    public static Caller_Activity_Main instance;

    public Loader loader;
    public Uri source;
    public EditorState editor;
    public FrameRenderer renderer = FrameRenderer.getInstance();
    /**
     * Preview position in milliseconds within the loop; the timer thread advances it and wraps it
     * at delayMs.
     */
    public int posicaoAtual;
    public OverlayAdapter overlayAdapter;
    public BrushTool brushTool;
    public ZoomView zoomView;
    public Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        zoomView = findViewById(R.id.editorImage);
        overlayAdapter = new OverlayAdapter();
        brushTool = new BrushTool();
        // The mask bitmap is read through BrushTool's static getMaskBitmap, so the tool is
        // published before any view is drawn.
        BrushTool.instance = brushTool;
        brushTool.activity = this;
        brushTool.listener = new MainListener(this);
        brushTool.initViews();
        loader = new Loader();
        source = getIntent().getData();
        new MainLoadTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        // Stops the preview thread so it does not keep rendering frames and posting them to a
        // destroyed activity.
        if (editor != null && editor.timer != null) {
            editor.timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;
        updateMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the photo has loaded, every item falls through to the default handling.
        if (editor == null) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.action_preview) {
            // The preview item toggles: while previewing it calls resetTool instead of starting a
            // second timer.
            if (brushTool.previewing) {
                brushTool.resetTool();
            } else {
                startPreview();
            }
            return true;
        }
        if (item.getItemId() == R.id.action_save) {
            brushTool.resetTool();
            MediaInput project = new MediaInput();
            project.background = editor.image;
            project.videoLayer = BrushTool.getMaskBitmap();
            // The overlay list is copied, so later edits in the editor do not change the saved
            // project.
            project.overlays = new ArrayList<>(editor.composite.overlays);
            // Saving gives the new project its id and name.
            project.save(ProjectFactory.getInstance(this));
            // Only the id crosses the intent, because writeToParcel writes only the id; the save
            // screen gets a project with that id and default fields.
            startActivity(new Intent(this, Caller_Activity_Save.class).putExtra(Caller_Activity_Save.EXTRA_PROJECT, project));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays the loop at 30 fps: the renderer's cross-faded frame with the still layer (unmoving
     * pixels and the masked part) on top, and shows the speed slider.
     */
    private void startPreview() {
        brushTool.resetTool();
        brushTool.previewing = true;
        brushTool.subToolVelocidadePreview.setVisibility(View.VISIBLE);
        // Maps the loop length onto the slider: 10000 ms gives 0 and 2000 ms gives the maximum, so
        // 6000 ms with a maximum of 100 gives (10000 - 6000) / 8000 x 100 = 50.
        brushTool.seekTempoVelocidade.setProgress(Math.round((10_000 - editor.delayMs) / 8_000f * brushTool.seekTempoVelocidade.getMax()));
        renderer.setDelay(editor.delayMs);
        // The still layer is built once per preview start; touches are ignored while previewing,
        // so the overlays it was built from do not change under it.
        final Bitmap still = editor.composite.flatten(Bitmap.Config.ARGB_8888);
        new Canvas(still).drawBitmap(FrameUtils.composeTop(editor.image, BrushTool.getMaskBitmap(), Bitmap.Config.ARGB_8888), 0, 0, null);
        if (menu != null) {
            menu.findItem(R.id.action_preview).setIcon(FrameUtils.loadIcon(this, R.drawable.preview_playing, -1));
        }
        // The task holds this EditorState for its whole run, not the editor field read later.
        final EditorState state = editor;
        state.timer = new Timer();
        state.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so rendering never blocks the UI; only the finished
                // frame is handed to the UI thread.
                renderer.setPosition(posicaoAtual);
                final Bitmap frame = renderer.previewFrame(state.composite);
                new Canvas(frame).drawBitmap(still, 0, 0, null);
                // The step is 1000 / 30 = 33 ms in integer arithmetic; with a 10000 ms loop the
                // position runs 0, 33, … 9999 and then wraps to 32.
                posicaoAtual = (posicaoAtual + 1000 / 30) % state.delayMs;
                runOnUiThread(() -> {
                    // A frame rendered just before the preview stopped may arrive afterwards; it
                    // is dropped so the edited picture stays shown.
                    if (brushTool.previewing) {
                        zoomView.frame = frame;
                        zoomView.invalidate();
                    }
                });
            }
        }, 0, 1000 / 30);
    }

    /** Shows the edited picture again (not a preview frame) and hides the size badge. */
    public void refreshState() {
        zoomView.frame = null;
        brushTool.detalhesTopoImageView.setVisibility(View.INVISIBLE);
        zoomView.invalidate();
    }

    /** Preview needs a loaded photo with at least one overlay; save needs a loaded photo. */
    public void updateMenu(Menu menu) {
        if (menu != null) {
            // Preview needs at least one user overlay to move the picture; save only needs a
            // loaded photo.
            menu.findItem(R.id.action_preview).setEnabled(editor != null && !editor.composite.overlays.isEmpty());
            menu.findItem(R.id.action_save).setEnabled(editor != null);
        }
    }

    /** Decodes the picked photo off the UI thread, then shows it on the UI thread. */
    public class Loader {
        public void load(Uri source) {
            Bitmap image = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = getContentResolver().openInputStream(source)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                // Halves the decode while the long side would still be at least MAX_SIDE after
                // halving: a 4000 x 3000 photo gives inSampleSize 2 (2000 px), since 4000 / 4 =
                // 1000 is below 1080.
                while (Math.max(options.outWidth, options.outHeight) / (2 * options.inSampleSize) >= MAX_SIDE) {
                    options.inSampleSize *= 2;
                }
                try (InputStream in = getContentResolver().openInputStream(source)) {
                    image = BitmapFactory.decodeStream(in, null, options);
                }
                // The remaining scale-down is exact: the 2000 x 1500 decode gets ratio 0.54 and
                // becomes 1080 x 810; a photo already within MAX_SIDE is left as decoded.
                float ratio = image == null ? 1 : MAX_SIDE / (float) Math.max(image.getWidth(), image.getHeight());
                if (ratio < 1) {
                    image = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * ratio), Math.round(image.getHeight() * ratio), true);
                }
            } catch (Exception e) {
                image = null;
            }
            final Bitmap picked = image;
            if (picked != null) {
                // The shared state is set on the calling thread; the editor field itself is only
                // assigned on the UI thread below.
                EditorState.current = new EditorState(picked);
            }
            runOnUiThread(() -> {
                if (picked == null) {
                    Toast.makeText(Caller_Activity_Main.this, "Could not open this image", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                editor = EditorState.current;
                // If the view has no size yet, the fit is redone from onSizeChanged once the
                // editor is set.
                zoomView.fit();
                refreshState();
                updateMenu(menu);
            });
        }
    }

    /** Redraws the image view when overlays are added (present) or removed (drawn inactive). */
    public class OverlayAdapter {
        public void notifyChanged(List<Overlay> overlays, boolean present) {
            for (Overlay overlay : overlays) {
                // The same call marks overlays as drawn active when added and inactive when
                // removed.
                overlay.inactive = !present;
            }
            zoomView.invalidate();
            updateMenu(menu);
        }
    }

    /**
     * The editor's image view: draws the photo (or the preview frame), the mask, the overlays and
     * the selected area, and turns touches into the tools' work in image pixels. Screen = image x
     * scale + offset.
     */
    public static class ZoomView extends View {
        /**
         * Image coordinates map to screen as image x scale + offset; onTouchEvent applies the
         * inverse.
         */
        public float scale = 1, offsetX, offsetY;
        public boolean zoomAtivado = true;
        public Bitmap frame;
        /**
         * start is the touch-down anchor; drag is the arrow being dragged, drawn but not yet added
         * to the composite.
         */
        private Overlay start, drag;
        private float lastX, lastY, lastDist;
        private int pointers;

        public ZoomView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setZoomAtivado(boolean on) {
            zoomAtivado = on;
        }

        /** Fits the photo in the view, centred. */
        public void fit() {
            Bitmap image = instance.editor.image;
            // Uses the smaller ratio so the whole photo fits: a 1000 x 2000 view and a 1080 x 810
            // photo give scale 0.926 and offsetY (2000 - 750) / 2 = 625.
            scale = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
            offsetX = (getWidth() - image.getWidth() * scale) / 2;
            offsetY = (getHeight() - image.getHeight() * scale) / 2;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (instance != null && instance.editor != null) {
                fit();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            EditorState editor = instance.editor;
            if (editor == null) {
                return;
            }
            canvas.translate(offsetX, offsetY);
            canvas.scale(scale, scale);
            canvas.drawBitmap(frame != null ? frame : editor.image, 0, 0, null);
            // A preview frame already includes everything, so the mask, overlays and selection are
            // drawn only over the plain photo.
            if (frame != null) {
                return;
            }
            BrushTool tool = instance.brushTool;
            if (BrushTool.getMaskBitmap() != null) {
                canvas.drawBitmap(BrushTool.getMaskBitmap(), 0, 0, tool.maskBuffers.maskPaint);
            }
            for (Overlay overlay : editor.composite.overlays) {
                draw(canvas, overlay);
            }
            if (drag != null) {
                draw(canvas, drag);
            }
            if (editor.composite.selection != null) {
                canvas.drawRect(editor.composite.selection, tool.borderPaint);
            }
        }

        private void draw(Canvas canvas, Overlay overlay) {
            // Zero-length overlays, such as pins, get only a dot; others get an arrow and a dot.
            if (overlay.startX != overlay.endX || overlay.startY != overlay.endY) {
                overlay.drawArrow(canvas, 255, scale);
            }
            overlay.drawDot(canvas, 255, scale);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Caller_Activity_Main main = instance;
            BrushTool tool = main.brushTool;
            // Returning false before the photo loads or while previewing leaves the gesture
            // unhandled.
            if (main.editor == null || tool.previewing) {
                return false;
            }
            int action = event.getActionMasked();
            boolean down = action == MotionEvent.ACTION_DOWN, up = action == MotionEvent.ACTION_UP;
            float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
            switch (tool.mode) {
                case 1: // one arrow from the touch-down point to the release point
                    if (down) {
                        start = new Overlay(x, y, false);
                    } else if (start != null) {
                        drag = new Overlay(start.startX, start.startY, x, y);
                        if (up) {
                            // A release at the press point adds nothing, so a tap in arrow mode
                            // leaves no zero-length arrow.
                            if (start.distanceTo(new Overlay(x, y, false)) > 0) {
                                add(Collections.singletonList(drag));
                            }
                            drag = null;
                        }
                    }
                    break;
                case 5: // a chain of arrows, each tool.size long, along the drag
                    if (down) {
                        start = new Overlay(x, y, false);
                    } else if (start != null) {
                        List<Overlay> chain = new ArrayList<>();
                        // d is the remaining distance, shrinking by one size per arrow: from (0,0)
                        // to (25,0) with size 10 gives arrows to (10,0) and (20,0), and the last 5
                        // px carry over to the next move from (20,0).
                        for (double d = Math.hypot(x - start.startX, y - start.startY); d >= tool.size; d -= tool.size) {
                            float ex = (float) (start.startX + (x - start.startX) * tool.size / d);
                            float ey = (float) (start.startY + (y - start.startY) * tool.size / d);
                            chain.add(new Overlay(start.startX, start.startY, ex, ey));
                            start = new Overlay(ex, ey, false);
                        }
                        add(chain);
                    }
                    break;
                case 2: // a pin where the finger lifts
                    if (up) {
                        add(Collections.singletonList(new Overlay(x, y, false)));
                    }
                    break;
                case 3: // mask brush
                case 6: // mask eraser
                    float fromX = down ? x : tool.lastX, fromY = down ? y : tool.lastY;
                    // Stamps are spaced at most one radius apart on screen: moving 30 image px at
                    // scale 2 with radius 20 gives ceil(60 / 20) = 3 stamps.
                    int steps = Math.max(1, (int) Math.ceil(Math.hypot(x - fromX, y - fromY) * scale / tool.radius));
                    for (int i = 1; i <= steps; i++) {
                        float px = fromX + (x - fromX) * i / steps, py = fromY + (y - fromY) * i / steps;
                        if (tool.mode == 3) {
                            tool.eraseAt(px, py, scale);
                        } else {
                            tool.clearAt(px, py, scale);
                        }
                    }
                    break;
                case 4: // selection: a tap picks the points near it, a drag those in its rectangle
                    if (down) {
                        start = new Overlay(x, y, false);
                    }
                    if (start != null) {
                        tool.selectArea(start, new Overlay(x, y, false));
                        // The rectangle is kept in image pixels and updated on every event; a tap
                        // gives a zero-size rectangle at the touch.
                        main.editor.composite.selection = new RectF(Math.min(start.startX, x), Math.min(start.startY, y),
                                Math.max(start.startX, x), Math.max(start.startY, y));
                        if (up) {
                            // The delete button follows the result only when the finger lifts.
                            tool.setDeleteVisible(!main.editor.getSelected().isEmpty());
                        }
                    }
                    break;
                case 7: // one finger pans, two fingers pinch
                    zoom(event, action);
                    break;
            }
            invalidate();
            return true;
        }

        private void add(List<Overlay> overlays) {
            for (Overlay overlay : overlays) {
                instance.editor.composite.addOverlay(overlay);
            }
            // notifyChanged also refreshes the menu, which enables preview once the first overlay
            // exists.
            instance.overlayAdapter.notifyChanged(overlays, true);
        }

        private void zoom(MotionEvent event, int action) {
            if (!zoomAtivado) {
                return;
            }
            int n = event.getPointerCount();
            float mx = event.getX(0), my = event.getY(0), dist = 0;
            if (n > 1) {
                mx = (mx + event.getX(1)) / 2;
                my = (my + event.getY(1)) / 2;
                dist = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
            }
            // Moves apply only when the pointer count matches the last event, so a finger landing
            // or lifting does not make the picture jump.
            if (action == MotionEvent.ACTION_MOVE && n == pointers) {
                offsetX += mx - lastX;
                offsetY += my - lastY;
                // lastDist > 0 skips the first two-finger move after a one-finger event, where
                // there is no earlier distance to divide by.
                if (n > 1 && lastDist > 0) {
                    float factor = dist / lastDist;
                    scale *= factor;
                    // Zooms about the finger midpoint, keeping the image point under it fixed:
                    // factor 2 at mx 100 with offsetX 0 gives offsetX -100.
                    offsetX = mx - (mx - offsetX) * factor;
                    offsetY = my - (my - offsetY) * factor;
                }
            }
            lastX = mx;
            lastY = my;
            lastDist = dist;
            pointers = n;
        }
    }

    /** Shows the brush or sequence icon on the badge while its size changes; null hides it. */
    public static class MainListener implements BrushTool.EditListener {
        public final Caller_Activity_Main main;

        public MainListener(Caller_Activity_Main main) {
            this.main = main;
        }

        public void onBrushChanged(int radius, Bitmap icon) {
            show(icon);
        }

        public void onSequenceChanged(int size, Bitmap icon) {
            show(icon);
        }

        /**
         * A null icon hides the badge.
         */
        private void show(Bitmap icon) {
            ImageView badge = main.brushTool.detalhesTopoImageView;
            badge.setImageBitmap(icon);
            badge.setVisibility(icon == null ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
