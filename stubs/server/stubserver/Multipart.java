// Stub API server: the parts of a multipart/form-data request; files are stored and kept as their URLs.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Multipart {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");
    final Map<String, String> fields = new HashMap<>();
    private final Map<String, List<String>> files = new HashMap<>();

    Multipart(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0 || !contentType.startsWith("multipart/")) {
            return;
        }
        String boundary = "--" + contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        int at = all.indexOf(boundary);
        while (at >= 0) {
            int start = at + boundary.length() + 2, next = all.indexOf("\r\n" + boundary, start);
            if (next < 0 || all.startsWith("--", at + boundary.length())) {
                break;
            }
            int split = all.indexOf("\r\n\r\n", start);
            String head = all.substring(start, split);
            Matcher name = NAME.matcher(head), file = FILE.matcher(head);
            if (name.find()) {
                byte[] data = Arrays.copyOfRange(body, split + 4, next);
                if (file.find()) {
                    files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(StubServer.saveUpload(file.group(1), data));
                } else {
                    fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
    }

    /** URLs of the files sent under this form key (empty when none). */
    public List<String> urls(String key) {
        return files.getOrDefault(key, new ArrayList<>());
    }
}
