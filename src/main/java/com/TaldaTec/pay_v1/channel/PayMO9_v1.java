/*
 * Shows an order summary from TradeInfo and, on confirm, asks the pay server for order details,
 * then hands payment to the MktPayment activity. toPay sends the request on
 * ThreadPoolManager.EXECUTOR, and the reply string goes to mHandler on the main looper. mHandler
 * closes the progress dialog, then either toasts a failure or calls goToMO9. goToMO9 turns the
 * '&'-separated reply into a signed payment URL through loadPaymentURLFromYourServer and starts
 * MktPayment for a result.
 */
package com.taldatec.pay_v1.channel;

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
import com.taldatec.pay.utils.HttpUtil;
import com.taldatec.pay.utils.ResourceTool;
import com.taldatec.pay_v1.Constants_v1;
import com.lk.sdk.Utils;
import com.mokredit.payment.Md5Encrypt;
import com.mokredit.payment.MktPayment;
import com.mokredit.payment.MktPluginSetting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MO9
 */
public class PayMO9_v1 extends FrameLayout {
	private Activity mActivity;

	private TextView mProductInfo;
	private TextView mAmountTextView;
	private TextView mUserNameTextView;

	private Dialog mLoadingDialog = null;
	private Button mPayButton = null;

	/**
	 * 获得订单号
	 */
	public static final int GET_ORDER_ID_SUCCESS = 1;
	/**
	 * Message codes for mHandler. Code 1 carries the full reply string; code -1 carries the reply,
	 * or nothing when the request or JSON parsing failed.
	 */
	public static final int GET_ORDER_ID_FAILED = -1;


	public PayMO9_v1(Activity context) {
		super(context);
		this.mActivity = context;
		init();
	}
	
