/*
 * Real-name (anti-addiction) form. It inflates the layout named in layoutName and greets the
 * current user. On submit it checks the name, the ID number, the SMS code when required and the
 * network, then calls LKAccountManager on the shared thread pool. Each worker reads the integer
 * resultCode from the JSON reply, shows a toast chosen by that code, and returns to the UI thread
 * for anything that touches views or fragments. Subclasses reuse this flow with another layout and
 * codeRequired flag, and change only where cancel and success lead, through onCancelAnti and
 * onAntiFinish.
 */
package com.taldatec.account.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatec.account.BaseFragment;
import com.taldatec.account.utils.LKAccountManager;
import com.taldatec.account.utils.RTools;
import com.taldatec.account.widget.CounterDownView;
import com.taldatec.account.widget.EditFrame;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.HintHelper;
import com.taldatec.common.Logger;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.common.Utils;

import org.json.JSONObject;

/**
 * 描述：实名认证（防沉迷）页面, 从玩家中心进入（已绑定手机, 需短信验证码）
 */
public class AntiFragment extends BaseFragment implements View.OnClickListener {

    private EditFrame editName;    // 真实姓名
    private EditFrame editIdCard;  // 身份证号
    private EditFrame editCode;    // 短信验证码
    private CounterDownView counterDownView;
    /**
     * Layout resource name looked up by RTools in onCreateView; subclasses pass their own.
     */
    private String layoutName;
    /**
     * When false, an empty SMS code passes the checks and is sent as an empty string.
     */
    private boolean codeRequired;

    public AntiFragment() {
        this("lksdk_account_uc_anit", true);
    }

    /**
     * Lets subclasses choose the layout and whether the SMS code must be filled in.
     */
    protected AntiFragment(String layoutName, boolean codeRequired) {
        this.layoutName = layoutName;
        this.codeRequired = codeRequired;
    }

    /**
     * Shared instance held by a lazily loaded holder class, so every caller gets the same fragment
     * object.
     */
    public static AntiFragment getInstance() {
        return AntiFragmentHolder.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RTools.getLayout(ownerActivity, layoutName), null);
        View root = view.findViewWithTag("ll_anit_panel");
        // The width comes from AppEnvironment.mUIWidth, because the view was inflated with no
        // parent to supply layout params.
        root.setLayoutParams(new LinearLayout.LayoutParams(AppEnvironment.mUIWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView uidTV = (TextView) view.findViewWithTag("tv_anit_uid");
        // The greeting string resource contains a format argument, which is filled with the
        // current user name.
        uidTV.setText(String.format(getResources().getString(RTools.getString(ownerActivity, "lksdk_dear_arg_tips")),
                AppEnvironment.getInstance().getUserInfo().getUserName()));

        editName = (EditFrame) view.findViewWithTag("ef_anit_name");
        editIdCard = (EditFrame) view.findViewWithTag("ef_anit_idcard");
        editCode = (EditFrame) view.findViewWithTag("ef_anit_code");
        counterDownView = (CounterDownView) view.findViewWithTag("bt_valicode");
        counterDownView.setOnClickListener(this);
        view.findViewWithTag("ib_anit_ok").setOnClickListener(this);
        view.findViewWithTag("btn_back").setOnClickListener(this);
        view.findViewWithTag("btn_close").setOnClickListener(this);
        return view;
    }

    @Override
    protected boolean onBackPressed() {
        // Always true: per BaseFragment, the host activity handles back for this page instead of
        // returning to the previous one.
        return true;
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if ("bt_valicode".equals(tag)) {
            if (!Utils.isNetworkAvailable(ownerActivity)) {
                HintHelper.showToast(ownerActivity, "lksdk_please_keep_network_invisible");
                return;
            }
            // The countdown starts before the request is sent, and the worker cancels it unless
            // the reply code is 1.
            counterDownView.start();
            doGetCheckCode();
        } else if ("ib_anit_ok".equals(tag)) {
            // Checks run in this order and stop at the first failure, so only one toast shows; for
            // example, an empty name is reported even when the ID number is also empty.
            String realName = editName.getText().toString().trim();
            String idCard = editIdCard.getText().toString().trim();
            String code = editCode.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                HintHelper.showToast(ownerActivity, "lksdk_please_input_real_name");
            } else if (TextUtils.isEmpty(idCard)) {
                HintHelper.showToast(ownerActivity, "lksdk_please_input_idcard");
            } else if (!idCard.matches(getResources().getString(RTools.getString(ownerActivity, "lksdk_idcard_pattern")))) {
                HintHelper.showToast(ownerActivity, "lksdk_please_input_valid_idcard");
            } else if (codeRequired && TextUtils.isEmpty(code)) {
                HintHelper.showToast(ownerActivity, "lksdk_please_input_validcode");
            } else if (!Utils.isNetworkAvailable(ownerActivity)) {
                HintHelper.showToast(ownerActivity, "lksdk_please_keep_network_invisible");
            } else {
                // The progress dialog opened here is dismissed by the worker in doModifyIdInfos
                // once the request ends.
                HintHelper.showProgress(ownerActivity);
                doModifyIdInfos(realName, idCard, code);
            }
        } else if ("btn_back".equals(tag) || "btn_close".equals(tag)) {
            // Back and close share one path; the tag is passed on so that overrides and the
            // confirm dialog can tell them apart.
            onCancelAnti(tag);
        }
    }

