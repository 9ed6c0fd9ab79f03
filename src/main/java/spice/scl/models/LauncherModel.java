/*
 * Builds the launcher screen data from one response: the msisdn, a share message, banners, web
 * links, social links and a not-subscribed message. Each group is read in its own try block from a
 * fresh parse of str. A missing or bad section therefore leaves only its own list empty or
 * partial, and the other sections still load. Banner and link objects are inner classes with
 * private constructors, so only this class builds them.
 */
package spice.scl.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherModel extends BaseResponseModel
{
    private String msisdn;
    private String app_share_message;
    private ArrayList<BannerModel> bannerModelArrayList;
    private ArrayList<WebLinkModel> webLinkList;
    private ArrayList<SocialLinkModel> socialLinkList;
    /**
     * Final and set once, at the end of the constructor, from the base class's json.
     */
    private final String non_sub_message;

    public LauncherModel(String str)
    {
        super(str);
        bannerModelArrayList = new ArrayList<BannerModel>();
        webLinkList = new ArrayList<LauncherModel.WebLinkModel>();
        socialLinkList = new ArrayList<LauncherModel.SocialLinkModel>();

        try
        {
            JSONObject jsonObject1 = new JSONObject(str);
            // Unlike the other fields, a missing msisdn gives null rather than "".
            this.msisdn = jsonObject1.optString("msisdn",null);
            // getJSONArray throws when "banners" is absent. That skips the rest of this block, so
            // app_share_message also stays null even if its key exists.
            JSONArray jsonArray1 = jsonObject1.getJSONArray("banners");
            for (int i = 0; i < jsonArray1.length(); i++)
            {
                JSONObject tempJsonObject = jsonArray1.getJSONObject(i);
                BannerModel model = new BannerModel(tempJsonObject);
                bannerModelArrayList.add(model);
            }

            // optString without a default gives "" for a missing key, but this line runs only
            // after all banners are read.
            this.app_share_message=jsonObject1.optString("app_share_message");

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            JSONObject jsonObject2 = new JSONObject(str);
            // A missing "web_links" throws and leaves webLinkList empty. The banner and social
            // sections are unaffected.
            JSONArray jsonArray2 = jsonObject2.getJSONArray("web_links");
            for (int i = 0; i < jsonArray2.length(); i++)
            {
                JSONObject jsonObject = jsonArray2.getJSONObject(i);
                WebLinkModel webLinkModel = new WebLinkModel(jsonObject);
                webLinkList.add(webLinkModel);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            JSONObject jsonObject3 = new JSONObject(str);

            // optJSONArray returns null for a missing "social_url", so that case skips the loop
            // without an exception.
            JSONArray jsonArray = jsonObject3.optJSONArray("social_url");

            if(jsonArray!=null)
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    SocialLinkModel socialLinkModel = new SocialLinkModel(obj);
                    socialLinkList.add(socialLinkModel);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Reads the json parsed by the base constructor, not a fresh parse of str. Absent the key,
        // or when str was not JSON, the message is "".
        this.non_sub_message = this.json != null ? this.json.optString("user_not_subscribed_msg","") : "";
    }

    public String getApp_share_message() {
        return app_share_message;
    }

    public ArrayList<BannerModel> getBannerModelArrayList() {
        return bannerModelArrayList;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getNon_sub_message() {
        return non_sub_message;
    }

    public ArrayList<SocialLinkModel> getSocialLinkList() {
        return socialLinkList;
    }

    public ArrayList<WebLinkModel> getWebLinkList() {
        return webLinkList;
    }

    public void setApp_share_message(String app_share_message) {
        this.app_share_message = app_share_message;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }


    /**
     * A link with an extra "action_type" field, defaulting to "".
     */
    public class WebLinkModel extends LauncherModel.LinkModel
    {
        private String actionType;

        private WebLinkModel(JSONObject jsonObject)
        {
            super(jsonObject);
            this.actionType = jsonObject.optString("action_type", "");
        }

        public String getActionType() {
            return actionType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }
    }

    /**
     * Adds "package_name" and "page_id" to the shared link fields, both defaulting to "".
     */
    public class SocialLinkModel extends LauncherModel.LinkModel
    {
        private String page_id, packageName;

        private SocialLinkModel(JSONObject jsonObject)
        {
            super(jsonObject);
            this.packageName = jsonObject.optString("package_name", "");
            this.page_id = jsonObject.optString("page_id", "");
        }
    }

    /**
     * Shared fields of both link kinds: "name" and the URL taken from the "wb_link_url" key, each
     * defaulting to "".
     */
    public class LinkModel
    {
        private String name;
        private String URL;

        private LinkModel(JSONObject jsonObject)
        {
            this.name = jsonObject.optString("name", "");
            this.URL = jsonObject.optString("wb_link_url", "");
        }

        public String getName() {
            return this.name;
        }

        public String getURL() {
            return this.URL;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }
    }

    /**
     * One banner entry. All six fields default to "" when their keys are missing, and the setters
     * change only this in-memory copy.
     */
    public class BannerModel
    {
        private String banner_id;
        private String image_url;
        private String action_url;
        private String action_type;
        private String action_name;
        private String subData;

        private BannerModel(JSONObject jsonObject)
        {
            this.banner_id = jsonObject.optString("banner_id", "");
            this.image_url = jsonObject.optString("image_url", "");
            this.action_url = jsonObject.optString("action_url", "");
            this.action_type = jsonObject.optString("action_type", "");
            this.action_name = jsonObject.optString("action_name", "");
            this.subData = jsonObject.optString("sub_data", "");
        }

        public String getAction_name() {
            return action_name;
        }

        public String getAction_type() {
            return action_type;
        }

        public String getAction_url() {
            return action_url;
        }

        public String getBanner_id() {
            return banner_id;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getSubData() {
            return subData;
        }

        public void setAction_name(String action_name) {
            this.action_name = action_name;
        }

        public void setAction_type(String action_type) {
            this.action_type = action_type;
        }

        public void setAction_url(String action_url) {
            this.action_url = action_url;
        }

        public void setBanner_id(String banner_id) {
            this.banner_id = banner_id;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setSubData(String subData) {
            this.subData = subData;
        }
    }
}
