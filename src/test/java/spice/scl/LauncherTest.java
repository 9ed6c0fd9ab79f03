/*
 * Covers the Launcher splash screen up to its hand-off: its look and theme, the launcher call
 * whose answer ModelManager keeps, and whether Login or Home opens depending on a stored number.
 * It also checks the request for the nine host permissions and its exit-or-ask-again dialog, the
 * offline and server-error dialogs, and that leaving during the splash leaves nothing scheduled.
 */
package spice.scl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import spice.scl.models.LauncherModel;
import spice.scl.models.ModelManager;
import spice.scl.preference.StoreManager;

public class LauncherTest extends AppTest {

    @Test
    public void freshInstallShowsTheSplashThenOpensLoginKeepingTheLauncherAnswer() throws Exception {
        Launcher launcher = splash();
        assertEquals(R.style.AppTheme, launcher.getPackageManager().getActivityInfo(launcher.getComponentName(), 0).getThemeResource());
        assertEquals("SCL", ((TextView) launcher.findViewById(R.id.title)).getText().toString());
        assertNotNull(launcher.findViewById(R.id.strechable));
        // The root view's background must be a plain ColorDrawable in the primary color; the cast
        // fails if the layout uses another drawable.
        assertEquals(launcher.getColor(R.color.colorPrimary), ((ColorDrawable) launcher.findViewById(R.id.activity_launcher).getBackground()).getColor());
        answered();
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // The answer outlives the launcher: the banners, web links and non-subscriber text are
        // read from ModelManager after the activity is finishing.
        LauncherModel model = ModelManager.getInstance().getLaunchModel();
        assertEquals(2, model.getBannerModelArrayList().size());
        assertEquals("Help", model.getWebLinkList().get(0).getName());
        assertTrue(model.getNon_sub_message().startsWith("You have no active pack"));
    }

    @Test
    public void leavingDuringTheSplashAsksNothingAndLeavesNoStepsBehind() throws Exception {
        shadowOf(app).denyPermissions(PERMISSIONS);
        // Permissions are denied, so a permission request would show up if the splash step still
        // ran after leave().
        Launcher launcher = (Launcher) open(new Intent(app, Launcher.class));
        leave();
        // 5 s is twice the 2.5 s splash delay. After it, no permission request may have been made
        // and no looper task may remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(launcher).getLastRequestedPermission());
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void storedNumberOpensHome() throws Exception {
        signIn("9876543210");
        assertEquals(HomeActivity.class, launch().getClass());
    }

    @Test
    public void refusedPermissionsShowTheExitOrAskAgainDialog() {
        shadowOf(app).denyPermissions(PERMISSIONS);
        Launcher launcher = splash();
        PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(9, asked.requestedPermissions.length);
        // A single denial is fed back for the request that was made.
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(launcher.getString(R.string.dialog_message_permission), shadowOf(dialog).getMessage().toString());
        // The negative button asks again, which shows as a new PermissionsRequest object. The
        // positive button on the second dialog finishes the launcher without any launcher call.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(asked, shadowOf(launcher).getLastRequestedPermission());
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
        assertTrue(backend.requests("launcher").isEmpty());
    }

    @Test
    public void offlineShowsTheOfflineMessageAndCallsNothing() {
        network(false);
        Launcher launcher = splash();
        assertEquals(launcher.getString(R.string.txt_offline), dialogMessage());
        assertTrue(backend.requests("launcher").isEmpty());
    }

    @Test
    public void serverErrorsShowTheirMessageAndStay() {
        // A five-digit number, which the stub rejects with its own message; the launcher shows
        // that message and starts nothing.
        StoreManager.getInstance(app).savePreferences("msisdn", "12345");
        Launcher launcher = splash();
        answered();
        assertEquals("Malformed mobile number", dialogMessage());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // With the stub stopped, the request fails outright and the app's generic error text is
        // shown instead.
        backend.stop();
        launcher = splash();
        answered();
        assertEquals(launcher.getString(R.string.txt_error), dialogMessage());
    }
}
