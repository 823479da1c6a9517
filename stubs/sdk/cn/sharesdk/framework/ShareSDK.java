// Stand-in for the ShareSDK sign-in/share service: no network; accounts come from setPlatformAccount.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, String[]> ACCOUNTS = new HashMap<String, String[]>();

    /** Sets the account a platform signs in with: user id, token, nickname, icon URL. */
    public static void setPlatformAccount(String platformName, String userId, String token,
                                          String userName, String userIcon) {
        ACCOUNTS.put(platformName, new String[]{userId, token, userName, userIcon});
    }

    static String[] getPlatformAccount(String platformName) {
        return ACCOUNTS.get(platformName);
    }

    public static void initSDK(Context context) {
    }

    public static void removeCookieOnAuthorize(boolean remove) {
    }
}
