/*
 * Wraps one WhoLoveMeResponse.UserLikeMeViewsBean entry, stored at construction with no accessor
 * declared.
 */
package com.app.bean;

import com.app.model.response.WhoLoveMeResponse;

public class ViewerHolder {
    private WhoLoveMeResponse.UserLikeMeViewsBean viewer;

    public ViewerHolder(WhoLoveMeResponse.UserLikeMeViewsBean viewer){
        this.viewer = viewer;
    }
}
