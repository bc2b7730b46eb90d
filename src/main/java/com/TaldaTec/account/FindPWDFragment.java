/*
 * Handles the first step of password recovery. The user enters an account and asks for a
 * verification code, then types the code. When the code is valid, the account and code are stored
 * in AppEnvironment and ResetPWDFragment replaces this fragment. Both server calls run on
 * ThreadPoolManager.EXECUTOR. The send-code result is posted through mTipHandler so parseValidCode
 * runs on the handler's thread. Verification results go straight to a callback on the worker
 * thread. The code button is a CounterDownView: its countdown starts on click and parseValidCode
 * cancels it on any failure code.
 */
package com.taldatec.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taldatec.account.utils.LKAccountManager;
import com.taldatec.account.utils.RTools;
import com.taldatec.account.widget.CounterDownView;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.HintHelper;
import com.taldatec.common.Logger;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.common.Utils;

import org.json.JSONObject;

public class FindPWDFragment extends BaseFragment implements View.OnClickListener {

    private EditText editFrame;
    /**
     * Built in the constructor with Handler's no-arg constructor, so it binds to the looper of the
     * thread that constructs the fragment.
     */
    private MyHandler mTipHandler;
    /**
     * The what value that marks a message as a send-code result.
     */
    private final int MSG_SEND_CODE = 1;
    /**
     * Rebuilt on the worker thread for each send-code request before it is posted.
     */
    private Message mMSG;
    private EditText etCheck;
    private CounterDownView counterDownTextView;

    /**
     * Adds nothing to Handler.
     */
    static class MyHandler extends Handler{

    }

