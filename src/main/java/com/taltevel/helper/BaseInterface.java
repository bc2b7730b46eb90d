/*
 * A template for a channel's plug-in: the subclass implements login, logout, exit and pay, and may
 * override the other calls, which here only log. Each event has its own hook list. Plug-ins fill
 * the lists through the add/remove pairs, and this class runs them on the activity life-cycle
 * calls the game forwards. Login, logout and pay hooks run only when the subclass calls the
 * matching notify method. Nothing in this class calls those methods itself, so a channel that
 * never calls them leaves those hooks silent.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;

import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.expand.hook.ActivityLifecycleHook;
import com.taltevel.helper.expand.hook.LoginHook;
import com.taltevel.helper.expand.hook.LogoutHook;
import com.taltevel.helper.expand.hook.PayHook;
import com.taltevel.helper.model.CreateRoleParams;
import com.taltevel.helper.model.EnterGameParams;
import com.taltevel.helper.model.InitParams;
import com.taltevel.helper.model.LoginParams;
import com.taltevel.helper.model.PayParams;
import com.taltevel.helper.model.RoleUpdateParams;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The game-facing plug-in calls. A channel's subclass does the platform's work; this class keeps
 * the hooks other plug-ins register and runs each list on its own event, in registration order,
 * the way BaseApplication runs its create hooks.
 */
public abstract class BaseInterface {

	/**
	 * The lists are plain ArrayLists iterated with for-each. A hook must not add or remove a hook
	 * of the same list while that list is running, or the loop throws
	 * ConcurrentModificationException.
	 */
	private List<ActivityLifecycleHook.ActivityCreateHook> activityCreateHooks = new ArrayList<ActivityLifecycleHook.ActivityCreateHook>();
	private List<ActivityLifecycleHook.ActivityResumeHook> activityResumeHooks = new ArrayList<ActivityLifecycleHook.ActivityResumeHook>();
	private List<ActivityLifecycleHook.ActivityPauseHook> activityPauseHooks = new ArrayList<ActivityLifecycleHook.ActivityPauseHook>();
	private List<ActivityLifecycleHook.ActivityDestroyHook> activityDestroyHooks = new ArrayList<ActivityLifecycleHook.ActivityDestroyHook>();
	private List<LoginHook.LoginBeforeHook> loginBeforeHooks = new ArrayList<LoginHook.LoginBeforeHook>();
	private List<LoginHook.LoginSuccessHook> loginSuccessHooks = new ArrayList<LoginHook.LoginSuccessHook>();
	private List<LoginHook.LoginFailedHook> loginFailedHooks = new ArrayList<LoginHook.LoginFailedHook>();
	private List<LogoutHook> logoutHooks = new ArrayList<LogoutHook>();
	private List<PayHook.PayBeforeHook> payBeforeHooks = new ArrayList<PayHook.PayBeforeHook>();
	private List<PayHook.PaySuccessHook> paySuccessHooks = new ArrayList<PayHook.PaySuccessHook>();
	private List<PayHook.PayFailedHook> payFailedHooks = new ArrayList<PayHook.PayFailedHook>();

	// ---- the plug-in calls ----

	public void TALTEVELInit(Activity activity, InitParams initParams, Listener.InitListener listener) {
		Logger.i("TALTEVELInit " + initParams);
		// The log line goes out before the channel's own init starts, so a failure inside onInit
		// still leaves a record of the params.
		onInit(activity, initParams, listener);
	}

	/**
	 * The channel must report its result through listener, and later account events through the
	 * same InitListener.
	 */
	protected abstract void onInit(Activity activity, InitParams initParams, Listener.InitListener listener);

	/**
	 * Login, logout, exit and pay have no default: every channel subclass must supply them.
	 */
	public abstract void TALTEVELLogin(Activity activity, LoginParams loginParams, Listener.LoginListener listener);

	public abstract void TALTEVELLogout(Activity activity, String params, Listener.LogoutListener listener);

	public abstract void TALTEVELExit(Activity activity, Listener.ExitListener listener);

	public abstract void TALTEVELPay(Activity activity, PayParams payParams, Listener.PayListener listener);

