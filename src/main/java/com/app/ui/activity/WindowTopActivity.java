/*
 * Shows a pop-up card for one user: nickname, age, height and thumbnail taken from the
 * serializable "userBase" extra of the launching intent. While the card is open, a broadcast with
 * action "com.telteza.windowInfo" can swap in another user through the same setData path. The card
 * closes itself TIME ms after creation, when the body or close text is tapped, or when setData
 * receives null. Tapping the picture area or the "look" text opens WelcomeActivity first.
 * onDestroy cancels the pending callbacks and unregisters the receiver.
 */
package com.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.Image;
import com.app.model.UserBase;
import com.app.ui.BCBaseActivity;
import com.app.util.GlideImageLoader;
import com.base.util.text.StringUtils;

public class WindowTopActivity extends BCBaseActivity implements View.OnClickListener {


    private LinearLayout ll_window_top_body;
    private RelativeLayout rv_window_top;
    private ImageView iv_window_top;
    private TextView tv_window_top_name, tv_window_top_age,
            tv_window_top_height, tv_window_top_look, tv_window_top_close;

    /**
     * The user currently shown; it is replaced by the receiver, so it reflects the latest
     * broadcast rather than the launching intent.
     */
    private UserBase userBase;
    // Delay in milliseconds before the window closes itself
    private final int TIME = 8000;
    private Handler mHandler;
    /**
     * Created lazily in startLocking; nulled with its runnable in onDestroy so the delayed finish
     * cannot fire after teardown.
     */
    private Handler startLockingHandler = null;
    private Runnable startLockingRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    private Runnable mRunnable;
    private int current;
    /**
     * Reads the same "userBase" extra key as onCreate, so a broadcast can redraw the card in place
     * without a new activity.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {// 注册并接收广播

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared explicitly, so any other action delivered to this receiver is
            // ignored.
            if ("com.telteza.windowInfo".equals(intent.getAction())) {
                userBase = (UserBase) intent.getSerializableExtra("userBase");
                setData(userBase);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and initView must run before setData, because setData writes
        // straight into the view fields that initView binds.
        setContentView(R.layout.window_top_activity);
        userBase = (UserBase) getIntent().getSerializableExtra("userBase");
        initView();

        // The receiver is registered only after initView, so any setData it triggers finds the
        // views already bound.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telteza.windowInfo");
        registerAppReceiver(this, mReceiver, filter);

        // The auto-close timer starts once per onCreate; it is not restarted by broadcasts or
        // onResume, so a newly received user does not extend the display time.
        startLocking();
    }

    private void startLocking() {
        if (startLockingHandler == null) {
            startLockingHandler = new Handler();
        }
        // postDelayed on the main-thread Handler runs startLockingRunnable, which calls finish
        // after TIME ms, for example 8000 ms after creation.
        startLockingHandler.postDelayed(startLockingRunnable, TIME);

    }

    private void initView() {
        ll_window_top_body = (LinearLayout) findViewById(R.id.ll_window_top_body);
        rv_window_top = (RelativeLayout) findViewById(R.id.rv_window_top);
        iv_window_top = (ImageView) findViewById(R.id.iv_window_top);
        tv_window_top_name = (TextView) findViewById(R.id.tv_window_top_name);
        tv_window_top_age = (TextView) findViewById(R.id.tv_window_top_age);
        tv_window_top_height = (TextView) findViewById(R.id.tv_window_top_height);
        tv_window_top_look = (TextView) findViewById(R.id.tv_window_top_look);
        tv_window_top_close = (TextView) findViewById(R.id.tv_window_top_close);
        ll_window_top_body.setOnClickListener(this);
        rv_window_top.setOnClickListener(this);
        tv_window_top_look.setOnClickListener(this);
        tv_window_top_close.setOnClickListener(this);
        // The first render uses the intent's user; a missing extra makes setData finish the
        // activity straight away.
        setData(userBase);
    }

    private void setData(UserBase userBase) {
        // A null user cannot be shown, so the activity closes instead of displaying an empty card.
        if (userBase != null) {

            tv_window_top_name.setText(userBase.getNickName());
            int age = userBase.getAge();
            // Ages below 1 hide the field. For example, 0 is hidden, while 25 shows "25" followed
            // by the age suffix. The visibility is reset in both branches so a later broadcast can
            // show the field again.
            if (age < 1) {
                tv_window_top_age.setVisibility(View.GONE);
            } else {
                tv_window_top_age.setText(age + "岁");
                tv_window_top_age.setVisibility(View.VISIBLE);
            }

            String height = userBase.getHeight();
            // An empty height hides its view. Otherwise the value is shown with a "cm" suffix, for
            // example "170" becomes "170cm".
            if (StringUtils.isEmpty(height)) {
                tv_window_top_height.setVisibility(View.GONE);
            } else {
                tv_window_top_height.setVisibility(View.VISIBLE);
                tv_window_top_height.setText(height + "cm");
            }
            Image image = userBase.getImage();
            // The picture is loaded only when both the Image and its thumbnail URL are present;
            // otherwise the ImageView is left untouched and keeps whatever it showed before.
            if (image != null) {
                String thumbnailUrl = image.getThumbnailUrl();
                if (!StringUtils.isEmpty(thumbnailUrl)) {
                    GlideImageLoader.getInstance().loadImage(this,iv_window_top,thumbnailUrl);
                }
            }
        }else {
            finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        startVibration();


    }

    private void setVolume() {

        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        final int mode = audioManager.getRingerMode();
        switch (mode) {
            case AudioManager.RINGER_MODE_SILENT:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
            default:
                break;
        }

        audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        current = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM); // 获取当前值
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) / 2, AudioManager.FLAG_PLAY_SOUND);
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(this, alert);
        r.play();

        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Restores the previous ringer mode and volume
        mRunnable = new Runnable() {
            @Override
            public void run() {
                audioManager.setRingerMode(mode);
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, current, AudioManager.FLAG_PLAY_SOUND);
                current = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            }
        };

        mHandler.postDelayed(mRunnable, 4000);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The body and the close text both just dismiss the card. The picture area and the "look"
        // text launch WelcomeActivity with from=pushNewMessage and then finish, so the card does
        // not stay on the back stack.
        if (id == R.id.ll_window_top_body || id == R.id.tv_window_top_close) {
            this.finish();
        } else if (id == R.id.rv_window_top || id == R.id.tv_window_top_look) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.putExtra("from", "pushNewMessage");
            startActivity(intent);
            this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both null checks let this teardown run whether or not the handler and runnable were ever
        // created.
        if (mHandler != null) {
            if (mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
                mRunnable = null;
            }
            mHandler = null;
        }
        if (mReceiver != null) {
            // Any exception from unregistering is swallowed so the remaining cleanup still runs.
            // Nulling the field afterwards makes a repeated pass skip this block.
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {

            }
            mReceiver = null;
        }

        if (startLockingHandler != null) {
            if (startLockingRunnable != null) {
                // This removes the pending auto-close if the activity is destroyed before TIME
                // elapses.
                startLockingHandler.removeCallbacks(startLockingRunnable);
                startLockingRunnable = null;
            }
            startLockingHandler = null;
        }

    }
}
