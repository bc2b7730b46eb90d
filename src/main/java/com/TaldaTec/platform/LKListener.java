/*
 * Declares the callback interfaces a game implements to get results from LKPlatform calls. The int
 * constants in LKInitListener, LKLoginListener and LKBindPhoneListener double as activity result
 * codes, and LKPlatform.handleActivityResult matches them to pick which callback to fire.
 */
package com.taldatec.platform;

public class LKListener {

    public interface LKInitListener {
        /**
         * These result codes must stay distinct from LOGIN_SUCCESS 1, LOGIN_FAILED 2 and
         * BIND_PHONE 4, because handleActivityResult tests all of them in one chain.
         */
        final static int LOGOUT = 3;
        final static int SWITCH_ACCOUNT = 13;
        void onInitFinish();

        void onInitFailed();

        //注销
        void onLogoutFinish();


        //切换账号
        void onSwitchAccountSuccess(String userName,String passportId,String token);
        void onSwitchAccountFailed(String result);

    }

    /**
     * 登录接口回调
     */
    public interface LKLoginListener {
        final static int LOGIN_SUCCESS = 1;
        final static int LOGIN_FAILED = 2;

        public void onLoginSuccess(String userName, String passportId, String token);

        public void onLoginCancel();

        public void onLoginFailed(String result);
    }

    /**
     * 注销接口回调
     */
    public interface LKLogoutListener {
        public void onLogout();
    }

    /**
     * 充值接口回调
     */
    public interface LKPayListener {
        public void onPaySuccess(String orderId);

        public void onPayCancel();

        public void onPayFailed();
    }


    /**
     * 获取用户剩余游戏时间回调
     */
    public interface LKRemainTimeListener {
        /**
         * type is the server resultCode parsed to int, and remain is the raw remainTime string, as
         * getRemainTime reads them.
         */
        public void onRemainTime(int type, String remain);
    }

    /**
     * 退出游戏回调
     */
    public interface LKQuitListener {
        /**
         * The quit dialog calls onQuit only after it has cleared the login flag.
         */
        public void onQuit();
        public void onCancel();
    }


    /**
     * 监听账号绑定手机的结果
     */
    public interface LKBindPhoneListener{
        int BIND_PHONE = 4;
        public void onBindPhone(String username);
    }
}
