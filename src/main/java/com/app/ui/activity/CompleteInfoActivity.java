package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.app.R;
import com.app.model.IdNamePair;
import com.app.model.User;
import com.app.ui.BCBaseActivity;
import com.app.ui.fragment.BaseInfoFragment;
import com.app.widget.viewflow.ItemSaveWidget;
import com.base.ui.fragment.ActionBarFragment;

/**
 * 完善资料: hosts the info page (BaseInfoFragment) on which the user fills in missing profile
 * fields and saves them (/setting/uploadMyInfo) with the save row below it.
 * Extras: "userBase" the user (User), "from" where it was opened ("memberSpaceInfo").
 */
public class CompleteInfoActivity extends BCBaseActivity {

	/** the user being edited, shared by the pages */
	public User user;
	/** the save row under the pages; each page shows its own item */
	public ItemSaveWidget itemSaveWidget;
	/** true keeps a page from setting its save item from its fields when it is built */
	public boolean init;
	/** 地区选择: the picked province, city and district */
	public IdNamePair provinceIdPair;
	/**
	 * Set by the area picker, and null until something is picked.
	 */
	public IdNamePair cityIdPair;
	public IdNamePair areaIdPair;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_info);
		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.action_bar_fragment);
		actionBarFragment.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		actionBarFragment.setTitle("完善资料");

		// Null if the extra is missing; the pages read it from here.
		user = (User) getIntent().getSerializableExtra("userBase");
		// Found before the page is added, so the page can use it.
		itemSaveWidget = (ItemSaveWidget) findViewById(R.id.complete_info_save);

		// Only on first creation; after a recreation the FragmentManager restores the page itself,
		// and adding it again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.complete_info_container, new BaseInfoFragment())
					.commit();
		}
	}
}
