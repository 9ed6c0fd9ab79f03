/*
 * Assembles the string maps that callers send as HTTP headers or form fields. Most builders start
 * from getDefaultHeaderData, which puts in the phone number and the app's version name, and then
 * add fields such as language, a mobile-data flag, IP address, time zone and screen size. The
 * stored number and language come from StoreManager preferences, and isMobileData uses
 * ConnectivityManager to tell a cellular connection from Wi-Fi.
 */
package spice.scl.asynctask;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.util.HashMap;
import java.util.TimeZone;

import spice.scl.preference.StoreManager;
import spice.scl.util.Utility;

public class RequestDataManager
{
    public static HashMap<String, String> getDefaultHeaderData(Context context, String mobileNo)
    {
        HashMap<String, String> headerData = new HashMap<>();
        try
        {
            // msisdn is put in before the package lookup, so if the lookup throws, the map still
            // holds the number.
            headerData.put("msisdn", mobileNo);
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            headerData.put("versionCode", versionName);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return headerData;
    }

    public static HashMap<String, String> getDefaultHeaderLauncherData(Activity activity)
    {
        // The "" + concatenation in getMSISDN never returns a null reference; a null preference
        // becomes the text "null".
        String mobileNo = getMSISDN(activity);
        if (!Utility.isNotNULL(mobileNo)){
        }
        HashMap<String, String> headerData = getDefaultHeaderData(activity, mobileNo + "");
        if(activity.getApplicationContext()!= null) {
            WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Formats the int as a dotted IPv4 string; an address of 0 becomes 0.0.0.0.
            headerData.put("ip_add", Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress()));
        }
        if (TimeZone.getDefault() != null) {
            // The display name follows the default locale, and the ID is a region-style name such
            // as Asia/Kolkata.
            headerData.put("time_zone_name", "" + TimeZone.getDefault().getDisplayName());
            headerData.put("time_zone_id", "" + TimeZone.getDefault().getID());
        }
        headerData.put("app_name", "exampletel");
        headerData.put("lang", StoreManager.getInstance(activity).getPrefByKey("lang_data"));
        // This is the width and height joined by X, so 1080 and 1920 give "1080X1920".
        headerData.put("screen_ratio", Utility.getScreenWidth(activity) + "X" + Utility.getScreenHeight(activity));
        headerData.put("width", "" + Utility.getScreenWidth(activity));
        headerData.put("height", "" + Utility.getScreenHeight(activity));
        return headerData;
    }

    /**
     * Holds only versionCode, with no msisdn, for callers that need just the app version.
     */
    public static HashMap<String, String> getDefaultVersionCode(Context context)
    {
        HashMap<String, String> headerData = new HashMap<>();
        try
        {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            headerData.put("versionCode", versionName);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return headerData;
    }

    public static String getMSISDN(Context context)
    {
        return "" + StoreManager.getInstance(context).getPrefByKey("USER_MODEL_KEY_DATA");
    }

    public static HashMap<String, String> getOtpVerifyHeaderData(Context context, String otp)
    {
        // Because getDefaultHeaderData stores its second argument under msisdn, the OTP is sent
        // under that key.
        HashMap<String, String> headerData = getDefaultHeaderData(context, otp);
        headerData.put("app_name", "exampletel");
        return headerData;
    }

    public static HashMap<String, String> getRegisterHeader(Context context, String mobileNo, String lang)
    {
        HashMap<String, String> headerData = getDefaultHeaderData(context, mobileNo);
        headerData.put("lang", lang);
        return headerData;
    }

    public static HashMap<String, String> getRegisterHeaderData(Context context, String msisdn, String lang)
    {
        HashMap<String, String> headerData = getDefaultHeaderData(context, msisdn);
        headerData.put("lang", lang);
        boolean mobileData = isMobileData(context);
        // The flag is "true" only when msisdn passes Utility.isNotNULL and isMobileData reports
        // mobile data, and it is stored as the text true or false.
        boolean isSameMsisdn = Utility.isNotNULL(msisdn) && (mobileData) && (msisdn.equalsIgnoreCase(msisdn));
        headerData.put("is_m_data", (isSameMsisdn) + "");
        headerData.put("app_name", "exampletel");
        return headerData;
    }

    public static HashMap<String, String> getRegisterSwitchHeaderData(Context context, String msisdn, String lang)
    {
        HashMap<String, String> headerData = getDefaultHeaderData(context, msisdn);
        headerData.put("lang", lang);
        boolean mobileData = isMobileData(context);
        // Builds the same fields as getRegisterHeaderData.
        boolean isSameMsisdn = Utility.isNotNULL(msisdn) && (mobileData) && (msisdn.equalsIgnoreCase(msisdn));
        headerData.put("is_m_data", (isSameMsisdn) + "");
        headerData.put("app_name", "exampletel");
        return headerData;
    }

    private static boolean isMobileData(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Wi-Fi that is connected or connecting makes this false even if mobile data is also up;
        // without Wi-Fi, the result is whether the mobile network is connected or connecting.
        if (netInfo == null || !netInfo.isConnectedOrConnecting())
        {
            return mobNetInfo != null && mobNetInfo.isConnectedOrConnecting();
        }
        return false;
    }
}
