/*
 * Exposes the SDK's static entry points to a game: init, login, logout, payment, account screens,
 * floating bar control, quit and remain-time lookup. LKInit must run first, because it stores the
 * activity and init listener in static fields that later calls use, such as the payment check, the
 * forum and the preference readers. Login, user center, bind phone, forum and the anti-addiction
 * hint all open LKAccountActivity with request code 1. The game forwards that result to
 * handleActivityResult, which maps result codes to the stored listeners. Shared state lives in
 * static fields here, in AppEnvironment and in TradeInfo.
 */
package com.taldatec.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.taldatec.account.LKAccountActivity;
import com.taldatec.account.LeaveDialog;
import com.taldatec.account.PayAntiFragment;
import com.taldatec.account.db.UserInfo;
import com.taldatec.account.usercenter.BindAccountFragment;
import com.taldatec.account.usercenter.BindPhoneFragment;
import com.taldatec.account.usercenter.ForumFragment;
import com.taldatec.account.usercenter.UCenterFragment;
import com.taldatec.account.utils.AccountIntentService;
import com.taldatec.account.utils.LKAccountManager;
import com.taldatec.account.utils.RSAUtils;
import com.taldatec.account.widget.HintAntiToPayDialog;
import com.taldatec.account.widget.NewLKFloatingBar;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.HintHelper;
import com.taldatec.common.Logger;
import com.taldatec.common.PreferenceHelper;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.common.Utils;
import com.taldatec.pay.TaldaTecPayActivity;
import com.taldatec.pay.bean.TradeInfo;
import com.taldatec.pay_v1.TaldaTecPayActivity_v1;

import org.json.JSONException;
import org.json.JSONObject;

public class LKPlatform {
    /**
     * Holds the last payment decision from checkPayServerCofing; each check overwrites it,
     * including from the pool thread.
     */
    static boolean isAllowPay = true;
    public static NewLKFloatingBar newLKFloatingBar;
    private static Activity mActivity;
    private static LKListener.LKInitListener initListener;
    public static LKListener.LKLoginListener loginListener;

    private static LKListener.LKBindPhoneListener mBindPhoneListener;

    private static final int MSG_SHOW_FLOAT = 1;
    /**
     * The first showFloat call sets this whether or not the bar is shown, so every later showFloat
     * call does nothing.
     */
    public static boolean mIsFirstInitFloatBtn = false;

    /**
     * The handler is built during class initialization, so it binds to the looper of the thread
     * that first touches LKPlatform, and that thread must have one. Returning false also lets the
     * Handler's own empty handleMessage run.
     */
    static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_FLOAT:
                    // Only onResume sends this message, and it checks newLKFloatingBar for null
                    // first.
                    newLKFloatingBar.show();
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Description: SDK初始化接口.
     * <p/>
     * Note: 游戏接入方，请调用此方法,作为SDK初始化.
     * <p/>
     * Parameter: Activity LKInit中第一个参数，指定当前activity对象，非空
     *
     * @param gameId
     * @param listener
     */
    public static void LKInit(final Activity activity, String gameId, LKListener.LKInitListener listener) {
        // 游戏id 不能为空
        if (TextUtils.isEmpty(gameId)) {
            throw new IllegalArgumentException("gameId is empty !");
        }

        // Kept statically for later calls that take no activity, such as LKForum, getAdult and the
        // payment check's toast.
        mActivity = activity;
        initListener = listener;
        AppEnvironment.getInstance().setGameId(gameId);

        //初始化地址配置类
        AppEnvironment.initConfig(activity);

        // The debug config only shows a warning toast; init continues either way.
        if(AppEnvironment.getConfig().isDebug()){
            Logger.d("isDebug="+AppEnvironment.getConfig().isDebug());
            Toast.makeText(activity, "您使用的是测试环境，请勿充值！", Toast.LENGTH_SHORT).show();
        }

        // 开启服务，获取服务端对应MAC下的账号
        activity.startService(new Intent(activity, AccountIntentService.class)
                .setAction("getAccountByMac"));

        // Screen size and orientation are read once here; nothing in this class refreshes them
        // later.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        AppEnvironment.screenHeight = outMetrics.heightPixels;
        AppEnvironment.screenWidth = outMetrics.widthPixels;
        AppEnvironment.orientation = mActivity.getResources().getConfiguration().orientation;
        RSAUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0kGMyi0cqxSqlECeXvz6IYlnMSc7RxAfm2cr2Y/h56++uhhr0G1osk+IFgRmTIfLMnv2mKv9bGqO3DV0TTL0UOODq+Q8ewcm0BXQy3KI2J2XAWSSD6Zi7BdYF4CHdmWWkawZqvY01Nw7B2JD4k78sjl0P20QYQrsgnX0jtnyPZQIDAQAB");
        newLKFloatingBar = NewLKFloatingBar.create(activity, 3);
        // The root warning shows at most once. The preference defaults to "true" and is set to
        // "false" the first time the warning appears.
        if (Utils.isRoot()) {
            String isTips = PreferenceHelper.getPreference(activity, "tips_root", "true");
            if ("true".equals(isTips)){
                PreferenceHelper.setPreference(activity, "tips_root", "false");
                HintHelper.showToast(activity, "lksdk_device_is_root");
            }

        }
        // This is called synchronously, so the listener must not be null. The method has no
        // failure branch and never calls onInitFailed.
        initListener.onInitFinish();
    }

