/*
 * Shows a floating super-light notice centred near the top of an activity and hides it again. show
 * must run first: it wraps the window content and adds a hidden FloatSuperLightView under a fixed
 * id. showWithData finds that view, writes the tip, reveals it and posts a hide 8 seconds later,
 * and hide clears it sooner. The click listener and timer Handler are static, so every activity
 * using this class shares them.
 */
package com.app.floaticon;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.R;
import com.app.model.response.UserPush;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;

public class SuperLightController {

  /**
   * Looked up when a click happens, so a listener registered later still receives it.
   */
  private static SuperLightClickListener clickListener;
  /**
   * Made on demand in showWithData and bound to that thread's Looper, which must exist.
   */
  private static Handler                  handler;

  // Wraps the window content in a FrameLayout and adds the float view above it, hidden.
  public static void show(final BCBaseActivity activity) {
    FrameLayout rootView = new FrameLayout(activity);
    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
    ViewGroup content = (ViewGroup) decorView.getChildAt(0);
    // A view may have only one parent, so the content must leave the decor view before rootView
    // takes it. A second show call on the same activity wraps the content again.
    decorView.removeView(content);
    rootView.addView(content);
    decorView.addView(rootView);
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    // CENTER sets the vertical-centre bits, but OR-ing them with TOP leaves the vertical part
    // equal to TOP. The card is therefore top-aligned and centred horizontally, 100dp down with
    // 20dp side margins.
    params.gravity = Gravity.TOP | Gravity.CENTER;
    params.topMargin = CommonUtils.dpToPx(100);
    params.leftMargin = CommonUtils.dpToPx(20);
    params.rightMargin = CommonUtils.dpToPx(20);
    FloatSuperLightView mLayout = new FloatSuperLightView(activity);
    mLayout.setLayoutParams(params);
    rootView.addView(mLayout);
    // showWithData and hide rely on this id to find the view, so they need an activity that show
    // has prepared.
    mLayout.setId(R.id.spuer_light_View);
    mLayout.setVisibility(View.GONE);
  }

  public static void showWithData(final BCBaseActivity activity, UserPush push, String tip) {
    final FloatSuperLightView superLightView =
        (FloatSuperLightView) activity.findViewById(R.id.spuer_light_View);
    if (superLightView != null) {
      superLightView.setVisibility(View.VISIBLE);
    }
    // push is passed through, but this view only uses the tip text.
    superLightView.bind(activity, push, tip);

    superLightView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onClickFloatSuperLight();
        }
      }
    });

    if (handler == null) {
      handler = new Handler();
    }
    // Each call posts its own hide after 8 * 1000 = 8000 ms. A notice shown at 0 s and again at 5
    // s is hidden at 8 s by the first post.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        superLightView.setVisibility(View.GONE);
        if (handler != null) {
          handler = null;
        }
      }
    }, 8 * 1000);
  }

  public static void hide(BCBaseActivity activity) {
    FloatSuperLightView superLightView =
        (FloatSuperLightView) activity.findViewById(R.id.spuer_light_View);
    if (superLightView != null) {
      superLightView.setVisibility(View.GONE);
    }
    // Only the reference is cleared; a hide already posted still runs once its delay ends.
    if (handler != null) {
      handler = null;
    }
  }

  public static void setClickListener(SuperLightClickListener clickListener) {
    SuperLightController.clickListener = clickListener;
  }

  public interface SuperLightClickListener {
    void onClickFloatSuperLight();
  }
}
