/*
 * Pulls values out of JSON text with Gson's tree parser: getObjectByKey walks one or two object
 * keys down through child, and value turns whatever it reaches into a string, or into an empty
 * placeholder of the requested type when nothing is there. getBean and getBeanList map JSON onto
 * classes with one shared Gson instance. The keyed getBean goes through getObjectByKey with type
 * 1, so a missing key is mapped from the text "{}".
 */
package com.dy.yirenyibang.utils.jsonParserUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads parts of the server's JSON answers. type: 0 a plain value, 1 an object, 2 an array; a
 * missing part reads as "", "{}" or "[]".
 */
public class JsonUtils {
    /**
     * One Gson instance serves every mapping call below.
     */
    private static final Gson GSON = new Gson();

    public static Object getObjectByKey(String json, String key, int type) {
        return value(child(new JsonParser().parse(json), key), type);
    }

    public static Object getObjectByKey(String json, String key, String subKey, int type) {
        return value(child(child(new JsonParser().parse(json), key), subKey), type);
    }

    private static JsonElement child(JsonElement e, String key) {
        // A null or non-object parent gives null instead of throwing, so a bad first key makes the
        // second lookup null too; e.g. {"a":1} with key a and subKey b ends in null, which reads
        // as "" for type 0.
        return e != null && e.isJsonObject() ? e.getAsJsonObject().get(key) : null;
    }

    private static Object value(JsonElement e, int type) {
        if (e == null || e.isJsonNull()) {
            // Any type other than 0 or 1 falls to "[]".
            return type == 0 ? "" : type == 1 ? "{}" : "[]";
        }
        // A primitive read as type 0 loses its JSON quotes ("x" gives x); anything else gives its
        // JSON text, e.g. key a of {"a":[1]} with type 2 gives [1].
        return type == 0 && e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * The JSON mapped to clazz; String.class takes the JSON text as it is.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBean(String json, Class<T> clazz) {
        return clazz == String.class ? (T) json : GSON.fromJson(json, clazz);
    }

    public static <T> T getBean(String json, String key, Class<T> clazz) {
        // A missing key maps "{}", which gives an object with default field values, or the text
        // "{}" itself for String.class.
        return getBean(getObjectByKey(json, key, 1).toString(), clazz);
    }

    public static <T> List<T> getBeanList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        // The top level must be a JSON array; Gson throws otherwise.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement e : array) {
            list.add(GSON.fromJson(e, clazz));
        }
        return list;
    }
}
