/*
 * Runs a WeChat payment through the ipaynow plugin in three stages. A confirm click calls
 * getOrderNo, which posts the order fields to the pay server on a pool thread and reports the
 * outcome to mHandler on the main looper. On success, the handler passes the server JSON to
 * goToPay, which fills the PreSignMessageUtil fields, checks connectivity and starts GetMessage.
 * GetMessage sends the encoded pre-sign string to the server for a signature, appends the
 * signature to preSignStr and gives the result to the plugin, with PayResult as receiver.
 * preSignStr and mPayData are fields shared by goToPay and GetMessage, so both must be set before
 * the task starts.
 */
package com.taldatec.pay.channel.wx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.utils.MerchantTools;
import com.ipaynow.wechatpay.plugin.utils.PreSignMessageUtil;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Logger;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.pay.PayResult;
import com.taldatec.pay.bean.TradeInfo;
import com.taldatec.pay.channel.zfb.BaseHelper;
import com.taldatec.pay.utils.Constants;
import com.taldatec.pay.utils.HttpUtil;
import com.taldatec.pay.utils.ResourceTool;
import com.lk.sdk.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现在支付（ipaynow）实现的支付类
 */
public class NowPayWX extends FrameLayout implements IPayWX {

	private Activity mActivity;

	private TextView mPayUserName;
	private TextView mPayAmount;
	private TextView mPayProduct;
	private Button mPayButton;
	private WechatPayPlugin mWeChatPlugin;// 微信支付插件对象
	private PreSignMessageUtil preSign = new PreSignMessageUtil();// 预签名对象
	private ProgressDialog progressDialog = null;
	private Dialog mLoadingDialog = null;
	private String preSignStr = null;// preSign返回的可签名字符串，用于返回给服务端密钥签名使用
	/**
	 * Set in goToPay just before GetMessage starts; doInBackground posts this field rather than
	 * its argument, though both hold the same string.
	 */
	private String mPayData = ""; // 请求支付接口参数paydata
	/**
	 * Message codes for mHandler: success carries the raw order JSON in obj, while failure carries
	 * the server msg or nothing.
	 */
	public static final int GET_ORDER_ID_FAILED = -1;
	public static final int GET_ORDER_ID_SUCCESS = 1;
	private OnClickListener mListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			getOrderNo();
			
		}
	};

	public NowPayWX(Activity context) {
		super(context);
		mActivity = context;
		initView();
	}

	@Override
	public void initView() {
		View view = inflate(getContext(),
				ResourceTool.getResId(mActivity, "layout","lksdk_pay_wx_content"), null);
		addView(view);

		mPayUserName = (TextView) view.findViewWithTag("lksdk_pay_account");
		mPayAmount = (TextView) view.findViewWithTag("lksdk_pay_amount");
		mPayProduct = (TextView) view.findViewWithTag("lksdk_pay_product");
		mPayButton = (Button) view.findViewWithTag("lksdk_pay_btn_confirm");

		mPayUserName.setText(TradeInfo.mUserName);
		mPayAmount.setText(String.valueOf(TradeInfo.mAmount));
		mPayProduct.setText(TradeInfo.mProductName);
		mPayButton.setOnClickListener(mListener);

		// 取得微信支付插件结果单例并初始化
		mWeChatPlugin = WechatPayPlugin.getInstance().init(mActivity);

	}
	
	private void getOrderNo() {
		// Dismissed by mHandler on either outcome, before any toast or goToPay.
		mLoadingDialog = BaseHelper.showProgress(mActivity, "", ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderid"), true, false, null);
		// The HTTP request runs on a pool thread, so its callbacks may reach views only by posting
		// messages to mHandler.
		ThreadPoolManager.EXECUTOR.execute(new Runnable(){

			@Override
			public void run() {
			final String payUrl = AppEnvironment.getBasePayUrl() + Constants.PAY_WX_URL;
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("method", "charging"));
			list.add(new BasicNameValuePair("passportName", TradeInfo.mUserName));
			list.add(new BasicNameValuePair("channelId", "33"));
			list.add(new BasicNameValuePair("gatewayId", TradeInfo.mServerId));
			list.add(new BasicNameValuePair("gameId", TradeInfo.mGameId));
			list.add(new BasicNameValuePair("chargeMoney", mPayAmount.getText().toString()));
			// The key is the Base64 of a token built from gameId and the current time in
			// milliseconds, so it differs on every request.
			byte[] orderToken = Utils.orderToken(mActivity, TradeInfo.mGameId, String.valueOf(System.currentTimeMillis()));
			String key = new String(
					Base64.encodeBase64(orderToken));
			list.add(new BasicNameValuePair("key", key));
			list.add(new BasicNameValuePair("code", TradeInfo.mCustomInfo));
			Logger.d("Obtian order info request !");

			HttpUtil.beginRequestWithPost(payUrl, list,
					new HttpUtil.RequestCallback() {
						@Override
						public void onSuccess(String content) {
							Logger.d("result=" + content);
								JSONObject json;
								try {
									json = new JSONObject(content);
									String result = json.optString("result");
									// Only result "1" counts as success; any other value,
									// including a missing field for which optString yields an
									// empty string, is a failure carrying the server msg.
									if (result.equals("1")) {
										Message message = mHandler.obtainMessage(GET_ORDER_ID_SUCCESS, content);
										mHandler.sendMessage(message);
									} else {
										Message message = mHandler.obtainMessage(GET_ORDER_ID_FAILED);
										message.obj = json.optString("msg");
										mHandler.sendMessage(message);
									
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// A body that is not JSON fails with no text, so the handler
									// falls back to the default failure string.
									Message message = mHandler.obtainMessage(GET_ORDER_ID_FAILED);
									mHandler.sendMessage(message);
								}
						}

						@Override
						public void onFailed() {
							Message message = mHandler.obtainMessage(GET_ORDER_ID_FAILED);
							mHandler.sendMessage(message);
						}
					});
			}
			
		});
	}

	
	/**
	 * Called on the main thread from mHandler with the order JSON. It converts chargeMoney from
	 * whole units to hundredths, so "6" becomes mhtOrderAmt "600". A non-integer such as "6.5"
	 * throws NumberFormatException, which is not caught here and reaches the handler's catch,
	 * which shows the failure toast and re-enables the button.
	 */
	private void goToPay(String data) {
		String order = "", amount = "", notifyUrl = "";
		try {
			JSONObject json = new JSONObject(data);
			order = json.optString("orderId");
			notifyUrl = json.optString("callback").trim();
			int money = Integer.parseInt(json.optString("chargeMoney"));
			amount = String.valueOf(money * 100);

			Logger.d("=====ORDER_INFOR_SUCCESS=====");
			Logger.i(new StringBuilder("充值金额：").append(amount).append("分").toString());
			
			preSign.appId = "YOUR_IPAYNOW_APP_ID"; 
			
			
			preSign.mhtOrderNo = order;// 商户订单号
			preSign.mhtOrderName = TradeInfo.mProductName;// 订单的商品名称
			preSign.mhtOrderType = "01"; // 必填*支付交易类型，固定值"01"
			preSign.mhtCurrencyType = "156"; // 必填*交易币种,固定值"156"
			preSign.mhtOrderAmt = amount;
			preSign.mhtOrderDetail = TradeInfo.mProductName;
			// Device local time as fourteen digits, year down to second.
			preSign.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
			preSign.notifyUrl = notifyUrl; 
			preSign.mhtCharset = "UTF-8";
			preSign.mhtReserved = "";

		} catch (JSONException e) {
			e.printStackTrace();
		}
	    
		// 在判断网络状态后，如果用户有网络连接，开始加载支付页面
		ConnectivityManager manager = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			// THREAD启动
			this.progressDialog = new ProgressDialog(mActivity);
			this.progressDialog.setTitle(ResourceTool.getStringValue(mActivity, "lksdk_pay_progress_hint")); // 设置标题
			this.progressDialog.setMessage(ResourceTool.getStringValue(mActivity, "lksdk_pay_security_check"));
			this.progressDialog.setCancelable(false); // 设置能否被取消
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.show();// 显示出来
			// Set before generatePreSignMessage so that it is included in the pre-sign string.
			preSign.payChannelType = "13";// 支付方式渠道

			// preSignStr keeps the unencoded string because GetMessage appends the signature to
			// it; only the URL-encoded copy in mPayData is sent for signing.
			preSignStr = preSign.generatePreSignMessage();
			GetMessage signTask = new GetMessage();
			mPayData = MerchantTools.urlEncode(preSignStr);
			signTask.execute(mPayData);

		} else {
			// With no active connection nothing is signed; the dialog offers the wireless settings
			// screen or shows a network failure toast.
			try {
				// 获取AppIcon的ID
				String packageName = mActivity.getPackageName();
				PackageManager packageManager = mActivity.getPackageManager();
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
						PackageManager.GET_META_DATA);
				int appIconResId = applicationInfo.icon;
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setIcon(appIconResId);
				builder.setTitle(ResourceTool.getStringValue(mActivity, "lksdk_pay_network_status"));
				builder.setMessage(ResourceTool.getStringValue(mActivity, "lksdk_pay_settings_panel"));
				builder.setPositiveButton(ResourceTool.getStringValue(mActivity, "lksdk_pay_yes"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								mActivity.startActivity(intent);
							}
						});

				builder.setNegativeButton(ResourceTool.getStringValue(mActivity, "lksdk_pay_no"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Toast.makeText(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_network_failure"),
										Toast.LENGTH_SHORT).show();
							}
						});
				builder.create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	
	
	/**
	 * Bound to the main looper, so messages sent from the pool thread's HTTP callbacks are handled
	 * where views and dialogs may be touched.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_ORDER_ID_FAILED:
				try {
					mPayButton.setEnabled(true);
					if (null != mLoadingDialog) {
						mLoadingDialog.dismiss();
					}
					String orderResult = (String) msg.obj;
					// TextUtils.isEmpty covers both a null obj, after a network or parse failure,
					// and an empty server msg.
					if (TextUtils.isEmpty(orderResult)) {
						orderResult = ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderInfo_fail");
					}
					Toast.makeText(mActivity, orderResult, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderInfo_fail"), Toast.LENGTH_LONG).show();
				}
				break;
			case GET_ORDER_ID_SUCCESS:
				if (null != mLoadingDialog) {
					mLoadingDialog.dismiss();
				}
				// Wrapped so that any runtime error in goToPay shows the failure toast and
				// re-enables the button instead of escaping the handler.
				try {
					goToPay((String) msg.obj);
				} catch (Exception e) {
					Toast.makeText(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderInfo_fail"), Toast.LENGTH_LONG).show();
					mPayButton.setEnabled(true);
				}
				break;
			}
		}

	};
	

	/**
	 * 新建异步加载
	 * 
	 */
	public class GetMessage extends AsyncTask<String, Integer, String> {

		/**
		 * 后台运行异步函数.
		 **/
		@Override
		protected String doInBackground(String... params) {

			// Runs on the AsyncTask background thread and posts gameId, mPayData and a fresh
			// time-based key to the sign URL.
			String msg = params[0];
			Logger.i("doInBackground paydata:" + msg);
			final String payUrl = AppEnvironment.getBasePayUrl() + Constants.PAY_CREATE_WX_SIGN_URL;
			String needcheckmsg = null;
			Map<String, String> param = new HashMap<String, String>();
            param.put("gameId", TradeInfo.mGameId);
            param.put("paydata", mPayData);
            byte[] orderToken = Utils.orderToken(mActivity, TradeInfo.mGameId, String.valueOf(System.currentTimeMillis()));
			String key = new String(Base64.encodeBase64(orderToken));
            param.put("key", key);
			try {
				needcheckmsg = HttpUtil.postClient(payUrl, param);
				Logger.d("WX createSIGN->" + needcheckmsg);
				JSONObject json = new JSONObject(needcheckmsg);
					
				if (needcheckmsg != null) {
					// The split needs at least one colon in the body; otherwise the index throws
					// and the catch below returns null.
					Logger.d("needcheckmsg.split[1] :" + needcheckmsg.split(":")[1].replace("\"", ""));
				
					String result = json.optString("result");
					// Only result "1" yields a signature; any other result returns null before the
					// signed string is built.
					if (result.equals("1")) {
						needcheckmsg = json.optString("signature");
						} else {
							return null;
						}
					
					}
				Logger.d("needcheckmsg ->  :" + needcheckmsg);
				// Appends the signature to the unencoded pre-sign string: preSignStr "a=1&b=2"
				// with signature "abc" gives "a=1&b=2&mhtSignature=abc&mhtSignType=MD5".
				needcheckmsg = preSignStr + "&" + "mhtSignature=" + needcheckmsg + "&mhtSignType=MD5";
			} catch (Exception e) {
				e.printStackTrace();
				needcheckmsg = null;
			}
			return needcheckmsg;

		}

		/**
		 * 获得服务器返回的签名信息,拉起微信支付.
		 **/
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mPayButton.setEnabled(true);
			// Runs on the UI thread; the progress dialog opened in goToPay is dismissed here
			// whatever the result.
			progressDialog.dismiss();
			Logger.i("请求信息：" + result);
			// null means signing failed somewhere in doInBackground; otherwise the signed string
			// goes to the plugin initialised in initView, with PayResult receiving the payment
			// outcome.
			if (result == null) {
				Toast.makeText(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderInfo_fail"), Toast.LENGTH_LONG).show();
				return;
			}
			// 设置结果接收者
			mWeChatPlugin.setCallResultReceiver(PayResult.getInstence()).pay(result);

		}
	}

}
