/*
 * A test screen for an LK platform SDK: it inflates its layout by resource name, finds six buttons
 * by view tag and sends every click through one shared listener. Each button calls an LKPlatform
 * flow (login, payment, logout, quit or phone binding) whose callbacks only log their results.
 * LKPlatform is initialised once in onCreate, after the listeners are attached, and resume, pause,
 * destroy and activity results are forwarded to it. The back key and the exit button both open the
 * same quit flow, and confirming it ends the process.
 */
package com.taldatec.sdk.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.taldatec.platform.LKListener;
import com.taldatec.platform.LKPlatform;

public class MainActivity extends Activity {

	protected static final String TAG = "LK_Platform";
	private Button mLogin;
	private Button mBuy;
	private Button mUserCenter;
	private Button mLogout;
	private Button mExit;
	private Button mEnterGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);

		// The layout is looked up by name at run time through getIdentifier, not by a generated
		// constant. A layout named activity_main must be packaged for this app's package name;
		// otherwise the id is 0 and inflation throws.
		View view = inflater.inflate(
				getResources().getIdentifier("activity_main", "layout",
						getPackageName()), null);

		setContentView(view);

		// Each tag string here must match the string checked in onClick. A tag missing from the
		// layout leaves its field null, and the setOnClickListener call below then throws.
		mLogin = (Button) view.findViewWithTag("loginButton");
		mBuy = (Button) view.findViewWithTag("buyButton");
		mUserCenter = (Button) view.findViewWithTag("usercenterButton");
		mLogout = (Button) view.findViewWithTag("logoutButton");
		mExit = (Button) view.findViewWithTag("exitButton");
		mEnterGame = (Button)view.findViewWithTag("enterGame");

		mLogin.setOnClickListener(listener);
		mBuy.setOnClickListener(listener);
		mUserCenter.setOnClickListener(listener);
		mLogout.setOnClickListener(listener);
		mExit.setOnClickListener(listener);
		mEnterGame.setOnClickListener(listener);

		init();

	}

	private void init() {
		// Besides reporting whether init succeeded or failed, this listener also receives
		// account-switch and logout events, which are only logged here.
		LKPlatform.LKInit(this, "30", new LKListener.LKInitListener(){


			@Override
			public void onSwitchAccountSuccess(String userName, String uid,
					String token) {
				Log.d(TAG, "onSwitchAccountSuccess -> userId=" + uid);
				
			}

			@Override
			public void onSwitchAccountFailed(String message) {
				Log.d(TAG, "onSwitchAccountFailed -> reason=" + message);
				
			}

			@Override
			public void onLogoutFinish() {
				Log.d(TAG, "LKInitListener onLogoutFinish");
				
			}

			@Override
			public void onInitFinish() {
				Log.d(TAG, "LKInitListener onInitFinish");
				
			}

			@Override
			public void onInitFailed() {
				Log.d(TAG, "LKInitListener onInitFailed");		
			}
			
		});
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The view's tag is compared with each string in turn, so a tagged view that matches
			// none of them does nothing.
			if (v.getTag().equals("loginButton")) {
				login();
			} else if (v.getTag().equals("buyButton")) {
				pay();
			} else if (v.getTag().equals("usercenterButton")) {
				// the user center button has no action
			} else if (v.getTag().equals("logoutButton")) {
				logout();
			} else if (v.getTag().equals("exitButton")) {
				exit();
			} else if(v.getTag().equals("enterGame")){
				bindPhone();
			}

		}

	};

	private void login() {
		LKPlatform.LKLogin(this, new LKListener.LKLoginListener() {

			@Override
			public void onLoginSuccess(String userName, String userId, String token) {
				Log.d(TAG, "onLoginSuccess -> userId=" + userId);
			}

			@Override
			public void onLoginFailed(String message) {
				Log.d(TAG, "onLoginFailed");
			}

			@Override
			public void onLoginCancel() {
				Log.d(TAG, "onLoginCancel");
			}
		});
	}

	private void pay() {
		// The arguments are passed to the SDK as literals, and only the order id reported on
		// success is logged.
		LKPlatform.LKPayment(this, 1, "10\u934f\u51a8\u7582", "11335", "customInfo", new LKListener.LKPayListener() {
			
			@Override
			public void onPaySuccess(String orderId) {
				Log.d(TAG, "onPaySuccess -> result=" + orderId);
			}
			
			@Override
			public void onPayFailed() {
				Log.d(TAG, "onPayFailed");
			}
			
			@Override
			public void onPayCancel() {
				Log.d(TAG, "onPayCancel");	
			}
		});
	}

	private void logout(){
		LKPlatform.LKLogout(this, new LKListener.LKLogoutListener(){

			@Override
			public void onLogout() {
				Log.d(TAG, "LKLogout onLogout");
				
			}
			
		});
	}
	
	private void exit(){
		LKPlatform.LKQuit(this, new LKListener.LKQuitListener(){

			@Override
			public void onQuit() {
				Log.d(TAG, "LKQuitListener onQuit");
				// System.exit ends the process at once, so later lifecycle callbacks such as
				// onDestroy, and the LKPlatform.onDestroy call inside it, may not run on this
				// path.
				System.exit(0);
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "LKQuitListener onQuit");
			}
			
		});
	}

	/**
	 * 绑定手机号
	 */
	private void bindPhone(){
		LKPlatform.LKBindPhone(this, new LKListener.LKBindPhoneListener(){

			@Override
			public void onBindPhone(String userName) {
				Log.d(TAG, "onBindPhone userName=" + userName);				
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handed to the SDK whatever its request code, and super is not called.
		LKPlatform.handleActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		// Only the first press of the back key (repeat count 0) starts the quit flow, so holding
		// the key down does not open it repeatedly. The press is consumed, so the activity stays
		// until the quit dialog is answered.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Log.i(TAG, " click back key");
			exit();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The SDK is told about resume, pause and destroy after the framework's own call. Start,
		// restart and stop are only logged.
		LKPlatform.onResume();
		Log.d(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LKPlatform.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LKPlatform.onDestroy();
		Log.d(TAG, "onDestroy");		
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "onRestart");		
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");		
	}
	
}
