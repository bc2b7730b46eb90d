/*
 * Lets the user set a new password by typing it twice, then sends it with the user name and
 * validation code held in AppEnvironment. Checks run on the UI thread in a fixed order: both
 * fields filled, fields equal, Utils.isPwd, network. The request runs on the shared thread pool;
 * resultCode 104 counts as success, shows a toast and replaces this fragment with the login
 * fragment, and other codes go to failTips. One shared instance comes from getInstance, and
 * onPause clears both fields so typed passwords do not remain.
 */
package com.taldatec.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taldatec.account.utils.LKAccountManager;
import com.taldatec.account.utils.RTools;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.HintHelper;
import com.taldatec.common.Logger;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.common.Utils;

import org.json.JSONObject;

/**
 * 重设密码Fragment
 *
 */
public class ResetPWDFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The new password and its confirmation; they are found by resource id, not by tag as the
	 * buttons are.
	 */
	private EditText editFrame1, editFrame2;

	private static final class ResetPWDFragmentHolder {
		private static ResetPWDFragment INSTANCE = new ResetPWDFragment();
	}

	public ResetPWDFragment() {

	}

	public static ResetPWDFragment getInstance() {
		return ResetPWDFragmentHolder.INSTANCE;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(RTools.getLayout(ownerActivity, "lksdk_account_reset_pwd_fragment"), null);
		View root = view.findViewWithTag("ll_reset_panel");

		int width = AppEnvironment.mUIWidth;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);

		// Clicks are routed by each view's String tag in onClick.
		view.findViewWithTag("ib_reset_ok").setOnClickListener(this);
		view.findViewWithTag("btn_back").setOnClickListener(this);
		view.findViewWithTag("btn_close").setVisibility(View.GONE);

		this.editFrame1 = (EditText) view.findViewById(RTools.getId(ownerActivity, "ef_reset_pwd1"));
		this.editFrame2 = (EditText) view.findViewById(RTools.getId(ownerActivity, "ef_reset_pwd2"));
		return view;

	}

	@Override
	public void onClick(View view) {
		// The tag is cast without a check, so every view wired to this listener must carry a
		// String tag.
		String tag = (String) view.getTag();

		if ("ib_reset_cancel".equals(tag)) {
			// 重设密码取消
			LeaveDialog leaveDialog = new LeaveDialog(getActivity(), new LeaveDialog.onLeaveListener() {

				@Override
				public void onConfirm() {
					mBackHandledInterface.replaceFragment(ResetPWDFragment.this, UserLoginFrgament.getInstance());
				}

				@Override
				public void onCancel() {
				}
			});
			leaveDialog.setTips(ownerActivity.getResources().
				getString(RTools.getString(ownerActivity, "lksdk_sure_cancel_resetpwd")));
			leaveDialog.show();
			
		}
		
		else if("ib_reset_ok".equalsIgnoreCase(tag)) {
			// 重设密码
			String password = editFrame1.getText().toString();
			String password2 = editFrame2.getText().toString();
			
			// An empty field is reported before a mismatch, so two empty fields show the "cannot
			// be empty" toast.
			if(TextUtils.isEmpty(password) || TextUtils.isEmpty(password2)) {
				HintHelper.showToast(getActivity(), "lksdk_password_cannot_empty");
				return;
			}
			else if(!password.equals(password2)) {
				HintHelper.showToast(getActivity(), "lksdk_pwd_diff_please_again");
				return;
			}
			
			// An empty error text from Utils.isPwd means the password passed.
			String errmsg = Utils.isPwd(getActivity(), password);
			if (!TextUtils.isEmpty(errmsg)) {
				Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (!Utils.isNetworkAvailable(getActivity())) {
				HintHelper.showToast(getActivity(),"lksdk_please_keep_network_invisible");
				return;
			}
			
			// The account name comes from the current user in AppEnvironment and the code from the
			// static AppEnvironment.validCode, neither from this screen.
			resetPassword(AppEnvironment.getInstance().getUserInfo().getUserName(),password, AppEnvironment.validCode);
		}
		
		else if("btn_back".equals(tag) || "btn_close".equals(tag)) {
			HintHelper.showSureDialog(ownerActivity, tag,ownerActivity.getResources().
				getString(RTools.getString(ownerActivity, "lksdk_sure_cancel_resetpwd")));
		}
	}

	/**
	 * 重设密码
	 */
	private void resetPassword(final String passportName, final String password, final String validCode) {
		// Dismissed on every path inside the worker: empty reply, success, failure code or
		// exception.
		HintHelper.showProgress(getActivity());
				
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				String modifyResult;
				try {
					modifyResult = LKAccountManager.getInstance().phoneModifyUserPWD(getActivity(), passportName, password, validCode);
					// An empty reply is treated as a failure before any JSON parsing.
					if (TextUtils.isEmpty(modifyResult)) {
						// 重设密码失败
						HintHelper.dismissProgress();
						HintHelper.showToast(getActivity(), "lksdk_reset_password_failed");
					} else {
						JSONObject jsonObject = new JSONObject(modifyResult);
						// resultCode is read as a string and parsed, so a non-numeric value throws
						// and ends in failTips(0).
						int resultCode = Integer.parseInt(jsonObject.getString("resultCode"));
						if(104 == resultCode) {
							HintHelper.dismissProgress();
							Logger.d("Modify password success, statrt call doLogin method !");
							HintHelper.showToast(getActivity(), "lksdk_reset_password_successed");
							// On success the fragment is replaced from the pool thread.
							mBackHandledInterface.replaceFragment(ResetPWDFragment.this, UserLoginFrgament.getInstance());
						} else {
							HintHelper.dismissProgress();
							failTips(resultCode);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					HintHelper.dismissProgress();
					failTips(0);
				}
			}
		});
	}
		
	/**
	 * 104 has a case here but only logs, because resetPassword handles success itself; -1305 and
	 * -1303 share the code-error toast; 0 and other codes show the generic failure.
	 */
	private void failTips(int code) {
		switch(code) {
		case 104:
			Logger.i("Reset password successed !");
			break;
		case -1306:
			HintHelper.showToast(getActivity(), "lksdk_valid_timeout");
			break;
		case -1305:
		case -1303:
			HintHelper.showToast(getActivity(), "lksdk_validcode_error");
			break;
		default:
			HintHelper.showToast(getActivity(), "lksdk_reset_password_failed");
			break;
		}
	}

	@Override
	public void onPause() {
		// Runs on each pause, so the two password fields are emptied whenever the screen leaves
		// the foreground.
		editFrame1.setText("");
		editFrame2.setText("");
		super.onPause();
	}

	@Override
	protected boolean onBackPressed() {
		return true;
	}

}
