/*
 * Backs a ListView of private-message conversations (MsgBox). setData appends items, and
 * removeMsgBoxById or clearData remove them. getView picks a layout from getItemViewType, which is
 * MsgBox.getItemType(), and binds only RECEIVE_CHAT_MESSAGE_ITEM rows. Those rows show the avatar,
 * nickname, time, unread badge, preview text, gift icon and status badges from the MsgBox and its
 * UserBase. For any other type, getView returns convertView as it was passed in.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.model.Image;
import com.app.model.MsgBox;
import com.app.model.UserBase;
import com.app.model.response.GetConfigInfoResponse;
import com.app.util.FlagChecker;
import com.app.util.GlideImageLoader;
import com.app.util.HeartTopChecker;
import com.app.util.MsgBoxHolder;
import com.base.util.date.DateUtil;
import com.base.util.image.DisplayOptions;
import com.base.util.text.StringUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PersonalLetterListAdapter extends BaseAdapter {

    private ArrayList<MsgBox> models = new ArrayList<MsgBox>();
    private HeartTopChecker heartMsgTop = new HeartTopChecker();
    private FlagChecker giftMsgTop = new FlagChecker();
    private MsgBoxHolder giftAndHeartMsgTop = new MsgBoxHolder();
    /**
     * The application context, used for inflation, resource colours and image loading.
     */
    private Context mContext = null;
    /**
     * ListView requires every value returned by getItemViewType to lie in the range 0 to this
     * count minus one.
     */
    private final int VIEW_TYPE_COUNT = 9;

    public PersonalLetterListAdapter() {
        // Inflation and resource lookups use the application context, and so its theme, rather
        // than an activity's.
        mContext = BCApplication.getApplication();
        GetConfigInfoResponse configInfoResponse = BCApplication.getApplication().getConfigInfo();
        if (configInfoResponse == null || configInfoResponse.getOtherCfg() == null) {
        }

    }

    /**
     * 填充私信的消息列表
     *
     * @param lists 获取到的消息列表
     */
    public void setData(ArrayList<MsgBox> lists) {
        // Appends without clearing or notifying, so callers call clearData first to replace the
        // list and notifyDataSetChanged afterwards.
        models.addAll(lists);
    }

    public void removeMsgBoxById(String msgBoxId) {
        if (models != null) {
            // Only the first box with a matching id is removed.
            for (MsgBox msgBox : models) {
                if (msgBox != null && msgBoxId.equals(msgBox.getId())) {
                    models.remove(msgBox);
                    notifyDataSetChanged();
                    // Leaving the loop right after remove matters, because continuing a for-each
                    // over an ArrayList after changing it throws ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    public void clearData() {
        // Does not notify the ListView; callers refresh it themselves.
        models.clear();
    }

    @Override
    public int getCount() {
        if (models != null && models.size() > 0) {
            return models.size();
        } else {
            return 0;
        }
    }


    /**
     * ListView中的item总类型
     *
     * @return item总类型
     */
    @Override
    public int getViewTypeCount() {

        return VIEW_TYPE_COUNT;
    }

    /**
     * 得到指定索引item的类型，一个int值
     */
    @Override
    public int getItemViewType(int position) {
        MsgBox msgBox = models.get(position);
        // A null item yields -1, which no case in getView matches, so no binding happens.
        int itemType = -1;
        if (msgBox != null) {
            itemType = msgBox.getItemType();
        }
        return itemType;
    }

    @Override
    public MsgBox getItem(int position) {
        // Only emptiness is checked; an out-of-range position still throws from get.
        if (models != null && models.size() > 0) {
            return models.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is read first so that the recycled convertView, which ListView supplies per
        // type, is cast to the holder that matches the layout.
        int itemType = getItemViewType(position);
        PersonalLetterMessageViewHolder viewHolder1 = null;
        MsgBox msgBox = getItem(position);
        switch (itemType) {

            case MsgBox.RECEIVE_CHAT_MESSAGE_ITEM:
                // A view is inflated and its child views are looked up only once per row view, and
                // the holder is cached in the tag for reuse.
                if (convertView == null) {
                    viewHolder1 = new PersonalLetterMessageViewHolder();
                    // 用来给listView缓存item
                    convertView = View.inflate(mContext, R.layout.personal_letter_list_item_receive_chat_message_layout
                            , null);
                    viewHolder1.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
                    viewHolder1.iv_user_green = (ImageView) convertView.findViewById(R.id.iv_user_green);
                    viewHolder1.userNameTextView = (TextView) convertView.findViewById(R.id.user_name);
                    viewHolder1.descTextView = (TextView) convertView.findViewById(R.id.desc_text_view);
                    viewHolder1.showTimeView = (TextView) convertView.findViewById(R.id.show_time);
                    viewHolder1.giftIcon = (ImageView) convertView.findViewById(R.id.iv_gift);
                    viewHolder1.unMsgCnt = (TextView) convertView.findViewById(R.id.umsgcnt);
                    viewHolder1.iv_icon_midcredit = (ImageView) convertView.findViewById(R.id.iv_icon_midcredit);
                    viewHolder1.iv_icon_highcredit = (ImageView) convertView.findViewById(R.id.iv_icon_highcredit);
                    viewHolder1.iv_idcard = (ImageView) convertView.findViewById(R.id.iv_icon_idcard);
                    viewHolder1.iv_voice_icon = (ImageView) convertView.findViewById(R.id.iv_icon_voice);
                    convertView.setTag(viewHolder1);
                } else {
                    viewHolder1 = (PersonalLetterMessageViewHolder) convertView.getTag();
                }

                if (msgBox != null) {
                    //显示礼物图标
                    bindGiftIcon(msgBox, viewHolder1.giftIcon);

                    UserBase userBase = msgBox.getUserBase();
                    if (userBase != null) {
                        viewHolder1.userNameTextView.setText(userBase.getNickName());
                        Image iconImage = userBase.getImage();
                        if (iconImage != null) {
                            String imgUrl = iconImage.getThumbnailUrl();
                            if (!StringUtils.isEmpty(imgUrl)) {
                                // A non-empty thumbnail is loaded asynchronously; otherwise
                                // Glide.clear cancels pending loads so a recycled row does not
                                // show the previous user's avatar.
                                GlideImageLoader.getInstance().loadImage(mContext, viewHolder1.userIcon, imgUrl);
                            } else {
                                Glide.clear(viewHolder1.userIcon);
                            }
                        } else {
                            Glide.clear(viewHolder1.userIcon);
                        }

                        String date = msgBox.getTime();
                        // 按时间远近选择显示格式
                        String pattern = "";
                        if (DateUtil.isToday(date)) {
                            pattern = "";
                        } else if (DateUtil.isThisYear(date)) {
                            pattern = "";
                        }
                        String clientTime = DateUtil.formatClientTime(date, pattern);

                        viewHolder1.showTimeView.setText(clientTime);

                        int unReadCount = msgBox.getUnReadCount();
                        // Only a positive count shows the badge; its text is not set here.
                        if (unReadCount > 0) {
                            viewHolder1.unMsgCnt.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder1.unMsgCnt.setVisibility(View.GONE);
                        }

                        String msg = msgBox.getMsg();
                        if (!StringUtils.isEmpty(msg)) {

                            viewHolder1.descTextView.setText((msg));

                            if (unReadCount > 0 && ("".equals(msg) || "".equals(msg))) {
                                viewHolder1.descTextView.setTextColor(mContext.getResources().getColor(R.color.color_yh_youwan));
                            } else {
                                viewHolder1.descTextView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                            }
                        } else {
                            // An empty message clears the preview so a recycled row does not keep
                            // old text.
                            viewHolder1.descTextView.setText("");
                        }

                        if (!"".equals(msgBox.getUid())) {

                            if (userBase.getOnlineState() == 1) {//在线
                                viewHolder1.iv_user_green.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder1.iv_user_green.setVisibility(View.GONE);
                            }

                            // An ID-card status of 1 shows both the ID-card and high-credit
                            // badges; the mid-credit badge is hidden in both branches.
                            if (userBase.getIdCardStatus() == 1) {
                                viewHolder1.iv_idcard.setVisibility(View.VISIBLE);
                                viewHolder1.iv_icon_highcredit.setVisibility(View.VISIBLE);
                                viewHolder1.iv_icon_midcredit.setVisibility(View.GONE);
                            } else {
                                viewHolder1.iv_idcard.setVisibility(View.GONE);
                                viewHolder1.iv_icon_highcredit.setVisibility(View.GONE);
                                viewHolder1.iv_icon_midcredit.setVisibility(View.GONE);
                            }

                            if (userBase.getVoiceStatus() == 1) {
                                viewHolder1.iv_voice_icon.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder1.iv_voice_icon.setVisibility(View.GONE);
                            }

                        } else {
                            // All five badges are hidden so a recycled row does not carry over
                            // another user's status.
                            viewHolder1.iv_user_green.setVisibility(View.GONE);
                            viewHolder1.iv_voice_icon.setVisibility(View.GONE);
                            viewHolder1.iv_idcard.setVisibility(View.GONE);
                            viewHolder1.iv_icon_highcredit.setVisibility(View.GONE);
                            viewHolder1.iv_icon_midcredit.setVisibility(View.GONE);
                        }
                    }

                }
                break;

        }
        return convertView;
    }


    private void bindGiftIcon(MsgBox msgBoxModel, ImageView iconView) {
        String giftIconUrl = msgBoxModel.getGiftIconUrl();
        // Only type 13 boxes with a non-empty icon URL show the gift icon.
        if (msgBoxModel.getType() == 13 && !TextUtils.isEmpty(giftIconUrl)) {
            if (!giftIconUrl.startsWith("")) {
                giftIconUrl = BCApplication.getApplication().getBaseUrl() + "" + giftIconUrl;
            }
            iconView.setVisibility(View.VISIBLE);
            // The size hint comes from the icon's last measure pass, so it reflects whatever
            // layout has already happened.
            BCApplication.getApplication().getImageLoader()
                    .loadImage(giftIconUrl, DisplayOptions.create(iconView, null, null), iconView.getMeasuredWidth(), iconView.getMeasuredHeight(), false, 2.0f);
        } else {
            // Hidden in every other case so recycled rows do not keep a gift icon.
            iconView.setVisibility(View.GONE);
        }
    }


    /**
     * Stored as the row view's tag and reused whenever that view is recycled.
     */
    private static class PersonalLetterMessageViewHolder {
        private ImageView userIcon;
        private ImageView iv_user_green;
        private ImageView iv_idcard;
        private ImageView iv_voice_icon;
        private ImageView iv_icon_highcredit;
        private ImageView iv_icon_midcredit;
        private TextView userNameTextView;
        private TextView descTextView;
        private TextView showTimeView;
        private TextView unMsgCnt;
        private ImageView giftIcon;
    }


}
