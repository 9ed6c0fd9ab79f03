/*
 * Drives the allow and block caller lists on Home's main page. A signed-in subscriber opens a tab
 * of MainFragment's TabLayout, types numbers and taps add, then removes one through the row's
 * delete icon and the confirm dialog. Each add and each remove sends a setcaller request to the
 * stub, and the tests check its action_type. A number that is too short gets a field error, and an
 * unpaid subscriber gets the non-subscriber dialog with no request sent.
 */
package spice.scl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import spice.scl.fragment.CallAllowBlockFragment;
import spice.scl.fragment.MainFragment;

public class CallersTest extends AppTest {

    private static final String MSISDN = "9876543210";

    /**
     * Tab 1 holds the allow list and tab 2 the block list. Both lists use one fragment class, so
     * the identifier argument picks the right one among the child fragments.
     */
    private View listScreen(int tab, String identifier) throws Exception {
        HomeActivity home = home(MSISDN);
        MainFragment main = fragment(home.getSupportFragmentManager(), MainFragment.class, null);
        ((TabLayout) main.getView().findViewById(R.id.tab_header)).getTabAt(tab).select();
        answered();
        return fragment(main.getChildFragmentManager(), CallAllowBlockFragment.class, identifier).getView();
    }

    private void add(View screen, String number) {
        ((EditText) screen.findViewById(R.id.et_block)).setText(number);
        screen.findViewById(R.id.tv_add).performClick();
        answered();
    }

    /** Adds two numbers, then removes the first through the row's delete icon and the confirm dialog. */
    private void addThenRemove(int tab, String identifier, String addAction, String removeAction) throws Exception {
        // The subscriber is marked paid first, so adds reach the server instead of ending at the
        // non-subscriber dialog.
        backend.markPaid(MSISDN);
        View screen = listScreen(tab, identifier);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_data_found).getVisibility());
        assertEquals(screen.getContext().getString(R.string.txt_no_data_found), ((TextView) screen.findViewById(R.id.tv_no_data_found)).getText().toString());
        add(screen, "9812345678");
        add(screen, "9823456789");
        RecyclerView rows = screen.findViewById(R.id.rv_setting);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("9812345678", ((TextView) row(rows, 0).findViewById(R.id.tv_home)).getText().toString());
        assertEquals(addAction, backend.requests("setcaller").get(0).get("action_type"));
        row(rows, 0).findViewById(R.id.iv_delete).performClick();
        // The confirm dialog names the number it is about to remove.
        assertTrue(dialogMessage().contains("9812345678"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        answered();
        // Index 2 is the third setcaller request: the two adds come first, so the delete follows
        // them.
        assertEquals(removeAction, backend.requests("setcaller").get(2).get("action_type"));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("9823456789", ((TextView) row(rows, 0).findViewById(R.id.tv_home)).getText().toString());
    }

    @Test
    public void allowedCallersAreAddedAndRemoved() throws Exception {
        addThenRemove(1, "Allow Caller", "WWA", "WWD");
    }

    @Test
    public void blockedCallersAreAddedAndRemoved() throws Exception {
        addThenRemove(2, "Block Caller", "BBA", "BBD");
    }

    @Test
    public void aShortNumberLeavesAFieldErrorAndAnInactiveSubscriberTheNonSubscriberMessage() throws Exception {
        View screen = listScreen(2, "Block Caller");
        // Seven digits fail the length check on the field. Eight digits pass it, but this
        // subscriber was never marked paid, so the non-subscriber dialog appears instead.
        add(screen, "9812345");
        assertEquals(screen.getContext().getString(R.string.error_invalid_mobile), ((EditText) screen.findViewById(R.id.et_block)).getError().toString());
        add(screen, "98123456");
        assertTrue(dialogMessage().startsWith("You have no active pack"));
        assertTrue(backend.requests("setcaller").isEmpty());
    }
}