    public FindPWDFragment() {
        mTipHandler = new MyHandler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SEND_CODE:
                        // The worker always stores an Integer in obj, so toString and parseInt
                        // recover it, e.g. -119 becomes "-119" and then -119 again.
                        parseValidCode(Integer.parseInt(msg.obj == null ? "" : msg.obj.toString()));
                        break;
                }
            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RTools.getLayout(ownerActivity,"lksdk_account_find_pwd_fragment"), null);
        int width = AppEnvironment.mUIWidth;
        View rootPanel = view.findViewWithTag("ll_panel_findpwd");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
        rootPanel.setLayoutParams(lp);
        editFrame = (EditText)view.findViewById(RTools.getId(ownerActivity,"ef_passport"));
        etCheck = (EditText)view.findViewWithTag("et_find_check");
        // Prefilled with the user name already held in AppEnvironment.
        editFrame.setText(AppEnvironment.getInstance().getUserInfo().getUserName());
        counterDownTextView = (CounterDownView)view.findViewWithTag("bt_valicode");
        counterDownTextView.setOnClickListener(this);
        // With no account prefilled, the code button starts disabled and shows the obtain-code
        // label.
        if (editFrame.getText().toString().length() == 0) {
            counterDownTextView.setEnabled(false);
            counterDownTextView.setText(getActivity().getResources().getString(
                    RTools.getString(getActivity(), "lksdk_obtain_validcode")));
        }
        view.findViewWithTag("ib_ok").setOnClickListener(this);
        view.findViewWithTag("btn_back").setOnClickListener(this);
        view.findViewWithTag("btn_close").setVisibility(View.GONE);
        editFrame.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                    // While the countdown runs, the button is left untouched, so typing cannot
                    // re-enable it early. Otherwise it is enabled only when the text is non-empty.
                    if (!counterDownTextView.isRunning) {
                        counterDownTextView.setEnabled(s.length() > 0);
                        counterDownTextView.setText(getActivity().getResources().getString(
                                RTools.getString(getActivity(), "lksdk_obtain_validcode")));
                    }
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // The first two tags are matched ignoring case, the back and close tags exactly; a null
        // tag matches none of them.
        if("bt_valicode".equalsIgnoreCase((String) tag) ){

            // Without a network, neither the countdown nor the request starts.
            if (!Utils.isNetworkAvailable(getActivity())) {
                HintHelper.showToast(getActivity(),"lksdk_please_keep_network_invisible");
                return;
            }
            // The countdown starts before the server replies. parseValidCode cancels it for every
            // result except 1.
            counterDownTextView.start();
            obtainValidCode(editFrame.getText().toString().trim());
        } else if ("ib_ok".equalsIgnoreCase((String) tag)){
              final String passportName = editFrame.getText().toString().trim();
              final String validCode = etCheck.getText().toString().trim();
              // The account is checked before the code; the first empty field shows its toast and
              // stops the submit.
              if (TextUtils.isEmpty(passportName)) {
                  HintHelper.showToast(getActivity(),"lksdk_account_cannot_empty");
                  return;
              }
              if (TextUtils.isEmpty(validCode)){
                  HintHelper.showToast(getActivity(), "lksdk_please_input_validcode");
                  return;
              }
              verifyValidCode(passportName, validCode,new VerifyValidCodeCallback() {
					
					@Override
					public void valid() {
						// The account and code go into shared AppEnvironment state before the
						// fragment swap.
						AppEnvironment.getInstance().getUserInfo().setUserName(passportName);
						AppEnvironment.validCode = validCode;
                        mBackHandledInterface.replaceFragment(FindPWDFragment.this, ResetPWDFragment.getInstance());
					}
					
					@Override
					public void invalid() {
						//nothing
					}
				});
        } else if ("btn_back".equals(tag) || "btn_close".equals(tag)){
            // Both tags open a confirmation dialog that receives the tag. btn_close is hidden in
            // onCreateView, so in practice only back reaches this.
            HintHelper.showSureDialog(ownerActivity,(String)tag, ownerActivity.getResources().getString(
                    RTools.getString(ownerActivity, "lksdk_sure_cancel_find_pwd")));
        }
    }

    /**
     * 请求发送验证码
     * @param account
     */
    private void obtainValidCode(final String account) {
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
			
				try {
					Logger.d("Acquire validCode account:" + account);
					// The third argument is always an empty string here.
					String result = LKAccountManager.getInstance().sendMsgForModifyUserPwd(
							getActivity(),account, "");
					// resultCode is read as a string and parsed. If it is missing or non-numeric,
					// the exception goes to the catch, no message is posted, and the countdown
					// already started keeps running.
					int resultCode = Integer.parseInt(new JSONObject(result).getString("resultCode"));
					Logger.d("Acquire validCode, http response code: "+resultCode);
					mMSG = new Message();
					mMSG.what = MSG_SEND_CODE;
					mMSG.obj = resultCode;
					mTipHandler.sendMessage(mMSG);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }
    private interface VerifyValidCodeCallback{
    	void valid();
    	void invalid();
    }

    /**
     * 验证验证码
     * @param passport
     * @param validCode
     * @param callback
     */
    private void verifyValidCode(final String passport, final String validCode,final VerifyValidCodeCallback callback) {
    	ThreadPoolManager.EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					String result = LKAccountManager.getInstance().verifyValidCode(passport, validCode);
					// optString yields an empty string when the field is absent, and parseInt then
					// throws into the catch. Nothing is shown in that case.
					int code = Integer.parseInt(new JSONObject(result).optString("resultCode"));
					Logger.d("Verify validcode code: "+code);
					// Code 1 calls valid. Code -1304 calls invalid without a toast. Code -1303
					// shows an error toast and then calls invalid.
					switch (code) {
						case 1:
							callback.valid();
							break;
						case -1304:
							callback.invalid();
							break;
						case -1303:
							HintHelper.showToast(getActivity(), "lksdk_validcode_error");
							callback.invalid();
							break;
						default:
							// Any other code shows a toast but calls neither callback method.
							HintHelper.showToast(getActivity(), "lksdk_validcode_invalid");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }

    /**
     * 处理发送验证码结果
     * @param resultCode
     */
    public void parseValidCode(int resultCode){
        // Only 1 leaves the countdown running. Each other known code shows its own toast, and
        // unknown codes show a generic failure toast; every one of these cancels the countdown.
        switch (resultCode){
            case 1:
                Logger.i("Send MSM successed !");
                break;
            case 0:
                HintHelper.showToast(getActivity(),"lksdk_send_validcode_unbind_phone");
                cancelCountTime();
                break;
            case -1:
                HintHelper.showToast(getActivity(),"lksdk_later_obtain_again");
                cancelCountTime();
                break;
            case 911:
                HintHelper.showToast(getActivity(),"lksdk_phone_send_validcode_limit");
                cancelCountTime();
                break;
            case -6:
                HintHelper.showToast(getActivity(),"lksdk_phone_bind_account_limit");
                cancelCountTime();
                break;
            case -119:
                HintHelper.showToast(getActivity(),"lksdk_code_count_over");
                cancelCountTime();
                break;
            default:
                HintHelper.showToast(getActivity(),"lksdk_obtain_validcode_failed");
                cancelCountTime();
        }
    }

    //取消计时
    private void cancelCountTime(){
        // The cancel is posted to the UI thread because it changes the button view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                counterDownTextView.cancle();
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }






}
