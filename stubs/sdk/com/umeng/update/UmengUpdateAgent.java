// Stand-in for the Umeng update service: offers the update in a plain dialog; nothing is downloaded.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class UmengUpdateAgent {
    private static final int UPDATE = 5;
    private static final int NOT_NOW = 6;

    private static int style;
    private static UmengDialogButtonListener listener;

    public static void setUpdateUIStyle(int style) {
        UmengUpdateAgent.style = style;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        UmengUpdateAgent.listener = listener;
    }

    /**
     * Shows the dialog at once, with no version check, unlike Umeng, which prompts only when its
     * server reports a newer version.
     */
    public static void update(Context context) {
        show(context, true);
    }

    public static void forceUpdate(Context context) {
        show(context, false);
    }

    private static void show(Context context, boolean cancelable) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(which == DialogInterface.BUTTON_POSITIVE ? UPDATE : NOT_NOW);
                }
            }
        };
        new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("有新版本可以更新")
                .setPositiveButton("立即更新", click).setNegativeButton("以后再说", click)
                .setCancelable(cancelable).show();
    }
}
