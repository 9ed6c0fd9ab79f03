/*
 * Lets the user maintain one phone-number list on the server: the allowed-caller list when
 * identifier is "Allow Caller", otherwise the blocked list. onCreateView wires the views and
 * requests the current list. Typed numbers are added, and tapped rows are removed, through
 * callSetCallApi. Replies to both requests arrive in onReqSuccess, which either builds a new
 * SettingAdapter from ww_list or bb_list or switches to the empty view through hide_rec. A
 * DataSelectReciever, registered in onResume and unregistered in onDestroy, copies a number chosen
 * elsewhere into the input field through selecteddata.
 */
package spice.scl.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import spice.scl.CallRegister;
import spice.scl.R;
import spice.scl.adapters.SettingAdapter;
import spice.scl.asynctask.RequestDataManager;
import spice.scl.asynctask.ResponseListener;
import spice.scl.asynctask.VolleyManager;
import spice.scl.interfaces.SendDataInterface;
import spice.scl.models.ModelManager;
import spice.scl.preference.StoreManager;
import spice.scl.recievers.DataSelectReciever;
import spice.scl.util.BUNDLE_KEYS;
import spice.scl.util.CommunicationConstants;
import spice.scl.util.Utility;

/**
 * SendDataInterface lets each SettingAdapter row call sendData on this fragment. DataSelect lets
 * the registered receiver deliver a picked number to selecteddata.
 */
public class CallAllowBlockFragment extends Fragment implements View.OnClickListener, ResponseListener<JSONObject>, SendDataInterface, DataSelectReciever.DataSelect, BUNDLE_KEYS, CommunicationConstants {

    private DataSelectReciever dataSelectReciever;
    private View v;
    private EditText et_block;
    private TextView tv_phone, tv_sms, tv_call, tv_no_data_found;
    private RecyclerView recyclerView;
    /**
     * Only set from the "identifier" argument. It is compared with equals and no null check, so
     * the fragment needs to be built through newInstance.
     */
    private String identifier;
    /**
     * Holds this fragment once the view exists. It is handed to every SettingAdapter so row
     * actions come back to sendData.
     */
    private SendDataInterface sendDataInterface;
    private String data;

