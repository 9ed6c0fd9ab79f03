/*
 * Stand-in for the repackaged Apache HttpClient of httpclientandroidlib, which no registry serves.
 * It hands the work on to Apache httpmime 4.5 and keeps only what MultipartRequestOld calls.
 */
package ch.boye.httpclientandroidlib;

import org.apache.http.Header;

import java.io.IOException;
import java.io.OutputStream;

public class HttpEntity {
    private final org.apache.http.HttpEntity entity;

    public HttpEntity(org.apache.http.HttpEntity entity) {
        this.entity = entity;
    }

    public Header getContentType() {
        return entity.getContentType();
    }

    public void writeTo(OutputStream out) throws IOException {
        entity.writeTo(out);
    }
}
