/*
 * Presents a card-payment form that shows the amount, product and account from the static
 * TradeInfo, collects a card number and password, and submits them to the pay server. A tap on the
 * confirm button checks that both fields are filled, disables the button, and checks the card's
 * face value from its first three digits before toPay runs. toPay shows a progress dialog and
 * posts the order from a pool thread. The HTTP callback reports back through mHandler on the main
 * thread, which closes the dialog, re-enables the button and shows the outcome through PayResult.
 */
package com.taldatec.pay.channel;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Logger;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.pay.TaldaTecPayActivity;
import com.taldatec.pay.PayResult;
import com.taldatec.pay.bean.TradeInfo;
import com.taldatec.pay.channel.zfb.BaseHelper;
import com.taldatec.pay.utils.Constants;
import com.taldatec.pay.utils.HttpUtil;
import com.taldatec.pay.utils.ResourceTool;
import com.lk.sdk.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝港卡支付页面
 * 
 */
public class PayLKK extends FrameLayout {
	private TextView mAmountTextView;
	private TextView mProductTextView;
	private TextView mAccountTextView;
	private EditText mEtCardNumber;
	private EditText mEtPassword;
	/**
	 * The hosting activity, used for resource lookups, toasts, the progress dialog and the result
	 * screen.
	 */
	private Activity mActivity;

	/**
	 * Static, so all PayLKK instances share one reference; each init() overwrites it with the
	 * newest form's button, and the click listener, mHandler and checkCardAmount all enable or
	 * disable that one button.
	 */
	private static Button mPayButton = null;

	public PayLKK(Activity context) {
		super(context);
		mActivity = context;
		init();
	}

	/** 初始化组件 */
	private void init() {
		// The layout is looked up by name through ResourceTool, inflated with no parent and then
		// added as this frame's only child.
		View view = inflate(
				getContext(),
				ResourceTool.getResId(mActivity, "layout",
						"lksdk_pay_lkcard_content"),
				null);
		addView(view);

		// Views are found by tag, not by id, so the layout's tags must match these strings
		// exactly.
		mAmountTextView = (TextView) view
				.findViewWithTag("lksdk_pay_amount_textview");
		mProductTextView = (TextView) view
				.findViewWithTag("lksdk_pay_product_textview");
		mEtCardNumber = (EditText) view
				.findViewWithTag("lksdk_pay_lkcardnum_edittext");
		mEtPassword = (EditText) view.findViewWithTag("lksdk_pay_lkcardpwd_edittext");
		mPayButton = (Button) view
				.findViewWithTag("lk_sdk_pay_btn_confirm");
		mAccountTextView = (TextView) view
				.findViewWithTag("lksdk_pay_account_textview");
		mPayButton.setOnClickListener(mPayClickListener);

		// TradeInfo is read once at construction, so the summary does not follow later changes to
		// it.
		mAmountTextView.setText(String.valueOf(TradeInfo.mAmount));
		mProductTextView.setText(TradeInfo.mProductName);
		mAccountTextView.setText(TradeInfo.mUserName);
	}

