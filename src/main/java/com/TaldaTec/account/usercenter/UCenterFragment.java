/*
 * Shows the player center panel and handles its buttons: bind account, bind phone, reset password,
 * anti-addiction verification, logout and close. The user type read from AppEnvironment decides
 * which buttons are visible. Phone and verification checks run on ThreadPoolManager.EXECUTOR.
 * checkIsBindPhone fetches the binding state and stores the number in mBindPhoneNum, and each
 * result code becomes either a toast or a replaceFragment call that swaps this panel for the next
 * screen.
 */
package com.taldatec.account.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taldatec.account.BaseFragment;
import com.taldatec.account.LeaveDialog;
import com.taldatec.account.utils.LKAccountManager;
import com.taldatec.account.utils.RTools;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.HintHelper;
import com.taldatec.common.Logger;
import com.taldatec.common.PreferenceHelper;
import com.taldatec.common.ThreadPoolManager;

import org.json.JSONObject;

/**
 * 
 * 玩家中心
 */

public class UCenterFragment extends BaseFragment implements View.OnClickListener {

	private ImageButton mBindAccount;

	private ImageButton mBindPhone;

	private ImageButton mResetPwd;

	private ImageButton mAnitAddiction;

	private ImageButton mLogout;

	/**
	 * Written by checkIsBindPhone on a pool thread and read later by the -1304 toast; optString
	 * leaves it empty when the response has no phoneNum.
	 */
	private String mBindPhoneNum = "";

	public UCenterFragment() {

	}

	/**
	 * The holder class is initialized on the first call, so the one shared fragment is created
	 * lazily and every caller gets the same object.
	 */
	public static UCenterFragment getInstance() {
		return UCenterFragmentHolder.INSTANCE;
	}

