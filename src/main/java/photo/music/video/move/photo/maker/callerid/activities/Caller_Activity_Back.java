/*
 * Shows an exit screen with three choices (quit the app, return to the selection screen, or rate
 * this app) and fills two grids with other apps fetched from two server URLs. When the device is
 * online, onCreate starts two AsyncTasks. Each task posts this app's package name to its URL,
 * parses the JSON "data" array into an AppItem list on the activity, draws a random sample and
 * sends message 0 or 1 to uiHandler. The handler runs on the main thread and binds each sample to
 * its grid through AppGridAdapter, whose cards open a store page after a confirmation dialog.
 * Offline, a non-cancelable alert is shown instead.
 */
package photo.music.video.move.photo.maker.callerid.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.music.video.move.photo.maker.callerid.R;
import photo.music.video.move.photo.maker.callerid.SplashActivity;
import app.callerid.listeners.DialogDismissListener;
import photo.music.video.move.photo.maker.callerid.model.AppItem;

@SuppressLint("NewApi")
public class Caller_Activity_Back extends Activity {
    public Context context;
    public String packageName;
    public String newReleaseUrl;
    /**
     * Raw body of the last new-release response; it stays null if the request throws before any
     * body is read.
     */
    public String newReleaseResponse;
    public String topPopularUrl;
    public String topPopularResponse;
    public String topPackageName;

    /**
     * The full lists are filled from the background fetch methods, and the sample lists are
     * replaced in the background tasks before the handler reads them on the main thread.
     */
    public ArrayList<AppItem> newReleaseApps = new ArrayList<AppItem>();
    public ArrayList<AppItem> newReleaseSample = new ArrayList<AppItem>();
    public ArrayList<AppItem> topChartApps = new ArrayList<AppItem>();
    public ArrayList<AppItem> topChartSample = new ArrayList<AppItem>();

    /**
     * Indices already drawn from the matching full list, used so that no app appears twice in a
     * sample.
     */
    public ArrayList<Integer> newReleaseIndices;
    public ArrayList<Integer> topChartIndices;

    public GridView newReleaseGrid;
    public GridView topChartGrid;


    /**
     * Shared by both grids' adapters and overwritten on every getView call, so it only holds the
     * holder of the row being bound at that moment.
     */
    public Caller_Activity_Back.ViewHolder currentHolder;

    public TextView yesButton;
    public TextView noButton;
    public TextView rateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because Android throws if
        // features are requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.music_caller_activity_exit);

        context = this;

