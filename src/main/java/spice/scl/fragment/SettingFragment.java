/*
 * Runs the settings screen: it shows the subscription status, the app version and a row per web
 * link, and keeps the allow/block and SMS-notification switches and the logout and unsubscribe
 * rows. Each action first checks the network, then sends a POST through VolleyManager with this
 * fragment as listener, and onReqSuccess dispatches on the request id to change switches, hide
 * rows or log out. Switch states change only after a server reply, never on the tap itself. The
 * user status and web links come from the ModelManager singleton. A receiver for "spice.UiUpdate"
 * is registered in onResume, calls changeUi, and is unregistered in onDestroy.
 */
package spice.scl.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import spice.scl.BrowserActivity;
import spice.scl.LoginActivity;
import spice.scl.R;
import spice.scl.asynctask.RequestDataManager;
import spice.scl.asynctask.ResponseListener;
import spice.scl.asynctask.VolleyManager;
import spice.scl.models.ModelManager;
import spice.scl.preference.StoreManager;
import spice.scl.recievers.UpdateUiReciever;
import spice.scl.util.BUNDLE_KEYS;
import spice.scl.util.CommunicationConstants;
import spice.scl.util.Utility;

public class SettingFragment extends Fragment implements View.OnClickListener, ResponseListener<JSONObject>, UpdateUiReciever.ChangeUi, BUNDLE_KEYS, CommunicationConstants {
    private SwitchCompat activate_block_call_switch, activate_allow_call_switch, switch_notification_sms;
    /**
     * Holds "WW" or "BB" from the last allow/block request and stays null until one is sent.
     */
    private String allow_block_key = null;
    /**
     * Created once in onResume and reused for every later registration.
     */
    private UpdateUiReciever updateUiReciever;
    private LinearLayout ll_unsub, ll_inflate;
    /**
     * Root view from onCreateView; changeUi and the unsubscribe reply both read it, so they rely
     * on onCreateView having run.
     */
    private View view;

    /**
     * Sends an empty body and puts the stored msisdn in the header, falling back to "0" when
     * Utility.isNotNULL rejects it. Offline, it shows a dialog instead of sending.
     */
    private void callUnsubsApi() {
        if (Utility.isNetworkAvailable(getActivity())) {
            VolleyManager.makePostReq(UNSUBSCRIBE_KEY, "unsubscription", this, new HashMap<String, String>(), RequestDataManager.getRegisterHeaderData(getActivity(), Utility.isNotNULL(StoreManager.getInstance(getActivity()).getPrefByKey("msisdn")) ? StoreManager.getInstance(getActivity()).getPrefByKey("msisdn") : "0", "en"), getActivity());
        } else {
            Utility.showDialog(getActivity(), "Message", 1, "Check your Internet Connectivity", this);
        }
    }

    /**
     * Same header as unsubscribe, but the body is Utility.getDefaultMsIsdnData rather than an
     * empty map.
     */
    private void callLogoutApi() {
        if (Utility.isNetworkAvailable(getActivity())) {
            VolleyManager.makePostReq(LOGOUT_KEY, "logout", this, Utility.getDefaultMsIsdnData(getActivity()), RequestDataManager.getRegisterHeaderData(getActivity(), Utility.isNotNULL(StoreManager.getInstance(getActivity()).getPrefByKey("msisdn")) ? StoreManager.getInstance(getActivity()).getPrefByKey("msisdn") : "0", "en"), getActivity());
        } else {
            Utility.showDialog(getActivity(), "Message", 1, "Check your Internet Connectivity !!", this);
        }
    }

    private void callAllowBlockApi(String from) {
        if (Utility.isNetworkAvailable(getActivity())) {
            // Stored before sending because the response does not say which list was asked for;
            // case ALLOW_BLOCK_ACTIVITY_KEY in onReqSuccess reads it to decide which switch to update.
            allow_block_key = from;
            HashMap<String, String> parent = new HashMap<>();
            parent.put("list_type", from);
            VolleyManager.makePostReq(ALLOW_BLOCK_ACTIVITY_KEY, "activate_list", this, parent, RequestDataManager.getRegisterSwitchHeaderData(getActivity(), StoreManager.getInstance(getActivity()).getPrefByKey("msisdn"), "en"), getActivity());
        } else {
            Utility.showDialog(getActivity(), "Message", 1, getResources().getString(R.string.txt_offline), this);
        }
    }

    /**
     * from is the switch's current state, and the request asks for the opposite: a checked switch
     * sends action_types "false", an unchecked one sends "true".
     */
    private void callactivateSmsApi(boolean from) {
        if (Utility.isNetworkAvailable(getActivity())) {
            HashMap<String, String> parent = new HashMap<>();
            parent.put("action_types", (from ? "false" : "true"));
            VolleyManager.makePostReq(ACTIVATE_SMS_KEY, "set_sms_notification", this, parent, RequestDataManager.getRegisterSwitchHeaderData(getActivity(), StoreManager.getInstance(getActivity()).getPrefByKey("msisdn"), "en"), getActivity());
        } else {
            Utility.showDialog(getActivity(), "Message", 1, "Check your Internet Connectivity !!", this);
        }
    }

