package com.app.util;

import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.model.UserBase;
import com.base.util.text.StringUtils;

/**
 * Static helpers that show a distance row and fill it with a user's distance, gated by a boolean
 * resource.
 */
public class DistanceViewHelper {

    /**
     * 是否显示用户距离
     *
     */
    private static boolean isDistanceDisplayEnabled(){
        return BCApplication.getApplication().getResources().getBoolean(R.bool.personalLetterDistanceShow);
    }

    /**
     * bind distance value for convert view 
     * @param distanceLayout holder children
     * @param userBase need distance data
     */
    public static void bindDistance(View distanceLayout,UserBase userBase) {
        if (distanceLayout!=null){
            // The layout is shown and its text rewritten for each user with a distance, and hidden
            // otherwise. userBase is dereferenced without a null check.
            if (DistanceViewHelper.isDistanceDisplayEnabled() && !StringUtils.isEmpty(userBase.getDistance())) {
                        if (distanceLayout.getVisibility() !=View.VISIBLE){
                            distanceLayout.setVisibility(View.VISIBLE);
                        }
                        TextView tvDistance = ((TextView) distanceLayout.findViewById(R.id.tv_distance));
                        if (tvDistance !=null){
                            tvDistance.setText(userBase.getDistance());
                        }
            } else {
                distanceLayout.setVisibility(View.GONE);
            }
        }
    }
}
