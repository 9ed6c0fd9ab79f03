/*
 * Names the JSON field keys for request time, auth key, error code and message, version code, web
 * text and links, mobile number and inserted date.
 */
package spice.scl.util;

import java.io.Serializable;

public interface JSON_KEYS extends Serializable {

	public static final String REQUEST_TIME = "req_time";
	public static final String REQUEST_AUTH = "auth_key";
	public final static String ERROR_CODE = "errorCode";
	public final static String VERSION_CODE = "versionCode";
	public final static String ERROR_MESSAGE = "errorMessage";
	public final static String WEB_TEXT = "web_text";
	public final static String WEB_LINKS = "web_links";
	public final static String MSISDN = "msisdn";
	public final static String INSETED_DATE = "inserted_date";

}
