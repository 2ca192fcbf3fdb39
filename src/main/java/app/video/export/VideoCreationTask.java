package app.video.export;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.io.File;

import app.video.composite.CompositeBitmap;
import app.callerid.listeners.ProcessingScreen;
import app.video.model.MediaInput;
import app.drawing.points.Overlay;
import photo.music.video.move.photo.maker.callerid.R;
import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_ShareVideo;

/**
 * Huge AsyncTask that does the heavy work of generating a video from a media input
 */
public class VideoCreationTask extends AsyncTask<Object, Integer, Object>{

    public MediaInput input;
    public Context context;
    public String  outputPath;
    public boolean drawOverlay = true;
    public boolean isBusy = false;
    public Dialog progressDialog;
    public Listener listener;
    public TextView percentageText;
    // Shown by onCancelled: an export error's message, reported once on the UI thread.
    public String errorMessage = "Cancelado";

    public int maxSize;
    public int     durationMs = 2000;
    public int     frameCount;

    public File    outputFile;

    public VideoCreationTask(Context c, MediaInput m){
        context = c;
        input = m;
        maxSize = (input.getWidth() > input.getHeight())? input.getWidth():input.getHeight();
    }

    /**
     * Dialog that shows the progress made while the export is processing
     */
    public void showProgressDialog(){
        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.dialog_proccess);
        percentageText = progressDialog.findViewById(R.id.percentage_txt);
        progressDialog.show();
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Updates the progress displayed on the dialog
     * @param values The current frame index and the frame count
     */
    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(progressDialog != null){
            // Shows i+1 of frameCount as a percent, so with 60 frames the first update reads 2%
            // and the last 100%. frameCount of zero would divide by zero, but the loop then never
            // publishes.
            percentageText.setText("Please Wait While "+(Math.round((((float)values[0]+1))/(float)frameCount * 100.f))+"% Video Finished");
        }
        if(listener != null)
            Log.i("INFO", "SALVANDO FRAME " + (values[0] + 1) + " DE " + values[1]);
    }

    /**
     * Starts the process
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // 30 fps fixed here, so the default 2000 ms gives 60 frames; it must run before
        // doInBackground because the loop and the progress math read frameCount.
        frameCount = Math.round(durationMs * 30/1000f);
        if(listener != null)
            Log.i("PROGRESSO", "INICIOU");
        showProgressDialog();
        isBusy = true;
    }

    /**
     * Renders every frame, encodes it into the output file and
     * registers the finished video in the media store.
     *
     * @param params String put at index 0 to describe the Path of the ouput and the watermark bitmap at index 1
     * @return null
     */
    @Override
    public Object doInBackground(Object... params) {
        outputPath = (String)params[0];
        // Without a second parameter the logo is a clear pixel, so only the band is drawn.
        Bitmap watermark = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        if(params.length > 1)
            watermark = (Bitmap)params[1];

        outputFile = new File(outputPath);
        if(outputFile.exists()){
            outputFile.delete();
        }
        //Try to build the ouput file
        try {

            // The longer side keeps maxSize and the shorter side is scaled by the aspect ratio,
            // e.g. 1080x720 gives 1080x720 and 720x1080 gives 720x1080.
            int width = (input.getWidth() > input.getHeight())?maxSize: Math.round(((float)input.getWidth()/(float)input.getHeight())*maxSize);
            // Width and height are bumped to even values because the writer is given these sizes
            // directly, and an odd result like 721 becomes 722.
            if(width % 2 != 0)
                width +=1;

            int height = (input.getWidth() < input.getHeight())?maxSize: Math.round(((float)input.getHeight()/(float)input.getWidth())*maxSize);
            if(height % 2 != 0)
                height +=1;
            //Prepare for encoding
            VideoWriter mv = new VideoWriter(outputFile, width, height, 30, durationMs);

            float watermarkAspect = watermark.getHeight()/(float)watermark.getWidth();
            // The watermark is 15% of the longer side but never narrower than 80 px, so a 400 px
            // frame still gets an 80 px watermark instead of 60.
            float watermarkWidth = (width > height?(float)width:height)*0.15f;
            if(watermarkWidth < 80)
                watermarkWidth = 80;
            Bitmap watermarkStyled = Bitmap.createScaledBitmap(watermark,Math.round(watermarkWidth),Math.round(watermarkAspect*watermarkWidth),true);

            Paint watermarkPaint = new Paint();
            watermarkPaint.setFilterBitmap(true);

            Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            indicatorPaint.setFilterBitmap(true);
            indicatorPaint.setStyle(Paint.Style.FILL);
            indicatorPaint.setColor(Color.WHITE);
            // The band fades from opaque white at the left edge to transparent at half the frame
            // width, at the watermark's height.
            indicatorPaint.setShader(new LinearGradient(0,watermarkStyled.getHeight(),width/2,watermarkStyled.getHeight(),Color.WHITE,Color.argb(0,255,255,255), Shader.TileMode.CLAMP));

            //Prepare the background for the entire frame
            Bitmap scaledBackground = Bitmap.createScaledBitmap(input.background,width, height, true);
            // ratio maps input coordinates to output pixels; the layers and overlays are all
            // scaled by this same factor so they line up with the scaled background.
            float ratio = width/(float)input.getWidth();
            Bitmap scaledVideoLayer = null;
            if( input.videoLayer != null ){
                scaledVideoLayer = Bitmap.createScaledBitmap(input.videoLayer,Math.round(input.videoLayer.getWidth()*ratio),Math.round(input.videoLayer.getHeight()*ratio),true);
            }
            //Prepare the composite
            CompositeBitmap compositeBitmap = new CompositeBitmap(FrameUtils.composeBase(scaledBackground,scaledVideoLayer, Bitmap.Config.ARGB_8888));
            //Stack all the layerz
            for(Overlay l : input.overlays) {
                Overlay scaledFrame = l.scaled(ratio);
                compositeBitmap.addOverlay(scaledFrame);
            }
            // The base is set again after the overlays are added, replacing the one given to the
            // constructor.
            compositeBitmap.setBase(FrameUtils.composeBase(scaledBackground,scaledVideoLayer, Bitmap.Config.ARGB_8888));
            Bitmap framer = Bitmap.createBitmap(compositeBitmap.flatten(Bitmap.Config.ARGB_8888));
            Canvas overlayCVS = new Canvas(framer);
            // framer is the flattened composite with the top part of background and video layer
            // drawn over it. It is built once and drawn last on every frame so it covers the
            // animated buffers.
            overlayCVS.drawBitmap(FrameUtils.composeTop(scaledBackground,scaledVideoLayer, Bitmap.Config.ARGB_8888),0,0,null);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);

            //Let's get writing
            Bitmap frame = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
            Canvas canvas = new Canvas(frame);

            // The frame bitmap is reused for every frame. This background is drawn only once, so
            // each frame relies on bufferA covering the whole canvas.
            canvas.drawBitmap(scaledBackground,0,0,null);

            //Write all frames to the mediacanvas
            for (int i = 0; i < frameCount; ++i) {
                // t is the frame time in ms at 30 fps, e.g. frame 45 is at 1500 ms.
                float t = (i*1000.f/30);

                Bitmap bufferA = FrameRenderer.getInstance().renderFrame(compositeBitmap,durationMs,30,t, Bitmap.Config.ARGB_8888);

                // Second pass runs half a loop ahead so the loop seam is cross-faded
                float xDisplacement = (((float) durationMs)/2.f + t) % durationMs;
                Bitmap bufferB =  FrameRenderer.getInstance().renderFrame(compositeBitmap,durationMs,30,xDisplacement, Bitmap.Config.ARGB_8888);

                paint.setAlpha(FrameRenderer.getInstance().getAlpha(durationMs,t));
                // bufferA is drawn opaque. Setting the paint alpha just before it has no effect
                // because null is passed instead of paint.
                canvas.drawBitmap(bufferA,0,0,null);

                paint.setAlpha(FrameRenderer.getInstance().getAlpha(durationMs,xDisplacement));
                // bufferB is blended over bufferA using its own alpha from the renderer, which
                // produces the seam cross-fade.
                canvas.drawBitmap(bufferB,0,0,paint);
                canvas.drawBitmap(framer,0,0,null);

                if(drawOverlay) {
                    float padding = 0.1f*watermarkWidth;
                    // The band takes indicatorPaint's white gradient. Its height is the watermark
                    // plus 5 px above and below.
                    canvas.drawRect(0, padding - 5, width, watermarkStyled.getHeight() + padding + 5, indicatorPaint);
                    canvas.drawBitmap(watermarkStyled, padding, padding, watermarkPaint);
                }

                mv.addFrame(frame);
                // Index and total go to onProgressUpdate on the UI thread.
                publishProgress(i,frameCount);
            }
            //Save the video to the gallery
            mv.finish();
            ContentValues val = new ContentValues(3);
            val.put(MediaStore.Video.Media.TITLE, input.title);
            val.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            // The raw "_data" column points the media store entry at the file path written above.
            val.put("_data", outputFile.getAbsolutePath());
            // Since Android 10 the media store refuses "_data" ("Mutation of _data is not
            // allowed"); there the scan in onPostExecute registers the file instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, val);
        } catch (Exception e) {
            e.printStackTrace();
            if(listener != null) {
                errorMessage = e.getMessage();
                // Cancelling makes the framework call onCancelled instead of onPostExecute, so the
                // share screen is not opened after an error and onCancelled reports it. This
                // happens only when a listener is set.
                cancel(true);
            }
        }
        return null;
    }

    /**
     * Hide the progress dialog and open the share screen for the finished video
     * @param o Return object from the doInBackground method
     */
    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
        isBusy = false;
        if(listener != null) {
            ProcessingScreen screen = (ProcessingScreen) listener;
            // The activity's task reference is cleared so it does not keep holding a finished
            // task.
            screen.activity.creationTask = null;
            Log.i("PROGRESSO", "SALVOU");
            Intent intent = new Intent(screen.activity.getApplicationContext(), Caller_Activity_ShareVideo.class);
            intent.putExtra("videoPath", outputFile.getAbsolutePath());
            intent.putExtra("isDelete", false);
            screen.activity.startActivity(intent);
            if(screen.activity.interstitialAd.isLoaded())
                screen.activity.interstitialAd.show();
            // The share activity is started before this activity finishes, so the user lands on
            // the share screen.
            screen.activity.finish();
            screen.activity.setFinishOnTouchOutside(true);
            screen.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            FrameUtils.scanMedia(screen.activity, outputFile);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // The progress dialog cannot be cancelled by the user, so it closes here, and the task is
        // no longer busy, so a re-created screen does not show it again.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        isBusy = false;
        if(listener != null)
            listener.showToast(errorMessage);
    }

    /**
     * Reports export errors through showToast. Callbacks cast the listener to ProcessingScreen, so any other
     * implementation fails with a ClassCastException.
     */
    public interface Listener {
        void showToast(String str);
    }
}
