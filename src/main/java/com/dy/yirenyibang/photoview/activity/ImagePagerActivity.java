/*
 * Shows a list of pictures full screen in a ViewPager, one per page, with a "current of total"
 * label that follows the visible page. Each page is a new ImageView loaded through ImageLoader,
 * and the pager removes it once the page is no longer needed.
 */
package com.dy.yirenyibang.photoview.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen pictures, one a page: the "image_urls" extra holds web addresses or local paths,
 * "image_index" the page to open on. A tap on a picture closes the screen.
 */
public class ImagePagerActivity extends BaseActivity {
    /**
     * Read from the intent in onCreate; both the pager and the label use its length.
     */
    private String[] urls;
    private TextView tvIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayExtra("image_urls");
        tvIndicator = (TextView) findViewById(R.id.image_pager_tv_indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.image_pager_viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so the two are matched by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Built fresh for each page rather than reused, and its click listener closes the
                // whole screen.
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                String url = urls[position];
                ImageLoader.getInstance().displayImage(url.startsWith("/") ? "file://" + url : url, imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view instantiateItem added, keeping only the pages near the
                // current one in the container.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Defaults to 0, the first page, when the extra is missing.
        int index = getIntent().getIntExtra("image_index", 0);
        viewPager.setCurrentItem(index);
        // Called directly because setCurrentItem reports no page change when the page is already
        // current, as page 0 is on a new pager, so the label would otherwise stay empty.
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Adds 1 to show a one-based position: page 0 of 5 shows as 1 and 5.
        tvIndicator.setText(getString(R.string.image_pager_indicator, position + 1, urls.length));
    }
}
