/*
 * Builds the charm reminder card by inflating its layout into this LinearLayout. Its animations
 * start in the constructor: the card slides in horizontally and the button runs the animation from
 * R.anim.head_scale. bind then sets the tip text and loads the pushed user's thumbnail into the
 * head image. CharmRemindController creates one of these per activity in show and calls bind from
 * showWithData.
 */
package com.app.floaticon;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.Image;
import com.app.model.response.UserPush;
import com.app.ui.BCBaseActivity;
import com.app.util.GlideImageLoader;

public class FloatCharmRemindView extends LinearLayout {

  private ImageView       headView;
  private TextView        contentView;
  private RelativeLayout  container;
  private ObjectAnimator  slideAnimator;
  private TextView        buttonView;
  private BCBaseActivity  activity;

  public FloatCharmRemindView(BCBaseActivity activity) {
    super(activity);
    this.activity = activity;
    LayoutInflater.from(activity).inflate(R.layout.float_charm_remind_view, this);
    container = (RelativeLayout) findViewById(R.id.rv_float_charm_remind_view);
    headView = (ImageView) findViewById(R.id.iv_float_charm_remind_head);
    contentView = (TextView) findViewById(R.id.tv_float_charm_remind_content);
    buttonView = (TextView) findViewById(R.id.tv_float_charm_remind_btn);
    // Three values split the 15000 ms run evenly. translationX goes from 1000 to 0 in about the
    // first 7500 ms, then holds at 0 for the rest.
    slideAnimator =
        ObjectAnimator.ofFloat(container, "translationX", 1000F, 0F, 0F).setDuration(15000);
    // Starts at construction, while the controller still keeps the view hidden.
    slideAnimator.start();
    Animation TwoAnimation =
        AnimationUtils.loadAnimation(activity, R.anim.head_scale);
    // REVERSE only changes anything if the loaded animation repeats, and the repeat count comes
    // from the animation resource.
    TwoAnimation.setRepeatMode(Animation.REVERSE);
    buttonView.startAnimation(TwoAnimation);
  }

  /**
   * push must not be null. Only a missing image is skipped, and the head view then keeps whatever
   * the layout gives it.
   */
  public void bind(UserPush push, String tips) {
    contentView.setText(tips);
    Image image = push.getImage();
    if (image != null) {
      GlideImageLoader.getInstance().loadImage(activity, headView, image.getThumbnailUrl());
    }
  }
}
