/*
 * Shows online users as a single row of avatars in a grid view whose column count and width are
 * set to fit the number of users. showUsers rebuilds the inflated layout on each call but keeps
 * one adapter across calls and refills it with the new list. A tap on a grid cell reads the user
 * from the cell's tag and passes it to the registered click listener.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.app.R;
import com.app.model.UserBase;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.VoiceOnlineAdapter;
import com.app.util.CommonUtils;
import com.app.widget.ReleaseThemeImageGridView;

import java.util.List;

/**
 * 语音界面在线用户布局
 * 
 */
public class VoiceOnLineLayout extends LinearLayout {

    private VoiceOnlineAdapter adapter;
    private ReleaseThemeImageGridView gridView;
    private VoiceClickListener voiceClickListener;

    public VoiceOnLineLayout(Context context) {
        super(context);
    }

    public VoiceOnLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.voice_on_line_layout, null);
        addView(view);
        gridView = (ReleaseThemeImageGridView) view.findViewById(R.id.fg_voice_on_line);
    }

    public void showUsers(BCBaseActivity baseActivity, List<UserBase> users) {
        // A null or empty list returns before anything changes, so the previous content and
        // visibility stay as they were.
        if(users == null || users.size() == 0){
            return;
        }
        
        setVisibility(VISIBLE);
        setOrientation(LinearLayout.HORIZONTAL);
        
        removeAllViews();
        initView(baseActivity);

        // The adapter is created on first use and reused by later calls, which only replace its
        // data.
        if (adapter == null) {
            adapter = new VoiceOnlineAdapter(baseActivity);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                UserBase user = null;
                
                try {
                    // The tag is expected to be the adapter's ViewHolder; a missing or different
                    // tag throws, the exception is caught, and the tap is dropped.
                    VoiceOnlineAdapter.ViewHolder holder = (VoiceOnlineAdapter.ViewHolder) view.getTag();
                    user = holder.userBase;
                } catch (Exception e) {
                }

                if(user != null && voiceClickListener != null){
                    voiceClickListener.onVoiceClick(user);
                }
            }
        });

        if (users == null || users.size() == 0) {
            gridView.setVisibility(GONE);
        } else {
            adapter.clearData();
            adapter.setData(users);
            adapter.notifyDataSetChanged();

            ViewGroup.LayoutParams lp = gridView.getLayoutParams();
            // Each column gets 70dp; for three users the grid is 210dp converted to pixels, with
            // three columns so all avatars fit in one row.
            lp.width = CommonUtils.dpToPx(baseActivity, 70.0F) * users.size();
            gridView.setLayoutParams(lp);
            gridView.setNumColumns(users.size());
            gridView.setVisibility(VISIBLE);
        }
    }

    /**
     * 头像监听
     * 
     * @param voiceClickListener
     */
    public void setVoiceItemClickListener(VoiceClickListener voiceClickListener) {
        this.voiceClickListener = voiceClickListener;
    }

    /**
     * 点击用户头像监听
     * 
     */
    public interface VoiceClickListener {
        void onVoiceClick(UserBase user);
    }
}
