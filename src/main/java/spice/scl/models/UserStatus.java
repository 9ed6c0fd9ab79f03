/*
 * Reads the user's subscription details from the "user_subscription" object of a response into
 * string fields. Two setters let callers overwrite the profile name and id in memory.
 */
package spice.scl.models;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatus extends BaseResponseModel {


    String status, msisdn, renewDate, profile, currentPackPrice, listType, profileId, smsNotification;


    public UserStatus(String json) {
        super(json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "user_subscription" throws here, leaving every field null, so each getter
            // can then return null.
            JSONObject jsonObj_sub = jsonObject.getJSONObject("user_subscription");
            this.status = jsonObj_sub.optString("status", "");
            this.msisdn = jsonObj_sub.optString("msisdn", "");
            this.renewDate = jsonObj_sub.optString("renew_date", "");
            this.profile = jsonObj_sub.optString("profile", "");
            this.currentPackPrice = jsonObj_sub.optString("currentpackprice", "");
            // optString without a default gives "" when list_type is missing, the same as the
            // fields with an explicit "".
            this.listType = jsonObj_sub.optString("list_type");
            this.profileId = jsonObj_sub.optString("profile_id", "");
            this.smsNotification=jsonObj_sub.optString("sms_notification");
        } catch (JSONException e) {

        }
    }

    public String getCurrentpackprice()
    {
        return currentPackPrice;
    }
    public String getList_type()
    {
        return  listType;
    }
    public String getMsisdn()
    {
        return  msisdn;
    }
    public String getProfile()
    {
        return profile;
    }
    public String getProfile_id()
    {
        return profileId;
    }
    public String getRenew_date()
    {
        return renewDate;
    }
    public String getSms_notification()
    {
        return  smsNotification;
    }
    public String getStatus()
    {
        return  status;
    }



    /**
     * Changes only this cached object and leaves the stored response untouched.
     */
    public void setProfile(String s)
    {
        this.profile=s;
    }
    public void setProfile_id(String s)
    {
        this.profileId=s;
    }


}
