/*
 * Builds a registration screen with two modes: phone-number registration with an SMS code, and
 * custom-account registration, switched by two image buttons that swap the visible input panel and
 * the button highlights. A submit click runs doRegister, which checks the inputs on the UI thread
 * and then hands the request to doPhoneRegister or doCustomRegister on the shared thread pool. On
 * resultCode 1 the same worker thread calls doLogin, which saves the user, writes preferences and
 * sends message 1 to the hosting activity's handler. The code button starts its countdown before a
 * background SMS request and is cancelled on the UI thread if the server refuses. Callers reach
 * one shared instance through getInstance, so field values outlive each inflated view.
 */
package com.taldatec.account;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldatec.account.db.UserInfo;
import com.taldatec.account.utils.LKAccountManager;
import com.taldatec.account.utils.LocalUserInfoUtil;
import com.taldatec.account.utils.RTools;
import com.taldatec.account.widget.CounterDownView;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.HintHelper;
import com.taldatec.common.Logger;
import com.taldatec.common.PreferenceHelper;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.common.Utils;

import org.json.JSONObject;

/**
 * 用户注册fragment
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * True until the first onResume clears the custom-account fields; onDestroy sets it back, so
     * the next view of this shared instance is cleared again on its first resume.
     */
    private boolean mIsFirstLoad = true;

    enum REGIST_TYPE {
        REGIST_BY_CUSTOM, // 自定义注册
        REGIST_BY_PHONE // 手机快速注册
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructed the fragment.
     */
    static class MyHandler extends Handler {

    }

    private ImageButton mPhoneRegist, mCustomRegist, ibClause;

    private EditText mPhoneRegistUid, mPhoneRegistPwd, mCustRegistUid,
            mCustRegistPwd, mPhoneRegistCode;

    private Button mRegist;

    private RelativeLayout mPhoneRegistLayout, mCustomRegistLayout;

    /**
     * Drawable resource ids resolved by name in initView; initRegistType picks the checked id for
     * the active mode and the plain id for the other.
     */
    private int mPhoneRegistImgChecked, mCustomRegistImgChecked;

    private int mPhoneRegistImg, mCustomRegistImg;

    private ImageView mIconRecommend;

    /**
     * Null until the first initRegistType call; doRegister and doLogin branch on it, so it must be
     * set before either runs.
     */
    private REGIST_TYPE mCurrentRegistType;

    private CounterDownView mObtainValidCodeBtn;

    private View view;

    /**
     * Holder idiom: the single RegisterFragment is built when getInstance is first called, and
     * class initialization guarantees getInstance builds only one. Field values such as
     * mCurrentRegistType therefore survive view recreation.
     */
    private static final class RegisterFragmentHolder {
        private static RegisterFragment INSTANCE = new RegisterFragment();
    }

    public RegisterFragment() {

    }

    public static RegisterFragment getInstance() {
        return RegisterFragmentHolder.INSTANCE;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root panel is found by tag rather than by id, and every later lookup in initView
        // also goes through tags, which onClick reads back to route clicks.
        view = inflater.inflate(RTools.getLayout(ownerActivity, "lksdk_account_register_new_fragment"), null);
        View root = view.findViewWithTag("ll_reg_panel");

        // Forces the panel to the app's configured UI width while letting its height follow its
        // content.
        int width = AppEnvironment.mUIWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(params);


        // initView must run first, because initRegistType changes the layouts and buttons that
        // initView looks up.
        initView();
        // On the first view the phone mode is the default; after that, the mode last chosen on
        // this shared instance is shown again.
        initRegistType(mCurrentRegistType == null ? REGIST_TYPE.REGIST_BY_PHONE
                : mCurrentRegistType);

        return view;
    }

    private void initView() {
        mPhoneRegistImg = RTools.getDrawable(getActivity(),
                "lksdk_account_reg_by_phone_enabled");
        mPhoneRegistImgChecked = RTools.getDrawable(getActivity(),
                "lksdk_account_reg_by_phone_pressed");
        mCustomRegistImg = RTools.getDrawable(getActivity(),
                "lksdk_account_reg_by_custom_enabled");
        mCustomRegistImgChecked = RTools.getDrawable(getActivity(),
                "lksdk_account_reg_by_custom_pressed");

        mPhoneRegist = (ImageButton) view.findViewWithTag("phoneRegist");
        mCustomRegist = (ImageButton) view.findViewWithTag("customRegist");
        mIconRecommend = (ImageView) view.findViewWithTag("iconRecommend");

        mCustomRegistLayout = (RelativeLayout) view
                .findViewWithTag("customRegistContent");
        mPhoneRegistLayout = (RelativeLayout) view
                .findViewWithTag("phoneRegistContent");

        mRegist = (Button) view.findViewWithTag("btn_Regist");

        mCustRegistUid = (EditText) view.findViewWithTag("edt_custom_regist_uid");
        mCustRegistPwd = (EditText) view.findViewWithTag("edt_custom_regist_pwd");
        mPhoneRegistUid = (EditText) view.findViewWithTag("edt_phone_regist_uid");
        mPhoneRegistPwd = (EditText) view.findViewWithTag("edt_phone_regist_pwd");
        mPhoneRegistCode = (EditText) view.findViewWithTag("edt_phone_regist_code");

        ibClause = (ImageButton) view.findViewWithTag("ib_reg_clause");
        view.findViewWithTag("tv_reg_clause").setOnClickListener(this);

        // 获取验证码
        mObtainValidCodeBtn = (CounterDownView) view
                .findViewWithTag("bt_valicode");
        mObtainValidCodeBtn.setOnClickListener(this);
        // Disabled until the phone field holds text; the TextWatcher below turns it on.
        mObtainValidCodeBtn.setEnabled(false);
        mObtainValidCodeBtn.setText(getActivity()
                .getResources()
                .getString(
                        RTools.getString(getActivity(), "lksdk_obtain_validcode")));

        view.findViewWithTag("btn_back").setOnClickListener(this);
        view.findViewWithTag("btn_close").setVisibility(View.GONE);

        mPhoneRegist.setOnClickListener(this);
        mCustomRegist.setOnClickListener(this);
        mRegist.setOnClickListener(this);
        ibClause.setOnClickListener(this);

        // While a countdown is running the button is left alone, so typing cannot re-enable it
        // early or overwrite its countdown text; otherwise it is enabled only for non-empty input,
        // for example enabled after "1" is typed and disabled again when the field is cleared.
        mPhoneRegistUid.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mObtainValidCodeBtn.isRunning) {
                    mObtainValidCodeBtn.setEnabled(s.length() > 0);
                    mObtainValidCodeBtn.setText(getActivity().getResources()
                            .getString(RTools.getString(getActivity(), "lksdk_obtain_validcode")));
                }
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Each click is routed by the view's String tag, the same tags used in initView. The
        // clause toggle flips the image level with (level + 1) % 2, so 0 becomes 1 and 1 becomes
        // 0, and doRegister refuses to continue while the level is 1.
        String tag = (String) view.getTag();
        if (tag.equalsIgnoreCase("phoneRegist")) {
            // 手机快速注册
            initRegistType(REGIST_TYPE.REGIST_BY_PHONE);
        }

        else if (tag.equalsIgnoreCase("customRegist")) {
            initRegistType(REGIST_TYPE.REGIST_BY_CUSTOM);
        }

        else if (tag.equalsIgnoreCase("btn_Regist")) {
            // 注册
            doRegister();
        }

        else if ("ib_reg_clause".equalsIgnoreCase(tag)) {
            // 是否同意条款
            ibClause.setImageLevel((ibClause.getDrawable().getLevel() + 1) % 2);
        }

        else if ("tv_reg_clause".equalsIgnoreCase(tag)) {
            // 查看条款
            mBackHandledInterface.replaceFragment(this,
                    ClauseFragment.getInstance());
        }

        else if ("bt_valicode".equalsIgnoreCase(tag)) {
            // 获取验证码
            String phoneNum = mPhoneRegistUid.getText().toString();
            // Order of checks: empty, then format; the countdown starts only for a number that
            // passes Utils.newIsPhoneNum.
            if (TextUtils.isEmpty(phoneNum)) {
                HintHelper.showToast(getActivity(),
                        "lksdk_please_input_phone_number");
            } else if (Utils.newIsPhoneNum(phoneNum)) {
                // The countdown starts before the request goes out; obtainValidCodeByPhoneNum
                // cancels it if the server answers with anything other than 1.
                mObtainValidCodeBtn.start();
                obtainValidCodeByPhoneNum(phoneNum);
            } else {
                HintHelper.showToast(getActivity(), "lksdk_phone_invalid");
            }
        }

        else if ("btn_back".equals(tag) || "btn_close".equals(tag)) {
            // 返回/关闭
            HintHelper.showSureDialog(ownerActivity, tag,ownerActivity.getResources().
                getString(RTools.getString(ownerActivity, "lksdk_sure_cancel_regist")));
        }
    }

    /**
     * Gathers fields for the current mode, then checks in a fixed order: account or phone,
     * password, clause level, SMS code (phone mode only), network. The first failure shows a toast
     * and returns without sending anything.
     */
    private void doRegister() {
        String userId = "";
        String userPwd = "";
        String phoneCode = "";
        if (mCurrentRegistType == REGIST_TYPE.REGIST_BY_PHONE) {
            userId = mPhoneRegistUid.getText().toString();
            userPwd = mPhoneRegistPwd.getText().toString();
            phoneCode = mPhoneRegistCode.getText().toString();
            if (TextUtils.isEmpty(userId)) {
                HintHelper.showToast(getActivity(),
                        "lksdk_please_input_phone_number");
                return;
            }
            // In phone mode the account must be a valid phone number.
            if (!Utils.newIsPhoneNum(userId)) {
                HintHelper.showToast(getActivity(), "lksdk_phone_invalid");
                return;
            }
        } else if (mCurrentRegistType == REGIST_TYPE.REGIST_BY_CUSTOM) {
            userId = mCustRegistUid.getText().toString();
            userPwd = mCustRegistPwd.getText().toString();
            // 账号输入校验
            String errmsg = Utils.isPassportName(getActivity(), userId);
            // Utils.isPassportName and Utils.isPwd return an error text, and an empty result means
            // the input passed; the text is shown as-is in a Toast.
            if (!TextUtils.isEmpty(errmsg)) {
                Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // In custom mode a value that looks like a phone number is refused, steering such
            // users to phone registration.
            if (Utils.newIsPhoneNum(userId)) {
                HintHelper.showToast(getActivity(), "lksdk_not_phone_regigst");
                return;
            }
        }

        // 密码输入校验
        String errmsg = Utils.isPwd(getActivity(), userPwd);
        if (!TextUtils.isEmpty(errmsg)) {
            Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
            return;
        }
        // Level 1 of the clause image blocks registration; see the toggle in onClick.
        if(ibClause.getDrawable().getLevel() == 1) {
            HintHelper.showToast(getActivity(), "lksdk_please_read_and_agree_clause");
            return;
        }
        if(mCurrentRegistType == REGIST_TYPE.REGIST_BY_PHONE) {
            if(TextUtils.isEmpty(phoneCode)) {
                HintHelper.showToast(getActivity(), "lksdk_please_input_validcode");
                return;
            }
        }
        if (!Utils.isNetworkAvailable(getActivity())) {
            HintHelper.showToast(getActivity(),"lksdk_please_keep_network_invisible");
            return;
        }

        // Both branches are asynchronous and return at once; the result is handled on a pool
        // thread.
        if (mCurrentRegistType == REGIST_TYPE.REGIST_BY_PHONE) {
            doPhoneRegister(userId, userPwd, phoneCode);
        } else if (mCurrentRegistType == REGIST_TYPE.REGIST_BY_CUSTOM) {
            doCustomRegister(userId, userPwd);
        }
    }

    /**
     * 自定义用户账号注册
     */
    private void doCustomRegister(final String userId, final String userPwd) {
        // The activity is read on the UI thread before the task starts, and the runnable uses this
        // captured reference.
        LKAccountActivity accountActivity = (LKAccountActivity) getActivity();

        // The progress indicator stays up through registration and login; it is dismissed on every
        // failure path here and inside doLogin.
        HintHelper.showProgress(getActivity());
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                String registerResult;
                try {
                    registerResult = LKAccountManager.getInstance()
                            .userRegister(accountActivity, userId, userPwd,
                                    "", "", "", "");
                    // The reply must be JSON with an integer resultCode; a parse failure falls
                    // into the catch block and is reported as code 0.
                    int resultCode = new JSONObject(registerResult)
                            .getInt("resultCode");
                    Logger.i("Register account resultCode: " + resultCode);
                    if (1 == resultCode) {
                        Logger.i("Register account successed, begin login");
                        // Login runs on this same pool thread, right after a successful
                        // registration.
                        doLogin(userId, userPwd);
                        // Clearing happens through the handler, so the EditText updates run on the
                        // handler's looper rather than on this pool thread.
                        mClearTextHandler.sendEmptyMessage(0);
                    } else {
                        HintHelper.dismissProgress();
                        RegisterFailTips(resultCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HintHelper.dismissProgress();
                    // Code 0 has no case of its own in RegisterFailTips, so it shows the default
                    // registration-failed toast.
                    RegisterFailTips(0);
                }
            }
        });
    }

    /**
     * 手机快速注册
     */
    private void doPhoneRegister(final String userId, final String userPwd,
            final String phoneCode) {
        LKAccountActivity accountActivity = (LKAccountActivity) getActivity();

        HintHelper.showProgress(getActivity());
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                String registerResult;
                try {
                    // The SMS code is passed along with the account and password; the three
                    // trailing empty strings mirror the custom call.
                    registerResult = LKAccountManager.getInstance()
                            .userRegisterForPhone(accountActivity, userId, userPwd,
                                    phoneCode, "", "" ,"");
                    int resultCode = new JSONObject(registerResult)
                            .getInt("resultCode");
                    Logger.i("Register account resultCode: " + resultCode);
                    if (1 == resultCode) {
                        Logger.i("Register account success, begin login");
                        // Unlike the custom path, the phone fields are not cleared after success.
                        doLogin(userId, userPwd);
                    } else {
                        HintHelper.dismissProgress();
                        RegisterFailTips(resultCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HintHelper.dismissProgress();
                    RegisterFailTips(0);
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initRegistType(REGIST_TYPE registType) {
        // The mode is stored before the UI is updated, so doRegister sees the same mode that is on
        // screen.
        this.mCurrentRegistType = registType;
        if (registType == REGIST_TYPE.REGIST_BY_PHONE) {
            mCustomRegistLayout.setVisibility(View.GONE);
            mPhoneRegistLayout.setVisibility(View.VISIBLE);
            mIconRecommend.setVisibility(View.VISIBLE);

            // View.setBackground needs API 16, which the TargetApi annotation declares for this
            // method.
            mPhoneRegist.setBackground(getResources().getDrawable(mPhoneRegistImgChecked));
            mCustomRegist.setBackground(getResources().getDrawable(mCustomRegistImg));

        } else if (registType == REGIST_TYPE.REGIST_BY_CUSTOM) {
            mCustomRegistLayout.setVisibility(View.VISIBLE);
            mPhoneRegistLayout.setVisibility(View.GONE);
            mIconRecommend.setVisibility(View.GONE);

            mPhoneRegist.setBackground(getResources().getDrawable(mPhoneRegistImg));
            mCustomRegist.setBackground(getResources().getDrawable(mCustomRegistImgChecked));
        }
    }

    /**
     * 根据帐号，密码登录游戏账号
     */
    private void doLogin(String passportName, String password) {
        // Called from the registration worker thread, so the login request blocks that thread
        // rather than the UI.
        try {
            String userLogin = LKAccountManager.getInstance().userLogin(
                    getActivity(), passportName, password,
                    String.valueOf(1));
            JSONObject jobj = new JSONObject(userLogin);
            // The progress indicator is dismissed once a reply has parsed, whether login succeeded
            // or not.
            int code = jobj.getInt("resultCode");

            HintHelper.dismissProgress();
            if (code == 1) {
                // The fourth argument records the registration mode: 1 for phone, 2 for custom.
                UserInfo userInfo = new UserInfo(passportName, password, 1,
                        mCurrentRegistType == REGIST_TYPE.REGIST_BY_PHONE ? 1
                                : 2, Utils.getNowTime());
                // Token and passportId come from the login reply; a missing key throws and ends in
                // the catch block with loginFailTips(0).
                LocalUserInfoUtil.getInstance().saveUserToLocalAndDB(
                        ownerActivity, userInfo, true,
                        jobj.getString("token"), jobj.getString("passportId"));

                // Preferences are written only after the user has been saved, so auto-login relies
                // on the stored account.
                PreferenceHelper.setPreference(ownerActivity, "autoLogin",
                        "true");
                PreferenceHelper.setPreference(ownerActivity, "adult", jobj.getString("adult"));
                PreferenceHelper.setPreference(ownerActivity, "forbiddentime", jobj.getString("forbiddenTime"));

                LKAccountActivity accountActivity = (LKAccountActivity) getActivity();
                // Both branches send what = 1 to the activity handler; only a custom registration
                // adds a showBindPhone flag to the message data.
                if (mCurrentRegistType == REGIST_TYPE.REGIST_BY_CUSTOM) {
                    // 自定义注册, 绑定手机
                    Logger.d("Custom account register successed, show bind phone UI.");
                    Bundle bundle = new Bundle();
                    Message message = new Message();
                    bundle.putBoolean("showBindPhone", true);
                    message.setData(bundle);
                    message.what = 1;
                    accountActivity.handler.sendMessage(message);
                } else {
                    accountActivity.handler.obtainMessage(1).sendToTarget();
                }
            } else {
                // loginFailTips ignores the code and always shows the same toast.
                loginFailTips(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HintHelper.dismissProgress();
            loginFailTips(0);
        }
    }

    /**
     * 根据手机号获取验证码
     */
    private void obtainValidCodeByPhoneNum(final String number) {
        // The SMS request runs on the shared pool; only the countdown cancel is posted back to the
        // UI thread.
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                String msg;
                try {
                    msg = LKAccountManager.getInstance().sendSMSForPhoneReg(
                            number);
                    // Code 1 means the SMS was sent and the countdown keeps running; any other
                    // code stops it and is mapped to a toast by GetCheckParser.
                    int resultCode = new JSONObject(msg).getInt("resultCode");
                    if (1 == resultCode) {
                        HintHelper.showToast(getActivity(),
                                "lksdk_obtain_validcode_successed");
                    } else {
                        cancelCountTime();
                        GetCheckParser(resultCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * mObtainValidCodeBtn is a view, so cancle() is posted to the UI thread from the worker.
     */
    private void cancelCountTime() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mObtainValidCodeBtn.cancle();
            }
        });
    }

    /**
     * 注册失败提示信息
     */
    private void RegisterFailTips(int code) {
        // Maps a registration resultCode to a toast. Cases without a break run on into the next
        // case: -1433, -201 and -100 log and then show the same toast as -1303, and 1 logs and
        // then shows the same toast as -1407.
        switch (code) {
        case -1433:
        case -201:
        case -100:
            Logger.e("AppId is empty !");
        case -1303:
            HintHelper.showToast(getActivity(), "lksdk_validcode_error");
            break;
        case 1:
            Logger.i("Register Account success !");
        case -1407:
            HintHelper.showToast(getActivity(), "lksdk_account_already_exist");
            break;
        case -1202:
            HintHelper.showToast(getActivity(), "lksdk_phone_invalid");
            break;
        // Any unlisted code, including 0 from a failed request or parse, shows the generic failure
        // toast.
        default:
            HintHelper.showToast(getActivity(),
                    "lksdk_account_register_failed");
        }
    }

    /**
     * 验证码解析
     */
    private void GetCheckParser(int code) {
        // Maps a non-1 SMS resultCode to a toast; 11 only logs and shows nothing.
        switch (code) {
        case -1:
        case 911:
            HintHelper.showToast(getActivity(), "lksdk_later_obtain_again");
            break;
        case -1304:
            // On -1304 the current user is marked as bound (state 1) and the account is saved
            // before the toast is shown.
            AppEnvironment.getInstance().getUserInfo().setBindState(1);
            Utils.saveAccount(getActivity());
            HintHelper.showToast(getActivity(), "lksdk_account_already_binded");
            break;
        case 0:
            HintHelper.showToast(getActivity(),
                    "lksdk_phone_send_validcode_limit");
            break;
        case -1407:
            HintHelper.showToast(getActivity(), "lksdk_phone_already_register");
            break;
        case -1302:
            HintHelper.showToast(getActivity(), "lksdk_phone_invalid");
            break;
        case -6:
            HintHelper.showToast(getActivity(),
                    "lksdk_phone_bind_account_limit");
            break;
        case -119:
            HintHelper.showToast(getActivity(),
                    "lksdk_code_count_over");
            break;
        case 11:
            Logger.d("Intranet send SMS failed !");
            break;
        default:
            HintHelper.showToast(getActivity(), "lksdk_obtain_validcode_failed");
        }
    }

    /**
     * 登录失败提示信息
     */
    private void loginFailTips(int code) {
        HintHelper.showToast(getActivity(), "lksdk_login_failed");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Makes the next first onResume clear the custom fields again.
        mIsFirstLoad = true;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsFirstLoad) {
            mClearTextHandler.sendEmptyMessage(0);
            mIsFirstLoad = false;
        }
    }

    /**
     * Any message, whatever its what value, clears only the custom-account id and password fields.
     */
    private MyHandler mClearTextHandler = new MyHandler() {
        @Override
        public void handleMessage(Message msg) {
            mCustRegistPwd.setText("");
            mCustRegistUid.setText("");
        }
    };
}
