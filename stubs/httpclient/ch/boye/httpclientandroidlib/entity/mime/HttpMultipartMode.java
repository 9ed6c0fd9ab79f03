/*
 * Stand-in for httpclientandroidlib's HttpMultipartMode; each value names Apache httpmime's.
 */
package ch.boye.httpclientandroidlib.entity.mime;

public enum HttpMultipartMode {
    BROWSER_COMPATIBLE;

    org.apache.http.entity.mime.HttpMultipartMode toApache() {
        return org.apache.http.entity.mime.HttpMultipartMode.valueOf(name());
    }
}
