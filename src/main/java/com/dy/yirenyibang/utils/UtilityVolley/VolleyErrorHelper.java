package com.dy.yirenyibang.utils.UtilityVolley;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.dy.yirenyibang.R;

/**
 * The text shown for a failed request: the server's own message where it refused, else what
 * went wrong on the way.
 */
public class VolleyErrorHelper {

    public static String getMessage(Object error, Context context) {
        if (error instanceof ParseError && ((ParseError) error).getCause() != null) {
            return ((ParseError) error).getCause().getMessage();
        } else if (error instanceof TimeoutError) {
            return context.getString(R.string.generic_server_timeout);
        } else if (error instanceof NetworkError) {
            return context.getString(R.string.no_internet);
        }
        return context.getString(R.string.generic_error);
    }
}
