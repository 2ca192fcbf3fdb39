/*
 * Drives the editor's tool palette and its paint mask. initViews binds the activity's buttons and
 * two seek bars to this object. onClick then switches the numeric tool mode, highlights the
 * pressed button and pushes brush or sequence previews to the listener, which is cast to
 * MainListener throughout. eraseAt and clearAt paint into and out of a mask bitmap that is created
 * on first use at the current image's size, and each returns the pixels it changed. selectArea and
 * clearSelection flag overlays of the current composite. initViews must run before the other
 * instance methods, and eraseAt, clearAt and createBrushIcon read the radius through the static
 * instance, so instance must point at the tool in use.
 */
package app.video.export;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.video.composite.CompositeBitmap;
import app.drawing.points.Overlay;
import app.video.overlay.StrokeFactory;
import photo.music.video.move.photo.maker.callerid.R;
import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Main;
import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Main.MainListener;

/**
 * Serves as the single click listener for every button bound in initViews, and onClick dispatches
 * on the view id.
 */
public class BrushTool implements View.OnClickListener {

  public static final int DEFAULT_SIZE = 64;
  /**
   * Offset between the sequence slider's progress and size (size = MIN_SEQ_SIZE + progress), so
   * progress 40 gives the default 64.
   */
  public static final int MIN_SEQ_SIZE = 24;
  /**
   * The sequence slider covers 24 to 240.
   */
  public static final int MAX_SEQ_SIZE = 240;
  /**
   * Copied into the mask paint at the end of initViews and reported by getAlpha, as a Paint alpha
   * from 0 to 255.
   */
  public int alpha = 150;
  /**
   * Static, so all tools share it; it sets the outline widths and the padding around the brush
   * icon.
   */
  public static float strokeWidth = 4.0F;
  /**
   * Read by the static getters and by the mask and icon methods for the radius.
   */
  public static BrushTool instance;

  public RelativeLayout subToolTamanhoPincel;
  public RelativeLayout subToolVelocidadePreview;
  public MaskBuffers maskBuffers;

  public ImageView movimentoButton;
  public ImageView movSequenceButton;
  public ImageView seletorAreaButton;
  public ImageView zoomButton;
  public ImageView estabilizarButton;
  public ImageView mascaraButton;
  public ImageView apagarMascaraButton;
  public SeekBar seekTamanhoPincel;
  public SeekBar seekTempoVelocidade;
  public ImageView detalhesTopoImageView;
  public boolean active = false;
  /**
   * Codes set by onClick are 1 btMovimento, 2 btEstabilizar, 3 btMask, 4 btSelect, 5
   * btMovSequence, 6 btApagarMascara, 7 btZoom, and 0 for any other id. The brush slider reads it
   * to decide whether it edits radius or size.
   */
  public int mode = 0;
  public EditListener listener;
  public Overlay currentPoint, anchorPoint;
  /**
   * Through the sliders, radius stays in 3 to 100 (progress 0 to 97 plus 3) and size stays in 24
   * to 240.
   */
  public int radius = 20, size = DEFAULT_SIZE;
  public boolean rectSelected = false;

  public Paint fillPaint;
  public Paint outlinePaint;
  public Paint borderPaint;

  /**
   * Last point passed to eraseAt or clearAt, in the caller's coordinates.
   */
  public float lastX;
  public float lastY;

  /**
   * Ranges from 2,000 to 10,000 once the speed slider moves.
   */
  public int delayMs = 10_000;    // 10 seg default
  public boolean previewing = false;
  public Activity activity;
  public ImageView delButton;


  /**
   *
   * Mask opacity, 150 when no tool exists
   *
   */
  public static int getAlpha() {
    // Falls back to the same 150 the mask paint starts with, so callers get a usable alpha before
    // any tool exists.
    return instance == null ? 150 : instance.alpha;
  }


  /**
   *
   * Current mask bitmap, or null when no tool exists
   *
   */
  public static Bitmap getMaskBitmap() {
    // Also null until the first eraseAt call, because only eraseAt creates the bitmap.
    return instance != null ? instance.maskBuffers.bitmap : null;
  }