    /** 放弃认证 */
    protected void onCancelAnti(String tag) {
        // Asks for confirmation and passes the clicked tag along with the dialog; this base
        // version does not leave the page by itself.
        HintHelper.showSureDialog(ownerActivity, tag, getResources().getString(RTools.getString(ownerActivity, "lksdk_sure_cancel_anit")));
    }

    /** 认证完成（或已认证过）后的去向: 回到玩家中心 */
    protected void onAntiFinish() {
        // Swaps this fragment for the shared player-center fragment through the host's
        // replaceFragment; doModifyIdInfos calls this on the UI thread.
        mBackHandledInterface.replaceFragment(this, UCenterFragment.getInstance());
    }

    /*
    获取短信验证码
     */
    private void doGetCheckCode() {
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the request or the JSON parsing throws, so any such failure lands
                // in case 0 below.
                int resultCode = 0;
                try {
                    // Runs off the UI thread; the reply is parsed as JSON whose resultCode field
                    // holds an integer string, for example "1" for success.
                    String result = LKAccountManager.getInstance().sendCodeForModifyIdInfo(
                            AppEnvironment.getInstance().getUserInfo().getUserName(),
                            AppEnvironment.getInstance().getUserInfo().getPassword());
                    resultCode = Integer.parseInt(new JSONObject(result).getString("resultCode"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only code 1 leaves the countdown running.
                if (1 == resultCode) {
                    HintHelper.showToast(ownerActivity, "lksdk_obtain_validcode_successed");
                    return;
                }
                // cancle touches a view, so it is posted to the UI thread rather than run on this
                // worker.
                ownerActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        counterDownView.cancle();
                    }
                });
                switch (resultCode) {
                    case -1307:
                        HintHelper.showToast(ownerActivity, "lksdk_anit_unbind_phone");
                        break;
                    case -119:
                        HintHelper.showToast(ownerActivity, "lksdk_code_count_over");
                        break;
                    case -1:
                    case 911:
                        HintHelper.showToast(ownerActivity, "lksdk_later_obtain_again");
                        break;
                    case 0:
                        HintHelper.showToast(ownerActivity, "lksdk_phone_send_validcode_limit");
                        break;
                    case 11: // 内网SMS下发错误
                        Logger.d("Intranet send SMS failed !");
                        break;
                    default:
                        HintHelper.showToast(ownerActivity, "lksdk_obtain_validcode_failed");
                        break;
                }
            }
        });
    }

    /*
    提交实名信息
     */
    private void doModifyIdInfos(final String realName, final String idCard, final String code) {
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 if the call or the parsing throws, which falls through to the default
                // failure toast.
                int resultCode = 0;
                try {
                    String result = LKAccountManager.getInstance().modifyIdInfos(ownerActivity,
                            AppEnvironment.getInstance().getUserInfo().getUserName(),
                            AppEnvironment.getInstance().getUserInfo().getPassword(), idCard, realName, code);
                    resultCode = Integer.parseInt(new JSONObject(result).getString("resultCode"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed before branching, so the spinner closes on every result, including
                // exceptions.
                HintHelper.dismissProgress();
                switch (resultCode) {
                    case 1:
                    // -1417 follows the success path with its own toast, so an account verified
                    // earlier still leaves the form.
                    case -1417: // 已认证过
                        HintHelper.showToast(ownerActivity, resultCode == 1 ? "lksdk_anit_success" : "lksdk_already_anit");
                        // onAntiFinish changes fragments or finishes the activity, so it runs on
                        // the UI thread.
                        ownerActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onAntiFinish();
                            }
                        });
                        break;
                    case -1303:
                        HintHelper.showToast(ownerActivity, "lksdk_validcode_error");
                        break;
                    case -1307:
                        HintHelper.showToast(ownerActivity, "lksdk_anit_unbind_phone");
                        break;
                    case -1406:
                        HintHelper.showToast(ownerActivity, "lksdk_account_not_exist");
                        break;
                    default:
                        HintHelper.showToast(ownerActivity, "lksdk_anit_failed");
                        break;
                }
            }
        });
    }

    private static final class AntiFragmentHolder {
        /**
         * Built with the same arguments as the public no-arg constructor: the default layout, with
         * the SMS code required.
         */
        private static AntiFragment INSTANCE = new AntiFragment("lksdk_account_uc_anit", true);
    }
}