    /**
     * Description:<br>
     * 登录接口方法
     * <p/>
     * Note:
     */
    public static void LKLogin(Activity activity, LKListener.LKLoginListener listener) {
        // A null listener aborts with only a log line, and no login screen opens.
        if (listener == null) {
            Logger.d("LKLoginListener should not be null");
            return;
        }

        loginListener = listener;

        Intent intent = new Intent();
        intent.setClass(activity, LKAccountActivity.class);
        // handleActivityResult matches request code 1. The result arrives only if the game
        // forwards onActivityResult to it.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Description:
     * <p/>
     * 注销接口方法
     * <p/>
     * Note:注意:
     * 本接口只能用于完成登录成功后的登出操作。如用于切换账号功能,请使用LKPlatform.LKLogin接口。
     */
    public static void LKLogout(Activity activity, LKListener.LKLogoutListener listener) {
        // Disables auto-login and clears the session, so isLogin checks elsewhere fail until the
        // next login.
        PreferenceHelper.setPreference(activity, "autoLogin", "false");
        AppEnvironment.getInstance().setLogin(false);
        AppEnvironment.getInstance().setToken("");
        AppEnvironment.getInstance().setPassportId("");
        AppEnvironment.getInstance().setUserInfo(null);
        //隐藏浮标
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The hide runs on the main looper, so LKLogout can be called from any thread. The
                // null check covers a logout before LKInit.
                if (newLKFloatingBar != null) {
                    newLKFloatingBar.hide();
                }
            }
        });

        // The listener is optional here.
        if (listener != null) {
            listener.onLogout();
        }
    }

    interface CheckPayPerssionListener {
        public void checkRusult(boolean result);
    }

    /**
     * 设置当前充值金额
     *
     * @param amount      --充值金额 ，单位为分
     * @param productName --充值金额名称
     * @param serverId    --该商品所属的游戏服务器id
     * @param customInfo  --游戏传递附加参数
     */
    public static void LKPayment(final Activity activity, final int amount, final String productName, final String serverId, final String customInfo, final LKListener.LKPayListener listener) {
        // The check may call back on this thread or on a pool thread, which is why the dialog
        // below is posted to the main looper.
        checkPayServerCofing(new CheckPayPerssionListener() {
            @Override
            public void checkRusult(boolean result) {
                if (!result) {
                    // On denial, only user type 1 gets the anti-addiction dialog; type 0 already
                    // got a toast inside the check.
                    if (AppEnvironment.getInstance().getUserInfo().getUserType() == 1) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showHintAntiDialog();
                            }
                        });
                    }
                    return;
                }
                // 充值
                Logger.d("moneyAmount=" + amount + ", productName=" + productName + ", serverId=" + serverId + ", customInfo=" + customInfo);

                // A zero amount or an empty product name returns silently without calling the pay
                // listener.
                if (amount == 0 || TextUtils.isEmpty(productName)) {
                    return;
                }
                // The order details go into static TradeInfo fields, so each payment request
                // overwrites the previous one's values.
                TradeInfo.mAmount = amount;
                TradeInfo.mProductName = productName;
                TradeInfo.mServerId = serverId;
                TradeInfo.mCustomInfo = customInfo;
                TradeInfo.mPayListener = listener;

                if (activity != null) {
                    Intent intent = null;
                    String pay_version = HintHelper.getMeteDataByKey(activity, "TALDATEC_PAYMENT_VERSION");
                    // Missing metadata or "1" selects the v1 pay activity and "2" selects
                    // TaldaTecPayActivity; both also record AppEnvironment.pay_version. Any other
                    // value only logs: for example, "3" leaves intent null and starts nothing.
                    if (TextUtils.isEmpty(pay_version) || pay_version.equals("1")) {
                        Logger.d("\"TALDATEC_PAYMENT_VERSION\" not setting or setting 1 on AndroidManifest.xml. current pay version = 1.");
                        AppEnvironment.pay_version = "1";
                        intent = new Intent(activity, TaldaTecPayActivity_v1.class);
                    } else if (pay_version.equals("2")) {
                        Logger.d("Use pay version = 2.");
                        AppEnvironment.pay_version = "2";
                        intent = new Intent(activity, TaldaTecPayActivity.class);
                    } else {
                        Logger.d("\"TALDATEC_PAYMENT_VERSION\" only setting 1 or 2 on AndroidManifest.xml.");
                    }
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                }

            }
        });

    }

    /**
     * Decides payment for the current user and reports through listener. Type 0 is denied whenever
     * the config imposes anti-addiction. Type 1 is allowed unless it is imposed, and then a server
     * query on a pool thread decides; a query that fails denies. Any other type never calls the
     * listener.
     */
    private static void checkPayServerCofing(CheckPayPerssionListener listener) {
        // getUserInfo is dereferenced without a guard, so a logged-in user is required. A user
        // type other than 0 or 1 leaves isAllowPay unchanged.
        if (AppEnvironment.getInstance().getUserInfo().getUserType() == 0) {
            Logger.d("isImposedAnti: ->" + AppEnvironment.getConfig().isImposedAnti());
            isAllowPay = !AppEnvironment.getConfig().isImposedAnti();
            // The listener runs on the caller's thread, before the toast.
            listener.checkRusult(isAllowPay);
            if (!isAllowPay) {
                HintHelper.showToast(mActivity, "lksdk_bind_content");
            }
        } else if (AppEnvironment.getInstance().getUserInfo().getUserType() == 1) {
            Logger.d("isImposedAnti: ->" + AppEnvironment.getConfig().isImposedAnti());
            if (!AppEnvironment.getConfig().isImposedAnti()) {
                isAllowPay = true;
                listener.checkRusult(isAllowPay);
            } else {

                // In the imposed case the server query runs off the calling thread, and the
                // listener is then called on the pool thread.
                ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String requestResult = LKAccountManager.getInstance().isModifyIDInfos(AppEnvironment.getInstance().getUserInfo().getUserName());
                            JSONObject jsonObject = new JSONObject(requestResult);
                            // resultCode arrives as a string. A non-numeric value throws into the
                            // catch below, which denies.
                            int code = Integer.parseInt(jsonObject.getString("resultCode"));
                            // Only -1417 allows payment; 1 and every other code deny.
                            if (code == -1417) {
                                // 已填写
                                isAllowPay = true;
                            } else if (code == 1) {
                                isAllowPay = false;
                            } else {
                                isAllowPay = false;
                            }
                            listener.checkRusult(isAllowPay);
                        } catch (Exception e) {
                            e.printStackTrace();
                            isAllowPay = false;
                            listener.checkRusult(isAllowPay);
                        }
                    }
                });
            }
        }
        // This line runs before the pool thread finishes, so in that case it logs the previous
        // value of isAllowPay.
        Logger.d("Check pay permission ->final result :" + isAllowPay);
    }

    /**
     * 处理activity 生命周期中的onActivityResult事件，SDK 登录_注册结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("handleActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        // Only request code 1 is handled, and it is the code every screen in this class is started
        // with.
        switch (requestCode) {
            case 1:
                // On success, game id, user name and passport id are copied into TradeInfo and the
                // session is marked logged in before the listener is notified.
                if (resultCode == LKListener.LKLoginListener.LOGIN_SUCCESS) {
                    Logger.d("SDK Login Success");
                    TradeInfo.mGameId = AppEnvironment.getInstance().getGameId();
                    TradeInfo.mUserName = AppEnvironment.getInstance().getUserInfo().getUserName();
                    TradeInfo.mUserId = AppEnvironment.getInstance().getPassportId();
                    AppEnvironment.getInstance().setLogin(true);
                    if (loginListener != null) {
                        loginListener.onLoginSuccess(TradeInfo.mUserName, TradeInfo.mUserId, AppEnvironment.getInstance().getToken());
                    }

                } else if (resultCode == LKListener.LKLoginListener.LOGIN_FAILED) {
                    if (loginListener != null) {
                        // A failed login always reports an empty reason string.
                        loginListener.onLoginFailed("");
                    }
                } else if (resultCode == LKListener.LKInitListener.LOGOUT) {
                    if (initListener != null) {
                        initListener.onLogoutFinish();

                    }

                } else if (resultCode == LKListener.LKInitListener.SWITCH_ACCOUNT) {
                    Logger.d("SDK switch account Success");
                    TradeInfo.mGameId = AppEnvironment.getInstance().getGameId();
                    TradeInfo.mUserName = AppEnvironment.getInstance().getUserInfo().getUserName();
                    TradeInfo.mUserId = AppEnvironment.getInstance().getPassportId();
                    AppEnvironment.getInstance().setLogin(true);
                    if (initListener != null) {
                        initListener.onSwitchAccountSuccess(TradeInfo.mUserName, TradeInfo.mUserId,
                                AppEnvironment.getInstance().getToken());
                    }
                } else if (resultCode == LKListener.LKBindPhoneListener.BIND_PHONE){
                    if (mBindPhoneListener != null){
                        mBindPhoneListener.onBindPhone(AppEnvironment.getInstance().getUserInfo().getUserName());
                    }
                }
                break;
            default:
                break;
        }
    }

    public static boolean isShowing() {

        // Throws if LKInit has not yet created the bar.
        return newLKFloatingBar.isShowing();
    }

    public static void showFloat() {
        // Example: a call before login sets the flag and returns, so a second call after login
        // still shows nothing.
        if (!mIsFirstInitFloatBtn) {
            mIsFirstInitFloatBtn = true;
            if (!AppEnvironment.getInstance().isLogin()
                    || !AppEnvironment.getConfig().isShowFloat()
                    || newLKFloatingBar == null) {
                Logger.d("Please call login after call showFloat !");
                return ;
            }
            newLKFloatingBar.show();
        }
    }

    static void showHintAntiDialog() {
        // Uses the activity stored by LKInit. Choosing the link reopens the account screen on the
        // anti-addiction page with request code 1.
        HintAntiToPayDialog hintAntiToPayDialog = new HintAntiToPayDialog(mActivity,
                new HintAntiToPayDialog.onToAntiPageListener() {
                    @Override
                    public void onClickToAnti() {
                        Intent intent = new Intent(mActivity, LKAccountActivity.class);
                        intent.putExtra("action", PayAntiFragment.class.getSimpleName());
                        mActivity.startActivityForResult(intent, 1);
                    }
                }
        );
        hintAntiToPayDialog.show();
    }

    public static void hideFloat() {
        if (newLKFloatingBar != null) {
            newLKFloatingBar.hide();
        }
    }

    public static void onResume() {
        if (AppEnvironment.getInstance().isLogin()
                && newLKFloatingBar != null
                && !newLKFloatingBar.isShowing()
                && AppEnvironment.getConfig().isShowFloat()) {
            // The bar appears 3000 ms after resume through MSG_SHOW_FLOAT, but only when the user
            // is logged in, the bar exists and is hidden, and the config allows it.
            handler.sendEmptyMessageDelayed(MSG_SHOW_FLOAT, 3000);
        }
    }

    public static void onPause() {
        // Hides the bar only while logged in, the same condition under which onResume schedules
        // it.
        if(newLKFloatingBar != null && AppEnvironment.getInstance().isLogin()){
            newLKFloatingBar.hide();
        }
    }

    public static void onDestroy() {
        if (newLKFloatingBar != null) {
            newLKFloatingBar.onDestroy();
        }
    }

    public static void LKUserCenter(Activity activity) {

        // Requires a logged-in session; otherwise a toast is shown and no screen opens.
        if (!AppEnvironment.getInstance().isLogin()) {
            HintHelper.showToast(activity, "lksdk_please_login_after_operate");
            return;
        }

        Intent intent = new Intent(activity, LKAccountActivity.class);
        intent.putExtra("action", UCenterFragment.class.getSimpleName());
        activity.startActivityForResult(intent, 1);
    }

    public static void LKBindPhone(Activity activity, LKListener.LKBindPhoneListener listener) {
        // The listener is stored even when not logged in, so a later BIND_PHONE result still
        // reaches it.
        mBindPhoneListener = listener;
        if (!AppEnvironment.getInstance().isLogin()) {
            HintHelper.showToast(activity, "lksdk_please_login_after_operate");
            return;
        }
        UserInfo currentUserInfo = AppEnvironment.getInstance().getUserInfo();
        int type = currentUserInfo.getUserType();
        int state = currentUserInfo.getBindState();
        // Type 1 with bind state 1 calls back at once, and type 1 with state 2 opens phone
        // binding. Type 0 opens account binding, and any other combination does nothing.
        if (type == 1 && state == 1) {
            Logger.d("Current account is official and bind phone.");
            if (mBindPhoneListener != null){
                mBindPhoneListener.onBindPhone(currentUserInfo.getUserName());
            }
        }else if (type == 1 && state == 2) {
            Logger.d("Current account is official but unbind phone.");
            Intent intent = new Intent(activity, LKAccountActivity.class);
            intent.putExtra("action", BindPhoneFragment.class.getSimpleName());
            activity.startActivityForResult(intent, 1);
        }else if (type == 0) {
            Logger.d("Current account is guest.");
            Intent intent = new Intent(activity, LKAccountActivity.class);
            intent.putExtra("action", BindAccountFragment.class.getSimpleName());
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Uses the activity stored by LKInit, so LKInit must have run.
     */
    public static void LKForum() {
        if (!AppEnvironment.getInstance().isLogin()) {
            HintHelper.showToast(mActivity, "lksdk_please_login_after_operate");
            return;
        }
        Intent intent = new Intent(mActivity, LKAccountActivity.class);
        intent.putExtra("action", ForumFragment.class.getSimpleName());
        mActivity.startActivityForResult(intent, 1);
    }

    /**
     * 退出游戏 回调
     *
     * @param listener
     */
    public static void LKQuit(Context context, final LKListener.LKQuitListener listener) {
        Logger.d("config=" + AppEnvironment.getConfig().toString());
        // The listener must be non-null, because both dialog callbacks use it without a check.
        LeaveDialog dialog = new LeaveDialog(context, new LeaveDialog.onLeaveListener() {

            @Override
            public void onConfirm() {
                AppEnvironment.getInstance().setLogin(false);
                listener.onQuit();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
        dialog.show();
    }


    public static String getVersion() {
        return "v2.4.4.3";
    }


    /**
     * Runs the lookup synchronously on the calling thread.
     */
    public static void getRemainTime(String firstCheck, final LKListener.LKRemainTimeListener listener) {
        String result = "";
        try {
            result = LKAccountManager.getInstance().getUserRemainTime(mActivity, AppEnvironment.getInstance().getPassportId(), firstCheck);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the lookup threw, result stays empty, the JSON parse fails and the listener is not
        // called. A non-numeric resultCode throws NumberFormatException to the caller, because
        // only JSONException is caught.
        try {
            JSONObject json = new JSONObject(result);
            int resultCode = Integer.parseInt(json.getString("resultCode"));
            listener.onRemainTime(resultCode, json.getString("remainTime"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This reader and getForbiddenTime need mActivity from LKInit, and they return the raw stored
     * preference.
     */
    public static String getAdult() {
        return PreferenceHelper.getPreference(mActivity.getApplicationContext(), "adult");
    }

    public static String getForbiddenTime() {
        return PreferenceHelper.getPreference(mActivity.getApplicationContext(), "forbiddentime");
    }
}
