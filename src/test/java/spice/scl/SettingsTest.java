/*
 * Tests the settings page: status, version and web links, the allow/block mode rows, the SMS
 * notification switch, unsubscribe and logout. settings() opens the page and keeps the
 * HomeActivity in a field so that tests can read the activities it starts. tap() clicks a row and
 * waits on the answer, and confirm() presses the positive button of the latest dialog and waits
 * again. Backend state set up before a tap (paid, signed out or stopped) decides the answer that
 * each test checks.
 */
package spice.scl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import spice.scl.preference.StoreManager;

public class SettingsTest extends AppTest {

    private static final String MSISDN = "9876543210";
    /**
     * Set by settings() and read to find started activities, so settings() must run first in each
     * test.
     */
    private HomeActivity home;

    private View settings() throws Exception {
        home = home(MSISDN);
        return page(home, R.id.navigation_setting, 4).getView();
    }

    private static boolean on(View settings, int id) {
        return ((SwitchCompat) settings.findViewById(id)).isChecked();
    }

    private void tap(View settings, int id) {
        settings.findViewById(id).performClick();
        answered();
    }

    /**
     * Only valid while a dialog is showing, as after tapping unsubscribe or logout.
     */
    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        answered();
    }

    @Test
    public void showsStatusVersionAndWebLinksThatOpenTheBrowser() throws Exception {
        View settings = settings();
        assertEquals("inactive", ((TextView) settings.findViewById(R.id.tv_stat_image)).getText().toString());
        assertEquals("1.0.0", ((TextView) settings.findViewById(R.id.tv_version_name)).getText().toString());
        ViewGroup links = settings.findViewById(R.id.ll_inflate);
        // Two link rows. The second opens BrowserActivity with its link in the web_links extra and
        // its title in web_text.
        assertEquals(2, links.getChildCount());
        links.getChildAt(1).findViewById(R.id.ll_inflated).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://help.example/terms", browser.getStringExtra("web_links"));
        assertEquals("Terms of use", browser.getStringExtra("web_text"));
    }

    @Test
    public void theModeRowsSwitchTheListAndTheSmsRowFlipsItsSwitch() throws Exception {
        View settings = settings();
        // Block mode starts on. The allow row sends list_type "WW" and swaps the switches, and the
        // block row then sends "BB" as the second activate_list request.
        assertTrue(on(settings, R.id.tv_activate_block_call_switch));
        tap(settings, R.id.ll_activate_allow_call);
        assertEquals("WW", backend.requests("activate_list").get(0).get("list_type"));
        assertTrue(on(settings, R.id.activate_allow_call_switch));
        assertFalse(on(settings, R.id.tv_activate_block_call_switch));
        tap(settings, R.id.ll_activate_block_call);
        assertEquals("BB", backend.requests("activate_list").get(1).get("list_type"));
        assertTrue(on(settings, R.id.tv_activate_block_call_switch));
        assertFalse(on(settings, R.id.activate_allow_call_switch));
        assertTrue(on(settings, R.id.switch_notification_sms));
        // The SMS switch starts on, so one tap sends action_types "false", the new state as a
        // string, and shows a confirmation message.
        tap(settings, R.id.ll_activate_notification_sms);
        assertEquals("false", backend.requests("set_sms_notification").get(0).get("action_types"));
        assertFalse(on(settings, R.id.switch_notification_sms));
        assertEquals("SMS notification is off", dialogMessage());
    }

    @Test
    public void aFailedAnswerUnchecksTheRequestedSwitchAndShowsTheMessage() throws Exception {
        View settings = settings();
        // Signing out after the page has loaded makes the next request fail. The allow switch is
        // unchecked again and block stays on.
        backend.signOut(MSISDN);
        tap(settings, R.id.ll_activate_allow_call);
        assertFalse(on(settings, R.id.activate_allow_call_switch));
        assertTrue(on(settings, R.id.tv_activate_block_call_switch));
        assertEquals("Unknown subscriber: please sign in again", dialogMessage());
    }

    @Test
    public void unsubscribeAsksThenHidesTheSubscriptionRow() throws Exception {
        backend.markPaid(MSISDN);
        View settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_subs).getVisibility());
        // The tap only asks: no unsubscription is sent until confirm().
        tap(settings, R.id.ll_unsub);
        assertTrue(backend.requests("unsubscription").isEmpty());
        confirm();
        assertEquals(1, backend.requests("unsubscription").size());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_subs).getVisibility());
        assertEquals("inactive", ((TextView) settings.findViewById(R.id.tv_stat_image)).getText().toString());
    }

    @Test
    public void aRefusedUnsubscribeShowsTheServersMessageAndAFailureAfterLeavingIsDropped() throws Exception {
        backend.markPaid(MSISDN);
        View settings = settings();
        backend.signOut(MSISDN);
        tap(settings, R.id.ll_unsub);
        confirm();
        assertEquals("Unknown subscriber: please sign in again", dialogMessage());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_subs).getVisibility());
        // With the backend stopped the next unsubscribe fails. leave() runs before answered(), so
        // the failure arrives after the page is gone and must be dropped; the test passes if
        // nothing throws.
        backend.stop();
        tap(settings, R.id.ll_unsub);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        leave();
        answered();
    }

    @Test
    public void logoutAsksThenWipesTheAppDataAndOpensLogin() throws Exception {
        View settings = settings();
        // A file in the app's files directory that logout must delete.
        File saved = new File(app.getFilesDir(), "saved");
        assertTrue(saved.createNewFile());
        tap(settings, R.id.ll_logout);
        assertEquals("Logout", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.header)).getText().toString());
        assertTrue(backend.requests("logout").isEmpty());
        confirm();
        assertFalse(saved.exists());
        // The stored msisdn preference is cleared too.
        assertNull(StoreManager.getInstance(app).getPrefByKey("msisdn"));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login starts as a new task with the old task cleared, so Back cannot return to the home
        // screen.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
    }
}
