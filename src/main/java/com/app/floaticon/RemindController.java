/*
 * Shows a floating general reminder over an activity and hides it again. show must run on an
 * activity first: it inserts a hidden FloatRemindView with a fixed id. showWithData finds that
 * view, binds the push and tip, which starts the ripple, and schedules a hide after 5 seconds that
 * also stops the ripple. hide makes the view GONE at once. The click listener and the timer
 * Handler are static and shared by every activity using this class.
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

public class RemindController {

  /**
   * Read at click time, so setting it after showWithData still takes effect.
   */
  private static RemindClickListener clickListener;
  /**
   * new Handler() binds to the calling thread's Looper, so showWithData must run on a thread with
   * one, such as the main thread.
   */
  private static Handler             handler;

  // Wraps the window content in a FrameLayout and adds the float view above it, hidden.
  public static void show(final BCBaseActivity activity) {
    FrameLayout rootView = new FrameLayout(activity);
    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
    ViewGroup content = (ViewGroup) decorView.getChildAt(0);
    // Detaching first is required because a view can have only one parent. Repeating show wraps
    // the content again and adds another view with the same id.
    decorView.removeView(content);
    rootView.addView(content);
    decorView.addView(rootView);
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.TOP | Gravity.LEFT;
    // Puts the card 100dp down and 15dp in from the left of the wrapped content.
    params.topMargin = CommonUtils.dpToPx(100);
    params.leftMargin = CommonUtils.dpToPx(15);
    params.rightMargin = CommonUtils.dpToPx(15);
      FloatRemindView mLayout = new FloatRemindView(activity);
    mLayout.setLayoutParams(params);
    rootView.addView(mLayout);
    // showWithData and hide find the view only through this id.
    mLayout.setId(R.id.remind_View);
    mLayout.setVisibility(View.GONE);
  }

  public static void showWithData(BCBaseActivity activity, UserPush push, String tip) {
      final FloatRemindView remindView =
        (FloatRemindView) activity.findViewById(R.id.remind_View);
      if (remindView != null) {
          remindView.setVisibility(View.VISIBLE);
      }
      remindView.bind(push, tip);

      // Each call replaces the view's previous click listener.
      remindView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onClickFloatRemind();
        }
      }
    });

    if (handler == null) {
      handler = new Handler();
    }
    // Hides after 5 * 1000 = 5000 ms and stops the ripple that bind started. Each call posts its
    // own hide, so a reminder shown at 0 s and again at 3 s disappears at 5 s.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
          remindView.setVisibility(View.GONE);
          remindView.stopRipple();
        if (handler != null) {
          handler = null;
        }
      }
    }, 5 * 1000);
  }

  public static void hide(BCBaseActivity activity) {
      FloatRemindView remindView =
        (FloatRemindView) activity.findViewById(R.id.remind_View);
      // This path only changes visibility; stopRipple is called only by the timed hide.
      if (remindView != null) {
          remindView.setVisibility(View.GONE);
      }
      // A hide already posted still runs; only the Handler reference is dropped.
      if (handler != null) {
          handler = null;
      }
  }

  public static void setClickListener(RemindClickListener clickListener) {
      RemindController.clickListener = clickListener;
  }

  public interface RemindClickListener {
    void onClickFloatRemind();
  }
}
