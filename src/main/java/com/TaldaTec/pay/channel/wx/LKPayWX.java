/*
 * Shows a WeChat payment panel whose confirm button opens the gateway page in a WebView and
 * launches the weixin pay link it redirects to. The constructor stores the activity and calls
 * initView, which inflates the layout, fills in account, amount and product from the static
 * TradeInfo fields, and wires the click listener. On click, the listener signs the order fields
 * with MD5, builds the query URL and loads it in a JavaScript-enabled WebView. That WebView's
 * client restarts a 20 second failure timer on every redirect until the weixin link appears, then
 * hands the link to the system with WX_REQEUST_CODE.
 */
package com.taldatec.pay.channel.wx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.common.Logger;
import com.taldatec.common.MD5;
import com.taldatec.pay.bean.TradeInfo;
import com.taldatec.pay.channel.zfb.BaseHelper;
import com.taldatec.pay.utils.AppUtil;
import com.taldatec.pay.utils.Constants;
import com.taldatec.pay.utils.ResourceTool;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 微信支付类
 */
public class LKPayWX extends FrameLayout implements IPayWX {
	private Activity mActivity;
	
	private TextView mPayUserName;
	private TextView mPayAmount;
	private TextView mPayProduct;
	private Button mPayButton;
	
	/**
	 * Created anew on each click and dismissed either by the timeout task or when the weixin link
	 * is intercepted; both paths check for null first.
	 */
	private Dialog mLoadingDialog = null;
	
	/**
	 * Suppresses the lint warning for the setJavaScriptEnabled call made inside this listener.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private OnClickListener mListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mLoadingDialog = BaseHelper.showProgress(mActivity, "", ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderid"), true, false, null);
			
			// Digest of userName, gameId, serverId, displayed amount, customInfo and roleId,
			// joined with no separators in exactly that order, so changing the order or any one
			// value changes the key. The amount comes from the TextView, so it is the value
			// initView wrote from TradeInfo.mAmount.
			String key = MD5.getMD5(TradeInfo.mUserName +TradeInfo.mGameId + TradeInfo.mServerId + mPayAmount.getText().toString() + TradeInfo.mCustomInfo + TradeInfo.mRoleId);
			
				StringBuilder builder = new StringBuilder();
				builder.append(Constants.PAY_LK_WX_BASE_URL);
				
				builder.append("?passportName=");
				builder.append(TradeInfo.mUserName);
				
				builder.append("&gatewayId=").append(TradeInfo.mServerId);
				
				builder.append("&gameId=").append(TradeInfo.mGameId);
				
				builder.append("&channelId=41");
				
				builder.append("&chargeMoney=").append(mPayAmount.getText().toString());
				
				builder.append("&roleId=").append(TradeInfo.mRoleId);
				
				builder.append("&code=").append(TradeInfo.mCustomInfo);
				
				builder.append("&key=").append(key);
				
				builder.append("&appType=Android");
				builder.append("&appName=").append(AppUtil.getAppName(mActivity));
				builder.append("&packageName=").append(AppUtil.getPackageName(mActivity));
				builder.append("&requestType=native");
				
				String url = builder.toString();
				
				Logger.i("微信支付地址：" + url);
				
				WebView webView = new WebView(mActivity);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				webView.setLayoutParams(layoutParams);
				webView.loadUrl(url);
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webView.setWebViewClient(new WebViewClient() {
					// One timer per client, kept across redirects so each navigation can cancel
					// the previous countdown before starting a new one.
					private Timer timer;

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						Logger.i("shouldOverrideUrlLoading url:" + url);
						
						// 20秒超时，每次跳转重新计时
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						// Timer tasks run on the timer's own thread, so the toast and the dialog
						// dismissal are posted through runOnUiThread.
						final TimerTask task = new TimerTask() {
							
							@Override
							public void run() {
								mActivity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(mActivity.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
										if (null != mLoadingDialog) {
											mLoadingDialog.dismiss();
										}
									}
								});
							}
						};
						timer.schedule(task, 20000);
						
						boolean isDealed = false;
						// Returning true for the weixin link stops the WebView from loading that
						// scheme itself; every other URL returns false and loads normally, keeping
						// its fresh 20 second timer.
						if (url.startsWith("weixin://wap/pay?")) {
							// 拦截微信支付链接，取消超时并关闭loading
							isDealed = true;
							timer.cancel();
							task.cancel();
							if (null != mLoadingDialog) {
								mLoadingDialog.dismiss();
							}
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							// The outcome comes back to the host activity's onActivityResult under
							// WX_REQEUST_CODE.
							mActivity.startActivityForResult(intent, IPayWX.WX_REQEUST_CODE);
						}
						return isDealed;
					}

				});
				
		}
	};

	public LKPayWX(Activity activity) {
		super(activity);
		// mActivity is assigned before initView because initView resolves its layout and tags
		// through it.
		mActivity = activity;
		initView();
	}

	/* (non-Javadoc)
	 * @see com.taldatec.pay.channel.wx.IPayWX#initView()
	 */
	@Override
	public void initView() {
		View view = inflate(getContext(), ResourceTool.getResId(mActivity, "layout", "lksdk_pay_wx_content"), null);
		addView(view);
		
		mPayUserName = (TextView) view.findViewWithTag("lksdk_pay_account"); 
		mPayAmount = (TextView) view.findViewWithTag("lksdk_pay_amount");
		mPayProduct = (TextView) view.findViewWithTag("lksdk_pay_product");
		mPayButton = (Button) view.findViewWithTag("lksdk_pay_btn_confirm");
		
		mPayUserName.setText(TradeInfo.mUserName);
		mPayAmount.setText(String.valueOf(TradeInfo.mAmount));
		mPayProduct.setText(TradeInfo.mProductName);
		mPayButton.setOnClickListener(mListener);
		
	}

}
