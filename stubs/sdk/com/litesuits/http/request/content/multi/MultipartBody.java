// Stand-in for the LiteHttp client: a multipart/form-data body.
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultipartBody {
    private final String boundary = "----LiteHttpBoundary" + System.nanoTime();
    private final List<AbstractPart> parts = new ArrayList<AbstractPart>();

    public MultipartBody addPart(AbstractPart part) {
        parts.add(part);
        return this;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public void writeTo(OutputStream out) throws IOException {
        for (AbstractPart part : parts) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.key + "\""
                    + (part.fileName == null ? "" : "; filename=\"" + part.fileName + "\"")
                    + "\r\nContent-Type: " + part.contentType + "\r\n\r\n";
            out.write(head.getBytes("utf-8"));
            part.writeBody(out);
            out.write("\r\n".getBytes("utf-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("utf-8"));
    }
}
