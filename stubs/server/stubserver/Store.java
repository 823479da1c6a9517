// Stub API server: the in-memory data as tables of JSON rows, seeded from stubs/seed.json with what
// only an operator creates. Endpoints run one at a time (StubServer locks Store.class around them).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    static final long CODE_TTL = 10 * 60 * 1000L;
    private static final Map<String, List<JsonObject>> TABLES = new ConcurrentHashMap<>(); // tests read it too
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, Long> CODE_TIMES = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static JsonObject seed;
    private static long ids;

    static {
        load();
    }

    /** (Re)loads the seed file (System property stub.seed, default stubs/seed.json), dropping all else. */
    static synchronized void load() {
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stub.seed", "stubs/seed.json")),
                StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TABLES.clear();
        CODES.clear();
        CODE_TIMES.clear();
        ids = 1000;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    table(e.getKey()).add(row.getAsJsonObject());
                }
            }
        }
    }

    /** A seeded object that isn't a table, e.g. "version" or "pages". */
    static JsonObject seed(String name) {
        return seed.getAsJsonObject(name);
    }

    public static List<JsonObject> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public static List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (str(row, field).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The row of table whose field a is va and field b is vb, or null. */
    public static JsonObject pair(String table, String a, String va, String b, String vb) {
        for (JsonObject row : where(table, a, va)) {
            if (str(row, b).equals(vb)) {
                return row;
            }
        }
        return null;
    }

    public static JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static String newId() {
        return String.valueOf(++ids);
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static int num(JsonObject o, String field) {
        String s = str(o, field);
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    /** A Base64 field as the app's handlers send it (line breaks allowed). */
    public static String b64(JsonObject o, String field) {
        return new String(Base64.getMimeDecoder().decode(str(o, field)), StandardCharsets.UTF_8);
    }

    /** The rows from param's startIndex, at most pageSize of them. */
    public static JsonArray page(List<JsonObject> rows, JsonObject param) {
        int from = Math.min(num(param, "startIndex"), rows.size());
        int size = param.has("pageSize") ? num(param, "pageSize") : rows.size();
        JsonArray out = new JsonArray();
        rows.subList(from, Math.min(rows.size(), from + size)).forEach(out::add);
        return out;
    }

    /** The user with this phone number or e-mail address, or null. */
    public static JsonObject userByAccount(String account) {
        JsonObject user = find("users", "phone", account);
        return user != null || account.isEmpty() ? user : find("users", "email", account);
    }

    /** Makes and keeps a new code for a phone number or e-mail address (printed instead of sent). */
    public static String newCode(String account) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(account, code);
        CODE_TIMES.put(account, System.currentTimeMillis());
        System.out.println("[stub] code for " + account + ": " + code);
        return code;
    }

    /** True when the code is the live one for this account; it is then used up. */
    public static boolean takeCode(String account, String code) {
        Long time = CODE_TIMES.get(account);
        boolean ok = code.equals(CODES.get(account)) && System.currentTimeMillis() - time < CODE_TTL;
        if (ok) {
            CODES.remove(account);
        }
        return ok;
    }

    static synchronized String lastCode(String account) {
        return CODES.get(account);
    }

    /** The body {"result": value}, the form most handlers read. */
    public static JsonObject result(JsonElement value) {
        JsonObject body = new JsonObject();
        body.add("result", value);
        return body;
    }
}