	private final static class UCenterFragmentHolder {
		private static UCenterFragment INSTANCE = new UCenterFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the panel's width is set explicitly from
		// AppEnvironment.mUIWidth, with height wrapping its content.
		View view = inflater.inflate(RTools.getLayout(ownerActivity, "lksdk_account_uc_fragment"), null);
		View root = view.findViewWithTag("ll_uc_panel");
		int width = AppEnvironment.mUIWidth;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);
		initView(view);
		return view;
	}

	private void initView(View rootView) {
		mBindAccount = (ImageButton) rootView.findViewWithTag("btn_bind_account");
		mBindPhone = (ImageButton) rootView.findViewWithTag("btn_bind_phone");
		mResetPwd = (ImageButton) rootView.findViewWithTag("btn_bind_reset_pwd");
		mAnitAddiction = (ImageButton) rootView.findViewWithTag("btn_bind_anit_addiction");
		mLogout = (ImageButton) rootView.findViewWithTag("btn_logout");
		View blankView1 = rootView.findViewWithTag("view_blank1");
		View blankView2 = rootView.findViewWithTag("view_blank2");
		rootView.findViewWithTag("btn_close").setOnClickListener(this);
		mBindAccount.setVisibility(View.GONE);
		mBindAccount.setOnClickListener(this);
		mBindPhone.setOnClickListener(this);
		mResetPwd.setOnClickListener(this);
		mAnitAddiction.setOnClickListener(this);
		mLogout.setOnClickListener(this);
		// User type 1 shows phone binding and hides account binding, and any other type gets the
		// reverse, overriding the GONE set above. The two spacer views toggle opposite to each
		// other: type 0 shows view_blank1 and hides view_blank2.
		mBindPhone.setVisibility(AppEnvironment.getInstance().getUserInfo().getUserType() == 1 ? View.VISIBLE : View.GONE);
		mBindAccount.setVisibility(AppEnvironment.getInstance().getUserInfo().getUserType() == 1 ? View.GONE : View.VISIBLE);
		blankView1.setVisibility(AppEnvironment.getInstance().getUserInfo().getUserType() == 1 ? View.GONE : View.VISIBLE);
		blankView2.setVisibility(AppEnvironment.getInstance().getUserInfo().getUserType() == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected boolean onBackPressed() {
		return false;
	}

	@Override
	public void onClick(View view) {
		// Dispatch uses the same tag strings that initView used to find each button; a click whose
		// tag matches none runs no branch.
		String tag = (String) view.getTag();
		if ("btn_bind_account".equals(tag)) {
			mBackHandledInterface.replaceFragment(this, new BindAccountFragment(BindAccountFragment.FROM_FRAGMENT.USER_CENTER));
		}
		else if ("btn_bind_phone".equals(tag)) {
			ThreadPoolManager.EXECUTOR.execute(new Runnable() {
				public void run() {
					Logger.e("Current acount: " + AppEnvironment.getInstance().getUserInfo().getUserName());
					// Only -1307 opens BindPhoneFragment. Every other code, including -1304 and
					// the 0 returned on error, goes to parseBindPhoneCode, so 0 shows the default
					// unbind toast.
					final int resultCode = checkIsBindPhone(AppEnvironment.getInstance().getUserInfo().getUserName());
					if (resultCode != -1307) {
						parseBindPhoneCode(resultCode);
					} else {
						mBackHandledInterface.replaceFragment(UCenterFragment.this, new BindPhoneFragment());
					}
				}
			});
		}
		else if ("btn_bind_reset_pwd".equals(tag)) {
			// Type 0 gets the guest toast instead of ModifyPwdFragment.
			if (AppEnvironment.getInstance().getUserInfo().getUserType() == 0) {
				HintHelper.showToast(getActivity(), "lksdk_guest_bind_account_first");
			} else {
				mBackHandledInterface.replaceFragment(this, ModifyPwdFragment.getInstance());
			}
		}
		else if ("btn_bind_anit_addiction".equals(tag)) {
				if (AppEnvironment.getInstance().getUserInfo().getUserType() == 0) {
					HintHelper.showToast(getActivity(), "lksdk_guest_cannot_anit");
				} else {
					ThreadPoolManager.EXECUTOR.execute(new Runnable() {
						public void run() {
							// Verification needs a bound phone: -1307 stops with a toast, -1304
							// continues to the ID-info query, and any other code is reported by
							// parseBindPhoneCode.
							int resultCode = checkIsBindPhone(AppEnvironment.getInstance().getUserInfo().getUserName());
							if (resultCode == -1307) {
								HintHelper.showToast(ownerActivity, "lksdk_not_bind_phone_cannot_anit");
							} else if (resultCode == -1304) {
								ThreadPoolManager.EXECUTOR.execute(new Runnable() {
									public void run() {
										try {
											// A resultCode of -1417 shows the idCode already on
											// record, and other codes go to parseCode. Any
											// exception from the request, the JSON or the number
											// parsing becomes -200, the system-error toast.
											String requestResult = LKAccountManager.getInstance().isModifyIDInfos(AppEnvironment.getInstance().getUserInfo().getUserName());
											JSONObject jsonObject = new JSONObject(requestResult);
											int code = Integer.parseInt(jsonObject.getString("resultCode"));
											if (code == -1417) {
												HintHelper.showToast(ownerActivity, "您已认证过" + jsonObject.getString("idCode") + ",请勿重复认证", Toast.LENGTH_SHORT);
											} else {
												parseCode(code);
											}
										} catch (Exception e) {
											e.printStackTrace();
											parseCode(-200);
										}
									}
								});
							} else {
								parseBindPhoneCode(resultCode);
							}
						}
					});
				}
		}
		else if ("btn_logout".equals(tag)) {
			showLogoutDialog();
		}
		else if ("btn_close".equals(tag)) {
			ownerActivity.finish();
		}
	}

	/**
	 * Codes other than -200, -1406 and 1 fall through with no feedback.
	 */
	protected void parseCode(int resultCode) {
		switch (resultCode) {
		case -200:
			// 系统异常
			HintHelper.showToast(getActivity(), "lksdk_system_error");
			break;
		case -1406:
			// 账号不存在
			HintHelper.showToast(getActivity(), "lksdk_account_not_exist");
			Logger.e("Account is invalid !");
			break;
		case 1:
			mBackHandledInterface.replaceFragment(this, AntiFragment.getInstance());
			break;
		}
	}

	private void showLogoutDialog() {
		LeaveDialog dialog = new LeaveDialog(ownerActivity, new LeaveDialog.onLeaveListener() {

			@Override
			public void onConfirm() {
				// Clears auto-login, the login flag, token, passport id and user info, then sends
				// message 3 to the owner activity's handler; cancel changes nothing.
				PreferenceHelper.setPreference(getActivity(), "autoLogin", "false");
				AppEnvironment.getInstance().setLogin(false);
				AppEnvironment.getInstance().setToken("");
				AppEnvironment.getInstance().setPassportId("");
				AppEnvironment.getInstance().setUserInfo(null);
				ownerActivity.handler.sendEmptyMessage(3);
			}

			@Override
			public void onCancel() {

			}

		});
		dialog.setTips(ownerActivity.getResources().getString(RTools.getString(ownerActivity, "lksdk_sure_exit")));
		dialog.show();
	}

	/**
	 * 查询手机号是否绑定
	 * @return -1304 已绑定 -1307 未绑定, 0 on error
	 */
	public int checkIsBindPhone(String account) {
		// Returns 0 when the request, the JSON or a missing resultCode throws, and mBindPhoneNum
		// is updated only on success. The finally always dismisses the HintHelper progress
		// indicator.
		int resultCode = 0;
		try {
			String result = LKAccountManager.getInstance().isBindPhoneNum(account);
			JSONObject json = new JSONObject(result);
			resultCode = json.getInt("resultCode");
			this.mBindPhoneNum = json.optString("phoneNum");
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			HintHelper.dismissProgress();
		}
		return resultCode;
	}

	public void parseBindPhoneCode(int resultCode) {
		switch (resultCode) {
			// Although listed first, default still only catches unlisted codes, such as 0 from
			// checkIsBindPhone.
			default:
				HintHelper.showToast(ownerActivity, "lksdk_account_unbind_phone");
				break;
			case -200:
				// 系统异常
				HintHelper.showToast(getActivity(), "lksdk_system_error");
				break;
			case -1406:
				HintHelper.showToast(getActivity(), "lksdk_account_not_exist");
				Logger.e("Account is invalid !");
				break;
			case -1304:
				// Callers reach this on a pool thread, and Toast.makeText needs a Looper thread,
				// so the toast is posted to the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(getActivity(), "已绑定手机号 ：" + mBindPhoneNum ,Toast.LENGTH_SHORT).show();
					}
				});
				break;
		}
	}
}
