// Stand-in for the ShareSDK one-key share: a plain list of platforms and the app's own buttons.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnekeyShare {
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};

    /** The one whose list PlatformListActivity shows. */
    static OnekeyShare showing;

    private final Platform.ShareParams params = new Platform.ShareParams();
    final List<String> labels = new ArrayList<String>(Arrays.asList(PLATFORMS));
    private final List<View.OnClickListener> customerClicks = new ArrayList<View.OnClickListener>();
    private ShareContentCustomizeCallback callback;
    private Context context;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label,
                                View.OnClickListener ocl) {
        labels.add(label);
        customerClicks.add(ocl);
    }

    /** Shows the platforms and the app's buttons as a screen of their own, PlatformListActivity. */
    public void show(Context context) {
        this.context = context;
        showing = this;
        context.startActivity(new Intent(context, PlatformListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Picking a platform shares to it at once; picking an app button runs its click. */
    void pick(int which) {
        if (which >= PLATFORMS.length) {
            customerClicks.get(which - PLATFORMS.length).onClick(null);
            return;
        }
        Platform platform = new Platform(context, PLATFORMS[which]);
        if (callback != null) {
            callback.onShare(platform, params);
        }
        platform.share(params);
    }
}
