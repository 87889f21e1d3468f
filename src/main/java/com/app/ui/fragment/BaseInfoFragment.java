/*
 * Edits the basic-profile page, which is index 0 of the profile completion flow, through a
 * BaseInfoWidget. Tapping a widget row opens a dialog for nickname, birthday, height, weight or
 * blood type. Each dialog's completion writes the value into the inherited user, sets uploadInfo
 * to create() and stores the value on it, then calls change(). Area selections are kept on the
 * host CompleteInfoActivity. success handles the UploadMyInfoResponse: on success it reloads the
 * current user, clears uploadInfo and posts refresh events, and on failure it shows the server
 * message.
 */
package com.app.ui.fragment;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.app.BCApplication;
import com.app.bean.OptionHolder;
import com.app.bean.RefreshEvent;
import com.app.data.DataPool;
import com.app.model.Area;
import com.app.model.IdNamePair;
import com.app.model.User;
import com.app.model.response.UploadMyInfoResponse;
import com.app.ui.activity.CompleteInfoActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.widget.dialog.BirthdayDialog;
import com.app.widget.dialog.ChangeInfomationDialog;
import com.app.widget.dialog.ChangeResidenceDialog;
import com.app.widget.viewflow.BaseInfoWidget;
import com.base.ui.BaseActivity;
import com.base.util.text.StringUtils;

import java.util.List;

public class BaseInfoFragment extends InfoFragment {
    private BaseInfoWidget infoWidget;
	/**
	 * Set when the area dialog yields a province and city. success posts a RefreshEvent once for
	 * it and then resets it.
	 */
	private boolean isModifyArea = false;//是否修改了地区
	/**
	 * The birthday last picked here. showBirthDialog uses it before the user's stored birthday.
	 */
	private String birthday;
	/**
	 * Holds the dialog's initial value, then the value the user picked.
	 */
	private String valueHeight;//身高
	private String valueWeight;//体重
	/**
	 * The last chosen blood type, passed back into the dialog as its current selection.
	 */
	private IdNamePair mIdNamePairBlood;//血型

	@Override
	protected String getDesc() {
		return "完善基本资料,即可无阻碍查看异性全部信息";
	}

	@Override
	public int getCurrentIndex() {
		return 0;
	}

	@Override
	protected void checkState() {
		super.checkState();
		if(infoWidget != null && infoWidget.isAllFilled()) {
			setState(true, getCurrentIndex());
		} else {
			setState(false, getCurrentIndex());
		}
	}
	/**
	 * Counts which of eight fields are filled, one point each, and returns 0 for a null user.
	 * Example: a nickname and birthday, age 0, and everything else empty gives 2.
	 */
	public int getComplete(User user) {
		int total = 0;
		if (user != null) {
			//1.昵称
			if (!StringUtils.isEmpty(user.getNickName())) {
				total += 1;
			}
			//2.生日
			if (!StringUtils.isEmpty(user.getBirthday())) {
				total += 1;
			}
			//3.年龄
			if (user.getAge() != 0) {
				total += 1;
			}
			//4.星座
			DataPool dataPool = DataPool.getInstance(getActivity());
			// The constellation counts only if its id maps to a name in the DataPool constellation
			// list.
			if (!StringUtils.isEmpty(dataPool.getNameById((List) dataPool.getConstellationList(), (Object) user.getConstellation()))) {
				total += 1;
			}
			//5.地区
			if (user.getArea() != null) {
				Area area = user.getArea();
				// The area counts if any one of province, city or area name is non-empty; a city
				// name alone is enough.
				String areaname = "";
				if (!StringUtils.isEmpty(area.getProvinceName())) {
					areaname = area.getProvinceName();
				}
				if (!StringUtils.isEmpty(area.getCityName())) {
					areaname += area.getCityName();
				}
				if (!StringUtils.isEmpty(area.getAreaName())) {
					areaname += area.getAreaName();
				}
				if (!StringUtils.isEmpty(areaname)) {
					total += 1;
				}
			}
			// 6.身高
			if (!StringUtils.isEmpty(user.getHeight()) && !"0".equals(user.getHeight())) {
				total += 1;
			}
			//7.体重
			if (!StringUtils.isEmpty(user.getWeight()) && !"0".equals(user.getWeight())) {
				total += 1;
			}
			//8.血型
			if (!StringUtils.isEmpty(dataPool.getNameById(dataPool.getBloodTypeList(), user.getBloodType() + ""))) {
				total += 1;
			}
		}
		return total > 8 ? 8 : total;
	}
	/**
	 * 显示身高对话框
	 */
	private void showHeightDialog(final BaseInfoWidget.InfoItemHolder holder) {
		// An empty or "0" height is replaced by a default of 170 when gender is 0 and 160
		// otherwise. With a null user, valueHeight keeps its earlier value.
		if (user != null) {
			if (user.getGender() == 0) {
				if (StringUtils.isEmpty(user.getHeight()) || user.getHeight().equals("0")) {
					valueHeight = "170";
				} else {
					valueHeight = user.getHeight();
				}
			} else {
				if (StringUtils.isEmpty(user.getHeight()) || user.getHeight().equals("0")) {
					valueHeight = "160";
				} else {
					valueHeight = user.getHeight();
				}
			}
		}
		ChangeInfomationDialog dialog = ChangeInfomationDialog.newInstance("change_height_flag", null, valueHeight);
		dialog.show(getActivity().getSupportFragmentManager(), "dialog");
		dialog.setOnCompleteListener(new ChangeInfomationDialog.OnCompleteListener() {
			@Override
			public void onComplete(String dialogId, Object result) {
				// Reacts only to its own dialog id. change() is still called even when result is
				// null.
				if ("change_height_flag".equals(dialogId)) {
					if (result != null) {
						valueHeight = (String) result;
						//修改UI界面内容
						if (valueHeight != null) {
							// The widget shows the value with a "cm" suffix; the user and
							// uploadInfo get the bare number string.
							holder.setContent(valueHeight + "cm");
						}
						uploadInfo = create();
						if (!TextUtils.isEmpty(valueHeight)) {
							if (user != null) {
								user.setHeight(valueHeight);
							}
							uploadInfo.setHeight(valueHeight);
						} else {
							uploadInfo.setHeight(null);
						}
					}
					change();
				}
			}
		});

	}

