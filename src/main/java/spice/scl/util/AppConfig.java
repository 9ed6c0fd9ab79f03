/*
 * Holds app-wide settings: development switches, OTP handling values, language codes, the logging
 * tag and the country code.
 */
package spice.scl.util;

/**
 * Maintain all priject releated informations here.
 */
public class AppConfig {

    public static final boolean UNDER_DEVELOPMENT = true;

    public static final boolean UNDER_DEVELOPMENT_BYPASS_OTP = true;

    public static final boolean UNDER_DEVELOPMENT_BYPASS = true;

    public static final boolean OTP_SELF_GENERATED = false;

    public static final String OTP_SELF_GENERATED_COUNTRY_CODE = "+880";

    public static final String CANCEL_TAG_REQUEST = "json_object_request";

    /**
     * Not final, so it can change at run time; SmsReciever accepts only senders whose address
     * contains this value.
     */
    public static String OTP_SENDER = "";

    public static String PROFILE_ID = "";

    /**
     * SmsReciever copies this many characters after the OTP marker.
     */
    public static int OTP_LENGTH = 6;

    public static String OTP_STRING_FORMAT = "";

    // OTP Self Reading Time
    public static int OTP_READ_TIME = 1000 * 10;//10000

    // OTP Bypass Time
    public static int OTP_BYPASS_TIME = 1000 * 5;

    public static final String[] AVAILABLE_LANG = {"en", "bn"};

    public static final String TAG = "SpiceApp";

    public static final String SELECTED_COUNTRY_ISD = "+880";

    public static final String SELECTED_APP_NAME = "airtel";

}
