/*
 * Shows a prepaid-card payment form filled from the static TradeInfo fields and sends the typed
 * card number and password to the pay server. A tap on confirm first checks that both fields are
 * filled and disables the button. checkCardAmount then compares the card's face value against
 * TradeInfo.mAmount, and only if it passes does toPay run. toPay sends the request on
 * ThreadPoolManager.EXECUTOR, and every outcome reaches mHandler on the main looper, which closes
 * the progress dialog, re-enables the button and reports through PayResult.
 */
package com.taldatec.pay_v1.channel;

import android.annotation.SuppressLint;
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
import com.taldatec.pay.utils.HttpUtil;
import com.taldatec.pay.utils.ResourceTool;
import com.taldatec.pay_v1.Constants_v1;
import com.lk.sdk.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 蓝港一卡通
 */
public class PayLKK_v1 extends FrameLayout {
	
	private TextView mProductTextView;   //商品
	private TextView mAmountTextView;    //金额
	private EditText mEtCardNumber;      //卡号
	private EditText mEtPassword;        //密码
	private Button mPayButton=null;
	private TextView mAccountTextView;     //用户帐号
	
	/**
	 * The button is disabled before the check to stop a second submit. Whichever path ends the
	 * attempt turns it back on: a refusal inside checkCardAmount or any message handled by
	 * mHandler.
	 */
	View.OnClickListener mPayClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(TextUtils.isEmpty(mEtCardNumber.getText().toString())||TextUtils.isEmpty(mEtPassword.getText().toString())){
				Toast.makeText(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_cardinfo_notnull"), Toast.LENGTH_SHORT).show();
			}else{
				if(mPayButton!=null){
					mPayButton.setEnabled(false);
				}
				if(checkCardAmount(mEtCardNumber.getText().toString())){
					toPay();
				}
			}
		}
	};
	
	private Activity mActivity;
	
	/**
	 * The Activity is kept because toasts, resource lookups, the progress dialog and PayResult all
	 * take it rather than the plain View context.
	 */
	public PayLKK_v1(Activity context){
		super(context);
		this.mActivity = context;
		init();
	}
	
	/**
	 * Views are found by tag, not id, in a layout that ResourceTool resolves by name. The labels
	 * are set once here, so later changes to TradeInfo are not shown.
	 */
	private void init() {
		View view = inflate(getContext(), ResourceTool.getResId(mActivity, "layout", "lksdk_pay_lkcard_content"), null);
		addView(view);
		mAmountTextView = (TextView) view.findViewWithTag("lksdk_pay_amount_textview");
		mProductTextView = (TextView) view.findViewWithTag("lksdk_pay_product_textview");
		mEtCardNumber = (EditText) view.findViewWithTag("lksdk_pay_lkcardnum_edittext");
		mEtPassword = (EditText) view.findViewWithTag("lksdk_pay_lkcardpwd_edittext");
		mPayButton = (Button) view.findViewWithTag("lk_sdk_pay_btn_confirm");
		mAccountTextView = (TextView) view.findViewWithTag("lksdk_pay_account_textview");
		mPayButton.setOnClickListener(mPayClickListener);
		
		mAmountTextView.setText(String.valueOf(TradeInfo.mAmount));
		mProductTextView.setText(TradeInfo.mProductName);
		mAccountTextView.setText(TradeInfo.mUserName);
	}
	
	/**
	 * The progress dialog is stored in mLoadingDialog so that mHandler can dismiss it on success,
	 * failure or waiting.
	 */
	private void toPay() {
		mLoadingDialog = BaseHelper.showProgress(mActivity, "", ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderid"), true, false, null);
		Logger.d("蓝港一卡通：开始下订单");
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				// The request carries the user, gateway and game ids, the card number and password
				// as typed, and a key. The key is the Base64 of the bytes from Utils.orderToken
				// for the game id and the current time in milliseconds.
				String payUrl = AppEnvironment.getBasePayUrl()+Constants_v1.PAY_MONEY_LKK_URL;
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("method","lkCardCharging"));
				list.add(new BasicNameValuePair("passportName",TradeInfo.mUserName));
				list.add(new BasicNameValuePair("gatewayId",TradeInfo.mServerId));   //分区Id
				list.add(new BasicNameValuePair("gameId",TradeInfo.mGameId));
				list.add(new BasicNameValuePair("cardNo",mEtCardNumber.getText().toString()));
				list.add(new BasicNameValuePair("cardPwd",mEtPassword.getText().toString()));
				
				byte[] data = Utils.orderToken(mActivity, TradeInfo.mGameId, String.valueOf(System.currentTimeMillis()));
				String key = new String(Base64.encodeBase64(data));
				list.add(new BasicNameValuePair("key", key));
				list.add(new BasicNameValuePair("code",TradeInfo.mCustomInfo));

				Logger.d("Obtian order info request !");
				HttpUtil.beginRequestWithPostUnDecode(payUrl, list, new HttpUtil.RequestCallback() {
					
					@Override
					public void onSuccess(String result) {
						Logger.d("result="+result);
						try{
							JSONObject json = new JSONObject(result);
							String payResult = json.optString("result");
							// The result field is split on ':' and a first part of "1" counts as
							// success; otherwise the text after the first colon becomes the error
							// shown. A result with no colon, or a missing field (optString gives
							// ""), makes index 1 throw. The catch then sends a failure with no
							// text, so the generic message appears.
							if(payResult.split(":")[0].equals("1")){    //充值表单提交成功
								mHandler.sendEmptyMessage(Constants_v1.PAY_STATE_SUCCESS);
							}else{
								Message msg = mHandler.obtainMessage();
								msg.what =Constants_v1.PAY_STATE_FAILED;
								msg.obj = payResult.split(":")[1];
								mHandler.sendMessage(msg);
							}
						}catch (Exception e){
							e.printStackTrace();
							Message msg = mHandler.obtainMessage(Constants_v1.PAY_STATE_FAILED);
							mHandler.sendMessage(msg);
						}
					}
					
					@Override
					public void onFailed() {
						Message msg = mHandler.obtainMessage(Constants_v1.PAY_STATE_FAILED);
						mHandler.sendMessage(msg);
					}
				});
			}
		});
	}
	
	
	/**
	 * Bound to the main looper, so the dialog, button and PayResult calls run on the UI thread
	 * wherever the HTTP callback arrives. The button is re-enabled first for every message.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if(mPayButton!=null){
				mPayButton.setEnabled(true);
			}
			switch (msg.what) {
			case Constants_v1.PAY_STATE_SUCCESS:
				if(mLoadingDialog!=null){
					mLoadingDialog.dismiss();
				}
				Logger.d("Pay success ！");
				PayResult.getInstence().showResult(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_success"), TaldaTecPayActivity.PAY_STATUS.SUCCESS);
				break;
			case Constants_v1.PAY_STATE_FAILED:
				try{
					if(mLoadingDialog!=null){
						mLoadingDialog.dismiss();
					}
					Logger.d("Pay failed ！");
					// An absent or empty obj, as sent from onFailed or the parse catch, falls back
					// to the lksdk_pay_fail string.
					String errMsg="";
					if(msg.obj!=null && !msg.obj.toString().equals("")){
						errMsg=(String)msg.obj;
					}else{
						errMsg=ResourceTool.getStringValue(mActivity, "lksdk_pay_fail");
					}
					PayResult.getInstence().showResult(mActivity, errMsg, TaldaTecPayActivity.PAY_STATUS.FAILED);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			// A waiting state is reported to PayResult as SUCCESS, with the lksdk_pay_success_wait
			// text instead of the success text.
			case Constants_v1.PAY_STATE_WAITING:
				if(mLoadingDialog!=null){
					mLoadingDialog.dismiss();
				}
				Logger.d("Pay finish, please wait. ");
				PayResult.getInstence().showResult(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_success_wait"), TaldaTecPayActivity.PAY_STATUS.SUCCESS);
			default:
				break;
			}
		}
	};
	
	private Dialog mLoadingDialog=null;
	
	/**
	 * Checks that the card type, taken from the first three digits, covers the trade amount.
	 * @param cardNumber card number as typed by the user, possibly incomplete
	 * @return true if payment may proceed
	 */
	private boolean checkCardAmount(String cardNumber) {
		// Face values come from the three-digit prefix, and several prefixes share one, as 201 and
		// 101 both give 10. For example "2011234" parses to 201, so an amount of 10 passes while
		// 30 is refused with lksdk_pay_lkcard_hint2.
		boolean flag = false;
		int threeNumber = 0;
		int cardRealAmount = 0;
		if(cardNumber.length()>=3){
			try{
				// A non-numeric prefix leaves threeNumber at 0, which matches no branch.
				// cardRealAmount then stays 0, so any positive amount is refused.
				threeNumber = Integer.parseInt(cardNumber.substring(0, 3));
			}catch (Exception e){
				e.printStackTrace();
			}
			if(threeNumber == 201 | threeNumber == 101){
				cardRealAmount = 10;
			}else if(threeNumber == 202 | threeNumber == 102){
				cardRealAmount = 30;
			}else if(threeNumber == 203 | threeNumber == 103){
				cardRealAmount = 30;
			}else if(threeNumber == 204 | threeNumber == 104){
				cardRealAmount = 100;
			}else if(threeNumber == 231){
				cardRealAmount = 5;
			}else if(threeNumber == 233){
				cardRealAmount = 15;
			}else if(threeNumber == 413 | threeNumber == 403){
				cardRealAmount = 5;
			}else if(threeNumber == 415 | threeNumber == 405){
				cardRealAmount = 15;
			}else if(threeNumber == 416){
				cardRealAmount = 10;
			}else if(threeNumber == 417){
				cardRealAmount = 20;
			}else if(threeNumber == 205){
				cardRealAmount = 20;
			}else if(threeNumber == 234){
				cardRealAmount = 1;
			}else if(threeNumber == 411 | threeNumber == 401){
				cardRealAmount = 1;
			}else if(threeNumber == 206){
				cardRealAmount = 500;
			}else if(threeNumber == 207){
				cardRealAmount = 1000;
			}
			// The check passes when the amount is at most the face value. On refusal the button is
			// released here, because toPay and mHandler are never reached.
			if(TradeInfo.mAmount>cardRealAmount){
				Toast.makeText(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_lkcard_hint2"), Toast.LENGTH_SHORT).show();
				if(mPayButton!=null){
					mPayButton.setEnabled(true);
				}
			}else{
				flag = true;
			}
		}else{
			// Fewer than three characters cannot give a prefix, so the button is released and the
			// user is asked to check the card number.
			if(mPayButton!=null){
				mPayButton.setEnabled(true);
			}
			Toast.makeText(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_lkcard_sure_right"), Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
}
