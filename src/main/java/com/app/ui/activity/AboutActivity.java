/*
 * Shows the app's name from its string resources and the version name reported by the application
 * object, under an action bar whose back button logs an analytics event before going back.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.ui.BCBaseActivity;
import com.base.ui.fragment.ActionBarFragment;
import com.wbtech.ums.UmsAgent;

/**
 * 关于我们: the app's name and version.
 */
public class AboutActivity extends BCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.action_bar_fragment);
		actionBarFragment.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				// The event is sent before onBackPressed, so it is still recorded as the screen
				// closes.
				UmsAgent.onEvent(mContext, "btnBack"); //统计返回
				onBackPressed();
			}
		});
		actionBarFragment.setTitle("关于我们");

		TextView appName = (TextView) findViewById(R.id.tv_about_app_name);
		TextView version = (TextView) findViewById(R.id.tv_about_version);
		appName.setText(getString(R.string.app_name));
		// The label is 版本 followed by a space and the version name taken from BCApplication.
		version.setText("版本 " + BCApplication.getApplication().getVersionName());
	}
}