        yesButton = (TextView) findViewById(R.id.btnYes);
        noButton = (TextView) findViewById(R.id.btnNo);
        rateButton = (TextView) findViewById(R.id.btnRate);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the task to the background and then ends the whole process, so the next
                // launch starts the app from scratch.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens Caller_Activity_Select and finishes this screen so it is not left on the
                // back stack.
                Intent intent = new Intent(getApplicationContext(),
                        Caller_Activity_Select.class);
                startActivity(intent);
                finish();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                try {
                    // The market: scheme needs a store app; when no activity can handle it, the
                    // catch opens the same details page over the web instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));

                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));

                }
            }
        });

        // Both URLs must be set before the tasks start, because the fetch methods read these
        // fields from their background threads.
        newReleaseUrl = SplashActivity.PhotoCallerNewReleased();
        topPopularUrl = SplashActivity.PhotoCallerTopPopular();


        ConnectivityManager connectivityMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityMgr.getActiveNetworkInfo();
        // A null active network means no connection at all, so the null check comes first and
        // short-circuits the other checks.
        boolean isOnline = activeNetworkInfo != null &&
                activeNetworkInfo.isConnectedOrConnecting() && connectivityMgr.getActiveNetworkInfo().isAvailable() && connectivityMgr.getActiveNetworkInfo().isConnected();
        if (isOnline) {
            // The lists are cleared only when all four are non-empty; in a newly created activity
            // they are all empty, so this branch is skipped.
            if (newReleaseApps.size() != 0 && newReleaseSample.size() != 0 && topChartApps.size() != 0 && topChartSample.size() != 0) {
                newReleaseApps.clear();
                newReleaseSample.clear();
                topChartApps.clear();
                topChartSample.clear();
            }
            // With AsyncTask's default executor the two tasks run one after the other, so the
            // top-chart request starts only after the new-release task returns.
            new NewReleaseTask().execute();
            new TopChartTask().execute();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Alert !");
            alertDialog.setMessage("Please Connect Internet !!!!");
            alertDialog.setCancelable(false);

            // The dialog cannot be cancelled, so leaving it goes only through the OK button and
            // DialogDismissListener.
            alertDialog.setButton("OK", new DialogDismissListener(this, alertDialog));
            alertDialog.show();
        }

    }


    @Override
    public void onBackPressed() {
        // Leaves the screen by the same path as the Yes button: the task goes to the background
        // and the process is killed.
        super.onBackPressed();
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        finish();
    }

    /**
     * Created as a field initializer while the activity is constructed, so it is bound to the main
     * thread's looper and can touch views. What 0 fills the new-release grid and what 1 fills the
     * top-chart grid. The 99 that tasks send on failure falls to default and is ignored.
     */
    public Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // An empty sample leaves the grid without an adapter, so it stays blank.
                    if (newReleaseSample.size() > 0) {
                        newReleaseGrid(newReleaseSample);
                    }
                    break;
                case 1:
                    if (topChartSample.size() > 0) {
                        topChartGrid(topChartSample);
                    }
                    break;
                default:
                    break;

            }
        }

    };

    public class NewReleaseTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {

                // Returns with the list unchanged if the request body can't be built or the JSON
                // doesn't parse; the sample step below then sees whatever was added.
                fetchNewReleases(Caller_Activity_Back.this);

                if (newReleaseApps.size() > 0) {
                    Random rand = new Random();
                    newReleaseSample = new ArrayList<AppItem>(3);
                    newReleaseIndices = new ArrayList<Integer>(3);
                    int tempRand;
                    // At most three apps are shown. For example, 10 fetched apps give 3 picks, and
                    // 2 fetched apps give 2.
                    int sampleSize = Math.min(3, newReleaseApps.size());
                    // pick distinct random entries
                    for (int counter = 0; counter < sampleSize; ) {
                        // Rejection sampling: an index already in the list is drawn again without
                        // advancing the counter. With 3 apps, draws 1, 1, 0, 2 keep 1, 0 and 2.
                        tempRand = rand.nextInt(newReleaseApps.size());
                        if (newReleaseIndices.contains(tempRand)) {
                            if (!newReleaseIndices.contains(tempRand)) {
                                counter++;
                            }
                        } else {
                            newReleaseIndices.add(tempRand);
                            AppItem item = newReleaseApps.get(tempRand);
                            newReleaseSample.add(item);
                            counter++;
                        }
                    }
                }
                // Sent even when nothing was fetched; the handler then finds an empty sample and
                // does nothing.
                uiHandler.sendMessage(uiHandler.obtainMessage(0));
            } catch (Exception e) {
                // Any exception from fetching or sampling ends here and sends 99, which the
                // handler ignores.
                uiHandler.sendMessage(uiHandler.obtainMessage(99));
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Runs on the task's background thread. It writes the response and the app list straight into
     * the given activity's fields.
     */
    public static void fetchNewReleases(Caller_Activity_Back activity) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(activity.newReleaseUrl);
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>(3);
            // The server receives this app's package name as the single form field "packagename".
            params.add(new BasicNameValuePair("packagename", activity.context.getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (IOException e) {
            // Encoding the form entity can throw UnsupportedEncodingException, an IOException. In
            // that case nothing is sent and the list is left as it was.
            return;
        }


        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // On any failure the previous response stays in place, which is null on the first
            // request.
            activity.newReleaseResponse = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
            e.toString();
        }
        // The body has been read (or the request failed): the client's connections are released.
        httpClient.getConnectionManager().shutdown();
        try {

            // If no body was read, the response is null and this block throws an unchecked
            // exception rather than JSONException. That exception escapes to the task's catch,
            // which sends message 99.
            Log.i("Response : ", activity.newReleaseResponse);

            JSONObject jsonObject = new JSONObject(activity.newReleaseResponse);
            // Each element of "data" must have AppName, PkgName and AppIcon. The first element
            // missing one throws JSONException, which ends parsing but keeps the apps already
            // added.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String appName = object.getString("AppName");
                String pkgName = object.getString("PkgName");
                String appIcon = object.getString("AppIcon");
                activity.packageName = activity.getApplicationContext().getPackageName().trim();

                // Entries for this app's own package are dropped, so the app never lists itself.
                if (!pkgName.equals(activity.packageName)) {
                    AppItem appInfo = new AppItem();
                    appInfo.appName = appName;
                    appInfo.pkgName = pkgName;
                    appInfo.appIcon = appIcon;
                    activity.newReleaseApps.add(appInfo);
                }
            }

        } catch (JSONException e) {
            return;
        }
    }

    public class TopChartTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Void doInBackground(Void... params) {
            try {

                // Fills topChartApps the same way the new-release fetch fills its list, including
                // the early returns on failure.
                fetchTopChart(Caller_Activity_Back.this);

                if (topChartApps.size() > 0) {
                    Random rand = new Random();
                    // Unlike the new-release sample, this one takes every fetched app, so it is
                    // the whole list in random order.
                    topChartSample = new ArrayList<AppItem>(topChartApps.size());

                    topChartIndices = new ArrayList<Integer>(topChartApps.size());

                    int tempRand;
                    // shuffle all entries into the sample
                    for (int counter = 0; counter < topChartApps.size(); ) {
                        // The loop ends only after every index from 0 to n-1 has been drawn, so it
                        // makes about n times the n-th harmonic number draws on average. For
                        // example, 4 apps take about 8 draws.
                        tempRand = rand.nextInt(topChartApps.size());

                        if (topChartIndices.contains(tempRand)) {
                            if (!topChartIndices.contains(tempRand)) {
                                counter++;
                            }
                        } else {
                            topChartIndices.add(tempRand);
                            AppItem item = topChartApps.get(tempRand);
                            topChartSample.add(item);
                            counter++;
                        }
                    }
                }
                // As with the new-release task, this is sent even when the list is empty; the
                // handler checks the size.
                uiHandler.sendMessage(uiHandler.obtainMessage(1));
            } catch (Exception e) {
                uiHandler.sendMessage(uiHandler.obtainMessage(99));
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Same request and parsing as fetchNewReleases, but it reads topPopularUrl and fills
     * topPopularResponse and topChartApps.
     */
    public static void fetchTopChart(Caller_Activity_Back activity) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(activity.topPopularUrl);
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>(3);
            params.add(new BasicNameValuePair("packagename", activity.context.getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (IOException e) {
            return;
        }


        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            activity.topPopularResponse = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
            e.toString();
        }
        // The body has been read (or the request failed): the client's connections are released.
        httpClient.getConnectionManager().shutdown();
        try {

            Log.i("Response : ", activity.topPopularResponse);
            // Use this response to parse and populate your UI

            JSONObject jsonObject = new JSONObject(activity.topPopularResponse);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String appName = object.getString("AppName");
                String pkgName = object.getString("PkgName");
                String appIcon = object.getString("AppIcon");
                // The trimmed package name is recomputed for every element and used to leave this
                // app out of the chart.
                activity.topPackageName = activity.getApplicationContext().getPackageName().trim();

                if (!pkgName.equals(activity.topPackageName)) {
                    AppItem appInfo = new AppItem();
                    appInfo.appName = appName;
                    appInfo.pkgName = pkgName;
                    appInfo.appIcon = appIcon;
                    activity.topChartApps.add(appInfo);
                }
            }

        } catch (JSONException e) {
            return;
        }
    }

    /**
     * Called from uiHandler on the main thread. Each call builds a new adapter around the given
     * sample list.
     */
    private void newReleaseGrid(ArrayList<AppItem> newReleaseSample) {

        if (newReleaseSample.size() >= 0) {
            newReleaseGrid = (GridView) findViewById(R.id.new_release_gridlist);
            Caller_Activity_Back.AppGridAdapter adapter = new Caller_Activity_Back.AppGridAdapter(this, R.layout.music_caller_exit_list_item, newReleaseSample);
            newReleaseGrid.setAdapter(adapter);
        }
    }

    /**
     * Looks up the top-chart grid and gives it a new adapter over the sample. An empty sample
     * leaves the grid untouched.
     */
    private void topChartGrid(ArrayList<AppItem> topChartSample) {

        if (topChartSample.size() > 0) {
            topChartGrid = (GridView) findViewById(R.id.top_chart_gridlist);
            Caller_Activity_Back.AppGridAdapter adapter = new Caller_Activity_Back.AppGridAdapter(this, R.layout.music_caller_exit_list_item, topChartSample);
            topChartGrid.setAdapter(adapter);
        }
    }

    /**
     * The items list is the same object passed to ArrayAdapter, so the adapter and the caller's
     * sample share one list.
     */
    public class AppGridAdapter extends ArrayAdapter<AppItem> {

        public Context context;
        public int layoutResId;
        public ArrayList<AppItem> items = new ArrayList<AppItem>();

        public AppGridAdapter(Context context, int layoutResourceId, ArrayList<AppItem> items) {
            super(context, layoutResourceId, items);
            this.layoutResId = layoutResourceId;
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New rows are inflated once and carry their holder as the view tag; recycled rows
            // reuse that holder instead of calling findViewById again.
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
                currentHolder = new Caller_Activity_Back.ViewHolder();
                currentHolder.icon = (ImageView) convertView.findViewById(R.id.ivApp);
                currentHolder.name = (TextView) convertView.findViewById(R.id.txtName);
                currentHolder.cardView = (CardView) convertView.findViewById(R.id.card_view);
                convertView.setTag(currentHolder);
            } else {
                currentHolder = (Caller_Activity_Back.ViewHolder) convertView.getTag();
            }

            // Initiate the Icon
            AppItem appInfo = items.get(position);
            // Glide loads the icon from the AppIcon string into the row's image view.
            Glide.with(context).load(appInfo.appIcon).into(currentHolder.icon);

            currentHolder.name.setText(appInfo.appName);
            // The listener is set again on every bind, so a recycled card always refers to the
            // position it currently shows.
            currentHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Caller_Activity_Back.this, R.style.CustomDialogTheme)
                            .setTitle(items.get(position).appName)
                            .setMessage("Do you want to open " + items.get(position).appName + " in Google Play Store?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface v, int which) {

                                    try {
                                        // Tries the store app first; without one, the catch opens
                                        // the web details page for the same package.
                                        Caller_Activity_Back.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + items.get(position).pkgName)));

                                    } catch (ActivityNotFoundException e) {
                                        Caller_Activity_Back.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + items.get(position).pkgName)));
                                        v.dismiss();
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface v, int which) {
                                    v.dismiss();
                                }
                            });
                    builder.show();
                }
            });
            return convertView;
        }
    }
    /**
     * Static, so holders don't keep a reference to the activity; each one caches the three views
     * of a grid row.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public CardView cardView;
    }


}
