/*
 * Builds a fresh home screen before each test and drives it through its buttons, reading started
 * intents, dialogs and toasts from Robolectric shadows. The gallery flow needs storage access.
 * With it, a tap opens the image picker under request code 2 and the picked URI goes on to the
 * editor. Without it, the tap asks for WRITE then READ under request code 102, and the result
 * handler chooses a dialog, a toast or nothing. What Rate does depends on whether anything
 * resolves the store intent.
 */
package photo.music.video.move.photo.maker.callerid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import photo.music.video.move.photo.maker.callerid.R;

@RunWith(RobolectricTestRunner.class)
public class Caller_Activity_SelectTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Caller_Activity_Select home;

    @Before
    public void startHome() {
        home = Robolectric.buildActivity(Caller_Activity_Select.class).setup().get();
    }

    /**
     * Granting on the application makes permission checks on the home screen pass, so the gallery
     * tap goes straight to the picker.
     */
    private void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(READ, WRITE);
    }

    /**
     * Returns null when nothing is queued, otherwise pops the earliest started intent and gives
     * its class name.
     */
    private String nextStarted() {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void galleryPicksAnImageAndOpensTheEditorWithIt() {
        grantStorage();
        home.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(2, pick.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult finds the pending request by its intent and calls onActivityResult with
        // code 2 and the picked URI as data.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(Caller_Activity_Main.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked, editor.getData());
        // Home stays open under the editor.
        assertFalse(home.isFinishing());
    }

    @Test
    public void creationsPrivacyAndBackOpenTheirScreens() {
        grantStorage();
        home.findViewById(R.id.mycreation).performClick();
        assertEquals(Caller_Activity_Creation.class.getName(), nextStarted());

        home.findViewById(R.id.btnPrivacy).performClick();
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(Caller_Activity_Policy.class.getName(), policy.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(Caller_Activity_Policy.class, policy).setup().get();
        ViewGroup content = shown.findViewById(android.R.id.content);
        // The content frame's first child is the layout root, whose first child must be the
        // TextView with the policy text.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(shown.getString(R.string.privacy_policy), text.getText().toString());
        assertTrue(text.isShown());

        // Back opens the exit screen and closes home.
        home.onBackPressed();
        assertEquals(Caller_Activity_Back.class.getName(), nextStarted());
        assertTrue(home.isFinishing());
    }

    @Test
    public void missingPermissionIsRequestedAndARefusalExplained() {
        home.findViewById(R.id.gallery).performClick();
        // The tap only asks for the permission; the picker does not open.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertEquals(java.util.List.of(WRITE, READ), java.util.List.of(request.requestedPermissions));

        // Refused while the system would still explain: the dialog's OK asks again, Cancel closes.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // -1 and 0 are PackageManager.PERMISSION_DENIED and PERMISSION_GRANTED.
        home.onRequestPermissionsResult(102, new String[]{WRITE, READ}, new int[]{-1, -1});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Storage Permission required for this app", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow keeps only the last request, so a different object means OK issued a fresh
        // one.
        assertNotSame(request, shadowOf(home).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void refusalForGoodPointsToSettingsAndGrantIsSilent() {
        // Rationale is left false here, which the handler treats as a permanent refusal: a toast
        // and no dialog.
        home.onRequestPermissionsResult(102, new String[]{WRITE, READ}, new int[]{-1, -1});
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestDialog());

        ShadowToast.reset();
        // 0 for both permissions is a grant, which shows nothing and keeps home open.
        home.onRequestPermissionsResult(102, new String[]{WRITE, READ}, new int[]{0, 0});
        assertNull(ShadowToast.getLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageOrSaysThereIsNoStore() {
        // checkActivities(true) makes a start fail when nothing resolves the intent, so the first
        // tap, with no store registered, ends in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.btnRate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + home.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registering a resolve entry for the exact market intent lets the second tap's start go
        // through and be recorded.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(market, store);
        home.findViewById(R.id.btnRate).performClick();
        assertEquals(market.getData(), shadowOf(home).getNextStartedActivity().getData());
    }
}