	/**
	 * The default only logs. A channel with a user center overrides it.
	 */
	public void TALTEVELUserCenter(Activity activity, String params) {
		Logger.i("TALTEVELUserCenter params=" + params);
	}

	public void TALTEVELEnterBBS(Activity activity, String params) {
		Logger.i("TALTEVELEnterBBS params=" + params);
	}

	public void TALTEVELCreateRole(CreateRoleParams createRoleParams) {
		Logger.i("TALTEVELCreateRole " + createRoleParams);
	}

	/**
	 * Keeps the role's server id (payments are made on it), then runs enterGame().
	 */
	public void TALTEVELEnterGame(EnterGameParams enterGameParams) {
		Logger.i("TALTEVELEnterGame " + enterGameParams);
		// User.serverId is shared static state, set before enterGame runs so an override can read
		// it. A null server id is stored as null.
		User.serverId = enterGameParams.getServerId();
		enterGame();
	}

	/**
	 * Runs after the server id is stored. The default only logs it.
	 */
	protected void enterGame() {
		Logger.d("enterGame serverId=" + User.serverId);
	}

	public void TALTEVELUpdateLevel(RoleUpdateParams roleUpdateParams) {
		Logger.i("TALTEVELUpdateLevel " + roleUpdateParams);
	}

	// ---- the game activity's life cycle ----

	public void onCreate(Activity activity) {
		// Create hooks run in the order they were added. A hook that throws stops the later ones
		// and passes the exception to the activity.
		for (ActivityLifecycleHook.ActivityCreateHook hook : activityCreateHooks) {
			hook.onCreate(activity);
		}
	}

	/**
	 * Start, restart and stop have no hook lists; these defaults only log.
	 */
	public void onStart(Activity activity) {
		Logger.d("onStart " + activity);
	}

	public void onRestart(Activity activity) {
		Logger.d("onRestart " + activity);
	}

