/*
 * NativeActivity subclass that hands lifecycle callbacks, new intents, activity results and
 * permission results to the PluginInterface object, each after the superclass call. It also takes
 * over the Back key and sends it to the plugin's exit flow. All other keys keep NativeActivity's
 * default handling.
 */
package com.taltevel.helper;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.taltevel.utils.UnityPluginLog;

/**
 * example
 *
 */
public class OKUnityPlayerActivity extends NativeActivity {

	/**
	 * Obtained once, at construction, and used for every forwarded call.
	 */
	PluginInterface mPluginInterface = PluginInterface.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPluginLog.i("OKUnityPlayerActivity onCreate !");
		// Runs after super.onCreate, so the native side is already set up when the plugin is told.
		mPluginInterface.onCreate(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the intent is forwarded, not the activity.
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
		// Codes are passed through unchanged for the plugin to match.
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
		mPluginInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		// Back is always consumed and passed to TALTEVELExit. Neither callback here finishes the
		// activity, and cancel does nothing.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			mPluginInterface.TALTEVELExit(this, new Listener.ExitListener() {
				
				@Override
				public void onExitSuccess() {
					UnityPluginLog.i("TALTEVELExit onExitSuccess");
				}
				
				@Override
				public void onExitCancel() {
					
				}
			});
			// Returning true marks Back as handled, so the framework applies no default Back
			// behavior.
			isKeyDown = true;
		}else{
			// Every key other than Back goes to NativeActivity's own handling, and its result is
			// returned.
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}
}
