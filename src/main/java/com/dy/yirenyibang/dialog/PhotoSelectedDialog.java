package com.dy.yirenyibang.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.photoalbum.PhotoAlbumActivity;
import com.dy.yirenyibang.utils.ConstantValue;

import java.io.File;

/**
 * Asks whether to take a photo or pick from the album. The answer reaches the activity's
 * onActivityResult: REQUEST_CODE_PHOTOGRAPH once the camera has written filePath,
 * REQUEST_CODE_ALBUM with the picked picture's Uri as data, or REQUEST_CODE_MULTISELECT_ALBUM
 * with the picked paths in the "imageUrls" extra.
 */
public class PhotoSelectedDialog {
    public static final int MAX_PHOTOS = 9;

    public static void showSingleSelectDialog(Activity activity, String filePath) {
        Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        show(activity, filePath, album, ConstantValue.REQUEST_CODE_ALBUM);
    }

    /**
     * size is the number of photos already chosen; the album lets the rest up to 9 be picked.
     */
    public static void showMultiSelectDialog(Activity activity, String filePath, int size) {
        Intent album = new Intent(activity, PhotoAlbumActivity.class);
        album.putExtra(PhotoAlbumActivity.EXTRA_MAX, MAX_PHOTOS - size);
        show(activity, filePath, album, ConstantValue.REQUEST_CODE_MULTISELECT_ALBUM);
    }

    private static void show(final Activity activity, final String filePath, final Intent album, final int albumCode) {
        new AlertDialog.Builder(activity)
                .setItems(R.array.photo_selected_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                            activity.startActivityForResult(camera, ConstantValue.REQUEST_CODE_PHOTOGRAPH);
                        } else {
                            activity.startActivityForResult(album, albumCode);
                        }
                    }
                })
                .setNegativeButton(R.string.photo_selected_cancel, null)
                .show();
    }
}
