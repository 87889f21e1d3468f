/*
 * Drives the sign-in screen: it requests runtime permissions and, once they are granted,
 * initialises the app, then lets the user pick a saved account, type credentials and log in. Saved
 * accounts come from AccountDb. The first one pre-fills the form, and the full list appears in an
 * animated drop-down that the text fields, touches outside, the back key and onPause all close.
 * Login, password retrieval and the follow-up popular-user fetch go through ApiManager with this
 * activity as the ApiCallback, so onResponeStart, onSuccess and onFailure route each reply by its
 * API name. A successful login chains into the popular-user request, and only that request's reply
 * opens HomeActivity and broadcasts the close action that finishes this screen.
 */
package com.app.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.account.AccountDb;
import com.app.account.AccountDb.AccountCallback;
import com.app.api.ApiManager;
import com.app.model.AccountInfo;
import com.app.model.request.GetYuanfenRequest;
import com.app.model.request.LoginRequest;
import com.app.model.response.GetPwdResponse;
import com.app.model.response.GetYuanfenResponse;
import com.app.model.response.InitAppResponse;
import com.app.model.response.UserReturnResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.fragment.YuanFenGridThreeFragment;
import com.app.util.CommonUtils;
import com.app.util.request.AppPreferences;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.InputCharFilter;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;
import com.base.widget.NotificationDialog;
import com.base.widget.NotificationDialog.NotificationDialogListener;
import com.base.model.NotificationData;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class LoginActivity extends BCBaseActivity implements OnClickListener,ApiCallback{


	private TextView registBtn;
	private ImageButton downArrow;
	private TextView retrievePasswordBtn;
	private boolean isRememberPassword = true;
	private EditText accountEdText;
	private EditText passwordEdText;
	private ImageButton pwdClear;
	private Button loginBtn;
	
	private ScrollView accountListScrollview;
			
	/**
	 * isShowAccountList tracks whether the drop-down is open; it is set before the list is filled
	 * and cleared as soon as closing starts. isHasAccountList records whether AccountDb returned
	 * any saved account, and it gates opening the list by touching the account field.
	 */
	private boolean isShowAccountList = false;
	private boolean isHasAccountList = false;
	/**
	 * Finishes this activity when the close action is broadcast. onSuccess and onFailure send that
	 * same action after launching HomeActivity, so this receiver also fires for the broadcast the
	 * activity sends itself.
	 */
	private final BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if("com.alw.CLOSE_ACTIVITY".equals(intent.getAction())) {
				finish();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		onRestoreInstanceState(savedInstanceState);
		setContentView(R.layout.login_layout);
		
		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
		
		// The back arrow in the action bar opens registration rather than leaving, and it logs the
		// same "registBtnClick" event as the register text button.
		actionBarFragment.setLeftButton(R.drawable.btn_back_selector,new ActionBarFragment.OnLeftClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onEvent(mContext, "registBtnClick");
				startRegistLayout();
			}
		});
		
		actionBarFragment.setTitle("");
		
		initView();
		
		// register close Activity receiver
		registCloseActivityReceiver();
		// Generated helper: it calls needs() at once if all five permissions are already held;
		// otherwise it asks for them and resumes through onRequestPermissionsResult.
		LoginActivityPermissionsDispatcher.needsWithPermissionCheck(this);



	}
	private void registCloseActivityReceiver() {
		// onDestroy unregisters this receiver unconditionally, so it must be registered on every
		// create.
		IntentFilter intentFilter = new IntentFilter("com.alw.CLOSE_ACTIVITY");
		registerAppReceiver(this, closeActivityReceiver, intentFilter);
	}
	private void initView() {
		pwdClear = (ImageButton) findViewById(R.id.edittext_password_delete);
		pwdClear.setOnClickListener(this);
		registBtn = (TextView) findViewById(R.id.login_regist_button);
		registBtn.setOnClickListener(this);
		loginBtn = (Button) findViewById(R.id.btn_login);
		loginBtn.setOnClickListener(this);
		downArrow = (ImageButton) findViewById(R.id.edittext_down_arrow);
		downArrow.setOnClickListener(this);
		
		accountEdText = (EditText) findViewById(R.id.input_account);
		accountEdText.setFilters(new InputFilter[] { new InputCharFilter() });
		
		passwordEdText = (EditText) findViewById(R.id.input_password);
		// The password is capped at 20 characters by the LengthFilter and also goes through
		// InputCharFilter; the account field uses only InputCharFilter.
		passwordEdText.setFilters(new InputFilter[] { new LengthFilter(20), new InputCharFilter() });
		
		passwordEdText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Touching the password field closes an open account list. Returning false lets
				// the EditText still handle the touch for focus and cursor placement.
				if(isShowAccountList) {
					closeAccountList();
				}
				return false;
			}
		});
		passwordEdText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while the password has text. Typing one character
				// makes it VISIBLE, and deleting that character hides it again.
				int visibility = s.length() > 0?View.VISIBLE:View.GONE;
				pwdClear.setVisibility(visibility);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		accountListScrollview = (ScrollView) findViewById(R.id.account_list_scrollview);
		
		accountEdText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit to the account closes the drop-down. Emptying the account also wipes
				// the password, so a password filled in for a saved account does not stay after
				// the account is erased.
				if(isShowAccountList) {
					closeAccountList();
				}
				if(s != null && s.length() <= 0) {
					passwordEdText.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		accountEdText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opens the saved-account list on touch only when accounts exist and the list is
				// not already showing. Returning false keeps normal EditText touch handling.
				if(isHasAccountList) {
					if(!isShowAccountList) {
						// show account list view
						initAccountInfo();
					}
				}
				return false;
			}
		});
		
		// Pre-fills the form from the stored accounts. retrievePasswordBtn stays hidden and only
		// gets its text and click handler from setRetrievePasswordView.
		initAccountData();
		retrievePasswordBtn = (TextView) findViewById(R.id.btn_retrieve_password);
		retrievePasswordBtn.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the retrieve-password label and makes a click log an event and call getPassword, whose
	 * reply lands in the /user/getPwd branch of onSuccess.
	 */
	private void setRetrievePasswordView() {
		
		String string_1 = getString(R.string.login_retrieve_password_text_1);
		SpannableStringBuilder builder = new SpannableStringBuilder(string_1);
		retrievePasswordBtn.setText(builder);
		retrievePasswordBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmsAgent.onEvent(mContext, "getPasswordBtnClick");
				getPassword();
			}
		});
	}
	
	private void initAccountData() {
		
		// With at least one stored account, fills the form from the first one and shows the
		// drop-down arrow and clear button. An empty list hides both and marks that no accounts
		// exist. A null result leaves everything as it was.
		AccountDb.getInstance(mContext).loadAccounts(new AccountCallback<List<AccountInfo>>() {

			@Override
			public void callBack(List<AccountInfo> result) {
				if(result != null) {
					if(result.size() > 0) {
						AccountInfo info = result.get(0);
						if(info != null) {
							String account = info.getAccount();
							accountEdText.setText(account);
							passwordEdText.setText(info.getPassword());
							if(!StringUtils.isEmpty(account)) {
								try {
									// Moves the cursor to the end of the pre-filled account. A
									// failure here is only logged, so pre-filling still completes.
									accountEdText.setSelection(account.length());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						}
						isHasAccountList = true;
						if(downArrow != null) {
							downArrow.setVisibility(View.VISIBLE);
						}
						if(pwdClear != null)
							pwdClear.setVisibility(View.VISIBLE);
					} else {
						isHasAccountList = false;
						if(downArrow != null) {
							downArrow.setVisibility(View.GONE);
						}
						if(pwdClear != null)
							pwdClear.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id; each branch logs a UmsAgent event before acting.
		if(R.id.login_regist_button == v.getId()) {
			UmsAgent.onEvent(mContext, "registBtnClick");
			startRegistLayout();
		} else if(R.id.edittext_down_arrow == v.getId()) {
			UmsAgent.onEvent(mContext, "openOrCloseMoreAccountBtnClick");
			openOrCloseMoreAccount();
		} else if(R.id.btn_login == v.getId()) {
			UmsAgent.onEvent(mContext, "loginBtnClick");
			verifyInfoAndLogin();
		} else if(R.id.edittext_password_delete == v.getId()) {
			UmsAgent.onEvent(mContext, "clearInputPasswordBtnClick");
			clearInputPassword();
		}
	}
	
	private void clearInputPassword() {
		passwordEdText.setText(null);
	}
	
	private void verifyInfoAndLogin() {
		String account = accountEdText.getText().toString();
		String password = passwordEdText.getText().toString();
		
		// Stops with a toast when either field is empty, checking the account first, so no request
		// is sent.
		if(StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
			if(StringUtils.isEmpty(account)) {
				CommonUtils.showToast("");
			} else {
				CommonUtils.showToast("");
			}
			return;
		}
		
		// Overwrites the stored token before the login request is built.
		AppPreferences.getInstance().setToken("");
		// login
		login(account,password);
	}
	
	private void login(String account,String password) {
		Intent intent = getIntent();
		// The "type" extra from the launching intent, 0 when absent, becomes the third
		// LoginRequest argument. Either branch sends the request with this activity as callback,
		// so the reply arrives in onResponeStart, onSuccess or onFailure.
		int regoin = intent.getIntExtra("type", 0);
		
		if (regoin==0) {
			LoginRequest loginRequest=new LoginRequest(account, password,regoin);
			ApiManager.getInstance().login(loginRequest, UserReturnResponse.class, this);
		} else {
			LoginRequest loginRequest1=new LoginRequest(account, password,regoin);
			ApiManager.getInstance().login(loginRequest1, UserReturnResponse.class, this);
		}
	}
	
	private void openOrCloseMoreAccount() {
		// Toggles the drop-down: a closed list is rebuilt from AccountDb and opened, and an open
		// one is animated closed.
		if(!isShowAccountList) {
			// show account list view
			initAccountInfo();
		} else {
			// hidden account list view
			closeAccountList();
		}
	}
	
	private void startRegistLayout() {
		startActivity(new Intent(mContext, RegisterLeadActivity.class));
	}
	
	private void getPassword() {
		ApiManager.getInstance().getPwd(GetPwdResponse.class, this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// A press on the activity's background closes an open account list; the event is still
		// passed on to the super implementation.
		if(event.getAction() == MotionEvent.ACTION_DOWN && isShowAccountList) {
			closeAccountList();
		}
		
		return super.onTouchEvent(event);
	}
	
	@SuppressLint("NewApi")
	private void initAccountInfo() {
		isShowAccountList = true;
		LinearLayout accountListLayout = (LinearLayout) findViewById(R.id.account_list_layout);
		accountListLayout.removeAllViews();
		AccountDb.getInstance(mContext).loadAccounts(new AccountCallback<List<AccountInfo>>() {

			@SuppressLint("NewApi")
			@Override
			public void callBack(final List<AccountInfo> result) {
				
				if(result != null) {
					LayoutInflater inflater = LayoutInflater.from(mContext);
					
					for(AccountInfo info: result) {
						// index is a field that is never reset, so row ids keep growing across
						// openings. With two accounts, the first opening gives ids 20001 and 20002
						// and the next gives 20003 and 20004. The counter also advances for null
						// entries.
						index++;
						if(info != null) {
							RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.account_list_item, null);
							item.setId(defaultItemId + index);
							item.setTag(info);
							item.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Object object = v.getTag();
									if(object != null) {
										if(object instanceof AccountInfo) {
											AccountInfo accountInfo = (AccountInfo) object;
											if(accountEdText != null) {
												accountEdText.setText(accountInfo.getAccount());
											}
											
											if(passwordEdText != null) {
												passwordEdText.setText(accountInfo.getPassword());
											}
											closeAccountList();
										}
									}
								}
							});
							
							String account = info.getAccount();
							
							TextView accountName = (TextView) item.findViewById(R.id.account_name);
							accountName.setText(account);
							
							ImageButton deleteBtn = (ImageButton) item.findViewById(R.id.delete_account);
							deleteBtn.setTag(R.id.item_id, item.getId());
							deleteBtn.setTag(R.id.account_info, info);
							deleteBtn.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The shared result list is passed along, so deleting one
									// account shrinks the list that every row of this opening
									// refers to.
									showDeleteAccountDialog((Integer)v.getTag(R.id.item_id), (AccountInfo)v.getTag(R.id.account_info), result);
								}
							});
							accountListLayout.addView(item);
						}
					}
					openAccountList();
				}
			}
		});
	}
	/**
	 * Base and running counter for the ids given to account rows; the delete dialog finds a row
	 * again through this id with findViewById.
	 */
	private int defaultItemId = 20000;
	private int index = 0;
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Closes the drop-down whenever the screen leaves the foreground, so it is not left open
		// on return.
		if(isShowAccountList) {
			closeAccountList();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first closes an open account list and consumes the key; only when the list is
		// closed does back reach the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(isShowAccountList) {
				closeAccountList();
				result = true;
			}
		}
		if(!result) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Asks for confirmation before deleting a saved account: button index 1 deletes, and any other
	 * index only dismisses. The row view is looked up by its id before the dialog is shown.
	 */
	private void showDeleteAccountDialog(final int itemId,final AccountInfo accountInfo,final List<AccountInfo> result) {
			if(accountInfo != null) {
		        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		        if (prev != null) {
		            ft.remove(prev);
		        }
		        ft.addToBackStack(null);

				NotificationData d = new NotificationData();
		        d.setTitle("");
		        d.setMessage("" + accountInfo.getAccount());
		        final NotificationDialog newFragment  = NotificationDialog.newInstance(d);

				ArrayList<String> buttonList = new ArrayList<String>();
				buttonList.add("");
				buttonList.add("");
				final RelativeLayout deleteItem = (RelativeLayout) findViewById(itemId);
				newFragment.setButtons(buttonList,new NotificationDialogListener() {
					@Override
					public void OnClick(NotificationDialog dialog, NotificationData data,View btnView, int btnIndex) {

						switch (btnIndex) {
							case 1:
								// delete
								newFragment.dismiss();
								final String account = accountInfo.getAccount();
								// Removes the account from the shared in-memory list and from
								// AccountDb by member id before animating the row away.
								result.remove(accountInfo);
								AccountDb.getInstance(mContext).deleteAccount(accountInfo.getMemberId());
								Animation anim_delete = AnimationUtils.loadAnimation(mContext, R.anim.account_delete_anim);
								anim_delete.setAnimationListener(new AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {}
									
									@Override
									public void onAnimationRepeat(Animation animation) {}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										// After the delete animation, the row is hidden and the
										// list is closed. If the deleted account is the one in the
										// field, both fields are cleared. An emptied list hides
										// the arrow and stops touch from reopening the list.
										deleteItem.setVisibility(View.GONE);
										closeAccountList();
										if(accountEdText != null && account.equals(accountEdText.getText().toString())) {
											accountEdText.setText("");
											if(passwordEdText != null) {
												passwordEdText.setText("");
											}
										}
										if(result.size() == 0) {
											isHasAccountList = false;
											downArrow.setVisibility(View.GONE);
										}
									}
								});
								deleteItem.startAnimation(anim_delete);
								break ;
							default:
								newFragment.dismiss();
						}

					}

					@Override
					public void onCancel(NotificationDialog dialog) {

					}
				});
		        newFragment.show(getSupportFragmentManager(), "dialog");
			}
	}
	
	private void openAccountList() {
		if(accountListScrollview != null) {
			// Starts the open animation and makes the list visible at once.
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.open_account_list);
			accountListScrollview.setAnimation(anim);
			accountListScrollview.startAnimation(anim);
			accountListScrollview.setVisibility(View.VISIBLE);
		}
	}
	
	private void closeAccountList() {
		if(accountListScrollview != null) {
			// The flag is cleared immediately while the close animation runs. The view becomes
			// GONE only when the animation ends, so it stays on screen until then.
			isShowAccountList = false;
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.close_account_list);
			anim.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					accountListScrollview.setVisibility(View.GONE);
				}
			});
			accountListScrollview.setAnimation(anim);
			accountListScrollview.startAnimation(anim);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeActivityReceiver);
		// Releases the arrow's drawables and the reference; initAccountData checks downArrow for
		// null before using it.
		if(downArrow != null) {
			downArrow.setImageDrawable(null);
			downArrow.setBackgroundDrawable(null);
			downArrow = null;
		}
	}
	
	private void initYuanFenData(){
        // Fetches popular users for the area that YuanFenGridThreeFragment reports. The
        // /search/getCityPopularUser branches of onSuccess and onFailure move on to HomeActivity
        // on either outcome.
        GetYuanfenRequest request = new GetYuanfenRequest(YuanFenGridThreeFragment.getYFArea(),1,210);
        ApiManager.getInstance().getCityPopularUsers(request,GetYuanfenResponse.class,true,this);
       
	}
	 /**
	  * Shows the server's description of how to retrieve the password. Button index 1 opens the
	  * SMS composer addressed to the returned number, with the returned content as the body. Any
	  * button dismisses the dialog afterwards.
	  */
	 private void showGetPasswordDescDialog(final GetPwdResponse getPassword) {
	        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
	        if (prev != null) {
	            ft.remove(prev);
	        }
	        ft.addToBackStack(null);

			NotificationData d = new NotificationData();
	        d.setTitle("");
	        d.setMessage(getPassword.getDescription());
	        final NotificationDialog newFragment  = NotificationDialog.newInstance(d);

			ArrayList<String> buttonList = new ArrayList<String>();
			buttonList.add("");
			buttonList.add("");
			newFragment.setButtons(buttonList,new NotificationDialogListener() {
				@Override
				public void OnClick(NotificationDialog dialog, NotificationData data,View btnView, int btnIndex) {

					switch (btnIndex) {
						case 1:
							// send message to get password
							try {
								Intent intent = new Intent();
								intent.setAction(android.content.Intent.ACTION_SENDTO);
								intent.setData(Uri.parse("smsto:" + getPassword.getNumber()));

								intent.putExtra("sms_body", getPassword.getContent());
								startActivity(intent);
							}catch (Exception e){
								e.printStackTrace();
								sendMsgFailureDialog(getPassword);
							}

							break;
						case 0:

							break ;
						default:

					}

					newFragment.dismiss();
				}

				@Override
				public void onCancel(NotificationDialog dialog) {

				}
			});
	        newFragment.show(getSupportFragmentManager(), "dialog");

	    }

	/**
	 * Single-button dialog showing the returned content and number; both the button and cancel
	 * dismiss it.
	 */
	private void sendMsgFailureDialog(final GetPwdResponse getPassword) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		NotificationData d = new NotificationData();
		d.setTitle("");
		d.setMessage("" +getPassword.getContent() + ""+getPassword.getNumber() +"");
		final NotificationDialog newFragment  = NotificationDialog.newInstance(d);

		ArrayList<String> buttonList = new ArrayList<String>();
		buttonList.add("");
		newFragment.setButtons(buttonList,new NotificationDialogListener() {
			@Override
			public void OnClick(NotificationDialog dialog, NotificationData data,View btnView, int btnIndex) {
				newFragment.dismiss();
			}

			@Override
			public void onCancel(NotificationDialog dialog) {
				newFragment.dismiss();
			}
		});
		newFragment.show(getSupportFragmentManager(), "dialog");

	}
	@Override
	public void onResponeStart(final String apiName) {
		// Shows the loading dialog only for login and password retrieval. onSuccess leaves login's
		// dialog open, so it stays up through the popular-user fetch that follows.
		if("/user/login".equals(apiName)) {
			showLoadingDialog("");
		} else if("/user/getPwd".equals(apiName)) {
			showLoadingDialog("");
		}
		LoadingDialog loadingDialog = getLoadingDialog();
		if(loadingDialog != null) {
			// Pressing back on the loading dialog cancels the in-flight task, but only for login
			// and password retrieval.
			loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
				
				@Override
				public void onBackCancel(DialogInterface dialog) {
					if("/user/login".equals(apiName) || "/user/getPwd".equals(apiName)) {
						ApiManager.getInstance().cancelTask(LoginActivity.this,apiName);
					}
				}
			});
		}
	}

	@Override
	public void onLoading(String apiName, long count, long current) {
		
	}

	@Override
	public void onSuccess(final String apiName, Object result) {
		if("/user/login".equals(apiName)) {
			if(result instanceof UserReturnResponse){
				UserReturnResponse responselUser = (UserReturnResponse)result;
				// Login success with a user starts the popular-user fetch. A reply without a user
				// shows a toast, closes the loading dialog and returns before cancelTask.
				if (responselUser.getUser()!=null) {
					initYuanFenData();
				}else {
					CommonUtils.showToast("没有获取到用户信息");
					dismissLoadingDialog();
					return;
				}
			}
		}  else if("/user/getPwd".equals(apiName)) {
			if(result instanceof GetPwdResponse) {
				GetPwdResponse response = (GetPwdResponse) result;
				showGetPasswordDescDialog(response);
			}
		} else if("/search/getCityPopularUser".equals(apiName)) {
			// The popular-user result is stored on the application when it has the expected type.
			// HomeActivity opens regardless and carries this activity's intent extras, such as
			// "type".
			if(result instanceof GetYuanfenResponse){
				GetYuanfenResponse yuanfenResponse = (GetYuanfenResponse) result;
				BCApplication.getApplication().setYuanfenResponse(yuanfenResponse);
			}
			Intent intent = new Intent(mContext, HomeActivity.class);
			intent.putExtras(getIntent());
			startActivity(intent);
			// The close broadcast is also caught by this activity's own receiver.
			sendBroadcast(new Intent("com.alw.CLOSE_ACTIVITY"));
			finish();
		}
		// cancelTask runs for every reply that reaches this point. The loading dialog is closed
		// for every reply except login, whose dialog stays up until the follow-up fetch replies.
		ApiManager.getInstance().cancelTask(this,apiName);
		if(!"/user/login".equals(apiName)){
		dismissLoadingDialog();}
	}

	@Override
	public void onFailure(String apiName, Throwable t, int errorNo,
			String strMsg) {
		// Any failure closes the loading dialog first.
		dismissLoadingDialog();
		LogUtil.debug("Test","errorNo:"+errorNo);
		// For error numbers 1001 and -101, the method rewrites the btn_protocal text view and
		// returns, skipping the toast, the HomeActivity launch and cancelTask.
		if(errorNo==1001||errorNo==-101){
			TextView protocal=(TextView) findViewById(R.id.btn_protocal);
			protocal.setText("test");
				return;
		}
		// The server's message takes priority; only when it is empty do login and password
		// retrieval fall back to a fixed toast.
		if(!StringUtils.isEmpty(strMsg)) {
			CommonUtils.showToast(strMsg);
		} else {
			if("/user/login".equals(apiName)) {
				CommonUtils.showToast("");
			}else if("/user/getPwd".equals(apiName)) {
				CommonUtils.showToast("");
			}

		}
		// A failed popular-user fetch still leads to HomeActivity, because this request is only
		// sent after a login that returned a user.
		if("/search/getCityPopularUser".equals(apiName)){
			Intent intent = new Intent(mContext, HomeActivity.class);
			intent.putExtras(getIntent());
			startActivity(intent);
			sendBroadcast(new Intent("com.alw.CLOSE_ACTIVITY"));
			finish();
		}
		ApiManager.getInstance().cancelTask(this,apiName);
	}

	/**
	 * 获得权限后执行
	 */
	@Override
	@NeedsPermission({  Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE})
	public void needs() {

		// Runs only once all five permissions are granted. It sets up platform info and analytics,
		// then sends the initApp request. Its reply matches no named branch, so it only passes
		// through the cancelTask and dialog handling at the end of onSuccess or onFailure.
		BCApplication.getApplication().initPlatformInfo();
		UmsAgent.init(mContext,"");
		ApiManager.getInstance().initApp(InitAppResponse.class,this);
	}

	/**
	 * 权限说明
	 * @param request
	 */
	@Override
	@OnShowRationale({  Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE})
	public void showRationale(PermissionRequest request) {
		// Proceeds straight to the system prompt without showing any explanation to the user.
		request.proceed();
	}

	/**
	 * 拒绝权限
	 */
	@Override
	@OnPermissionDenied({  Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE})
	public void denied() {

		// A denial only shows a toast; needs() does not run, so initApp is never requested. The
		// never-ask-again handler below does nothing at all.
		CommonUtils.showToast("您已经禁止了相关权限");
	}

	/**
	 * 禁止询问
	 */
	@Override
	@OnNeverAskAgain({ Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE})
	public void neverAskAgain() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forwards the result to the generated dispatcher, which calls needs(), denied() or
		// neverAskAgain() for the permissions requested in onCreate.
		LoginActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}



}
