/*
 * Turns the outcome of a payment into a modal result dialog. The dialog's confirm button reports
 * success, cancel or failure to TradeInfo.mPayListener and then finishes the activity. Results
 * arrive by two paths. onActivityResult maps request and result codes, or a "pay_result" extra, to
 * a status. onIpaynowTransResult, the ReceivePayResult callback, maps the response's respCode
 * instead. The shared instance from getInstence keeps the activity given to init, and
 * onIpaynowTransResult shows its dialog on that activity, so init must be called before that
 * callback arrives.
 */
package com.taldatec.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.taldatec.common.Logger;
import com.taldatec.pay.bean.TradeInfo;
import com.taldatec.pay.channel.wx.IPayWX;
import com.taldatec.pay.utils.ResourceTool;

/**
 * 微信支付gw发完订单后，微信返回
 */
public class PayResult implements  ReceivePayResult{
	
	/**
	 * Single shared instance, created on the first getInstence call and returned on every later
	 * one.
	 */
	private static PayResult mPayResult;
	/**
	 * Activity set by init; only onIpaynowTransResult uses it, because that callback receives no
	 * activity of its own.
	 */
	private Activity mActivity;
	
	public static PayResult getInstence(){
		return mPayResult == null ? mPayResult = new PayResult() : mPayResult;
	}
	
	public void init(Activity activity){
		this.mActivity = activity;
	}
	
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Logger.d("onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);

		// For the IPayWX request code only resultCode matters: RESULT_OK gives SUCCESS and any
		// other code gives FAILED, with the same fixed message either way.
		if (requestCode == IPayWX.WX_REQEUST_CODE) {
			showResult(activity, "支付操作已结束，请进行下一步操作.", resultCode == Activity.RESULT_OK
					? TaldaTecPayActivity.PAY_STATUS.SUCCESS : TaldaTecPayActivity.PAY_STATUS.FAILED);
			return;
		} else if (requestCode == 100) {
			if (resultCode == 10) {
				showResult(activity, ResourceTool.getStringValue(activity, "lksdk_pay_success"), TaldaTecPayActivity.PAY_STATUS.SUCCESS);
				return;
			} else if (resultCode == 11) {
				showResult(activity, ResourceTool.getStringValue(activity, "lksdk_pay_fail"), TaldaTecPayActivity.PAY_STATUS.FAILED);
				return;
			} else {
				showResult(activity, ResourceTool.getStringValue(activity, "lksdk_pay_finish"), TaldaTecPayActivity.PAY_STATUS.FAILED);
				return;
			}
		}
		
		// Other request codes fall back to the "pay_result" string extra, compared
		// case-insensitively. For "cancel", a missing extra or any other value, no dialog is
		// shown, so nothing here finishes the activity.
		if (data != null) {
			String payResult = data.getStringExtra("pay_result");

			Bundle bundle = data.getExtras();
			
			if (bundle != null) {

				// Logs every extra; getString returns null for values that are not strings, so
				// those log as null.
				for (String key : bundle.keySet()) {
					Logger.d("key=" + key + ", value=" + bundle.getString(key));
				}
			}

			if ("success".equalsIgnoreCase(payResult)) {
				String msg = ResourceTool.getStringValue(activity, "lksdk_pay_success");
				showResult(activity, msg, TaldaTecPayActivity.PAY_STATUS.SUCCESS);							
				
			} else if ("fail".equalsIgnoreCase(payResult)) {
				String msg = ResourceTool.getStringValue(activity, "lksdk_pay_fail");
				showResult(activity, msg, TaldaTecPayActivity.PAY_STATUS.FAILED);
			} else if ("cancel".equalsIgnoreCase(payResult)) {
			}
		}
	}
	
	/**
	 * Confirm is the only way the dialog closes. It chooses the listener call from status, so
	 * status, not msg, decides what the listener is told.
	 */
	public void showResult(final Activity activity, String msg, final TaldaTecPayActivity.PAY_STATUS status){

		View dialogView = LayoutInflater.from(activity).inflate(ResourceTool.getResId(activity, "layout", "lksdk_pay_result_dialog"), null);
		TextView payResulTextView = (TextView)dialogView.findViewWithTag("lksdk_pay_result_textview");
		Button confirmButton = (Button)dialogView.findViewWithTag("lksdk_pay_result_confirm_button");
		
		final Dialog dialog = new Dialog(activity, ResourceTool.getResId(activity, "style", "dialogAct"));

		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ResourceTool.getDimenValue(activity, "lksdk_pay_result_dialog_width"), 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Not cancelable, so the back button and outside touches leave it open until the user
		// presses confirm.
		dialog.setCancelable(false);
		dialog.show();

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            	dialog.dismiss();
            	activity.finish();
            }
        });   
		payResulTextView.setText(msg);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null listener is skipped, but the dialog is still dismissed and the activity
				// still finished.
				if(status == TaldaTecPayActivity.PAY_STATUS.SUCCESS ){
					if(TradeInfo.mPayListener != null){
						TradeInfo.mPayListener.onPaySuccess("");
					}
				} else if(status == TaldaTecPayActivity.PAY_STATUS.CANCEL){
					if(TradeInfo.mPayListener != null){
						TradeInfo.mPayListener.onPayCancel();
		            }
				} else {
					if(TradeInfo.mPayListener != null){
						TradeInfo.mPayListener.onPayFailed();
		            }
				}
				dialog.dismiss();
				activity.finish();
			}
		});
	}

	@Override
	public void onIpaynowTransResult(ResponseParams responseParams) {
		Log.i("LK_Platform", "WX PAY onIpaynowTransResult:" );
		String respCode = responseParams.respCode;
		String errorCode = responseParams.errorCode;
		String respMsg = responseParams.respMsg;
		StringBuilder resultText = new StringBuilder();
		// respCode "00" shows success. "01" (failure) and "03" (unknown) are both reported as
		// FAILED, with the error code and message appended. "02" (cancel) shows no dialog.
		if (respCode.equals("00")) {
			resultText.append("交易状态:成功");
			showResult(mActivity, resultText.toString(), TaldaTecPayActivity.PAY_STATUS.SUCCESS);
		} else if (respCode.equals("02")) {
			resultText.append("交易状态:取消");
		} else if (respCode.equals("01")) {
			resultText.append("交易状态:失败").append("\n").append("错误码:").append(errorCode).append("原因:" + respMsg);
			showResult(mActivity, resultText.toString(), TaldaTecPayActivity.PAY_STATUS.FAILED);
		} else if (respCode.equals("03")) {
			resultText.append("交易状态:未知").append("\n").append("错误码:").append(errorCode).append("原因:" + respMsg);
			showResult(mActivity, resultText.toString(), TaldaTecPayActivity.PAY_STATUS.FAILED);
		}
	}
}
