/*
 * Builds the super-like card by inflating its layout into this LinearLayout. SuperLikeController
 * creates it in show and calls bind from showWithData. bind writes the tip text and, when the push
 * carries an image, loads its thumbnail into the icon through the shared Glide loader.
 */
package com.app.floaticon;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.Image;
import com.app.model.response.UserPush;
import com.app.ui.BCBaseActivity;
import com.app.util.GlideImageLoader;

public class FloatSuperLikeView extends LinearLayout {

  private ImageView       iconView;
  private TextView        contentView;
  private LinearLayout    container;

  public FloatSuperLikeView(BCBaseActivity activity) {
    super(activity);
    LayoutInflater.from(activity).inflate(R.layout.float_super_like_view, this);
    container = (LinearLayout) findViewById(R.id.float_super_like_view);
    iconView = (ImageView) findViewById(R.id.iv_float_super_like_icon);
    contentView = (TextView) findViewById(R.id.tv_float_super_like_content);
  }

  /**
   * The activity argument supplies the context for image loading, since this view stores no
   * activity of its own.
   */
  public void bind(BCBaseActivity activity, UserPush push, String tips) {
    contentView.setText(tips);
    // A null push is allowed here: the tip is still shown and the icon keeps the layout's default.
    if (push != null) {
      Image image = push.getImage();
      if (image != null) {
        GlideImageLoader.getInstance().loadImage(activity, iconView, image.getThumbnailUrl());
      }
    }
  }
}
