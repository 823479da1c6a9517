// Stub API server: account endpoints (codes, register, log in, passwords) and a user's details.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.Store.b64;
import static stubserver.Store.num;
import static stubserver.Store.result;
import static stubserver.Store.str;
import static stubserver.Store.where;

final class AccountApi {
    static void register(Map<String, Endpoint> table) {
        table.put("sendMessageServer", (p, f) -> code(b64(p, "phone"), false));
        table.put("sendEmailServer", (p, f) -> code(b64(p, "email"), false));
        table.put("sendCommonMessageServer", (p, f) -> code(b64(p, "phone"), false));
        table.put("sendMessageServerBack", (p, f) -> code(b64(p, "phone"), true));
        table.put("sendEmailServerBack", (p, f) -> code(b64(p, "email"), true));
        table.put("userRegist", AccountApi::regist);
        table.put("userLogin", AccountApi::login);
        table.put("thirdUserLogin", AccountApi::thirdLogin);
        table.put("findUserPassFlush", AccountApi::findPassword);
        table.put("updateUserPassWord", AccountApi::changePassword);
        table.put("queryUserDetailInfo", (p, f) -> result(view(user(str(p, "targetUserId")), str(p, "userId"))));
    }

    /**
     * Sends a new code to a phone number or e-mail address, which must be registered when registered is
     * true; the reply holds no code, which only the account's owner gets and the server checks.
     */
    private static JsonElement code(String account, boolean registered) throws Refusal {
        if (account.isEmpty() || registered && Store.userByAccount(account) == null) {
            throw new Refusal("This account is not registered");
        }
        Store.newCode(account);
        return new JsonObject();
    }

    private static JsonElement regist(JsonObject p, Multipart f) throws Refusal {
        String field = num(p, "registerType") == 0 ? "phone" : "email", account = b64(p, field);
        if (account.isEmpty() || Store.userByAccount(account) != null) {
            throw new Refusal("This account is already registered");
        }
        if (!Store.takeCode(account, str(p, "code"))) {
            throw new Refusal("Wrong or expired verification code");
        }
        JsonObject user = newUser(str(p, "name"));
        user.addProperty(field, account);
        user.addProperty("password", b64(p, "password"));
        user.addProperty("registerType", num(p, "registerType"));
        return view(user, "");
    }

    private static JsonElement login(JsonObject p, Multipart f) throws Refusal {
        JsonObject user = Store.userByAccount(b64(p, "userName"));
        if (user == null) {
            throw new Refusal("This account is not registered");
        }
        if (!str(user, "password").equals(b64(p, "password"))) {
            throw new Refusal("Wrong password");
        }
        return view(user, "");
    }

    /** Finds the user of this platform account (snstype 1 WeChat, 2 Weibo, 3 QQ), or makes one. */
    private static JsonElement thirdLogin(JsonObject p, Multipart f) throws Refusal {
        if (str(p, "snsid").isEmpty()) {
            throw new Refusal("No platform account");
        }
        JsonObject user = null;
        for (JsonObject u : where("users", "snsid", str(p, "snsid"))) {
            user = str(u, "snstype").equals(str(p, "snstype")) ? u : user;
        }
        if (user == null) {
            user = newUser(str(p, "nickname"));
            user.addProperty("headImageUrl", str(p, "headImageUrl"));
            user.addProperty("snsid", str(p, "snsid"));
            user.addProperty("snstype", str(p, "snstype"));
        }
        return result(view(user, ""));
    }

    private static JsonElement findPassword(JsonObject p, Multipart f) throws Refusal {
        String account = b64(p, "userName");
        JsonObject user = Store.userByAccount(account);
        if (user == null) {
            throw new Refusal("This account is not registered");
        }
        if (!Store.takeCode(account, str(p, "code"))) {
            throw new Refusal("Wrong or expired verification code");
        }
        user.addProperty("password", b64(p, "password"));
        return new JsonObject();
    }

    private static JsonElement changePassword(JsonObject p, Multipart f) throws Refusal {
        JsonObject user = user(str(p, "bid"));
        if (!str(user, "password").equals(b64(p, "password"))) {
            throw new Refusal("The current password is wrong");
        }
        if (!b64(p, "firstPass").equals(b64(p, "secondPass"))) {
            throw new Refusal("The new passwords differ");
        }
        user.addProperty("password", b64(p, "firstPass"));
        return new JsonObject();
    }

    static JsonObject user(String userId) throws Refusal {
        JsonObject user = Store.find("users", "userId", userId);
        if (user == null) {
            throw new Refusal("No such user");
        }
        return user;
    }

    private static JsonObject newUser(String name) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", Store.newId());
        user.addProperty("name", name);
        user.addProperty("nickName", name);
        user.addProperty("authType", 0);
        user.addProperty("userType", 0);
        Store.table("users").add(user);
        return user;
    }

    /**
     * The user as UserDetailInfo reads it, with the counts worked out from the tables: follows
     * {userId, targetUserId}, coupons {userId, num, used}, joins {userId, eventId}, events
     * {eventId, userId}, messages {userId, isRead}.
     */
    static JsonObject view(JsonObject user, String viewerId) {
        String id = str(user, "userId");
        JsonObject v = user.deepCopy();
        v.remove("password");
        v.addProperty("fansUserNum", where("follows", "targetUserId", id).size());
        v.addProperty("attentionUserNum", where("follows", "userId", id).size());
        int attention = 0, coupon = 0, affect = 0, unread = 0;
        for (JsonObject follow : where("follows", "userId", viewerId)) {
            attention |= str(follow, "targetUserId").equals(id) ? 1 : 0;
        }
        for (JsonObject c : where("coupons", "userId", id)) {
            coupon += num(c, "used") == 0 ? num(c, "num") : 0;
        }
        for (JsonObject e : where("events", "userId", id)) {
            affect += where("joins", "eventId", str(e, "eventId")).size();
        }
        for (JsonObject m : where("messages", "userId", id)) {
            unread += num(m, "isRead") == 0 ? 1 : 0;
        }
        v.addProperty("isAttention", attention);
        v.addProperty("coupon", coupon);
        v.addProperty("affectNum", affect);
        v.addProperty("isMsg", unread > 0 ? 1 : 0);
        v.addProperty("joinNum", where("joins", "userId", id).size());
        v.addProperty("pushNum", where("events", "userId", id).size());
        v.addProperty("publicMoney", num(user, "publicMoney"));
        return v;
    }
}