	/**
	 * 地区选择
	 */
	private void showHomeDialog(final BaseInfoWidget.InfoItemHolder holder) {
		// The host must be a CompleteInfoActivity; the province, city and area pairs live there so
		// they persist outside this dialog.
		final CompleteInfoActivity activity = (CompleteInfoActivity) getActivity();
		if(activity!=null) {
			ChangeResidenceDialog dialog = ChangeResidenceDialog.newInstance("change_home_range",
					activity.provinceIdPair, activity.cityIdPair,
					activity.areaIdPair);
			dialog.show(BaseInfoFragment.this.getActivity().getSupportFragmentManager(), "dialog");
			dialog.setOnResidenceChangeListener(new ChangeResidenceDialog.OnResidenceChangeListener() {
				@Override
				public void onComplete(Object provinceObj, Object cityObj, Object areaObj) {
					// Only non-null IdNamePair results replace the stored pairs, so a level the
					// dialog leaves null keeps its previous choice.
					if (provinceObj != null) {
						if (provinceObj instanceof IdNamePair) {
							activity.provinceIdPair = (IdNamePair) provinceObj;
						}
					}
					if (cityObj != null) {
						if (cityObj instanceof IdNamePair) {
							activity.cityIdPair = (IdNamePair) cityObj;
						}
					}
					if (areaObj != null) {
						if (areaObj instanceof IdNamePair) {
							activity.areaIdPair = (IdNamePair) areaObj;
						}
					}
					// The label and the Area are built only when both province and city are set;
					// otherwise nothing is uploaded.
					if (activity.provinceIdPair != null && activity.cityIdPair != null) {
						isModifyArea = true;
						String areaRange = activity.provinceIdPair.getName()+activity.cityIdPair.getName()+activity.areaIdPair.getName();
						holder.setContent(areaRange);
					}
					if (activity.provinceIdPair != null && activity.cityIdPair != null) {
						Area area = new Area();
						area.setProvinceName(activity.provinceIdPair.getName());
						try {
							// A non-numeric id becomes 0 instead of throwing; the same rule holds
							// for city and area.
							area.setProvinceId(Integer.valueOf(activity.provinceIdPair.getId()));
						} catch (NumberFormatException e) {
							area.setProvinceId(0);
						}
						try {
							area.setCityId(Integer.valueOf(activity.cityIdPair.getId()));
						} catch (NumberFormatException e) {
							area.setCityId(0);
						}
						area.setCityName(activity.cityIdPair.getName());
						try {
							area.setAreaId(Integer.valueOf(activity.areaIdPair.getId()));
						} catch (NumberFormatException e) {
							area.setAreaId(0);
						}
						area.setAreaName(activity.areaIdPair.getName());
						uploadInfo = create();
						if (user != null) {
							user.setArea(area);
						}
						uploadInfo.setArea(area);
						change();
					}
				}
			});
		}

	}

