/*
 * Hosts all SDK account screens in one fragment container and, on launch, decides which flow to
 * run. With an action extra it shows the named screen and stops. Otherwise it tries these in
 * order: credentials left by the previous SDK's quick login, then auto-login of the last stored
 * user, then the login page when history exists or guests are unsupported, and finally a
 * server-made guest account. Network calls run on ThreadPoolManager.EXECUTOR and report back
 * through the main-looper handler, whose message codes become activity results. Successful logins
 * fill the shared AppEnvironment session and preferences before the handler moves on to binding,
 * real-name and notice screens.
 */
package com.taldatec.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taldatec.account.db.DBManager;
import com.taldatec.account.db.UserInfo;
import com.taldatec.account.usercenter.AntiFragment;
import com.taldatec.account.usercenter.BindAccountFragment;
import com.taldatec.account.usercenter.BindPhoneFragment;
import com.taldatec.account.usercenter.ForumFragment;
import com.taldatec.account.usercenter.ModifyPwdFragment;
import com.taldatec.account.usercenter.NewAntiFragment;
import com.taldatec.account.usercenter.UCenterFragment;
import com.taldatec.account.utils.FragmentHelper;
import com.taldatec.account.utils.LKAccountManager;
import com.taldatec.account.utils.RSAUtils;
import com.taldatec.account.utils.RTools;
import com.taldatec.account.widget.BindAccountDialog;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.HintHelper;
import com.taldatec.common.Logger;
import com.taldatec.common.MD5;
import com.taldatec.common.PreferenceHelper;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.common.Utils;
import com.taldatec.platform.LKPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk主界面, fragment容器
 */
@SuppressLint("HandlerLeak")
public class LKAccountActivity extends FragmentActivity implements BaseInterface{

	/**
	 * Handler code that shows the user login page; also the fallback after a failed or unavailable
	 * guest login.
	 */
	private static final int toUserLoginPager = 10;
	
	/**
	 * One tag for every fragment placed in the container, so onBackPressed can look up whichever
	 * screen is shown.
	 */
	private String TAG_FRAGMENT="TAG_FRAGMENT";
	
	private View view;
	
	public FragmentManager manager;
	
	/**
	 * Screen that receives configuration changes; set by replaceFragment, setSelectedFragment,
	 * openNoticeFragment and the launch branches.
	 */
	private BaseFragment currentFragment;
	
	/**
	 * Screen name passed by the caller; when non-empty, onCreate skips the login flow and every
	 * back press goes through the confirmation branch of onBackPressed.
	 */
	private String action;
	
	boolean isShowAnitDialog = false;
	//上一版本快速登录SDK帐号、密码
	private static final String QUICK_LOGIN_USERNAME  = "lk_quick_login_username";
	private static final String QUICK_LOGIN_PASSWORD  = "lk_quick_login_password";
	//是否存在上一版本快速登录的帐号、密码
	private boolean isHaveLastVersionAccount = false;

	
	
	public interface BackKeyListener{
		boolean onBackKey();
	}

