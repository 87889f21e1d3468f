/*
 * Base activity for the app's screens. It picks the status-bar style from the concrete subclass
 * type and saves and restores the session data cached in BCApplication when the activity is
 * recreated. It keeps one broadcast receiver for server error actions: onCreate builds it, onStart
 * registers it, and onStop or onDestroy drops it. It also hosts shared flows (update prompts,
 * avatar upload, forced re-login, paid-service checks, voice-chat launch) that call ApiManager and
 * react in ApiCallback methods. A floating head menu is refreshed from asynchronous MessageStore
 * reads. Most state lives in BCApplication rather than in the activity, so these helpers read,
 * write and clear it there.
 */
package com.app.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.app.R;
import com.app.BCApplication;
import com.app.account.MessageStore;
import com.app.api.ApiManager;
import com.app.data.DataPool;
import com.app.bean.CloseEvent;
import com.app.bean.EventHeadMenuClose;
import com.app.bean.EventHeadMenuDelete;
import com.app.bean.EventShowHeadMenu;
import com.app.model.Gift;
import com.app.model.Image;
import com.app.model.OtherCfg;
import com.app.model.PlatformInfo;
import com.app.model.ReplyCfg;
import com.app.model.ServiceConfig;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.db.DBHeadMenu;
import com.app.model.request.ServiceConfigRequest;
import com.app.model.request.UploadImgRequest;
import com.app.model.request.VideoChatLaunchRequest;
import com.app.model.response.CheckVersionResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetGiftsResponse;
import com.app.model.response.GetYuanfenResponse;
import com.app.model.response.ServiceConfigResponse;
import com.app.model.response.UploadImgResponse;
import com.app.model.response.UserReturnResponse;
import com.app.model.response.VideoChatLaunchResponse;
import com.app.service.DownloadService;
import com.app.talkchat.VideoConfig;
import com.app.talkchat.VideoInvitationActivity;
import com.app.talkchat.VoiceChatActivity;
import com.app.ui.activity.BuyServiceActivity;
import com.app.ui.activity.CallChatActivity;
import com.app.ui.activity.CallChatCameraActivity;
import com.app.ui.activity.CharmActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.IdentityAuthActivity;
import com.app.ui.activity.ImagePreviewActivity;
import com.app.ui.activity.LoginActivity;
import com.app.ui.activity.MatchMsgBoxActivity;
import com.app.ui.activity.MatchSuccessActivity;
import com.app.ui.activity.MessageContentActivity;
import com.app.ui.activity.MyAuthenticationActivity;
import com.app.ui.activity.MyDiamondActivity;
import com.app.ui.activity.PKNewActivity;
import com.app.ui.activity.PhoneLoginActivity;
import com.app.ui.activity.PhoneVerificationPayedActivity;
import com.app.ui.activity.RegisterActivity;
import com.app.ui.activity.RegisterLeadActivity;
import com.app.ui.activity.TelFeeActivity;
import com.app.ui.activity.TranscribeVoiceActivity;
import com.app.ui.activity.UserSpaceInfoActivity;
import com.app.ui.activity.WebViewActivity;
import com.app.ui.activity.WelcomeActivity;
import com.app.ui.activity.WhoLoveMeActivity;
import com.app.ui.activity.WindowTopActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.util.request.AppPreferences;
import com.app.widget.HeadMenuView;
import com.app.widget.SlideOutAnimation;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.DownloadDialog;
import com.app.widget.dialog.GiftAskForDialog;
import com.app.widget.dialog.PaySelectDialog;
import com.app.widget.dialog.VoideChatSureDialog;
import com.statusbar.util.StatusBarUtil;
import com.base.BaseApplication;
import com.base.model.NotificationData;
import com.base.ui.BaseActivity;
import com.base.util.LogUtil;
import com.base.util.PermissionUtil;
import com.base.util.date.DateUtil;
import com.base.util.file.FileNameUtils;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.InsertPictureDialog;
import com.base.widget.LoadingDialog;
import com.base.widget.NotificationDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import com.wbtech.ums.UmsAgent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 主界面 基类
 * 
 */
@RuntimePermissions
public abstract class BCBaseActivity extends BaseActivity {
	
	public  boolean isInitViewShowMenu() {
		return isInitViewShowMenu;
	}
	public void setIsInitViewShowMenu(boolean isInitViewShowMenu) {
		this.isInitViewShowMenu = isInitViewShowMenu;
	}
	/**
	 * Defaults to true. Together with canShowHeadMenu it gates the head-menu refresh in onResume.
	 * The head-menu event handlers check only canShowHeadMenu, so setting this false skips the
	 * resume refresh but not the event-driven ones.
	 */
	private boolean isInitViewShowMenu = true;	//在initView里面是否显示"心动" 提示
	/**
	 * True means the receiver still has to be registered. It is set when the receiver is built and
	 * after onStop unregisters it, and cleared by onStart once registering succeeds and by
	 * onDestroy.
	 */
	private boolean isRegisterReceiver = false;
    /**
     * The single receiver for the three error actions. registerHttpErrorReceiver builds it lazily
     * and onDestroy sets it back to null.
     */
    private BroadcastReceiver mHttpErrorReceiver = null;
	
    /**
     * The head menu view. setShowHeadMenu, setHeadMenuLinear or setHeadMenuTopViewLinear create it
     * lazily, and it is then reused, so the same view may be moved between the two containers
     * below.
     */
    private HeadMenuView mMenuWindow = null;
    /**
     * Read by judgeServiceByType only for type 4 with showIndex 2, where it becomes the pay
     * dialog's location user.
     */
    private UserBase payLocationUser ;//支付定位的user
    /**
     * Passed as the partner user to the pay dialog in the -4 branch of judgeServiceByType.
     */
    private UserBase paySuperLikeUser ;//超级喜欢相关
    /**
     * Holds mMenuWindow after setHeadMenuLinear. Both setters empty both containers before adding,
     * so the menu sits in at most one of them.
     */
    private LinearLayout linearLayout ;//那个布局在新手教程以下
    private LinearLayout linearLayoutTop ;//那个布局在新手教程以上
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 拦截退出activity前变量的读取
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Called during creation so that a recreated activity refills the BCApplication session
        // cache before later creation code reads it. On a fresh start the bundle is null and
        // nothing is restored.
        onRestoreInstanceState(savedInstanceState);
        