	/**
	 * 修改昵称
	 */
	private void showNickDialog(final BaseInfoWidget.InfoItemHolder holder) {
		ChangeInfomationDialog dialog = ChangeInfomationDialog.newInstance("change_nick_flag");
		dialog.show(getActivity().getSupportFragmentManager(), "dialog");
		dialog.setOnCompleteListener(new ChangeInfomationDialog.OnCompleteListener() {
			@Override
			public void onComplete(String dialogId, Object result) {
				// A null result (for example a dismissed dialog) leaves everything unchanged and
				// skips change().
				if(result!=null) {
					String nick = (String) result;
					holder.setContent(nick);
					uploadInfo = create();
					if (!TextUtils.isEmpty(nick) && user != null) {
						// A nickname equal to the current one goes into uploadInfo as null, while
						// the local user is still set to it.
						if(nick.equals(user.getNickName())){
							uploadInfo.setNickName(null);
						}else{
							uploadInfo.setNickName(nick);
						}
						user.setNickName(nick);
					} else {
						uploadInfo.setNickName(null);
					}
					change();
				}
			}
		});
	}
	/**
	 * 输入生日
	 */
	private void showBirthDialog(final BaseInfoWidget.InfoItemHolder holder) {
		// The dialog's initial date is the birthday picked earlier here; if there is none, it is
		// the user's stored birthday, and it stays "" when the user is null.
		String dataStr = "";
		if (StringUtils.isEmpty(birthday)) {
			if (user != null) {
				dataStr = user.getBirthday();
			}
		} else {
			dataStr = birthday;
		}
		BirthdayDialog dialog = BirthdayDialog.newInstance(dataStr);
		dialog.show(getActivity().getSupportFragmentManager(), "dialog");
		dialog.setOnBirthdaySelectedListener(new BirthdayDialog.OnBirthdaySelectedListener() {
			@Override
			public void onComplete(
					String checkedYear,
					String checkedMonth,
					String checkedDay) {
				// The parts are joined as given, e.g. "1990", "5", "3" become "1990-5-3", so the
				// string is never empty here.
				birthday = checkedYear + "-" + checkedMonth + "-"
						+ checkedDay;
				infoWidget.setBirthday(birthday);//修改UI界面
				uploadInfo = create();
				if (!TextUtils.isEmpty(birthday)) {
					if (user != null) {
						user.setBirthday(birthday);
					}
					uploadInfo.setBirthday(birthday);
				} else {
					uploadInfo.setBirthday(null);
				}
				change();
			}
		});
	}

