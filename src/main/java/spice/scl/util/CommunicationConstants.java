/*
 * Collects the server address, app version string, API endpoint names and integer request keys
 * used for network calls.
 */
package spice.scl.util;

/**
 * Maintain the Server API URL and Communication Keys
 */
public interface CommunicationConstants {

	public static final String HOST_URL = "https://service.example/sclappapi/";
    public static final String APP_VERSION = "1.0.0";

	// ###################### APIS #########################
    String REGISTER_MOBILE = "otp";
    /**
     * HOST_URL ends with a slash and these names start without one, so HOST_URL followed by a name
     * such as otpverify gives a well-formed address.
     */
    String OTP_VERIFY = "otpverify";
    String ALLOW_BLOCK_API = "caller_list_details";
    String MANAGE_PROFILE = "profile_category";
    String DASHBOARD_API = "dashboard";
    String LAUNCHER_API = "launcher";
    String SUBSCRIPTION_API = "getpacklist";
    String UNSUBSCRIBE_API = "unsubscription";
    String ALLOW_BLOCK_ACTIVITY = "activate_list";
    String ACTIVATE_SMS_API = "set_sms_notification";
    String CALL_USER_API = "call_history";
    String USER_STATUS_API = "userstatus";
    String SET_CALLER_API = "setcaller";
    String SET_SUBSCRIPTION_API = "subscription";
    String LOGOUT_API = "logout";
    String PROFILE_SET_API = "profile_set";


    // ###################### REQUEST KEYS #########################
    int REGISTER_MOBILE_KEY = 1;
    /**
     * Request keys run from 1 to 16 with no repeats, so a new key needs an unused value such as 17
     * to stay distinguishable.
     */
    int OTP_VERIFICATION_URL_KEY = 2;
    int SPLASH_API = 3;
    int DASHBOARD_URL_KEY = 4;
    int SUBSCRIPTION_LIST_KEY = 5;
    int MANAGE_PROFILE_KEY = 6;
    int ALLOW_BLOCK_KEY = 7;
    int ALLOW_BLOCK_ACTIVITY_KEY = 8;
    int ACTIVATE_SMS_KEY = 9;
    int USER_STATUS_KEY = 10;
    int CALL_USER_KEY = 11;
    int SET_CALLER_KEY = 12;

    int SET_SUBSCRIPTION_KEY = 13;

    int PROFILE_SET = 14;
    int LOGOUT_KEY = 15;
    int UNSUBSCRIBE_KEY = 16;


}
