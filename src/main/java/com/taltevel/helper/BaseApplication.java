/*
 * Sets up app-wide services at startup and lets other code hook into that startup. Android calls
 * attachBaseContext before onCreate. The logger is therefore initialized and User.gameId is read
 * from manifest metadata before onCreate does its work. onCreate then loads the print mode from an
 * asset file, gives the game id and InitInfo.versionCode to the crash handler, and finally calls
 * every registered create hook. The static instance and the static okconfig properties are filled
 * during onCreate and can be read from anywhere afterwards.
 */
package com.taltevel.helper;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.exception.CrashHandler;
import com.taltevel.helper.expand.ApplicationObservable;
import com.taltevel.helper.expand.hook.ApplicationHook;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * BaseApplication实现ApplicationObservable.ApplicationCreate，作为被观察者。
 * BaseApplicaton在public void onCreate()中通知所有注册的hook
 *
 */
public class BaseApplication extends Application implements ApplicationObservable.ApplicationCreate{
	/**
	 * Null until onCreate runs, so getBaseApplication returns null if it is called earlier, for
	 * example from attachBaseContext.
	 */
	private static BaseApplication mBaseApplication = null;
	
	public static final BaseApplication getBaseApplication(){
		return mBaseApplication;
	}

	/**
	 * Filled from the asset file by getPrintMode; it stays empty when the file can't be opened.
	 */
	public static Properties okconfig = new Properties();
	/**
	 * Keeps the crash handler from being initialized a second time if onCreate runs again on this
	 * instance.
	 */
	private boolean mCrashHandlerInit = false;
	
	//hook BaseApplication 
	private List<ApplicationHook.ApplicationCreateHook> applicationCreateHooks = new ArrayList<ApplicationHook.ApplicationCreateHook>();

	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.i("BaseApplication onCreate !");
		mBaseApplication = this;
		Logger.setLogMode(getPrintMode(this));
		
		//注册CrashHandler
		if(!mCrashHandlerInit){
			// Runs before the hooks are notified, so the crash handler is already set up when any
			// hook runs.
			CrashHandler.getInstance().init(getApplicationContext(),User.gameId,String.valueOf(InitInfo.versionCode));
        	mCrashHandlerInit = true;
        }
		
		//通知所有注册的hook  hook标准的BaseApplication.onCreate() 
		notifyApplicationCreate(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void attachBaseContext(final Context base) {
		super.attachBaseContext(base);
		Logger.init(base);
		// The game id the crash handler is given in onCreate.
		User.gameId = Helper.getMeteDataByKey(base, "GameId");
		
	}
	
	/**
	 * 加载调试模式
	 * @param context
	 * @return
	 */
	public int getPrintMode(Context context){
		// Stays 1 when the file is missing or print.mode is absent or empty; with print.mode=3 in
		// the file, the result is 3.
		int mode = 1;
		
		try {
			//ok_config配置文件名要与游戏客户端资源匹配
			InputStream  inputStream = context.getAssets().open("ok_config.cfg");
			okconfig.load(inputStream);
			inputStream.close();
			
			String printMode = okconfig.getProperty("print.mode");
			if(!TextUtils.isEmpty(printMode)){
				mode = Integer.parseInt(printMode);
			}
			
		} catch (IOException e) {
			Logger.w("Not exist ok_config.cfg or not exist print.mode in ok_config.cfg, default is 1.");
		}
		
		return mode;
	}
	
	@Override
	public void addApplicationCreate(ApplicationHook.ApplicationCreateHook applicationCreateHook) {
		// contains compares with equals, so registering the same hook twice keeps only one entry.
		if(!applicationCreateHooks.contains(applicationCreateHook)){
			applicationCreateHooks.add(applicationCreateHook);
		}
	}

	@Override
	public void removeApplicationCreate(ApplicationHook.ApplicationCreateHook applicationCreateHook) {
		
		if(applicationCreateHooks.contains(applicationCreateHook)){
			applicationCreateHooks.remove(applicationCreateHook);
		}
	}

	@Override
	public void notifyApplicationCreate(Application application) {
		
		// Hooks run in the order they were registered; a hook added after onCreate has run is not
		// called.
		for(ApplicationHook.ApplicationCreateHook applicationCreateHook:applicationCreateHooks) {
			applicationCreateHook.onApplicationCreate(application);
		}	
	}
}