	/**
	 * 设置体重
	 */
	private void showWeightDialog(final BaseInfoWidget.InfoItemHolder holder) {
		// An empty or "0" weight is replaced by a default of 130 when gender is 0 and 100
		// otherwise; the widget shows it with a 斤 suffix.
		if (user != null) {
			if (user.getGender() == 0) {
				if (StringUtils.isEmpty(user.getWeight()) || user.getWeight().equals("0")) {
					valueWeight = "130";
				} else {
					valueWeight = user.getWeight();
				}
			} else {
				if (StringUtils.isEmpty(user.getWeight()) || user.getWeight().equals("0")) {
					valueWeight = "100";
				} else {
					valueWeight = user.getWeight();
				}
			}
		}
		ChangeInfomationDialog dialog = ChangeInfomationDialog.newInstance("change_weight_flag", null, valueWeight);
		dialog.show(BaseInfoFragment.this.getActivity().getSupportFragmentManager(), "dialog");
		dialog.setOnCompleteListener(new ChangeInfomationDialog.OnCompleteListener() {

			@Override
			public void onComplete(String dialogId, Object result) {
				if (result != null) {
					valueWeight = (String) result;
					if (valueWeight != null) {
						holder.setContent(valueWeight + "斤");
						uploadInfo = create();
						if (!TextUtils.isEmpty(valueWeight)) {
							if (user != null) {
								user.setWeight(valueWeight);
							}
							uploadInfo.setWeight(valueWeight);
						} else {
							uploadInfo.setWeight(null);
						}
					}
					change();
				}
			}
		});
	}
	/**
	 * 设置血型
	 */
	private void showBloodDialog(final BaseInfoWidget.InfoItemHolder holder) {
		// "A" is used only when there is no user; otherwise the dialog gets the stored blood type
		// number as a string.
		String bloodValue = "A";
		if (user != null) {
			bloodValue = String.valueOf(user.getBloodType());
		}

		ChangeInfomationDialog dialog = ChangeInfomationDialog.newInstance("change_blood_flag", mIdNamePairBlood, bloodValue);
		dialog.show(getActivity().getSupportFragmentManager(), "dialog");
		dialog.setOnCompleteListener(new ChangeInfomationDialog.OnCompleteListener() {

			@Override
			public void onComplete(String dialogId, Object result) {
				if (result != null && result instanceof IdNamePair) {
					mIdNamePairBlood = (IdNamePair) result;
					if (mIdNamePairBlood != null) {
						holder.setContent(mIdNamePairBlood.getName());
					}
					if (mIdNamePairBlood != null) {
						uploadInfo = create();
						// A non-numeric id uploads 0 and leaves the user's blood type unchanged.
						try {
							uploadInfo.setBloodType(Integer.valueOf(mIdNamePairBlood.getId()));
							if (user != null) {
								user.setBloodType(Integer.valueOf(mIdNamePairBlood.getId()));
							}
						} catch (NumberFormatException e) {
							uploadInfo.setBloodType(0);
						}
					} else {
						uploadInfo.setBloodType(null);
					}
					change();
				}
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		infoWidget.setUserInfo(user);
		infoWidget.setOnItemClickListener(new BaseInfoWidget.ItemClickListener() {
			@Override
			public void onItemClick(BaseInfoWidget.InfoItemHolder holder, int position) {
				// Rows 0, 1, 5, 6 and 7 open the nickname, birthday, height, weight and blood
				// dialogs; taps on any other position do nothing.
				switch (position) {
					case 0:
						showNickDialog(holder);
						break;
					case 1:
						showBirthDialog(holder);
						break;
					case 5:
						showHeightDialog(holder);
						break;
					case 6:
						showWeightDialog(holder);
						break;
					case 7:
						showBloodDialog(holder);
						break;

					default:
						break;
				}

			}
		});
		// On a page that is not yet initialised, the state is taken from whether the widget is
		// fully filled.
		if(!init) {
			setState(allFillin(), getCurrentIndex());
		}
	}

	public boolean allFillin() {
		return infoWidget.isAllFilled();
	}

	@Override
	protected void success(Object data) {
		if(data != null && data instanceof UploadMyInfoResponse) {
			final UploadMyInfoResponse resp = (UploadMyInfoResponse)data;
			// Ignores responses that arrive after the fragment is detached or off the main thread,
			// since the code below touches views and the activity.
			if(getActivity() == null || Looper.getMainLooper() != Looper.myLooper()) {
				return;
			}

			// The app's current user replaces the local copy; uploadInfo is cleared only when that
			// user exists and the server reports success.
			user = BCApplication.getApplication().getCurrentUser();
			// A success needs both a current user and a non-zero isSucceed. If the current user is
			// null, the loading dialog stays up because neither branch dismisses it.
			if(user != null && resp.getIsSucceed() != 0) {
				uploadInfo = null;
				if(isModifyArea) {
					EventBusHelper.getInstance().post(new RefreshEvent(true));
					isModifyArea = false;
				}
				CompleteInfoActivity activity=(CompleteInfoActivity)getActivity();
				CommonUtils.showToast("修改资料成功");
				// Shares the refreshed user with the host activity so the other pages see the same
				// data.
				activity.user=user;
				EventBusHelper.getInstance().post(new OptionHolder(true));
				((BaseActivity)getActivity()).dismissLoadingDialog();
				// When the page is meant to close, its class simple name is posted on the event
				// bus.
				if(finishActivity) {
					EventBusHelper.getInstance().post(getClass().getSimpleName());
				}
			}
			// When isSucceed is 0 only the failure message is shown.
			if(resp.getIsSucceed() == 0) {
				((BaseActivity)getActivity()).dismissLoadingDialog();
				CommonUtils.showToast(resp.getMsg());
			}

		}
	}

	@Override
	protected View createContentView() {
		// The widget is created here, so initView and checkState depend on this running first;
		// checkState guards against it being null.
		infoWidget = new BaseInfoWidget(getActivity());
		return infoWidget;
	}
}
