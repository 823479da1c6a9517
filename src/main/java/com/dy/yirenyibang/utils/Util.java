/*
 * Static helpers that the screens call one at a time. They cover the picture folder on external
 * storage, recursive delete, an e-mail check, and saving and scaled loading of pictures. They also
 * cover a timestamp string, HTML stripping, hiding the keyboard and sizing a ListView to its
 * items.
 */
package com.dy.yirenyibang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.jsoup.Jsoup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Files, pictures, the keyboard and small text checks shared by the screens.
 */
public class Util {

    /**
     * The app's picture folder on external storage, made if missing.
     */
    public static String getSDCardPath(Context context) {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "yirenbang");
        // Does nothing when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void DeleteFolder(String path) {
        File file = new File(path);
        // Null for a plain file, so the file itself is simply deleted; for a folder the children
        // go first, because a non-empty folder cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteFolder(child.getAbsolutePath());
            }
        }
        file.delete();
    }

    public static boolean checkEmail(String email) {
        return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email.trim());
    }

    /**
     * Saves the bitmap as name.png in the picture folder and returns its path.
     */
    public static String creatfile(Context context, Bitmap bitmap, String name) {
        String path = getSDCardPath(context) + "/" + name + ".png";
        GraphicUtils.compressImage(bitmap, path);
        return path;
    }

    public static String getDateMilliscond() {
        // A 17-digit local timestamp down to milliseconds, whose digits sort in time order.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }

    /**
     * The plain text of a brief that may hold HTML.
     */
    public static String dislodgeLabel(String html) {
        return html == null ? "" : Jsoup.parse(html).text();
    }

    /**
     * The picture behind uri, scaled down so that its longer side is at most size pixels.
     */
    public static Bitmap getThumbnail(Context context, Uri uri, int size) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        // This pass reads only the size; the stream is consumed, so it is opened again for the
        // real decode.
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the rounded-up scaled side fits, e.g. a longer side of
        // 3000 and size 800 give 1500 at 2 and 750 at 4, so 4 is used.
        while ((longer + options.inSampleSize - 1) / options.inSampleSize > size) {
            options.inSampleSize *= 2;
        }
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    /**
     * A small copy of the picture at path, for thumbnails.
     */
    public static Bitmap getxtsldraw(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        // Integer division, e.g. a 1200 px side gives 2 and so about 600 px; sides up to 480 px
        // load at full size.
        options.inSampleSize = longer > 480 ? longer / 480 : 1;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Hides the soft keyboard of the window that holds view.
     */
    public static void setKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Measure specs of 0 are UNSPECIFIED, so each item reports its natural height.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds dividers between items only, e.g. three 100 px items with 2 px dividers give 304.
        params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
