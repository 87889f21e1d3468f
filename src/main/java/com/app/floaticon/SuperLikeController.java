/*
 * Shows a floating super-like notice centred near the top of an activity and hides it again. show
 * must run on the activity first, adding a hidden FloatSuperLikeView under a fixed id.
 * showWithData finds it, binds the tip and thumbnail, reveals it and schedules a hide 20 seconds
 * later. hide makes it GONE at once. Both the click listener and the timer Handler are static and
 * shared across activities.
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

public class SuperLikeController {

  /**
   * Checked when the click happens, so a listener set after showWithData is still used.
   */
  private static SuperLikeClickListener clickListener;
  /**
   * Created on demand in showWithData; new Handler() needs a Looper on that thread, such as the
   * main thread's.
   */
  private static Handler                  handler;

  // Wraps the window content in a FrameLayout and adds the float view above it, hidden.
  public static void show(final BCBaseActivity activity) {
    FrameLayout rootView = new FrameLayout(activity);
    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
    ViewGroup content = (ViewGroup) decorView.getChildAt(0);
    // Detaching is required before re-adding, since a view has only one parent. Repeating show
    // nests the content again and adds another view with the same id.
    decorView.removeView(content);
    rootView.addView(content);
    decorView.addView(rootView);
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    // The vertical bits of CENTER merge into TOP's, so the card is top-aligned and horizontally
    // centred, 100dp down with 20dp side margins.
    params.gravity = Gravity.TOP | Gravity.CENTER;
    params.topMargin = CommonUtils.dpToPx(100);
    params.leftMargin = CommonUtils.dpToPx(20);
    params.rightMargin = CommonUtils.dpToPx(20);
    FloatSuperLikeView mLayout = new FloatSuperLikeView(activity);
    mLayout.setLayoutParams(params);
    rootView.addView(mLayout);
    mLayout.setId(R.id.spuer_like_View);
    mLayout.setVisibility(View.GONE);
  }

  public static void showWithData(final BCBaseActivity activity, UserPush push, String tip) {
    final FloatSuperLikeView superLikeView =
        (FloatSuperLikeView) activity.findViewById(R.id.spuer_like_View);
    if (superLikeView != null) {
      superLikeView.setVisibility(View.VISIBLE);
    }
    // push may be null here because FloatSuperLikeView.bind checks it.
    superLikeView.bind(activity, push, tip);

    superLikeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onClickFloatSuperLike();
        }
      }
    });

    if (handler == null) {
      handler = new Handler();
    }
    // Each call schedules its own hide after 20 * 1000 = 20000 ms. A notice shown at 0 s and again
    // at 15 s is hidden at 20 s.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        superLikeView.setVisibility(View.GONE);
        if (handler != null) {
          handler = null;
        }
      }
    }, 20 * 1000);
  }

  public static void hide(BCBaseActivity activity) {
    FloatSuperLikeView superLikeView =
        (FloatSuperLikeView) activity.findViewById(R.id.spuer_like_View);
    if (superLikeView != null) {
      superLikeView.setVisibility(View.GONE);
    }
    // Only the Handler reference goes; a hide already posted still fires later.
    if (handler != null) {
      handler = null;
    }
  }

  public static void setClickListener(SuperLikeClickListener clickListener) {
    SuperLikeController.clickListener = clickListener;
  }

  public interface SuperLikeClickListener {
    void onClickFloatSuperLike();
  }
}
