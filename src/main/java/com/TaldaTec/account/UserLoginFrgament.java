/*
 * Shows a login form, prefilled from the current user in AppEnvironment or from the last stored
 * user, and routes clicks on its tagged views to account history, password recovery, registration,
 * login and close. Login checks its input on the UI thread, then runs the request on
 * ThreadPoolManager.EXECUTOR. doLogin parses the JSON reply and stores session data on success,
 * and userLogin reports the outcome to the owning activity's handler. The history popup lives in
 * the popupWindow field, and its own dismiss paths set it back to null so the next arrow click
 * rebuilds it from fresh database rows. Password recovery first asks the server whether the
 * account has a bound phone, and opens FindPWDFragment only for that answer.
 */
package com.taldatec.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.taldatec.account.db.DBManager;
import com.taldatec.account.db.UserInfo;
import com.taldatec.account.utils.AccountAdapter;
import com.taldatec.account.utils.LKAccountManager;
import com.taldatec.account.utils.LocalUserInfoUtil;
import com.taldatec.account.utils.RTools;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.HintHelper;
import com.taldatec.common.Logger;
import com.taldatec.common.PreferenceHelper;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.common.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginFrgament extends BaseFragment implements
		View.OnClickListener {

	private EditText accountEdt, passwordEdt;
	private ImageButton deleteImgBtn;
	private ViewGroup accountLayout;
	/**
	 * Built lazily by handleHistoryAccount and cleared by its own dismiss paths. A popup closed by
	 * an outside touch is not cleared, so the next arrow click shows that same popup again.
	 */
	private PopupWindow popupWindow;
	private int[] locations;
	private LinearLayout root;

	private static final class UserLoginFrgamentHolder {
		// 静态内部类，不会自动初始化
		private static UserLoginFrgament INSTANCE = new UserLoginFrgament();
	}

	/**
	 * Always returns the same fragment, so every onCreateView overwrites the view fields with the
	 * newly inflated views.
	 */
	public static UserLoginFrgament getInstance() {
		return UserLoginFrgamentHolder.INSTANCE;
	}

	public UserLoginFrgament() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is found by name through RTools and inflated with no parent, which is why the
		// panel's layout params are set by hand below.
		View view = inflater.inflate(RTools.getLayout(ownerActivity, "lksdk_account_login_fragment"), null);

		root = (LinearLayout) view.findViewWithTag("layout_login_panel");
		root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				if (popupWindow != null) {
					popupWindow.isShowing();
				}
			}
		});

		// The panel takes its width from AppEnvironment.mUIWidth and wraps its content in height.
		int width = AppEnvironment.mUIWidth;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(lp);

		// Views are found by tag rather than id, and onClick dispatches on these same tag strings,
		// so the tags in the layout must match both places.
		accountLayout=(ViewGroup)view.findViewWithTag("layout_login_uid");
		accountEdt = (EditText) view.findViewWithTag("edt_login_uid");
		passwordEdt = (EditText) view.findViewWithTag("edt_login_pwd");
		deleteImgBtn = (ImageButton) view.findViewWithTag("imgbtn_login_arrow");
		deleteImgBtn.setOnClickListener(this);
		view.findViewWithTag("tv_find_pwd").setOnClickListener(this);
		view.findViewWithTag("btn_register").setOnClickListener(this);
		view.findViewWithTag("btn_login").setOnClickListener(this);
		view.findViewWithTag("btn_close").setOnClickListener(this);

		// 可能跳转注册界面后再次返回，此处注意去数据库拿取最新用户名和密码进行显示
		if("".equals(AppEnvironment.getInstance().getUserInfo().getUserName())|| AppEnvironment.getInstance().getUserInfo().getUserName() == null
				|| "".equals(AppEnvironment.getInstance().getUserInfo().getPassword()) || AppEnvironment.getInstance().getUserInfo().getPassword() == null) {
			// Reached when the current user's name or password is null or empty; the fields then
			// fall back to the most recently used stored account, if there is one.
			DBManager dbManager = new DBManager(getActivity());
			UserInfo lastUser=dbManager.queryLastTimeLKUser();
			if(lastUser != null){
				accountEdt.setText(lastUser.getUserName());
				// The stored password is Base64 text; it is decoded and turned into a String with
				// the platform default charset before it is shown.
				String plainPassword=new String(Base64.decode(lastUser.getPassword(), Base64.DEFAULT));
				passwordEdt.setText(plainPassword);
			}
		} else {
			// Here the password is shown exactly as held by the current user, with no decoding.
			accountEdt.setText(AppEnvironment.getInstance().getUserInfo().getUserName());
			passwordEdt.setText(AppEnvironment.getInstance().getUserInfo().getPassword());
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Every view wired to this listener was found by a String tag, so the cast holds for them.
		String tag = (String)v.getTag();
		if ("imgbtn_login_arrow".equals(tag)) {
			handleHistoryAccount();
		} else if ("tv_find_pwd".equals(tag)) {
			doFindPwd();
		} else if ("btn_register".equals(tag)) {
			mBackHandledInterface.replaceFragment(UserLoginFrgament.this, RegisterFragment.getInstance());
		}  else if ("btn_login".equals(tag)) {
			startLogin();
		} else if ("btn_close".equals(tag)) {
			// Close depends on the "autoLogin" preference, which doLogin sets to "true" after a
			// successful login.
			String isAutoLogin = PreferenceHelper.getPreference(getActivity(),"autoLogin");
			if (TextUtils.equals("true", isAutoLogin)) {
				LeaveDialog leaveDialog = new LeaveDialog(ownerActivity,new LeaveDialog.onLeaveListener() {
					@Override
					public void onConfirm() {
						// Confirming ends the session: auto-login is turned off, the login flag is
						// cleared, token and passport id are emptied, user info is set to null,
						// and message 3 goes to the activity's handler.
						PreferenceHelper.setPreference(getActivity(),"autoLogin","false");
						AppEnvironment.getInstance().setLogin(false);
						AppEnvironment.getInstance().setToken("");
						AppEnvironment.getInstance().setPassportId("");
						AppEnvironment.getInstance().setUserInfo(null);
						ownerActivity.handler.sendEmptyMessage(3);
					}
					@Override
					public void onCancel() {
					}
				});
				leaveDialog.setTips(ownerActivity.getResources().getString(
						RTools.getString(ownerActivity, "lksdk_sure_exit")));
				leaveDialog.show();
			} else {
				// Without auto-login, only a cancel-login notice is shown, and the clicked tag is
				// passed along.
				HintHelper.showDialogNotifyLoginCancel(
						ownerActivity,
						tag,
						ownerActivity.getResources().getString(
								RTools.getString(ownerActivity, "lksdk_sure_cancel_login")));
			}
		}
	}

	private void handleHistoryAccount() {
		// History is queried on every arrow click, but the adapter is used only when a new popup
		// is built.
		DBManager dbManager = new DBManager(getActivity());
		final List<UserInfo> queryUserBean = dbManager.queryAllLKUserHistory();

		final AccountAdapter adapter = new AccountAdapter(getActivity(),
				queryUserBean, accountEdt);

		if (popupWindow == null) {
			int width = accountLayout.getWidth();
			int height = accountLayout.getHeight();
			View view = getActivity().getLayoutInflater().inflate(
					RTools.getLayout(getActivity(),
							"lksdk_account_login_accounts_list"), null);

			ListView listView = (ListView) view.findViewWithTag("lv_accounts_list");
			listView.setAdapter(adapter);

			// Popup height follows the row count and stops at three rows. With an account row 48px
			// tall, 1 account gives 48px, 2 give 96px, and 5 give 144px. Zero rows returns before
			// any popup exists, so popupWindow stays null and only a toast appears.
			switch (queryUserBean.size()) {
			case 0:
				Logger.d("Not find history account !");
				HintHelper.showToast(getActivity(),"lksdk_device_without_history_account");
				return;
			case 1:
				popupWindow = new PopupWindow(view, width, height);
				break;
			case 2:
				popupWindow = new PopupWindow(view, width, height * 2);
				break;
			default:
				popupWindow = new PopupWindow(view, width, height * 3);
				break;
			}
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// Any touch on the popup content dismisses the popup and clears the field, and
			// returning true consumes the touch.
			popupWindow.getContentView().setOnTouchListener(
					new View.OnTouchListener() {
						@SuppressLint("ClickableViewAccessibility")
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							popupWindow.setFocusable(false);
							popupWindow.dismiss();
							popupWindow = null;
							return true;
						}

					});

			// Any key event that reaches the list closes the popup in the same way.
			listView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View view, int keycode, KeyEvent event) {
					popupWindow.dismiss();
					popupWindow = null;
					return true;
				}
			});

			// A chosen row fills both fields from the same list that backs the adapter, and
			// decodes the stored Base64 password as onCreateView does.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					accountEdt.setText(queryUserBean.get(position)
							.getUserName());
					passwordEdt.setText(new String(Base64.decode(queryUserBean
							.get(position).getPassword(), Base64.DEFAULT)));
					adapter.notifyDataSetChanged();
					popupWindow.dismiss();
					popupWindow = null;
				}
			});

			// The y offset divides before it multiplies: a height of 100 gives 33 * 4 = 132, and a
			// height of 101 also gives 132.
			popupWindow.showAtLocation(accountLayout, Gravity.CENTER, 0,
					accountLayout.getHeight() / 3 * 4);
		} else {
			// When a popup already exists, the arrow toggles it: a hidden popup is shown again,
			// and a showing one is dismissed and cleared.
			if (!popupWindow.isShowing()) {
				popupWindow.showAtLocation(accountLayout, Gravity.CENTER, 0,
						accountLayout.getHeight() / 3 * 4);
			} else if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (locations == null) {
			locations = new int[2];
			accountLayout.getLocationOnScreen(locations);
		}
	}

	private void startLogin() {
		// This local shadows the ownerActivity field for the rest of the method.
		LKAccountActivity ownerActivity=(LKAccountActivity)getActivity();
		String passportName = accountEdt.getText().toString();
		String password = passwordEdt.getText().toString();

		// Each validator returns an error message, and an empty or null result means the input is
		// valid. The first failure is toasted and the login stops there.
		String error = Utils.isPassportName(getActivity(), passportName);
		if (!TextUtils.isEmpty(error)) {
			Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			return;
		}
		error = Utils.isPwd(getActivity(), password);
		if (!TextUtils.isEmpty(error)) {
			Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Utils.isNetworkAvailable(ownerActivity)) {
			HintHelper.showToast(ownerActivity, "lksdk_please_keep_network_invisible");
			return;
		}
		// Bind state 1 is kept only when the database already holds this account with state 1.
		// Every other case, new accounts included, sends 2.
		UserInfo userBean = new UserInfo(passportName, password, 1);

		DBManager dbManager = new DBManager(getActivity());
		if(dbManager.isExist(passportName)){
			int bindState=dbManager.queryBindStateByUserName(passportName);
			if(bindState==1){
				userBean.setBindState(bindState);
			} else {
				userBean.setBindState(2);
			}
		} else {
			userBean.setBindState(2);
		}
		// The name is stored on the current user before the request runs, so it stays there even
		// if the login fails.
		AppEnvironment.getInstance().getUserInfo().setUserName(passportName);
		
		userLogin(passportName, password, userBean.getBindState(), 1);
	}

	public void userLogin(final String userName, final String userPwd, final int bindState,
			final int userType) {
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// doLogin runs on the worker thread. Code 1 sends message 1; any other code is
				// first turned into a toast by parseCode and then sends message 2.
				int resultCode = doLogin(ownerActivity, userName, userPwd, bindState,userType);
				if (resultCode != 1) {
					parseCode(resultCode);
					ownerActivity.handler.obtainMessage(2).sendToTarget();
				} else {
					ownerActivity.handler.obtainMessage(1).sendToTarget();
				}
			}
		});
	}

	private int doLogin(Context context, final String account, final String password, final int bindState,
			final int userType) {
		// If the request throws, response stays "". The JSONObject parse below then throws
		// JSONException, which is caught, so 0 is returned and parseCode reports a failed login.
		String response = "";
		int resultCode = 0;
		try {
			response = LKAccountManager.getInstance().userLogin(context, account,password, String.valueOf(userType));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject result = new JSONObject(response);
			resultCode = Integer.parseInt(result.getString("resultCode"));
			if (1 == resultCode) {
				Logger.i("0表示未成年，登录后该账号是："+ result.getString("adult"));
				Logger.i("0表示非禁用时段，登录后当前时间是："+ result.getString("forbiddenTime"));
				PreferenceHelper.setPreference(ownerActivity.getApplicationContext(), "adult",result.getString("adult"));
				PreferenceHelper.setPreference(ownerActivity.getApplicationContext(), "forbiddentime",result.getString("forbiddenTime"));
				// The saved record holds the password as typed, not Base64, along with the bind
				// state and the current time. The server's token and passportId are handed over
				// with it.
				UserInfo userBean = new UserInfo(account, password, userType,
						bindState, Utils.getNowTime());
				LocalUserInfoUtil.getInstance().saveUserToLocalAndDB(ownerActivity, userBean, true,
						result.getString("token"),
						result.getString("passportId"));
				// 标志已自动登陆
				PreferenceHelper.setPreference(ownerActivity, "autoLogin","true");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}


	/**
	 * Recovery needs a non-empty account and a network connection. The progress shown here is
	 * dismissed in isBindPhone's finally block, whatever the server answers.
	 */
	private void doFindPwd() {
		String passportName = accountEdt.getText().toString();
		if (TextUtils.isEmpty(passportName)) {
			HintHelper.showToast(getActivity(),"lksdk_input_account_of_findpwd");
			return;
		} else if (!Utils.isNetworkAvailable(getActivity())) {
			HintHelper.showToast(getActivity(),"lksdk_please_keep_network_invisible");
			return;
		}
		AppEnvironment.getInstance().getUserInfo().setUserName(passportName);
		HintHelper.showProgress(getActivity());
		// The callback runs on the worker thread, so the fragment switch is posted to the UI
		// thread.
		isBindPhone(passportName, new BindPhoneListener() {
			@Override
			public void binded() {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mBackHandledInterface.replaceFragment(UserLoginFrgament.this, new FindPWDFragment());
					}
				});
			}
		});
	}

	private interface BindPhoneListener {
		void binded();
	}

	private void isBindPhone(final String account,final BindPhoneListener listener) {
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String response = LKAccountManager.getInstance().isBindPhoneNum(account);
					JSONObject result = new JSONObject(response);
					int resultCode = result.getInt("resultCode");
					// Only -1304 goes on to password reset. The other listed codes show their own
					// toast and return, and any unlisted code falls through to the unbound-phone
					// toast below.
					switch (resultCode) {
					case -200:
						HintHelper.showToast(getActivity(),"lksdk_system_error");
						return;
					case -1304:
						Logger.d("This account binded phone number !");
						// 跳转到重置密码的短信验证界面
						listener.binded();
						return;
					case -1307:
						HintHelper.showToast(getActivity(),"lksdk_account_unbind_phone");
						return;
					case -1406:
						HintHelper.showToast(getActivity(),"lksdk_account_not_exist");
						Logger.e("Account is invalid !");
						return;
					}
					HintHelper.showToast(ownerActivity,"lksdk_account_unbind_phone");
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					HintHelper.dismissProgress();
				}
			}
		});
	}

	/**
	 * -1202, -1308 and -1010 have no break, so they fall through. -1202 logs all three errors,
	 * -1308 logs the last two, and -1010 logs one, and each then shows the failed-login toast.
	 * Code 1 only logs; userLogin never passes it here.
	 */
	private void parseCode(final int result) {
		switch (result) {
		case -11000:
			HintHelper.showToast(getActivity(),"lksdk_login_iplimit");
			break;
		case -2006:
			HintHelper.showToast(getActivity(),"lksdk_login_cer_limit");
			break;
		case -2005:
			HintHelper.showToast(getActivity(),"lksdk_login_idinvalid");
			break;
		case -1402:
			HintHelper.showToast(getActivity(),"lksdk_password_error_please_input_again");
			break;
		case -1406:
			HintHelper.showToast(getActivity(),"lksdk_account_not_exist");
			break;
		case -1202:
			Logger.e("Account is invalid !");
		case -1308:
			Logger.e("Password base64 error !");
		case -1010:
			Logger.e("Server decrypt failed !");
		case -1433:
		case -1407:
		case -201:
		case -200:
		case -100:
		case -1:
		case 0:
			HintHelper.showToast(getActivity(),"lksdk_login_failed");
			break;
		case 1:
			Logger.i("Login success !");
			break;
		default:
			HintHelper.showToast(getActivity(),"lksdk_login_failed");
			break;
		}
	}

	@Override
	protected boolean onBackPressed() {
		return true;
	}

}
