/*
 * Stand-in for httpclientandroidlib's MultipartEntityBuilder, handing on to Apache httpmime's.
 */
package ch.boye.httpclientandroidlib.entity.mime;

import java.nio.charset.Charset;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;

public class MultipartEntityBuilder {
    private final org.apache.http.entity.mime.MultipartEntityBuilder builder = org.apache.http.entity.mime.MultipartEntityBuilder.create();

    public static MultipartEntityBuilder create() {
        return new MultipartEntityBuilder();
    }

    public MultipartEntityBuilder setMode(HttpMultipartMode mode) {
        builder.setMode(mode.toApache());
        return this;
    }

    public MultipartEntityBuilder setCharset(Charset charset) {
        builder.setCharset(charset);
        return this;
    }

    /**
     * The library accepts any ContentBody here; this takes only FileBody.
     */
    public MultipartEntityBuilder addPart(String name, FileBody body) {
        builder.addPart(name, body);
        return this;
    }

    public MultipartEntityBuilder addTextBody(String name, String text) {
        builder.addTextBody(name, text);
        return this;
    }

    /**
     * The built entity offers only getContentType and writeTo.
     */
    public HttpEntity build() {
        return new HttpEntity(builder.build());
    }
}
