/*
 * Opens a full-screen pager over a list of image paths read from the launching intent. onCreate
 * filters the list to absolute paths, maps the start position onto the filtered list, builds a
 * black frame holding the pager and a bottom label, and then moves to the start page. Each page is
 * an ImageView created when the pager asks for it and removed when it is destroyed. The label is
 * rewritten whenever a page is selected.
 */
package com.imageselector.imageloader;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.imageselector.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览: shows the images in the extra "listImage" (file paths) one page each, starting at the
 * one at the extra "imagePosition", with "n/total" below; tapping an image closes the preview.
 */
public class ImageSelectorPreviewActivity extends Activity {

    /**
     * The filtered paths; both the pager adapter and the label read this list, so it is filled
     * before the adapter is set.
     */
    private ArrayList<String> mImages;
    private TextView mIndexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> given = getIntent().getStringArrayListExtra("listImage");
        // Defaults to 0 when the extra is missing.
        int givenPosition = getIntent().getIntExtra("imagePosition", 0);
        // The grid's list of all images starts with an entry that is not a file (the camera cell,
        // named after the folder); only file paths are shown, and the position moves with them.
        mImages = new ArrayList<String>();
        int position = 0;
        if (given != null) {
            for (int i = 0; i < given.size(); i++) {
                String path = given.get(i);
                // Only absolute file paths are kept, and mImages.size() before the add is the new
                // index. For example, ["Camera", "/a.jpg", "/b.jpg"] with imagePosition 2 gives
                // ["/a.jpg", "/b.jpg"] and position 1; a position pointing at a skipped entry
                // leaves position at 0.
                if (path != null && new File(path).isAbsolute()) {
                    if (i == givenPosition) {
                        position = mImages.size();
                    }
                    mImages.add(path);
                }
            }
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        // ViewPager needs an id to save and restore its state with the activity.
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mIndexView = new TextView(this);
        mIndexView.setTextColor(Color.WHITE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mIndexView.setPadding(padding, padding, padding, padding);
        root.addView(mIndexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageSelectorPreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Any tap on the image closes the activity.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Each page loads its image when the pager creates it.
                ImageLoader.getInstance().displayImage(mImages.get(position), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added; isViewFromObject works because the
                // page object is that view itself.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Jumps without animation; the label is then set directly because onPageSelected is not
        // called when the pager is already on that page, as with position 0.
        pager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        // An empty list gives an empty label; otherwise the index is 1-based, so position 0 of 3
        // shows "1/3".
        mIndexView.setText(mImages.isEmpty() ? "" : (position + 1) + "/" + mImages.size());
    }
}
