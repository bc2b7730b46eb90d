/*
 * Runs the payment screen: it picks which payment methods to offer and shows the input panel for
 * the one the user selects. It inflates a layout looked up by name, marks the window secure, then
 * wires one of two layouts based on the current orientation. In landscape, a RadioGroup drives one
 * shared container whose single child is swapped on each checked change. In portrait, each method
 * has its own container, and a click handler toggles it open or closed using per-channel 0/1 state
 * fields. Panels are built lazily, kept in fields and reused, and activity results are handed to
 * the PayResult singleton set up at the end of init.
 */
package com.taldatec.pay;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Logger;
import com.taldatec.pay.channel.PayCZK;
import com.taldatec.pay.channel.PayLKK;
import com.taldatec.pay.channel.PayMO9;
import com.taldatec.pay.channel.PayUnionpay;
import com.taldatec.pay.channel.wx.IPayWX;
import com.taldatec.pay.channel.wx.LKPayWX;
import com.taldatec.pay.channel.wx.NowPayWX;
import com.taldatec.pay.channel.wx.XYPayWX;
import com.taldatec.pay.channel.zfb.PayZFB;
import com.taldatec.pay.utils.ResourceTool;
import com.taldatec.pay.widget.HistoryOrderId;

public class TaldaTecPayActivity extends FragmentActivity {
	/**
	 * Per-channel containers, found by tag in both orientations; only the portrait click path
	 * fills and shows them.
	 */
	private FrameLayout mLKKFrameLayout;
	private FrameLayout mZfbFrameLayout;
	private FrameLayout mWxFrameLayout;
	private FrameLayout mMo9FrameLayout;
	private FrameLayout mCzkFrameLayout;
	private FrameLayout mUnionFrameLayout;

	/**
	 * Assigned only in initLandScape, so both stay null in portrait; this is why the
	 * checked-change listener tests mPayTypeContent for null.
	 */
	private RadioGroup mCheckPayType = null;
	private FrameLayout mPayTypeContent = null;

	private RadioButton mZfbRadioButton;
	private RadioButton mWxRadioButton;
	private RadioButton mMo9RadioButton;
	private RadioButton mLkkRadioButton;
	private RadioButton mCzkRadioButton;
	private RadioButton mUnionRadioButton;

