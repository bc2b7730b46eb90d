/*
 * Collects a prepaid phone-card payment: the user picks an amount and a carrier, enters the card
 * number and password, and the view submits an order to the pay server. It then queries the charge
 * state using the order id from the reply. The amount is kept in the public mAmount field and the
 * carrier code in mPayChannel; both are set by radio-group listeners, while portrait mode hands
 * this view to GridViewAdapter_v1. Order placement runs on ThreadPoolManager.EXECUTOR. Every
 * outcome is posted as a message to mHandler on the main looper, which re-enables the pay button,
 * dismisses the progress dialog and shows the result.
 */
package com.taldatec.pay_v1.channel;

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
import com.taldatec.pay.bean.TradeInfo;
import com.taldatec.pay.channel.zfb.BaseHelper;
import com.taldatec.pay.utils.HttpUtil;
import com.taldatec.pay.utils.ResourceTool;
import com.taldatec.pay_v1.Constants_v1;
import com.taldatec.pay_v1.GridViewAdapter_v1;
import com.lk.sdk.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** 
 * 充值卡支付
 */
public class PayCZK_v1 extends FrameLayout {

	/**
	 * Host activity, used for resource-id and string lookups, the progress dialog, toasts and
	 * result display.
	 */
	private Activity mActivity;

	private RadioGroup mPayAmountGroup;

	private RadioButton m2HundredRadioButton;

	private RadioButton mSpaceRadioButton;

	private RadioButton mFiftyRadioButton;

	private RadioButton m3HundredRadioButton;

	private RadioButton mTenRadioButton;

	private RadioButton mTwentyRadioButton;

	private RadioButton mThirtyRadioButton;

	private RadioButton mHundredRadioButton;

	private RadioButton m5HundredRadioButton;

	private EditText mPayCardNumEditText;

	private EditText mPayCardPwdEditText;

	private GridView mGridView;

	private Button mPayButton = null;

	private RadioGroup mPayTypeRadioGroup;

	/**
	 * Decimal amount string, sent as chargeMoney and parsed with Integer.parseInt on confirm, so
	 * it must hold digits only. The default "10" matches the ten button that landscape checks at
	 * startup.
	 */
	public String mAmount = "10";// 支付金额

	/**
	 * Sent as chargeChannel; only mCheckedChangeListener replaces it when another carrier button
	 * is checked.
	 */
	private String mPayChannel = Constants_v1.CHANNEL_YD_PHONECARD; //支付通道 20:移动；21：联通；22：电信

	/**
	 * Created by toPay and dismissed by mHandler for result codes 1, 2 and 3.
	 */
	private Dialog mGetOrderIdProgressDialog = null;

	/**
	 * Landscape only; switches the visible amounts between the 10-100 set and the 200-500 set.
	 */
	private CheckBox mNextAmountCheckBox;

	public PayCZK_v1(Activity context) {
		super(context);
		this.mActivity = context;
		init();
	}

	/**
	 * Inflates the layout by resource name and binds the confirm button, carrier group and card
	 * fields by tag. Orientation is read only here, so fields set in initLandScape stay null in
	 * portrait.
	 */
	private void init() {
		View layoutView = inflate(getContext(), ResourceTool.getResId(mActivity,
				"layout", "lksdk_pay_phonecard_content"), null);
		addView(layoutView);

		mPayButton = (Button) layoutView.findViewWithTag("lk_sdk_pay_btn_confirm");
		mPayTypeRadioGroup = (RadioGroup) layoutView
				.findViewWithTag("lksdk_pay_type_group");
		mPayCardNumEditText = (EditText) layoutView
				.findViewWithTag("lksdk_pay_card_num");
		mPayCardPwdEditText = (EditText) layoutView
				.findViewWithTag("lksdk_pay_card_pwd");
		mPayButton.setOnClickListener(mPayClickListener);
		mPayTypeRadioGroup.setOnCheckedChangeListener(mCheckedChangeListener);
		if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {

			initLandScape(layoutView);
		} else {

			initPortrait(layoutView);
		}
	}

