/*
 * Lists the device call log, phone contacts or SMS inbox senders in one RecyclerView, chosen by
 * the "keyval" extra ("call", "phone" or "sms"; any other value shows nothing). Each loader reads
 * its content provider row by row into DataModel entries and binds them through a new
 * PhoneDataAdapter. While visible, the screen listens for "spice.DataSelect" broadcasts through
 * DataSelectReciever, which calls back selecteddata and can close the screen. The receiver is
 * registered in onResume and unregistered in onStop.
 */
package spice.scl;

import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import spice.scl.adapters.PhoneDataAdapter;
import spice.scl.models.DataModel;
import spice.scl.recievers.DataSelectReciever;
import spice.scl.util.Utility;

public class CallRegister extends AppCompatActivity implements DataSelectReciever.DataSelect {
	/**
	 * Kept as a field, unlike the other cursors, so onPause can close it as well as getSmsDetail.
	 */
	private Cursor smsCursor;
	/**
	 * Matches any character other than a digit or '+', so a find() hit marks an address as
	 * non-numeric.
	 */
	private Pattern nonNumberPattern = Pattern.compile("[^+0-9]",
			Pattern.CASE_INSENSITIVE);
	/**
	 * matcher and hasNonNumeric are overwritten for each SMS row in getSmsDetail before being
	 * read, so their starting values are not used there.
	 */
	Matcher matcher = nonNumberPattern.matcher("I am a string");
	boolean hasNonNumeric = matcher.find();
	/**
	 * Created on the first onResume and reused for every later registration.
	 */
	private DataSelectReciever dataSelectReciever;

	private void getCallDetails() {
		RecyclerView rv_main = findViewById(R.id.rv_main);
		rv_main.setLayoutManager(new LinearLayoutManager(CallRegister.this));
		ArrayList<DataModel> arrayList = new ArrayList();
		Cursor managedCursor = managedQuery(CallLog.Calls.CONTENT_URI, null,
				null, null, null);
		// Column indexes are looked up once and reused for every row.
		int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
		int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
		int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
		int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
		int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
		// getColumnIndex returns -1 when the cursor lacks this column; the photo then stays null.
		int photo_uri = managedCursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);
		while (managedCursor.moveToNext()) {
			String phNumber = managedCursor.getString(number);
			String callType = managedCursor.getString(type);
			String callDate = managedCursor.getString(date);
			// DATE holds milliseconds since the epoch; the Date's toString form becomes the last
			// display line.
			Date callDayTime = new Date(Long.valueOf(callDate));
			String callDuration = managedCursor.getString(duration);
			String callName = managedCursor.getString(name);
			String photo_uri_ = null;
			if (photo_uri != -1) {
				photo_uri_ = managedCursor.getString(photo_uri);
			}
			String dir = null;
			int dircode = Integer.parseInt(callType);
			// Only outgoing, incoming and missed types get a label; any other type leaves dir
			// null, which string concatenation prints as "null".
			switch (dircode) {
				case CallLog.Calls.OUTGOING_TYPE:
					dir = "OUTGOING";
					break;

				case CallLog.Calls.INCOMING_TYPE:
					dir = "INCOMING";
					break;

				case CallLog.Calls.MISSED_TYPE:
					dir = "MISSED";
					break;
			}

			String callduration = null;
			int duration_call = Integer.parseInt(callDuration);
			// Example: 3725 seconds gives 62 min and 5 sec; 62 > 60, so "1 hour 2 min 5 sec".
			// Exactly 60 seconds is not over 60 and shows "60 sec"; likewise 3600 seconds shows
			// "60 min 0 sec".
			if (duration_call > 60) {
				int duration_inmin = duration_call / 60;
				int duration_insec = duration_call % 60;
				if (duration_inmin > 60) {
					int duration_inhr = duration_inmin / 60;
					duration_inmin = duration_inmin % 60;
					callduration = String.valueOf(duration_inhr) + " hour "
							+ String.valueOf(duration_inmin) + " min "
							+ String.valueOf(duration_insec) + " sec";
				} else {
					callduration = String.valueOf(duration_inmin) + " min "
							+ String.valueOf(duration_insec) + " sec";
				}
			} else {
				callduration = String.valueOf(duration_call) + " sec";
			}

			// Calls with no cached name show "Unknown" above the number; that branch also puts a
			// space before the line break.
			if (callName != null) {
				arrayList.add(new DataModel(callName + "\n" + phNumber, dir
						+ " " + callduration + "\n" + callDayTime, photo_uri_, phNumber));
			} else {
				arrayList.add(new DataModel("Unknown\n" + phNumber, dir + " "
						+ callduration + " " + "\n" + callDayTime, photo_uri_, phNumber));
			}
		}