	/** 确认支付 */
	OnClickListener mPayClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// If either field is empty, only a toast is shown: the button stays enabled and no
			// request is made.
			if (TextUtils.isEmpty(mEtCardNumber.getText().toString())
					|| TextUtils.isEmpty(mEtPassword.getText().toString())) {
				Toast.makeText(
						mActivity,
						ResourceTool.getStringValue(mActivity,
								"lksdk_pay_cardinfo_notnull"),
						Toast.LENGTH_SHORT).show();
			} else {
				if (mPayButton != null) {
					// Disabled before validation so repeated taps cannot start a second order;
					// checkCardAmount re-enables it on rejection and mHandler re-enables it on any
					// reply.
					mPayButton.setEnabled(false);
				}
				if (checkCardAmount(mEtCardNumber.getText().toString())) {
					toPay();
				}
			}
		}
	};
	/**
	 * Bound to the main looper so the pool thread's HTTP callback can post results here and touch
	 * views safely.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Re-enabled before the switch, so the button becomes usable again whatever result
			// code arrives.
			if (mPayButton != null) {
				mPayButton.setEnabled(true);
			}
			switch (msg.what) {
			case 1: // 支付成功
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				Logger.d("Pay success ！");
				PayResult
						.getInstence()
						.showResult(
								mActivity,
								ResourceTool.getStringValue(mActivity,
										"lksdk_pay_success"),
								TaldaTecPayActivity.PAY_STATUS.SUCCESS);
				break;
			case 2: {
				try {
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					Logger.d("Pay failed ！");
					// msg.obj is absent when the JSON could not be parsed or the request failed,
					// so the generic failure text is used; a non-empty server "msg" is shown as it
					// stands.
					String info = msg.obj == null ? "" : msg.obj.toString();
					if (info.equals("")) {
						info = ResourceTool.getStringValue(mActivity,
								"lksdk_pay_fail");
					} else {
						info = (String) msg.obj;
					}
					PayResult.getInstence().showResult(mActivity, info,
							TaldaTecPayActivity.PAY_STATUS.FAILED);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// The shown code never sends code 3; this case still reports SUCCESS, with the "please
			// wait" text.
			case 3:
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				Logger.d("Pay finish, please wait. ");
				PayResult
						.getInstence()
						.showResult(
								mActivity,
								ResourceTool.getStringValue(mActivity,
										"lksdk_pay_success_wait"),
								TaldaTecPayActivity.PAY_STATUS.SUCCESS);
				break;
			}
		}
	};

	private Dialog mLoadingDialog = null;

	/** 蓝港一卡通支付 */
	private void toPay() {

		// The dialog is kept in mLoadingDialog so that mHandler can dismiss it once the server
		// replies.
		mLoadingDialog = BaseHelper.showProgress(mActivity, "",
				ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderid"),
				true, false, null);

		Logger.d("蓝港一卡通：开始下订单");
		// The request runs on a pool thread; the card number and password are read from the
		// EditTexts on that thread.
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String payUrl = AppEnvironment.getBasePayUrl()
						+ Constants.PAY_MONEY_LKK_URL;

				// 添加参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("passportName",
						TradeInfo.mUserName));
				params.add(new BasicNameValuePair("gatewayId",
						TradeInfo.mServerId));
				params.add(new BasicNameValuePair("gameId",
						TradeInfo.mGameId));
				params.add(new BasicNameValuePair("cardNo",
						mEtCardNumber.getText().toString()));
				params.add(new BasicNameValuePair(
						"cardPwd", mEtPassword.getText()
								.toString()));
				params.add(new BasicNameValuePair("chargeMoney",
						String.valueOf(TradeInfo.mAmount)));

				// The key is the Base64 text of the bytes Utils.orderToken builds from the game id
				// and the current time in milliseconds, so it differs on every submission.
				byte[] orderByte = Utils.orderToken(mActivity,
						TradeInfo.mGameId, String.valueOf(System
								.currentTimeMillis()));
				String key = new String(Base64.encodeBase64(orderByte));
				params.add(new BasicNameValuePair("key", key));
				params.add(new BasicNameValuePair("code",
						TradeInfo.mCustomInfo));
				Logger.d("Obtian order info request !");
				HttpUtil.beginRequestWithPost(payUrl, params,
						new HttpUtil.RequestCallback() {
							@Override
							public void onSuccess(String result) {
								Logger.d("result=" + result);
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									// Only a "result" of exactly "1" counts as success; any other
									// value, including a missing one, sends code 2 carrying the
									// server's "msg".
									if (jsonObject.optString("result").equals(
											"1")) {
										mHandler.sendEmptyMessage(1);
									} else {
										Message msg = mHandler.obtainMessage();
										msg.what = 2;
										msg.obj = jsonObject.optString("msg");
										mHandler.sendMessage(msg);
									}
								} catch (JSONException e) {
									// Unparseable responses send code 2 with no obj, so the
									// handler falls back to the generic failure text.
									e.printStackTrace();
									Message msg = mHandler.obtainMessage(2);
									mHandler.sendMessage(msg);
								}
							}

							@Override
							public void onFailed() {
								Message msg = mHandler.obtainMessage(2);
								mHandler.sendMessage(msg);
							}

						});
			}
		});
	}

	/** 校验卡面值是否足够支付金额 */
	private boolean checkCardAmount(String cardNumber) {
		// Fewer than three characters cannot carry a prefix, so the button is re-enabled, a toast
		// asks for a valid number and false is returned.
		if (cardNumber.length() >= 3) {
			boolean flag = false;
			int number = 0;
			int cardAmount = 0;
			try {
				// A non-numeric prefix makes parseInt throw; number stays 0, which matches no
				// branch below.
				number = Integer.parseInt(cardNumber.substring(0, 3));
			} catch (Exception e) {
				e.printStackTrace();
			}
			/* 按卡号前三位确定卡面值（元） */
			if (number == 201 || number == 101) {
				cardAmount = 10;
			} else if (number == 202 || number == 102) {
				cardAmount = 30;
			} else if (number == 203 || number == 103) {
				cardAmount = 30;
			} else if (number == 204 || number == 104) {
				cardAmount = 100;
			} else if (number == 231) {
				cardAmount = 5;
			} else if (number == 233) {
				cardAmount = 15;
			} else if (number == 413 || number == 403) {
				cardAmount = 5;
			} else if (number == 415 || number == 405) {
				cardAmount = 15;
			} else if (number == 416) {
				cardAmount = 10;
			} else if (number == 417) {
				cardAmount = 20;
			} else if (number == 205) {
				cardAmount = 20;
			} else if (number == 234) {
				cardAmount = 1;
			} else if (number == 411 || number == 401) {
				cardAmount = 1;
			} else if (number == 206) {
				cardAmount = 500;
			} else if (number == 207) {
				cardAmount = 1000;
			}

			// The comparison is strict, so an amount equal to the face value is accepted.
			if (TradeInfo.mAmount > cardAmount) {
				flag = false;
				Toast.makeText(mActivity,
						ResourceTool.getStringValue(mActivity,
								"lksdk_pay_lkcard_hint2"), Toast.LENGTH_SHORT)
						.show();
				if (mPayButton != null) {
					mPayButton.setEnabled(true);
				}
			} else {
				flag = true;
			}
			return flag;
		} else {
			if (mPayButton != null) {
				mPayButton.setEnabled(true);
			}
			Toast.makeText(
					mActivity,
					ResourceTool.getStringValue(mActivity,
							"lksdk_pay_lkcard_sure_right"),
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}
}
