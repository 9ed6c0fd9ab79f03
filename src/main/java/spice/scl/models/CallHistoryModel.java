/*
 * Parses a call history response into a list of CallHistoryData, one entry per element of the
 * "call_history_list" array. It parses args again on its own instead of reusing the base class's
 * json.
 */
package spice.scl.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallHistoryModel extends BaseResponseModel {

    ArrayList<CallHistoryData> callHistoryDatas;

    public CallHistoryModel(String args) {
        super(args);

        try {
            // The list is created before anything can throw, so the getter never returns null. A
            // missing array, or a bad element, stops parsing silently and keeps the entries read
            // so far.
            callHistoryDatas = new ArrayList<CallHistoryModel.CallHistoryData>();

            JSONObject jsonObject = new JSONObject(args);
            JSONArray array_obj = jsonObject.getJSONArray("call_history_list");
            for (int i = 0; i < array_obj.length(); i++) {
                JSONObject tempObject = array_obj.getJSONObject(i);
                CallHistoryData m = new CallHistoryData(tempObject);
                callHistoryDatas.add(m);
            }
        } catch (JSONException e) {

        }catch(NullPointerException ne)
        {

        }
    }

    public ArrayList<CallHistoryData> getCallListModelDatas() {
        return callHistoryDatas;
    }


    /**
     * Every field falls back to "Unknown" when its key is absent.
     */
    public class CallHistoryData {
        String msisdn, timestamp, profileId, profileName;

        public CallHistoryData(JSONObject json) {

            msisdn = json.optString("msisdn", "Unknown");
            timestamp = json.optString("date_time", "Unknown");
            profileId = json.optString("profile_id", "Unknown");
            profileName = json.optString("profile_name", "Unknown");
        }

        public String getMsisdn() {
            return msisdn;
        }

        public String getProfile_id() {
            return profileId;
        }

        public String getProfile_name() {
            return profileName;
        }

        public String getTimestamp() {
            return timestamp;
        }


    }

}
