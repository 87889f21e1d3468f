/*
 * Inflates a fixed layout once and fills it from a Dynamic and a count in setData. The four views
 * found in initView are its only state. Each setData call sets the texts afresh and decides
 * whether the image shows.
 */
package com.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.Dynamic;
import com.app.util.GlideImageLoader;

/**
 * The dynamics section of a member's space page: how many dynamics the member has published, and
 * the latest one (its image, topic title and time).
 */
public class SpaceDynamicLayout extends LinearLayout {

    private TextView countView;
    private ImageView imageView;
    private TextView titleView;
    private TextView timeView;

    public SpaceDynamicLayout(Context context) {
        super(context);
        initView(context);
    }

    public SpaceDynamicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // Passing this as parent without attaching lets the inflated root keep its layout size
        // from XML before addView adds it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.space_dynamic_layout, this, false);
        addView(contentView);
        countView = (TextView) contentView.findViewById(R.id.space_dynamic_count);
        imageView = (ImageView) contentView.findViewById(R.id.space_dynamic_image);
        titleView = (TextView) contentView.findViewById(R.id.space_dynamic_title);
        timeView = (TextView) contentView.findViewById(R.id.space_dynamic_time);
    }

    /** Shows the latest dynamic and the member's dynamic count. */
    public void setData(Dynamic dynamic, int dynamicCount) {
        // A count of 3 reads 动态(3); the dynamic itself must not be null, as its getters are called
        // directly.
        countView.setText("动态(" + dynamicCount + ")");
        titleView.setText(dynamic.getTopicTitle());
        timeView.setText(dynamic.getPublishTime());
        // A null or empty URL hides the image; the VISIBLE branch undoes that when the view shows
        // another dynamic later.
        if (TextUtils.isEmpty(dynamic.getImageUrl())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            GlideImageLoader.getInstance().loadImage(getContext(), imageView, dynamic.getImageUrl());
        }
    }
}
