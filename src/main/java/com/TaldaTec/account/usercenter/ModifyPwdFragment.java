/*
 * Lets the signed-in user change their password. The confirm button checks that all three fields
 * are filled, that the two new entries match and that both the old and new passwords pass
 * Utils.isPwd. It then checks the network, shows progress and sends the change on a pool thread. A
 * resultCode of 104 stores the new password in the user info, saves the account and swaps back to
 * the user center; other codes go through ResultParser. One shared instance is created lazily by a
 * holder class.
 */
package com.taldatec.account.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.account.BaseFragment;
import com.taldatec.account.utils.LKAccountManager;
import com.taldatec.account.utils.RTools;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.HintHelper;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.common.Utils;

import org.json.JSONObject;

/**
 * 描述：修改密码页面  采用单例模式
 */
public class ModifyPwdFragment extends BaseFragment implements View.OnClickListener {

    private EditText editPwdOld;    // 旧密码
    private EditText editPwdNew1;   // 新密码
    private EditText editPwdNew2;   // 确认新密码

    /**
     * Android needs a public no-argument constructor to recreate fragments, so getInstance is not
     * the only way to obtain one.
     */
    public ModifyPwdFragment() {
    }

    /**
     * Returns the same instance on every call. The holder class, and with it the instance, is
     * initialized on the first call.
     */
    public static ModifyPwdFragment getInstance() {
        return ModifyPwdFragmentHolder.INSTANCE;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(RTools.getLayout(ownerActivity, "lksdk_account_modify_pwd_fragment"), null);
        // Sizes the panel to the shared UI width in AppEnvironment.mUIWidth, with its height
        // wrapping its content.
        View root = view.findViewWithTag("ll_modpwd_panel");
        int width = AppEnvironment.mUIWidth;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(params);

        TextView uidTV = (TextView) view.findViewWithTag("tv_mod_uid");

        //旧密码
        editPwdOld = (EditText) view.findViewWithTag("ef_mod_pwd");
        //新密码
        editPwdNew1 = (EditText) view.findViewWithTag("ef_mod_pwd1");
        //确认新密码
        editPwdNew2 = (EditText) view.findViewWithTag("ef_mod_pwd2");
        //确定
        view.findViewWithTag("ib_mod_ok").setOnClickListener(this);
        //返回
        view.findViewWithTag("btn_back").setOnClickListener(this);
        //关闭
        view.findViewWithTag("btn_close").setOnClickListener(this);

        String tips = String.format(getResources().getString(RTools.getString(getActivity(), "lksdk_dear_arg_tips")),
                AppEnvironment.getInstance().getUserInfo().getUserName());
        uidTV.setText(tips);
        return view;
    }

    @Override
    protected boolean onBackPressed() {
        // Always returns false for this screen.
        return false;
    }

    /*
    响应点击修改密码事件
     */
    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // The checks run in order and stop at the first failure, so each press shows one hint. For
        // example, with old and new filled but the confirm field empty, the ensure-password hint
        // shows before any match check.
        if ("ib_mod_ok".equals(tag)) {
            String old = editPwdOld.getText().toString();
            String new1 = editPwdNew1.getText().toString();
            String new2 = editPwdNew2.getText().toString();
            if (TextUtils.isEmpty(old)) {
                HintHelper.showToast(getActivity(), "lksdk_please_input_old_pwd");
            } else if (TextUtils.isEmpty(new1)) {
                HintHelper.showToast(getActivity(), "lksdk_please_input_new_pwd");
            } else if (TextUtils.isEmpty(new2)) {
                HintHelper.showToast(getActivity(), "lksdk_please_input_ensure_pwd");
            } else if (!new1.equals(new2)) {
                HintHelper.showToast(getActivity(), "lksdk_new_pwd_sure_pwd_diff");
            } else {
                // isPwd returns an error message, empty when the password is acceptable. The toast
                // prefixes the message with the Chinese word for "old" or "new" to name the field
                // that failed.
                String errmsg = Utils.isPwd(getActivity(), old);
                if (!TextUtils.isEmpty(errmsg)) {
                    Toast.makeText(getActivity(), "旧" + errmsg, Toast.LENGTH_SHORT).show();
                } else {
                    errmsg = Utils.isPwd(getActivity(), new1);
                    if (!TextUtils.isEmpty(errmsg)) {
                        Toast.makeText(getActivity(), "新" + errmsg, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!Utils.isNetworkAvailable(getActivity())) {
                            HintHelper.showToast(getActivity(), "lksdk_please_keep_network_invisible");
                        } else {
                            // Progress is shown here on the UI thread, and every branch of
                            // doModifyPwd's worker, including the catch, dismisses it.
                            HintHelper.showProgress(getActivity());
                            doModifyPwd(old, new1);
                        }
                    }
                }
            }
        } else if ("btn_back".equals(tag) || "btn_close".equals(tag)) {
            HintHelper.showSureDialog(ownerActivity, tag, getResources().getString(RTools.getString(ownerActivity, "lksdk_sure_cancel_modify_pwd")));
        }
    }

    /*
    修改密码操作
     */
    private void doModifyPwd(final String old, final String new1) {
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends the stored user name with the typed old and new passwords. An empty
                    // result counts as failure without any parsing.
                    String result = LKAccountManager.getInstance().directModifyUserPWD(getActivity(),
                            AppEnvironment.getInstance().getUserInfo().getUserName(), old, new1);
                    if (TextUtils.isEmpty(result)) {
                        HintHelper.dismissProgress();
                        HintHelper.showToast(getActivity(), "lksdk_modify_password_failed");
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        HintHelper.dismissProgress();
                        // Here resultCode is read directly as an int, and success is 104.
                        int resultCode = jsonObject.getInt("resultCode");
                        if (104 == resultCode) {
                            // The new password is stored locally only after the server accepts it,
                            // so later requests that read the password from user info, such as the
                            // bind-phone ones, use the new value.
                            AppEnvironment.getInstance().getUserInfo().setPassword(new1);
                            Utils.saveAccount(getActivity());
                            // Puts the user center's shared instance in place of this fragment.
                            mBackHandledInterface.replaceFragment(ModifyPwdFragment.this, UCenterFragment.getInstance());
                            HintHelper.showToast(getActivity(), "lksdk_modify_password_successed");
                        } else {
                            ResultParser(resultCode);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    HintHelper.dismissProgress();
                    // Any exception is reported as code 0, which gets the generic failure hint.
                    ResultParser(0);
                }
            }
        });
    }

    //修改密码返回结果
    protected void ResultParser(int resultCode) {
        // Only -1402 has its own hint, the wrong-old-password key; every other code gets the
        // generic modify-failed hint.
        switch (resultCode) {
            case -1402:
                HintHelper.showToast(getActivity(), "lksdk_old_pwd_mistake");
                break;
            default:
                HintHelper.showToast(getActivity(), "lksdk_modify_password_failed");
                break;

        }
    }

    //内部类，用于生成ModifyPwdFragment的单例
    private static final class ModifyPwdFragmentHolder {
        /**
         * Created when ModifyPwdFragmentHolder is first touched, which in this file happens only
         * through getInstance. This gives lazy creation without explicit locking.
         */
        private static ModifyPwdFragment INSTANCE = new ModifyPwdFragment();
    }
}