	public void onResume(Activity activity) {
		for (ActivityLifecycleHook.ActivityResumeHook hook : activityResumeHooks) {
			hook.onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		for (ActivityLifecycleHook.ActivityPauseHook hook : activityPauseHooks) {
			hook.onPause(activity);
		}
	}

	public void onStop(Activity activity) {
		Logger.d("onStop " + activity);
	}

	public void onDestroy(Activity activity) {
		for (ActivityLifecycleHook.ActivityDestroyHook hook : activityDestroyHooks) {
			hook.onDestroy(activity);
		}
	}

	/**
	 * Intents and activity or permission results only reach a channel that overrides these.
	 */
	public void onNewIntent(Intent intent) {
		Logger.d("onNewIntent " + intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d("onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Logger.d("onRequestPermissionsResult requestCode=" + requestCode);
	}

	// ---- hooks: each add ignores a hook already added, each remove drops it if present ----

	public void addActivityCreate(ActivityLifecycleHook.ActivityCreateHook hook) {
		// contains compares with equals, so adding the same hook twice keeps one entry and its
		// first position.
		if (!activityCreateHooks.contains(hook)) {
			activityCreateHooks.add(hook);
		}
	}

	public void removeActivityCreate(ActivityLifecycleHook.ActivityCreateHook hook) {
		// remove drops the first equal entry; a hook never added is ignored.
		activityCreateHooks.remove(hook);
	}

	public void addActivityResume(ActivityLifecycleHook.ActivityResumeHook hook) {
		if (!activityResumeHooks.contains(hook)) {
			activityResumeHooks.add(hook);
		}
	}

	public void removeActivityResume(ActivityLifecycleHook.ActivityResumeHook hook) {
		activityResumeHooks.remove(hook);
	}

	public void addActivityPause(ActivityLifecycleHook.ActivityPauseHook hook) {
		if (!activityPauseHooks.contains(hook)) {
			activityPauseHooks.add(hook);
		}
	}

	public void removeActivityPause(ActivityLifecycleHook.ActivityPauseHook hook) {
		activityPauseHooks.remove(hook);
	}

	public void addActivityDestroy(ActivityLifecycleHook.ActivityDestroyHook hook) {
		if (!activityDestroyHooks.contains(hook)) {
			activityDestroyHooks.add(hook);
		}
	}

	public void removeActivityDestroy(ActivityLifecycleHook.ActivityDestroyHook hook) {
		activityDestroyHooks.remove(hook);
	}

	public void addLoginBefore(LoginHook.LoginBeforeHook hook) {
		// A hook added while a login is already running still sees the events raised after it was
		// added.
		if (!loginBeforeHooks.contains(hook)) {
			loginBeforeHooks.add(hook);
		}
	}

	public void removeLoginBefore(LoginHook.LoginBeforeHook hook) {
		loginBeforeHooks.remove(hook);
	}

	public void addLoginSuccess(LoginHook.LoginSuccessHook hook) {
		if (!loginSuccessHooks.contains(hook)) {
			loginSuccessHooks.add(hook);
		}
	}

	public void removeLoginSuccess(LoginHook.LoginSuccessHook hook) {
		loginSuccessHooks.remove(hook);
	}

	public void addLoginFailed(LoginHook.LoginFailedHook hook) {
		if (!loginFailedHooks.contains(hook)) {
			loginFailedHooks.add(hook);
		}
	}

	public void removeLoginFailed(LoginHook.LoginFailedHook hook) {
		loginFailedHooks.remove(hook);
	}

	public void addLogout(LogoutHook hook) {
		if (!logoutHooks.contains(hook)) {
			logoutHooks.add(hook);
		}
	}

	public void removeLogout(LogoutHook hook) {
		logoutHooks.remove(hook);
	}

	public void addPayBefore(PayHook.PayBeforeHook hook) {
		if (!payBeforeHooks.contains(hook)) {
			payBeforeHooks.add(hook);
		}
	}

	public void removePayBefore(PayHook.PayBeforeHook hook) {
		payBeforeHooks.remove(hook);
	}

	public void addPaySuccess(PayHook.PaySuccessHook hook) {
		if (!paySuccessHooks.contains(hook)) {
			paySuccessHooks.add(hook);
		}
	}

	public void removePaySuccess(PayHook.PaySuccessHook hook) {
		paySuccessHooks.remove(hook);
	}

	public void addPayFailed(PayHook.PayFailedHook hook) {
		if (!payFailedHooks.contains(hook)) {
			payFailedHooks.add(hook);
		}
	}

	public void removePayFailed(PayHook.PayFailedHook hook) {
		payFailedHooks.remove(hook);
	}

	// ---- run by the channel's code on each event ----

	public void notifyLoginBefore(LoginParams loginParams) {
		for (LoginHook.LoginBeforeHook hook : loginBeforeHooks) {
			// Every before-hook gets the same LoginParams object the channel passed in.
			hook.onLoginBefore(loginParams);
		}
	}

	public void notifyLoginSuccess(AuthInfo authInfo) {
		// All success hooks get the same AuthInfo instance the channel passed in.
		for (LoginHook.LoginSuccessHook hook : loginSuccessHooks) {
			hook.onLoginSuccess(authInfo);
		}
	}

	public void notifyLoginFailed(String msg) {
		for (LoginHook.LoginFailedHook hook : loginFailedHooks) {
			hook.onLoginFailed(msg);
		}
	}

	public void notifyLogout() {
		for (LogoutHook hook : logoutHooks) {
			hook.onLogout();
		}
	}

	public void notifyPayBefore(PayParams payParams) {
		// All hooks share one PayParams object, so setNotifyUrl or setPayChannel called by one
		// hook is seen by later hooks and by the channel if it reads the object afterwards.
		for (PayHook.PayBeforeHook hook : payBeforeHooks) {
			hook.onPayBefore(payParams);
		}
	}

	public void notifyPaySuccess(PayInfo payInfo) {
		// Hooks run in the order they were added. An exception in one skips the rest and reaches
		// the channel code that called notify.
		for (PayHook.PaySuccessHook hook : paySuccessHooks) {
			hook.onPaySuccess(payInfo);
		}
	}

	public void notifyPayFailed(String msg) {
		// The failure message goes to every hook unchanged, including null.
		for (PayHook.PayFailedHook hook : payFailedHooks) {
			hook.onPayFailed(msg);
		}
	}
}
