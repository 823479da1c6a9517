package com.dy.yirenyibang.event;

import static com.dy.yirenyibang.AppTestSupport.login;
import static com.dy.yirenyibang.AppTestSupport.open;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.Store;

/** What the event and donation tests share: a user of their own, logged in, and a detail screen. */
public final class EventTestSupport {

    private EventTestSupport() {
    }

    /** Adds a user with this phone number (password "secret") to the stub server; returns its id. */
    public static String newUser(String phone) {
        JsonObject user = new JsonObject();
        synchronized (Store.class) {
            user.addProperty("userId", Store.newId());
            user.addProperty("phone", phone);
            user.addProperty("password", "secret");
            user.addProperty("nickName", "Reader " + phone.substring(7));
            Store.table("users").add(user);
        }
        return user.get("userId").getAsString();
    }

    /** A new user, logged in through the login screen. */
    public static String loginAsNewUser(String phone) throws Exception {
        String userId = newUser(phone);
        login(phone, "secret");
        return userId;
    }

    /** Adds to the stub server the joining of a user in an event, with a note; returns its row. */
    public static JsonObject joined(String userId, String eventId, String content) {
        JsonObject join = new JsonObject();
        join.addProperty("eventId", eventId);
        join.addProperty("userId", userId);
        join.addProperty("content", content);
        synchronized (Store.class) {
            Store.table("joins").add(join);
        }
        return join;
    }

    /** Opens a detail screen as the list screen does (mode "1": an area's list). */
    public static <T extends Activity> T openDetail(Class<T> type, String eventId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("eventId", eventId);
        intent.putExtra("type", "1");
        return open(intent);
    }

    /** The stub server's rows of table whose field equals value. */
    public static List<JsonObject> rows(String table, String field, String value) {
        synchronized (Store.class) {
            return Store.where(table, field, value);
        }
    }
}
