/*
 * Starts one HTTP suggestion server for the whole class on a free loopback port, serving
 * stubs/server/apps.tsv, and publishes its address in the suggestion.base.url system property.
 * Tests that wait for the network fetches poll the main looper until both grids have adapters; the
 * others cut the connection first so no fetch runs. Besides the views, the tests read the screen's
 * package-visible lists newReleaseApps, newReleaseSample and topChartSample, and one swaps its
 * context field.
 */
package photo.music.video.move.photo.maker.callerid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import photo.music.video.move.photo.maker.callerid.R;
import photo.music.video.move.photo.maker.callerid.model.AppItem;
import photo.music.video.move.photo.maker.callerid.server.SuggestionServer;

/**
 * The exit screen against the suggestion-server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class Caller_Activity_BackTest {
    /**
     * Every package the answers should hold once this app's own package is dropped; the server's
     * list also contains this app.
     */
    private static final Set<String> OTHER_APPS = Set.of("com.example.sketchpad", "com.example.notekeeper",
            "com.example.tunebox", "com.example.photogrid", "com.example.weathernow");
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the real one is read back from the bound
        // address.
        server = SuggestionServer.start(0, new File("stubs/server/apps.tsv"));
        System.setProperty("suggestion.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Clearing the property keeps later test classes from reaching a stopped server.
        System.clearProperty("suggestion.base.url");
    }

    /**
     * Tests that do not wait for the two fetches start the screen offline: a fetch that ends after
     * its test would fill a grid of a finished screen while the next test sets up.
     */
    private static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /**
     * Collecting into a set collapses repeats, so comparing its size with the list or adapter
     * count shows whether an app appears twice.
     */
    private static Set<String> packages(List<AppItem> apps) {
        Set<String> names = new HashSet<>();
        for (AppItem app : apps) {
            names.add(app.pkgName);
        }
        return names;
    }

    @Test
    public void suggestionsFillBothGridsAndACardOpensItsStorePage() throws Exception {
        Caller_Activity_Back exit = Robolectric.buildActivity(Caller_Activity_Back.class).setup().get();
        GridView newRelease = exit.findViewById(R.id.new_release_gridlist);
        GridView topChart = exit.findViewById(R.id.top_chart_gridlist);
        // Polls at most 200 times at 50 ms, about 10 s: each pass gives the background fetch time,
        // then idles the main looper so posted results can set the adapters.
        for (int i = 0; i < 200 && (newRelease.getAdapter() == null || topChart.getAdapter() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // New releases: 3 distinct random apps; top chart: every app; never this app itself.
        assertEquals(3, newRelease.getAdapter().getCount());
        assertEquals(3, packages(exit.newReleaseSample).size());
        assertTrue(OTHER_APPS.containsAll(packages(exit.newReleaseSample)));
        assertEquals(OTHER_APPS, packages(exit.topChartSample));
        assertEquals(5, topChart.getAdapter().getCount());

        AppItem first = exit.topChartSample.get(0);
        // A null convertView makes the adapter inflate a fresh card; the FrameLayout only serves
        // as a parent for layout params.
        android.view.View card = topChart.getAdapter().getView(0, null, new FrameLayout(exit));
        assertEquals(first.appName, ((TextView) card.findViewById(R.id.txtName)).getText().toString());
        card.findViewById(R.id.card_view).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to open " + first.appName + " in Google Play Store?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets anything the dialog click queued on the main looper run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals("market://details?id=" + first.pkgName, store.getDataString());
    }

    @Test
    public void theClientDropsItsOwnPackageFromTheAnswer() {
        goOffline();
        // create() alone leaves the screen before start and resume, and the list is emptied so
        // only the direct fetch below fills it.
        Caller_Activity_Back exit = Robolectric.buildActivity(Caller_Activity_Back.class).create().get();
        exit.newReleaseApps.clear();
        // Posting another package name makes the server send this app too; the client leaves it out.
        exit.context = new ContextWrapper(exit) {
            @Override
            public String getPackageName() {
                return "com.example.someone.else";
            }
        };
        // Called directly on the test thread, the fetch must have filled newReleaseApps by the
        // time it returns, since the next assertions read it at once.
        Caller_Activity_Back.fetchNewReleases(exit);
        assertEquals(OTHER_APPS, packages(exit.newReleaseApps));
        // Five entries together with the five-package set mean no package repeats and this app's
        // own entry is gone.
        assertEquals(5, exit.newReleaseApps.size());
    }

    @Test
    public void rateOpensTheStoreAndNoReturnsHome() {
        goOffline();
        Caller_Activity_Back exit = Robolectric.buildActivity(Caller_Activity_Back.class).setup().get();
        exit.findViewById(R.id.btnRate).performClick();
        // Rate targets the store page of the screen's own package.
        assertEquals("market://details?id=" + exit.getPackageName(), shadowOf(exit).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.btnNo).performClick();
        assertEquals(Caller_Activity_Select.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void offlineShowsAnAlertThatOkCloses() {
        goOffline();
        Caller_Activity_Back exit = Robolectric.buildActivity(Caller_Activity_Back.class).setup().get();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(alert);
        assertEquals("Please Connect Internet !!!!", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        // OK only dismisses the alert; the screen stays open, and no fetch ran, so the list stays
        // empty.
        assertFalse(exit.isFinishing());
        assertTrue(exit.newReleaseApps.isEmpty());
    }
}
