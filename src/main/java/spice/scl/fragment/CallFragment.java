/*
 * Shows the user's call history. When the view is created it posts an empty body under
 * CALL_USER_KEY to "call_history". The JSON reply is stored in ModelManager as a string, and the
 * list handed to CallAdapter is read back from the model parsed there. An error reply, a failed
 * request or an empty list switches the screen to tv_no_data_found.
 */
package spice.scl.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

import spice.scl.R;
import spice.scl.adapters.CallAdapter;
import spice.scl.asynctask.RequestDataManager;
import spice.scl.asynctask.ResponseListener;
import spice.scl.asynctask.VolleyManager;
import spice.scl.models.ModelManager;
import spice.scl.preference.StoreManager;
import spice.scl.util.CommunicationConstants;
import spice.scl.util.Utility;

/**
 * Shows the call history list from request type CALL_USER_KEY.
 */
public class CallFragment extends Fragment implements View.OnClickListener, ResponseListener<JSONObject>, CommunicationConstants {

    private View v;
    private RecyclerView recyclerView;
    private TextView tv_no_data_found;

    public CallFragment() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_dash_board, container, false);
        TextView tv_header = v.findViewById(R.id.tv_header);
        tv_header.setText("Call History");
        recyclerView = v.findViewById(R.id.rv_dashborad);
        tv_no_data_found = v.findViewById(R.id.tv_no_data_found);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The request is made each time the view is created, so returning to this screen fetches
        // the history again.
        callHistoryApi();
        return v;
    }

    private void callHistoryApi() {
        // When offline only the dialog appears, and neither the list nor the empty view is
        // changed.
        if (Utility.isNetworkAvailable(getActivity())) {
            HashMap<String, String> defaultData = new HashMap<String, String>();
            VolleyManager.makePostReq(CALL_USER_KEY, "call_history",
                    this, defaultData, RequestDataManager.
                            getRegisterHeaderData(getActivity(), StoreManager.getInstance(getActivity()).getPrefByKey("msisdn"),
                                    "en"), getActivity());
        } else {
            Utility.showDialog(getActivity(), "Message", 1, getResources().getString(R.string.txt_offline), this);
        }
    }

    @Override
    public void onReqError(int reqType, VolleyError error) {
        // A failed request shows the fixed text "No Data Found" rather than a server message.
        hide_rec("No Data Found");
        Utility.showDialog(getActivity(), "Message", 1, getResources().getString(R.string.txt_error), this);
    }

    @Override
    public void onReqSuccess(int reqType, JSONObject pObj) {
        switch (reqType) {
            case CALL_USER_KEY:
                String errorCode = pObj.optString("errorCode","");
                String errorMsg = pObj.optString("errorMessage","");
                // The reply is stored before errorCode is checked, so an error reply also replaces
                // the stored call history.
                ModelManager.getInstance().setCallHistory(pObj.toString());
                if (errorCode.equals("0")) {
                    if (ModelManager.getInstance().getCallHistory().getCallListModelDatas().size() > 0) {
                        recyclerView.setAdapter(new CallAdapter(getActivity(), ModelManager.getInstance().getCallHistory().getCallListModelDatas()));
                    } else {
                        // With errorCode "0" but no entries, the server's errorMessage becomes the
                        // placeholder text.
                        hide_rec(errorMsg);
                    }
                } else {
                    // A non-"0" code only shows a dialog, and the list and placeholder keep their
                    // current visibility.
                    Utility.showDialog(getActivity(), "Message", 1, errorMsg, this);
                }
                break;
        }
    }

    /**
     * Unlike the allow/block screen, this one shows the given msg as the placeholder text.
     */
    private void hide_rec(String msg) {
        tv_no_data_found.setVisibility(View.VISIBLE);
        tv_no_data_found.setText(msg);
        recyclerView.setVisibility(View.GONE);
    }

    public static CallFragment newInstance() {
        CallFragment fragment = new CallFragment();
        return fragment;
    }
}