        // Only builds the receiver and marks it as pending; the actual registration happens in
        // onStart.
        registerHttpErrorReceiver();
        // 状态栏字体颜色设置
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only on Android 6.0 and up. The six listed subclasses get setLightStatusBar(false)
			// and every other screen gets true; what each value does to the icons is up to
			// StatusBarUtil.
			if (this instanceof CharmActivity || this instanceof TelFeeActivity || 
					this instanceof UserSpaceInfoActivity 
					|| this instanceof CallChatActivity
					|| this instanceof VoiceChatActivity
					|| this instanceof VideoInvitationActivity ) {
				StatusBarUtil.setLightStatusBar(this, false);
			} else {
			    StatusBarUtil.setLightStatusBar(this, true);
			}
		}
		
		// SetStatusBarColor
		try {
			// These subclasses draw under the status bar. The tint is turned off (with the title
			// color as its resource), and the two layout flags let content extend into the status
			// area. Every other screen gets a tinted bar in the default page color. Any exception
			// is printed and ignored so a window failure does not stop creation.
			if (this instanceof WelcomeActivity 
					|| this instanceof ImagePreviewActivity 
					|| this instanceof UserSpaceInfoActivity
					|| this instanceof TelFeeActivity 
					|| this instanceof CallChatActivity
					|| this instanceof RegisterLeadActivity
					|| this instanceof MatchSuccessActivity) {
				// Note the order: setTranslucentStatus(false, …) clears FLAG_LAYOUT_NO_LIMITS on
				// API 19+, and the addFlags line right after adds it back.
				setTranslucentStatus(false, R.color.title_bg, true);
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	            
			} else { // 默认底色
				setTranslucentStatus(true, R.color.default_activity_bg, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
         
    }
    
    /**
     * Applies the status-bar style in two layers. On API 19+ setTranslucentStatusKitkat sets
     * window flags and, on 21+, a direct bar color. Then SystemBarTintManager enables or disables
     * tinting with the given color resource on every API level. Example: the default branch of
     * onCreate passes on=true with default_activity_bg, which on API 21+ gives a
     * default_activity_bg bar both directly and through the tint manager.
     */
    protected void setTranslucentStatus(boolean on, int statusBarColor, boolean orAddWindowFullScreen) {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatusKitkat(on, orAddWindowFullScreen);
        }

        // A new tint manager is built on each call; nothing keeps a reference to it afterwards.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(on);
        tintManager.setStatusBarTintResource(statusBarColor);
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatusKitkat(boolean on, boolean orAddWindowFullScreen) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // When on, the window draws its own system-bar background and translucency is removed,
        // which setStatusBarColor needs to take effect. The color is chosen first by subclass type
        // and only then by orAddWindowFullScreen.
        if (on) {
           win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
           win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    	   // 设置状态栏颜色
   		   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
   			   // 5.0以下不支持设置状态栏颜色
   		   } else if (this instanceof CharmActivity) {
   			   win.setStatusBarColor(getResources().getColor(R.color.title_bg));
   		   } else if(this instanceof VoiceChatActivity || this instanceof VideoInvitationActivity){
   			   win.setStatusBarColor(getResources().getColor(R.color.voice_page_color));
   		   } else if(this instanceof WindowTopActivity){
   			   win.setStatusBarColor(getResources().getColor(R.color.gift_color));
   		   } else {
   			   // For screens not matched above, orAddWindowFullScreen picks between the title
   			   // color and the default page color.
   			   if (orAddWindowFullScreen) {
   				   win.setStatusBarColor(getResources().getColor(R.color.title_bg));
   			   } else {
   				   win.setStatusBarColor(getResources().getColor(R.color.default_activity_bg));
   			   }
   		   }
        } else {
            // Off branch: FLAG_LAYOUT_NO_LIMITS is cleared in winParams, and setAttributes below
            // applies that change to the window.
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }
        
        win.setAttributes(winParams);
    }

    @Override
    public void onResume() {
        super.onResume();

        // canShowHeadMenu returns false and refreshHeadMenu is empty in this class. So the menu
        // refreshes on resume only in subclasses that override both and leave isInitViewShowMenu
        // true.
        if (canShowHeadMenu() && isInitViewShowMenu()) {
          refreshHeadMenu();
        }
    }
    
    /**
     * 获取当前Activity的名称。
     */
    @Override
    public String getActivityName() {
        // Simple name of the concrete subclass, e.g. "HomeActivity" for the home screen.
        return getClass().getSimpleName();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the session data held in BCApplication under fixed keys that
        // onRestoreInstanceState reads back. Key names and value types must stay in step between
        // the two methods.
        if (outState != null) {
            BCApplication application = BCApplication.getApplication();

            outState.putSerializable("platformInfo", application.getPlatformInfo());
            outState.putSerializable("currentMember", application.getCurrentUser());
            outState.putSerializable("configInfo", application.getConfigInfo());
            outState.putSerializable("apiGetYuanfen", application.getYuanfenResponse());

            outState.putSerializable("listRecmMember", application.getUserBases());
            outState.putLong("lastRefreshHeadMenu", application.getLastSyncTime());
            outState.putSerializable("listMemberBase", application.getRecentUsers());

            // The stored key names differ from the getter names: the selected index goes under
            // lastSayHelloDialogUserIndex and the pending index under showSayHelloUserCount.
            // onRestoreInstanceState uses the same pairing.
            outState.putInt("lastSayHelloDialogUserIndex", application.getSelectedIndex());
            
            outState.putIntArray("defaultQuestionArray", application.getSelectedIds());

            outState.putInt("showSayHelloUserCount", application.getPendingIndex());

            outState.putSerializable("checkVersionResponse", application.getCheckVersionResponse());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The bundle is null on a fresh start, so restoration happens only when the activity is
        // recreated from saved state.
        if (savedInstanceState != null) {
            BCApplication application = BCApplication.getApplication();

            // If the static application reference is not set yet, the application context is cast
            // and installed so the setters below have a target.
            if (application == null) {
                application = (BCApplication) getApplicationContext();
                BCApplication.setApplication(application);
            }
            Serializable serPlatformInfo = savedInstanceState.getSerializable("platformInfo");
            // Each object is set only when the bundle holds the expected type. A missing key
            // returns null, which fails instanceof, so the current value stays in place.
            if(serPlatformInfo instanceof PlatformInfo) {
                application.setPlatformInfo((PlatformInfo) serPlatformInfo);
            }
            Serializable serCurrentMember = savedInstanceState.getSerializable("currentMember");
            if(serCurrentMember instanceof User) {
                application.setCurrentUser((User) serCurrentMember);
            }

            Serializable serConfigInfo = savedInstanceState.getSerializable("configInfo");
            if(serConfigInfo instanceof GetConfigInfoResponse) {
                application.setConfigInfo((GetConfigInfoResponse) serConfigInfo);
            }

            Serializable serYuanfenResponse = savedInstanceState.getSerializable("apiGetYuanfen");
            if(serYuanfenResponse instanceof GetYuanfenResponse) {
                application.setYuanfenResponse((GetYuanfenResponse) serYuanfenResponse);
            }

            Serializable serUserBases = savedInstanceState.getSerializable("listRecmMember");
            // Only the ArrayList type is checked, not its elements, so the cast to
            // ArrayList<UserBase> is unchecked.
            if(serUserBases instanceof ArrayList) {
                application.setUserBases((ArrayList<UserBase>) serUserBases);
            }

            // getLong returns 0 for a missing key, and 0 is also the value clearCurrentMember
            // writes, so only a positive time is restored.
            long lastTime = savedInstanceState.getLong("lastRefreshHeadMenu");
            if(lastTime > 0) {
                application.setLastSyncTime(lastTime);
            }

            Serializable serUserBaseList = savedInstanceState.getSerializable("listMemberBase");
            if(serUserBaseList instanceof ArrayList) {
                application.setRecentUsers((ArrayList<UserBase>) serUserBaseList);
            }

            Serializable serCheckVersionResponse = savedInstanceState.getSerializable("checkVersionResponse");
            if(serCheckVersionResponse instanceof CheckVersionResponse) {
                application.setCheckVersionResponse((CheckVersionResponse) serCheckVersionResponse);
            }

            // These three are restored without a presence check. A missing int key gives 0 and a
            // missing array gives null, and these overwrite whatever the application held. After a
            // logout the saved selected index is -1, and it comes back as -1.
            application.setSelectedIndex(savedInstanceState.getInt("lastSayHelloDialogUserIndex"));
            
            application.setPendingIndex(savedInstanceState.getInt("showSayHelloUserCount"));
            
            application.setSelectedIds(savedInstanceState.getIntArray("defaultQuestionArray"));
        }
    }
    
    // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    
    @Override
    public void showMessageDialog(String msg) {
        // Wraps plain text in a NotificationData with a single close button and shows it through
        // the shared dialog path.
        NotificationData notification = new NotificationData();
        notification.setContent(msg);
        ArrayList<String> buttons = new ArrayList<String>();

        buttons.add("关闭");
        notification.setButtons(buttons);

        showNotificationDialog(notification);
    }

    @Override
    public void showNotificationDialog(NotificationData notification) {
        // A null callback makes the dialog below use a listener that just dismisses on any button.
        showNotificationDialog(notification, null);
    }

    @Override
    public void showNotificationDialog(NotificationData notification, NotificationDialog.NotificationDialogListener callback) {
        // A null notification shows nothing.
        if(notification != null) {
            // 关闭已弹出的更新提醒dialog
        	if (updateVersionDialog != null && NOTIF_ACTION_NAME_UPDATEAPP.equals(notification.getTag())) {
        		// An update prompt that is still showing is dismissed before a new update prompt
        		// replaces it. dismissAllowingStateLoss does not throw when the state has already
        		// been saved, and any other failure is printed.
        		try {
        			updateVersionDialog.dismissAllowingStateLoss();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        	
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            NotificationDialog notificationDialog = NotificationDialog.newInstance(notification);
            // Type 1 makes the dialog non-cancelable, so only its buttons close it.
            // showUpdateVersionInfo passes the server type, so a forced update arrives here as 1,
            // and the re-login prompt sets type 1 too.
            if(notification.getType() == 1) {
                notificationDialog.setCancelable(false);
            }
            if(callback == null) {
                notificationDialog.init(notification.getContent(), new NotificationDialog.NotificationDialogListener() {
                    @Override
                    public void OnClick(NotificationDialog dialog, NotificationData notificationData, View button,
                                        int buttonPosition) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(NotificationDialog dialog) {

                    }
                });

            } else {
                notificationDialog.init(notification.getContent(), callback);
            }
            
            // Update prompts are remembered in the static field so a later update prompt can
            // dismiss this one, even from another activity instance.
            if (NOTIF_ACTION_NAME_UPDATEAPP.equals(notification.getTag())) {
            	updateVersionDialog = notificationDialog;
            }

            // "dialog" is the same tag that showDownloadDialog and showUploadPhotoDialog use.
            notificationDialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * 版本升级监测检测接口
     */
    public void isCheckVersion() {
        // Asks the server whether an update exists. Whichever activity calls this, the response is
        // cached in BCApplication, but the prompt appears at once only on HomeActivity. Failures
        // are ignored.
        ApiManager.getInstance().checkVersion(CheckVersionResponse.class, new ApiCallback() {
    		
			@Override
			public void onSuccess(String url, Object obj) {
    			
				// Both the endpoint path and the response type are checked before obj is used.
				if ("/setting/checkVersion".equals(url) && obj instanceof CheckVersionResponse) {
					CheckVersionResponse checkVersionResponse = (CheckVersionResponse) obj;
					
    				if (LogUtil.isDebug) {
    					LogUtil.info(BCBaseActivity.this + " apiCheckVersion ===> " + (checkVersionResponse != null ? checkVersionResponse.getIsUpdate() : "null"));
    				}
    		        
    		        BCApplication.getApplication().setCheckVersionResponse(checkVersionResponse);
					
					if (BCBaseActivity.this instanceof HomeActivity) { // 主页面-显示升级信息UI交互		
				        showUpdateVersionInfo();
					}
				}
			}
			
			@Override
			public void onResponeStart(String url) {
				
			}

			@Override
			public void onLoading(String url, long count, long current) {
				
			}

			@Override
			public void onFailure(String url, Throwable error, int errno, String strMsg) {
				
			}
		});
    }

    /**
     * 展示版本更新信息。
     */
    public void showUpdateVersionInfo() {
		// Reads the cached response, so it only works after isCheckVersion or a restored bundle
		// stored one, and it prompts only when getIsUpdate() is 1. Example: type 1 yields the
		// single button 升级 at position 0; any other type yields 暂不 at 0 and 升级 at 1.
		BCApplication application = BCApplication.getApplication();
		final CheckVersionResponse checkVersionResponse = application.getCheckVersionResponse();
		if (checkVersionResponse != null && checkVersionResponse.getIsUpdate() == 1) {
			
			if (LogUtil.isDebug) {
				LogUtil.info("showUpdateVersionInfo " + checkVersionResponse.getIsUpdate());
			}
			NotificationData notification = new NotificationData();
			notification.setTitle("发现新版本");
			notification.setTag(NOTIF_ACTION_NAME_UPDATEAPP);
			notification.setContent(checkVersionResponse.getUpdateInfo());
			final int mType = checkVersionResponse.getType();
			notification.setType(mType);
			ArrayList<String> buttons = new ArrayList<String>();
			if (mType == 1) { // 必须更新
				buttons.add("升级");
			} else { // 建议更新
				buttons.add("暂不");
				buttons.add("升级");
			}
			notification.setButtons(buttons);
			
			// The extras are positional. The click handler reads index 0 as the download URL; the
			// release date and version code sit at 1 and 2.
			ArrayList<String> extras = new ArrayList<String>();
			extras.add(checkVersionResponse.getUrl());
			extras.add(checkVersionResponse.getReleaseDate());	
			extras.add(checkVersionResponse.getNewVersionCode());
			notification.setExtras(extras);	
			
			showNotificationDialog(notification, new NotificationDialog.NotificationDialogListener() {
				
				@Override
				public void onCancel(NotificationDialog dialog) {
					// Cancelling clears the cached response, as every click does, so the prompt is
					// not offered again until a new check stores one.
					application.setCheckVersionResponse(null);
				}
				
				@Override
				public void OnClick(NotificationDialog dialog, NotificationData notificationData, View button,
						int buttonPosition) {
					if (notificationData != null) {
						final int type = notificationData.getType ();
						ArrayList<String> extras = notificationData.getExtras();
						if (extras != null && extras.size() > 0) {
							final String strUrl = extras.get(0);
							if (LogUtil.isDebug) {
								LogUtil.info("buttonPosition ==== " + buttonPosition);
							}
							// Position 0 downloads only for type 1, where it is the single 升级
							// button; for other types it is 暂不 and only dismisses. Position 1 is
							// 升级 in the two-button layout. The notification type is passed on, so
							// showDownloadDialog sees the same value the server sent.
							switch (buttonPosition) {
							case 0:
								if (type == 1) { // 必须更新,仅-升级
	        						showDownloadDialog(type, strUrl);
								}
								break;
							case 1:// 升级
        						showDownloadDialog(type, strUrl);
								break;
							default:
								break;
							}
						}
					}
					application.setCheckVersionResponse(null);
					dialog.dismiss();
				}
			});
		}
    }
    
	/**
	 * Tag that marks update prompts in showNotificationDialog.
	 */
	private static final String NOTIF_ACTION_NAME_UPDATEAPP = "updateApp";
	/**
	 * The last update dialog shown by any instance. Because it is static, it outlives the activity
	 * that showed it.
	 */
	private static NotificationDialog updateVersionDialog = null;
    
    /**
     * 显示 下载更新弹层。
     * @param type
     * @param strUrl
     */
	public void showDownloadDialog(final int type, final String strUrl) {
		// An empty URL does nothing. Type 0 starts DownloadService with the trimmed URL and shows
		// no UI; any other type shows a DownloadDialog under the "dialog" tag. Example: a server
		// type of 0 with 升级 clicked at position 1 leads to the silent service download.
		if (!StringUtils.isEmpty(strUrl)) {
			if (type == 0) { // 静默升级
				Intent intent = new Intent (BCBaseActivity.this, DownloadService.class);
				intent.putExtra("url", strUrl.trim());
				BCBaseActivity.this.startService(intent);
			} else { // 等待提醒升级
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);

				DownloadDialog downloadDialog = DownloadDialog.newInstance(type, strUrl);
				// Only type 1 makes the download dialog non-cancelable; other non-zero types can
				// be dismissed.
				if (type == 1) { // 强制升级
					downloadDialog.setCancelable(false);
				}
				downloadDialog.show(getSupportFragmentManager(), "dialog");
			}
		}
	}
    
    /**
     * 检查是否已登录，判断MemberId是否为空或者为0<br>
     * true：已登录<br>
     * false：未登录<br>
     */
    public boolean isCheckCurrentMember() {
        
        User currentUser = BCApplication.getApplication().getCurrentUser();
        if (currentUser != null ) {
           return (!"0".equals(currentUser.getId()) && !StringUtils.isEmpty(currentUser.getId()));
        }

    		return false;
    }
    
    /**
     * 清除当前用户相关缓存<br>
     */
    public void clearCurrentMember() {
    	// Resets the session in BCApplication, the DataPool and MessageStore. The platform info
    	// and the yuanfen response are not cleared, so a later save still writes them. The
    	// selected index goes to -1, while the other counters and indexes go to 0 and the login
    	// time to an empty string.
    	BCApplication application = BCApplication.getApplication();
        application.setCurrentUser(null);
        application.clearMemberList();
        application.setCheckVersionResponse(null);
        application.setConfigInfo(null);
        application.setLastSyncTime(0);
        application.setRecentUsers(null);
        application.setSelectedIndex(-1);
        application.setSelectedIds(null);
        application.setPendingIndex(0);
        application.setLoginTime("");
        application.setLastIndex(0);
        application.setRetryCount(0);
        
        // 重置数据池对象
        DataPool.clear();
        // 关闭消息库
        MessageStore.close();
        
        //清除注册问答数据
        application.setRegisterQAResponse(null);
        
        application.setVerified(false);
        application.setUnreadMessageCount(0);
        
        //清除心动数据和配对成功数目
        application.setUserBases(null);
        application.setMatchCount(0);
    }
    
    /**
     * 展示Web视图。
     * 
     * @param title H5的url网址链接。
     * @param url   H5的标题。
     */
    public void showWebViewActivity(String title, String url) {
    	// Convenience overload that adds no "from" extra.
    	showWebViewActivity(title,null,url);
    }
    
    public void showWebViewActivity(String title,String from, String url) {
        // The first argument goes into the "url" extra and the third into "title"; startNewWebView
        // relies on this by passing the link first and an empty title third. An empty first
        // argument opens nothing and shows a toast only when LogUtil.isDebug is on.
        if(!StringUtils.isEmpty(title)) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", title);
            if(!StringUtils.isEmpty(from)){
                intent.putExtra("from",from);
            }
            intent.putExtra("title",url);
            startActivity(intent);
            
        } else {
        	if (LogUtil.isDebug) {
        		CommonUtils.showToast("传入的url为空！！！");
        	}
        }
    }
    
    /**
     * 跳转新的页面
     */
    public void startNewWebView(String url) {
    	// Links in one of the three listed schemes go to the system through ACTION_VIEW; anything
    	// else opens in WebViewActivity. Any exception, such as no app handling the link, is
    	// swallowed.
    	if (!StringUtils.isEmpty(url)) {
    		LogUtil.log("Test", "url:" + url);
            try {
        		if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("tel://")) {
        			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        		} else {
        			showWebViewActivity(url, null, "");
        		}
        	} catch (Exception e) {
        		
        	}
    	}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	try {
	    	// The receiver is dropped only when another activity is on top, and the pending flag
	    	// is then set so the next onStart registers it again. The activity on top keeps
	    	// listening while stopped. Unregister errors are swallowed.
	    	if (mHttpErrorReceiver != null && !isTopActivity()) {
	    		unregisterReceiver(mHttpErrorReceiver);
	    		isRegisterReceiver = true;
	    	}
    	} catch (Exception e) {
    		
    	}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The pending flag is cleared first so that nothing registers the receiver again for this
        // instance. An exception from unregistering a receiver that onStop already removed is
        // caught.
        if (mHttpErrorReceiver != null) {
        	try {
	        	isRegisterReceiver = false;
	        	unregisterReceiver(mHttpErrorReceiver);
	        	mHttpErrorReceiver = null;
        	} catch (Exception e) {
        		
        	}
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /** The app's own signature permission (in the manifest) that its receivers ask of a sender before Android 13. */
    public static final String APP_BROADCAST_PERMISSION = "com.app.permission.APP_BROADCAST";

    /**
     * Static, so it can register any receiver on any Context with the same protection; in this
     * class onStart is its caller.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Only this app's broadcasts reach app-internal receivers: from Android 13 on they are
        // registered as not exported, before it they ask the sender for the app's own permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, APP_BROADCAST_PERMISSION, null);
        }
    }

    @Override 
    public void onStart() {
    	try {
	    	// Registration happens only while the pending flag is set, so repeated onStart calls
	    	// without an onStop in between do not register the same receiver twice.
	    	if (mHttpErrorReceiver != null) {
	    	    if (isRegisterReceiver) {
	    	    	IntentFilter filter = new IntentFilter();
	    	        // These are the three actions that onReceive branches on; a new action added
	    	        // here also needs a branch there.
	    	        filter.addAction("com.base.SHOW_SAYHELLO_ERROR");
	    	        filter.addAction("com.base.RESET_LOGIN");//重新登录
	    	        filter.addAction("com.base.AUTH_FAILED");//认证失败不能注册的用
	                registerAppReceiver(this, mHttpErrorReceiver, filter);
	                isRegisterReceiver = false;
	    	    }
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	super.onStart();
    	
        try {
            // The welcome, login and registration screens skip the once-a-day background login in
            // isCheckFirstLogin; every other screen runs it on each start.
            if (this instanceof WelcomeActivity 
                    || this instanceof LoginActivity 
                    || this instanceof RegisterActivity) {
                
            } else {
                isCheckFirstLogin();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
     }
    
    /**
     * 判断当前Activity是否在最顶层，
     * @return 如果位于最顶层返回true ，否则 false
     */
    @SuppressWarnings("deprecation")
	private boolean isTopActivity() {
    	// Compares the class name of the top activity in the first running task with this
    	// activity's class name. Any failure, including an empty task list, yields false, which
    	// makes onStop unregister the receiver.
    	try {
            ActivityManager am = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String className = cn.getClassName();
            if (LogUtil.isDebug) {
            	LogUtil.info("isBackground:"+className+"，this "+getComponentName().getClassName());
            }
            if (className.equals(getComponentName().getClassName())) {
            	if (LogUtil.isDebug) {
            		LogUtil.warn("当前在最顶层显示的Activity不需要取消监听");
            	}
                return true;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    	return false;
    }
    
    public void registerHttpErrorReceiver() { 
        // The pending flag is set even when the receiver already exists, so the next onStart
        // registers it.
        isRegisterReceiver = true;
    	 if (mHttpErrorReceiver == null) {
    		 mHttpErrorReceiver = new BroadcastReceiver() {
     			
     			@Override
     			public void onReceive(Context context, Intent intent) {
     				String action = intent.getAction();
     				// errorCode defaults to 1 when the extra is absent; 1 matches no case below,
     				// so such a broadcast does nothing.
     				int errorCode = intent.getIntExtra("errorCode", 1);
     				String errorMsg = intent.getStringExtra("errorMsg");
     				// Each error code opens one screen or prompt; -6 and -102 both open the paid
     				// phone verification screen.
     				if ("com.base.SHOW_SAYHELLO_ERROR".equals(action)) { 
     					switch (errorCode) {
     					// For -40 a toast replaces the upload prompt when the current image's
     					// isMain is 10 or its thumbnail URL contains headcheck.jpg. Otherwise,
     					// including when there is no user or no image, the upload dialog shows
     					// errorMsg.
     					case -40:
     						User user = BCApplication.getApplication().getCurrentUser();
     						if (user != null) {
     							Image image = user.getImage();
     							if (image != null) {
     								String strUrl = image.getThumbnailUrl();
     	     						if (image.getIsMain() == 10 || (!StringUtils.isEmpty(strUrl) && strUrl.contains("headcheck.jpg"))) {
     	     							CommonUtils.showToast("头像审核中，审核通过后才能打招呼");
     	     							// This break leaves the switch, so showUploadPhotoDialog
     	     							// is skipped.
     	     							break;
     	     						}
     							}
     						}
     						showUploadPhotoDialog(errorMsg);
     						break;
     					case -6:
     						jumpPhoneVerification();
     						break;
     					case -21:
     						jumpIdentityAuthActivity();// 身份证验证
     						break;
     					case -99:
     						// -99 passes the URL from OtherCfg.getVerifyQQUrl() as the first
     						// argument of showWebViewActivity, which makes it the "url" extra.
     						// Nothing opens when the config or OtherCfg is missing.
     						GetConfigInfoResponse configInfoResponse = BCApplication.getApplication().getConfigInfo();
     						if (configInfoResponse != null) {
     							OtherCfg otherCfg = configInfoResponse.getOtherCfg();
     							if (otherCfg != null) {
     								showWebViewActivity(otherCfg.getVerifyQQUrl() ,"免费领会员活动");
     							}
     						}
     						break;
     					case -102:
     						jumpPhoneVerification();
     						break;
     					default:
     						break;
     					}
     				}  else if ("com.base.RESET_LOGIN".equals(action)) {
     					//重新登录
     					NotificationData data = new NotificationData();
     					data.setTitle("提示");
     					data.setContent("您的账号已在其它地方登陆，点击确定重新登录");
     					// Type 1 makes the prompt non-cancelable, so its single button, which
     					// calls restartLogin, is the only way out.
     					data.setType(1);
     					ArrayList<String> pks = new ArrayList<>();
     					pks.add("确定");
     					data.setButtons(pks);
     					showNotificationDialog(data, new NotificationDialog.NotificationDialogListener() {
     						@Override
     						public void onCancel(NotificationDialog dialog) {
     						}
     						
     						@Override
     						public void OnClick(NotificationDialog dialog,
     								NotificationData notificationData, View button,
     								int buttonPosition) {
     							restartLogin();
     						}
     					});
     				} else if ("com.base.AUTH_FAILED".equals(action)) {
     				}
     			}
     		};
    	 }
    }
    //从相册选择
	public void uploadImage() {
		// Picks and crops an image, then uploads it with UploadImgRequest type 1 from a
		// FileInputStream. On success the new image is stored on the current user and its
		// thumbnail URL in AppPreferences. The loading dialog opens in onResponeStart for
		// /photo/uploadImg and closes on success with an image or on failure. A missing file only
		// prints the stack trace.
		showInsertCropHeadImageDialog(new InsertPictureDialog.ImageAddCallback() {
			@Override
			public void onAddImageFinish(String strPath, Bitmap bitmap) {
				// An empty path starts no upload.
				if ( !StringUtils.isEmpty(strPath) ) {
					final String strFileName = FileNameUtils.getFileName(strPath);

					FileInputStream fis;
					try {
						fis = new FileInputStream(new File(strPath));
						UploadImgRequest request = new UploadImgRequest(1, fis, strFileName);
						ApiManager.getInstance().uploadImg(request, UploadImgResponse.class, new ApiCallback() {
							
							@Override
							public void onSuccess(String url, Object obj) {
								if( obj instanceof UploadImgResponse) {
									UploadImgResponse uploadImgResponse = (UploadImgResponse) obj;
									if (uploadImgResponse != null ) {
										if (uploadImgResponse.getImage() != null) {
											Image image = uploadImgResponse.getImage();
											
											User currentUser = BCApplication.getApplication().getCurrentUser();
											if (currentUser != null) {
												currentUser.setImage(image);
											}
											AppPreferences.getInstance().setImageUrl(image.getThumbnailUrl());
											
											CommonUtils.showToast("上传头像成功");
											dismissLoadingDialog();
											
											ReplyCfg replyCfg = CommonUtils.getReplyConfig();
											// After a successful upload, a user whose getGender()
											// is 1 is sent to TranscribeVoiceActivity if the reply
											// config has getNoImgUploadVoice() == 1 and no voice
											// URL yet.
											if (replyCfg != null && replyCfg.getNoImgUploadVoice() == 1 && BCApplication.getApplication().getCurrentUser().getGender() == 1 && TextUtils.isEmpty(replyCfg.getVoiceUrl())) {
												Intent intent = new Intent(getApplicationContext(), TranscribeVoiceActivity.class);
												intent.putExtra("from", "avoidSayHello");
												startActivity(intent);
											}
										}
									}
								}
							}
							
							@Override
							public void onResponeStart(String url) {
								if ("/photo/uploadImg".equals(url)) {
									showLoadingDialog("上传头像中...");
								}
							}
							
							@Override
							public void onLoading(String url, long count, long current) {
								
							}
							
							@Override
							public void onFailure(String url, Throwable error, int errno, String strMsg) {
								dismissLoadingDialog();
							}
						});
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Logs out locally and returns to registration. It turns off video comment and push, clears
	 * the access token, cancels pending requests, zeroes the unread count and clears the session.
	 * It then posts CloseEvent and broadcasts com.alw.CLOSE_HOME_ACTIVITY, starts
	 * RegisterLeadActivity with CLEAR_TOP and finishes this activity.
	 */
	public void restartLogin(){
		BCApplication.getApplication().setVideoCommentEnabled(false);//注销  恢复视频点评开关
  		UmsAgent.onLogout(mContext);
		AppPreferences mPreferences = AppPreferences.getInstance();
		mPreferences.setNewMessagePushOpen(false);
		mPreferences.setAccessToken("");
		ApiManager.getInstance().cancelAll2();
		CommonUtils.setUnreadCount(0);
		clearCurrentMember();
		EventBusHelper.getInstance().post(new CloseEvent());
		Intent intent = new Intent(mContext, RegisterLeadActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		sendBroadcast(new Intent("com.alw.CLOSE_HOME_ACTIVITY"));
		finish();
	}
	
    /**
     * 设置一键召唤入口
     * @param paddingTop view的顶层v的padding
     */
    private void setShowHeadMenu(int paddingTop){
        // The first call creates the view with the given top margin. On HomeActivity only the
        // layout params are set and the view is not attached here; on other screens it is added
        // over the content. Later calls only replace the layout params with the new top margin.
        if(mMenuWindow == null ) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = paddingTop;
            mMenuWindow = new HeadMenuView(mContext);
            if (this instanceof HomeActivity) {
                mMenuWindow.setLayoutParams(params);
            } else {
                addContentView(mMenuWindow, params);
            }
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = paddingTop;
            mMenuWindow.setLayoutParams(params);
        }
    }
    
    public void closeHeadMenuHome(){
        if(mMenuWindow != null ) {
            // The menu is hidden rather than removed, so doRefreshHeadMenu can show the same view
            // again.
            mMenuWindow.setVisibility(View.GONE);
        }
    }
    
    /**
     * Empty hook called from onResume and the show and delete events. A subclass has to override
     * it, together with canShowHeadMenu, for a refresh to happen.
     */
    public void refreshHeadMenu(){};
    
    /**
     * False here, which disables every head-menu refresh path in this class.
     */
    protected boolean canShowHeadMenu(){
        return false;
    }
    
    
    /**
     * 设置新手教程栏以下LinearLayout
     * @param linearLayout_tutorial 新手教程栏以下LinearLayout
     */
    public void setHeadMenuLinear(LinearLayout linearLayout_tutorial){
        // The old containers and the new one are emptied first so the single menu view has no
        // parent in them before addView, which throws for a child that already has a parent. A
        // null argument throws at addView, and the catch prints it.
        if(linearLayout != null) {
        	linearLayout.removeAllViews();
        }
        if(linearLayoutTop != null) {
        	linearLayoutTop.removeAllViews();
        }
        linearLayout = linearLayout_tutorial;
        if(linearLayout != null) {
        	linearLayout.removeAllViews();
        }
        try {
			if (mMenuWindow != null) {
				linearLayout.addView(mMenuWindow);
			} else {
				mMenuWindow = new HeadMenuView(mContext);
				linearLayout.addView(mMenuWindow);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * Measures the layout with an unspecified size, then sets a negative bottom margin equal to
     * its height so the following views move up over its space. It then hides the layout and plays
     * the slide-out animation. Example: a measured height of 120 px gives bottomMargin -120. The
     * cast requires LinearLayout.LayoutParams.
     */
    public void initTopMenuHeight(LinearLayout linearLayout){
    	linearLayout.measure(0,0);
    	int height = linearLayout.getMeasuredHeight();
    	if (linearLayout.getLayoutParams()!=null) {
    		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
    		layoutParams.bottomMargin = -height;
		}
		linearLayout.setVisibility(View.GONE);
		linearLayout.startAnimation(new SlideOutAnimation(linearLayout));
    }
    /**
     * 设置新手教程栏以上LinearLayout
     * @param linearLayout_tutorial 新手教程栏以上LinearLayout
     */
    public void setHeadMenuTopViewLinear(LinearLayout linearLayout_tutorial){
        // Same as setHeadMenuLinear, but for the container above the tutorial bar; whichever
        // setter runs last decides where the menu sits.
        if(linearLayoutTop != null) {
        	linearLayoutTop.removeAllViews();
        }if(linearLayout != null) {
        	linearLayout.removeAllViews();
        }
        linearLayoutTop = linearLayout_tutorial;
        if(linearLayoutTop != null) {
        	linearLayoutTop.removeAllViews();
        }
        try {
			if (mMenuWindow != null) {
				linearLayoutTop.addView(mMenuWindow);
			} else {
				mMenuWindow = new HeadMenuView(mContext);
				linearLayoutTop.addView(mMenuWindow);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    

    
    /**
     * @param paddingTop view的顶层v的padding
     */
    public void setHeadMenuPaddingTop(int paddingTop) {
        // Top margin used when the refresh creates the menu through setShowHeadMenu.
        this.paddingTop = paddingTop;
    }
    
    /**
     * Zero until set; doRefreshHeadMenu replaces 0 with the action_bar_height dimension on its
     * first run.
     */
    int paddingTop = 0;

    /**
     * Does nothing when DBHeadMenu.Tool.checkCloseTime() is true or the activity is finishing. On
     * HomeActivity, a hidden menu is shown again if its mbx_contnet layout has children, but on
     * tab 1000 or 4000 it is hidden and the refresh stops. Otherwise it reads the menus and the
     * unread box count from MessageStore, creates the view if needed, and refreshes it.
     */
    private void doRefreshHeadMenu() {
        // Head Menu
        if (!DBHeadMenu.Tool.checkCloseTime() && !isFinishing()) {
            if (paddingTop == 0) {
                paddingTop = (int) getResources().getDimension(R.dimen.action_bar_height);
            }

            if(mMenuWindow != null) {
                if (LogUtil.isDebug) {
                    LogUtil.debug("refreshHeadMenu 上次显示状态getVisibility："+mMenuWindow.getVisibility());
                }

                if (mMenuWindow.getVisibility() == View.INVISIBLE || mMenuWindow.getVisibility() == View.GONE) {
                    try{
                        if (this instanceof HomeActivity) {
                            int mCurrID = ((HomeActivity) this).getCurrentTabId();
                            if (mCurrID != 3000 || mCurrID != 1000 || mCurrID != 4000) {
                                LinearLayout mbx_contnet = (LinearLayout) mMenuWindow
                                        .findViewById(R.id.mbx_contnet);
                                if (mbx_contnet != null && mbx_contnet.getChildCount() > 0) {
                                    mMenuWindow.setVisibility(View.VISIBLE);
                                }
                            }
                            if (mCurrID == 1000 ||
                                    mCurrID == 4000) {
                                if (mMenuWindow != null) {
                                    mMenuWindow.setVisibility(View.GONE);
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            // 获取心动框数据
            if (isFinishing()) {
                return;
            }
            final MessageStore db = MessageStore.getInstance(mContext);
            // Two nested asynchronous reads, menus first and then the unread count, so
            // refreshMenus receives both together. The view may be created inside the inner
            // callback if none existed yet.
            db.getHeadMenus(new MessageStore.ResultCallback<List<DBHeadMenu>>() {
                
                @Override
                public void callBack(final List<DBHeadMenu> results) { 
                    db.countUnreadMsgBoxCount(new MessageStore.ResultCallback<Integer>() {
                        
                        @Override
                        public void callBack(final Integer count) {
                        
                            if(mMenuWindow == null ) {
                                setShowHeadMenu(paddingTop);
                            }
                            // A null menu list leaves the view as it was.
                            if(mMenuWindow != null && results != null ) {
                            	mMenuWindow.refreshMenus(count, results);
                                if (BCBaseActivity.this instanceof HomeActivity) {
                                    int mCurrID = ((HomeActivity) BCBaseActivity.this).getCurrentTabId();
                                    // On HomeActivity, tabs 3000 and 1000 hide the menu again
                                    // right after it is refreshed.
                                    if ((mCurrID == 3000 ||
                                            mCurrID == 1000 ||
                                            mCurrID == 1000 ) && mMenuWindow != null) {
                                        mMenuWindow.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }
    /**
     * 更新HeadMenu
     * @param param
     */
    public void onEventMainThread(EventShowHeadMenu param){
        if (LogUtil.isDebug) {
            LogUtil.info("EventShowHeadMenu: 1");
        }
        // Show events only rerun the refresh. Like onResume they are gated by canShowHeadMenu, but
        // unlike onResume they are not gated by isInitViewShowMenu.
        if(canShowHeadMenu()){
          refreshHeadMenu();
        }
    }
    public void onEventMainThread(EventHeadMenuDelete param){
        if (LogUtil.isDebug) {
            LogUtil.info("EventHeadMenuDelete: type = "+param.type);
        }
        // Delete events are handled the same way as show events; param.type is only logged.
        if(canShowHeadMenu()) {
            refreshHeadMenu();
        }
    }
    public void onEventMainThread(EventHeadMenuClose param){
        if (LogUtil.isDebug) {
            LogUtil.info("EventHeadMenuClose: 0");
        }

        // Close events hide the menu with no gating, even when canShowHeadMenu is false.
        closeHeadMenuHome();
    }

    /**
     * 上传头像提示。
     */
    private void showUploadPhotoDialog(String tip) {
		// Dialog content for CommonDiaLog type 5: a title string, the server tip, an empty slot,
		// then the confirm and cancel labels. Confirm starts uploadImage and cancel does nothing.
		String[] confirmClose = {getString(R.string.dialog_yy_hint),
				tip,
				"", "确定", "取消"};
		CommonDiaLog.newInstance(5, confirmClose, new CommonDiaLog.CommonDialogListener() {

			@Override
			public void onClickOk() {
				uploadImage();
			}
			
			@Override
			public void onClickCancal() {
				
			}
		}).show(getSupportFragmentManager(), "dialog");
    }
    
    /**
     * Runs a background login at most once per calendar day of the stored last login time. If that
     * time is not today, bgLogin is called. Failures are ignored.
     */
    private void isCheckFirstLogin() {
        String loginTime = AppPreferences.getInstance().getLastLoginTime();
        if (LogUtil.isDebug){
            LogUtil.debug("后台检测上一次登录时间：" + loginTime + ", isToday " + DateUtil.isToday(loginTime));
        }
        if (!DateUtil.isToday(loginTime)) {
            ApiManager.getInstance().bgLogin(UserReturnResponse.class,
                    new ApiCallback() {

                        @Override
                        public void onSuccess(String url, Object obj) {
                            if ( "/user/bgLogin".equals(url)) {
                                final BCApplication application = BCApplication.getApplication();
                                ArrayList<UserBase> userBases = application.getUserBases();
                                // On success, more than four cached getUserBases entries (e.g. 5)
                                // open PKNewActivity. The login time is then cleared, and a
                                // callback is registered that unregisters itself on its first
                                // call.
                                if (userBases != null && userBases.size() > 4){
                                	Intent intent = new Intent(mContext, PKNewActivity.class);
                            	    startActivity(intent);
                                }
                                application.setLoginTime("");
                                application.registerCallback(new MessageStore.ResultCallback<String>() {
                                    @Override
                                    public void callBack(String s) {
                                        application.unregisterCallback(this);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onResponeStart(String url) {

                        }
                        
                        @Override
                        public void onLoading(String url, long count, long current) {
                            
                        }
                        
                        @Override
                        public void onFailure(String url, Throwable error, int errno, String strMsg) {
                            
                        }
                    }
            );
        }
    }
    
    /**
     * Fetches the gift list and opens GiftAskForDialog for the given user only when the list is
     * non-empty. Its success listener is empty, and failures are ignored.
     */
    public void askGiftDialog(final User user) {
    	ApiManager.getInstance().getGifts(GetGiftsResponse.class, new ApiCallback() {
			
			@Override
			public void onSuccess(String url, Object obj) {
				if (obj instanceof GetGiftsResponse) {
					GetGiftsResponse result = (GetGiftsResponse) obj;
					List<Gift> list  = null;
					if (result != null && (list = result.getList()) != null && list.size() != 0) {
						GiftAskForDialog dialog = new GiftAskForDialog(BCBaseActivity.this, user, result, new GiftAskForDialog.GiftAskListener() {
			 				@Override
			 				public void giftAskSuccess() {}
			 			});
						dialog.show(getSupportFragmentManager(), "giftAskForDialog");
					}
				}
			}
			
			@Override
			public void onResponeStart(String url) {
				
			}
			
			@Override
			public void onLoading(String url, long count, long current) {
				
			}
			
			@Override
			public void onFailure(String url, Throwable error, int errno, String strMsg) {
				
			}
		});
    }
    
    /**
     * 判断 服务权限
     * @param servireType 服务类别 （invertType=4表示判断闪电提招呼权限、=12表示判断查看喜欢我的权限）
     * @param isAloneDo 是否单独操作  true 单独操作不会判断回调服务的成员变量   false 会判断回调服务的成员变量 
     * @param allowListener 成功回调
     */
    public void judgeServiceByType(final int servireType , final int src, final int showIndex, final boolean isAloneDo, final Response.Listener<ServiceConfigResponse> allowListener) {
    	// Type -4 goes to the server as 4, so it makes the same request as type 4, but its
    	// response is judged by different rules below.
    	int requestType = servireType == -4 ? 4 :servireType;
    	ServiceConfigRequest request = new ServiceConfigRequest(requestType);
    	ApiManager.getInstance().getServiceConfigs(request, ServiceConfigResponse.class, new ApiCallback() {
			
			@Override
			public void onSuccess(String url, Object obj) {
				// Dismisses the loading dialog opened in onResponeStart before any branch runs.
				dismissLoadingDialog();
				if ("/pay/getServiceConfigs".equals(url)) {
					if (obj != null) {
						if (obj instanceof ServiceConfigResponse) {
							ServiceConfigResponse response = (ServiceConfigResponse) obj;
							if (response != null) {
								if (response.getIsSucceed() == 1) {
									List<ServiceConfig> configs = response.getConfigs();
									// Type 4: a non-VIP with isAloneDo false gets the pay dialog,
									// with getPayLocationUser() set as the location user only when
									// showIndex is 2. A VIP, or any call with isAloneDo true,
									// passes the response to allowListener. An empty config list
									// shows no dialog and calls nothing.
									if (servireType == 4) { //闪电向TA打招呼 invertType 4
										int isVip = response.getIsVip();
				                    	if (isVip != 1 && !isAloneDo) { //不是vip用户
				                    		if (configs != null && configs.size() != 0) {
				                    			PaySelectDialog dialog = PaySelectDialog.newInstance(src,showIndex);
				                    			if (showIndex == 2) {
				                    				dialog.setLocationUser(getPayLocationUser());
				                    				dialog.setPartnerUser(null);
				                    			} else {
				                    				dialog.setLocationUser(null);
				                    				dialog.setPartnerUser(null);
				                    			}
				                    			
				                    			dialog.showDialog(getSupportFragmentManager(), BCBaseActivity.this, configs,response.getIsOpenSigning());
				                    		}
				                    	} else if (allowListener != null) {
			                        		allowListener.onResponse(response);
			                        	}
									} else if (servireType == -4) { //查看超级喜欢 invertType -4
										int isVip = response.getIsVip();
										int superLikeCount  = response.getSuperLikeCount();
				                    	// && binds tighter than ||, so this reads (VIP and
				                    	// superLikeCount > 0) or isAloneDo. Example: a VIP with 0
				                    	// super likes and isAloneDo false gets the pay dialog with
				                    	// getPaySuperLikeUser() as partner.
				                    	if (isVip == 1 && superLikeCount > 0 || isAloneDo) { 
			                        		if (allowListener != null) {
			                        			allowListener.onResponse(response);
			                        		}
				                    	} else {
				                    		if (configs != null && configs.size() != 0) {
				                    			PaySelectDialog dialog = PaySelectDialog.newInstance(src,showIndex);
				                    			dialog.setLocationUser(null);
				                    			dialog.setPartnerUser(getPaySuperLikeUser());
				                    			dialog.showDialog(getSupportFragmentManager(), BCBaseActivity.this, configs,response.getIsOpenSigning());
				                    		}
				                    	} 
									} else if (servireType == 12) { //查看喜欢我的权限 invertType 12
				                    	// Type 12 is allowed when getIsLookLikeMe() is 1 or
				                    	// isAloneDo is true; otherwise the pay dialog is shown if
				                    	// there are configs.
				                    	if (response.getIsLookLikeMe() != 1 && !isAloneDo) {
				                    		
				                    		if (configs != null && configs.size() != 0) {
				                    			PaySelectDialog dialog = PaySelectDialog.newInstance(src,showIndex);
				                    			dialog.showDialog(getSupportFragmentManager(), BCBaseActivity.this, configs,response.getIsOpenSigning());
				                    		}
				                    	} else if (allowListener != null){
				                    		allowListener.onResponse(response);
				                    	}
				                    } else if (servireType == 11) {//查看闪电喜欢我的权限 invertType 11
				                    	// Type 11 ignores VIP status and looks only at
				                    	// getSuperLightCount() > 0 or isAloneDo.
				                    	if (response.getSuperLightCount() > 0 || isAloneDo) { 
			                        		if (allowListener != null) {
			                        			allowListener.onResponse(response);
			                        		}
				                    	} else {
				                    		if (configs != null && configs.size() != 0) {
				                    			PaySelectDialog dialog = PaySelectDialog.newInstance(src,showIndex);
				                    			dialog.showDialog(getSupportFragmentManager(), BCBaseActivity.this, configs,response.getIsOpenSigning());
				                    		}
				                    	}
				                    }
								} else {
									// Any isSucceed value other than 1 shows the server message,
									// whatever the type. A successful response for a type other
									// than 4, -4, 12 or 11 does nothing.
									CommonUtils.showToast(response.getMsg());
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onResponeStart(String url) {
				// Pressing back on the loading dialog calls ApiManager.cancelAll2.
				showLoadingDialog("加载中...");
				LoadingDialog loadingDialog = getLoadingDialog();
				if (loadingDialog != null) {
					loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
						@Override
						public void onBackCancel(DialogInterface dialog) {
							ApiManager.getInstance().cancelAll2();
						}
					});
				}
			}
			
			@Override
			public void onLoading(String url, long count, long current) {
			}
			
			@Override
			public void onFailure(String url, Throwable error, int errno, String msg) {
				// A failure shows a toast only when the message is non-empty.
				dismissLoadingDialog();
				if (!StringUtils.isEmpty(msg)) {
					CommonUtils.showToast(msg);
				}
			}
		});
    }
    
    /**
     * 显示支付弹层
     */
	public void showPayDiamondDialog() {
		// Opens MyDiamondActivity; voiceChatRequest calls this for response code 0.
		startActivity(new Intent(mContext, MyDiamondActivity.class));
	}
	
	/**
	 * VIP续费服务
	 *
	 */
	public void jumpBuyService(int renewFlag) {
		Intent intent = new Intent(mContext, BuyServiceActivity.class);
		intent.putExtra("renewFlag", renewFlag);
		startActivity(intent);
	}
	
	/**
	 * 跳入消息盒子
	 */
	public void jumpMatchMsgBox() {
		startActivity(new Intent(mContext, MatchMsgBoxActivity.class));
	}

	/**
	 * 跳入用户空间
	 */
	public void jumpUserSpace(UserBase userBase, int whereType) {
		// A null userBase opens nothing; jumpMessagePage and jumpMatchSuccess apply the same
		// guard.
		if (userBase != null) {
			Intent intent = new Intent(mContext, UserSpaceInfoActivity.class);
			intent.putExtra("userBase",userBase);
			intent.putExtra("whereType", whereType);
			startActivity(intent);
		}
	}
	

	/**
	 * 跳入消息页面
	 */
	public void jumpMessagePage(UserBase userBase) {
		if (userBase != null) {
			Intent intent = new Intent();
			intent.putExtra("userBase",userBase);
			intent.setClass(mContext, MessageContentActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 跳入配对成功页面
	 */
	public void jumpMatchSuccess(UserBase userBase, int successType) {
		if (userBase != null) {
			Intent intent = new Intent();
			intent.putExtra("userBase",userBase);
			intent.putExtra("successType", successType);
			intent.setClass(mContext, MatchSuccessActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 跳入look like me页面
	 */
	public void jumpWhoLoveMe() {
		// Checks type 12 with source 2 and pay index 0, not alone. Users without the right get the
		// pay dialog; users with it open WhoLoveMeActivity. With isAloneDo false, the listener
		// runs only when getIsLookLikeMe() is 1.
		judgeServiceByType(12, 2, 0, false, new Response.Listener<ServiceConfigResponse>() {
        	@Override
        	public void onResponse(ServiceConfigResponse response) {
        		if (response.getIsLookLikeMe() == 1) {
        			Intent intent = new Intent(BCBaseActivity.this, WhoLoveMeActivity.class);
            		startActivity(intent);
        		}
        	}
        });
	}
	
	/**
	 * 跳入拍照打招呼页面
	 */
	public void jumpCameraCallChat(UserBase user) {
		if (user != null) {
			// With camera permission the camera screen opens. Otherwise the dispatcher requests
			// the permission, and a grant runs only needs(), which opens nothing.
			if (PermissionUtil.hasPermission(BaseApplication.getAppContext(), "android.permission.CAMERA")) {
				Intent intent = new Intent(mContext, CallChatCameraActivity.class);
				intent.putExtra("userBase", user);
				startActivity(intent);
			} else {
				BCBaseActivityPermissionsDispatcher.needsWithPermissionCheck(BCBaseActivity.this);
			}
		}
	}
	
	/**
	 * 跳入手机验证界面
	 */
	public void jumpPhoneRegLogin(){
		startActivity(new Intent(mContext, PhoneLoginActivity.class));
	}
	
	/**
	 * 跳入认证界面
	 */
	public void jumpAuthentication(){
		startActivity(new Intent(mContext, MyAuthenticationActivity.class));
	}
	
	/**
	 * 跳入手机验证（付费）界面
	 */
	public void jumpPhoneVerification(){
		startActivity(new Intent(mContext, PhoneVerificationPayedActivity.class));
	}
	
	/**
	 * 跳入身份认证界面
	 */
	public void jumpIdentityAuthActivity(){
		startActivity(new Intent(mContext, IdentityAuthActivity.class));
	}
	
	/**
	 * 跳入魅力界面
	 */
	public void jumpCharmActivity(){
		startActivity(new Intent(mContext, CharmActivity.class));
	}
	
	/**
	 * Builds a new local User on each call, with id "1", a fixed nickname and fixed full-size and
	 * thumbnail image URLs; nothing is fetched.
	 */
	public User getAdminUser(){
		User user = new User();
		user.setId("1");
		user.setNickName("在线客服");
		Image img = new Image();
		img.setImageUrl("http://imgcdn.example/do?uri=/default/match_admin.png&w=500&h=500&s=1");
		img.setThumbnailUrl("http://imgcdn.example/do?uri=/default/match_admin.png&w=150&h=150&s=1");
		user.setImage(img);
		return user;
	}
	
	/**
	 * Same shape as getAdminUser, with id "2" and its own fixed nickname and images.
	 */
	public User getAdminMatchUser(){
		User user = new User();
		user.setId("2");
		user.setNickName("配对小助手");
		Image img = new Image();
		img.setImageUrl("http://imgcdn.example/do?uri=/default/icon_admin.jpg&w=500&h=500&s=1");
		img.setThumbnailUrl("http://imgcdn.example/do?uri=/default/icon_admin.jpg&w=150&h=150&s=1");
		user.setImage(img);
		return user;
	}
	
	public void startVibration(){
        // Vibrates for 800 ms; the platform needs the VIBRATE permission for this call.
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(800);
	}
	
	/**
	 * 电话功能
	 */
	public void videoChatLaunchApply(final UserBase user ,final int source, final int sourceId) {
		if (user != null) {
			// A visit count of exactly 1 only shows a toast. Any other value shows the confirm
			// dialog with the caller's diamond count (0 when there is no current user) and the
			// callee's thumbnail, falling back to the full image URL when the thumbnail is empty.
			if (BCApplication.getApplication().getVisitCount()==1) {
				CommonUtils.showToast("已开启语音聊天");
			}else {
				User user2 = BCApplication.getApplication().getCurrentUser();
				int diamondCount=0;
				if (user2 != null) {
					diamondCount = user2.getDiamondCount();
				}
				
				String url = "";
				Image image = user.getImage();
				
				if (image != null) {
					 url = image.getThumbnailUrl();
					if (StringUtils.isEmpty(url)) {
						url=  image.getImageUrl();
					}
				}
				
				VoideChatSureDialog dialog = VoideChatSureDialog.newInstance(diamondCount ,url);
				dialog.setListener(new VoideChatSureDialog.ChatSureListener() {
					
					@Override
					public void onOkClick() {
						// Confirming sends the call request; cancelling does nothing.
						voiceChatRequest(user,source,sourceId);
					}
					
					@Override
					public void onCancelClick() {
						
					}
				});
				dialog.show(getSupportFragmentManager(), "voideChatSureDialog");
			}
		}
	}
	
	private void voiceChatRequest(final UserBase user, final int source, final int sourceId) {
		
		// Requires a non-null user, which videoChatLaunchApply checks before it shows the dialog
		// that leads here.
		VideoChatLaunchRequest request = new VideoChatLaunchRequest(user.getId(), source, sourceId);
		ApiManager.getInstance().launchVideoChat(request, VideoChatLaunchResponse.class, new ApiCallback() {
			
			@Override
			public void onSuccess(String url, Object obj) {
				dismissLoadingDialog();
				
                if ("/vchat/sendVideoChat".equals(url)) {
                    if (obj instanceof VideoChatLaunchResponse) {
                        VideoChatLaunchResponse response = (VideoChatLaunchResponse) obj;
                        
                        if (response != null) {
                        	// Code 1 starts the call with a VideoConfig (the final argument 1 is
                        	// passed as given) and broadcasts com.look.VOICE_CALLING_SUCCESS.
                        	// Codes 2, 3 and 4 show the server message. Code -1 runs the type-4
                        	// service check from source 17, and code 0 opens MyDiamondActivity.
                        	// Any other code does nothing.
                        	int code = response.getRespCode();
							String msg = response.getMsg();
                        	if (code == 1) {
	                        	VideoConfig config = new VideoConfig(response.getChannelId(), response.getCanTalkTime(), response.getTimeout(), user, source, 1);
	                        	startVideoChat(config);
								Intent intent=new Intent("com.look.VOICE_CALLING_SUCCESS");
								sendBroadcast(intent);
                        	}else if (code == 2){
                        		CommonUtils.showToast(msg);
                        	}else if (code == 3){
                        		CommonUtils.showToast(msg);
                        	}else if (code == 4){
                        		CommonUtils.showToast(msg);
                        	}else if (code == -1){
                        		//不是VIP ,提醒开通VIP
								judgeServiceByType(4, 17, 0, false, new Response.Listener<ServiceConfigResponse>() {
						        	@Override
						        	public void onResponse(ServiceConfigResponse response) {
						        		if (response.getIsVip() == 1) {
						        		}
						        	}
						        });
                        	}else if (code == 0){
                        		//余额不足，提示余额不足
								showPayDiamondDialog();
							}
                        } else {
							// A null or wrongly typed response shows the same offline toast.
							CommonUtils.showToast("暂时离线中");
						}
                    } else {
						CommonUtils.showToast("暂时离线中");
					}
                }
			}
			
			@Override
			public void onResponeStart(String url) {
				showLoadingDialog("加载中...");
			}
			
			@Override
			public void onLoading(String url, long count, long current) {
				
			}
			
			@Override
			public void onFailure(String url, Throwable error, int errno, String strMsg) {
				dismissLoadingDialog();
				// The failure toast shows strMsg without an emptiness check, unlike
				// judgeServiceByType.
				CommonUtils.showToast(strMsg);
			}
		});
	}
	
	/**
	 * A null config starts nothing; otherwise the config goes to VoiceChatActivity as the
	 * "videoConfig" extra.
	 */
	public void startVideoChat(VideoConfig config) {
        if (config != null) {
            Intent intent = new Intent(this, VoiceChatActivity.class);
            intent.putExtra("videoConfig", config);
            startActivity(intent);
        }
    }

	public UserBase getPayLocationUser() {
		return payLocationUser;
	}

	/**
	 * Set this before calling judgeServiceByType with type 4 and showIndex 2, which is when the
	 * pay dialog reads it.
	 */
	public void setPayLocationUser(UserBase payLocationUser) {
		this.payLocationUser = payLocationUser;
	}

	public UserBase getPaySuperLikeUser() {
		return paySuperLikeUser;
	}

	/**
	 * Set this before a -4 call to judgeServiceByType, whose pay dialog uses it as the partner
	 * user.
	 */
	public void setPaySuperLikeUser(UserBase paySuperLikeUser) {
		this.paySuperLikeUser = paySuperLikeUser;
	}
	
	/**
	 * Target that runs once the camera permission requested by jumpCameraCallChat is granted; it
	 * is empty, so a grant starts nothing by itself.
	 */
	@NeedsPermission(Manifest.permission.CAMERA)
    public void needs() {
	}
	
    /**
     * Goes straight on to the system permission request without showing a rationale.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    public void showRationale(PermissionRequest request) {
        // 这里就是个弹框，显示通过后就接着刚才的动作
        request.proceed();
    }
    
    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void denied() {
    	// Shown when the user denies the camera permission.
    	CommonUtils.showToast("您已经禁止相关权限，相关无法使用");
    }
    
    /**
     * When the camera permission is denied permanently, nothing is shown.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void neverAskAgain() {
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to BCBaseActivityPermissionsDispatcher so the annotated callbacks above
        // run; subclasses that override this must call super.
        BCBaseActivityPermissionsDispatcher.onRequestPermissionsResult(BCBaseActivity.this, requestCode, grantResults);
    }
}
