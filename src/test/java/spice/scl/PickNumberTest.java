/*
 * Tests the number picker that the allow/block caller screen opens for contacts, call log and SMS
 * inbox. DeviceData is a ContentProvider registered under each authority. It answers every query
 * with a prebuilt MatrixCursor from a static map keyed by authority; table() fills that map and
 * registers the provider. The first test clicks each source link, opens the picker the click
 * started, checks its last row, and asserts that the picker finishes and the block field gets the
 * number. The second checks how rows bind a blank name and a recycled holder.
 */
package spice.scl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import spice.scl.fragment.CallAllowBlockFragment;
import spice.scl.fragment.MainFragment;

public class PickNumberTest extends AppTest {

    /** The phone's contacts, call log and SMS inbox, one table an authority. */
    public static class DeviceData extends ContentProvider {
        /**
         * Static, so it is shared by every authority and every test. A later table() call for the
         * same authority replaces the cursor, and an authority never put here makes query return
         * null.
         */
        static final Map<String, MatrixCursor> TABLES = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection, selection and sort order are ignored, so the caller sees exactly the
            // columns and row order that table() built. The same cursor instance comes back on
            // every query for that authority.
            return TABLES.get(uri.getAuthority());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Builds a cursor whose rows keep the given order, with each value matched to a column by
     * position. It then stores the cursor under the authority and registers DeviceData for it.
     * MatrixCursor.addRow throws IllegalArgumentException if a row's length differs from the
     * column count.
     */
    private static void table(String authority, String[] columns, Object[]... rows) {
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        DeviceData.TABLES.put(authority, cursor);
        // The map entry is what query reads; registration only routes the authority to DeviceData.
        Robolectric.setupContentProvider(DeviceData.class, authority);
    }

    @Test
    public void contactsCallLogAndSmsListTheirNumbersAndCheckingOneFillsTheField() throws Exception {
        table("com.android.contacts", new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI},
                new Object[]{"Asha", "9811111111", null}, new Object[]{"Ravi", "9822222222", null});
        // One incoming call, with DATE in epoch milliseconds and DURATION in seconds: 3725 s is 1
        // h 2 min 5 s.
        table("call_log", new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.CACHED_NAME},
                new Object[]{"9833333333", CallLog.Calls.INCOMING_TYPE, 1700000000000L, 3725, null});
        // The second SMS row's address is a word, not digits. The expected sms row count below is
        // 1 and checking that row yields the first address, so only the numeric sender is listed.
        table("sms", new String[]{"address", "person", "body"},
                new Object[]{"9844444444", null, "See you"}, new Object[]{"BANK", null, "Alert"});
        HomeActivity home = home("9876543210");
        MainFragment main = fragment(home.getSupportFragmentManager(), MainFragment.class, null);
        View screen = fragment(main.getChildFragmentManager(), CallAllowBlockFragment.class, "Allow Caller").getView();
        // Each entry gives the link's view id, the "keyval" extra the picker intent must carry,
        // the expected row count, and the number that checking the last row must put in the field.
        // For "phone" the count is 2, so row 1 is checked and the second contact's number is
        // expected.
        Object[][] linkSourceRowsNumber = {{R.id.tv_phone, "phone", 2, "9822222222"}, {R.id.tv_call, "call", 1, "9833333333"},
                {R.id.tv_sms, "sms", 1, "9844444444"}};
        for (Object[] link : linkSourceRowsNumber) {
            screen.findViewById((int) link[0]).performClick();
            Intent picker = shadowOf(home).getNextStartedActivity();
            assertEquals(link[1], picker.getStringExtra("keyval"));
            CallRegister register = (CallRegister) open(picker);
            RecyclerView rows = register.findViewById(R.id.rv_main);
            assertEquals(link[2], rows.getAdapter().getItemCount());
            ((CheckBox) row(rows, (int) link[2] - 1).findViewById(R.id.checkbox)).setChecked(true);
            // Runs whatever the check posted to the main looper before the finish and the field
            // are asserted.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(register.isFinishing());
            // The same screen serves every pass, so each number must replace the previous one in
            // et_block rather than add to it.
            assertEquals(link[3], ((EditText) screen.findViewById(R.id.et_block)).getText().toString());
        }
    }

    @Test
    public void aBlankNameBindsAndARecycledRowShowsItsOwnPhotoUnchecked() throws Exception {
        // Three contacts: a name that is a '+' and digits, one with a photo thumbnail URI, and a
        // name that is a single space.
        table("com.android.contacts", new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI},
                new Object[]{"+9855555555", "9855555555", null}, new Object[]{"Asha", "9811111111", "content://com.android.contacts/1/photo"},
                new Object[]{" ", "9822222222", null});
        CallRegister register = (CallRegister) open(new Intent(app, CallRegister.class).putExtra("keyval", "phone"));
        RecyclerView rows = register.findViewById(R.id.rv_main);
        // The single-space name at row 2 binds to empty text.
        assertEquals("", ((TextView) row(rows, 2).findViewById(R.id.tv_main)).getText().toString());
        // Row 0's contact has no photo, so its profile image is GONE before the holder is reused.
        RecyclerView.ViewHolder plus = rows.getChildViewHolder(row(rows, 0));
        assertEquals(View.GONE, plus.itemView.findViewById(R.id.iv_profile).getVisibility());
        ((CheckBox) plus.itemView.findViewById(R.id.checkbox)).setChecked(true);
        ((RecyclerView.Adapter) rows.getAdapter()).bindViewHolder(plus, 1);
        // Rebinding the checked holder to position 1 shows that contact's photo and clears the
        // check, so nothing from row 0 carries over.
        assertEquals(View.VISIBLE, plus.itemView.findViewById(R.id.iv_profile).getVisibility());
        assertFalse(((CheckBox) plus.itemView.findViewById(R.id.checkbox)).isChecked());
    }
}