	/**
	 * Cached payment panels (each is added as a View), created on first use and reused on later
	 * switches, so returning to a method shows the same panel instance.
	 */
	private PayZFB mPayZfb = null;
	private IPayWX mPayWX;
	private PayMO9 mPayMO9;
	private PayCZK mPayCZK;
	private PayLKK mPayLKK;
	private PayUnionpay mUnionpay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("TaldatecPayActivity onCreate !");
		// FLAG_SECURE stops the window content from showing in screenshots or on non-secure
		// displays.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SECURE);
		LayoutInflater layoutInflater = getLayoutInflater();
		// The layout id is resolved at runtime from its resource type and name through
		// ResourceTool rather than a compiled constant.
		View rootView = layoutInflater.inflate(ResourceTool
				.getResId(getApplicationContext(), "layout",
						"lksdk_pay_main"), null);
		setContentView(rootView);
		init(rootView);
	}

	/**
	 * 预先加载支付所需的内容
	 *
	 * @param view
	 */
	private void init(View view) {
		// Both title buttons share mClickListener, which tells them apart by the same tag strings
		// used here.
		view.findViewWithTag("lksdk_pay_title_back_btn_pre")
				.setOnClickListener(mClickListener);
		view.findViewWithTag("lksdk_pay_title_bill").setOnClickListener(
				mClickListener);
		// Created before the orientation branch so initPayPlatformVisible can already attach the
		// Alipay panel to its portrait container.
		if (mPayZfb == null) {
			mPayZfb = new PayZFB(this);
		}
		Configuration configuration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int orientation = configuration.orientation; //获取屏幕方向

		// Any other orientation value sets up neither layout and leaves the view fields
		// unassigned.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initLandScape(view);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			initPortrait(view);
		}
		// PayResult is initialised after the views are wired; onActivityResult later forwards to
		// the same singleton.
		PayResult.getInstence().init(this);
	}

	/**
	 * Portrait has no RadioGroup listener: the buttons are plain click targets, and checked state
	 * and expansion are managed by hand through mOnClickListener and the state fields.
	 */
	private void initPortrait(View view){
		mZfbFrameLayout = (FrameLayout) view
				.findViewWithTag("lksdk_pay_zfb_content_flamelayout");
		mWxFrameLayout = (FrameLayout) view
				.findViewWithTag("lksdk_pay_wx_content_flamelayout");
		mMo9FrameLayout = (FrameLayout) view
				.findViewWithTag("lksdk_pay_mo9_content_flamelayout");
		mLKKFrameLayout = (FrameLayout) view
				.findViewWithTag("lksdk_pay_lkczk_content_flamelayout");
		mCzkFrameLayout = (FrameLayout) view
				.findViewWithTag("lksdk_pay_czk_content_flamelayout");
		mUnionFrameLayout = (FrameLayout) view
				.findViewWithTag("lksdk_pay_unionpay_content_flamelayout");
		mZfbRadioButton = (RadioButton) view
				.findViewById(ResourceTool.getResId(this, "id",
						"lksdk_pay_method_zfb"));
		mWxRadioButton = (RadioButton) view
				.findViewById(ResourceTool.getResId(this, "id",
						"lksdk_pay_method_wx"));
		mMo9RadioButton = (RadioButton) view
				.findViewById(ResourceTool.getResId(this, "id",
						"lksdk_pay_method_mo9"));
		mLkkRadioButton = (RadioButton) view
				.findViewById(ResourceTool.getResId(this, "id",
						"lksdk_pay_method_lkczk"));
		mCzkRadioButton = (RadioButton) view
				.findViewById(ResourceTool.getResId(this, "id",
						"lksdk_pay_method_czk"));
		mUnionRadioButton = (RadioButton) view
				.findViewById(ResourceTool.getResId(this, "id",
						"lksdk_pay_method_unionpay"));
		mWxRadioButton.setOnClickListener(mOnClickListener);
		mZfbRadioButton.setOnClickListener(mOnClickListener);
		mMo9RadioButton.setOnClickListener(mOnClickListener);
		mLkkRadioButton.setOnClickListener(mOnClickListener);
		mCzkRadioButton.setOnClickListener(mOnClickListener);
		mUnionRadioButton.setOnClickListener(mOnClickListener);

		if (mPayZfb == null) {/** 默认支付方式：支付宝 **/
			mPayZfb = new PayZFB(this);
		}

		// Besides applying visibility, this puts the Alipay panel into its container, which
		// matches mZfbState starting at 1 (Alipay expanded).
		initPayPlatformVisible();

	}

	/**
	 * Hides each method's button when its config flag is false. The Alipay panel is attached only
	 * when Alipay is enabled, and its container is hidden along with the button otherwise; the
	 * null checks allow a layout that lacks that container.
	 */
	private void initPayPlatformVisible() {
		AppEnvironment.Config config = AppEnvironment.getConfig();
		mWxRadioButton.setVisibility(config.isShowWXPay() ? View.VISIBLE : View.GONE);
		mZfbRadioButton.setVisibility(config.isShowAliPay() ? View.VISIBLE : View.GONE);
		if(config.isShowAliPay() && mZfbFrameLayout != null){
			mZfbFrameLayout.removeAllViews();
			mZfbFrameLayout.addView(mPayZfb);
		}
		if(mZfbFrameLayout != null) {
			mZfbFrameLayout.setVisibility(config.isShowAliPay() ? View.VISIBLE : View.GONE);
		}
		mMo9RadioButton.setVisibility(config.isShowMO9Pay() ? View.VISIBLE : View.GONE);
		mLkkRadioButton.setVisibility(config.isShowLkcardPay() ? View.VISIBLE : View.GONE);
		mCzkRadioButton.setVisibility(config.isShowChargeCardPay() ? View.VISIBLE : View.GONE);
		mUnionRadioButton.setVisibility(config.isShowUnionPay() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Landscape uses one shared container. The listener is registered before the loop below calls
	 * setChecked, so each setChecked there also fires mCheckedChangeListener, which clears the
	 * container and adds the same panel again.
	 */
	private void initLandScape(View view) {


		mZfbFrameLayout = (FrameLayout) view
				.findViewWithTag("lksdk_pay_zfb_content_flamelayout");
		mWxFrameLayout = (FrameLayout) view
				.findViewWithTag("lksdk_pay_wx_content_flamelayout");
		mMo9FrameLayout = (FrameLayout) view
				.findViewWithTag("lksdk_pay_mo9_content_flamelayout");
		mLKKFrameLayout = (FrameLayout) view
				.findViewWithTag("lksdk_pay_lkczk_content_flamelayout");
		mCzkFrameLayout = (FrameLayout) view
				.findViewWithTag("lksdk_pay_czk_content_flamelayout");
		mUnionFrameLayout = (FrameLayout) view
				.findViewWithTag("lksdk_pay_unionpay_content_flamelayout");

		mCheckPayType = (RadioGroup) view
				.findViewWithTag("lksdk_pay_methods_group");
		mPayTypeContent = (FrameLayout) view
				.findViewWithTag("lksdk_pay_container");
		mCheckPayType.setOnCheckedChangeListener(mCheckedChangeListener);

		mZfbRadioButton = (RadioButton) view
				.findViewById(ResourceTool.getResId(this, "id",
						"lksdk_pay_method_zfb"));
		mWxRadioButton = (RadioButton) view
				.findViewById(ResourceTool.getResId(this, "id",
						"lksdk_pay_method_wx"));
		mMo9RadioButton = (RadioButton) view
				.findViewById(ResourceTool.getResId(this, "id",
						"lksdk_pay_method_mo9"));
		mLkkRadioButton = (RadioButton) view
				.findViewById(ResourceTool.getResId(this, "id",
						"lksdk_pay_method_lkczk"));
		mCzkRadioButton = (RadioButton) view
				.findViewById(ResourceTool.getResId(this, "id",
						"lksdk_pay_method_czk"));
		mUnionRadioButton = (RadioButton) view
				.findViewById(ResourceTool.getResId(this, "id",
						"lksdk_pay_method_unionpay"));

		initPayPlatformVisible();

		// Select the first visible payment method
		for(int i=0;i<mCheckPayType.getChildCount();i++){
			mPayTypeContent.removeAllViews();
			RadioButton child = (RadioButton) mCheckPayType.getChildAt(i);
			if(child.getVisibility() != View.VISIBLE){
				continue;
			}
			if (child.getId() == ResourceTool
					.getResId(this, "id", "lksdk_pay_method_zfb")) {
				if (mPayZfb == null) {/** 默认支付方式：支付宝 **/
					mPayZfb = new PayZFB(this);
				}
				mPayTypeContent.addView(mPayZfb);
				mZfbRadioButton.setChecked(true);
			} else if (child.getId() == ResourceTool
					.getResId(this, "id", "lksdk_pay_method_wx")) {
				if (mPayWX == null) {
					// The WeChat implementation is chosen by the configured company string: "xy",
					// "lk" or "now". Any other value only logs, mPayWX stays null, and the
					// instanceof chain below adds nothing.
					if ("xy".equals(AppEnvironment.getConfig().getWxpayCompany())) {
						mPayWX = new XYPayWX(this);
					} else if ("lk".equals(AppEnvironment.getConfig().getWxpayCompany())) {
						mPayWX = new LKPayWX(this);
					} else if ("now".equals(AppEnvironment.getConfig().getWxpayCompany())) {
						mPayWX = new NowPayWX(this);
					} else {
						Logger.e("Not find wxpay.company in property.cfg file.");
					}
				}
				// mPayWX is typed as the IPayWX interface, so it is cast to its concrete class to
				// be passed to addView as a View.
				if (mPayWX instanceof XYPayWX) {
					mPayTypeContent.addView((XYPayWX) mPayWX);
				} else if (mPayWX instanceof LKPayWX) {
					mPayTypeContent.addView((LKPayWX) mPayWX);
				} else if (mPayWX instanceof NowPayWX) {
					mPayTypeContent.addView((NowPayWX) mPayWX);
				}
				mWxRadioButton.setChecked(true);
			} else if (child.getId() == ResourceTool
					.getResId(this, "id", "lksdk_pay_method_mo9")) {
				if (mPayMO9 == null) {
					mPayMO9 = new PayMO9(this);
				}
				mPayTypeContent.addView(mPayMO9);
				mMo9RadioButton.setChecked(true);
			} else if (child.getId() == ResourceTool
					.getResId(this, "id", "lksdk_pay_method_lkczk")) {
				if (mPayLKK == null) {
					mPayLKK = new PayLKK(this);
				}
				mPayTypeContent.addView(mPayLKK);
				mLkkRadioButton.setChecked(true);
			} else if (child.getId() == ResourceTool
					.getResId(this, "id", "lksdk_pay_method_czk")) {
				if (mPayCZK == null) {
					mPayCZK = new PayCZK(this);
				}
				mPayTypeContent.addView(mPayCZK);
				mCzkRadioButton.setChecked(true);
			} else if (child.getId() == ResourceTool
					.getResId(this, "id", "lksdk_pay_method_unionpay")) {
				if (mUnionpay == null) {
					mUnionpay = new PayUnionpay(this);
				}
				mPayTypeContent.addView(mUnionpay);
				mUnionRadioButton.setChecked(true);
			}
			// Reached for the first visible child even when its id matches none of the six
			// methods, in which case the container is left empty.
			break;
		}
	}


	/**
	 * Dispatches on the view tag. The back button finishes the activity, and the bill button opens
	 * a HistoryOrderId built on this activity. It is registered only on those two tagged views, so
	 * getTag is non-null here.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag().equals("lksdk_pay_title_back_btn_pre")) {
				finish();
			} else if (v.getTag().equals("lksdk_pay_title_bill")) {
				HistoryOrderId historyOrderId = new HistoryOrderId(
						TaldaTecPayActivity.this);
				historyOrderId.show();

			}
		}
	};

	/**
	 * Portrait toggle flags: 1 means that method's container is expanded, 0 means collapsed.
	 * Alipay starts at 1 to match the panel attached during init. Because changeState zeroes all
	 * of them before one is set, at most one flag is 1 after any expand.
	 */
	private int mZfbState = 1;
	private int mWxState = 0;
	private int mUnionState = 0;
	private int mMo9State = 0;
	private int mLkkState = 0;
	private int mCzkState = 0;
	/**
	 * Each method button toggles. Clicking the expanded method collapses and unchecks it. Clicking
	 * a collapsed one resets all flags, marks itself, collapses the others through updateView,
	 * builds its panel if needed, attaches it and shows it. Example: with Alipay expanded, tapping
	 * WeChat sets mWxState=1, updateView("wx") empties and unchecks Alipay, and the WeChat panel
	 * appears.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View buttonView) {
			if (buttonView.getId() == ResourceTool.getResId(
					TaldaTecPayActivity.this, "id", "lksdk_pay_method_zfb")) {
				if (mZfbState == 1) {
					mZfbFrameLayout.removeAllViews();
					mZfbFrameLayout.setVisibility(View.GONE);
					// A click on a RadioButton leaves it checked, so it is unchecked explicitly
					// here; otherwise a collapsed method would still look selected.
					mZfbRadioButton.setChecked(false);
					mZfbState = 0;
				} else {
					changeState();
					mZfbState = 1;
					updateView("zfb");
					if (mPayZfb == null) {/** 默认支付方式：支付宝 **/
						mPayZfb = new PayZFB(TaldaTecPayActivity.this);
					}
					// Emptied first so that expanding again after a collapse never stacks a second
					// child in the container.
					mZfbFrameLayout.removeAllViews();
					mZfbFrameLayout.addView(mPayZfb);
					mZfbFrameLayout.setVisibility(View.VISIBLE);
				}

			} else if (buttonView.getId() == ResourceTool.getResId(
					TaldaTecPayActivity.this, "id", "lksdk_pay_method_wx")) {
				// Same toggle as Alipay. The panel type depends on the configured WeChat company,
				// chosen once and then cached in mPayWX.
				if (mWxState == 1) {
					mWxFrameLayout.removeAllViews();
					mWxFrameLayout.setVisibility(View.GONE);
					mWxRadioButton.setChecked(false);
					mWxState = 0;
				} else {
					changeState();
					mWxState = 1;
					updateView("wx");
					if(mPayWX == null){
						if ("xy".equals(AppEnvironment.getConfig().getWxpayCompany())) {
							mPayWX = new XYPayWX(TaldaTecPayActivity.this);
						} else if ("lk".equals(AppEnvironment.getConfig().getWxpayCompany())) {
							mPayWX = new LKPayWX(TaldaTecPayActivity.this);
						} else if ("now".equals(AppEnvironment.getConfig().getWxpayCompany())) {
							mPayWX = new NowPayWX(TaldaTecPayActivity.this);
						} else {
							Logger.e("Not find wxpay.company in property.cfg file.");
						}
					}
					mWxFrameLayout.removeAllViews();
					if (mPayWX instanceof XYPayWX) {
						mWxFrameLayout.addView((XYPayWX) mPayWX);
					} else if (mPayWX instanceof LKPayWX) {
						mWxFrameLayout.addView((LKPayWX) mPayWX);
					} else if (mPayWX instanceof NowPayWX) {
						mWxFrameLayout.addView((NowPayWX) mPayWX);
					}
					mWxFrameLayout.setVisibility(View.VISIBLE);
				}
			} else if (buttonView.getId() == ResourceTool.getResId(
					TaldaTecPayActivity.this, "id", "lksdk_pay_method_mo9")) {

				if (mMo9State == 1) {
					mMo9FrameLayout.removeAllViews();
					mMo9FrameLayout.setVisibility(View.GONE);
					mMo9RadioButton.setChecked(false);
					mMo9State = 0;
				} else {
					changeState();
					mMo9State = 1;
					updateView("mo9");
					if (mPayMO9 == null) {
						mPayMO9 = new PayMO9(TaldaTecPayActivity.this);
					}
					mMo9FrameLayout.removeAllViews();
					mMo9FrameLayout.addView(mPayMO9);
					mMo9FrameLayout.setVisibility(View.VISIBLE);
				}
			} else if (buttonView.getId() == ResourceTool.getResId(
					TaldaTecPayActivity.this, "id", "lksdk_pay_method_lkczk")) {
				if (mLkkState == 1) {
					mLKKFrameLayout.removeAllViews();
					mLKKFrameLayout.setVisibility(View.GONE);
					mLkkRadioButton.setChecked(false);
					mLkkState = 0;
				} else {
					changeState();
					mLkkState = 1;
					updateView("lkczk");
					if (mPayLKK == null) {
						mPayLKK = new PayLKK(TaldaTecPayActivity.this);
					}
					mLKKFrameLayout.removeAllViews();
					mLKKFrameLayout.addView(mPayLKK);
					mLKKFrameLayout.setVisibility(View.VISIBLE);
				}
			} else if (buttonView.getId() == ResourceTool.getResId(
					TaldaTecPayActivity.this, "id", "lksdk_pay_method_czk")) {
				if (mCzkState == 1) {
					mCzkFrameLayout.removeAllViews();
					mCzkFrameLayout.setVisibility(View.GONE);
					mCzkRadioButton.setChecked(false);
					mCzkState = 0;
				} else {
					changeState();
					mCzkState = 1;
					updateView("czk");
					if (mPayCZK == null) {
						mPayCZK = new PayCZK(TaldaTecPayActivity.this);
					}
					mCzkFrameLayout.removeAllViews();
					mCzkFrameLayout.addView(mPayCZK);
					mCzkFrameLayout.setVisibility(View.VISIBLE);
				}
			} else if (buttonView.getId() == ResourceTool.getResId(
					TaldaTecPayActivity.this, "id", "lksdk_pay_method_unionpay")) {
				if (mUnionState == 1) {
					mUnionFrameLayout.removeAllViews();
					mUnionFrameLayout.setVisibility(View.GONE);
					mUnionRadioButton.setChecked(false);
					mUnionState = 0;
				} else {
					changeState();
					mUnionState = 1;
					updateView("union");
					if (mUnionpay == null) {
						mUnionpay = new PayUnionpay(TaldaTecPayActivity.this);
					}
					mUnionFrameLayout.removeAllViews();
					mUnionFrameLayout.addView(mUnionpay);
					mUnionFrameLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Landscape-only handler: for the newly checked id it builds the panel if needed and swaps it
	 * in as the shared container's only child. Unknown ids leave the container untouched.
	 */
	private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == ResourceTool.getResId(TaldaTecPayActivity.this,
					"id", "lksdk_pay_method_zfb")) {// 支付宝
				if (mPayZfb == null) {/** 默认支付方式：支付宝 **/
					mPayZfb = new PayZFB(TaldaTecPayActivity.this);
				}
				if (mPayTypeContent != null) {
					mPayTypeContent.removeAllViews();
					mPayTypeContent.addView(mPayZfb);
				}
			} else if (checkedId == ResourceTool.getResId(
					TaldaTecPayActivity.this, "id", "lksdk_pay_method_wx")) {// 微信支付
				// The company lookup matches the one in initLandScape and mOnClickListener, so
				// whichever path runs first decides the cached implementation.
				if(mPayWX == null){
					if ("xy".equals(AppEnvironment.getConfig()
							.getWxpayCompany())) {
						mPayWX = new XYPayWX(TaldaTecPayActivity.this);
					} else if ("lk".equals(AppEnvironment.getConfig()
							.getWxpayCompany())) {
						mPayWX = new LKPayWX(TaldaTecPayActivity.this);
					} else if ("now".equals(AppEnvironment.getConfig()
							.getWxpayCompany())) {
						mPayWX = new NowPayWX(TaldaTecPayActivity.this);
					} else {
						Logger.e("Not find wxpay.company in property.cfg file.");
					}
				}
				if (mPayTypeContent != null) {
					mPayTypeContent.removeAllViews();
					if (mPayWX instanceof XYPayWX) {
						mPayTypeContent.addView((XYPayWX) mPayWX);
					} else if (mPayWX instanceof LKPayWX) {
						mPayTypeContent.addView((LKPayWX) mPayWX);
					} else if (mPayWX instanceof NowPayWX) {
						mPayTypeContent.addView((NowPayWX) mPayWX);
					}
				}
			} else if (checkedId == ResourceTool.getResId(
					TaldaTecPayActivity.this, "id", "lksdk_pay_method_unionpay")) {
				if (mUnionpay == null) {
					mUnionpay = new PayUnionpay(TaldaTecPayActivity.this);
				}
				if (mPayTypeContent != null) {
					mPayTypeContent.removeAllViews();
					mPayTypeContent.addView(mUnionpay);
				}
			} else if (checkedId == ResourceTool.getResId(
					TaldaTecPayActivity.this, "id", "lksdk_pay_method_czk")) {
				//充值卡
				if (mPayCZK == null) {
					mPayCZK = new PayCZK(TaldaTecPayActivity.this);
				}
				if (mPayTypeContent != null) {
					mPayTypeContent.removeAllViews();
					mPayTypeContent.addView(mPayCZK);
				}

			} else if (checkedId == ResourceTool.getResId(
					TaldaTecPayActivity.this, "id", "lksdk_pay_method_lkczk")) {
				//点卡
				if (mPayLKK == null) {
					mPayLKK = new PayLKK(TaldaTecPayActivity.this);
				}
				if (mPayTypeContent != null) {
					mPayTypeContent.removeAllViews();
					mPayTypeContent.addView(mPayLKK);
				}
			} else if (checkedId == ResourceTool.getResId(
					TaldaTecPayActivity.this, "id", "lksdk_pay_method_mo9")) {
				if (mPayMO9 == null) {
					mPayMO9 = new PayMO9(TaldaTecPayActivity.this);
				}
				if (mPayTypeContent != null) {
					mPayTypeContent.removeAllViews();
					mPayTypeContent.addView(mPayMO9);
				}
			}
		}
	};

	/**
	 * Every activity result is also handed, with this activity, to the PayResult singleton that
	 * init set up.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PayResult.getInstence().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.d("TaldatecPayActivity  onConfigurationChanged");
	}

	public enum PAY_STATUS {
		NOT_START, SUCCESS, FAILED, CANCEL, UNKNOWN_ERROR;
	}

	/**
	 * Zeroes every toggle flag; callers then set exactly one to 1 before calling updateView.
	 */
	private void changeState() {
		mZfbState = 0;
		mWxState = 0;
		mUnionState = 0;
		mMo9State = 0;
		mLkkState = 0;
		mCzkState = 0;
	}

	/**
	 * Collapses and unchecks every portrait method except the one named. The keys "wx", "zfb",
	 * "mo9", "lkczk", "czk" and "union" must match the strings mOnClickListener passes, or the
	 * chosen method would be collapsed too.
	 */
	private void updateView(String channel) {
		if (!channel.equals("wx")) {
			mWxFrameLayout.removeAllViews();
			mWxRadioButton.setChecked(false);
			mWxFrameLayout.setVisibility(View.GONE);
		}
		if (!channel.equals("zfb") && mZfbFrameLayout != null) {
			mZfbFrameLayout.removeAllViews();
			mZfbRadioButton.setChecked(false);
			mZfbFrameLayout.setVisibility(View.GONE);
		}
		if (!channel.equals("mo9") && mMo9FrameLayout != null) {
			mMo9FrameLayout.removeAllViews();
			mMo9RadioButton.setChecked(false);
			mMo9FrameLayout.setVisibility(View.GONE);
		}
		if (!channel.equals("lkczk") && mLKKFrameLayout != null) {
			mLKKFrameLayout.removeAllViews();
			mLkkRadioButton.setChecked(false);
			mLKKFrameLayout.setVisibility(View.GONE);
		}
		if (!channel.equals("czk") && mCzkFrameLayout != null) {
			mCzkFrameLayout.removeAllViews();
			mCzkRadioButton.setChecked(false);
			mCzkFrameLayout.setVisibility(View.GONE);
		}
		if (!channel.equals("union") && mUnionFrameLayout != null) {
			mUnionFrameLayout.removeAllViews();
			mUnionRadioButton.setChecked(false);
			mUnionFrameLayout.setVisibility(View.GONE);
		}
	}


}