  /**
   * Binds the tool views and resets the mask
   *
   */
  public void initViews() {
    // Each call starts with new buffers, so any earlier mask and its canvas are dropped.
    maskBuffers = new MaskBuffers();

    detalhesTopoImageView = activity.findViewById(R.id.detalhesTopo);
    detalhesTopoImageView.setVisibility(View.INVISIBLE);

    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    borderPaint.setFilterBitmap(true);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setColor(Color.WHITE);
    borderPaint.setStrokeWidth(strokeWidth );

    outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    outlinePaint.setFilterBitmap(true);
    outlinePaint.setStyle(Paint.Style.STROKE);
    outlinePaint.setColor(Color.WHITE);
    outlinePaint.setStrokeWidth(strokeWidth );

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setFilterBitmap(true);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setAlpha(maskBuffers.maskPaint.getAlpha());
    fillPaint.setColor(maskBuffers.maskPaint.getColor());


    movimentoButton = activity.findViewById(R.id.btMovimento);
    movimentoButton.setOnClickListener(this);

    movSequenceButton = activity.findViewById(R.id.btMovSequence);
    movSequenceButton.setOnClickListener(this);

    seletorAreaButton = activity.findViewById(R.id.btSelect);
    seletorAreaButton.setOnClickListener(this);

    zoomButton = activity.findViewById(R.id.btZoom);
    zoomButton.setOnClickListener(this);

    estabilizarButton = activity.findViewById(R.id.btEstabilizar);
    estabilizarButton.setOnClickListener(this);

    mascaraButton = activity.findViewById(R.id.btMask);
    mascaraButton.setOnClickListener(this);

    apagarMascaraButton = activity.findViewById(R.id.btApagarMascara);
    apagarMascaraButton.setOnClickListener(this);

    delButton = activity.findViewById(R.id.btDelete);
    delButton.setVisibility(View.INVISIBLE);
    delButton.setImageResource(R.drawable.confirmarremocao);
    delButton.setOnClickListener(this);

    // Seek barras tamanho pincel
    seekTamanhoPincel = activity.findViewById(R.id.seekTamanhoPincel);
    seekTamanhoPincel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from onClick report fromUser false, so syncing the slider to the
        // current value never rewrites radius or size here.
        if (fromUser) {
          switch (mode) {
            case 3: // mask brush
            case 6: // mask eraser
              // Progress 17 gives the default radius 20. The icon is drawn after the assignment,
              // so it shows the new size.
              radius = progress + 3;
              ((MainListener) listener).onBrushChanged(radius, createBrushIcon());
              break;

            case 5: // sequence size
              // For example, progress 100 gives size 124.
              size = MIN_SEQ_SIZE + progress;
              ((MainListener) listener).onSequenceChanged(size, createSequenceIcon());
              break;
          }
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) { }

      // Runs on release in every mode and passes a null icon.
      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        ((MainListener) listener).onSequenceChanged(size, null);
      }
    });

    seekTempoVelocidade = activity.findViewById(R.id.seekTempoVelocidade);
    // Progress counts the milliseconds subtracted from the 10 s maximum.
    seekTempoVelocidade.setMax(8000);
    seekTempoVelocidade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps the progress to a delay between 10 s and 2 s
        delayMs = 10_000 - Math.round(((float) progress / seekBar.getMax()) * 8_000f);
        // Only user drags redraw the badge and push the delay to the editor; the renderer is
        // updated on release.
        if (fromUser) {
          // Texto escrito na bolinha de tempo de transicao
          NumberFormat nf = NumberFormat.getInstance();
          nf.setMaximumFractionDigits(1);

          Bitmap bitmap = Bitmap.createBitmap(detalhesTopoImageView.getWidth(), detalhesTopoImageView.getHeight(), Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(bitmap);

          Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
          paint.setFilterBitmap(true);
          Resources res = activity.getResources();
          // getColor with a theme argument exists from API 23; older versions use the one-argument
          // form.
          paint.setColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? res.getColor(R.color.colorAzulPadrao, null) : res.getColor(R.color.colorAzulPadrao));
          paint.setStyle(Paint.Style.FILL);

          int width = bitmap.getWidth(), height = bitmap.getHeight();
          // The radius is half the height minus 2, so the 4-pixel stroke drawn next, centred on
          // the circle, reaches exactly the bitmap edge: height 100 gives radius 48 and a stroke
          // out to 50.
          canvas.drawCircle(width / 2, height / 2, (canvas.getHeight() / 2) - 2, paint);

          paint.setColor(Color.WHITE);
          paint.setStyle(Paint.Style.STROKE);
          paint.setStrokeWidth(4);
          canvas.drawCircle(width / 2, height / 2, (canvas.getHeight() / 2) - 2, paint);

          // A new Paint is used so the text does not inherit the stroke style and width.
          paint = new Paint(Paint.ANTI_ALIAS_FLAG);
          paint.setColor(Color.WHITE);
          paint.setTextAlign(Paint.Align.CENTER);
          paint.setTextSize(60.0F);
          paint.setFakeBoldText(true);

          // At most one fraction digit is shown: 8,000 ms displays as 8s and 7,500 ms as 7.5s,
          // with the locale's decimal separator.
          String text = nf.format(delayMs / 1000f) + "s";
          float xPos = Math.round(canvas.getWidth() / 2f);
          float yPos = canvas.getHeight() / 2f;
          // ascent is negative and descent positive, so subtracting their mean moves the baseline
          // down and centres the glyphs on the circle.
          yPos = Math.round(yPos - ((paint.ascent() + paint.descent()) / 2f));
          canvas.drawText(text, xPos, yPos, paint);

          detalhesTopoImageView.setImageBitmap(bitmap);

          ((MainListener) listener).main.editor.delayMs = delayMs;
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // The badge is visible only while a drag is in progress.
        detalhesTopoImageView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        detalhesTopoImageView.setVisibility(View.INVISIBLE);
        Caller_Activity_Main main = ((MainListener) listener).main;
        // The final delay goes to the editor and the renderer, and after that change the renderer
        // is sent back to main.posicaoAtual.
        main.editor.delayMs = delayMs;
        main.renderer.setDelay(delayMs);
        main.renderer.setPosition(main.posicaoAtual);
      }
    });


    subToolTamanhoPincel = activity.findViewById(R.id.subToolTamMascara);
    subToolTamanhoPincel.setVisibility(View.INVISIBLE);

    subToolVelocidadePreview = activity.findViewById(R.id.subToolVelocidadePreview);
    subToolVelocidadePreview.setVisibility(View.INVISIBLE);

    // Mask: clean up
    if (maskBuffers.bitmap != null) {
      maskBuffers.bitmap.recycle();
      maskBuffers.bitmap = null;
    }
    maskBuffers.maskPaint.setAlpha(alpha);
    previewing = false;
  }


  @Override
  public void onClick(View v) {
    // Every click first hides both sub-tool panels and the delete button, and each case re-shows
    // only what its tool needs.
    subToolTamanhoPincel .setVisibility(View.INVISIBLE);
    subToolVelocidadePreview.setVisibility(View.INVISIBLE);
    delButton.setVisibility(View.INVISIBLE);

    switch (v.getId()) {
      case R.id.btApagarMascara:
        clearSelection();
        resetTool();
        // mode is set before createBrushIcon runs below, so the eraser icon is drawn green.
        mode = 6;
        subToolTamanhoPincel .setVisibility(View.VISIBLE);
        // With max 97 and radius = progress + 3, the radius stays in 3 to 100; setProgress moves
        // the slider to the current radius without changing it.
        seekTamanhoPincel.setMax(120 - 23);
        seekTamanhoPincel.setProgress(radius - 3);

        movimentoButton .setBackgroundResource(R.drawable.btn_motion);
        movSequenceButton.setBackgroundResource(R.drawable.btn_sequence);
        estabilizarButton.setBackgroundResource(R.drawable.btn_stabilize);
        seletorAreaButton.setBackgroundResource(R.drawable.btn_selection);
        zoomButton.setBackgroundResource(R.drawable.btn_zoom);
        mascaraButton.setBackgroundResource(R.drawable.btn_mask);
        apagarMascaraButton.setBackgroundResource(R.drawable.btn_eraser_press);

        ((MainListener) listener).onBrushChanged(instance.radius, createBrushIcon());
        break;


      // Removes the selected overlays from the renderer at the current position and from the
      // composite, then rebuilds the composite's strokes.
      case R.id.btDelete: {
        resetTool();
        Caller_Activity_Main main = ((MainListener) listener).main;
        List<Overlay> selected = main.editor.getSelected();
        // An empty selection skips straight to hiding the delete button and refreshing the state.
        if (!selected.isEmpty()) {
          main.renderer.removeOverlays(main.posicaoAtual, selected);

          // Rebuild the composite from the remaining overlays
          CompositeBitmap composite = main.editor.composite;
          composite.overlays.removeAll(main.editor.getSelected());
          // The copy is taken before overlays is cleared, because otherwise the loop below would
          // iterate an emptied list.
          CopyOnWriteArrayList<Overlay> remaining = new CopyOnWriteArrayList<>(composite.overlays);
          composite.strokes.clear();
          composite.overlays.clear();
          // Strokes are regenerated from composite.base first, then each remaining overlay is
          // added back through addOverlay in its existing order.
          composite.strokes.addAll(StrokeFactory.create(composite.base));
          for (Overlay overlay : remaining) {
            composite.addOverlay(overlay);
          }

          main.overlayAdapter.notifyChanged(selected, false);
        }

        // These steps run whether or not anything was deleted.
        main.brushTool.setDeleteVisible(false);
        main.zoomView.setZoomAtivado(false);

        main.refreshState();
        main.updateMenu(main.menu);
        break;
      }


      case R.id.btEstabilizar:
        clearSelection();
        resetTool();
        mode = 2;

        movimentoButton .setBackgroundResource(R.drawable.btn_motion);
        movSequenceButton.setBackgroundResource(R.drawable.btn_sequence);
        estabilizarButton.setBackgroundResource(R.drawable.btn_stabilize_press);
        seletorAreaButton.setBackgroundResource(R.drawable.btn_selection);
        zoomButton.setBackgroundResource(R.drawable.btn_zoom);
        mascaraButton.setBackgroundResource(R.drawable.btn_mask);
        apagarMascaraButton.setBackgroundResource(R.drawable.btn_eraser);
        break;


      case R.id.btMask:
        clearSelection();
        resetTool();
        // Setting mode 3 before createBrushIcon makes the brush icon red rather than green.
        mode = 3;
        subToolTamanhoPincel .setVisibility(View.VISIBLE);
        seekTamanhoPincel.setMax(120 - 23);
        seekTamanhoPincel.setProgress(radius - 3);

        movimentoButton .setBackgroundResource(R.drawable.btn_motion);
        movSequenceButton.setBackgroundResource(R.drawable.btn_sequence);
        estabilizarButton.setBackgroundResource(R.drawable.btn_stabilize);
        seletorAreaButton.setBackgroundResource(R.drawable.btn_selection);
        zoomButton.setBackgroundResource(R.drawable.btn_zoom);
        mascaraButton.setBackgroundResource(R.drawable.btn_mask_press);
        apagarMascaraButton.setBackgroundResource(R.drawable.btn_eraser);

        ((MainListener) listener).onBrushChanged(instance.radius, createBrushIcon());
        break;


      case R.id.btMovSequence:
        clearSelection();
        resetTool();
        mode = 5;
        subToolTamanhoPincel .setVisibility(View.VISIBLE);
        // Max 216 lets size = 24 + progress span 24 to 240, and the progress starts at size - 24,
        // which is 40 for the default 64.
        seekTamanhoPincel.setMax(MAX_SEQ_SIZE - MIN_SEQ_SIZE);
        seekTamanhoPincel.setProgress(size - MIN_SEQ_SIZE);

        movimentoButton .setBackgroundResource(R.drawable.btn_motion);
        movSequenceButton.setBackgroundResource(R.drawable.btn_sequence_press);
        estabilizarButton.setBackgroundResource(R.drawable.btn_stabilize);
        seletorAreaButton.setBackgroundResource(R.drawable.btn_selection);
        zoomButton.setBackgroundResource(R.drawable.btn_zoom);
        mascaraButton.setBackgroundResource(R.drawable.btn_mask);
        apagarMascaraButton.setBackgroundResource(R.drawable.btn_eraser);

        ((MainListener) listener).onSequenceChanged(size, createSequenceIcon());
        break;


      case R.id.btMovimento:
        clearSelection();
        resetTool();
        mode = 1;

        movimentoButton.setBackgroundResource(R.drawable.btn_motion_press);
        movSequenceButton.setBackgroundResource(R.drawable.btn_sequence);
        estabilizarButton.setBackgroundResource(R.drawable.btn_stabilize);
        seletorAreaButton.setBackgroundResource(R.drawable.btn_selection);
        zoomButton.setBackgroundResource(R.drawable.btn_zoom);
        mascaraButton.setBackgroundResource(R.drawable.btn_mask);
        apagarMascaraButton.setBackgroundResource(R.drawable.btn_eraser);
        break;


      case R.id.btSelect:
        clearSelection();
        resetTool();
        mode = 4;
        movimentoButton .setBackgroundResource(R.drawable.btn_motion);
        movSequenceButton.setBackgroundResource(R.drawable.btn_sequence);
        estabilizarButton.setBackgroundResource(R.drawable.btn_stabilize);
        seletorAreaButton.setBackgroundResource(R.drawable.btn_selection_press);
        zoomButton.setBackgroundResource(R.drawable.btn_zoom);
        mascaraButton.setBackgroundResource(R.drawable.btn_mask);
        apagarMascaraButton.setBackgroundResource(R.drawable.btn_eraser);
        break;


      // Unlike the other tools, zoom keeps the current selection. resetTool runs while mode still
      // holds the previous tool, so its mode == 7 check sees the old value.
      case R.id.btZoom:
        resetTool();
        mode = 7;
        movimentoButton .setBackgroundResource(R.drawable.btn_motion);
        movSequenceButton.setBackgroundResource(R.drawable.btn_sequence);
        estabilizarButton.setBackgroundResource(R.drawable.btn_stabilize);
        seletorAreaButton.setBackgroundResource(R.drawable.btn_selection);
        zoomButton.setBackgroundResource(R.drawable.btn_zoom_press);
        mascaraButton.setBackgroundResource(R.drawable.btn_mask);
        apagarMascaraButton.setBackgroundResource(R.drawable.btn_eraser);
        break;


      default:
        // Any other view sets mode 0 without touching selection, tools or button backgrounds,
        // though the panels and delete button were already hidden above.
        mode = 0;
        break;
    }
  }


  /**
   * Adds a brush circle to the mask and returns the part of it that was not masked before
   */
  public Bitmap eraseAt(float x, float y, float zoom) {
    lastX = x;
    lastY = y;
    // The mask is created lazily at the full image size of EditorState.current, so brush
    // coordinates are image pixels.
    if (maskBuffers.bitmap == null) {
      maskBuffers.bitmap = Bitmap.createBitmap(
          EditorState.current.image.getWidth(),
          EditorState.current.image.getHeight(),
          Bitmap.Config.ARGB_8888);
      maskBuffers.bufferCanvas = new Canvas(maskBuffers.bitmap);
    }

    // A new full-size bitmap is made on each call to hold the returned part.
    Bitmap saved = Bitmap.createBitmap(maskBuffers.bitmap.getWidth(), maskBuffers.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(saved);

    // Sottraggo l'area gia coperta dalla mask
    maskBuffers.erasePaint.setXfermode(null);
    // Dividing by zoom keeps the brush the same size on screen: radius 20 at zoom 2 covers 10
    // image pixels. The xfermode is reset first because erasePaint is shared and clearAt leaves it
    // in CLEAR mode.
    canvas.drawCircle(x, y, instance.radius * (1f / zoom), maskBuffers.erasePaint);

    maskBuffers.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    // DST_OUT removes every pixel of the circle where the mask is already opaque, leaving only the
    // area this stroke newly covers.
    canvas.drawBitmap(maskBuffers.bitmap, 0, 0, maskBuffers.erasePaint);

    // Disegno il cerchio sulla mask
    maskBuffers.erasePaint.setXfermode(null);
    // The circle is drawn into the mask only after the subtraction; drawing it first would make
    // the returned bitmap empty.
    maskBuffers.bufferCanvas.drawCircle(x, y, instance.radius * (1f / zoom), maskBuffers.erasePaint);
    return saved;
  }


  /**
   * Clears a brush circle from the mask and returns the masked part that was removed
   */
  public Bitmap clearAt(float x, float y, float zoom) {
    lastX = x;
    lastY = y;
    Bitmap saved;
    // With no mask yet there is nothing to clear, so the caller gets null and no mask is created.
    if (maskBuffers.bitmap == null) {
      saved = null;
    } else {
      saved = Bitmap.createBitmap(maskBuffers.bitmap.getWidth(), maskBuffers.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(saved);

      // Keep only the masked area under the brush
      maskBuffers.erasePaint.setXfermode(null);
      canvas.drawCircle(x, y, instance.radius * (1f / zoom), maskBuffers.erasePaint);

      // DST_IN keeps the circle only where the mask has pixels, so the result is exactly the
      // masked area about to be cleared.
      maskBuffers.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      canvas.drawBitmap(maskBuffers.bitmap, 0, 0, maskBuffers.erasePaint);

      // Remove the brush area from the mask
      maskBuffers.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      // CLEAR makes the circle's pixels in the mask transparent, and erasePaint keeps this mode
      // until the next call resets it.
      maskBuffers.bufferCanvas.drawCircle(x, y, instance.radius * (1f / zoom), maskBuffers.erasePaint);
    }
    return saved;
  }


  /**
   *
   * Create bitmap showing the current brush
   *
   */
  public final Bitmap createBrushIcon() {
    Canvas canvas;
    // Sized to fit the circle plus its outline: radius 20 and stroke 4 give a 48 by 48 bitmap
    // centred at 24, and the outline, centred on the radius, reaches 22 from the centre.
    Bitmap result = Bitmap.createBitmap(
        Math.round(2 * instance.radius + 2 * strokeWidth),
        Math.round(2 * instance.radius + 2 * strokeWidth),
        Bitmap.Config.ARGB_8888);

    canvas = new Canvas(result);
    outlinePaint.setStrokeWidth(strokeWidth);
    // Red for the mask brush and green for every other mode, including the eraser.
    fillPaint.setColor(mode == 3 ? Color.RED : Color.GREEN);
    canvas.drawCircle(Math.round(result.getWidth() / 2f), Math.round(result.getHeight() / 2f), instance.radius, fillPaint);
    canvas.drawCircle(Math.round(result.getWidth() / 2f), Math.round(result.getHeight() / 2f), instance.radius, outlinePaint);
    return result;
  }


  /**
   * Create Bitmap describing current sequence state
   */
  public final Bitmap createSequenceIcon() {
    // Width size + 10, with the Overlay passed 5,5 and size + 5,5, leaves 5 pixels on each side;
    // the default size 64 gives a 74 by 10 bitmap.
    Bitmap bitmap = Bitmap.createBitmap(size + 10, 10, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Overlay icon = new Overlay(5.0f, 5.0f, size + 5, 5.0f);
    icon.drawArrow(canvas, 255, 1.0f);
    icon.drawDot(canvas, 255, 1.0f);
    return bitmap;
  }


  /**
   * Deseleciona tudo
   */
  public void clearSelection() {
    // Walks the composite of EditorState.current and then hides the delete button, since nothing
    // remains selected.
    for (Overlay p : EditorState.current.composite.overlays) {
      p.selected = false;
    }
    delButton.setVisibility(View.INVISIBLE);
  }


  /**
   * Stops any preview and restores its menu icon, cancels the editor timer, clears the composite's
   * selection, then asks main to refresh. Without a listener, only the local preview flag and
   * panel are reset.
   */
  public void resetTool() {
    previewing = false;
    subToolVelocidadePreview.setVisibility(View.INVISIBLE);
    if (listener != null) {
      Caller_Activity_Main main = ((MainListener) listener).main;
      // Zoom is re-enabled only when the tool was already in mode 7 at the time of the call.
      if (main.brushTool.mode == 7)
      main.zoomView.setZoomAtivado(true);
      if (main.editor != null) {
        if (main.editor.timer != null) {
          main.editor.timer.cancel();
        }
        main.editor.composite.clearSelection();
      }
      // The menu can be null before it has been created.
      if (main.menu != null) {
        main.menu
            .findItem(R.id.action_preview)
            .setIcon(FrameUtils.loadIcon(main, R.drawable.preview_stopped, -1));
      }
      main.refreshState();
    }
  }


  /**
   * selectArea shows the button on a tap hit, and the delete path hides it.
   */
  public void setDeleteVisible(boolean visible) {
    delButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }


  /**
   * Selects overlays whose start point lies in the rectangle spanned by the anchor and current
   * points, and treats a short drag as a tap.
   */
  public void selectArea(Overlay anchor, Overlay current) {
    // Set points
    this.anchorPoint = anchor;
    this.currentPoint = current;

    // Selection rect
    Rect r = new Rect(
        Math.round(current.startX < anchor.startX ? current.startX : anchor.startX),
        Math.round(current.startY < anchor.startY ? current.startY : anchor.startY),
        Math.round(current.startX > anchor.startX ? current.startX : anchor.startX),
        Math.round(current.startY > anchor.startY ? current.startY : anchor.startY));

    rectSelected = true;
    for (Overlay p : EditorState.current.composite.overlays) {
      // Rect.contains includes the left and top edges but not the right and bottom, and an empty
      // rectangle matches nothing. So a tap selects nothing here and clears any earlier selection.
      p.selected = r.contains(Math.round(p.startX), Math.round(p.startY));
    }

    // Within 24 pixels the gesture counts as a tap: every overlay within 24 of the anchor is added
    // to the selection and the delete button appears. A longer drag never shows the button here.
    if (anchor.distanceTo(current) <= 24.0) {
      // Search for point under the cursor and select it
      for (Overlay point : EditorState.current.composite.overlays) {
        if (anchor.distanceTo(point) <= 24.0) {
          point.selected = true;
          delButton.setVisibility(View.VISIBLE);
        }
      }
    }
  }


  /**
   * Implemented by the main activity's listener
   */
  public interface EditListener {

  }

  /**
   * Holds the mask bitmap, its drawing canvas and two paints; bufferCanvas and bitmap are created
   * together in eraseAt and stay null until then.
   */
  public class MaskBuffers {
    // Mask bitmap
    public Canvas bufferCanvas;
    public Bitmap bitmap;
    /**
     * Opaque red fill shared by eraseAt and clearAt, which set its xfermode before each draw.
     */
    public Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint maskPaint;

    /**
     * maskPaint starts with red fill and SRC_OVER blending, and initViews later applies the tool's
     * alpha to it.
     */
    public MaskBuffers() {
      maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      maskPaint.setAntiAlias(true);
      maskPaint.setFilterBitmap(true);
      maskPaint.setStyle(Paint.Style.FILL);
      maskPaint.setAlpha(150);
      maskPaint.setColor(Color.RED);
      maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

      erasePaint.setStyle(Paint.Style.FILL);
      erasePaint.setFilterBitmap(true);
      erasePaint.setColor(Color.RED);
    }
  }
}
