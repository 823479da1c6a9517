// Stand-in for the ShareSDK sign-in/share service: the WeChat platform, which also reports a unionid.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME);
    }

    @Override
    protected HashMap<String, Object> userInfo(String[] account) {
        HashMap<String, Object> res = super.userInfo(account);
        res.put("unionid", account[0]);
        return res;
    }
}
