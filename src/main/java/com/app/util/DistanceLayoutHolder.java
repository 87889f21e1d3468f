/*
 * Inflates the message distance layout with no parent and keeps it together with its tv_distance
 * text view, both private to the holder.
 */
package com.app.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;

public class DistanceLayoutHolder {

    private TextView distanceText;
    private View distanceLayout;

    public DistanceLayoutHolder(Context context){
        distanceLayout=View.inflate(context, R.layout.message_content_distance_layout,null);
        distanceText = ((TextView) distanceLayout.findViewById(R.id.tv_distance));
    }

}
