/*
 * Parses a profile management response into two lists. One holds the profile categories from
 * "profile_category". The other holds key/value block options from "block_type_options". The
 * constructor parses args again itself, and any JSONException or NullPointerException is swallowed
 * without logging.
 */
package spice.scl.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageProfileModel extends BaseResponseModel {


    ArrayList<ManageProfileData> manageProfileDataList;
    ArrayList<Block_Option_type> blockOptionTypes;

    public ManageProfileModel(String args) {
        super(args);

        try {
            // Both lists are created first inside the try block, so the getters return empty
            // lists, not null, when parsing fails.
            manageProfileDataList = new ArrayList<ManageProfileModel.ManageProfileData>();
            blockOptionTypes = new ArrayList<>();

            JSONObject jsonObject = new JSONObject(args);
            // Both arrays are fetched before either loop runs. If either key is missing, the
            // exception skips both loops and leaves both lists empty.
            JSONArray profile_category_arr = jsonObject.getJSONArray("profile_category");
            JSONArray block_type_arr = jsonObject.getJSONArray("block_type_options");
            // Block options are read before profiles. A bad block entry leaves the profile list
            // empty, while a bad profile entry keeps every block option.
            for (int j = 0; j < block_type_arr.length(); j++) {
                JSONObject tempObject2 = block_type_arr.getJSONObject(j);
                Block_Option_type block_option_type = new Block_Option_type(tempObject2);
                blockOptionTypes.add(block_option_type);
            }
            for (int i = 0; i < profile_category_arr.length(); i++) {
                JSONObject tempObject = profile_category_arr.getJSONObject(i);
                ManageProfileData m = new ManageProfileData(tempObject);
                manageProfileDataList.add(m);
            }
        } catch (JSONException e) {

        }catch(NullPointerException ne)
        {

        }
    }

    public ArrayList<Block_Option_type>getBlock_option_types()
    {
        return blockOptionTypes;
    }

    public ArrayList<ManageProfileData> getManageProfileDataArrayList() {
        return manageProfileDataList;
    }

    /**
     * One selectable block option. getKeyval returns the "key" field and getVal the "value" field,
     * each "" when absent.
     */
    public class Block_Option_type
    {
        String value,key;

        public Block_Option_type (JSONObject json)
        {

            value=json.optString("value","");
            key=json.optString("key","");

        }
        public String getKeyval()
        {
            return this.key;
        }
        public String getVal()
        {
            return this.value;
        }
    }

    /**
     * One profile category entry. All eight fields are kept as strings, sequence included, and
     * each defaults to "" when its key is missing.
     */
    public class ManageProfileData {
        String profileId, profileModeName, profileType, thumbnailUrl, playUrl, sequence, playTxt, popupW;

        public ManageProfileData(JSONObject json) {
            profileId = json.optString("profile_id", "");
            profileModeName = json.optString("profile_mode_name", "");
            profileType = json.optString("profile_type", "");
            thumbnailUrl = json.optString("thumbnail_url", "");
            playUrl = json.optString("play_url", "");
            sequence = json.optString("sequence", "");
            playTxt = json.optString("play_txt", "");
            popupW = json.optString("popup_w", "");
        }

        public String getPlay_txt() {
            return playTxt;
        }

        public String getPlay_url() {
            return playUrl;
        }

        public String getPopup_w() {
            return popupW;
        }

        public String getProfile_id() {
            return profileId;
        }

        public String getProfile_mode_name() {
            return profileModeName;
        }

        public String getProfile_type() {
            return profileType;
        }

        public String getSequence() {
            return sequence;
        }

        public String getThumbnail_url() {
            return thumbnailUrl;
        }


    }

}
