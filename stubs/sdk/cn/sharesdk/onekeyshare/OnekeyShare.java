// Stand-in for the ShareSDK one-key share: a plain list of platforms and the app's own buttons.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnekeyShare {
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private final List<String> labels = new ArrayList<String>(Arrays.asList(PLATFORMS));
    private final List<View.OnClickListener> customerClicks = new ArrayList<View.OnClickListener>();
    private ShareContentCustomizeCallback callback;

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

    /** Picking a platform shares to it at once; picking an app button runs its click. */
    public void show(final Context context) {
        new AlertDialog.Builder(context)
                .setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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
                }).show();
    }
}
