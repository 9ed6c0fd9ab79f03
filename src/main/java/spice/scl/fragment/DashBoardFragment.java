/*
 * Shows the dashboard list. When the view is created it posts an empty body under
 * DASHBOARD_URL_KEY to "dashboard". Each reply is stored in ModelManager as a string, and with
 * errorCode "0" a DashBoardAdapter is built from the model's dashboard array. Failures only show a
 * dialog, because this layout's empty view is never used here.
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
import spice.scl.adapters.DashBoardAdapter;
import spice.scl.asynctask.RequestDataManager;
import spice.scl.asynctask.ResponseListener;
import spice.scl.asynctask.VolleyManager;
import spice.scl.models.ModelManager;
import spice.scl.preference.StoreManager;
import spice.scl.util.CommunicationConstants;
import spice.scl.util.Utility;

/**
 * Shows the dashboard list from request type DASHBOARD_URL_KEY. This screen has no empty-state view.
 */
public class DashBoardFragment extends Fragment implements View.OnClickListener, ResponseListener<JSONObject>, CommunicationConstants {

    private View v;
    private RecyclerView recyclerView;

    public DashBoardFragment() {
        // Required empty public constructor
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_dash_board, container, false);
        TextView tv_header = v.findViewById(R.id.tv_header);
        tv_header.setText("DashBoard");
        recyclerView = v.findViewById(R.id.rv_dashborad);
        // The layout manager must be set before the reply sets the adapter, or RecyclerView cannot
        // lay out the rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        callDashBoardApi();
        return v;
    }

    private void callDashBoardApi() {

        // When offline, the dialog is the only feedback and the list stays empty.
        if (Utility.isNetworkAvailable(getActivity())) {

            HashMap<String, String> dashdata = new HashMap<String, String>();

            VolleyManager.makePostReq(DASHBOARD_URL_KEY, "dashboard",
                    this, dashdata, RequestDataManager.
                            getRegisterHeaderData(getActivity(), StoreManager.getInstance(getActivity()).getPrefByKey("msisdn"),
                                    "en"), getActivity());


        } else {
            Utility.showDialog(getActivity(), "Message", 1, getResources().getString(R.string.txt_offline), this);
        }

    }

    @Override
    public void onReqError(int reqType, VolleyError error) {
        // Any failed request only shows the generic error dialog, and the list keeps whatever it
        // showed before.
        Utility.showDialog(getActivity(), "Message", 1, getResources().getString(R.string.txt_error), this);
    }

    @Override
    public void onReqSuccess(int reqType, JSONObject pObj) {
        switch (reqType) {
            case DASHBOARD_URL_KEY:

                String errorCode = pObj.optString("errorCode","");
                String errorMsg = pObj.optString("errorMessage","");

                // The reply is stored before errorCode is checked, so an error reply also replaces
                // the stored dashboard model.
                ModelManager.getInstance().setDashBoardModel(pObj.toString());

                if (errorCode.equals("0")) {

                    // There is no size check, so an empty dashboard array just gives an empty
                    // list.
                    recyclerView.setAdapter(new DashBoardAdapter(getActivity(), ModelManager.getInstance().getDashBoardModel().getDashBoardDataArray()));

                } else {

                    Utility.showDialog(getActivity(), "Message", 1, errorMsg, this);

                }

                break;
        }
    }

    /**
     * Takes no arguments, because the request body and header come from preferences and context.
     */
    public static DashBoardFragment newInstance() {
        DashBoardFragment fragment = new DashBoardFragment();
        return fragment;
    }
}
