/*
 * Builds the prepaid phone-card recharge panel and runs its two-step payment. The user picks a
 * card value and a carrier, then enters a card number and password. A click submits these as a
 * POST form on a pool thread. A reply whose result is "1" leads to checkOrder, which posts the
 * returned orderId to a second URL; any other reply, an unparsable body or a connection failure
 * ends as a failure. Both steps report back only through mHandler, which re-enables the pay
 * button, dismisses the progress dialog and shows the outcome via PayResult. User, server and game
 * fields are read from TradeInfo's static fields at submit time.
 */
package com.taldatec.pay.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Logger;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.pay.TaldaTecPayActivity;
import com.taldatec.pay.PayResult;
import com.taldatec.pay.adapter.GridViewAdapter;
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
 * 充值卡相关界面
 */
public class PayCZK extends FrameLayout{
	private Activity mActivity;
	private Button mPayButton = null;//充值按钮
	private GridView mGridView;
	private RadioGroup mPayAmountGroup;
	private RadioGroup mPayTypeRadioGroup;//支付渠道组
	private EditText mPayCardNumEditText;//支付卡号
	private EditText mPayCardPwdEditText;//支付密码
	private RadioButton mTenRadioButton;
	private RadioButton mTwentyRadioButton;
	private RadioButton mThirtyRadioButton;
	private RadioButton mFiftyRadioButton;
	private RadioButton mHundredRadioButton;
	private RadioButton m2HundredRadioButton;
	private RadioButton m3HundredRadioButton;
	private RadioButton m5HundredRadioButton;
	private RadioButton mSpaceRadioButton;
	private CheckBox mNextAmountCheckBox;
	/**
	 * Selected card value as text; it is parsed with Integer.parseInt in the click check and sent
	 * unchanged as chargeMoney. It is public, and the portrait GridViewAdapter is given this view;
	 * in landscape only the radio listener below changes it.
	 */
	public String mAmount = "10";//充值金额
	/**
	 * Sent as channelId; only mCheckedChangeListener changes it.
	 */
	private String mPayChannel = "20";//充值渠道--默认为中国移动
	/**
	 * Created in toPay and dismissed by mHandler for message codes 1, 2 and 3.
	 */
	private Dialog mGetOrderIdProgressDialog = null ;
	
	public PayCZK(Activity activity) {
		super(activity);
		this.mActivity = activity;
		init();
	}
	
