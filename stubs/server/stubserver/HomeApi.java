// Stub API server: start and home endpoints.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class HomeApi {
    static void register(Map<String, Endpoint> table) {
        table.put("queryNewVersion", HomeApi::queryNewVersion);
        table.put("queryHelpYouHome", (p, f) -> {
            JsonObject body = new JsonObject();
            body.add("result", Store.page(Store.table("home"), p));
            body.addProperty("serverTime", System.currentTimeMillis());
            return body;
        });
    }

    /** {"result": newest} when the seeded newest version is newer than the app's versionNo, else {}. */
    private static JsonElement queryNewVersion(JsonObject p, Multipart f) {
        JsonObject newest = Store.seed("version"), body = new JsonObject();
        String[] a = Store.str(newest, "versionNo").split("\\."), b = Store.str(p, "versionNo").split("\\.");
        int d = 0;
        for (int i = 0; d == 0 && i < Math.max(a.length, b.length); i++) {
            d = part(a, i) - part(b, i);
        }
        if (d > 0) {
            body.add("result", newest.deepCopy());
        }
        return body;
    }

    private static int part(String[] version, int i) {
        return i < version.length ? Integer.parseInt("0" + version[i].replaceAll("\\D", "")) : 0;
    }
}
