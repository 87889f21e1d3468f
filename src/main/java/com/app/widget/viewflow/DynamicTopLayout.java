/*
 * Builds the header above the dynamic feed list from a DynamicIndexResponse: a notice text, the
 * featured topic's title and image, and a "more" area. Tapping "more" opens TopicListActivity.
 * Tapping the topic image opens DynamicTopicListActivity with the topic's id in the "topicId"
 * extra. addToListView creates the header, whose constructor binds the data, and attaches it to
 * the ListView.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.model.TopicModel;
import com.app.model.response.DynamicIndexResponse;
import com.app.ui.activity.DynamicTopicListActivity;
import com.app.ui.activity.TopicListActivity;
import com.base.util.text.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * 添加动态列表网格视图布局到 ListView 中
 */
public class DynamicTopLayout extends LinearLayout {

    private ImageView topicImage;

    private TextView topicTitle;

    private LinearLayout moreLayout;

    private TextView noticeView;

    /**
     * Never reassigned in this class, so addToListView always goes ahead.
     */
    private static boolean enabled = true;

    private Bitmap bannerBitmap = null;

    public DynamicTopLayout(Context context, DynamicIndexResponse dynamicResponse) {
        super(context);
        init(context, dynamicResponse);
    }

    private void init(final Context context,DynamicIndexResponse dynamicResponse){
        setOrientation(LinearLayout.VERTICAL);
        View rootView = View.inflate(context, R.layout.dynamic_grid_top_layout, null);
        addView(rootView);
        bannerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banner_bg);
        moreLayout = (LinearLayout) rootView.findViewById(R.id.ll_dynamic_topic_more);

        topicImage = (ImageView) rootView.findViewById(R.id.iv_dynamic_topic);
        topicTitle = (TextView) rootView.findViewById(R.id.tv_dynamic_topic_title);
        noticeView = (TextView) rootView.findViewById(R.id.tv_dynamic_notice);

        // The notice is set whether or not there is a topic. A null topic leaves the title and
        // image as inflated, and the image click then does nothing.
        noticeView.setText(dynamicResponse.getNotice());
        final TopicModel topic = dynamicResponse.getTopic();
        if(topic!=null){
            topicTitle.setText(topic.getTopicTitle());
            loadImage(context,topicImage,topic.getImageUrl());
        }

        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TopicListActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                // Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });


        topicImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没有话题时不跳转
                if (topic == null) {
                    return;
                }
                // topic is the final value captured in init, so the id sent is that of the topic
                // bound when the header was built.
                Intent intent = new Intent(context, DynamicTopicListActivity.class);
                intent.putExtra("topicId",topic.getTopicId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        noticeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * add DynamicTopLayout to ListView
     * @param listView 列表
     */
    public static void addToListView(ListView listView,DynamicIndexResponse dynamicInde){
        // Any exception while building or attaching the header is caught and printed, and the list
        // is left without this header.
        try {
            if (enabled) {
                DynamicTopLayout header = new DynamicTopLayout(listView.getContext(), dynamicInde);
                // ListView lays out its children with AbsListView.LayoutParams: full width, height
                // wrapping the content.
                header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                listView.removeHeaderView(header);
                listView.addHeaderView(header);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 加载大图
     * @param imageView
     * @param url
     */
    private void loadImage(final Context context, ImageView imageView,String url){
        // Only URLs starting with "http" are loaded, center-cropped, with banner_bg as both
        // placeholder and error image. Any other URL leaves the image view as inflated.
        if(!StringUtils.isEmpty(url) && url.startsWith("http")){
            Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .placeholder(R.drawable.banner_bg)
                    .error(R.drawable.banner_bg)
                    .bitmapTransform(new CenterCrop(context))
                    .into(imageView);
        }
    }

}
