/*
 * Runs one Alipay payment from a view that shows the TradeInfo amount, product and user name and
 * starts the flow from its confirm button. A click shows a progress dialog and asks the pay server
 * for an order on the shared thread pool. The main-looper mHandler receives each stage's outcome.
 * Message 2 leads to pay(), which builds the order string. GetMessage has that string signed, and
 * openZFB appends the signature and runs PayTask on a new thread. The outcome returns as message
 * 1, and ResultChecker decodes it for PayResult.
 */
package com.taldatec.pay_v1.channel;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Logger;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.pay.TaldaTecPayActivity;
import com.taldatec.pay.PayResult;
import com.taldatec.pay.bean.TradeInfo;
import com.taldatec.pay.channel.zfb.BaseHelper;
import com.taldatec.pay.channel.zfb.ResultChecker;
import com.taldatec.pay.utils.HttpUtil;
import com.taldatec.pay.utils.ResourceTool;
import com.taldatec.pay_v1.Constants_v1;
import com.lk.sdk.Utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PayZFB_v1 extends FrameLayout {
	private Activity mActivity;

	private TextView mAmountTextView, mProductTextView, mAccountTextView;

	private Button mPayButton;

	/**
	 * Null until the first confirm click, and each click replaces it. Messages 2 and 3 dismiss it,
	 * so both the success and failure paths close it.
	 */
	private Dialog mLoadingDialog = null;

	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Each matching click starts a fresh order request. Nothing here blocks a second click
			// while one is running.
			if (v.getTag().equals("lksdk_pay_btn_confirm")) {
				getNewOrderInfo();
			}

		}
	};

	public PayZFB_v1(Activity activity) {
		super(activity);
		mActivity = activity;
		Logger.d("PayZFB");
		init();
	}

	private void init() {

		View view = mActivity.getLayoutInflater().inflate(
				ResourceTool.getResId(mActivity, "layout",
						"lksdk_pay_zfb_content"), null);

		addView(view);

		// Views are found by tag, not id, so the layout must carry these exact tags. A missing tag
		// yields null, and the setText calls below would then throw.
		mAmountTextView = (TextView) view.findViewWithTag("lksdk_pay_amount");
		mProductTextView = (TextView) view.findViewWithTag("lksdk_pay_product");
		mAccountTextView = (TextView) view.findViewWithTag("lksdk_pay_account");

		mPayButton = (Button) view.findViewWithTag("lksdk_pay_btn_confirm");
		mPayButton.setOnClickListener(mClickListener);

		// TradeInfo is read once, at construction, so later changes to its statics are not shown
		// in this view.
		mAmountTextView.setText(TradeInfo.mAmount + "");
		mProductTextView.setText(TradeInfo.mProductName);
		mAccountTextView.setText(TradeInfo.mUserName);

	}

	// 1: Alipay finished, 2: order created, 3: order creation failed
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Because the handler is on the main looper, the pool callback, the AsyncTask and the
			// PayTask thread all hand results here for dialog, toast and result-screen work.
			switch (msg.what) {

			case 1: {
				String hintString = ResourceTool.getStringValue(getContext(),
						"lksdk_pay_notification");

				// ResultChecker holds its input in a static field, so sResult must be set before
				// getResult and parseResult read it.
				ResultChecker.sResult = (String) msg.obj;

				try {

					String result = ResultChecker.getResult();
					String status = ResultChecker.parseResult();
					Logger.d("pay zfb result=" + result + "pay zfb status="
							+ status);


					// Status "9000" shows a success screen and "6001" shows none. Any other status
					// shows a failure screen. An empty result text is replaced by a local string
					// in each branch.
					if ("9000".equals(status)) {
						if (result.equals(""))
							result = ResourceTool
									.getStringValue(mActivity, "lksdk_pay_success");
						PayResult.getInstence().showResult(mActivity, result,
								TaldaTecPayActivity.PAY_STATUS.SUCCESS);
					} else if ("6001".equals(status)) {
						if (result.equals(""))
							hintString = ResourceTool
									.getStringValue(mActivity, "lksdk_pay_cancel");
					} else {
						if (result.equals(""))
							result = ResourceTool
									.getStringValue(mActivity, "lksdk_pay_fail");
						PayResult.getInstence().showResult(mActivity, result,
								TaldaTecPayActivity.PAY_STATUS.FAILED);
					}
				} catch (Exception e) {
					e.printStackTrace();

					// If decoding throws, the failure screen shows hintString, which is the
					// notification text unless the cancel branch has already replaced it.
					PayResult.getInstence().showResult(mActivity, hintString,
							TaldaTecPayActivity.PAY_STATUS.FAILED);
				}
			}
				break;
			case 2:
				if (mLoadingDialog != null)
					mLoadingDialog.dismiss();

				// msg.obj is the server's whole result string, still starting with its status
				// segment. pay() expects that format.
				pay((String) msg.obj);
				break;
			case 3:

				if (mLoadingDialog != null)
					mLoadingDialog.dismiss();

				try {
					// obj is set only when the server answered with status "0" and text after the
					// colon. Otherwise a generic order-failure toast is shown.
					if (!TextUtils.isEmpty((String) msg.obj))
						Toast.makeText(getContext(), (String) msg.obj,
								Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(
								getContext(),
								ResourceTool.getStringValue(mActivity,
										"lksdk_pay_get_orderInfo_fail"),
								Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};

	public void pay(String result) {
		try {
			String orderNo = result.split(":")[1].split("@")[0];
			String returnUrl = result.split("@")[1];
			String payAmount = result.split("@")[2];

			Logger.d("=====ORDER_INFOR_SUCCESS=====");
			Logger.d(orderNo);
			Logger.d(returnUrl);
			Logger.d("充值金额：" + payAmount);

			// The string is a chain of key="value" pairs joined by "&". It is sent for signing and
			// later sent to PayTask with the signature appended, so both uses must get the same
			// text.
			StringBuilder sbAlipay = new StringBuilder();

			sbAlipay.append("partner=\"");
			sbAlipay.append("ALIPAY_PARTNER_ID");
			sbAlipay.append("\"");

			sbAlipay.append("&out_trade_no=\"");
			sbAlipay.append(orderNo);
			sbAlipay.append("\"");

			// 商品的标题/交易标题/订单标题/订单关键字等
			sbAlipay.append("&subject=\"");
			sbAlipay.append(TradeInfo.mProductName);
			sbAlipay.append("\"");

			// 商品描述
			sbAlipay.append("&body=\"");
			sbAlipay.append(TradeInfo.mProductName);
			sbAlipay.append("\"");

			// 商品金额
			sbAlipay.append("&total_fee=\"");
			sbAlipay.append(payAmount);
			sbAlipay.append("\"");

			// 服务器异步通知页面路径
			sbAlipay.append("&notify_url=\"");
			// 需要URL编码
			sbAlipay.append(URLEncoder.encode(returnUrl, "UTF-8"));
			sbAlipay.append("\"");

			// 服务接口名称， 固定值
			sbAlipay.append("&service=\"mobile.securitypay.pay");
			sbAlipay.append("\"");

			// 参数编码， 固定值
			sbAlipay.append("&_input_charset=\"UTF-8");
			sbAlipay.append("\"");

			sbAlipay.append("&return_url=\"");
			sbAlipay.append(URLEncoder.encode("http://m.alipay.com", "UTF-8"));
			sbAlipay.append("\"");

			// 支付类型， 固定值
			sbAlipay.append("&payment_type=\"1");
			sbAlipay.append("\"");

			sbAlipay.append("&seller_id=\"");
			sbAlipay.append("ALIPAY_PARTNER_ID");
			sbAlipay.append("\"");

			// 设置未付款交易的超时时间
			sbAlipay.append("&it_b_pay=\"50m");
			sbAlipay.append("\"");

			// Signing needs a network call, so it runs in an AsyncTask. The "" argument is ignored
			// by doInBackground.
			GetMessage signTask = new GetMessage(new String(sbAlipay));
			signTask.execute("");

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Posts the unsigned order string to the pay server and returns the signature, or null, to
	 * onPostExecute on the main thread.
	 */
	public class GetMessage extends AsyncTask<String, Integer, String> {
		private String requestData;

		public GetMessage(String requestData) {
			this.requestData = requestData;
		}

		@Override
		protected String doInBackground(String... params) {

			String payUrl = AppEnvironment.getBasePayUrl()
					+ Constants_v1.PAY_MONEY_ZFB_URL;

			Logger.d("Obtain signature for alipay !");
			String needcheckmsg = null;
			try {
				Map<String, String> args = new HashMap<String, String>();
				args.put("method", "createSignAlipay");
                args.put("gameId", TradeInfo.mGameId);
				args.put("paydata", URLEncoder.encode(requestData, "utf-8"));
				// The key is rebuilt on every request from Utils.orderToken, using the current
				// time in milliseconds, then Base64-encoded into text.
				byte[] source = Utils.orderToken(mActivity, TradeInfo.mGameId, String.valueOf(System.currentTimeMillis()));
				String key = new String(Base64.encodeBase64(source));
				args.put("key",key);
				String reply = HttpUtil.postClient(payUrl, args);
				if (null != reply) {
					JSONObject jsonObject = new JSONObject(reply);
					String payResult = jsonObject.optString("result");
					// Only a result of the form "1:<sign>" yields a signature, and only the text
					// up to the next colon is taken. Any other status, a null reply or an
					// exception leaves needcheckmsg null.
					if (payResult.split(":")[0].equals("1")) {
						needcheckmsg = payResult.split(":")[1];
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return needcheckmsg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Logger.d("Obtain signature result:" + result);
			// The same requestData that was signed is passed on, so the signature matches the text
			// sent to PayTask.
			openZFB(result, requestData);
		}

	}

	private void openZFB(String paySignData, String requestData) {
		try {
            paySignData = URLEncoder.encode(paySignData, "UTF-8");
			// The result is, for example, requestData followed by &sign="<url-encoded
			// sign>"&sign_type="RSA".
			String orderInfo = requestData + "&sign=\"" + paySignData + "\"&" + getSignType();
			Logger.d("start pay-------------------------");
			Logger.d("info = " + orderInfo);

			// PayTask.pay blocks until the payment ends, so it runs on its own thread. Message 1
			// is always sent afterwards. If the call threw, it carries an empty result.
			new Thread(new Runnable() {
				public void run() {
					String result = "";
					try {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(mActivity);
						// 调用支付接口
						result = alipay.pay(orderInfo);
					} catch (Exception ex) {
						// This code runs off the main thread, so the toast is posted through
						// mHandler.
						mHandler.post(new Runnable() {
							public void run() {
								BaseHelper.showToast(mActivity,
										"lksdk_pay_zfb_remote_call_eror");
							}
						});
						ex.printStackTrace();
					}
					Logger.d("result = " + result);
					Message msg = mHandler.obtainMessage(1, result);
					mHandler.sendMessage(msg);
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(
					getContext(),
					ResourceTool.getStringValue(mActivity,
							"lksdk_pay_zfb_remote_call_failed"),
					Toast.LENGTH_SHORT).show();
		}
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Shows the progress dialog and then sends the "charging" request on
	 * ThreadPoolManager.EXECUTOR. Each outcome becomes a message 2 or 3 to mHandler, so the dialog
	 * is always dismissed on the main thread.
	 */
	private void getNewOrderInfo() {
		mLoadingDialog = BaseHelper.showProgress(mActivity, "",
				ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderid"), true,
				false, null);

		ThreadPoolManager.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String payUrl = AppEnvironment.getBasePayUrl()
						+ Constants_v1.PAY_MONEY_ZFB_URL;

				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("method", "charging"));
				list.add(new BasicNameValuePair("passportName", TradeInfo.mUserName));
				list.add(new BasicNameValuePair("gatewayId", TradeInfo.mServerId));
				list.add(new BasicNameValuePair("gameId", TradeInfo.mGameId));
				list.add(new BasicNameValuePair("chargeMoney", String.valueOf(TradeInfo.mAmount)));
                byte[] source = Utils.orderToken(mActivity, TradeInfo.mGameId, String.valueOf(System.currentTimeMillis()));
    			String key = new String(Base64.encodeBase64(source));
    			list.add(new BasicNameValuePair("key", key));
				list.add(new BasicNameValuePair("code", TradeInfo.mCustomInfo));

				Logger.d("Obtian order info request==1");

				HttpUtil.beginRequestWithPostUnDecode(payUrl, list,
						new HttpUtil.RequestCallback() {

							@Override
							public void onSuccess(String orderResult) {
								// The reply is URL-decoded before it is logged and parsed as JSON.
								Logger.d("result=" + URLDecoder.decode(orderResult));

								try {
									JSONObject jsonObject = new JSONObject(
											URLDecoder.decode(orderResult));
									orderResult = jsonObject.optString("result");
									// Status "1" sends the full result as message 2. Status "0"
									// sends message 3 with the text after the colon. Any other
									// status or a parse error sends message 3 without text.
									if (orderResult.split(":")[0].equals("1")) {
										Logger.d(orderResult.split(":")[1]);

										Message message = mHandler.obtainMessage(
												2,
												orderResult);
										mHandler.sendMessage(message);

									} else if (orderResult.split(":")[0]
											.equals("0")) {
										Message message = mHandler
												.obtainMessage(3);
										message.obj = orderResult.split(":")[1];

										mHandler.sendMessage(message);
									} else {
										Message message = mHandler
												.obtainMessage(3);

										mHandler.sendMessage(message);
									}
								} catch (Exception e) {
									e.printStackTrace();
									Message message = mHandler
											.obtainMessage(3);

									mHandler.sendMessage(message);
								}

							}

							@Override
							public void onFailed() {

								Message message = mHandler
										.obtainMessage(3);

								mHandler.sendMessage(message);

							}

						});

			}
		});
	}

}
