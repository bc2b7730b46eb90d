/*
 * Binds the BaseInterface entry points to the PlatformState singleton: each override runs the base
 * behaviour where it calls super, then delegates. It is also the target of PlatformState's notify
 * calls, so SDK results reach plugins through this same singleton.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;

import com.taldatec.platform.LKPlatform;
import com.taltevel.helper.model.InitParams;
import com.taltevel.helper.model.LoginParams;
import com.taltevel.helper.model.PayParams;

public class PluginInterface extends BaseInterface {
    @Override
    protected void onInit(Activity context, InitParams initParams, Listener.InitListener listener) {
        // The init params are not passed on; only the Activity and listener reach PlatformState.
        PlatformState.getInstance().init(context, listener);
    }

    @Override
    public void TALTEVELLogin(Activity activity, LoginParams loginParams, Listener.LoginListener listener) {
        PlatformState.getInstance().login(activity, loginParams, listener);
    }

    @Override
    public void TALTEVELLogout(Activity activity, String params, Listener.LogoutListener listener) {
        PlatformState.getInstance().logout(activity, listener);
    }

    @Override
    public void TALTEVELExit(Activity activity, Listener.ExitListener listener) {
        PlatformState.getInstance().exit(activity, listener);
    }

    @Override
    public void TALTEVELPay(Activity context, PayParams payParams, Listener.PayListener listener) {
        PlatformState.getInstance().pay(context, payParams, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then the SDK sees it.
        PlatformState.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void TALTEVELUserCenter(Activity activity, String params) {
        super.TALTEVELUserCenter(activity, params);
        PlatformState.getInstance().enterUserCenter(activity,params);
    }

    @Override
    public void TALTEVELEnterBBS(Activity activity, String params) {
        super.TALTEVELEnterBBS(activity, params);
        // The forum opens directly through LKPlatform, without the activity or params.
        LKPlatform.LKForum();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        PlatformState.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        PlatformState.getInstance().onPause();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        PlatformState.getInstance().onDestroy();
    }

    @Override
    protected void enterGame() {
        super.enterGame();
        // This is where the minor play-time checks start, after the base enterGame work.
        PlatformState.getInstance().enterGame();
    }


    /**
     *  Singleton holder
     */
    private static final class PluginInterfaceHolder {
        /**
         * Created lazily on the first getInstance call, and class initialization guarantees it
         * happens once.
         */
        private static final PluginInterface INSTANCE = new PluginInterface();
    }

    public static final PluginInterface getInstance() { return PluginInterfaceHolder.INSTANCE; }
    /**
     * The private constructor keeps the holder's instance the only one, which PlatformState relies
     * on for its notify calls.
     */
    private PluginInterface() { }


}
