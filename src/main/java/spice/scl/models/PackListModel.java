/*
 * Reads the auto-renewal packs found under "subscriptioninfo" → "autorenewal" into
 * PackListModelData entries. Each entry carries an int selection state that callers set later.
 * Parsing is separate from the base class, and failures are swallowed.
 */
package spice.scl.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackListModel extends BaseResponseModel {

    ArrayList<PackListModelData> packListModelDatas;

    public PackListModel(String str) {
        super(str);

        try {
            // Created before any parsing, so the getter returns a list even when the response is
            // not usable.
            packListModelDatas = new ArrayList<PackListModel.PackListModelData>();

            JSONObject jsonObject = new JSONObject(str);
            // If either the parent object or the nested array is missing, the exception leaves the
            // list empty.
            JSONObject jsonobj_parent = jsonObject.getJSONObject("subscriptioninfo");
            JSONArray array_obj = jsonobj_parent.getJSONArray("autorenewal");
            for (int i = 0; i < array_obj.length(); i++) {
                JSONObject temp = array_obj.getJSONObject(i);

                PackListModelData packListModelData = new PackListModelData(temp);
                packListModelDatas.add(packListModelData);
            }
        } catch (JSONException e) {

        }catch(NullPointerException ne)
        {

        }
    }

    public ArrayList<PackListModelData> getPackListModelDatas() {
        return packListModelDatas;
    }


    public class PackListModelData {

        String title, serviceType, pricePoint;
        /**
         * -1 is the starting state of every entry, before any call to setChecked.
         */
        int checked = -1;

        public PackListModelData(JSONObject json) {
            // Title, service type and price point each default to "Unknown".
            title = json.optString("title", "Unknown");
            serviceType = json.optString("servicetype", "Unknown");
            pricePoint = json.optString("pricepoint", "Unknown");
            this.checked = -1;
        }

        public String getPricepoint() {
            return pricePoint;
        }

        public String getServicetype() {
            return serviceType;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns the stored int code, not a boolean: -1 until setChecked stores another value.
         */
        public int isChecked() {
            return this.checked;
        }

        public void setChecked(int code) {
            this.checked = code;
        }

    }
}
