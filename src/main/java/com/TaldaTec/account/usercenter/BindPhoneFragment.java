/*
 * Binds a phone number to the signed-in account in two steps. The code button reads and checks the
 * number, starts the countdown and asks the server, on a pool thread, to send a verification code.
 * The confirm button then sends that saved number with the typed code to bind it. Both requests
 * use the user name and password from AppEnvironment's user info, parse a JSON resultCode, and
 * pass failures to parser methods that map codes to hint keys. On a successful bind the bind state
 * is saved and the host activity finishes with result 4.
 */
package com.taldatec.account.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldatec.account.BaseFragment;
import com.taldatec.account.LKAccountActivity;
import com.taldatec.account.utils.LKAccountManager;
import com.taldatec.account.utils.RTools;
import com.taldatec.account.widget.CounterDownView;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.HintHelper;
import com.taldatec.common.Logger;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.common.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：绑定手机号码
 */
public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {

    private EditText editPhone; // 输入手机号码
    private EditText etCheck;  // 输入验证码

    private CounterDownView counterDownView; //获取验证码
    /**
     * Set only when the code button is pressed, and doBindPhone sends this value. It therefore
     * stays null until a code is requested, and it does not follow later edits to the phone field.
     */
    private String phoneNum; // 手机号码

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(RTools.getLayout(ownerActivity, "lksdk_account_bind_phone_fragment"), null);

        // Forces the panel to the shared width in AppEnvironment.mUIWidth while its height wraps
        // its content.
        View root = view.findViewWithTag("ll_bphone_panel");
        int width = AppEnvironment.mUIWidth;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(params);

        TextView passportTV = (TextView) view.findViewWithTag("tv_bind_uid");
        // Fills the greeting format string with the current user's name.
        String tips = String.format(getResources().getString(RTools.getString(getActivity(), "lksdk_dear_arg_tips")),
                AppEnvironment.getInstance().getUserInfo().getUserName());
        passportTV.setText(tips);

        //绑定手机号
        editPhone = (EditText) view.findViewWithTag("ef_bind_phone");
        etCheck = (EditText) view.findViewWithTag("et_bind_check");
        //获取验证码
        counterDownView = (CounterDownView) view.findViewWithTag("bt_valicode");
        // When the phone field starts empty, the code button starts disabled with its default
        // label, so a code cannot be requested for an empty number.
        if (editPhone.getText().toString().length() == 0) {
            counterDownView.setEnabled(false);
            counterDownView.setText(getActivity().getResources().getString(RTools.getString(getActivity(), "lksdk_obtain_validcode")));
        }

        //绑定
        view.findViewWithTag("ib_ok").setOnClickListener(this);
        //返回
        view.findViewWithTag("btn_back").setOnClickListener(this);
        //关闭
        view.findViewWithTag("btn_close").setOnClickListener(this);

        /*
        当用户输入手机号的时候，验证码按钮才可以点击使用
         */
        counterDownView.setOnClickListener(this);
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leaves the button alone while the countdown runs, so typing cannot re-enable it
                // or overwrite its label mid-count. Otherwise the enabled state follows whether
                // the field has any text; for example, deleting the last digit disables it.
                if (!counterDownView.isRunning) {
                    counterDownView.setEnabled(s.length() > 0);
                    counterDownView.setText(getActivity().getResources().getString(RTools.getString(getActivity(), "lksdk_obtain_validcode")));
                }
            }
        });

        return view;
    }

    @Override
    protected boolean onBackPressed() {
        // Always returns true, whatever the screen state.
        return true;
    }

    /*
    响应点击绑定信息
     */
    @Override
    public void onClick(View v) {
        // Views are told apart by the tag strings looked up in onCreateView. The ok and code tags
        // are matched ignoring case, while back and close must match exactly.
        String tag = (String) v.getTag();
        /*
        绑定操作
         */
        if ("ib_ok".equalsIgnoreCase(tag)) {
            // Only checks that the code is non-empty. The number that gets bound is the one saved
            // when the code was requested, not the field's current text.
            String check = etCheck.getText().toString().trim();
            if (TextUtils.isEmpty(check)) {
                HintHelper.showToast(getActivity(), "lksdk_please_input_validcode");
            } else {
                doBindPhone(this.phoneNum, check);
            }
        } else if ("bt_valicode".equalsIgnoreCase(tag)) {
            /*
            获取验证码
             */
            phoneNum = editPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                HintHelper.showToast(getActivity(), "lksdk_please_input_phone_number");
            } else {
                boolean isPhone = Utils.isPhoneNum(phoneNum);
                if (isPhone) {
                    // The countdown starts before the request is queued. doGetCheckCode stops it
                    // again if there is no network or the server reports a failure.
                    counterDownView.start();
                    doGetCheckCode(AppEnvironment.getInstance().getUserInfo().getUserName(),
                            AppEnvironment.getInstance().getUserInfo().getPassword(), phoneNum);
                } else {
                    HintHelper.showToast(getActivity(), "lksdk_phone_invalid");
                }
            }
        } else if ("btn_back".equals(tag) || "btn_close".equals(tag)) {
            // Back and close both open the same confirmation dialog, passing the pressed tag along
            // with the cancel-binding text.
            HintHelper.showSureDialog(ownerActivity, tag, ownerActivity.getResources().getString(RTools.getString(ownerActivity, "lksdk_sure_cancel_bind_phone")));
        }
    }

    /*
    绑定手机号码
     */
    private void doBindPhone(final String phoneNum, final String valiCode) {
        // Without a network it only shows a hint, so no progress dialog appears and no request is
        // sent.
        if (!Utils.isNetworkAvailable(getActivity())) {
            HintHelper.showToast(getActivity(), "lksdk_please_keep_network_invisible");
        } else {
            HintHelper.showProgress(getActivity());
            ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Starts empty so that if bindPhoneForUser throws, parsing "" below raises
                    // JSONException and the press ends in the generic failure hint through
                    // bindcheckParser(0).
                    String result = "";
                    try {
                        result = LKAccountManager.getInstance().bindPhoneForUser(getActivity(),
                                AppEnvironment.getInstance().getUserInfo().getUserName(),
                                AppEnvironment.getInstance().getUserInfo().getPassword(), phoneNum, valiCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Dismissed before any result is parsed, so both the success and the failure
                    // paths close the progress dialog.
                    HintHelper.dismissProgress();

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // resultCode arrives as a string and is parsed to an int; 1 means the bind
                        // succeeded.
                        int resultCode = Integer.parseInt(jsonObject.getString("resultCode"));
                        if (1 == resultCode) {
                            HintHelper.showToast(getActivity(), "lksdk_bind_phone_successed");
                            //保存绑定状态
                            AppEnvironment.getInstance().getUserInfo().setBindState(1);
                            // Persists the account after its bind state has been set to 1.
                            Utils.saveAccount(getActivity());

                            //finish
                            LKAccountActivity activity = (LKAccountActivity) getActivity();
                            // Hands result code 4 back to whoever started LKAccountActivity, then
                            // closes it.
                            activity.setResult(4);
                            activity.finish();
                        } else {
                            bindcheckParser(resultCode);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparseable response is reported as code 0, which falls to the
                        // default failure hint.
                        bindcheckParser(0);
                    }
                }
            });
        }
    }

    /*
    获取验证码
     */
    private void doGetCheckCode(final String passportName, final String password, final String phoneNum) {
        if (!Utils.isNetworkAvailable(getActivity())) {
            // Stops the countdown that onClick already started, because no request will be sent.
            counterDownView.cancle();
            HintHelper.showToast(getActivity(), "lksdk_please_keep_network_invisible");
        } else {
            ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = LKAccountManager.getInstance().bindUserSendMessage(getActivity(),
                                passportName, password, phoneNum);
                        // Any exception from the request or the parsing lands in the catch below,
                        // which cancels the countdown and shows the generic failure hint.
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = Integer.parseInt(jsonObject.getString("resultCode"));
                        if (1 == resultCode) {
                            HintHelper.showToast(getActivity(), "lksdk_obtain_validcode_successed");
                        } else {
                            // A non-success code stops the countdown so the user can request again
                            // at once, and then a hint for that code is shown.
                            cancelCountTime();
                            GetCheckParser(resultCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cancelCountTime();
                        HintHelper.showToast(getActivity(), "lksdk_obtain_validcode_failed");
                    }
                }
            });
        }
    }

    //提示语和倒计时处理
    private void cancelCountTime() {
        // Callers run on the pool thread, so the countdown view is changed on the UI thread, where
        // Android requires view updates to happen.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                counterDownView.cancle();
            }
        });
    }

    //绑定操作返回结果
    private void bindcheckParser(int code) {
        // Maps a bind resultCode to a hint key. Unknown codes, including the 0 used for parse
        // errors, get the generic bind-failed hint.
        switch (code) {
            case -1304:
                HintHelper.showToast(getActivity(), "lksdk_account_already_binded");
                break;
            case -1303:
                HintHelper.showToast(getActivity(), "lksdk_validcode_error");
                break;
            case -6:
                HintHelper.showToast(getActivity(), "lksdk_phone_bind_account_limit");
                break;
            default:
                HintHelper.showToast(getActivity(), "lksdk_bind_phone_failed");
                break;
        }
    }

    //获取验证码返回结果
    private void GetCheckParser(int code) {
        // Maps a send-code resultCode to a hint key. -1304 also sets the bind state to 1 and saves
        // the account, matching the already-bound hint it shows.
        switch (code) {
            case -1304:
                AppEnvironment.getInstance().getUserInfo().setBindState(1);
                Utils.saveAccount(getActivity());
                HintHelper.showToast(getActivity(), "lksdk_account_already_binded");
                break;
            case -1302:
                HintHelper.showToast(getActivity(), "lksdk_phone_invalid");
                break;
            case -119:
                HintHelper.showToast(getActivity(), "lksdk_code_count_over");
                break;
            case -6:
                HintHelper.showToast(getActivity(), "lksdk_phone_bind_account_limit");
                break;
            case -1:
            case 911: // 服务器繁忙
                HintHelper.showToast(getActivity(), "lksdk_later_obtain_again");
                break;
            case 0:
                HintHelper.showToast(getActivity(), "lksdk_phone_send_validcode_limit");
                break;
            // 内网SMS下发错误
            case 11:
                // Code 11 is only logged; the user sees no hint.
                Logger.d("Intranet send SMS failed !");
                break;
            default:
                HintHelper.showToast(getActivity(), "lksdk_obtain_validcode_failed");
                break;
        }
    }
}
