/*
 * Robolectric tests of the photo editor, each starting from a real walk through the home screen's
 * gallery pick into `Caller_Activity_Main`. Tools are chosen by clicking their views. Strokes are
 * fed through `drag`, which turns image coordinates into view touches using the zoom view's
 * current scale and offset. Results are read from the editor's composite: its overlay list, its
 * stroke list and its selection. Other checks read the mask bitmap, the brush tool's controls and
 * the activity the save action starts. `await` polls the main looper for work the editor finishes
 * asynchronously, such as loading the photo and rendering preview frames.
 */
package photo.music.video.move.photo.maker.callerid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.drawing.points.Overlay;
import app.video.export.BrushTool;
import app.video.model.MediaInput;
import photo.music.video.move.photo.maker.callerid.R;
import photo.music.video.move.photo.maker.callerid.project.ProjectFactory;

/** Each editor job, from the photo picked on the home screen to its result. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Set by `openEditor` before each test; every helper and test reads the editor through it.
     */
    private Caller_Activity_Main main;
    /**
     * The composite's own overlay list, kept as a reference so later drags and deletions show up
     * through it without being fetched again.
     */
    private List<Overlay> overlays;

    /** Home screen, gallery button, picker result with a 120x80 photo (red = 2x), then the editor as it starts. */
    @Before
    public void openEditor() throws Exception {
        // Both storage permissions are granted up front so the pick and the load are not stopped
        // by a permission prompt.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 80; y++) {
                // Each pixel's colour comes from its coordinates, so a pixel compared after
                // loading proves the image was not shifted or scaled; for example (30, 40) becomes
                // rgb(60, 120, 0).
                photo.setPixel(x, y, Color.rgb(2 * x, 3 * y, 0));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The supplier hands out a new stream over the same PNG bytes on every open, so the image
        // can be read more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));

        Caller_Activity_Select home = Robolectric.buildActivity(Caller_Activity_Select.class).setup().get();
        home.findViewById(R.id.gallery).performClick();
        // The gallery button starts an activity for result; feeding back `RESULT_OK` with the
        // registered URI makes home start the editor, whose intent is then used to build `main`.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        main = Robolectric.buildActivity(Caller_Activity_Main.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The editor is created asynchronously, so the test waits until `main.editor` is set
        // before touching it.
        await(() -> main.editor != null);
        assertEquals(photo.getPixel(30, 40), main.editor.image.getPixel(30, 40));
        overlays = main.editor.composite.overlays;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times, sleeping 10 ms and then running pending main-looper work, so
        // about ten seconds at most. The final assertion turns a timeout into a test failure
        // instead of a silent pass.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Selects a tool by clicking the view with that id, the same way a user switches tools.
     */
    private void tool(int id) {
        main.findViewById(id).performClick();
    }

    /** A finger through the given image points: down at the first, up at the last. */
    private void drag(float... xy) {
        Caller_Activity_Main.ZoomView view = main.zoomView;
        for (int i = 0; i < xy.length; i += 2) {
            // The first point is sent as `ACTION_DOWN`, the last as `ACTION_UP`, and any between
            // as `ACTION_MOVE`. For `drag(20, 40, 40, 45, 60, 40)` that is down at (20, 40), move
            // to (40, 45) and up at (60, 40).
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Image coordinates are mapped to the view by `x * scale + offsetX` and `y * scale +
            // offsetY`, so strokes land on the same image pixels whatever the zoom.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i] * view.scale + view.offsetX, xy[i + 1] * view.scale + view.offsetY, 0));
        }
    }

    private static MotionEvent fingers(int action, float x0, float y0, float x1, float y1) {
        // The pointer ids are 0, left as default, and 1, so the view can tell the two fingers
        // apart between events.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        // A two-pointer event with no meta or button state, precision 1 and zero device, edge,
        // source and flags.
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Compares an arrow's start and end with a 0.01 tolerance, enough to absorb float error from
     * the view-to-image mapping.
     */
    private static void assertOverlay(Overlay o, float x0, float y0, float x1, float y1) {
        assertEquals(x0, o.startX, 0.01);
        assertEquals(y0, o.startY, 0.01);
        assertEquals(x1, o.endX, 0.01);
        assertEquals(y1, o.endY, 0.01);
    }

    @Test
    public void motionToolDrawsOneArrow() {
        tool(R.id.btMovimento);
        // The middle point (40, 45) does not bend the arrow: only the down and up points are kept,
        // and the one overlay must also appear in the composite's strokes.
        drag(20, 40, 40, 45, 60, 40);
        assertEquals(1, overlays.size());
        assertOverlay(overlays.get(0), 20, 40, 60, 40);
        assertTrue(main.editor.composite.strokes.contains(overlays.get(0)));
    }

    @Test
    public void sequenceToolChainsArrowsOfTheSliderSize() {
        tool(R.id.btMovSequence);
        SeekBar slider = main.findViewById(R.id.seekTamanhoPincel);
        // Slider progress 0 must map to the smallest sequence size, 24, and show the top details
        // image while it is set.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 0, true);
        assertEquals(24, main.brushTool.size);
        assertEquals(View.VISIBLE, main.brushTool.detalhesTopoImageView.getVisibility());
        // A drag from x = 10 to 110 is split into arrows 24 long placed end to end: 10→34, 34→58,
        // 58→82 and 82→106. A fifth would end at 130, past the drag's end, so exactly four are
        // expected.
        drag(10, 40, 60, 40, 110, 40);
        assertEquals(4, overlays.size());
        for (int i = 0; i < 4; i++) {
            assertOverlay(overlays.get(i), 10 + 24 * i, 40, 34 + 24 * i, 40);
        }
    }

    @Test
    public void stabilizeToolPinsAPoint() {
        tool(R.id.btEstabilizar);
        // A tap with the stabilize tool leaves a zero-length overlay at the tapped point.
        drag(90, 20, 90, 20);
        assertEquals(1, overlays.size());
        assertOverlay(overlays.get(0), 90, 20, 90, 20);
    }

    @Test
    public void maskBrushPaintsAndEraserClears() {
        tool(R.id.btMask);
        drag(20, 40, 100, 40);
        Bitmap mask = BrushTool.getMaskBitmap();
        // The brush radius is in view pixels, so dividing by the zoom scale gives its reach in
        // image pixels.
        float radius = main.brushTool.radius / main.zoomView.scale;
        assertNotEquals(0, Color.alpha(mask.getPixel(60, 40)));
        // The painted band along y = 40 must reach one pixel short of that radius and stop one
        // pixel past it.
        assertNotEquals(0, Color.alpha(mask.getPixel(60, Math.round(40 + radius - 1))));
        assertEquals(0, Color.alpha(mask.getPixel(60, Math.round(40 + radius + 1))));
        tool(R.id.btApagarMascara);
        // An eraser tap at (60, 40) clears that spot, while (25, 40), 35 px away on the same
        // stroke, must stay painted.
        drag(60, 40, 60, 40);
        assertEquals(0, Color.alpha(mask.getPixel(60, 40)));
        assertNotEquals(0, Color.alpha(mask.getPixel(25, 40)));
    }

    @Test
    public void selectionDeletesArrowsAndRebuildsStrokes() {
        tool(R.id.btMovimento);
        drag(20, 20, 40, 20);
        drag(80, 60, 100, 60);
        tool(R.id.btSelect);
        // The selection rectangle from (70, 50) to (110, 70) encloses the second arrow (80..100 at
        // y = 60) and none of the first. The stored selection, once rounded, must equal exactly
        // those corners.
        drag(70, 50, 110, 70);
        assertEquals(List.of(overlays.get(1)), main.editor.getSelected());
        Rect selected = new Rect();
        main.editor.composite.selection.round(selected);
        assertEquals(new Rect(70, 50, 110, 70), selected);
        assertEquals(View.VISIBLE, main.brushTool.delButton.getVisibility());
        // Deleting removes only the selected arrow and clears the selection. It also rebuilds the
        // stroke list, which must still hold the remaining arrow and five entries in all, and
        // hides the delete button again.
        main.brushTool.delButton.performClick();
        assertNull(main.editor.composite.selection);
        assertEquals(1, overlays.size());
        assertOverlay(overlays.get(0), 20, 20, 40, 20);
        assertEquals(5, main.editor.composite.strokes.size());
        assertTrue(main.editor.composite.strokes.contains(overlays.get(0)));
        assertEquals(View.INVISIBLE, main.brushTool.delButton.getVisibility());
    }

    @Test
    public void aTapSelectsPointsWithin24Pixels() {
        tool(R.id.btMovimento);
        drag(20, 20, 40, 20);
        tool(R.id.btSelect);
        // Measured from the arrow's start (20, 20), this tap is 24.5 px away and must select
        // nothing.
        drag(44.5f, 20, 44.5f, 20);
        assertTrue(main.editor.getSelected().isEmpty());
        assertEquals(View.INVISIBLE, main.brushTool.delButton.getVisibility());
        // This tap is 23.5 px from the same start, inside the 24 px reach, so the arrow is
        // selected and the delete button appears.
        drag(20, 43.5f, 20, 43.5f);
        assertEquals(overlays, main.editor.getSelected());
        assertEquals(View.VISIBLE, main.brushTool.delButton.getVisibility());
    }

    @Test
    public void zoomToolPinchesAndPans() {
        tool(R.id.btZoom);
        Caller_Activity_Main.ZoomView view = main.zoomView;
        float scale = view.scale, cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        // The image point under the view's centre is recorded so the pinch can be shown to zoom
        // around it.
        float imageX = (cx - view.offsetX) / scale, imageY = (cy - view.offsetY) / scale;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx - 50, cy, 0));
        // The second finger goes down as pointer index 1, encoded into the action through
        // `ACTION_POINTER_INDEX_SHIFT`.
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cy, cx + 50, cy));
        // Spreading the fingers from 100 px apart to 200 px apart about the centre must double the
        // scale while the centre keeps showing the same image x.
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, cx - 100, cy, cx + 100, cy));
        assertEquals(2 * scale, view.scale, 1e-4);
        assertEquals(imageX, (cx - view.offsetX) / view.scale, 1e-3);
        float offsetX = view.offsetX, offsetY = view.offsetY;
        // A new single-finger down followed by a move of (+30, +10) must pan the offsets by
        // exactly that much without changing the scale.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 110, 0));
        assertEquals(offsetX + 30, view.offsetX, 1e-3);
        assertEquals(offsetY + 10, view.offsetY, 1e-3);
        assertEquals(imageY, (cy - offsetY) / view.scale, 1e-3);
    }

    @Test
    public void previewPlaysTheLoopWithTheSpeedSlider() throws Exception {
        tool(R.id.btMovimento);
        drag(40, 40, 80, 40);
        // Preview needs at least one arrow; the menu action starts frames rendering
        // asynchronously, so the test waits for `zoomView.frame`.
        shadowOf(main).clickMenuItem(R.id.action_preview);
        await(() -> main.zoomView.frame != null);
        // At the loop start pass B (half a loop on) shows: the arrow's start has moved 20 px.
        assertNotEquals(main.editor.image.getPixel(40, 40), main.zoomView.frame.getPixel(40, 40));
        assertEquals(View.VISIBLE, main.brushTool.subToolVelocidadePreview.getVisibility());

        SeekBar speed = main.brushTool.seekTempoVelocidade;
        SeekBar.OnSeekBarChangeListener listener = shadowOf(speed).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(speed);
        // With this slider, progress 4000 gives a 6000 ms loop. The top details image is shown,
        // with a drawable, only while the thumb is being tracked.
        listener.onProgressChanged(speed, 4000, true);
        assertEquals(6000, main.editor.delayMs);
        assertEquals(View.VISIBLE, main.brushTool.detalhesTopoImageView.getVisibility());
        assertNotNull(main.brushTool.detalhesTopoImageView.getDrawable());
        listener.onStopTrackingTouch(speed);
        assertEquals(View.INVISIBLE, main.brushTool.detalhesTopoImageView.getVisibility());

        // Picking a tool ends the preview. After a short sleep and an idle, no frame is left on
        // the view and the speed controls are hidden.
        tool(R.id.btMovimento);
        assertFalse(main.brushTool.previewing);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.zoomView.frame);
        assertEquals(View.INVISIBLE, main.brushTool.subToolVelocidadePreview.getVisibility());
    }

    @Test
    public void saveStoresTheProjectAndOpensTheSaveScreen() {
        tool(R.id.btMovimento);
        drag(20, 40, 60, 40);
        tool(R.id.btMask);
        // A mask tap at (90, 20) is saved into the project's `videoLayer`, while an untouched
        // point such as (30, 60) stays transparent there.
        drag(90, 20, 90, 20);
        shadowOf(main).clickMenuItem(R.id.action_save);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Caller_Activity_Save.class.getName(), next.getComponent().getClassName());
        // The save action passes the project as a parcelable under `EXTRA_PROJECT`. Its id must
        // already be findable in `ProjectFactory`, so the project is stored before the save screen
        // opens.
        long id = ((MediaInput) next.getParcelableExtra(Caller_Activity_Save.EXTRA_PROJECT)).id;
        Caller_Activity_Save save = Robolectric.buildActivity(Caller_Activity_Save.class, next).setup().get();
        MediaInput project = save.project;
        assertEquals(id, ProjectFactory.getInstance(save).findById(id).id);
        assertEquals(1, project.overlays.size());
        assertOverlay(project.overlays.get(0), 20, 40, 60, 40);
        // The stored background must hold the editor's pixels, checked at the same point used when
        // the editor opened.
        assertEquals(main.editor.image.getPixel(30, 40), project.background.getPixel(30, 40));
        assertNotEquals(0, Color.alpha(project.videoLayer.getPixel(90, 20)));
        assertEquals(0, Color.alpha(project.videoLayer.getPixel(30, 60)));
    }
}
