/*
 * Checks Home's call-history and dashboard pages against calls recorded on the backend stub.
 * History rows show the number, a call name and a 19-character date, and tapping a row starts a
 * phone call. Without calls, the list is hidden behind an empty text. The dashboard lists six name
 * and value rows for the subscriber.
 */
package spice.scl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class HistoryDashboardTest extends AppTest {

    private static final String MSISDN = "9876543210";

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void callHistoryListsTheCallsAndATapDialsTheCaller() throws Exception {
        backend.recordCall(MSISDN, "9811111111");
        HomeActivity home = home(MSISDN);
        // The bottom call item opens pager position 3; the dashboard item in the last test opens
        // position 2.
        View history = page(home, R.id.navigation_call, 3).getView();
        RecyclerView rows = history.findViewById(R.id.rv_dashborad);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = row(rows, 0);
        assertEquals("9811111111", text(row, R.id.tv_call_no));
        assertEquals("Normal", text(row, R.id.tv_call_name));
        // Only the length of the date text is pinned, not its value.
        assertEquals(19, text(row, R.id.tv_date).length());
        row.findViewById(R.id.ll_call).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        // The tap starts ACTION_CALL with a tel: URI built from the row's number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9811111111", call.getDataString());
    }

    @Test
    public void noCallsShowsTheEmptyText() throws Exception {
        View history = page(home(MSISDN), R.id.navigation_call, 3).getView();
        assertEquals(View.GONE, history.findViewById(R.id.rv_dashborad).getVisibility());
        assertEquals("No calls yet", text(history, R.id.tv_no_data_found));
    }

    @Test
    public void theDashboardShowsTheSubscribersRows() throws Exception {
        backend.recordCall(MSISDN, "9811111111");
        View dashboard = page(home(MSISDN), R.id.navigation_dashboard, 2).getView();
        assertEquals("DashBoard", text(dashboard, R.id.tv_header));
        RecyclerView rows = dashboard.findViewById(R.id.rv_dashborad);
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("Status", text(row(rows, 0), R.id.tv_name));
        // Status reads inactive because this subscriber is never marked paid, while Calls counts
        // the one call recorded above.
        assertEquals("inactive", text(row(rows, 0), R.id.tv_value));
        assertEquals("Calls", text(row(rows, 5), R.id.tv_name));
        assertEquals("1", text(row(rows, 5), R.id.tv_value));
    }
}
