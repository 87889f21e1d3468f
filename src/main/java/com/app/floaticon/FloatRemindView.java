/*
 * Builds the general reminder card by inflating its layout into this LinearLayout. It starts a
 * 15-second horizontal slide-in as soon as it is constructed. bind sets the tip, loads the pushed
 * user's thumbnail and starts the ripple around the head. RemindController calls stopRipple when
 * its timer hides the card. bind and stopRipple check the ripple view for null, so a layout
 * without it only loses the ripple.
 */
package com.app.floaticon;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.Image;
import com.app.model.response.UserPush;
import com.app.ui.BCBaseActivity;
import com.app.util.GlideImageLoader;
import com.app.widget.RippleBackground;

public class FloatRemindView extends LinearLayout {

  private ImageView       headView;
  private TextView        contentView;
  private LinearLayout    container;
  private ObjectAnimator  animator;
  private RippleBackground rippleView;
  private BCBaseActivity  activity;

  public FloatRemindView(BCBaseActivity activity) {
    super(activity);
    this.activity = activity;
    LayoutInflater.from(activity).inflate(R.layout.float_remind_view, this);
    container = (LinearLayout) findViewById(R.id.ll_float_remind_view);
    headView = (ImageView) findViewById(R.id.iv_float_remind_head);
    contentView = (TextView) findViewById(R.id.tv_float_remind_content);
    rippleView = (RippleBackground)findViewById(R.id.rb_float_remind_ripplr);
    // Three values split the 15000 ms evenly. The container slides from 1000 to 0 in about 7500 ms
    // and then stays at 0.
    animator =
        ObjectAnimator.ofFloat(container, "translationX", 1000F, 0F, 0F).setDuration(15000);
    animator.start();
  }

  /**
   * push must not be null; a null image only skips the thumbnail load.
   */
  public void bind(UserPush push, String tips) {
    contentView.setText(tips);
    Image image = push.getImage();
    if (image != null) {
      GlideImageLoader.getInstance().loadImage(activity, headView, image.getThumbnailUrl());
    }
    // The ripple restarts on every bind and keeps running until stopRipple is called.
    if (rippleView != null) {
      rippleView.startRippleAnimation();
    }
  }

    public void stopRipple() {
        if (rippleView != null) {
            rippleView.stopRippleAnimation();
        }
    }
}