		/**
		 * Bound to the main looper so worker threads can post login results here: 1 success, 2
		 * failure, 3 close, plus the login-page and real-name codes.
		 */
		public Handler handler  = new  Handler(Looper.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					LKPlatform.showFloat();
					HintHelper.showToast(getApplicationContext(), "lksdk_login_successed");
					
					Bundle bundle = msg.getData();
					// Messages sent by sendEmptyMessage or obtainMessage carry no data, so getData
					// gives an empty bundle and this stays false; only a sender that puts the flag
					// gets result 13.
					boolean isSwitchAccount = bundle.getBoolean("isSwitchAccount", false);
					Logger.d("isSwitchAccount=" + isSwitchAccount);
					if(isSwitchAccount){
						setResult(13);
					}else{
						// A first login may show the bind dialog, and the real-name check below
						// starts either way on a worker thread.
						setResult(1);

						if(checkIsShowBindAccountDialog()){//临时游客显示“绑定账号”提示框
							showBindAccountDialog();
						}

						checkIsShowAnitDialog();						

					}
						
					break;
					
				case 2:
					setResult(2);
					break;
					
				case 3:
					// Close request: hide the floating entry, report result 3 and end the
					// activity.
					LKPlatform.hideFloat();
					setResult(3);
					finish();
					break;
					
				case toUserLoginPager:

					replaceFragment(null, UserLoginFrgament.getInstance());
					break;
					
				case OPEN_ANTI_DIALOG:
					currentFragment = NewAntiFragment.getInstance();
					replaceFragment(null, currentFragment);
					break;
					
				default:
					break;
				}
			}
			
		};
		
		/**
		 * Message code for the new real-name screen; a final field with a constant value, so it
		 * can serve as a case label in the handler.
		 */
		private final int OPEN_ANTI_DIALOG = 0x110;

		
		/**
		 * 判断是否需要显示“绑定账号”提示框（只有临时游客显示，
		 * 且用户未选择不再显示）
		 */
		private boolean checkIsShowBindAccountDialog() {
			//是否显示临时游客账户
			boolean isShow = false;
			//这里只读不改
			if(AppEnvironment.getInstance().getUserInfo().getUserType() == 0){
				// User type 0 is the guest type set by getGuestAccount. A missing preference
				// counts as show; only the exact string "false", written by the dialog's
				// onDisplayType, hides the dialog.
				String isDisplay = PreferenceHelper.getPreference(this, "com.taldatec.guest.show_dialog");
				if(isDisplay == null || (!isDisplay.equals("false"))){
					isShow = true;
				}
			}
			
			return isShow;
		}

		/**
		 * 判定是否显示实名认证
		 */
		private void checkIsShowAnitDialog() {

			
			// The server query blocks, so it runs off the main thread and sends the screen change
			// through the handler.
			ThreadPoolManager.EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {

					try {
						// A missing or non-numeric resultCode in the reply throws and ends in
						// parseCode(0).
						String data = LKAccountManager.getInstance().isModifyIDInfos(AppEnvironment.getInstance().getUserInfo().getUserName());
						JSONObject jsObj = new JSONObject(data);
						String resultCode = jsObj.getString("resultCode");



						int code =  Integer.parseInt(resultCode);
						//code值 1 弹框，-1417 已完成实名认证，其他为失败
						if (code != -1417) {
							Logger.d("code != -1417code != -1417");
							// Code 1 means verification is needed, so the real-name screen is
							// opened on the main thread.
							if (code == 1) {
								Logger.d("open NewAnit");
								handler.sendEmptyMessage(OPEN_ANTI_DIALOG);
							}
							else {
								// Other codes only show a toast, e.g. -1402 the password-error
								// hint, unknown codes the generic failure.
								parseCode(code);
							}
						}
						else {
							//已经完成实名认证 直接跳到公告
							Logger.d("code===========1417 is Anited");
							openNoticeFragment();
						}
					}catch (Exception e){
						e.printStackTrace();
						// Network or JSON errors count as code 0, which parseCode turns into the
						// generic login-failed toast.
						parseCode(0);
					}
				}
			});

		}
		
		private void showBindAccountDialog() {
			// The callbacks pick the next screen: confirm opens binding marked as coming from this
			// dialog, cancel opens notices, and the display choice is stored for
			// checkIsShowBindAccountDialog.
			BindAccountDialog dialog = new BindAccountDialog(this, new BindAccountDialog.onLeaveListener() {
				
				@Override
				public void onConfirm() {
					// The BIND_ACCOUNT_DIALOG origin makes onBackPressed go to the notice screen
					// instead of asking for confirmation.
					replaceFragment(null, new BindAccountFragment(BindAccountFragment.FROM_FRAGMENT.BIND_ACCOUNT_DIALOG));
				}
				
				@Override
				public void onCancel() {
					openNoticeFragment();
				}

				@Override
				public void onDisplayType(boolean isDisplay) {
					PreferenceHelper.setPreference(LKAccountActivity.this, "com.taldatec.guest.show_dialog", (isDisplay ? ("true") : ("false")));
				}
			});
			// Not cancelable, so the user must press a button and one of the callbacks always
			// picks the next screen.
			dialog.setCancelable(false);
			dialog.show();
			
		}
		
		
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        //去除标题栏，必须在setContentView之前设置
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        //禁止截屏
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	        //全屏（隐藏状态栏）
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
	        // Layout id is looked up by name through RTools; replaceFragment later finds the
	        // container inside it by tag.
	        view = View.inflate(this, RTools.getLayout(this, "lksdk_account_activity"), null);

	        setContentView(view);
	        
	        // Shared UI width: 343 dp passed through Utils.dip2px and stored in
	        // AppEnvironment.mUIWidth for other screens.
	        AppEnvironment.mUIWidth = Utils.dip2px(this, 343); 
	      
	        manager =  getSupportFragmentManager();

	        Intent intent = getIntent();
	        
	        if(intent!=null){
	    		//没有传action时走登录流程
	        	action = intent.getStringExtra("action");
	        	if(!TextUtils.isEmpty(action)){
		        	// Actions are matched case-insensitively against each screen's simple class
		        	// name; an unmatched action still returns below without placing a screen.
		        	if(action.equalsIgnoreCase(UCenterFragment.getInstance().getClass().getSimpleName())){
		        		currentFragment = UCenterFragment.getInstance();
		        		replaceFragment(currentFragment,currentFragment);
		        	}else if(action.equalsIgnoreCase(ForumFragment.class.getSimpleName())){
		        		currentFragment = new ForumFragment();
		        		replaceFragment(currentFragment,currentFragment);
		        	}else if(action.equalsIgnoreCase(PayAntiFragment.getInstance().getClass().getSimpleName())){
		        		currentFragment = PayAntiFragment.getInstance();
		        		replaceFragment(currentFragment,currentFragment);
		        	}else if(action.equalsIgnoreCase(BindAccountFragment.class.getSimpleName())){
			        		// Opened by a caller, binding is marked CALL_BIND_PHONE_INTERFACE, so
			        		// back asks for confirmation.
			        		currentFragment = new BindAccountFragment(BindAccountFragment.FROM_FRAGMENT.CALL_BIND_PHONE_INTERFACE);
			        		replaceFragment(currentFragment,currentFragment);
			        	}else if(action.equalsIgnoreCase(BindPhoneFragment.class.getSimpleName())){
		                 currentFragment = new BindPhoneFragment();
		           		 replaceFragment(currentFragment,currentFragment);
		        	}
		        	// Every non-empty action ends onCreate here, so none of the login logic below
		        	// runs.
		        	return;
	        	}
	        }
	        
	        // Old quick-login credentials take priority over auto-login; both values must be
	        // non-empty to be used.
	        String lastVersionUserId = PreferenceHelper.getPreference(this, QUICK_LOGIN_USERNAME);
	        String lastVersionUserPwd = PreferenceHelper.getPreference(this, QUICK_LOGIN_PASSWORD);
	        if(!TextUtils.isEmpty(lastVersionUserId)&&!TextUtils.isEmpty(lastVersionUserPwd)){//兼容上一版本sdk的快速登录
	        	Logger.i("Detected last version SDK quickLoginAcocount !");
	        	Logger.i("last version SDK quickLoginAcocount："+
	        				" UserName :"+lastVersionUserId);
	        	// Tells doLogin to erase these preference entries once the login succeeds.
	        	isHaveLastVersionAccount = true;
	        		
	        	UserInfo lastVersionUser = new UserInfo(lastVersionUserId, lastVersionUserPwd,1);
	        	//绑定状态
	        	lastVersionUser.setBindState(1);
	        	login(lastVersionUser,1);
	        }else{
	        	Logger.i("Detected last version SDK quickLoginAcocount is null");
	        	// Auto-login runs only when the preference holds text that parses as true; doLogin
	        	// and getGuestAccount write "true" after a success.
	        	String value = PreferenceHelper.getPreference(this, "autoLogin");
				if(value != null && Boolean.parseBoolean(value)){

					DBManager dbManager = new DBManager(getApplicationContext());
					// An empty decoded password skips auto-login and falls through to the history
					// check below.
					UserInfo dbUserInfo = dbManager.queryLastTimeUser();
					if (dbUserInfo != null) {
						//获得的是base64解码的字符描述
						String plainPassword = new String(Base64.decode(dbUserInfo.getPassword(), Base64.DEFAULT));
						//防止因密码丢失而导致自动登录失败
						if (!TextUtils.isEmpty(plainPassword)) {
							//账号类型
							int userType = dbUserInfo.getUserType();
							UserInfo autoLoginInfo = new UserInfo(dbUserInfo.getUserName(), plainPassword, userType);
							// Only for type 1 accounts is the stored bind state copied onto the
							// login request.
							if (userType == 1) {
								//绑定状态
                                autoLoginInfo.setBindState(dbUserInfo.getBindState());
                            }
							HintHelper.showToast(this, "lkskd_auto_logining");
							login(autoLoginInfo, userType);
							// Returns so the login page or guest path below is not started as
							// well.
							return;
                        }
                    }
              }
			// Reached when no old credentials exist and auto-login is off, finds no user, or
			// decodes an empty password.
			DBManager dbManager = new DBManager(this);
			// Any saved account history leads to the login page instead of creating another guest.
			if(dbManager.queryAllLKUserHistory().size()>0){
				 handler.sendEmptyMessage(toUserLoginPager);
				  
			 }else {
				 if (!AppEnvironment.getConfig().isSupportGuest()) {
					 Logger.d("Config is not suppot guest !");
					 handler.sendEmptyMessage(toUserLoginPager);
				 } else {
					 //本机没有历史账号时游客登录, 失败则进入登录页面
					 ThreadPoolManager.EXECUTOR.execute(new Runnable() {
						 @Override
						 public void run() {
							 // getGuestAccount blocks on the network; a result of 1 becomes the
							 // success message, and any other value, including -1 after an error,
							 // opens the login page.
							 handler.sendEmptyMessage(getGuestAccount() == 1 ? 1 : toUserLoginPager);
						 }
					 });
				 }
			 }
	        	
	        }

	    }
	
		    @Override
		    public void onAttachedToWindow() {
		    	super.onAttachedToWindow();
		    }
	
		
	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
			FragmentHelper.getInstance().invokeFragmentManagerNoteStateNotSaved(this);
	    }
	
	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        // Forwards the change only to the screen last recorded as current.
	        if(currentFragment != null)
	        	currentFragment.onConfigurationChanged(newConfig);
	    }

	    @Override
		public void setSelectedFragment(BaseFragment selectedFragment) {
	    	// Lets a fragment register itself as current so configuration changes reach it.
	    	this.currentFragment = selectedFragment;
		}

	    @Override
	    public void onBackPressed() {
    		// Looks up the shown fragment by the shared tag, so after back-stack pops this matches
    		// what is on screen even if the field does not.
    		BaseFragment currentFragment = (BaseFragment) manager.findFragmentByTag(TAG_FRAGMENT);
    		
    		// && binds before ||, so the branch runs when the fragment's onBackPressed returns
    		// true, or whenever an action was passed; with an action and no fragment the name is
    		// empty and the final else finishes.
    		if(currentFragment!=null&&currentFragment.onBackPressed() || !TextUtils.isEmpty(action))
    		{
    			String fragmentName  = currentFragment == null ? "" : currentFragment.getClass().getSimpleName();
    			String tips;
    			if(fragmentName.equals(ModifyPwdFragment.class.getSimpleName())){
    				
		 			 tips = getResources().getString(RTools.getString(LKAccountActivity.this,"lksdk_sure_cancel_modify_pwd"));
		 			 
					 HintHelper.showSureDialog(LKAccountActivity.this, "back_key", tips);
					 
    			}else if(fragmentName.equals(UserLoginFrgament.class.getSimpleName())){
    				
    				tips = getResources().getString(RTools.getString(LKAccountActivity.this,"lksdk_sure_cancel_login"));
    				
    				HintHelper.showDialogInUserLogin(LKAccountActivity.this, "btn_close", tips);
    				
    			}else if(fragmentName.equals(RegisterFragment.class.getSimpleName())){

    				tips = getResources().getString(RTools.getString(LKAccountActivity.this,"lksdk_sure_cancel_regist"));

					HintHelper.showSureDialog(LKAccountActivity.this, "back_key", tips);

    			}else if(fragmentName.equals(FindPWDFragment.class.getSimpleName())){

    				tips = getResources().getString(RTools.getString(LKAccountActivity.this,"lksdk_sure_cancel_find_pwd"));
    				HintHelper.showSureDialog(LKAccountActivity.this, "back_key", tips);

    			}else if(fragmentName.equals(ResetPWDFragment.class.getSimpleName())){
    				tips = getResources().getString(RTools.getString(LKAccountActivity.this,"lksdk_sure_cancel_resetpwd"));
    				HintHelper.showSureDialog(LKAccountActivity.this, "back_key", tips);
    				
    			}else if(fragmentName.equals(BindPhoneFragment.class.getSimpleName())){
    				tips = getResources().getString(RTools.getString(LKAccountActivity.this,"lksdk_sure_cancel_bind_phone"));
    				HintHelper.showSureDialog(LKAccountActivity.this, "back_key", tips);	
    			}else if(fragmentName.equals(BindAccountFragment.class.getSimpleName())){
    				tips = getResources().getString(RTools.getString(LKAccountActivity.this,"lksdk_sure_cancel_bind_account"));
    				// Binding opened from the guest dialog moves on to notices; opened any other
    				// way it asks for confirmation.
    				if(((BindAccountFragment)currentFragment).mFromFragment == BindAccountFragment.FROM_FRAGMENT.BIND_ACCOUNT_DIALOG){
    					openNoticeFragment();
					}else {
						HintHelper.showSureDialog(LKAccountActivity.this, "back_key", tips);
					}

				}else if(fragmentName.equals(AntiFragment.class.getSimpleName())){
					tips = getResources().getString(RTools.getString(LKAccountActivity.this,"lksdk_sure_cancel_anit"));
			        HintHelper.showSureDialog(LKAccountActivity.this, "back_key", tips);
   				}else if(fragmentName.equals(NewAntiFragment.class.getSimpleName())){//新版本实名认证不能取消
					// The new real-name screen ignores back, so the user cannot leave it this way.
					Logger.i("Pressed keyback not handle !");
				}else if(fragmentName.equals(NoticeFragment.class.getSimpleName())){
    				// NoticeFragment.onBackPressed always returns true, so back on the notice
    				// screen reaches here and closes the activity.
    				finish();
				}else if(fragmentName.equals(NewAntiFragment.class.getSimpleName())){
					openNoticeFragment();
				}else if(fragmentName.equals(ForumFragment.class.getSimpleName())){
					Logger.i("Forum handled keyback (web page back, or finish) !");
				}
    			else{
    				Logger.i("Pressed keyback finish LKAccountActivity !");
    				 finish();
    			}
    		}else{
    			
    			// With one entry left, popping would leave an empty container, so the activity
    			// closes instead.
    			if(manager.getBackStackEntryCount() == 1){
    				Logger.i("Pressed KeyBack finish LKAccountActivity !");
    				finish();
    			}else{
    				Logger.i("Pressed KeyBack popBackStack !");
    				manager.popBackStack();
    			}

    		}
	    }
	
	    /**
	     * 替换fragment
	     */
	    @Override
	    public void replaceFragment(BaseFragment oldFragment,BaseFragment newFragment) {
	    	try{
			    // Every replacement goes on the back stack and is committed allowing state loss,
			    // so a switch posted after onSaveInstanceState does not throw.
			    FragmentTransaction beginTransaction = manager.beginTransaction();

			    //通过replace替换容器中的内容实现页面的切换
			    currentFragment = newFragment;
			    // Container id comes from the view tagged fragment_container; the shared tag lets
			    // onBackPressed find the new fragment.
			    beginTransaction.replace(view.findViewWithTag("fragment_container").getId(),newFragment, TAG_FRAGMENT);
			    beginTransaction.addToBackStack(null);             //把当前的状态放入回退栈，实现按回键可回到上一个fragment
			    beginTransaction.commitAllowingStateLoss();               //允许状态丢失的提交
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}

	    /*
	     * 自动登录
	     * */
	    private void login(final UserInfo userInfo,final int userType){
			
	    	// With no network only a toast is shown; no login request is made and no handler
	    	// message is sent.
	    	if (!Utils.isNetworkAvailable(LKAccountActivity.this)) {
				// 网络没有打开 设置
				HintHelper.showToast(LKAccountActivity.this,
						"lksdk_please_keep_network_invisible");
			} else {
				
				ThreadPoolManager.EXECUTOR.execute(new Runnable() {
					
					@Override
					public void run() {
						//userName和password都不为空，才进行自动登录
						if(!TextUtils.isEmpty(userInfo.getUserName())&&!TextUtils.isEmpty(userInfo.getPassword())){
							// doLogin blocks on the network and returns the server code, or 0 when
							// the reply cannot be read.
							int code = doLogin(LKAccountActivity.this,userInfo.getUserName(),
									userInfo.getPassword(),userInfo.getBindState(),userType);

							// Failure: toast for the code, login page, then result 2 through the
							// handler; success sends message 1, which leads on to the bind and
							// real-name checks.
							if (1 != code) {
								parseCode(code);
								replaceFragment(null, UserLoginFrgament.getInstance());
								handler.obtainMessage(2).sendToTarget();
							}else{
								handler.obtainMessage(1).sendToTarget();
							}
						}
					}
				});
			}
		}

	    
	    
	    
	    
	    private int doLogin(Context context, String account, String password,int bindState,int userType) {
			// Stays empty when the request throws, so new JSONObject fails below and resultCode
			// stays 0.
			String response = "";
			try {
				response = LKAccountManager.getInstance().userLogin(context,account, password,String.valueOf(userType));
			} catch (Exception e) {
				e.printStackTrace();
			}

			int resultCode = 0;
			try {
				JSONObject json = new JSONObject(response);
				// resultCode==1表示成功, 否则是错误码
				resultCode = Integer.parseInt(json.getString("resultCode"));
				if (1 == resultCode) {
					// 登录成功，保存登录状态、token、pid和用户信息
					AppEnvironment.getInstance().setLogin(true);
					AppEnvironment.getInstance().setToken(json.getString("token"));
					AppEnvironment.getInstance().setPassportId(json.getString("passportId"));
					// The session user keeps the password as passed in, with the bind state and
					// current time.
					UserInfo userInfo = new UserInfo(account, password,
							userType,bindState, Utils.getNowTime());
					AppEnvironment.getInstance().setUserInfo(userInfo);
					// 将自动登录保存到本地
					PreferenceHelper.setPreference(this,"autoLogin","true");
					Logger.i("\u81ea\u52a8\u767b\u5f55");
					Logger.i("\u0030\u8868\u793a\u672a\u6210\u5e74\u4eba\uff0c\u8be5\u8d26\u53f7\u662f\uff1a"+json.getString("adult"));
					Logger.i("\u0030\u8868\u793a\u975e\u7981\u7528\u65f6\u6bb5\uff0c\u767b\u5f55\u540e\u5f53\u524d\u65f6\u95f4\u662f\uff1a"+json.getString("forbiddenTime"));
					// The adult and forbiddenTime values are kept as strings under the keys adult
					// and forbiddentime.
					PreferenceHelper.setPreference(getApplicationContext(),"adult",json.getString("adult"));
					PreferenceHelper.setPreference(getApplicationContext(),"forbiddentime",json.getString("forbiddenTime"));
					Utils.saveAccount(LKAccountActivity.this);
					//如果是之前从SP里面登录则清空SP
					if(isHaveLastVersionAccount){
						PreferenceHelper.setPreference(this, QUICK_LOGIN_USERNAME, "");
						PreferenceHelper.setPreference(this, QUICK_LOGIN_PASSWORD, "");
						isHaveLastVersionAccount = false;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;

		}
	
		
		private void parseCode(int code) {
			// Codes -1202, -1308 and -1010 fall through: -1308 logs its own and the -1010 message,
			// then shows lksdk_login_failed. Code 1 shows nothing; -1402 and -1406 get specific
			// hints; any other code gets the generic failure toast.
			switch (code) {
			case 1:
				break;
			case -1202: // resultcode = -1202 account is error
				Logger.e("Account is invalid !");
			case -1308:
				Logger.e("Password base64 error !");
			case -1010:
				Logger.e("Server decrypt failed !");
			default:
				HintHelper.showToast(this, "lksdk_login_failed");
				break;
			case -1402:
				HintHelper.showToast(this, "lksdk_password_error_please_input_again");
				break;
			case -1406:
				HintHelper.showToast(this, "lksdk_account_not_exist");
				break;
			}
		}

	
	
	private int getGuestAccount(){
		// Stays -1 when the reply lacks resultCode or anything throws, so the caller opens the
		// login page.
		int resultCode = -1;
		try {
			String deviceId = Utils.id(this);
			String deviceIP = Utils.getPhoneIp(getApplicationContext());
			// Request signature: MD5 of the device IP followed by a fixed key string.
			String sign = MD5.getMD5(deviceIP + "GUEST_SIGN_KEY_PLACEHOLDER" );
			
			String guestAccount = LKAccountManager.getInstance().getGuestAccount(deviceId, deviceIP, sign);
			JSONObject jsonObject = new JSONObject(guestAccount);
			if(jsonObject.has("resultCode")){
				resultCode = jsonObject.getInt("resultCode");
			}
			if(resultCode == 1){
				String username = jsonObject.getString("passport");
				String cipher = jsonObject.getString("password");
				// The server sends the guest password RSA-encrypted; the decrypted text becomes
				// the session password.
				String plain = RSAUtils.decryptWithRSA(cipher);
				AppEnvironment.getInstance().setLogin(true);
				AppEnvironment.getInstance().setToken(jsonObject.getString("token"));
				AppEnvironment.getInstance().setPassportId(jsonObject.getString("passportId"));
				// Type 0 marks the guest, which checkIsShowBindAccountDialog uses to offer account
				// binding.
				UserInfo userInfo = new UserInfo(username, plain,
						0, Utils.getNowTime());
				AppEnvironment.getInstance().setUserInfo(userInfo);
				// 将自动登录保存到本地
				PreferenceHelper.setPreference(LKAccountActivity.this, "autoLogin", "true");
				Utils.saveAccount(LKAccountActivity.this);
			}
			
		}catch (Exception e){
			e.printStackTrace();
		}
		
	   return resultCode;
	}
	
	public void openNoticeFragment() {
		// Shared notice instance; its onCreate closes the activity when the config turns notices
		// off.
		currentFragment = NoticeFragment.getInstance();
		replaceFragment(null, currentFragment);
	}


}
