/*
 * Form that turns the current guest into a formal account. It validates the new name and password,
 * then, on a pool thread, calls bindPassport with the guest's name and password plus the new ones.
 * On success it replaces the session user and saves it to the account table. Then, back on the UI
 * thread, it moves to a page chosen by mFromFragment. On failure it maps resultCode to a toast.
 * The same field also decides whether back and close open the notice page or ask for confirmation.
 */
package com.taldatec.account.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.account.BaseFragment;
import com.taldatec.account.db.UserInfo;
import com.taldatec.account.utils.LKAccountManager;
import com.taldatec.account.utils.RTools;
import com.taldatec.account.widget.EditFrame;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.HintHelper;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.common.Utils;

import org.json.JSONObject;

/**
 * 描述：游客绑定账号（游客转正式账号）
 */
public class BindAccountFragment extends BaseFragment implements View.OnClickListener {

    /** 打开本页面的入口 */
    public enum FROM_FRAGMENT {
        /**
         * BIND_ACCOUNT_DIALOG leads back to the notice page and USER_CENTER to the player center;
         * any other value continues to phone binding.
         */
        BIND_ACCOUNT_DIALOG, CALL_BIND_PHONE_INTERFACE, USER_CENTER
    }

    /**
     * Null when the no-arg constructor is used. In that case back asks for confirmation, and a
     * successful bind goes on to BindPhoneFragment, as with CALL_BIND_PHONE_INTERFACE.
     */
    public FROM_FRAGMENT mFromFragment;

    private EditFrame editAccount; // 新账号
    private EditFrame editPwd;     // 新密码
    private EditFrame editPwd2;    // 确认新密码

    public BindAccountFragment() {
    }

    public BindAccountFragment(FROM_FRAGMENT from) {
        this.mFromFragment = from;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RTools.getLayout(ownerActivity, "lksdk_account_bind_account_fragment"), null);
        View root = view.findViewWithTag("ll_baccount_panel");
        root.setLayoutParams(new LinearLayout.LayoutParams(AppEnvironment.mUIWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView uidTV = (TextView) view.findViewWithTag("tv_baccount_uid");
        uidTV.setText(String.format(getResources().getString(RTools.getString(ownerActivity, "lksdk_dear_arg_tips")),
                AppEnvironment.getInstance().getUserInfo().getUserName()));

        // These fields are found by resource id, unlike the buttons, which are found by tag.
        editAccount = (EditFrame) view.findViewById(RTools.getId(ownerActivity, "edit_input_user_name"));
        editPwd = (EditFrame) view.findViewById(RTools.getId(ownerActivity, "edit_input_pwd"));
        editPwd2 = (EditFrame) view.findViewById(RTools.getId(ownerActivity, "edit_reinput_new_pwd"));

        view.findViewWithTag("ib_ok").setOnClickListener(this);
        view.findViewWithTag("btn_back").setOnClickListener(this);
        view.findViewWithTag("btn_close").setOnClickListener(this);
        return view;
    }

    @Override
    protected boolean onBackPressed() {
        // LKAccountActivity: 来自提示框时跳到公告，否则确认是否放弃
        return true;
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if ("ib_ok".equals(tag)) {
            // The account is trimmed but the passwords are not, so any space typed into a password
            // is kept and then rejected by isPwd.
            String account = editAccount.getText().toString().trim();
            String pwd = editPwd.getText().toString();
            String pwd2 = editPwd2.getText().toString();
            // Both checks return null when the input is valid, so an empty error means pass. The
            // password is checked only after the account passes; for example, account "abc"
            // reports the length rule and the password is never looked at.
            String error = Utils.isPassportName(ownerActivity, account);
            if (TextUtils.isEmpty(error)) {
                error = Utils.isPwd(ownerActivity, pwd);
            }
            if (!TextUtils.isEmpty(error)) {
                // These messages are already text rather than resource names, so they go to Toast
                // directly instead of through HintHelper.
                Toast.makeText(ownerActivity, error, Toast.LENGTH_SHORT).show();
            } else if (!pwd.equals(pwd2)) {
                HintHelper.showToast(ownerActivity, "lksdk_pwd_diff_please_again");
            } else if (!Utils.isNetworkAvailable(ownerActivity)) {
                HintHelper.showToast(ownerActivity, "lksdk_please_keep_network_invisible");
            } else {
                HintHelper.showProgress(ownerActivity);
                doBindAccount(account, pwd);
            }
        } else if ("btn_back".equals(tag) || "btn_close".equals(tag)) {
            // When the page came from the bind prompt, leaving goes straight to the notice page
            // without confirmation.
            if (mFromFragment == FROM_FRAGMENT.BIND_ACCOUNT_DIALOG) {
                ownerActivity.openNoticeFragment();
            } else {
                HintHelper.showSureDialog(ownerActivity, tag, getResources().getString(RTools.getString(ownerActivity, "lksdk_sure_cancel_bind_account")));
            }
        }
    }

    /*
    游客转正式账号
     */
    private void doBindAccount(final String account, final String pwd) {
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 if the call or the parsing throws, which parseCode reports as a general
                // bind failure.
                int resultCode = 0;
                try {
                    UserInfo guest = AppEnvironment.getInstance().getUserInfo();
                    // Arguments in order: guest name, new account, guest password, new password.
                    String result = LKAccountManager.getInstance().bindPassport(ownerActivity,
                            guest.getUserName(), account, guest.getPassword(), pwd);
                    resultCode = Integer.parseInt(new JSONObject(result).getString("resultCode"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HintHelper.dismissProgress();
                if (1 == resultCode) {
                    HintHelper.showToast(ownerActivity, "lksdk_bind_account_successed");
                    // 成为正式账号, 尚未绑定手机
                    AppEnvironment.getInstance().setUserInfo(new UserInfo(account, pwd, 1, 2, Utils.getNowTime()));
                    // saveAccount writes whatever user AppEnvironment holds, so it must run after
                    // the session user is replaced above; otherwise the guest would be written
                    // again.
                    Utils.saveAccount(ownerActivity);
                    // Navigation replaces fragments, so it is posted to the UI thread.
                    ownerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onBindSuccess();
                        }
                    });
                } else {
                    parseCode(resultCode);
                }
            }
        });
    }

    /**
     * Chooses the next page from mFromFragment; replaceFragment has the host swap this fragment
     * out.
     */
    private void onBindSuccess() {
        if (mFromFragment == FROM_FRAGMENT.BIND_ACCOUNT_DIALOG) {
            ownerActivity.openNoticeFragment();
        } else if (mFromFragment == FROM_FRAGMENT.USER_CENTER) {
            mBackHandledInterface.replaceFragment(this, UCenterFragment.getInstance());
        } else {
            // 游戏调用的是绑定手机接口, 转正后继续绑定手机
            mBackHandledInterface.replaceFragment(this, new BindPhoneFragment());
        }
    }

    /**
     * -1407 shows the already-exists toast and -1406 the not-exist toast; every other code,
     * including 0, shows the general bind failure.
     */
    private void parseCode(int code) {
        switch (code) {
            case -1407:
                HintHelper.showToast(ownerActivity, "lksdk_account_already_exist");
                break;
            case -1406:
                HintHelper.showToast(ownerActivity, "lksdk_account_not_exist");
                break;
            default:
                HintHelper.showToast(ownerActivity, "lksdk_bind_account_failed");
                break;
        }
    }
}
