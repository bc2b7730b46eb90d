/*
 * Activity that hands each lifecycle callback, new intent, activity result and permission result
 * to the PluginInterface object, always after calling the superclass method. Apart from one
 * startup log, it adds no behavior of its own.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevel.utils.UnityPluginLog;

/**
 * example
 *
 */
public class OKUnityActivity extends Activity {

	/**
	 * Obtained once, when the activity is constructed, and used for every forwarded call.
	 */
	PluginInterface mPluginInterface = PluginInterface.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPluginLog.d("OKUnityActivity onCreate !");
		// Runs after super.onCreate, so the plugin sees a created activity.
		mPluginInterface.onCreate(this);
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the intent is passed here, not the activity.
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
		// Request and result codes are passed through unchanged, so the plugin must recognize its
		// own codes.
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
}
