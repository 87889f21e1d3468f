/*
 * Shows user head photos in a list or grid, one image per user. setData appends and clearData
 * empties the list, and neither sends a refresh, so the caller must notify. Each row keeps its
 * image view and bound user in a ViewHolder tag.
 */
package com.app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.R;
import com.app.model.Image;
import com.app.model.UserBase;
import com.app.ui.BCBaseActivity;
import com.app.util.GlideImageLoader;
import com.base.util.text.StringUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class OnKeyHelloAdapter extends BaseAdapter {  
	private List <UserBase> userBases;
	private BCBaseActivity activity;

	public OnKeyHelloAdapter(BCBaseActivity activity) {
       this.activity = activity;
       userBases = new ArrayList<UserBase>();
    }

	public void setData(List<UserBase> users) {
		userBases.addAll(users);
	}
	
	public void clearData() {
		userBases.clear();
	}

  public int getCount() {
	   return userBases.size();
  }
  public Object getItem(int position) {
        return userBases.get(position);
    }
  public long getItemId(int position) {
        return position;
    }
  
  /**
   * Recycles the row through its tag and stores the bound user in the holder, so click handlers
   * can read it from the view.
   */
  public View getView(final int position, View convertView, ViewGroup parent) {  

	  ViewHolder holder = null;
      if (convertView == null) {  
          holder = new ViewHolder();
          convertView = View.inflate(activity, R.layout.dialog_onkey_hello_item, null);
          holder.userImage = (ImageView)convertView.findViewById(R.id.iv_onkey_hello_item);
          convertView.setTag(holder);
      } else {  
          holder = (ViewHolder)convertView.getTag();
      }  
  
      UserBase user = userBases.get(position);
      if (user != null) {
    	  setUserHeadPhoto(holder.userImage,user);
    	  holder.userBase = user;
      }
      return convertView;
  }  

  /**
   * Only URLs starting with "http" are loaded, with a corner radius of 15. Any other case clears
   * Glide from the view so a recycled row drops an earlier request or image. A null image leaves
   * the URL empty, which also takes the clear branch.
   */
  private void setUserHeadPhoto(ImageView headImg,UserBase user) {
		if (user != null) {
			Image image = user.getImage();
			String headImgUrl = "";
			if (image != null) {
				headImgUrl = image.getImageUrl();
				if (StringUtils.isEmpty(headImgUrl)) {
					headImgUrl = image.getImageUrl();
				}
			}
			if(headImgUrl != null && headImgUrl.startsWith("http")){
				if (!StringUtils.isEmpty(headImgUrl)) {
					GlideImageLoader.getInstance().loadImageWithCorners(activity,headImg,headImgUrl, 15);
				}
			} else {
				Glide.clear(headImg);
			}
		}
  }

  public static class ViewHolder {
	    ImageView userImage;
		public UserBase userBase;
  }
}