    public CallAllowBlockFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
        // One intent serves all three labels, and only its "keyval" extra differs. A click from
        // any other view id starts nothing.
        Intent intent = new Intent(getActivity(), CallRegister.class);
        switch (v.getId()) {

            case R.id.tv_phone:
                intent.putExtra("keyval", "phone");
                startActivity(intent);
                break;

            case R.id.tv_call:
                intent.putExtra("keyval", "call");
                startActivity(intent);
                break;

            case R.id.tv_sms:
                intent.putExtra("keyval", "sms");
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, identifier stays null.
        if (getArguments() != null) {
            identifier = getArguments().getString("identifier");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_setting, container, false);
        // This must be set before any reply arrives, because onReqSuccess passes it to the
        // adapters it creates.
        sendDataInterface = this;
        tv_call = v.findViewById(R.id.tv_call);
        tv_sms = v.findViewById(R.id.tv_sms);
        tv_phone = v.findViewById(R.id.tv_phone);
        tv_no_data_found = v.findViewById(R.id.tv_no_data_found);
        et_block = v.findViewById(R.id.et_block);
        et_block.setText("");
        TextView tv_id = v.findViewById(R.id.tv_identifier);
        tv_id.setText(identifier);
        tv_sms.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        recyclerView = v.findViewById(R.id.rv_setting);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // callAllowBlockApi checks the network again itself. When offline, only the dialog is
        // shown and the list stays as inflated.
        if (Utility.isNetworkAvailable(getActivity())) {
            callAllowBlockApi();
        } else {
            Utility.showDialog(getActivity(), "Message", 1, getResources().getString(R.string.txt_offline), this);
        }
        // Any touch on the field removes the validation error. Returning false leaves the touch to
        // the EditText, so focus and typing still work.
        et_block.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_block.setError(null);
                return false;
            }
        });
        TextView tv_add = v.findViewById(R.id.tv_add);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNotNULL(et_block.getText().toString())) {

                    if (Utility.isNotNULL(et_block.getText().toString())) {

                        // The length is taken without spaces, as callSetCallApi sends the number,
                        // so "98 76 54" is turned away with its 6 digits.
                        if (et_block.getText().toString().replaceAll("\\s+", "").length() >= 8) {

                            // In "Allow Caller" mode a valid number is added with "WWA". Every
                            // other identifier adds with "BBA". For example, in block mode "9876
                            // 543 210" has 10 digits without spaces and is sent with "BBA".
                            if (identifier.equals("Allow Caller")) {

                                callSetCallApi(et_block.getText().toString(), "WWA");

                            } else {
                                callSetCallApi(et_block.getText().toString(), "BBA");
                            }

                        } else {
                            // Fewer than 8 characters, once whitespace is removed, counts as an
                            // invalid mobile number, and no request is made.
                            et_block.setError(getString(R.string.error_invalid_mobile));

                        }

                    }

                } else {
                    et_block.setError(getString(R.string.error_invalid_mobile));
                }
            }
        });
        return v;
    }

    /**
     * ALLOW_BLOCK_KEY is routed to the list branch in onReqSuccess. The list is shown and the empty
     * view hidden before the call, which clears any earlier empty state.
     */
    private void callAllowBlockApi() {

        if (Utility.isNetworkAvailable(getActivity())) {
            HashMap<String, String> defaultMsIsdnData = Utility.getDefaultMsIsdnData(getActivity());
            recyclerView.setVisibility(View.VISIBLE);
            tv_no_data_found.setVisibility(View.GONE);
            VolleyManager.makePostReq(ALLOW_BLOCK_KEY, "caller_list_details",
                    this, defaultMsIsdnData, RequestDataManager.
                            getRegisterHeaderData(getActivity(), StoreManager.getInstance(getActivity()).getPrefByKey("msisdn"),
                                    "en"), getActivity());
        } else {
            Utility.showDialog(getActivity(), "Message", 1, getResources().getString(R.string.txt_offline), this);
        }

    }

    /**
     * Sends one add or remove request under SET_CALLER_KEY. It only does so when the stored user
     * status is "active"; otherwise it shows the launch model's non-subscriber message. Whitespace
     * is stripped before sending, so "98765 43210" goes out as othermsisdn "9876543210".
     * actionType is one of WWA, BBA, WWD or BBD, chosen by the callers.
     */
    private void callSetCallApi(String data, String actionType) {

        if (ModelManager.getInstance().getUserStatus().getStatus().equals("active")) {

            if (Utility.isNetworkAvailable(getActivity())) {

                String replaceAll = data.replaceAll("\\s+", "");

                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("othermsisdn", replaceAll);
                postData.put("action_type", actionType);

                // The list is made visible before the reply arrives. hide_rec hides it again if
                // the returned list is empty or the request fails.
                recyclerView.setVisibility(View.VISIBLE);
                tv_no_data_found.setVisibility(View.GONE);

                // SET_CALLER_KEY uses getRegisterHeader, not getRegisterHeaderData as the list
                // request does. Its response is read for a full ww_list or bb_list, so the list is
                // redrawn from the reply.
                VolleyManager.makePostReq(SET_CALLER_KEY, "setcaller",
                        this, postData, RequestDataManager.
                                getRegisterHeader(getActivity(), StoreManager.getInstance(getActivity()).getPrefByKey("msisdn"),
                                        "en"), getActivity());


            } else {

                Utility.showDialog(getActivity(), "Message", 1, getResources().getString(R.string.txt_offline), this);

            }

        } else {

            Utility.showDialog(getActivity(), "Message", 1, ModelManager.getInstance().getLaunchModel().getNon_sub_message(), this);

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example if onResume registration failed. That case is ignored here.
        try {
            if (dataSelectReciever != null) {
                getActivity().unregisterReceiver(dataSelectReciever);
            }
        } catch (IllegalArgumentException ex) {

        }

    }

    /**
     * Both request types end up here on a network or server error. The dialog is shown, then the
     * screen switches to the empty state and the input is cleared.
     */
    @Override
    public void onReqError(int reqType, VolleyError error) {
        Utility.showDialog(getActivity(), "Message", 1, getResources().getString(R.string.txt_error), this);
        hide_rec(getResources().getString(R.string.txt_no_data_found));
    }

    @Override
    public void onReqSuccess(int reqType, JSONObject pObj) {

        // ALLOW_BLOCK_KEY and SET_CALLER_KEY are handled the same way. Both replies carry the current list for the
        // selected mode.
        switch (reqType) {

            case ALLOW_BLOCK_KEY:

                if (pObj != null) {

                    // The input is cleared on every non-null reply, before errorCode is checked.
                    et_block.setText("");

                    String errorCode = pObj.optString("errorCode", "");
                    String errorMsg = pObj.optString("errorMessage", "");

                    if (Utility.isNotNULL(errorCode)) {

                        if (errorCode.equals("0")) {

                            try {
                                // getJSONArray throws JSONException when the key is missing or is
                                // not an array. That is caught below and shown as the empty state.
                                if (identifier.equals("Allow Caller")) {

                                    JSONArray getww_array = pObj.getJSONArray("ww_list");

                                    // An array with no entries shows the empty view instead of an
                                    // adapter, so the previous adapter stays attached but hidden.
                                    if (getww_array.length() > 0) {
                                        recyclerView.setAdapter(new SettingAdapter(getActivity(), getww_array, sendDataInterface));
                                    } else {
                                        hide_rec(errorMsg);
                                    }


                                } else {

                                    JSONArray getww_array = pObj.getJSONArray("bb_list");

                                    if (getww_array.length() > 0) {
                                        recyclerView.setAdapter(new SettingAdapter(getActivity(), getww_array, sendDataInterface));
                                    } else {
                                        hide_rec(errorMsg);
                                    }

                                }

                            } catch (JSONException ex) {
                                hide_rec(errorMsg);
                            }

                        } else {

                            // Any errorCode other than "0" shows the server's errorMessage in a
                            // dialog, then switches to the empty state.
                            Utility.showDialog(getActivity(), "Message", 1, errorMsg, this);
                            hide_rec(errorMsg);

                        }
                    }
                }

                break;

            case SET_CALLER_KEY:

                if (pObj != null) {

                    et_block.setText("");

                    // The default here is null, while ALLOW_BLOCK_KEY defaults to "".
                    String errorCode = pObj.optString("errorCode", null);
                    String errorMsg = pObj.optString("errorMessage", "");

                    // A reply with no errorCode yields null here, and then neither the list nor
                    // the empty state is updated.
                    if (Utility.isNotNULL(errorCode)) {

                        if (errorCode.equals("0")) {

                            try {

                                if (identifier.equals("Allow Caller")) {

                                    JSONArray getww_array = pObj.getJSONArray("ww_list");

                                    if (getww_array.length() > 0) {
                                        recyclerView.setAdapter(new SettingAdapter(getActivity(), getww_array, sendDataInterface));
                                    } else {
                                        hide_rec(errorMsg);
                                    }

                                } else {

                                    JSONArray getww_array = pObj.getJSONArray("bb_list");

                                    if (getww_array.length() > 0) {
                                        recyclerView.setAdapter(new SettingAdapter(getActivity(), getww_array, sendDataInterface));
                                    } else {
                                        hide_rec(errorMsg);
                                    }

                                }

                            } catch (JSONException ex) {
                                hide_rec(errorMsg);
                            }

                        } else {

                            Utility.showDialog(getActivity(), "Message", 1, errorMsg, this);
                            hide_rec(errorMsg);
                        }

                    }

                }

                break;
        }

    }

    /**
     * Switches to the empty state and clears the input. The placeholder always shows the
     * txt_no_data_found resource, whatever msg holds.
     */
    private void hide_rec(String msg) {
        tv_no_data_found.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        tv_no_data_found.setText(getResources().getString(R.string.txt_no_data_found));
        et_block.setText("");
    }

    /**
     * Stores param1 under "identifier". "Allow Caller" selects allow mode, and any other string
     * selects block mode.
     */
    public static CallAllowBlockFragment newInstance(String param1) {
        CallAllowBlockFragment fragment = new CallAllowBlockFragment();
        Bundle args = new Bundle();
        args.putString("identifier", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The receiver is created once and reused, then registered on every resume for the
     * "spice.DataSelect" action. Registration is skipped when the fragment is detached, and any
     * exception it throws is ignored.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (dataSelectReciever == null) {
            dataSelectReciever = new DataSelectReciever(this);
        }

        IntentFilter dataselect = new IntentFilter();
        dataselect.addAction("spice.DataSelect");

        try {
            if (getActivity() != null) {
                getActivity().registerReceiver(dataSelectReciever, dataselect);
            }
        } catch (Exception ex) {

        }

    }

    /**
     * A picked number only fills the field and is stored in data. The user still has to tap add,
     * which runs the length check.
     */
    @Override
    public void selecteddata(String data) {
        if (Utility.isNotNULL(data)) {

            et_block.setText(data);
            this.data = data;
        }
    }

    /**
     * Asks for confirmation before removing a row's number. For example, number "9876543210" in
     * allow mode gives the title "Allow" and the message "Want to remove 9876543210 from the
     * allowed callers?", and confirming sends "WWD". Block mode asks "Want to unblock 9876543210
     * ?" and sends "BBD".
     */
    @Override
    public void sendData(final String number, String extra) {
        if (Utility.isNotNULL(number)) {


            Utility.showDialog(getActivity(), identifier.equals("Allow Caller") ? "Allow" : "Unblock", 2, identifier.equals("Allow Caller") ? "Want to remove " + number + " from the allowed callers?" : "Want to unblock " + number + " ?"
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (identifier.equals("Allow Caller")) {

                                callSetCallApi(number, "WWD");
                            } else {


                                callSetCallApi(number, "BBD");
                            }

                        }
                    });
        }
    }
}
