/*
 * Binds a list of nearby users to list rows: each row shows a head photo, nickname, age, online
 * dot, height and a say-hello button. The fragment that owns the list supplies the shared list,
 * appends pages through addUsers and marks greetings through setSayHelloed and
 * setBatchSayHelloSuccess. Only rows of view type 1 get a layout, and their views are kept in a
 * ViewHolderNearbyPerson tag so recycled rows skip the lookups. Clicks on the hello button are
 * passed back to the fragment, with the row's user stored in the button's tag.
 */
package com.app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.data.DataPool;
import com.app.model.NearbyUser;
import com.app.model.UserBase;
import com.app.ui.fragment.NearbyFragment;
import com.base.util.text.StringUtils;
import com.base.util.image.DisplayOptions;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class NearbyPersonListAdapter extends BaseAdapter {
	private NearbyFragment fragment;
	private Context context;
	private ArrayList<NearbyUser> nearbyUsers;

	/**
	 * A single pending override. When the row whose user id matches this user's id is next bound,
	 * this object is used in place of the list entry, and the field is then cleared.
	 */
	private NearbyUser nearbyUserSayHello;
	final DataPool aahlDataPool;
	private float angel;
	/**
	 * Both sizes come from the same dimension, so the requested image is square.
	 */
	private int imageWidht, imageHeight;
	/**
	 * Decoded once and reused for every row that has no usable photo URL.
	 */
	private Bitmap defaultImage;
	/**
	 * Only the application context is kept, and later colour and string lookups go through it. The
	 * list is stored by reference, so changes the caller makes to it show up here after
	 * notifyDataSetChanged.
	 */
	public NearbyPersonListAdapter(NearbyFragment frag,
			ArrayList<NearbyUser> list, Activity act) {
		fragment = frag;
		nearbyUsers = list;
		this.context = act.getApplicationContext();
		aahlDataPool = DataPool.getInstance(context);
		imageWidht = (int) act.getResources().getDimension(
				R.dimen.login_input_pwd_margintop);
		imageHeight = (int) act.getResources().getDimension(
				R.dimen.login_input_pwd_margintop);
		angel = 8;
		defaultImage = BitmapFactory.decodeResource(act.getResources(),
				R.drawable.default_head);
	}

	/**
	 * A missing list or a null entry falls back to type 0. ListView needs each returned type to
	 * fall in 0 to getViewTypeCount() - 1, so user types must stay within 0..2.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if (nearbyUsers != null) {
			NearbyUser user = nearbyUsers.get(position);
			if (user != null) {
				type = user.getType();
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getCount() {
		return nearbyUsers.size();
	}

	@Override
	public Object getItem(int postion) {
		return nearbyUsers.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	/**
	 * Marks the last 20 users as greeted, for example indices 25..44 when the list holds 45. A
	 * list shorter than 20 is left unchanged and no refresh is sent.
	 */
	public void setBatchSayHelloSuccess() {
		int size = nearbyUsers.size();
		if (nearbyUsers != null && size >= 20) {
			for (int i = size - 20; i < size; i++) {
				NearbyUser user = nearbyUsers.get(i);
				if (user != null) {
					user.setIsSayHello(1);
				}
			}
			notifyDataSetChanged();
		}
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolderNearbyPerson holderNearbyPerson = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			// only person items (type 1) get a layout
			switch (type) {
			case 1:
				view = View.inflate(context,
						R.layout.nearby_person_list_item, null);
				holderNearbyPerson = new ViewHolderNearbyPerson();
				initViewHolder(holderNearbyPerson, view);
				view.setTag(holderNearbyPerson);
				break;

			}
		} else {
			view = convertView;
			holderNearbyPerson = (ViewHolderNearbyPerson) view.getTag();
		}

		if (nearbyUsers != null && nearbyUsers.size() > 0) {
			NearbyUser nearbyUser = nearbyUsers.get(position);
			if (nearbyUser != null) {
				UserBase mUserBase = nearbyUser.getUserBase();
				if (mUserBase != null) {
					// The override is compared by user id, so it must be set before the matching
					// row is bound. It is cleared on first use, so later rebinds of that row read
					// the list entry again.
					if (nearbyUserSayHello != null) {
						UserBase userBase = nearbyUserSayHello.getUserBase();
						if (userBase != null
								&& userBase.getId()
										.equals(mUserBase.getId())) {
							nearbyUser = nearbyUserSayHello;
							nearbyUserSayHello = null;
						}
					}

					switch (type) {
					case 1:
						if (mUserBase != null) {
							String headImageUrl = mUserBase.getImage()
									.getThumbnailUrl();
							if (!StringUtils.isEmpty(headImageUrl)) {
								setImageByUrl(holderNearbyPerson.userHeadPhoto,
										headImageUrl, imageWidht, imageHeight,
										angel);
							} else {
								// The photo is reset here as well because a recycled view may
								// still show the previous user's image.
								holderNearbyPerson.userHeadPhoto.setImageBitmap(defaultImage);
							}
							holderNearbyPerson.userNickName
									.setText(mUserBase.getNickName().trim());
							if (nearbyUser != null
									&& !StringUtils.isEmpty(nearbyUser
											.getDistance())) {
								holderNearbyPerson.llDis
										.setVisibility(View.GONE);
								holderNearbyPerson.userDis.setText(nearbyUser.getDistance());
							} else {
								holderNearbyPerson.llDis
										.setVisibility(View.GONE);
							}
							holderNearbyPerson.userAge.setText(mUserBase.getAge()+"");
							// Only an online state of exactly 1 shows the green dot. Every other
							// value hides it, so recycled rows do not keep a stale dot.
							if (mUserBase.getOnlineState()==1) {
								holderNearbyPerson.iv_green.setVisibility(View.VISIBLE);
							}else{
								holderNearbyPerson.iv_green.setVisibility(View.GONE);
							}

							// Height is hidden when it is empty or the string "0". Both branches
							// set visibility explicitly, because recycled rows may carry the
							// previous state.
							String height = mUserBase.getHeight();
							if (StringUtils.isEmpty(height)) {
								holderNearbyPerson.userHeight.setVisibility(View.GONE);
							}else if("0".equals(height)){
								holderNearbyPerson.userHeight.setVisibility(View.GONE);
							}else{
								holderNearbyPerson.userHeight.setVisibility(View.VISIBLE);
								holderNearbyPerson.userHeight.setText(height+"");
							}

							mUserBase.getIncome();
							
							
							// Button state comes from nearbyUser, which may be the say-hello
							// override rather than the list entry.
							this.bindHelloBtn(holderNearbyPerson,nearbyUser);
							// The tag carries the row's user, so the fragment's onClick can tell
							// from the clicked view which user was greeted.
							holderNearbyPerson.tv_hi_icon.setTag(nearbyUser);
							holderNearbyPerson.tv_hi_icon.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									fragment.onClick(view);
								}
							});
							holderNearbyPerson.nearbyUser = nearbyUser;
							
							// Reset to visible first because a recycled view may come from the
							// last row. Only the final position hides the divider, and INVISIBLE
							// still keeps its space.
							holderNearbyPerson.divideView.setVisibility(View.VISIBLE);
							if (holderNearbyPerson != null
									&& holderNearbyPerson.divideView != null
									&& position == nearbyUsers.size() - 1) {
								holderNearbyPerson.divideView
										.setVisibility(View.INVISIBLE);
							}
						}
						
						break;
					}
				}
			}

		}

		return view;
	}

	/**
	 * Looks up every child view once per inflated layout. getView relies on all of these fields
	 * being set before the holder is tagged.
	 */
	private void initViewHolder(ViewHolderNearbyPerson holderNearbyPerson,
			View view) {
		holderNearbyPerson.userHeadPhoto = (ImageView) view
				.findViewById(R.id.iv_nearby_person_item_headphoto);
		holderNearbyPerson.iv_green = (ImageView) view
				.findViewById(R.id.iv_nearby_person_item_green);
		holderNearbyPerson.llDis = (LinearLayout) view
				.findViewById(R.id.ll_nearby_person_item_dis);
		holderNearbyPerson.userNickName = (TextView) view
				.findViewById(R.id.tv_nearby_person_item_nickname);
		holderNearbyPerson.userDis = (TextView) view
				.findViewById(R.id.tv_nearby_person_item_distance);
		holderNearbyPerson.userAge = (TextView) view
				.findViewById(R.id.tv_nearby_person_item_age);
		holderNearbyPerson.userHeight = (TextView) view
				.findViewById(R.id.tv_nearby_person_item_height);
		holderNearbyPerson.userIncome = (TextView) view
				.findViewById(R.id.tv_nearby_person_item_income);
		holderNearbyPerson.divideView = view.findViewById(R.id.divide);
		holderNearbyPerson.tv_hi_icon = (TextView) view.findViewById(R.id.tv_hi_icon);

	}
	
	/**
	 * A value of 1 greys the button and makes it unclickable, and 0 restores the pink, clickable
	 * style. Any other value leaves whatever state the recycled view already had.
	 */
	public void bindHelloBtn(ViewHolderNearbyPerson holderNearbyPerson,NearbyUser nearbyUser){
		int isSayHello = nearbyUser.getIsSayHello();
		if(isSayHello == 1){
			holderNearbyPerson.tv_hi_icon.setClickable(false);
			holderNearbyPerson.tv_hi_icon.setTextColor(context.getResources().getColor(R.color.color_999999));
			holderNearbyPerson.tv_hi_icon.setBackgroundResource(R.drawable.nearby_say_played_bg);
		}else if(isSayHello == 0){
			holderNearbyPerson.tv_hi_icon.setClickable(true);
			holderNearbyPerson.tv_hi_icon.setTextColor(context.getResources().getColor(R.color.color_dd368c));
			holderNearbyPerson.tv_hi_icon.setBackgroundResource(R.drawable.nearby_say_default_bg);
		}
	}

	public static class ViewHolderNearbyItem {
		public NearbyUser nearbyUser;
		
	}

	/**
	 * Holds one row's child views plus, through the base class, the user last bound to it.
	 */
	public static class ViewHolderNearbyPerson extends ViewHolderNearbyItem {
		TextView userNickName, userAge, userDis, userIncome, userHeight;
		LinearLayout llDis;
		ImageView userHeadPhoto;
		ImageView iv_green;
		View divideView;
		TextView tv_hi_icon;
	}

	/**
	 * Returns the same user it was given. The change shows only when the row is next bound, for
	 * example after notifyDataSetChanged.
	 */
	public NearbyUser setSayHelloed(NearbyUser user) {
		this.nearbyUserSayHello = user;
		return nearbyUserSayHello;
	}

	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged for new rows to
	 * appear.
	 */
	public void addUsers(List<NearbyUser> users) {
		nearbyUsers.addAll(users);
	}

	/**
	 * Unlike addUsers, this refreshes the list itself once it is emptied.
	 */
	public void clearNearbyUsers() {
		if (nearbyUsers != null) {
			nearbyUsers.clear();
			notifyDataSetChanged();
		}
	}
	
	public String getResString(int id) {
		return context.getResources().getString(id);
	}
	
	/**
	 * The default bitmap is shown first so a recycled row never shows another user's photo while
	 * loading. Only URLs starting with "http" are loaded, and the URL is kept in the view's tag.
	 * The angel argument is not used in this method.
	 */
	public void setImageByUrl(ImageView view, String imageUrl, int width,
			int height, float angel) {
		if (imageUrl.startsWith("http")) {
			view.setImageBitmap(defaultImage);
			view.setTag(imageUrl);
			BCApplication.getApplication()
					.getImageLoader()
					.loadImage(imageUrl,
							DisplayOptions.create(view),
							width, height, false);
		} else {
			view.setImageBitmap(defaultImage);
		}
	}
}
