// Stand-in for the LiteHttp client: a text part in its own charset and content type.
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringPart extends AbstractPart {
    private final byte[] bytes;

    public StringPart(String key, String string, String charset, String mimeType)
            throws UnsupportedEncodingException {
        super(key, null, mimeType + "; charset=" + charset);
        bytes = string.getBytes(charset);
    }

    @Override
    void writeBody(OutputStream out) throws IOException {
        out.write(bytes);
    }
}