	/**
	 * Binds the eight amount buttons plus a spacer by resource id and wires the checkbox that
	 * swaps amount sets.
	 */
	private void initLandScape(View layoutView) {

		mPayAmountGroup = (RadioGroup) layoutView
				.findViewWithTag("lksdk_pay_amount_radiogroup");
		mNextAmountCheckBox = (CheckBox) layoutView
				.findViewWithTag("lksdk_pay_next_amount");
		mTenRadioButton = (RadioButton) layoutView.findViewById(ResourceTool
				.getResId(mActivity, "id", "lksdk_pay_amount_ten"));
		mTwentyRadioButton = (RadioButton) layoutView.findViewById(ResourceTool
				.getResId(mActivity, "id", "lksdk_pay_amount_twenty"));
		mThirtyRadioButton = (RadioButton) layoutView.findViewById(ResourceTool
				.getResId(mActivity, "id", "lksdk_pay_amount_thirty"));
		mFiftyRadioButton = (RadioButton) layoutView.findViewById(ResourceTool
				.getResId(mActivity, "id", "lksdk_pay_amount_fifty"));
		mHundredRadioButton = (RadioButton) layoutView.findViewById(ResourceTool
				.getResId(mActivity, "id", "lksdk_pay_amount_hundred"));
		m2HundredRadioButton = (RadioButton) layoutView.findViewById(ResourceTool
				.getResId(mActivity, "id", "lksdk_pay_amount_2hundred"));
		m3HundredRadioButton = (RadioButton) layoutView.findViewById(ResourceTool
				.getResId(mActivity, "id", "lksdk_pay_amount_3hundred"));
		m5HundredRadioButton = (RadioButton) layoutView.findViewById(ResourceTool
				.getResId(mActivity, "id", "lksdk_pay_amount_5hundred"));
		mSpaceRadioButton = (RadioButton) layoutView.findViewById(ResourceTool
				.getResId(mActivity, "id", "lksdk_pay_amount_spaceneed"));

		// The group listener is attached only at the end of this method, so this initial check
		// does not run it; mAmount keeps its default "10".
		mTenRadioButton.setChecked(true);
		mNextAmountCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows 200/300/500 and hides 10-100. The spacer becomes INVISIBLE
						// rather than GONE, so it still takes up layout space. Neither the checked
						// button nor mAmount changes here, so a now-hidden button can remain the
						// selected amount.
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

		// The shared click listener acts only when the view's tag equals the confirm tag, so
		// clicks on this checkbox fall through without effect.
		mNextAmountCheckBox.setOnClickListener(mPayClickListener);
		mPayAmountGroup.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	private void initPortrait(View layoutView) {
		mGridView = (GridView) layoutView.findViewWithTag("lksdk_pay_amount_type");
		mGridView.setAdapter(new GridViewAdapter_v1(mActivity, this));

	}

	/**
	 * Shows the progress dialog on the calling thread, then builds and sends the order request on
	 * the executor. The card fields are read inside the worker's run.
	 */
	private void toPay() {

		mGetOrderIdProgressDialog = BaseHelper.showProgress(mActivity, "",
				ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderid"),
				true, false, null);

		/**
		 *充值卡：1.下订单
		 */
		Logger.d("充值卡：开始下订单");
		Runnable orderRunnable = new Runnable() {

			@Override
			public void run() {

				String payUrl = AppEnvironment.getBasePayUrl()
						+ Constants_v1.PAY_MOENY_CZK_URL;

				List<NameValuePair> paramsOrder = new ArrayList<NameValuePair>();
				paramsOrder.add(new BasicNameValuePair("method", "mobileCardCharging"));
				paramsOrder.add(new BasicNameValuePair("passportName",
						TradeInfo.mUserName));
				paramsOrder.add(new BasicNameValuePair("chargeChannel", mPayChannel));
				paramsOrder.add(new BasicNameValuePair("gatewayId", TradeInfo.mServerId));
				paramsOrder.add(new BasicNameValuePair("gameId", TradeInfo.mGameId));

				// 生成key
				byte[] pay_source = Utils.orderToken(mActivity, TradeInfo.mGameId,
						String.valueOf(System.currentTimeMillis()));
				String pay_key = new String(Base64.encodeBase64(pay_source));
				paramsOrder.add(new BasicNameValuePair("key", pay_key));

				paramsOrder.add(new BasicNameValuePair("code", TradeInfo.mCustomInfo));
				paramsOrder.add(new BasicNameValuePair("chargeMoney", mAmount));
				paramsOrder.add(new BasicNameValuePair("cardNo",
						mPayCardNumEditText.getText().toString()));
				paramsOrder.add(new BasicNameValuePair("cardPwd",
						mPayCardPwdEditText.getText().toString()));

				// 请求网络
				Logger.d("Obtian order info request == 1");
				// The server replies with JSON whose result field has the form status:detail.
				HttpUtil.beginRequestWithPostUnDecode(payUrl, paramsOrder,
						new HttpUtil.RequestCallback() {

							@Override
							public void onSuccess(String content) {

								Logger.d("result=" + content);

								try {
									JSONObject json = new JSONObject(content);
									String result_order = json.optString("result");

									// Example: result "1:ABC123" has status "1", so the whole
									// string goes to checkOrder, which extracts ABC123. For
									// "0:card invalid", the text "card invalid" is posted as the
									// message text with code 2.
									if ((result_order.split(":")[0]).equals("1")) {

										// 充值卡：查询订单
										checkOrder(result_order);

									} else {
										Logger.d("payczk:" + result_order);
										Message m = mHandler.obtainMessage();
										m.what = 2;
										m.obj = result_order.split(":")[1];
										mHandler.sendMessage(m);
									}

								} catch (Exception e) {

									// A missing colon makes split(":")[1] throw and land here, as
									// does bad JSON. Code 2 is then sent with no text, and the
									// handler falls back to the lksdk_pay_finish string.
									e.printStackTrace();
									Message m = mHandler.obtainMessage();
									m.what = 2;
									mHandler.sendMessage(m);
								}

							}

							@Override
							public void onFailed() {
								Logger.d("充值卡：下订单，连接失败");
								Message m = mHandler.obtainMessage(2);
								mHandler.sendMessage(m);
							}

						});

			}
		};
		ThreadPoolManager.EXECUTOR.execute(orderRunnable);
	}

	/**
	 * Maps the checked landscape button to listAmount by position, looking up each id by name on
	 * every change. An id not in this chain, such as the spacer, leaves mAmount unchanged.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			if (checkedId == ResourceTool.getResId(mActivity, "id",
					"lksdk_pay_amount_ten")) {

				mAmount = listAmount[0];
			} else if (checkedId == ResourceTool.getResId(mActivity, "id",
					"lksdk_pay_amount_twenty")) {

				mAmount = listAmount[1];
			} else if (checkedId == ResourceTool.getResId(mActivity, "id",
					"lksdk_pay_amount_thirty")) {

				mAmount = listAmount[2];
			} else if (checkedId == ResourceTool.getResId(mActivity, "id",
					"lksdk_pay_amount_fifty")) {

				mAmount = listAmount[3];
			} else if (checkedId == ResourceTool.getResId(mActivity, "id",
					"lksdk_pay_amount_hundred")) {

				mAmount = listAmount[4];
			} else if (checkedId == ResourceTool.getResId(mActivity, "id",
					"lksdk_pay_amount_2hundred")) {

				mAmount = listAmount[5];
			} else if (checkedId == ResourceTool.getResId(mActivity, "id",
					"lksdk_pay_amount_3hundred")) {

				mAmount = listAmount[6];
			} else if (checkedId == ResourceTool.getResId(mActivity, "id",
					"lksdk_pay_amount_5hundred")) {

				mAmount = listAmount[7];
			}

		}
	};

	/**
	 * Amounts in button order: index 0 is the ten button, and index 7 is the 5hundred button.
	 */
	String[] listAmount = new String[] { "10", "20", "30", "50", "100",
			"200", "300", "500" };

	/**
	 * Maps the checked carrier button to its channel constant; unmatched ids keep the previous
	 * channel.
	 */
	private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			if (checkedId == ResourceTool.getResId(mActivity, "id",
					"lksdk_pay_chinamobile")) {

				mPayChannel = Constants_v1.CHANNEL_YD_PHONECARD;
			} else if (checkedId == ResourceTool.getResId(mActivity, "id",
					"lksdk_pay_chinaunicom")) {

				mPayChannel = Constants_v1.CHANNEL_LT_PHONECARD;
			} else if (checkedId == ResourceTool.getResId(mActivity, "id",
					"lksdk_pay_chinatelecom")) {

				mPayChannel = Constants_v1.CHANNEL_DX_PHONECARD;
			}
		}
	};

	/**
	 * Bound to the main looper, so results are handled on the UI thread whatever thread the HTTP
	 * callback uses. Codes: 1 is success, 2 is failure with optional server text, and 3 is failure
	 * with the generic string.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {

			// Every result code re-enables the button that the click listener disabled before
			// toPay.
			if (mPayButton != null) {

				mPayButton.setEnabled(true);
			}

			switch (msg.what) {

			// The detail text carried in obj is not used for success; the fixed lksdk_pay_finish
			// string is shown.
			case 1:

				// 支付成功
				if (mGetOrderIdProgressDialog != null) {
					mGetOrderIdProgressDialog.dismiss();
				}

				PayResult.getInstence()
						.showResult(
								mActivity,
								ResourceTool.getStringValue(mActivity,
										"lksdk_pay_finish"),
								TaldaTecPayActivity.PAY_STATUS.SUCCESS);

				break;
			case 2:

				// 支付失败
				if (mGetOrderIdProgressDialog != null) {
					mGetOrderIdProgressDialog.dismiss();
				}

				String result = "";
				// A null or empty obj falls back to the lksdk_pay_finish string.
				if (msg.obj != null && !msg.obj.toString().equals("")) {

					result = (String) msg.obj;
				} else {
					result = ResourceTool
							.getStringValue(mActivity, "lksdk_pay_finish");
				}
				PayResult.getInstence().showResult(mActivity, result,
						TaldaTecPayActivity.PAY_STATUS.FAILED);
				break;
			case 3:
				if (mGetOrderIdProgressDialog != null) {
					mGetOrderIdProgressDialog.dismiss();
				}

				PayResult.getInstence()
						.showResult(
								mActivity,
								ResourceTool.getStringValue(mActivity,
										"lksdk_pay_finish"),
								TaldaTecPayActivity.PAY_STATUS.FAILED);
				break;

			}
		};
	};

	/**
	 * Example: TradeInfo.mAmount 30 with mAmount "20" shows the hint2 toast and sends nothing.
	 * With mAmount "50" the check passes and the card fields are validated next.
	 */
	View.OnClickListener mPayClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (v.getTag().equals("lk_sdk_pay_btn_confirm")) {
				if (TradeInfo.mAmount > Integer.parseInt(mAmount)) {

					Toast.makeText(
							mActivity,
							ResourceTool.getStringValue(mActivity,
									"lksdk_pay_phonecard_hint2"),
							Toast.LENGTH_SHORT).show();
				} else {

					// Both fields must be non-empty; whitespace alone passes. The button is
					// disabled to stop repeat submissions until mHandler re-enables it.
					if (!mPayCardNumEditText.getText().toString().equals("")
							&& !mPayCardPwdEditText.getText().toString().equals("")) {
						if (mPayButton != null) {
							mPayButton.setEnabled(false);
						}

						toPay();
					} else {
						Toast.makeText(
								mActivity,
								ResourceTool.getStringValue(mActivity,
										"lksdk_pay_cardinfo_notnull"),
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		}

	};

	/**
	 * Second step, called from the order callback with the full "1:<orderId>" string. The string
	 * is trimmed and the text after the first colon becomes orderId. A new timestamped key is
	 * generated for this request.
	 */
	private void checkOrder(final String result) {

		String payUrl = AppEnvironment.getBasePayUrl()
				+ Constants_v1.PAY_MOENY_CZK_URL;

		// 添加请求参数
		List<NameValuePair> paramsCheck = new ArrayList<NameValuePair>();
		paramsCheck.add(new BasicNameValuePair("method", "checkChargeState"));
		paramsCheck.add(new BasicNameValuePair("orderId", result.trim().split(
				":")[1]));

		// 生成key
		byte[] verify_source = Utils.orderToken(mActivity,
				TradeInfo.mGameId, String.valueOf(System.currentTimeMillis()));
		String verify_key = new String(Base64.encodeBase64(verify_source));
		paramsCheck.add(new BasicNameValuePair("key", verify_key));

	
		// 请求网络
		HttpUtil.beginRequestWithPostUnDecode(payUrl, paramsCheck,
				new HttpUtil.RequestCallback() {

					@Override
					public void onSuccess(String content) {

						Logger.d("result=" + content);

						try {
							JSONObject json = new JSONObject(content);
							String result_check = json.optString("result");
							// Status "1" posts code 1 and any other status posts code 2, each
							// carrying the text after the colon. A reply without that part throws
							// and is handled in the catch as code 2 with no text.
							if ((result_check.split(":")[0]).equals("1")) {

								Message m = mHandler.obtainMessage();
								m.what = 1;
								m.obj = result_check.split(":")[1];
								mHandler.sendMessage(m);
							} else {

								Message m = mHandler.obtainMessage();
								m.what = 2;
								m.obj = result_check.split(":")[1];
								mHandler.sendMessage(m);
							}

						} catch (Exception e) {

							e.printStackTrace();
							Message m = mHandler.obtainMessage(2);
							mHandler.sendMessage(m);
						}

					}

					@Override
					public void onFailed() {

						// A connection failure posts code 2 with no text, so the generic failure
						// string is shown.
						Message m = mHandler.obtainMessage(2);
						mHandler.sendMessage(m);
					}

				});

	}

}
