/*
 * Builds the super-light card by inflating its layout into this LinearLayout and holding its icon,
 * text and container views. SuperLightController creates it in show and calls bind from
 * showWithData. bind writes only the tip text, so the icon shows whatever the layout defines.
 */
package com.app.floaticon;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.response.UserPush;
import com.app.ui.BCBaseActivity;

public class FloatSuperLightView extends LinearLayout {

  private ImageView       iconView;
  private TextView        contentView;
  private LinearLayout    container;

  /**
   * The controller gives this view its id and hides it right after construction.
   */
  public FloatSuperLightView(BCBaseActivity activity) {
    super(activity);
    LayoutInflater.from(activity).inflate(R.layout.float_super_light_view, this);
    container = (LinearLayout) findViewById(R.id.float_super_light_view);
    iconView = (ImageView) findViewById(R.id.iv_float_super_light_icon);
    contentView = (TextView) findViewById(R.id.tv_float_super_light_content);
  }

  /**
   * Only the tip text is applied; it replaces whatever text the view showed before.
   */
  public void bind(BCBaseActivity activity, UserPush push, String tips) {
    contentView.setText(tips);
  }
}
