/*
 * Lets the user pick one or more of their tags from a checkable list and returns the chosen ids.
 * Callers create it with newInstance, register an OnTagTypeSelectListener and open it with
 * showDialog. onCreateView copies the preselected ids into selectedIds, loads the tags from
 * DataPool for show type "1", and binds TagTypeAdapter. selectedIds is the shared state: getView
 * derives each row's check mark from it, item taps toggle both the tag's flag and the list, and OK
 * hands the listener the ids left in it.
 */
package com.app.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.R;
import com.app.data.DataPool;
import com.app.model.IdNamePair;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.base.util.LogUtil;
import com.base.widget.pullrefresh.TowHeadRefreshListView;

import java.util.ArrayList;

public class InfoTagTypeListDialog extends FixedDialogFragment implements View.OnClickListener{

	private BCBaseActivity activity;
	private DataPool tagManager;
	
	private TextView titleText;
	private TextView cancelText;
	private TextView okText;
	private TowHeadRefreshListView listView;
	
	private TagTypeAdapter adapter;
	private ArrayList<IdNamePair> tags;
	
	private OnTagTypeSelectListener selectListener;
	
	//show_type
	private String showType = "1";	//"1":我的标签
	
	private ArrayList<String> selectedIds;
	
	/**
	 * Both values go into the arguments Bundle, so they survive fragment re-creation; selectId may
	 * be null, and onCreateView turns that into an empty list.
	 */
	public static InfoTagTypeListDialog newInstance(String showType, ArrayList<String> selectId) {
		InfoTagTypeListDialog fragment = new InfoTagTypeListDialog();
		Bundle bundle = new Bundle();
		bundle.putString("showType", showType);
		bundle.putStringArrayList("selectId", selectId);
		fragment.setArguments(bundle);
		return fragment;
	}
	public void setOnSelectTypeListener(OnTagTypeSelectListener listener){
		this.selectListener = listener;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		showType = getArguments().getString("showType");
		// The list being cleared here is this dialog's own copy of the arguments, so the
		// caller's list is left intact.
		if(selectedIds != null){
			selectedIds.clear();
		}
		selectedIds = getArguments().getStringArrayList("selectId");
		if(selectedIds == null){
			selectedIds = new ArrayList<String>();
		}else{
			selectedIds = new ArrayList<String>(selectedIds);
		}
		
		View view = inflater.inflate(R.layout.dialog_tag_type_list_layout, container, false);
		titleText = (TextView)view.findViewById(R.id.tv_tag_type_dialog_title);
		cancelText = (TextView)view.findViewById(R.id.tv_tag_type_dialog_cancel);
		okText = (TextView)view.findViewById(R.id.tv_tag_type_dialog_ok);
		
		cancelText.setOnClickListener(this);
		okText.setOnClickListener(this);
		
		listView = (TowHeadRefreshListView)view.findViewById(R.id.lv_tag_type_dialog_list);
		
		if(tagManager == null){
			tagManager = DataPool.getInstance();
		}
		if(tags != null){
			tags.clear();
		}
		if("1".equals(showType)){
			tags = tagManager.getMyTags();
			titleText.setText("我的标签");
		}
		
		if(activity == null){
			activity = (BCBaseActivity) getActivity();
		}
		// The adapter reads selectedIds from the enclosing dialog, so that list must be set up
		// above before any row is drawn.
		adapter = new TagTypeAdapter(tags, activity);
		listView.setAdapter(adapter);
		// Both pull gestures are turned off, so the list behaves as a plain list.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					// The pair comes from the row's holder set in getView rather than from
					// position, so the list's position numbering does not matter here.
					TagTypeAdapter.ViewHolder holder = (TagTypeAdapter.ViewHolder)view.getTag();
					IdNamePair tag = holder.pair;
					if(tag == null){
						return;
					}
					LogUtil.print("Test", tag.getName());
					// The flag and the id list change together: an unchecked tag is added once and
					// a checked one removed, e.g. tapping tag "7" twice adds and then removes "7".
					if(tag.isCheck() == true){
						tag.setCheck(false);
						selectedIds.remove(tag.getId());
					}else{
						tag.setCheck(true);
						selectedIds.add(tag.getId());
					}
					// Only the tapped row's checkbox is updated; no adapter refresh is needed
					// because getView rebuilds the flag from selectedIds whenever a row is drawn
					// again.
					CheckBox checkBox = (CheckBox)view.findViewById(R.id.cb_tag_type_list_item_option);
					checkBox.setChecked(tag.isCheck());
				}catch(Exception e){}
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		// OK with no ids only shows a toast and keeps the dialog open; otherwise the dialog is
		// dismissed before the listener receives this dialog's copy of the ids.
		int id = v.getId();
		if(id == R.id.tv_tag_type_dialog_cancel){
			dismiss();
		}else if(id == R.id.tv_tag_type_dialog_ok){
			if(selectedIds == null || selectedIds.size() == 0){
				CommonUtils.showToast("请选择至少一个标签");
			}else{
				dismiss();
				if(selectListener != null){
					selectListener.onSelectTypeClick(selectedIds);
				}
			}
		}
	}
	
	public interface OnTagTypeSelectListener {
		public void onSelectTypeClick(ArrayList<String> ids);
	}
	/**
	 * An inner class, not static, so getView can read the dialog's selectedIds. It writes the
	 * check flag back into each IdNamePair as it draws the row.
	 */
	private class TagTypeAdapter extends BaseAdapter{

		private ArrayList<IdNamePair> tags = new ArrayList<IdNamePair>();
		private BCBaseActivity activity;
		
		public TagTypeAdapter(ArrayList<IdNamePair> tags, BCBaseActivity activity){
			this.activity = activity;
			this.tags = tags;
		}
		
		@Override
		public int getCount() {
			return tags.size();
		}
		@Override
		public Object getItem(int position) {
			return tags.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = View.inflate(activity, R.layout.dialog_tag_type_list_item, null);
				holder = new ViewHolder();
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_tag_type_list_item_option);
				holder.nameText = (TextView)convertView.findViewById(R.id.tv_tag_type_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			IdNamePair tag = tags.get(position);
			// The flag is reset and recomputed from selectedIds on every draw, so recycled rows
			// and the shared IdNamePair objects match the selection, e.g. with selectedIds
			// ["3","8"] only those two rows are checked.
			tag.setCheck(false);
			if(selectedIds != null){
				for(String id : selectedIds){
					if(tag.getId().equals(id)){
						tag.setCheck(true);
					}
				}
			}
			holder.checkBox.setChecked(tag.isCheck());
			holder.nameText.setText(tag.getName());
			// Saved for the item click handler, which reads the pair from the holder.
			holder.pair = tag;
			return convertView;
		}
		
		public class ViewHolder {
			CheckBox checkBox;
			TextView nameText;
			public IdNamePair pair;
		}
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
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
	
	/**
	 * context must be a BCBaseActivity. Does nothing when that activity is finishing or fm is
	 * null, and adds the dialog only when it is not already added, so repeated calls do not add it
	 * twice.
	 */
	public void showDialog(FragmentManager fm, Context context) {
		LogUtil.print("Test", "show--typeDialog");
		activity = (BCBaseActivity) context;
		// activity is set here, and the adapter is built from it in onCreateView, which falls back
		// to the hosting activity when it is not set.
		if(activity == null || activity.isFinishing()){
			return;
		}
		if(fm == null){
			return;
		}
		
		try {
			if (!isAdded()) {
				show(fm, "dialog");
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			if (!isAdded()) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(this, "dialog");
				ft.commitAllowingStateLoss();
			}
		}
	}
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			try {
				ft.commitAllowingStateLoss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	@Override
	public int show(FragmentTransaction transaction, String tag) {
		int isShow = -1;
		try {
			isShow = super.show(transaction, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return isShow;
	}
}