	//初始化充值卡相关信息
	private void init() {
		// The layout and ids are looked up by resource name at runtime, and views are found by
		// tag. If a tag or id is renamed in the layout, the lookup returns null and the listener
		// calls below throw.
		View view = inflate(getContext(), ResourceTool.getResId(mActivity, "layout", "lksdk_pay_phonecard_content"),
				null);
		addView(view);
		mPayButton = (Button) view.findViewWithTag("lk_sdk_pay_btn_confirm");
		mPayTypeRadioGroup = (RadioGroup) view.findViewWithTag("lksdk_pay_type_group");
		mPayCardNumEditText = (EditText) view.findViewWithTag("lksdk_pay_card_num");
		mPayCardPwdEditText = (EditText) view.findViewWithTag("lksdk_pay_card_pwd");
		mPayButton.setOnClickListener(mPayClickListener);
		mPayTypeRadioGroup.setOnCheckedChangeListener(mCheckedChangeListener);
		
		// Orientation is read once, at construction: landscape uses a radio group of amounts and
		// portrait uses a grid, so a panel built in one orientation keeps that layout.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initLandScape(view); //横屏
		} else {
			initPortrait(view);  //竖屏
		}
	}
	
	//横屏初始化金额组
	private void initLandScape(View view) {
		mPayAmountGroup = (RadioGroup) view.findViewWithTag("lksdk_pay_amount_radiogroup");
		mNextAmountCheckBox = (CheckBox) view.findViewWithTag("lksdk_pay_next_amount");
		mTenRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_ten"));
		mTwentyRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_twenty"));
		mThirtyRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_thirty"));
		mFiftyRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_fifty"));
		mHundredRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_hundred"));
		m2HundredRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_2hundred"));
		m3HundredRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_3hundred"));
		m5HundredRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_5hundred"));
		mSpaceRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_spaceneed"));
		
		// Checked before the group listener is attached, so no callback fires here; mAmount's
		// default of "10" already matches this button.
		mTenRadioButton.setChecked(true);
		mNextAmountCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switches between two pages of amounts. Checked shows 200, 300 and 500, plus a
				// spacer that is INVISIBLE so it still takes its place in the row. Unchecked shows
				// 10 to 100. The checked radio button is not changed, so mAmount keeps the last
				// choice even when its button is now hidden.
				if (isChecked) {
					mTenRadioButton.setVisibility(View.GONE);
					mTwentyRadioButton.setVisibility(View.GONE);
					mThirtyRadioButton.setVisibility(View.GONE);
					mFiftyRadioButton.setVisibility(View.GONE);
					mHundredRadioButton.setVisibility(View.GONE);
					m2HundredRadioButton.setVisibility(View.VISIBLE);
					m3HundredRadioButton.setVisibility(View.VISIBLE);
					m5HundredRadioButton.setVisibility(View.VISIBLE);
					mSpaceRadioButton.setVisibility(View.INVISIBLE);
				} else {
					mTenRadioButton.setVisibility(View.VISIBLE);
					mTwentyRadioButton.setVisibility(View.VISIBLE);
					mThirtyRadioButton.setVisibility(View.VISIBLE);
					mFiftyRadioButton.setVisibility(View.VISIBLE);
					mHundredRadioButton.setVisibility(View.VISIBLE);
					m2HundredRadioButton.setVisibility(View.GONE);
					m3HundredRadioButton.setVisibility(View.GONE);
					m5HundredRadioButton.setVisibility(View.GONE);
					mSpaceRadioButton.setVisibility(View.GONE);
				}
			}
		});
		mNextAmountCheckBox.setOnClickListener(mPayClickListener);
		//充值金额
		mPayAmountGroup.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	//竖屏初始化金额组
	private void initPortrait(View view) {
		mGridView = (GridView) view.findViewWithTag("lksdk_pay_amount_type");
		mGridView.setAdapter(new GridViewAdapter(mActivity, this));
	}
	
	//所选择的充值金额
	String[] listAmount = {"10","20","30","50","100","200","300","500"};
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			// Each new checked id is compared with ids looked up by name. The branch order matches
			// listAmount indexes 0 to 7, and an id that matches none leaves mAmount as it was.
			if (checkedId == ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_ten")) {
				mAmount = listAmount[0];
			} else if (checkedId == ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_twenty")) {
				mAmount = listAmount[1];
			} else if (checkedId == ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_thirty")) {
				mAmount = listAmount[2];
			} else if (checkedId == ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_fifty")) {
				mAmount = listAmount[3];
			} else if (checkedId == ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_hundred")) {
				mAmount = listAmount[4];
			} else if (checkedId == ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_2hundred")) {
				mAmount = listAmount[5];
			}else if (checkedId == ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_3hundred")) {
				mAmount = listAmount[6];
			}else if (checkedId == ResourceTool.getResId(mActivity, "id", "lksdk_pay_amount_5hundred")) {
				mAmount = listAmount[7];
			}
		}
	};
	
	//选择充值渠道
	private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An id matching none of the three carriers keeps the previous channel.
			if (checkedId == ResourceTool.getResId(mActivity, "id", "lksdk_pay_chinamobile")) {
				mPayChannel = "20";//中国移动
			} else if (checkedId == ResourceTool.getResId(mActivity, "id", "lksdk_pay_chinaunicom")) {
				mPayChannel = "21";//中国联通
			} else if (checkedId == ResourceTool.getResId(mActivity, "id", "lksdk_pay_chinatelecom")) {
				mPayChannel = "22";//中国电信
			}
		}
	};
	
	/**
	 * Bound to the main looper so that network callbacks, which may arrive on other threads, touch
	 * views only on the UI thread. Codes: 1 is success, 2 is failure with optional text in obj, 3
	 * is failure with the generic text.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, undoing the disable done in the click listener before a
			// request is sent.
			if (null != mPayButton) {
				mPayButton.setEnabled(true);
			}
			switch (msg.what) {
			case 1:
				if (null != mGetOrderIdProgressDialog) {
					mGetOrderIdProgressDialog.dismiss(); 
				}
				PayResult.getInstence().showResult(mActivity,
						ResourceTool.getStringValue(mActivity, "lksdk_pay_finish"), TaldaTecPayActivity.PAY_STATUS.SUCCESS);
				break;
			case 2:
				if (null != mGetOrderIdProgressDialog) {
					mGetOrderIdProgressDialog.dismiss();
				}
				String strMsg = "";
				// A missing or empty obj, as sent for unparsable replies and connection failures,
				// falls back to the generic finish string.
				if(msg.obj != null && !msg.obj.toString().equals("")){
					strMsg = (String)msg.obj;
				}else{
					strMsg = ResourceTool.getStringValue(mActivity, "lksdk_pay_finish");
				}
				PayResult.getInstence().showResult(mActivity,
						strMsg, TaldaTecPayActivity.PAY_STATUS.FAILED);
				break;
			case 3:
				if (null != mGetOrderIdProgressDialog) {
					mGetOrderIdProgressDialog.dismiss();
				}
				PayResult.getInstence().showResult(mActivity,
						ResourceTool.getStringValue(mActivity, "lksdk_pay_finish"), TaldaTecPayActivity.PAY_STATUS.FAILED);
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * 充值按钮点击事件
	 */
	OnClickListener mPayClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only the confirm button is handled; other views sharing this listener do nothing
			// here.
			if (view.getTag().equals("lk_sdk_pay_btn_confirm")) {
				// The chosen card value must cover the trade amount. With TradeInfo.mAmount 30 and
				// mAmount "20", 30 > 20 shows the hint and nothing is sent; with "50" the check
				// passes.
				if(TradeInfo.mAmount > Integer.parseInt(mAmount)){
					Toast.makeText(
							mActivity,
							ResourceTool.getStringValue(mActivity, "lksdk_pay_phonecard_hint2"),
							Toast.LENGTH_SHORT).show();
					return ;
				}
				// Only exactly empty fields are rejected; a field holding just spaces passes.
				if(mPayCardNumEditText.getText().toString().equals("") || mPayCardPwdEditText.getText().toString().equals("")){
					Toast.makeText(
							mActivity,
							ResourceTool.getStringValue(mActivity, "lksdk_pay_cardinfo_notnull"),
							Toast.LENGTH_SHORT).show();
					return ;
				}
				// Disabled to block repeat submits while a request is in flight; mHandler turns it
				// back on when a result message arrives.
				if (null != mPayButton) {
					mPayButton.setEnabled(false);
				}
				toPay();
			}
		}
	};
	
	private void toPay() {
		// Shown on the UI thread before the worker starts, and it stays up until mHandler
		// dismisses it.
		mGetOrderIdProgressDialog = BaseHelper.showProgress(mActivity, "",
				ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderid"), true, false, null);
		Logger.d("充值卡：开始下订单");
		
		// The request runs on the shared pool. The card number and password are read from the
		// EditTexts on that worker thread, when the form is built.
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				String payUrl = AppEnvironment.getBasePayUrl() + Constants.PAY_MOENY_CZK_URL;//url地址
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("method", "mobileCardCharging"));
				list.add(new BasicNameValuePair("passportName", TradeInfo.mUserName));
				list.add(new BasicNameValuePair("channelId", mPayChannel));
				list.add(new BasicNameValuePair("gatewayId", TradeInfo.mServerId));
				list.add(new BasicNameValuePair("gameId", TradeInfo.mGameId));

				// A token is built from the game id and the current time in milliseconds. Its
				// bytes are Base64-encoded so they can travel as the text field named key.
				byte[] orderToken = Utils.orderToken(mActivity, TradeInfo.mGameId,
						String.valueOf(System.currentTimeMillis()));
				String key = new String(Base64.encodeBase64(orderToken));
				list.add(new BasicNameValuePair("key", key));
				list.add(new BasicNameValuePair("code", TradeInfo.mCustomInfo));
				
				list.add(new BasicNameValuePair("chargeMoney", mAmount));
				list.add(new BasicNameValuePair("cardNo", mPayCardNumEditText
						.getText().toString()));
				list.add(new BasicNameValuePair("cardPwd", mPayCardPwdEditText
						.getText().toString()));
				Logger.d("Obtian order info request !"); // 获取订单信息
				// The outcome is reported only through mHandler messages. A result of "1" goes on
				// to checkOrder rather than straight to success, so success is shown only after
				// the second request confirms it.
				HttpUtil.beginRequestWithPost(payUrl, list, new HttpUtil.RequestCallback() {

					@Override
					public void onSuccess(String result) {
						Logger.d("result="+result);
						JSONObject resultobj = null;
						try {
							resultobj = new JSONObject(result);
							String payResultCode = resultobj.optString("result");
							//充值成功
							if(payResultCode.equals("1")){
								checkOrder(result);
							//卡号密码验证失败
							}else if(payResultCode.equals("-1006")){
								Logger.d("payczk:" + result);
								Message message = mHandler
										.obtainMessage();
								message.what = 2;
								message.obj = "卡号或密码验证失败";
								mHandler.sendMessage(message);
							}else{
								Logger.d("payczk:" + result);
								Message message = mHandler
										.obtainMessage();
								message.what = 2;
								// The server's msg text is shown to the user; if it is empty, the
								// handler substitutes the generic string.
								message.obj = resultobj.optString("msg");
								mHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							// An unparsable reply becomes a code-2 message with no text, so the
							// generic string is shown.
							e.printStackTrace();
							Message message = mHandler
									.obtainMessage();
							message.what = 2;
							mHandler.sendMessage(message);
						}
					}

					@Override
					public void onFailed() {
						Logger.d("充值卡：下订单，连接失败");
						Message msg = mHandler
								.obtainMessage(2);
						mHandler.sendMessage(msg);
					}
				});
			}
		});
	}
	
	/**
	 * 检查订单(认证支付)
	 * @param result String
	 */
	private void checkOrder(String result) {
		// Reparses the first reply, whose result was already "1", only to take its orderId.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String payUrl = AppEnvironment.getBasePayUrl() + Constants.PAY_CHECK_CZK_ORDER_URL;//url地址
		List<NameValuePair> listCheck = new ArrayList<NameValuePair>();
		// The first step's orderId is sent under the field name chargeDetailId.
		listCheck.add(new BasicNameValuePair("chargeDetailId", jsonObject.optString("orderId")));
		HttpUtil.beginRequestWithPost(payUrl, listCheck, new HttpUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String result) {
				Logger.d("result="+result);
				JSONObject checkObject = null;
				try {
					checkObject = new JSONObject(result);
					// Only result "1" counts as paid. Anything else, an unparsable body or a
					// connection failure shows the failure result through code 2.
					if(checkObject.optString("result").equals("1")){
						Message message = mHandler.obtainMessage();
						message.what = 1;
						mHandler.sendMessage(message);
					}else{
						Message message = mHandler.obtainMessage();
						message.what = 2;
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = mHandler
							.obtainMessage(2);
					mHandler.sendMessage(message);
				}
			}
			
			@Override
			public void onFailed() {
				Message message = mHandler.obtainMessage(2);
				mHandler.sendMessage(message);
			}
		});
	}
}
