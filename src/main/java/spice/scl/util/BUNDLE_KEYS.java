/*
 * Names the string keys used for bundle extras and stored preferences; MSISDN is the key under
 * which Utility.getDefaultMsIsdnData looks up the saved mobile number.
 */
package spice.scl.util;

/**
 * Bundle and preference keys.
 */

public interface BUNDLE_KEYS {

    String USER_MODEL_KEY_DATA = "USER_MODEL_KEY_DATA";
    String LANGUAGE_DATA = "lang_data";
    String MSISDN = "msisdn";
    String PASSWORD = "PASSWORD";
    String INTERNAL_OTP = "INTERNAL_OTP";
    String SENDER_MSG = "SENDER_MSG";
    String BLOCK_KEY = "BB";
    String ALLOW_KEY = "WW";
    String ALLOW_API_KEY = "WWA";
    String BLOCK_API_KEY = "BBA";
    String ALLOW_BLOCED_KEY = "WWD";
    String BLOCK_ALLOWED_KEY = "BBD";
    String APP_SHARE_MESSAGE = "app_share_message";
    String OTP_SENDER = "OTP_SENDER";
}
