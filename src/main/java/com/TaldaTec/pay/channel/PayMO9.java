/*
 * Shows an order summary with a confirm button that asks the pay server to create a payment order
 * and then opens the MktPayment activity. toPay shows a progress dialog and posts the order
 * parameters from a pool thread. The HTTP callback forwards the whole JSON response to mHandler on
 * the main thread. On success goToMO9 turns the response's "callback" field into a signed payment
 * URL through loadPaymentURLFromYourServer and starts MktPayment for a result; on failure a toast
 * is shown.
 */
package com.taldatec.pay.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Logger;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.pay.bean.TradeInfo;
import com.taldatec.pay.channel.zfb.BaseHelper;
import com.taldatec.pay.utils.Constants;
import com.taldatec.pay.utils.HttpUtil;
import com.taldatec.pay.utils.ResourceTool;
import com.lk.sdk.Utils;
import com.mokredit.payment.Md5Encrypt;
import com.mokredit.payment.MktPayment;
import com.mokredit.payment.MktPluginSetting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayMO9 extends FrameLayout {
	private TextView mAmountTextView;
	private TextView mUserNameTextView;
	private TextView mProductInfo;
	private Activity mActivity;

	/**
	 * Created in toPay and dismissed by mHandler when the order reply arrives.
	 */
	private Dialog mLoadingDialog = null;
	private Button mPayButton = null;

	public PayMO9(Activity context) {
		super(context);
		mActivity = context;
		init();
	}

	/** 初始化显示界面 */
	private void init() {
		View parentView = mActivity.getLayoutInflater().inflate(
				ResourceTool.getResId(mActivity, "layout",
						"lksdk_pay_mo9_content"),
				null);
		addView(parentView);
		// 在这里初始化支付页面元素
		mProductInfo = (TextView) parentView
				.findViewWithTag("lksdk_pay_product");
		mAmountTextView = (TextView) parentView
				.findViewWithTag("lksdk_pay_amount");
		mUserNameTextView = (TextView) parentView
				.findViewWithTag("lksdk_pay_account");
		mPayButton = (Button) parentView
				.findViewWithTag("lksdk_pay_btn_confirm");
		// The listener checks the tag of the clicked view, so it only acts for the view tagged as
		// the confirm button.
		mPayButton.setOnClickListener(mListener);

		mProductInfo.setText(TradeInfo.mProductName);
		mAmountTextView.setText(String.valueOf(TradeInfo.mAmount));
		mUserNameTextView.setText(TradeInfo.mUserName);
	}

	private OnClickListener mListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// getTag() is compared by equals, so a view without a tag would throw here; only the
			// confirm button is registered.
			if (v.getTag().equals("lksdk_pay_btn_confirm")) {
				PayMO9.this.toPay();
			}
		}
	};

	/** 向服务器请求MO9订单信息 */
	private void toPay() {
		mLoadingDialog = BaseHelper.showProgress(mActivity, "",
				ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderid"),
				true, false, null);

		// Network work stays off the UI thread; the reply reaches the UI only through mHandler.
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String payUrl = AppEnvironment.getBasePayUrl()
						+ Constants.PAY_MO9_URL;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Names the server operation to run; the remaining fields describe the player,
				// game, server and amount.
				params.add(new BasicNameValuePair("method",
						"moNineSDKCharging"));
				params.add(new BasicNameValuePair("gameId",
						TradeInfo.mGameId));
				params.add(new BasicNameValuePair("gatewayId",
						TradeInfo.mServerId));
				params.add(new BasicNameValuePair("chargeMoney",
						String.valueOf(TradeInfo.mAmount)));
				params.add(new BasicNameValuePair("passportName",
						TradeInfo.mUserName));
				byte[] orderByte = Utils.orderToken(mActivity,
						TradeInfo.mGameId, String.valueOf(System
								.currentTimeMillis()));
				// The key is the Base64 text of the bytes Utils.orderToken builds from the game id
				// and the current millisecond time.
				String key = new String(Base64.encodeBase64(orderByte));
				params.add(new BasicNameValuePair("key", key));
				params.add(new BasicNameValuePair("code",
						TradeInfo.mCustomInfo));

				Logger.d("Obtian order info request !");
				HttpUtil.beginRequestWithPost(payUrl, params,
						new HttpUtil.RequestCallback() {
							@Override
							public void onSuccess(String resultStr) {
								Logger.d("result=" + resultStr);
								try {
									JSONObject jsonObject = new JSONObject(
											resultStr);
									String result = jsonObject
											.optString("result");
									if (result
											.equals("1")) {
										// The full response string, not only the parsed fields, is
										// passed on because loadPaymentURLFromYourServer parses it
										// again.
										Message msg = mHandler
												.obtainMessage(
														PayMO9.GET_ORDER_ID_SUCCESS,
														resultStr);
										mHandler.sendMessage(msg);
									} else {
										Message msg = mHandler
												.obtainMessage(PayMO9.GET_ORDER_ID_FAILED);
										// opt returns the raw JSON value, which may be null or not
										// a String; mHandler handles both cases.
										msg.obj = jsonObject.opt("msg");
										mHandler.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Message msg = mHandler
											.obtainMessage(PayMO9.GET_ORDER_ID_FAILED);
									mHandler.sendMessage(msg);
								}

							}

							@Override
							public void onFailed() {
								Message msg = mHandler
										.obtainMessage(PayMO9.GET_ORDER_ID_FAILED);
								mHandler.sendMessage(msg);
							}
						});
			}
		});
	}

	/**
	 * Message codes shared by the HTTP callback and mHandler.
	 */
	public static final int GET_ORDER_ID_SUCCESS = 1;
	public static final int GET_ORDER_ID_FAILED = -1;
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mPayButton != null) {
				// This runs for every reply, although toPay itself never disables the button.
				mPayButton.setEnabled(true);
			}
			switch (msg.what) {
			case PayMO9.GET_ORDER_ID_SUCCESS:
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				goToMO9((String) msg.obj);
				break;
			case PayMO9.GET_ORDER_ID_FAILED:
				try {
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					// A non-String obj makes this cast throw; the catch below then shows the
					// generic failure toast. A null or empty obj also falls back to that toast.
					String info = (String) msg.obj;
					if (!TextUtils.isEmpty(info)) {
						Toast.makeText(mActivity, info, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(
								mActivity,
								ResourceTool.getStringValue(mActivity,
										"lksdk_pay_get_orderInfo_fail"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							mActivity,
							ResourceTool.getStringValue(mActivity,
									"lksdk_pay_get_orderInfo_fail"),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Any exception while building the URL, such as a "callback" with too few parts, is caught
	 * here, so no payment screen opens.
	 */
	private void goToMO9(String orderJson) {
		try {
			String url = loadPaymentURLFromYourServer(orderJson);
			MktPluginSetting setting = new MktPluginSetting(url);
			Intent intent = new Intent();
			intent.setClass(mActivity, MktPayment.class);
			intent.putExtra("mokredit_android", setting);
			// The payment result comes back to the hosting activity's onActivityResult with
			// request code 100.
			mActivity.startActivityForResult(intent, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 拼接MO9支付链接
	 * 
	 * @param orderJson
	 *            下单接口返回的JSON，其callback字段以"&"分隔支付参数
	 * @return 支付链接
	 */
	private String loadPaymentURLFromYourServer(String orderJson) {
		Logger.d(orderJson);
		JSONObject jsonObject = null;
		String callback = "";
		try {
			jsonObject = new JSONObject(orderJson);
			callback = jsonObject.optString("callback");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String paymentURLToYourServer = callback.split("&")[2];
		Map<String, String> data = new HashMap<String, String>();
		data.put("pay_to_email", callback.split("&")[3]);
		data.put("app_id", "YOUR_APP_ID");
		data.put("version", "2");
		data.put("notify_url", callback.split("&")[4]);
		data.put("invoice", callback.split("&")[1]);
		data.put("payer_id", TradeInfo.mUserName);
		data.put("lc", mActivity.getResources().getConfiguration().locale
				.getCountry());
		// The 5 is a fallback only; TradeInfo.mAmount always replaces it, since reading that field
		// cannot throw.
		int amount = 5;
		try {
			amount = TradeInfo.mAmount;
		} catch (Exception e) {
		}

		data.put("amount", String.valueOf(amount));
		data.put("currency", "CNY");
		data.put("item_name", TradeInfo.mProductName);
		String securityKey = callback.split("&")[5];
		// The signature covers every field put so far; "sign" is added afterwards, so it is not
		// part of its own input.
		String signature = Md5Encrypt.sign(data, securityKey);
		data.put("sign", signature);
		for (Map.Entry<String, String> entry : data.entrySet()) {
			System.out.println("MO9 pay Info:" + entry);
		}

		StringBuffer orderParam = new StringBuffer();
		// HashMap gives no fixed order, so parameter order in the URL can vary. Each value is
		// UTF-8 URL-encoded, and every pair, including the first, starts with "&" and is appended
		// straight after the base URL.
		for (String key : data.keySet()) {
			String value = "";
			try {
				value = URLEncoder.encode(data.get(key), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException("封装支付请求URL失败.    ", e);
			}
			orderParam.append("&" + key + "=" + value);
		}
		return paymentURLToYourServer
				+ orderParam.toString();
	}
}
