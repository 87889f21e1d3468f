/*
 * Prompts the user to complete their profile: confirming opens CompleteInfoActivity with the
 * current user, while cancel or a touch outside the dialog's content closes it. dismiss and show
 * fall back to calls that tolerate saved state.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.model.User;
import com.app.ui.activity.CompleteInfoActivity;

public class InterceptInfoDialog extends DialogFragment{
	
	public InterceptInfoDialog() {
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AgePickerTheme);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_intercept_info, container, false);
		TextView cancel = (TextView)view.findViewById(R.id.cancel);
		TextView sure = (TextView)view.findViewById(R.id.sure);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no current user is available, nothing is started but the dialog still
				// closes.
				User user = BCApplication.getApplication().getCurrentUser();
				if(user != null){
					Intent intent = new Intent(getActivity(), CompleteInfoActivity.class);
					intent.putExtra("from", "memberSpaceInfo");
					intent.putExtra("userBase", user);
					startActivity(intent);
				}
				dismiss();
			}
		});
		// Treats the first child as the dialog's content; a touch outside its bounds dismisses,
		// e.g. a child spanning x 40 to 680 and a touch at x 20. The child's bounds are in the
		// parent's coordinates, the same space as the event's x and y. Returning false leaves the
		// event to normal handling.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup)v;
					View childView = vg.getChildAt(0);
					if (childView == null) {
						return false;
					}
					//判断触屏区域
					float x = event.getX();
					float y = event.getY();
					Rect rect = new Rect(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());
					if (!rect.contains((int)x, (int)y)) {
						dismiss();
					}
					rect.setEmpty();
				}
				return false;
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

    @Override
    public void dismiss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }
}