		final PhoneDataAdapter phoneDataAdapter = new PhoneDataAdapter(CallRegister.this, arrayList);
		rv_main.setAdapter(phoneDataAdapter);
	}

	private void getContactDetail() {
		ArrayList<DataModel> arrayList = new ArrayList<>();
		Cursor cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null,
				null,
				null,
				null);

		// Phone rows are per number, so a contact with several numbers yields one entry per
		// number; the number is both the second display line and the last DataModel argument.
		while (cursor.moveToNext()) {
			String name = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			String imaged = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));

			arrayList.add(new DataModel(name, phoneNumber, imaged, phoneNumber));
		}
		cursor.close();

		RecyclerView rv_main = findViewById(R.id.rv_main);
		rv_main.setLayoutManager(new LinearLayoutManager(CallRegister.this));
		final PhoneDataAdapter phoneDataAdapter = new PhoneDataAdapter(CallRegister.this, arrayList);
		rv_main.setAdapter(phoneDataAdapter);

	}

	private void getSmsDetail() {
		ArrayList<DataModel> arrayList_sms = new ArrayList();
		String sms_num_id = null;
		Uri uri = Uri.parse("content://sms/inbox");
		smsCursor = getContentResolver().query(uri, null, null, null, null);

		// An empty inbox fails moveToFirst and adds nothing; otherwise the loop runs getCount()
		// times, advancing with moveToNext at the end of each pass.
		if (smsCursor.moveToFirst()) {
			for (int ii = 0; ii < smsCursor.getCount(); ii++) {
				sms_num_id = smsCursor.getString(smsCursor
						.getColumnIndexOrThrow("address")).toString();

				// Example: "VM-INFO" hits at 'V' and is skipped; "+12345678" has no hit and, at 9
				// characters, is listed.
				matcher = nonNumberPattern.matcher(sms_num_id);
				hasNonNumeric = matcher.find();

				// only senders made of digits (and '+') longer than 7 characters are listed
				if (smsCursor.getString(smsCursor
						.getColumnIndexOrThrow("person")) != null) {
					// When the "person" column is set, its value becomes the second display line.
					if (hasNonNumeric == false) {
						if (smsCursor.getString(smsCursor
								.getColumnIndexOrThrow("address")).toString()
								.length() > 7) {
							arrayList_sms
									.add(new DataModel(smsCursor.getString(smsCursor
											.getColumnIndexOrThrow("address"))
											.toString(), smsCursor.getString(
											smsCursor
													.getColumnIndexOrThrow("person"))
											.toString(), null, smsCursor.getString(smsCursor
											.getColumnIndexOrThrow("address"))
											.toString()));
						}
					}
				} else {
					// Without a "person" value, the message body is shown as the second line
					// instead.
					if (hasNonNumeric == false) {
						if (smsCursor.getString(smsCursor
								.getColumnIndexOrThrow("address")).toString()
								.length() > 7) {
							arrayList_sms
									.add(new DataModel(smsCursor.getString(smsCursor
											.getColumnIndexOrThrow("address"))
											.toString(), smsCursor.getString(
											smsCursor
													.getColumnIndexOrThrow("body"))
											.toString(), null, smsCursor.getString(smsCursor
											.getColumnIndexOrThrow("address"))
											.toString()));
						}
					}
				}
				smsCursor.moveToNext();
			}

		}
		// Closed once read; onPause may close it again.
		smsCursor.close();

		RecyclerView rv_main = findViewById(R.id.rv_main);
		rv_main.setLayoutManager(new LinearLayoutManager(CallRegister.this));
		final PhoneDataAdapter phoneDataAdapter = new PhoneDataAdapter(CallRegister.this, arrayList_sms);
		rv_main.setAdapter(phoneDataAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_register);
		// getExtras() is dereferenced directly, so callers must start this screen with an extras
		// bundle.
		if (Utility.isNotNULL(getIntent().getExtras().getString("keyval"))) {
			String keyval = getIntent().getExtras().getString("keyval");
			if (keyval.equals("call")) {
				getCallDetails();
			} else if (keyval.equals("phone")) {
				getContactDetail();
			} else if (keyval.equals("sms")) {
				getSmsDetail();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any exception from closing is swallowed so pausing continues.
		try {
			if (smsCursor != null) {
				smsCursor.close();
			}
		} catch (RuntimeException e) {
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (dataSelectReciever == null) {
			dataSelectReciever = new DataSelectReciever(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("spice.DataSelect");
		if (this != null) {
			try {
				// A failed registration is ignored; the screen then gets no selections.
				this.registerReceiver(dataSelectReciever, intentFilter);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			if (dataSelectReciever != null) {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered; that case is ignored.
				this.unregisterReceiver(dataSelectReciever);
			}
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public void selecteddata(String data) {
		// Any value Utility.isNotNULL accepts closes this screen; other values leave it open.
		if (Utility.isNotNULL(data)) {
			finish();
		}
	}
}
