// Stand-in for the LiteHttp client: one part of a multipart/form-data body.
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractPart {
    final String key;
    final String fileName;
    final String contentType;

    AbstractPart(String key, String fileName, String contentType) {
        this.key = key;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    abstract void writeBody(OutputStream out) throws IOException;
}
