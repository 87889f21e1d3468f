package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.app.R;
import com.app.ui.BaseWebViewActivity;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.text.StringUtils;

/**
 * H5页面: shows the "url" extra in the web view of BaseWebViewActivity (JS bridge "alw"), under a
 * title bar with the "title" extra (or the page's own title when there is none). "from" is
 * "pushWapUrl" when a push opened it sliding in from the right; it then slides out to the right.
 */
public class WebViewActivity extends BaseWebViewActivity {

	private ActionBarFragment actionBarFragment;
	private String mTitle;
	private String from;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the title is known when the base builds the page.
		mTitle = getIntent().getStringExtra("title");
		from = getIntent().getStringExtra("from");
		// BaseWebViewActivity takes another layout (holding @id/webview) from the "layoutIds" extra
		getIntent().putExtra("layoutIds", R.layout.activity_web_view);
		super.onCreate(savedInstanceState);
		actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.action_bar_fragment);
		actionBarFragment.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		if (!StringUtils.isEmpty(mTitle)) {
			actionBarFragment.setTitle(mTitle);
		}
	}

	@Override
	public String getUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	public String getJsInterfaceName() {
		return null;
	}

	/**
	 * The page's title is shown only when the caller gave none.
	 */
	@Override
	protected void updateTitle(String title) {
		// Null until onCreate has found the title bar. The page's title is used only when the
		// caller's title is empty.
		if (actionBarFragment != null && StringUtils.isEmpty(mTitle) && !StringUtils.isEmpty(title)) {
			actionBarFragment.setTitle(title);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish so it replaces the exit animation; 0 gives no animation for the
		// screen underneath.
		if ("pushWapUrl".equals(from)) {
			overridePendingTransition(0, R.anim.out_to_right);
		}
	}
}
