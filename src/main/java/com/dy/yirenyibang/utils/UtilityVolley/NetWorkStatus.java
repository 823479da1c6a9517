package com.dy.yirenyibang.utils.UtilityVolley;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Picks the request timeout from the kind of network: longer on mobile data than on Wi-Fi.
 */
public class NetWorkStatus {
    public static int REQUEST_TIMEOUT = 10000;

    public static void setRquestTimeout(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        REQUEST_TIMEOUT = info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? 10000 : 20000;
    }
}
