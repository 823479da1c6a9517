// Stand-in for the ShareSDK sign-in/share service: a platform signs in and shares without network.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    protected final Context context;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Always true here; ShareSDK reports whether the platform's client app is installed.
     */
    public boolean isClientValid() {
        return true;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; in ShareSDK, passing true turns off single sign-on through the client app.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void removeAccount() {
        db.setAccount(null);
    }

    /** Signs in with the account set by ShareSDK.setPlatformAccount; without one the user cancels. */
    public void showUser(String account) {
        String[] a = ShareSDK.getPlatformAccount(name);
        db.setAccount(a);
        finish(ACTION_USER_INFOR, a == null ? null : userInfo(a));
    }

    protected HashMap<String, Object> userInfo(String[] account) {
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", account[0]);
        res.put("nickname", account[2]);
        return res;
    }

    /**
     * Sends nothing: the params are ignored, and the listener, if set, gets onComplete with an
     * empty map on the main thread.
     */
    public void share(ShareParams params) {
        finish(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void finish(final int action, final HashMap<String, Object> res) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (res == null) {
                    listener.onCancel(Platform.this, action);
                } else {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }
    }
}
