package app.video.export;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.io.File;

import app.video.composite.CompositeBitmap;
import app.callerid.listeners.ProcessingScreenAlt;
import app.video.model.MediaInput;
import app.drawing.points.Overlay;
import photo.music.video.move.photo.maker.callerid.R;
import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_ShareVideo;

/**
 * Huge AsyncTask that does the heavy work of generating a video from a media input
 */
public class SimpleVideoCreationTask extends AsyncTask<Object, Integer, Object>{

    public MediaInput input;
    public Context context;
    public String  outputPath;
    public boolean isBusy = false;
    public Dialog progressDialog;
    public SimpleListener listener;
    public TextView percentageText;
    // Shown by onCancelled: an export error's message, reported once on the UI thread.
    public String errorMessage = "Cancelado";

    public int maxSize;
    public int     durationMs = 2000;
    public int     frameCount;

    public File    outputFile;

    public SimpleVideoCreationTask(Context c, MediaInput m){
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
     * @param params String put at index 0 to describe the Path of the ouput
     * @return null
     */
    @Override
    public Object doInBackground(Object... params) {
        outputPath = (String)params[0];
        outputFile = new File(outputPath);
        if(outputFile.exists()){
            outputFile.delete();
        }
        //Try to build the ouput file
        try {

            // The longer side keeps maxSize and the shorter side follows the aspect ratio, e.g.
            // 720x1080 stays 720x1080.
            int width = (input.getWidth() > input.getHeight())?maxSize: Math.round(((float)input.getWidth()/(float)input.getHeight())*maxSize);
            // Odd sizes are rounded up to even values before the writer is created, e.g. 721
            // becomes 722.
            if(width % 2 != 0)
                width +=1;

            int height = (input.getWidth() < input.getHeight())?maxSize: Math.round(((float)input.getHeight()/(float)input.getWidth())*maxSize);
            if(height % 2 != 0)
                height +=1;
            //Prepare for encoding
            VideoWriter mv = new VideoWriter(outputFile, width, height, 30, durationMs);

            //Prepare the background for the entire frame
            Bitmap scaledBackground = Bitmap.createScaledBitmap(input.background,width, height, true);
            // One scale factor is shared by the background layers and the overlays so their
            // positions match.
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
            compositeBitmap.setBase(FrameUtils.composeBase(scaledBackground,scaledVideoLayer, Bitmap.Config.ARGB_8888));
            Bitmap framer = Bitmap.createBitmap(compositeBitmap.flatten(Bitmap.Config.ARGB_8888));
            Canvas overlayCVS = new Canvas(framer);
            overlayCVS.drawBitmap(FrameUtils.composeTop(scaledBackground,scaledVideoLayer, Bitmap.Config.ARGB_8888),0,0,null);

            //Let's get writing
            Bitmap frame = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
            Canvas canvas = new Canvas(frame);

            // This is drawn only once on the reused frame bitmap, so each frame relies on bufferA
            // covering the canvas.
            canvas.drawBitmap(scaledBackground,0,0,null);

            //Write all frames to the mediacanvas
            for (int i = 0; i < frameCount; ++i) {
                // The frame time in ms at 30 fps, e.g. frame 30 is at 1000 ms.
                float t = (i*1000.f/30);

                Bitmap bufferA = FrameRenderer.getInstance().renderFrame(compositeBitmap,durationMs,30,t, Bitmap.Config.ARGB_8888);

                float xDisplacement = (((float) durationMs)/2.f + t) % durationMs;
                // The half-loop-ahead render result is discarded, so frames show only bufferA
                // without a cross-fade.
                FrameRenderer.getInstance().renderFrame(compositeBitmap,durationMs,30,xDisplacement, Bitmap.Config.ARGB_8888);

                canvas.drawBitmap(bufferA,0,0,null);
                // framer covers the animated layer with the static top composite on every frame.
                canvas.drawBitmap(framer,0,0,null);
                mv.addFrame(frame);
                publishProgress(i,frameCount);
            }
            //Save the video to the gallery
            mv.finish();
            ContentValues val = new ContentValues(3);
            val.put(MediaStore.Video.Media.TITLE, input.title);
            val.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            val.put("_data", outputFile.getAbsolutePath());
            // Since Android 10 the media store refuses "_data" ("Mutation of _data is not
            // allowed"); there the scan in onPostExecute registers the file instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, val);
        } catch (Exception e) {
            e.printStackTrace();
            if(listener != null) {
                errorMessage = e.getMessage();
                // Cancelling routes completion to onCancelled so the share screen is not opened
                // and the error is reported there. This happens only when a listener is set.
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
            ProcessingScreenAlt screen = (ProcessingScreenAlt) listener;
            // The activity's reference to this task is cleared once the export is done.
            screen.activity.simpleCreationTask = null;
            Log.i("PROGRESSO", "SALVOU");
            Intent intent = new Intent(screen.activity.getApplicationContext(), Caller_Activity_ShareVideo.class);
            intent.putExtra("videoPath", outputFile.getAbsolutePath());
            intent.putExtra("isDelete", false);
            screen.activity.startActivity(intent);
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
     * Reports export errors through showToast. Callbacks cast the listener to ProcessingScreenAlt, so other
     * implementations fail with a ClassCastException.
     */
    public interface SimpleListener {
        void showToast(String str);
    }
}
