/*
 * Drives the pack purchase flow that starts from the settings page. subscribe() opens the pack
 * list dialog from the bottom "play" item, checks the second pack and rebinds the first row's
 * holder to position 1. It then confirms and asserts the fields of the subscription request that
 * the backend recorded. The two tests call it with the backend marked paid or not, then check the
 * dialog message and the settings page's status text and subscription row.
 */
package spice.scl;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class PacksTest extends AppTest {

    private static final String MSISDN = "9876543210";

    /** Opens the settings page, then the pack list from the bottom "play" item, and subscribes to the second pack. */
    private View subscribe(boolean paid) throws Exception {
        HomeActivity home = home(MSISDN);
        // The settings view is kept before the pack dialog opens, so that its status and
        // subscription row can still be checked after the answer arrives.
        View settings = page(home, R.id.navigation_setting, 4).getView();
        if (paid) {
            // Marking the number paid happens before any request is sent, so the later
            // subscription answer reflects it; the unpaid test skips this.
            backend.markPaid(MSISDN);
        }
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_play);
        answered();
        Dialog packs = ShadowDialog.getLatestDialog();
        RecyclerView rows = packs.findViewById(R.id.rv_alert);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Monthly pack, 30 a month", ((TextView) row(rows, 1).findViewById(R.id.tv_subsdata)).getText().toString());
        ((RadioButton) row(rows, 1).findViewById(R.id.radio)).setChecked(true);
        // A scroll may hand the first row's view over to the checked pack.
        ((RecyclerView.Adapter) rows.getAdapter()).bindViewHolder(rows.getChildViewHolder(row(rows, 0)), 1);
        // Confirming after the rebind checks that the request still names the checked pack, even
        // though its row view was reused for another position.
        packs.findViewById(R.id.tv_positive).performClick();
        answered();
        Map<String, String> request = backend.requests("subscription").get(0);
        // These three values must match the second row, the "Monthly pack, 30 a month" entry
        // checked above.
        assertEquals("MONTHLY", request.get("servicetype"));
        assertEquals("30", request.get("amount"));
        assertEquals("1", request.get("profile_id"));
        return settings;
    }

    @Test
    public void theBillingStandInAnswersUnpaidAndTheStatusStays() throws Exception {
        View settings = subscribe(false);
        assertEquals("Payment was not completed: your account has not been charged.", dialogMessage());
        assertEquals("inactive", ((TextView) settings.findViewById(R.id.tv_stat_image)).getText().toString());
        // Without payment the subscription row stays GONE, matching the unchanged "inactive"
        // status.
        assertEquals(View.GONE, settings.findViewById(R.id.ll_subs).getVisibility());
    }

    @Test
    public void aPaidAnswerUpdatesTheStatusOnTheSettingsPage() throws Exception {
        View settings = subscribe(true);
        assertEquals("Subscribed to Monthly pack, 30 a month", dialogMessage());
        assertEquals("active", ((TextView) settings.findViewById(R.id.tv_stat_image)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_subs).getVisibility());
    }
}
