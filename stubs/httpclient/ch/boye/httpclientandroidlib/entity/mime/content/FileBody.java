/*
 * Stand-in for httpclientandroidlib's FileBody: Apache httpmime's, built from the stand-in ContentType.
 */
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.File;

import ch.boye.httpclientandroidlib.entity.ContentType;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {
    public FileBody(File file, ContentType contentType, String filename) {
        super(file, contentType.toApache(), filename);
    }
}
