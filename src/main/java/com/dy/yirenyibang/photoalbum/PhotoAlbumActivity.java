/*
 * Loads the paths of the device's images, newest first, shows them in a grid and lets the user
 * tick up to max of them. Each tap flips an ImageItem's flag and updates selectedCount; the
 * adapter redraws from those flags. The OK button collects the ticked paths in grid order and
 * finishes with RESULT_OK.
 */
package com.dy.yirenyibang.photoalbum;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The phone's pictures in a grid to pick several from, at most the EXTRA_MAX extra; OK returns
 * the picked paths as the "imageUrls" extra.
 */
public class PhotoAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String EXTRA_MAX = "max";
    private final ArrayList<ImageItem> imageItems = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * Taken from the EXTRA_MAX extra; when the extra is missing it is 0 and every tap on an
     * unticked picture is refused.
     */
    private int max;
    /**
     * Kept equal to the number of items whose isSelected is true; only onItemClick changes it.
     */
    private int selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        max = getIntent().getIntExtra(EXTRA_MAX, 0);
        // Asks only for the DATA column, which holds each file path, sorted by DATE_ADDED
        // descending so the newest pictures come first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query may return null, for example if the provider is unavailable; the grid then stays
        // empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem imageItem = new ImageItem();
                // Index 0 is DATA, the only column in the projection.
                imageItem.imagePath = cursor.getString(0);
                imageItems.add(imageItem);
            }
            // Closed once all rows are copied, since nothing reads the cursor after this.
            cursor.close();
        }
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return imageItems.size();
            }

            @Override
            public Object getItem(int position) {
                return imageItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when there is one, and only inflates a new one
                // otherwise.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.photo_album_item, parent, false);
                }
                ImageItem imageItem = imageItems.get(position);
                ImageLoader.getInstance().displayImage("file://" + imageItem.imagePath,
                        (ImageView) convertView.findViewById(R.id.photo_album_item_iv));
                ((CheckBox) convertView.findViewById(R.id.photo_album_item_cb)).setChecked(imageItem.isSelected);
                return convertView;
            }
        };
        GridView gridView = (GridView) findViewById(R.id.photo_album_gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        findViewById(R.id.photo_album_btn_ok).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem imageItem = imageItems.get(position);
        // Only ticking is limited: with max 3 and 3 ticked, tapping an unticked picture shows the
        // toast, while tapping a ticked one is allowed and lowers the count to 2.
        if (!imageItem.isSelected && selectedCount >= max) {
            Toast.makeText(this, getString(R.string.photo_album_max, max), Toast.LENGTH_SHORT).show();
            return;
        }
        imageItem.isSelected = !imageItem.isSelected;
        // Adds 1 when the item becomes ticked and subtracts 1 when it is unticked, keeping the
        // count in step with the flags.
        selectedCount += imageItem.isSelected ? 1 : -1;
        // Redraws the grid so the checkbox shows the new state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Walks the whole list, so paths come back in grid order (newest first), not in the order
        // they were tapped.
        ArrayList<String> imageUrls = new ArrayList<>();
        for (ImageItem imageItem : imageItems) {
            if (imageItem.isSelected) {
                imageUrls.add(imageItem.imagePath);
            }
        }
        // Returns an ArrayList, so the caller reads it with getStringArrayListExtra; an empty list
        // is still returned with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra("imageUrls", imageUrls));
        finish();
    }
}
