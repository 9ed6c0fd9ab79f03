/*
 * Stand-in for httpclientandroidlib's CharsetUtils, handing on to Apache httpcore's.
 */
package ch.boye.httpclientandroidlib.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class CharsetUtils {
    private CharsetUtils() {
    }

    public static Charset get(String name) throws UnsupportedEncodingException {
        return org.apache.http.util.CharsetUtils.get(name);
    }
}