    public static SettingFragment newInstance(){
        return new SettingFragment();
    }

    /**
     * Called through the receiver after a UI-update broadcast; the subscription row is visible
     * only when the status equals exactly "active", so "inactive" hides it.
     */
    @Override
    public void changeUi() {
        if (!ModelManager.getInstance().getUserStatus().getStatus().equals("active"))
            view.findViewById(R.id.ll_subs).setVisibility(View.GONE);
        else
            view.findViewById(R.id.ll_subs).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_stat_image)).setText(ModelManager.getInstance().getUserStatus().getStatus());
    }

    // Recursively deletes a file or a directory with all its contents
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // Children are deleted before the directory because File.delete fails on a non-empty
            // directory; an entry that can't be deleted is passed over, so the rest still goes,
            // and false is returned.
            boolean deleted = true;
            // Each child is handled by the same method, so nested directories are emptied depth
            // first.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    deleted = false;
                }
            }
            // Because of the short circuit, the directory itself is not tried once any child has
            // failed.
            return deleted && dir.delete();
        }

        // A plain file is deleted directly; a null or nonexistent path returns false.
        if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    public void logoutFromApp() {
        // Wipes the app's data directory (the parent of the cache directory)
        try {
            File cacheDir = getActivity().getCacheDir();
            File appDir = new File(cacheDir.getParent());
            getActivity().getCacheDir();
            // The result is ignored, and the catch below swallows any exception, so a failed wipe
            // still goes on to the login redirect.
            deleteDir(appDir);
        } catch (Exception e) {

        }

        try {
            Intent intent = new Intent( getActivity(), LoginActivity.class );
            // CLEAR_TASK with NEW_TASK starts LoginActivity as the root of a fresh task, so Back
            // cannot return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Preferences are cleared before the login screen starts, so it begins without the
            // stored msisdn.
            StoreManager.getInstance(getActivity()).clearAllSharedPreference();
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Only the unsubscribe row is routed here; the other rows have their own anonymous
        // listeners. The request goes out only when the dialog's listener fires.
        switch (v.getId()) {
            case R.id.ll_unsub:
                Utility.showDialog(getActivity(), "Unsubscribe", 2, "Do you want to Unsubscribe ?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callUnsubsApi();
                    }
                });
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        activate_block_call_switch = view.findViewById(R.id.tv_activate_block_call_switch);
        switch_notification_sms = view.findViewById(R.id.switch_notification_sms);
        activate_allow_call_switch = view.findViewById(R.id.activate_allow_call_switch);
        ll_unsub = view.findViewById(R.id.ll_unsub);
        ll_unsub.setOnClickListener(this);
        ll_inflate = view.findViewById(R.id.ll_inflate);

        // If the user status or launch model is missing, the NullPointerException catch silently
        // skips the rest of this block, including the version name and web links, while the code
        // after it still runs.
        try {
            if (!ModelManager.getInstance().getUserStatus().getStatus().equals("active"))
                view.findViewById(R.id.ll_subs).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_stat_image)).setText(ModelManager.getInstance().getUserStatus().getStatus());
            ((TextView) view.findViewById(R.id.tv_version_name)).setText(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
            // Inflates one row per web link into ll_inflate; a tap opens BrowserActivity with the
            // link's URL as "web_links" and its name as "web_text".
            for (int i = 0; i < ModelManager.getInstance().getLaunchModel().getWebLinkList().size(); i++) {
                LinearLayout layoutTuts = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.web_row_layout, null);
                final TextView tutsText = layoutTuts.findViewById(R.id.tv_tuts);
                tutsText.setText(ModelManager.getInstance().getLaunchModel().getWebLinkList().get(i).getName());
                String url = ModelManager.getInstance().getLaunchModel().getWebLinkList().get(i).getURL();
                final String name = ModelManager.getInstance().getLaunchModel().getWebLinkList().get(i).getName();
                // The URL is kept in the view's tag and read back when the row is clicked.
                tutsText.setTag(url);
                LinearLayout ll_txt = layoutTuts.findViewById(R.id.ll_inflated);
                ll_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent goBrowser = new Intent(getActivity(), BrowserActivity.class);
                        goBrowser.putExtra("web_links", String.valueOf(tutsText.getTag()));
                        goBrowser.putExtra("web_text", name);
                        startActivity(goBrowser);
                    }
                });
                ll_inflate.addView(layoutTuts);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException n) {

        }

        // Any list type other than exactly "WW" turns the block switch on, so "BB" and unknown
        // values look the same. For SMS, only "false" unchecks the switch.
        if (ModelManager.getInstance().getUserStatus() != null) {
            if (ModelManager.getInstance().getUserStatus().getList_type().equals("WW")) {
                activate_allow_call_switch.setChecked(true);
                activate_block_call_switch.setChecked(false);
            } else {
                activate_allow_call_switch.setChecked(false);
                activate_block_call_switch.setChecked(true);
            }
            if (ModelManager.getInstance().getUserStatus().getSms_notification().equals("false")) {
                switch_notification_sms.setChecked(false);
            } else {
                switch_notification_sms.setChecked(true);
            }
        }

        // Logout also needs confirming in a dialog before callLogoutApi sends the request.
        view.findViewById(R.id.ll_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showDialog(getActivity(), "Logout", 2, "Do you want to Logout ?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callLogoutApi();
                    }
                });
            }
        });

        // A request goes out only when the allow switch is off, so tapping an already active list
        // does nothing.
        view.findViewById(R.id.ll_activate_allow_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activate_allow_call_switch.isChecked())
                    callAllowBlockApi("WW");
            }
        });

        view.findViewById(R.id.ll_activate_block_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activate_block_call_switch.isChecked())
                    callAllowBlockApi("BB");
            }
        });

        // This row always sends a request and passes the current state, which callactivateSmsApi
        // inverts.
        view.findViewById(R.id.ll_activate_notification_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callactivateSmsApi(switch_notification_sms.isChecked());
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // IllegalArgumentException, raised when unregistering a receiver that is not registered,
        // is swallowed.
        try {
            if (updateUiReciever != null)
                getActivity().unregisterReceiver(updateUiReciever);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onReqError(int reqId, VolleyError error) {
        // Every network failure shows the same generic text, whatever the request id.
        Utility.showDialog(getActivity(), "Message", 1, getResources().getString(R.string.txt_error), this);
    }

    @Override
    public void onReqSuccess(int reqId, JSONObject response) {
        // optString returns "" for a missing key, so errorCode is never null; "0" means success.
        final String errorCode = response.optString("errorCode");
        final String errorMessage = response.optString("errorMessage");
        // Each case matches the request id passed to makePostReq.
        switch (reqId) {
            case LOGOUT_KEY:
                // Only code "0" clears local data and goes to login; any other code shows the
                // server's message.
                if (errorCode.equals("0")) {
                    logoutFromApp();
                } else {
                    Utility.showDialog(getActivity(), "Message", 1, errorMessage, this);
                }
                break;
            case ALLOW_BLOCK_ACTIVITY_KEY:
                if (Utility.isNotNULL(errorCode)) {
                    if (errorCode.equals("0")) {
                        // On success the requested list is switched on and the other off; for
                        // example, "BB" checks block and unchecks allow.
                        if (allow_block_key.equals("BB")) {
                            activate_block_call_switch.setChecked(true);
                            activate_allow_call_switch.setChecked(false);
                        } else {
                            activate_block_call_switch.setChecked(false);
                            activate_allow_call_switch.setChecked(true);
                        }
                        Utility.showDialog(getActivity(), "Message", 1, errorMessage, this);
                    } else {
                        // On failure only the requested switch is unchecked; the other is left as
                        // it was.
                        if (allow_block_key.equals("BB")) {
                            activate_block_call_switch.setChecked(false);
                        } else {
                            activate_allow_call_switch.setChecked(false);
                        }
                        Utility.showDialog(getActivity(), "Message", 1, errorMessage, this);
                    }
                }
                break;
            case ACTIVATE_SMS_KEY:
                if (Utility.isNotNULL(errorCode)) {
                    if (errorCode.equals("0")) {
                        // Success flips the switch, matching the opposite value that
                        // callactivateSmsApi sent.
                        if (switch_notification_sms.isChecked()) {
                            switch_notification_sms.setChecked(false);
                        } else {
                            switch_notification_sms.setChecked(true);
                        }
                        Utility.showDialog(getActivity(), "Message", 1, errorMessage, this);
                    } else {
                        Utility.showDialog(getActivity(), "Message", 1, errorMessage, this);
                    }
                }
                break;
            case UNSUBSCRIBE_KEY:
                // On success the subscription row is hidden, the response becomes the new user
                // status, and the "spice.UiUpdate" broadcast lets registered receivers, including
                // this fragment's via changeUi, refresh from it. A refusal shows the server's message.
                if (response != null)
                    if (errorCode.equals("0")) {
                        view.findViewById(R.id.ll_subs).setVisibility(View.GONE);
                        ModelManager.getInstance().setUserStatus(response.toString());
                        Intent intent = new Intent("spice.UiUpdate");
                        getActivity().sendBroadcast(intent);
                    } else {
                        Utility.showDialog(getActivity(), "Message", 1, errorMessage, this);
                    }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The receiver is registered again on every resume; a rejected registration's
            // IllegalArgumentException is swallowed.
            if (updateUiReciever == null)
                updateUiReciever = new UpdateUiReciever(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("spice.UiUpdate");
            getActivity().registerReceiver(updateUiReciever, filter);
        } catch (IllegalArgumentException e) {
        }
    }

}
