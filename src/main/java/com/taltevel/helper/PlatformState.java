/*
 * Adapts the LKPlatform SDK to the helper's Listener callbacks and runs play-time checks for
 * minors. init must run first: it stores the Activity that login, pay and exit use to reach the UI
 * thread, and it builds the main-looper Handler that enterGame posts to. Each SDK result goes both
 * to the caller's listener and to PluginInterface's notify methods. enterGame may start a Timer
 * that polls remaining time every minute and posts Messages whose arg1 is a string resource id and
 * arg2 a dialog type. Logout, account switch, exit and onDestroy cancel that Timer.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.taldatec.account.utils.RTools;
import com.taldatec.account.widget.AntiDialog;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.MD5;
import com.taldatec.platform.LKListener;
import com.taldatec.platform.LKPlatform;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.model.LoginParams;
import com.taltevel.helper.model.PayParams;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class PlatformState {

    // Singleton
    private static final PlatformState _instance = new PlatformState();

    /**
     * Set by init and used afterwards as the thread target and dialog context, so init must be
     * called before login, pay, exit or enterGame.
     */
    private Activity mActivity;
    /**
     * Receives SDK lifecycle events, and is also used by the anti-addiction dialog to report a
     * logout when its confirm button is pressed.
     */
    private Listener.InitListener mInitListener;
    /**
     * Per-minute remaining-time poller created by enterGame; every path that stops it checks for
     * null first.
     */
    Timer timer;
    /**
     * Selects the mode passed to getRemainTime: "0" until the first reply arrives and "1" after
     * that; nothing sets it back to true.
     */
    boolean isFirstCheck = true;
    int temp = 0;
    boolean isShowDesc;

    public static PlatformState getInstance() {
        return _instance;
    }

    public void init(final Activity activity, final Listener.InitListener listener) {
        Logger.i("call init method.");
        mActivity = activity;
        // SDK init and the Handler are created inside this runnable, so mHandler is assigned
        // asynchronously and enterGame only works once this has executed.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInitListener = listener;
                //防沉迷
                mHandler = new Handler(Looper.getMainLooper()) {

                    private final WeakReference<Activity> wr = new WeakReference<>(mActivity);

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (wr.get() != null) {
                            openAntiDialog(msg.arg1, msg.arg2);
                        }
                    }

                };
                String gameId = Helper.getMeteDataByKey(mActivity, "GameId");
                Logger.i("gameId=" + gameId);
                LKPlatform.LKInit(mActivity, gameId, new LKListener.LKInitListener() {

                    @Override
                    public void onSwitchAccountSuccess(String username, String userId, String token) {
                        if (mInitListener != null) {
                            // A switched account ends the old session, so the play-time poll is
                            // stopped before the new token is reported.
                            if( timer != null)
                            {
                                timer.cancel();
                                Logger.i("onDestroy.timer.cancel()");
                            }
                            mInitListener.onSwitchAccountSuccess(new AuthInfo(username, token));
                        } else {
                            Logger.d("mInitListener is null !");
                        }

                    }

                    @Override
                    public void onSwitchAccountFailed(String message) {
                        mInitListener.onSwitchAccountFailed(message);
                    }

                    @Override
                    public void onLogoutFinish() {
                        if( timer != null)
                        {
                            timer.cancel();
                            Logger.i("onDestroy.timer.cancel()");
                        }
                        mInitListener.onLogoutSuccess();
                    }

                    @Override
                    public void onInitFinish() {
                        // The InitInfo flags are fixed here and do not depend on anything the SDK
                        // returns.
                        mInitListener.onInitSuccess(new InitInfo(false, true));
                    }

                    @Override
                    public void onInitFailed() {
                        mInitListener.onInitFailed("");
                    }
                });
            }
        });

    }

    public void login(final Activity activity, final LoginParams loginParams, final Listener.LoginListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Plugins hear about the attempt before the network check, and each outcome below
                // is reported to them as well.
                PluginInterface.getInstance().notifyLoginBefore(loginParams);
                if (Helper.isNetworkAvailable(activity)) {
                    LKPlatform.LKLogin(mActivity, new LKListener.LKLoginListener() {
                        @Override
                        public void onLoginSuccess(String username, String userId, String token) {

                            AuthInfo authInfo;
                            // For these two package names the credential passed on is not the SDK
                            // token but the MD5 of username, a space and the stored password; for
                            // user "a" with password "b" the hashed string is "a b".
                            if (TextUtils.equals(activity.getPackageName(), "com.lk.arthur")
                                    || TextUtils.equals(activity.getPackageName(), "com.lk.hero"))
                            {
                                try {
                                    authInfo = new AuthInfo(username, MD5.getMD5(username + " " + AppEnvironment.getInstance().getUserInfo().getPassword()));
                                    if(listener != null)
                                    {
                                        listener.onLoginSuccess(authInfo);
                                    }
                                    PluginInterface.getInstance().notifyLoginSuccess(authInfo);
                                }
                                catch (Exception e)
                                {
                                    // Any exception while building the hashed credential is
                                    // reported as a login failure with an empty message.
                                    e.printStackTrace();
                                    listener.onloginFailed("");
                                    PluginInterface.getInstance().notifyLoginFailed("");
                                }
                            }
                            else
                            {
                                authInfo = new AuthInfo(username, token);
                                if(listener != null)
                                {
                                    listener.onLoginSuccess(authInfo);
                                }
                                PluginInterface.getInstance().notifyLoginSuccess(authInfo);
                            }
                        }

                        @Override
                        public void onLoginFailed(String errorMsg) {
                            // The caller always receives an empty message, while plugins receive
                            // the SDK's text.
                            listener.onloginFailed("");
                            PluginInterface.getInstance().notifyLoginFailed(errorMsg);
                        }

                        @Override
                        public void onLoginCancel() {
                            listener.onLoginCancel();
                            // A cancel is reported to plugins as a failure, not as a separate
                            // event.
                            PluginInterface.getInstance().notifyLoginFailed("Login cancel.");

                        }
                    });
                } else {
                    listener.onloginFailed("");
                    PluginInterface.getInstance().notifyLoginFailed("Network not available.");
                }
            }
        });

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results so that SDK screens started for a result can complete.
        LKPlatform.handleActivityResult(requestCode, resultCode, data);
    }

    public void pay(final Activity activity, final PayParams payParams, final Listener.PayListener listener) {
        // Logged before the thread switch, so payParams must be non-null even if the payment never
        // starts.
        Logger.d("Pay params=" + payParams.toString());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PluginInterface.getInstance().notifyPayBefore(payParams);
                // The amount goes through Integer.valueOf, and the server id comes from the shared
                // User.serverId rather than from payParams.
                LKPlatform.LKPayment(activity, Integer.valueOf(payParams.getAmount()), payParams.getProductName(), User.serverId, payParams.getAttach(), new LKListener.LKPayListener() {
                    @Override
                    public void onPaySuccess(String orderId) {
                        // PayInfo is rebuilt from the request's own parameters; the SDK's orderId
                        // does not appear in it.
                        PayInfo payInfo = new PayInfo(payParams.getAmount(), payParams.getAttach(), payParams.getProductId(), payParams.getProductName(), "", payParams.getGoodsNum());
                        listener.onPaySuccess(payInfo);
                        PluginInterface.getInstance().notifyPaySuccess(payInfo);

                    }

                    @Override
                    public void onPayFailed() {
                        // Failure and cancel both reach plugins through notifyPayFailed and differ
                        // only in the text.
                        listener.onPayFailed("");
                        PluginInterface.getInstance().notifyPayFailed("Pay failed.");
                    }

                    @Override
                    public void onPayCancel() {
                        listener.onPayCancel();
                        PluginInterface.getInstance().notifyPayFailed("Pay cancel.");
                    }
                });
            }
        });
    }

    /**
     * Calls the SDK on the calling thread with the stored mActivity, not the context argument;
     * Timer cancellation and the plugin notification happen only when a listener was supplied.
     */
    public void logout(Activity context, final Listener.LogoutListener listener) {
        //LOGOUT
        LKPlatform.LKLogout(mActivity, new LKListener.LKLogoutListener() {
            @Override
            public void onLogout() {
                if (listener != null) {
                    listener.onLogoutSuccess();
                    if( timer != null)
                    {
                        timer.cancel();
                        Logger.i("onDestroy.timer.cancel()");
                    }
                    PluginInterface.getInstance().notifyLogout();
                }
            }
        });
    }

    public void exit(final Activity activity, final Listener.ExitListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LKPlatform.LKQuit(activity, new LKListener.LKQuitListener() {
                    @Override
                    public void onQuit() {
                        // As in logout, the Timer is cancelled only when a listener was given.
                        if (listener != null) {
                            if( timer != null)
                            {
                                timer.cancel();
                                Logger.i("onDestroy.timer.cancel()");
                            }
                            listener.onExitSuccess();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onExitCancel();
                        }
                    }
                });
            }
        });
    }

    public void onPause() {
        LKPlatform.onPause();
    }

    public void onResume() {
        LKPlatform.onResume();
    }


    public void onDestroy() {
        // Stops the poll before the SDK is torn down, so the Timer thread does not call into it
        // afterwards.
        if( timer != null)
        {
            timer.cancel();
            Logger.i("onDestroy.timer.cancel()");
        }
        LKPlatform.onDestroy();
    }

    /**
     * Created in init's UI-thread runnable and null until that runs.
     */
    Handler mHandler;

    /**
     * Reads the SDK's adult and forbidden-time flags as strings; only an adult value of "0" leads
     * to any check, so an adult session does nothing here.
     */
    public void enterGame() {
        Logger.i("0未成年，1成年，当前是：" + LKPlatform.getAdult());
        Logger.i("1禁用时段，0非禁用时段，当前是:" + LKPlatform.getForbiddenTime());

        if (TextUtils.equals("0", LKPlatform.getAdult())) {
            // Inside a forbidden period the type-1 dialog is posted at once and no Timer is
            // started.
            if (TextUtils.equals("1", LKPlatform.getForbiddenTime())) {
                Message msg = new Message();
                // RTools.getString yields an int resource id, carried in arg1 and resolved to text
                // by openAntiDialog.
                msg.arg1 = RTools.getString(mActivity, "lksdk_anti_msg1");
                msg.arg2 = 1;
                mHandler.sendMessage(msg);

            } else {
                //添加定时任务
                if( timer != null)
                {
                    // A second enterGame replaces the poller instead of adding one.
                    timer.cancel();
                }
                // A fresh Timer is needed because a cancelled java.util.Timer cannot schedule
                // tasks again.
                timer = new Timer();
                // The first run is immediate, then it repeats every 1000 * 60 = 60000 ms, one
                // minute.
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        LKPlatform.getRemainTime(isFirstCheck ? "0" : "1", new LKListener.LKRemainTimeListener() {

                            @Override
                            public void onRemainTime(int temp, String msg) {
                                Logger.i("剩余时长：" + msg);
                                isFirstCheck = false;
                                // Result 1 with text "10" posts the type-2 notice; any other text
                                // under result 1 is only logged.
                                if (temp == 1) {
                                    if (TextUtils.equals(msg, "10")) {
                                        //sendMessage
                                        Message msg1 = new Message();
                                        msg1.arg1 = RTools.getString(mActivity, "lksdk_anti_msg2");
                                        msg1.arg2 = 2;
                                        mHandler.sendMessage(msg1);
                                    }
                                } else if(temp == -12000) {
                                    if( timer != null)
                                    {
                                        timer.cancel();
                                        Logger.i("temp == 0.timer.cancel()");
                                    }
                                    //sendMessage
                                    Message msg2 = new Message();
                                    msg2.arg1 = RTools.getString(mActivity, "lksdk_anti_msg1");
                                    msg2.arg2 = 1;
                                    mHandler.sendMessage(msg2);
                                }
                                else if(temp == -12001){
                                    if( timer != null)
                                    {
                                        timer.cancel();
                                        Logger.i("temp == 0.timer.cancel()");
                                    }
                                    Message message = new Message();
                                    message.arg1 = RTools.getString(mActivity, "lksdk_anti_msg3");
                                    message.arg2 = 3;
                                    mHandler.sendMessage(message);
                                }
                            }
                        });
                    }
                }, 0, 1000 * 60);
            }
        }
    }

    /**
     * Runs on the main thread through mHandler. Types 1 and 3 show the description line and make
     * confirm report a logout, and type 2 hides it with confirm doing nothing here; any other type
     * leaves title and description at the dialog's defaults.
     */
    private void openAntiDialog(final int res,final int showType) {
        final String msg = mActivity.getResources().getString(res);
        AntiDialog dialog = new AntiDialog(mActivity);
        if (showType == 1)
        {
            dialog.setDescTvVisvible(true);
            dialog.setTitle("温馨提示");
        }
        else if (showType == 2)
        {
            dialog.setDescTvVisvible(false);
            dialog.setTitle("亲爱的用户");
        }
        else if (showType == 3)
        {
            dialog.setDescTvVisvible(true);
            dialog.setTitle("亲爱的用户");
        }
        dialog.setMessage(msg);
        dialog.setOnClickBottomListener(new AntiDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                if (showType == 1 || showType == 3)
                {
                    // Uses the same init-listener callback as the SDK's onLogoutFinish, so the
                    // game handles both the same way.
                    mInitListener.onLogoutSuccess();
                }
            }

            @Override
            public void onNegtiveClick() {
            }
        }).show();
    }

    /**
     * params is ignored; only the Activity reaches the SDK.
     */
    public void enterUserCenter(Activity activity,String params){
        LKPlatform.LKUserCenter(activity);
    }

    /**
     * Holds the Activity weakly and forwards arg1 as a resource id and arg2 as a dialog type to
     * openAntiDialog while the Activity is still reachable.
     */
    private class MyHandler extends Handler {

        private final WeakReference<Activity> activity;

        public MyHandler(Activity act) {
            activity = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity.get() != null) {
                openAntiDialog(msg.arg1,msg.arg2);
            }
        }
    }
}
