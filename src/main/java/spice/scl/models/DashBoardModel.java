/*
 * Turns the "dashboard" array of a response into DashBoardData entries of msisdn, title name and
 * title value. It parses str again apart from the base class.
 */
package spice.scl.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardModel extends BaseResponseModel
{
    ArrayList<DashBoardData> dashBoardDataList;

    public DashBoardModel(String str)
    {
        super(str);
        // The list is created before the try block, so it exists even when parsing fails at once.
        dashBoardDataList = new ArrayList<>();

        try
        {
            JSONObject jsonObject = new JSONObject(str);

            // optJSONArray returns null for a missing key instead of throwing, so a response
            // without "dashboard" gives an empty list with no stack trace.
            JSONArray jsonArray = jsonObject.optJSONArray("dashboard");
            if (jsonArray != null)
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // A non-object element throws here. That ends the loop and keeps the entries
                    // added before it.
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    DashBoardData dashBoardData = new DashBoardData(jsonObject1);
                    dashBoardDataList.add(dashBoardData);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException ne)
        {

        }

    }

    public ArrayList<DashBoardData> getDashBoardDataArray()
    {
        return dashBoardDataList;
    }

    public class DashBoardData
    {
        String msisdn, titleName, titleValue;

        public DashBoardData(JSONObject jsonObject)
        {
            // msisdn defaults to "0", while the two title fields default to "Unknown".
            this.msisdn = jsonObject.optString("msisdn","0");
            this.titleName = jsonObject.optString("title_name","Unknown");
            this.titleValue = jsonObject.optString("title_value","Unknown");

        }

        public String getMsisdn() {
            return this.msisdn;
        }

        public String getTitle_name() {
            return this.titleName;
        }

        public String getTitle_value() {
            return this.titleValue;
        }

    }

}
