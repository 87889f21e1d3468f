/*
 * Edits a set of search conditions held in one MatcherInfo (province, age range and height range)
 * and saves them through the upload API. onCreate takes the MatcherInfo from the "name" extra or
 * starts an empty one, and initConditions turns it into the three summary labels. Each row opens a
 * dialog whose listener writes the chosen values straight back into matcher and relabels that row.
 * Saving sends matcher, copies it onto the current user, and the screen closes only after
 * onSuccess installs the returned user and posts a RefreshEvent.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.bean.RefreshEvent;
import com.app.data.DataPool;
import com.app.model.Area;
import com.app.model.IdNamePair;
import com.app.model.MatcherInfo;
import com.app.model.User;
import com.app.model.request.UploadMyInfoRequest;
import com.app.model.response.UploadMyInfoResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.EventBusHelper;
import com.app.widget.dialog.ChangeResidenceDialog;
import com.app.widget.dialog.MatcherDialog;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;

import java.util.ArrayList;

/**
 * 搜索条件界面
 * 
 */
public class SearchMatcherActivity extends BCBaseActivity implements
		View.OnClickListener,ApiCallback {
	private RelativeLayout area, age, height;
	private TextView areaSelect, ageSelect, heightSelect;
	private Button conditionSave;

	private MatcherDialog matchDialog;
	private DataPool dataPool;

	/**
	 * Height and age bounds use 0 to mean "no bound"; they are seeded by initConditions and
	 * overwritten by the picker listener before being copied into matcher.
	 */
	private int minHeigh;
	private int maxHeigh;
	
	private int minAge;
	private int maxAge;
	/**
	 * The single object every picker edits and the save button uploads; changes live only here
	 * until saved.
	 */
	private MatcherInfo matcher;
	/**
	 * Province currently chosen, passed to the residence dialog so it can open on that selection;
	 * its id is the decimal text of the province id.
	 */
	private IdNamePair matcherProvincePair;
	/**
	 * Text shown for an unset bound, and also the value the pickers return for "no bound", which
	 * the listener maps back to 0.
	 */
	private String pleaseWrite = MatcherConditionActivity.CONDITION_NO_LIMIT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_fragment_condition_layout);
		dataPool = DataPool.getInstance(mContext);
		// Without the extra, an empty MatcherInfo is used, so every row starts at its no-limit
		// text.
		if(getIntent().hasExtra("name")){
			matcher = (MatcherInfo) getIntent().getSerializableExtra("name");
		}else{
			matcher =new MatcherInfo();
		}
		matcherProvincePair = new IdNamePair();
		if(matcher!=null){
			Area ar =matcher.getArea();
			if(ar!=null){
				matcherProvincePair.setName(ar.getProvinceName());
				matcherProvincePair.setId(String.valueOf(ar.getProvinceId()));
			}
		}

		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.serach_matcher_action_bar_fragment);
		actionBarFragment.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionBarFragment.setTitleText(R.string.search_matcher_name);

		area = (RelativeLayout) findViewById(R.id.search_condition_area);
		age = (RelativeLayout) findViewById(R.id.search_condition_age);
		height = (RelativeLayout) findViewById(R.id.search_condition_height);

		areaSelect = (TextView) findViewById(R.id.search_condition_area_select);
		ageSelect = (TextView) findViewById(R.id.search_condition_age_select);
		heightSelect = (TextView) findViewById(R.id.search_condition_height_select);

		conditionSave = (Button) findViewById(R.id.search_fragment_condition_save_btn);

		area.setOnClickListener(this);
		age.setOnClickListener(this);
		height.setOnClickListener(this);
		conditionSave.setOnClickListener(this);


		initConditions();
	}

	@Override
	public void onClick(View v) {
		if (R.id.search_condition_area == v.getId()) {
			showAreaPicker();
		} else if (R.id.search_condition_age == v.getId()) {
			showAgePicker();
		} else if (R.id.search_condition_height == v.getId()) {
			showHeightPicker();
		} else if (R.id.search_fragment_condition_save_btn == v.getId()) {
			// The request carries matcher itself; the activity stays open until the callback
			// reports the result.
			UploadMyInfoRequest request = new UploadMyInfoRequest();
			request.setMatcherInfo(matcher);
			ApiManager.getInstance().uploadMyInfo(request, UploadMyInfoResponse.class, this);
			
			// The current user gets the new conditions at once, before the server answers;
			// onSuccess later replaces that user with the server's copy.
			User currUser = BCApplication.getApplication().getCurrentUser();
			if(currUser != null){
				currUser.setMatcherInfo(matcher);
			}
			
			initConditions();
		}
	}

	/**
	 * Labels come from matcher, not from the dialogs. The province name is looked up by id in
	 * DataPool's province list; an id not found there leaves the label empty. Age and height show
	 * a range when either bound is set, with pleaseWrite standing in for a 0 bound, for example
	 * minAge 20 and maxAge 0 give "20~" + pleaseWrite + "岁".
	 */
	private void initConditions() {
		if (matcher != null) {
			if ( matcher.getArea() != null && matcher.getArea().getProvinceId()!=0) {
				int provinceId = matcher.getArea().getProvinceId();
				String province = "";
				if (provinceId != 0) {
					ArrayList<IdNamePair> provinceList = dataPool.getProvinces();
					if (provinceList != null) {
						// Ids are compared as strings, so province 11 matches the entry whose id
						// is "11".
						for(int i=0; i< provinceList.size(); i++) {
							if (String.valueOf(provinceId).equals(provinceList.get(i).getId())) {
								province = provinceList.get(i).getName();
								break;
							}
						}
					}
				}
				areaSelect.setText(province);
			}else{
				areaSelect.setText("不限制");
			}
			if (matcher!=null&&!(matcher.getMinAge()==0&&matcher.getMaxAge()==0)) {
				  minAge=matcher.getMinAge();
			      maxAge= matcher.getMaxAge();
			      String str =
					(matcher.getMinAge()!= 0 ? matcher.getMinAge() : pleaseWrite)+ "~"
							+(matcher.getMaxAge()!= 0 ? matcher.getMaxAge()
							: pleaseWrite) + "岁";
				ageSelect.setText(str);
			}else{
				ageSelect.setText(pleaseWrite);
			}
			// Here min 0 and max 180 yield pleaseWrite + "~180cm"; both 0 fall to the else branch.
			if (matcher!=null&&!(matcher.getMaxHeight()==0&&matcher.getMinHeight()==0)) {
				minHeigh=matcher.getMinHeight();
				maxHeigh= matcher.getMaxHeight();
				String str =
						(matcher.getMinHeight()!= 0 ? matcher.getMinHeight() : pleaseWrite)+ "~"
								+(matcher.getMaxHeight()!= 0 ? matcher.getMaxHeight()
								: pleaseWrite) + "cm";
	
				heightSelect.setText(str);
	
		} else {
	
			heightSelect.setText(pleaseWrite);
	
		}
	}
	}

	/**
	 * The listener is set after show(), and replaces the whole Area in matcher with only the
	 * province filled and city and district cleared to 0 and "".
	 */
	private void showAreaPicker() {
		final ChangeResidenceDialog chdialog = ChangeResidenceDialog
		.newInstance("change_matcher_home_range", matcherProvincePair, null);
		chdialog.show(getSupportFragmentManager(), "dialog");
		
		chdialog.setOnResidenceChangeListener(new ChangeResidenceDialog.OnResidenceChangeListener() {
			
			@Override
			public void onComplete(Object myProvincePair, Object myCityPair,
					Object myAreaPair) {
				if (myProvincePair != null
						&& myProvincePair instanceof IdNamePair) {
					matcherProvincePair = (IdNamePair) myProvincePair;
					if (matcherProvincePair != null) {
						Area area = new Area();
						area.setProvinceName(matcherProvincePair.getName());
						// The dialog's id must be a decimal integer string, otherwise
						// Integer.valueOf throws NumberFormatException.
						area.setProvinceId(Integer.valueOf(matcherProvincePair
								.getId()));
						area.setCityId(0);
						area.setCityName("");
						area.setAreaId(0);
						area.setAreaName("");
						matcher.setArea(area);
						areaSelect
								.setText(StringUtils.isEmpty(matcherProvincePair
										.getName()) ? "不限制" : matcherProvincePair
										.getName());
					}
					
				}
				
			}
		});
		
	}


	/**
	 * Both pickers pass the current bounds as strings, so an unset bound arrives as "0"; both
	 * share onCompletMatcher, which tells them apart by key.
	 */
	private void showAgePicker() {
		matchDialog = MatcherDialog.newInstance(
				"change_age_range",
				matcher!=null?String.valueOf(matcher.getMinAge()):"",matcher!=null?String.valueOf(matcher.getMaxAge()):"");
		matchDialog.show(getSupportFragmentManager(), "dialog");
		matchDialog.setOnCompleteListener(onCompletMatcher);
	}

	private void showHeightPicker() {
		matchDialog = MatcherDialog.newInstance(
				"change_height_range" ,
				matcher!=null?String.valueOf(matcher.getMinHeight()):"",  
				matcher!=null?String.valueOf(matcher.getMaxHeight()):"");
		matchDialog.show(getSupportFragmentManager(), "dialog");
		matchDialog.setOnCompleteListener(onCompletMatcher);
	}

	@Override
	public void onResponeStart(String apiName) {
		showLoadingDialog("保存信息中...");
		
		
	}

	/**
	 * Values arrive as strings. An empty string leaves the old field value untouched, pleaseWrite
	 * sets it to 0, and anything else must parse as an integer. The label is built from the raw
	 * strings: "160" and "170" give "160~170cm", "170" twice gives "170cm", and pleaseWrite twice
	 * shows just pleaseWrite. The parsed numbers are then written to matcher.
	 */
	private MatcherDialog.OnCompleteListener onCompletMatcher = new MatcherDialog.OnCompleteListener() {

		@Override
		public void onComplete(String key, Object startVal, Object endVal) {
			if ("change_height_range".equals(key)) {
				String min = (String) startVal;
				if (!StringUtils.isEmpty(min)) {
					if(!pleaseWrite.equals(min)){
						minHeigh = Integer.parseInt((String) startVal);
					}else{
						minHeigh = 0;
					}
				}
				String max = (String) endVal;
				if (!StringUtils.isEmpty(max)) {
					if(!pleaseWrite.equals(max)){
						maxHeigh = Integer.parseInt((String) endVal);
					}else{
						maxHeigh = 0;
					}
				}

				if (minHeigh == maxHeigh) {
					if(minHeigh==0&&maxHeigh==0){
						heightSelect.setText((String) endVal);
					}else{
						heightSelect.setText((String) endVal + "cm");
					}
				} else {
					heightSelect.setText(startVal + "~" + endVal + "cm");
				}

				matcher.setMinHeight(minHeigh);
				matcher.setMaxHeight(maxHeigh);
			} else if ("change_age_range".equals(key)) {
				String min = (String) startVal;
				if (!StringUtils.isEmpty(min)) {
					if(!pleaseWrite.equals(min)){
						minAge = Integer.parseInt((String) startVal);
					}else{
						minAge = 0;
					}
				}

				String max = (String) endVal;
				if (!StringUtils.isEmpty(max)) {
					if(!pleaseWrite.equals(max)){
						maxAge = Integer.parseInt((String) endVal);
					}else{
						maxAge = 0;
					}
				}
				// Equal bounds collapse to one value, for example "25" and "25" give "25岁" rather
				// than "25~25岁".
				if (minAge == maxAge) {
					if(minAge==0&&maxAge==0){
						ageSelect.setText((String) endVal);
					}else{
						ageSelect.setText((String) endVal + "岁");
					}
				} else {
					ageSelect.setText(startVal + "~" + endVal + "岁");
				}
				matcher.setMinAge(minAge);
				matcher.setMaxAge(maxAge);
			}
		}
	};
	@Override
	public void onLoading(String apiName, long count, long current) {
		
	}

	/**
	 * The result must come from "/setting/uploadMyInfo" and be an UploadMyInfoResponse; the
	 * server's user then becomes the current user, listeners get RefreshEvent(true), and the
	 * screen closes.
	 */
	@Override
	public void onSuccess(String apiName, Object object) {
		dismissLoadingDialog();
		if ("/setting/uploadMyInfo".equals(apiName) && object != null && object instanceof UploadMyInfoResponse) {
			
			UploadMyInfoResponse response = (UploadMyInfoResponse) object;
			if (response != null) {
				User user = response.getUser();
				BCApplication.getApplication().setCurrentUser(user);
				
				EventBusHelper.getInstance().post(new RefreshEvent(true));
				
				finish();
			}
		}
	}

	/**
	 * On failure only the loading dialog closes, so the screen stays open with the local edits
	 * still in matcher and on the current user.
	 */
	@Override
	public void onFailure(
			String apiName, Throwable error,int code, String msg) {
		dismissLoadingDialog();
	}


}