	/**
	 * Views are found by tag, and the confirm button's tag is the one that mListener compares
	 * against.
	 */
	private void init() {
		View view = mActivity.getLayoutInflater().inflate(
				ResourceTool.getResId(mActivity, "layout", "lksdk_pay_mo9_content"), null);
		addView(view);
		mProductInfo = (TextView) view.findViewWithTag("lksdk_pay_product");
		mAmountTextView = (TextView) view.findViewWithTag("lksdk_pay_amount");
		mUserNameTextView = (TextView) view.findViewWithTag("lksdk_pay_account");
		mPayButton = (Button) view.findViewWithTag("lksdk_pay_btn_confirm");
		mPayButton.setOnClickListener(mListener);

		mProductInfo.setText(TradeInfo.mProductName);
		mAmountTextView.setText(String.valueOf(TradeInfo.mAmount));
		mUserNameTextView.setText(TradeInfo.mUserName);
	}


	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Comparing the tag means the listener acts only for the confirm button.
			if (v.getTag().equals("lksdk_pay_btn_confirm")) {
				toPay();
			}
		}
	};

	/**
	 * The dialog is kept in mLoadingDialog so that mHandler can dismiss it on every outcome.
	 */
	private void toPay() {
		mLoadingDialog = BaseHelper.showProgress(mActivity, "",
                ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderid"), true, false, null);
				// 从服务器获取订单信息
				ThreadPoolManager.EXECUTOR.execute(new Runnable() {

					@Override
					public void run() {
						String payUrl = AppEnvironment.getBasePayUrl()
								+ Constants_v1.PAY_MO9_URL;
						List<NameValuePair> list = new ArrayList<NameValuePair>();
						// The request sends the game and gateway ids, TradeInfo.mAmount as
						// chargeMoney and the user name. It also sends a key: the Base64 of
						// Utils.orderToken for the game id and the current millisecond time.
						list.add(new BasicNameValuePair("method", "moNineSDKCharging"));
						list.add(new BasicNameValuePair("gameId", TradeInfo.mGameId));
						list.add(new BasicNameValuePair("gatewayId", TradeInfo.mServerId));
						list.add(new BasicNameValuePair("chargeMoney", String.valueOf(TradeInfo.mAmount)));
						list.add(new BasicNameValuePair("passportName", TradeInfo.mUserName));

						byte[] data = Utils.orderToken(mActivity, TradeInfo.mGameId, String.valueOf(System.currentTimeMillis()));
						String key = new String(Base64.encodeBase64(data));

						list.add(new BasicNameValuePair("key", key));
						list.add(new BasicNameValuePair("code", TradeInfo.mCustomInfo));

						Logger.d("Obtian order info request !");
						HttpUtil.beginRequestWithPostUnDecode(payUrl, list, new HttpUtil.RequestCallback() {

							@Override
							public void onSuccess(String result) {
								Logger.d("result received");
								try {
									JSONObject json = new JSONObject(result);
									String payResult = json.optString("result");
									// The result field is split on '&'. A first field of "1" means
									// the order was created and the whole string goes on to
									// goToMO9; otherwise the string itself becomes the toast text.
									if (payResult.split("&")[0].equals("1")) { // 获取订单成功！
										Message msg = mHandler.obtainMessage(GET_ORDER_ID_SUCCESS, payResult);
										mHandler.sendMessage(msg);
									} else {
										Message msg = mHandler.obtainMessage(GET_ORDER_ID_FAILED, payResult);
										mHandler.sendMessage(msg);
									}
								}catch (JSONException e){
									e.printStackTrace();
									Message msg = mHandler.obtainMessage(GET_ORDER_ID_FAILED);
									mHandler.sendMessage(msg);
								}
							}

							@Override
							public void onFailed() {
								Message msg = mHandler.obtainMessage(GET_ORDER_ID_FAILED);
								mHandler.sendMessage(msg);
							}
						});
					}
				});
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Every message re-enables the button before a branch is chosen, and unknown codes are
			// ignored.
			super.handleMessage(msg);
			if(mPayButton!=null){
				mPayButton.setEnabled(true);
			}
			switch (msg.what) {
				case GET_ORDER_ID_SUCCESS:
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					goToMO9((String) msg.obj);
					break;

				case GET_ORDER_ID_FAILED:
					try {
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
						String failmsg = (String) msg.obj;
						if (!TextUtils.isEmpty(failmsg)) {
							Toast.makeText(mActivity, failmsg, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderInfo_fail"),
									Toast.LENGTH_SHORT).show();
						}
					}catch (Exception e){
						e.printStackTrace();
						Toast.makeText(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderInfo_fail"),
								Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}

	};
	
	/**
	 * 跳转到MO9支付
	 * 
	 */
	private void goToMO9(String orderInfo) {
		// Any exception, including a reply with too few '&' fields, is caught and printed. The
		// dialog has already closed by then, so no payment screen opens.
		try {
			String paymentUrl = loadPaymentURLFromYourServer(orderInfo);
			MktPluginSetting pluginSetting = new MktPluginSetting(paymentUrl);
			Intent intent = new Intent();
			intent.setClass(mActivity, MktPayment.class);
			intent.putExtra("mokredit_android", pluginSetting);
			// Request code 100 sends the MktPayment result to the host Activity's
			// onActivityResult.
			mActivity.startActivityForResult(intent, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the reply by position: field 1 is the order id sent as invoice, field 2 the base
	 * payment URL, field 3 pay_to_email, field 4 notify_url and field 5 the key passed to
	 * Md5Encrypt.sign. For example, a reply "1&A&B&C&D&E" gives base B, invoice A and sign key E.
	 */
	private String loadPaymentURLFromYourServer(String orderInfo) {
		String paymentUrl;
		paymentUrl = orderInfo.split("&")[2];
		Map<String, String> params = new HashMap<String, String>();
		params.put("pay_to_email", orderInfo.split("&")[3]);
		params.put("app_id", "8");
		params.put("version", "2");
		params.put("notify_url", orderInfo.split("&")[4]);
		params.put("invoice", orderInfo.split("&")[1]); 			//服务器返回的订单id
		params.put("payer_id", TradeInfo.mUserName);
		params.put("lc", mActivity.getResources().getConfiguration().locale.getCountry());		//getCountry返回的是大写字母，平台需判断大小写
		// The 5 is always replaced by TradeInfo.mAmount, because this assignment cannot throw.
		int amounts = 5;
		try{
			amounts = TradeInfo.mAmount;
		}catch(Exception e){
		}
		params.put("amount", String.valueOf(amounts));
		params.put("currency", "CNY");
		params.put("item_name", TradeInfo.mProductName);
		//签名
		String sign = Md5Encrypt.sign(params, orderInfo.split("&")[5]);
		params.put("sign", sign);
		for (Map.Entry<String, String> param : params.entrySet()) {
			System.out.println("MO9 pay Info:" + param);
		}
		
		// HashMap keeps no fixed order, so the query order can differ between runs. Each pair is
		// prefixed with '&' and no '?' is added, so the base URL from field 2 is joined directly
		// to the first '&'.
		StringBuffer paramsAsUrl = new StringBuffer();
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String value = "";
			try {
				// Values are URL-encoded as UTF-8, while keys are appended as they are.
				value = URLEncoder.encode(params.get(key), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException("封装支付请求URL失败.    ", e);
			}
			paramsAsUrl.append("&"+key+"="+value);
		}
		return paymentUrl+paramsAsUrl;
	}
}
