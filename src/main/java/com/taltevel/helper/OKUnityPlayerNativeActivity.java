/*
 * UnityPlayerActivity subclass that hands lifecycle callbacks, new intents, activity results and
 * permission results to the PluginInterface object, each after the Unity activity's own handling.
 * Back is taken away from Unity and sent to the plugin's exit flow. Other keys still reach
 * UnityPlayerActivity. Key presses are logged on every call.
 */
package com.taltevel.helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.taltevel.utils.UnityPluginLog;
import com.unity3d.player.UnityPlayerActivity;

/**
 * example
 *
 */
public class OKUnityPlayerNativeActivity extends UnityPlayerActivity {

	/**
	 * Obtained once, at construction, and used for every forwarded call.
	 */
	PluginInterface mPluginInterface = PluginInterface.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPluginLog.i("OKUnityPlayerNativeActivity onCreate");
		// Called after super.onCreate, so the Unity player exists when the plugin sees the
		// activity.
		mPluginInterface.onCreate(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the intent is forwarded; the activity is not passed.
		mPluginInterface.onNewIntent(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mPluginInterface.onStart(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		mPluginInterface.onRestart(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result codes are passed through unchanged, so the plugin must tell its own
		// codes apart.
		mPluginInterface.onActivityResult(requestCode,resultCode,data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mPluginInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mPluginInterface.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mPluginInterface.onStop(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPluginInterface.onDestroy(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results reach the plugin whatever the request code.
		mPluginInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs every key press, not only Back.
		UnityPluginLog.i("OKUnityPlayerNativeActivity onKeyDown");
		boolean isKeyDown = false;
		// Back never reaches UnityPlayerActivity; it goes to TALTEVELExit, whose callbacks only log
		// or do nothing.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			UnityPluginLog.i("OKUnityPlayerNativeActivity TALTEVELExit");
			mPluginInterface.TALTEVELExit(this, new Listener.ExitListener() {
				
				@Override
				public void onExitSuccess() {
					UnityPluginLog.i("TALTEVELExit onExitSuccess");
				}
				
				@Override
				public void onExitCancel() {
					
				}
			});
			// Returning true marks Back as handled, so no default Back behavior follows.
			isKeyDown = true;
		}else{
			// Keys other than Back keep UnityPlayerActivity's handling, and its result is
			// returned.
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}
}
