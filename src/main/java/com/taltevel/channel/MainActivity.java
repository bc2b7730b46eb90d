/*
 * Demonstrates a channel plugin SDK from a single Android screen. It loads its layout by resource
 * name, wires six buttons found by tag and starts the SDK through PluginInterface. Each button
 * press becomes a login, pay, enter-game, logout, user-center or exit call whose listener writes
 * the result into a text field. The nested PluginA singleton adds logging hooks for activity
 * lifecycle, login, logout and pay events in onCreate and removes them in onDestroy. Lifecycle
 * calls and activity results are forwarded to the SDK, and mAuthInfo carries the account between
 * the callbacks and the enter-game button.
 */
package com.taltevel.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taltevel.helper.Listener;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.expand.hook.ActivityLifecycleHook;
import com.taltevel.helper.expand.hook.LoginHook;
import com.taltevel.helper.expand.hook.LogoutHook;
import com.taltevel.helper.expand.hook.PayHook;
import com.taltevel.helper.model.EnterGameParams;
import com.taltevel.helper.model.InitParams;
import com.taltevel.helper.model.LoginParams;
import com.taltevel.helper.model.PayParams;
import com.taltevel.helper.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for every button, so onClick tells them apart by tag.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private Button mLoginButton;
    private Button mPayButton;
    private Button mUserCenter;
    private Button mLogout;
    private Button mExitButton;
    private Button mEnterGame;
    /**
     * Set in onCreate and used by every lifecycle forwarder and button handler below.
     */
    private PluginInterface mPluginInterface;
    /**
     * Shared by the init listener, the login and logout listeners and the enter-game handler; it
     * is the only account state this screen keeps.
     */
    private AuthInfo mAuthInfo;

    /**
     * Output pane; each callback overwrites it, so it shows only the latest event.
     */
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is looked up by name at run time rather than through a generated R field; if
        // no layout named activity_main exists in this package, getIdentifier returns 0 and
        // inflate throws.
        View view = inflater.inflate(
                getResources().getIdentifier("activity_main", "layout", this.getPackageName()), null);
        setContentView(view);

        // The hooks are registered before TALTEVELInit and before any button can be pressed, so every
        // login and pay call started from this screen passes through them.
        PluginA.getInstance().onRegister();

        // Views are found by tag, not id, and onClick compares the same tag strings, so a renamed
        // tag must change in both places; a tag missing from the layout yields null and the
        // setOnClickListener calls below would throw.
        mLoginButton = (Button) view.findViewWithTag("loginButton");
        mPayButton = (Button) view.findViewWithTag("buyButton");
        mUserCenter = (Button) view.findViewWithTag("usercenterButton");
        mLogout = (Button) view.findViewWithTag("logoutButton");
        mExitButton = (Button) view.findViewWithTag("exitButton");
        mEnterGame = (Button) view.findViewWithTag("enterGame");
        mEditText = (EditText) view.findViewWithTag("responseText");

        mEnterGame.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mUserCenter.setOnClickListener(this);
        mPayButton.setOnClickListener(this);
        mExitButton.setOnClickListener(this);
        mLogout.setOnClickListener(this);


        mPluginInterface = PluginInterface.getInstance();
        // Besides the init result, this listener receives account switches and logouts raised by
        // the SDK later, which keeps mAuthInfo in step with those events.
        mPluginInterface.TALTEVELInit(this, new InitParams(), new Listener.InitListener() {
                        @Override
            public void onSwitchAccountSuccess(AuthInfo authInfo) {
                // Replaces the stored account, so a later enter-game press uses the new channel
                // user id.
                Log.i("LK_Platform", "onSwitchAccountSuccess:" + authInfo.toString());
                mEditText.setText(authInfo.toString());
                mAuthInfo = authInfo;
            }

                        @Override
            public void onSwitchAccountFailed(String msg) {
                Log.i("LK_Platform", "onSwitchAccountFailed:" + msg);
                mEditText.setText(msg);
            }

                        @Override
            public void onLogoutSuccess() {
                // Clearing mAuthInfo makes the enter-game button show the login prompt again.
                Log.i("LK_Platform", "TALTEVELInit.onLogoutSuccess");
                mEditText.setText("TALTEVELInit.onLogoutSuccess.");
                mAuthInfo = null;
            }

                        @Override
            public void onInitSuccess(InitInfo initInfo) {
                Log.i("LK_Platform", "onInitSuccess:" + initInfo);
                // Unlike the log line, which prints null for a null initInfo, toString() here
                // needs a non-null value.
                mEditText.setText(initInfo.toString());
            }

                        @Override
            public void onInitFailed(String msg) {
                Log.i("LK_Platform", "onInitFailed:");
                mEditText.setText(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is told about destruction before PluginA removes its hooks, so the destroy hook
        // is still registered while this call runs.
        mPluginInterface.onDestroy(this);
        PluginA.getInstance().onUnRegister();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle step is passed to the SDK right after the framework call.
        mPluginInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPluginInterface.onResume(this);
    }

    @Override
    public void onClick(View v) {
        // Views reaching here got their listener in onCreate after being found by tag, so getTag()
        // is not null for them; a tag matching no branch is ignored.
        if (v.getTag().equals("loginButton")) {
            // A failed or cancelled login only writes to the text field and leaves mAuthInfo as it
            // was.
            mPluginInterface.TALTEVELLogin(this, new LoginParams(LoginParams.LoginType.COMMON), new Listener.LoginListener() {
                                @Override
                public void onloginFailed(String msg) {
                    Log.i("LK_Platform", "onloginFailed:" + msg);
                    mEditText.setText(msg);
                }

                                @Override
                public void onLoginSuccess(AuthInfo info) {
                    Log.i("LK_Platform", "onLoginSuccess:" + info.toString());
                    mEditText.setText(info.toString());
                    // mAuthInfo is set here and on a switch of account, and cleared on logout.
                    mAuthInfo = info;
                }

                                @Override
                public void onLoginCancel() {
                    Log.i("LK_Platform", "onLoginCancel:");
                    mEditText.setText("onLoginCancel");
                }
            });
        } else if (v.getTag().equals("buyButton")) {
            try {
                JSONObject object = new JSONObject();
                object.put("productDesc", "10蓝钻");
                object.put("goodsNum", "10");
                // Pay uses fixed literal values. The catch below exists because JSONObject.put
                // declares JSONException, and a throw there skips the pay call entirely.
                PayParams payParams = new PayParams("1", "customeInfo", "蓝钻", "2601000002", "10蓝钻", "10");
                mPluginInterface.TALTEVELPay(this, payParams, new Listener.PayListener() {

                                        @Override
                    public void onPaySuccess(PayInfo payInfo) {
                        // Success, failure and cancel only update the text field; pay never
                        // touches mAuthInfo.
                        Log.i("LK_Platform", "onPaySuccess:");
                        mEditText.setText(payInfo.toString());
                    }

                                        @Override
                    public void onPayFailed(String msg) {
                        Log.i("LK_Platform", "onPayFailed:");
                        mEditText.setText(msg);
                    }

                                        @Override
                    public void onPayCancel() {
                        Log.i("LK_Platform", "onPayCancel:");
                        mEditText.setText("onPayCancel.");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v.getTag().equals("exitButton")) {
            // Only onExitSuccess ends the process; a cancel keeps the screen running.
            mPluginInterface.TALTEVELExit(MainActivity.this, new Listener.ExitListener() {
                                @Override
                public void onExitSuccess() {
                    Log.i("LK_Platform", "onExitSuccess:");
                    // System.exit(0) ends the process at once, without going through onDestroy, so
                    // onUnRegister is not reached on this path.
                    System.exit(0);
                }

                                @Override
                public void onExitCancel() {
                    Log.i("LK_Platform", "onExitCancel:");
                    mEditText.setText("onExitCancel.");
                }
            });
        } else if (v.getTag().equals("enterGame")) {
            // This needs a successful login first: mAuthInfo is null until onLoginSuccess.
            if (mAuthInfo == null) {
                mEditText.setText("Please login first.");
                return;
            }
            // Only the channel user id comes from the login; every other argument is a fixed
            // literal passed in constructor order.
            EnterGameParams enterGameParams = new EnterGameParams(
               "userID", mAuthInfo.getChannelUserId(), "11335", "大混服",
                    "2668474", "小娃娃", 22, 3L, 2);
            // This call takes no listener, so the text field is left unchanged.
            mPluginInterface.TALTEVELEnterGame(enterGameParams);
        } else if (v.getTag().equals("logoutButton")) {
            // Only success is reported here, and it clears mAuthInfo just as the init listener's
            // logout callback does.
            mPluginInterface.TALTEVELLogout(MainActivity.this, "", new Listener.LogoutListener() {
                                @Override
                public void onLogoutSuccess() {
                    Log.i("LK_Platform", "onLogoutSuccess:");
                    mEditText.setText("onLogoutSuccess.");
                    mAuthInfo = null;
                }
            });
        } else if (v.getTag().equals("usercenterButton")) {
            // Opens the user center with an empty string and no callback.
            mPluginInterface.TALTEVELUserCenter(MainActivity.this, "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activities the SDK launched for result can deliver their results to it only through this
        // forward.
        mPluginInterface.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The hook fields are created once with the singleton, so onRegister and onUnRegister pass the
     * same objects and each remove gets exactly the object that was added.
     */
    public static class PluginA {
        /**
         * The instance is built when getInstance first touches PluginAHolder; JVM class
         * initialization makes that creation happen once, even across threads.
         */
        private static final class PluginAHolder {
            private static final PluginA INSTANCE_A = new PluginA();
        }

        public static PluginA getInstance() {
            return PluginAHolder.INSTANCE_A;
        }

        /**
         * Every hook in this class only logs through Logger.d and leaves the params and results it
         * receives unchanged.
         */
        ActivityLifecycleHook.ActivityCreateHook activityCreateHook = new ActivityLifecycleHook.ActivityCreateHook() {

            @Override
            public void onCreate(Activity activity) {
                Logger.d("PluginA onCreate");
            }
        };

        ActivityLifecycleHook.ActivityResumeHook activityResumeHook = new ActivityLifecycleHook.ActivityResumeHook() {

            @Override
            public void onResume(Activity activity) {
                Logger.d("PluginA onResume");
            }
        };

        ActivityLifecycleHook.ActivityPauseHook activityPauseHook = new ActivityLifecycleHook.ActivityPauseHook() {
            @Override
            public void onPause(Activity activity) {
                Logger.d("PluginA onPause");
            }
        };

        ActivityLifecycleHook.ActivityDestroyHook activityDestroyHook = new ActivityLifecycleHook.ActivityDestroyHook() {

            @Override
            public void onDestroy(Activity activity) {
                Logger.d("PluginA onDestroy");
            }
        };

        /**
         * Logs the LoginParams object given to the hook, here the COMMON params built in onClick.
         */
        LoginHook.LoginBeforeHook loginBeforeHook = new LoginHook.LoginBeforeHook() {
            @Override
            public void onLoginBefore(LoginParams params) {
                Logger.d("PluginA onLoginBefore=" + params);
            }
        };

        LoginHook.LoginSuccessHook loginSuccessHook = new LoginHook.LoginSuccessHook() {
            @Override
            public void onLoginSuccess(AuthInfo authInfo) {
                Logger.d("PluginA onLoginSuccess=" + authInfo);
            }
        };

        LoginHook.LoginFailedHook loginFailedHook = new LoginHook.LoginFailedHook() {
            @Override
            public void onLoginFailed(String msg) {
                Logger.d("PluginA onLoginFailed=" + msg);
            }
        };

        /**
         * The only hook without a before, success or failed split; it receives no arguments.
         */
        LogoutHook logoutHook = new LogoutHook() {
            @Override
            public void onLogout() {
                Logger.d("PluginA onLogout");
            }
        };

        /**
         * Logs the PayParams object given to the hook, here the fixed values built for the buy
         * button.
         */
        PayHook.PayBeforeHook payBeforeHook = new PayHook.PayBeforeHook() {
            @Override
            public void onPayBefore(PayParams payParams) {
                Logger.d("PluginA onPayBefore=" + payParams);
            }
        };

        PayHook.PaySuccessHook paySuccessHook = new PayHook.PaySuccessHook() {
            @Override
            public void onPaySuccess(PayInfo payInfo) {
                Logger.d("PluginA onPaySuccess=" + payInfo);
            }
        };

        PayHook.PayFailedHook payFailedHook = new PayHook.PayFailedHook() {
            @Override
            public void onPayFailed(String msg) {
                Logger.d("PluginA onPayFailed=" + msg);
            }
        };


        /**
         * Adds all eleven hooks to the PluginInterface singleton; MainActivity calls this in
         * onCreate before starting init and pairs it with onUnRegister in onDestroy.
         */
        public void onRegister() {
            //注册Activity生命周期拦截
            PluginInterface.getInstance().addActivityCreate(activityCreateHook);
            PluginInterface.getInstance().addActivityResume(activityResumeHook);
            PluginInterface.getInstance().addActivityPause(activityPauseHook);
            PluginInterface.getInstance().addActivityDestroy(activityDestroyHook);
            //注册登录生命周期拦截
            PluginInterface.getInstance().addLoginBefore(loginBeforeHook);
            PluginInterface.getInstance().addLoginSuccess(loginSuccessHook);
            PluginInterface.getInstance().addLoginFailed(loginFailedHook);
            PluginInterface.getInstance().addLogout(logoutHook);
            //注册支付生命周期拦截
            PluginInterface.getInstance().addPayBefore(payBeforeHook);
            PluginInterface.getInstance().addPaySuccess(paySuccessHook);
            PluginInterface.getInstance().addPayFailed(payFailedHook);
            Logger.d("PluginA register.");
        }

        /**
         * Removes the same eleven instances, in the same grouping as onRegister, so the lists are
         * left as they were before registration if nothing else changed them.
         */
        public void onUnRegister() {
            //取消注册Activity生命周期拦截
            PluginInterface.getInstance().removeActivityCreate(activityCreateHook);
            PluginInterface.getInstance().removeActivityResume(activityResumeHook);
            PluginInterface.getInstance().removeActivityPause(activityPauseHook);
            PluginInterface.getInstance().removeActivityDestroy(activityDestroyHook);
            //取消注册登录生命周期拦截
            PluginInterface.getInstance().removeLoginBefore(loginBeforeHook);
            PluginInterface.getInstance().removeLoginSuccess(loginSuccessHook);
            PluginInterface.getInstance().removeLoginFailed(loginFailedHook);
            PluginInterface.getInstance().removeLogout(logoutHook);
            //取消注册支付生命周期拦截
            PluginInterface.getInstance().removePayBefore(payBeforeHook);
            PluginInterface.getInstance().removePaySuccess(paySuccessHook);
            PluginInterface.getInstance().removePayFailed(payFailedHook);
            Logger.d("PluginA unregister.");
        }
    }

}
