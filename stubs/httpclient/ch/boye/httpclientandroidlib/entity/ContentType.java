/*
 * Stand-in for httpclientandroidlib's ContentType, handing on to Apache httpcore's.
 */
package ch.boye.httpclientandroidlib.entity;

public final class ContentType {
    private final org.apache.http.entity.ContentType contentType;

    private ContentType(org.apache.http.entity.ContentType contentType) {
        this.contentType = contentType;
    }

    public static ContentType create(String mimeType) {
        return new ContentType(org.apache.http.entity.ContentType.create(mimeType));
    }

    /**
     * Not in the library's ContentType; FileBody's constructor calls it.
     */
    public org.apache.http.entity.ContentType toApache() {
        return contentType;
    }
}
