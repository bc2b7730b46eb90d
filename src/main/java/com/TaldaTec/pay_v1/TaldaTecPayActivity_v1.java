/*
 * Hosts a payment screen where the user picks one of six payment channels and sees that channel's
 * panel view. onCreate marks the window secure, inflates the layout by resource name and calls
 * init, which wires the title buttons and then takes one of two set-ups by orientation. In
 * portrait, each channel has its own frame, and mOnClickListener works as an accordion: it uses
 * the per-channel state flags, changeState and updateView to keep at most one frame open. In
 * landscape, a RadioGroup drives mCheckedChangeListener, which swaps the chosen panel into the
 * single mPayTypeContent container. Channel panels are built lazily on first use and the same
 * instance is re-added afterwards, and activity results are forwarded to the PayResult singleton
 * that init registers this activity with.
 */
package com.taldatec.pay_v1;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Logger;
import com.taldatec.pay.PayResult;
import com.taldatec.pay.utils.ResourceTool;
import com.taldatec.pay_v1.channel.PayCZK_v1;
import com.taldatec.pay_v1.channel.PayLKK_v1;
import com.taldatec.pay_v1.channel.PayMO9_v1;
import com.taldatec.pay_v1.channel.PayUnionpay_v1;
import com.taldatec.pay_v1.channel.PayWX_v1;
import com.taldatec.pay_v1.channel.PayZFB_v1;

public class TaldaTecPayActivity_v1 extends FragmentActivity {

    public enum PAY_STATUS {
        NOT_START, SUCCESS, FAILED, CANCEL, UNKNOWN_ERROR
    }


    //共同部分

    // 支付方式切换
    private RadioGroup mCheckPayType = null;

    // 支付方式显示窗口
    private FrameLayout mPayTypeContent = null;

    //支付宝代码

    private PayZFB_v1 mPayZfb = null;
    /**
     * Open flag for the zfb frame in portrait: 1 means its panel is showing, 0 means it is
     * collapsed. It starts at 1, unlike the other channels, because initPayPlatformVisible puts
     * mPayZfb into that frame at startup.
     */
    private int mZfbState = 1;
    private RadioButton mZfbRadioButton;
    private FrameLayout mZfbFrameLayout ;

    //微信代码

    private PayWX_v1 mPayWX;
    /**
     * Same 0/1 open flag for wx. Every channel flag other than zfb starts collapsed.
     */
    private int mWxState = 0;
    private RadioButton mWxRadioButton;
    private FrameLayout mWxFrameLayout;

    //银联代码

    private PayUnionpay_v1 mUnionpay;
    private RadioButton mUnionRadioButton;
    private FrameLayout mUnionFrameLayout;
    private int mUnionState = 0;

    private RadioButton mMo9RadioButton;
    private FrameLayout mMo9FrameLayout;
    private PayMO9_v1 mPayMO9;
    private int mMo9State = 0;

    private PayLKK_v1 mPayLKK;
    private int mLkkstate = 0;
    private RadioButton mLkkRadioButton;
    private FrameLayout mLKKFrameLayout;

    private PayCZK_v1 mPayCZK;
    private int mCzkState = 0;
    private RadioButton mCzkRadioButton;
    private FrameLayout mCzkFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("TaldatecPayActivity onCreate !");

        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // The layout is looked up by name through ResourceTool at runtime. It is inflated without
        // a parent so that it becomes the whole content view.
        View view = getLayoutInflater().inflate(ResourceTool.getResId(getApplicationContext(), "layout", "lksdk_pay_main"),
                null);

        setContentView(view);
        // init needs the inflated tree, so it runs only after setContentView.
        init(view);
    }

    private void init(View view) {

        // Both title views are matched by tag, and mClickListener tells them apart by comparing
        // the same tag strings, so the tags here and there must stay in step.
        view.findViewWithTag("lksdk_pay_title_back_btn_pre").setOnClickListener(mClickListener);
        view.findViewWithTag("lksdk_pay_title_bill").setOnClickListener(mClickListener);

        // Created before the orientation branch because initPayPlatformVisible adds mPayZfb to the
        // zfb frame and needs a non-null view there.
        if (mPayZfb == null) {
            mPayZfb = new PayZFB_v1(TaldaTecPayActivity_v1.this);
        }

        // Only portrait and landscape are handled. Any other reported orientation leaves the
        // channel views unbound and sets no listeners on them.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏时
            initLandScape(view);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏时

            initPortrait(view);
        }

        // Registers this activity with the PayResult singleton, which later receives the results
        // forwarded from onActivityResult.
        PayResult.getInstence().init(this);
    }

    /**
     * 竖屏
     */
    private void initPortrait(View view) {

        // In the portrait layout, each channel has its own content frame, found by tag, that is
        // filled and shown when that channel is opened.
        mZfbFrameLayout = (FrameLayout) view.findViewWithTag("lksdk_pay_zfb_content_flamelayout");

        mWxFrameLayout = (FrameLayout) view.findViewWithTag("lksdk_pay_wx_content_flamelayout");

        mMo9FrameLayout = (FrameLayout) view.findViewWithTag("lksdk_pay_mo9_content_flamelayout");

        mLKKFrameLayout = (FrameLayout) view.findViewWithTag("lksdk_pay_lkczk_content_flamelayout");

        mCzkFrameLayout = (FrameLayout) view.findViewWithTag("lksdk_pay_czk_content_flamelayout");

        mUnionFrameLayout = (FrameLayout) view.findViewWithTag("lksdk_pay_unionpay_content_flamelayout");

        mZfbRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_zfb"));

        mWxRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_wx"));

        mMo9RadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_mo9"));

        mLkkRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_lkczk"));

        mCzkRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_czk"));

        mUnionRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_unionpay"));

        // Plain click listeners are used here, not a RadioGroup listener. A click on a checked
        // RadioButton does not uncheck it, so the listener itself has to collapse an open channel
        // and clear its check.
        mWxRadioButton.setOnClickListener(mOnClickListener);
        mZfbRadioButton.setOnClickListener(mOnClickListener);
        mMo9RadioButton.setOnClickListener(mOnClickListener);
        mLkkRadioButton.setOnClickListener(mOnClickListener);
        mCzkRadioButton.setOnClickListener(mOnClickListener);
        mUnionRadioButton.setOnClickListener(mOnClickListener);

        if (mPayZfb == null) {
            mPayZfb = new PayZFB_v1(TaldaTecPayActivity_v1.this);
        }

        initPayPlatformVisible();
    }


    /**
     * Shows or hides each channel's radio button from the AppEnvironment config flags. Only the
     * zfb frame is filled and shown here; the other frames keep whatever visibility the layout
     * gives them.
     */
    private void initPayPlatformVisible() {

        AppEnvironment.Config config = AppEnvironment.getConfig();

        mWxRadioButton.setVisibility(config.isShowWXPay() ? View.VISIBLE : View.GONE);
        mZfbRadioButton.setVisibility(config.isShowAliPay() ? View.VISIBLE : View.GONE);
        // The null check covers a layout without the zfb frame. removeAllViews first detaches
        // mPayZfb if this frame already holds it, since adding a view that still has a parent
        // throws.
        if (config.isShowAliPay() && mZfbFrameLayout != null) {
            mZfbFrameLayout.removeAllViews();
            mZfbFrameLayout.addView(mPayZfb);
        }

        // Visibility is set even when the frame was not filled, so a disabled zfb channel leaves
        // its frame GONE.
        if (mZfbFrameLayout != null) {
            mZfbFrameLayout.setVisibility(config.isShowAliPay() ? View.VISIBLE : View.GONE);
        }

        mMo9RadioButton.setVisibility(config.isShowMO9Pay() ? View.VISIBLE : View.GONE);
        mLkkRadioButton.setVisibility(config.isShowLkcardPay() ? View.VISIBLE : View.GONE);
        mCzkRadioButton.setVisibility(config.isShowChargeCardPay() ? View.VISIBLE : View.GONE);
        mUnionRadioButton.setVisibility(config.isShowUnionPay() ? View.VISIBLE : View.GONE);
    }

    /**
     * 横屏
     */
    private void initLandScape(View view) {

        mZfbFrameLayout = (FrameLayout) view.findViewWithTag("lksdk_pay_zfb_content_flamelayout");

        mWxFrameLayout = (FrameLayout) view.findViewWithTag("lksdk_pay_wx_content_flamelayout");

        mMo9FrameLayout = (FrameLayout) view.findViewWithTag("lksdk_pay_mo9_content_flamelayout");

        mLKKFrameLayout = (FrameLayout) view.findViewWithTag("lksdk_pay_lkczk_content_flamelayout");

        mCzkFrameLayout = (FrameLayout) view.findViewWithTag("lksdk_pay_czk_content_flamelayout");

        mUnionFrameLayout = (FrameLayout) view.findViewWithTag("lksdk_pay_unionpay_content_flamelayout");

        // The group and the container are bound only in landscape. In portrait they stay null,
        // which is why mCheckedChangeListener checks mPayTypeContent before using it.
        mCheckPayType = (RadioGroup) view.findViewWithTag("lksdk_pay_methods_group");

        mPayTypeContent = (FrameLayout) view.findViewWithTag("lksdk_pay_container");

        // The listener is set before the selection loop below, so the setChecked calls in that
        // loop also run it.
        mCheckPayType.setOnCheckedChangeListener(mCheckedChangeListener);

        mZfbRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_zfb"));

        mWxRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_wx"));

        mMo9RadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_mo9"));

        mLkkRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_lkczk"));

        mCzkRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_czk"));

        mUnionRadioButton = (RadioButton) view.findViewById(ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_unionpay"));

        // Runs before the loop so that disabled buttons are already GONE when the loop looks for
        // the first visible one.
        initPayPlatformVisible();

        // Selects the first visible button in group order, shows its panel and stops. Example: if
        // zfb and wx are disabled and the group order is zfb, wx, mo9, the loop skips the first
        // two and opens mo9. With no visible button, the container is left empty and nothing is
        // checked. Every child is cast to RadioButton, so the group must hold only radio buttons.
        for (int i = 0; i < mCheckPayType.getChildCount(); i++) {
            // Cleared on each pass, so at most one panel is in the container when the loop ends.
            mPayTypeContent.removeAllViews();
            RadioButton rb = (RadioButton) mCheckPayType.getChildAt(i);

            if (rb.getVisibility() == View.VISIBLE) {

                if (rb.getId() == ResourceTool.getResId(this, "id", "lksdk_pay_method_zfb")) {

                    if (mPayZfb == null) {
                        mPayZfb = new PayZFB_v1(this);
                    }

                    mPayTypeContent.addView(mPayZfb);
                    // setChecked reaches mCheckedChangeListener through the RadioGroup, which
                    // removes and re-adds the same panel, so the end state is unchanged.
                    mZfbRadioButton.setChecked(true);
                } else if (rb.getId() == ResourceTool.getResId(this, "id", "lksdk_pay_method_wx")) {

                    if (mPayWX == null) {
                        mPayWX = new PayWX_v1(this);
                    }

                    mPayTypeContent.addView(mPayWX);
                    mWxRadioButton.setChecked(true);
                } else if (rb.getId() == ResourceTool.getResId(this, "id", "lksdk_pay_method_mo9")) {

                    if (mPayMO9 == null) {
                        mPayMO9 = new PayMO9_v1(this);
                    }

                    mPayTypeContent.addView(mPayMO9);
                    mMo9RadioButton.setChecked(true);
                } else if (rb.getId() == ResourceTool.getResId(this, "id", "lksdk_pay_method_lkczk")) {

                    if (mPayLKK == null) {
                        mPayLKK = new PayLKK_v1(this);
                    }

                    mPayTypeContent.addView(mPayLKK);
                    mLkkRadioButton.setChecked(true);
                } else if (rb.getId() == ResourceTool.getResId(this, "id", "lksdk_pay_method_czk")) {

                    if (mPayCZK == null) {
                        mPayCZK = new PayCZK_v1(this);
                    }

                    mPayTypeContent.addView(mPayCZK);
                    mCzkRadioButton.setChecked(true);
                } else if (rb.getId() == ResourceTool.getResId(this, "id", "lksdk_pay_method_unionpay")) {

                    if (mUnionpay == null) {
                        mUnionpay = new PayUnionpay_v1(this);
                    }

                    mPayTypeContent.addView(mUnionpay);
                    mUnionRadioButton.setChecked(true);
                }

                // break sits inside the visibility check, so the loop ends at the first visible
                // button even if its id matches no branch.
                break;
            }
        }
    }


    /**
     * Handles both title views by their tags: the back view finishes the activity, and the bill
     * view shows a HistoryOrderId_v1 built on this activity.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Comparing tags this way needs a non-null tag on every view that is given this
            // listener.
            if (v.getTag().equals("lksdk_pay_title_back_btn_pre")) {
                finish();
            } else if (v.getTag().equals("lksdk_pay_title_bill")) {
                HistoryOrderId_v1 historyOrderId = new HistoryOrderId_v1(TaldaTecPayActivity_v1.this);
                historyOrderId.show();
            }
        }
    };

    /**
     * Portrait accordion. Clicking an open channel collapses it; clicking a closed one opens it
     * and closes all the others. To open, a branch calls changeState to zero every flag, sets its
     * own flag to 1, then calls updateView with its key to empty, uncheck and hide every other
     * frame, and then puts its panel in its frame. Example: with zfb open, a wx click leaves
     * mWxState at 1 and mZfbState at 0, the zfb frame GONE and unchecked, and mPayWX visible in
     * the wx frame.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_zfb")) {

                if (mZfbState == 1) {
                    // Collapsing removes the panel from its frame but keeps the mPayZfb reference,
                    // so the next open re-adds the same instance.
                    mZfbFrameLayout.removeAllViews();
                    mZfbFrameLayout.setVisibility(View.GONE);
                    // The click has left this button checked, so collapsing must uncheck it here.
                    mZfbRadioButton.setChecked(false);
                    mZfbState = 0;
                } else {
                    changeState();
                    mZfbState = 1;
                    updateView("zfb");

                    // The panel is built on the first open and kept, so later opens reuse it
                    // instead of rebuilding it.
                    if (mPayZfb == null) {
                        mPayZfb = new PayZFB_v1(TaldaTecPayActivity_v1.this);
                    }

                    mZfbFrameLayout.removeAllViews();
                    mZfbFrameLayout.addView(mPayZfb);
                    mZfbFrameLayout.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_wx")) {

                // Same open and collapse sequence as zfb, driven by mWxState with the key "wx".
                if (mWxState == 1) {
                    mWxFrameLayout.removeAllViews();
                    mWxFrameLayout.setVisibility(View.GONE);
                    mWxRadioButton.setChecked(false);
                    mWxState = 0;
                } else {
                    changeState();
                    mWxState = 1;
                    updateView("wx");

                    if (mPayWX == null) {
                        mPayWX = new PayWX_v1(TaldaTecPayActivity_v1.this);
                    }

                    mWxFrameLayout.removeAllViews();
                    mWxFrameLayout.addView(mPayWX);
                    mWxFrameLayout.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_mo9")) {

                // Same sequence for mo9, with the key "mo9".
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
                        mPayMO9 = new PayMO9_v1(TaldaTecPayActivity_v1.this);
                    }

                    mMo9FrameLayout.removeAllViews();
                    mMo9FrameLayout.addView(mPayMO9);
                    mMo9FrameLayout.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_lkczk")) {

                // Same sequence for the lkczk button, driven by mLkkstate with the key "lkczk".
                if (mLkkstate == 1) {
                    mLKKFrameLayout.removeAllViews();
                    mLKKFrameLayout.setVisibility(View.GONE);
                    mLkkRadioButton.setChecked(false);
                    mLkkstate = 0;
                } else {
                    changeState();
                    mLkkstate = 1;
                    updateView("lkczk");

                    if (mPayLKK == null) {
                        mPayLKK = new PayLKK_v1(TaldaTecPayActivity_v1.this);
                    }

                    mLKKFrameLayout.removeAllViews();
                    mLKKFrameLayout.addView(mPayLKK);
                    mLKKFrameLayout.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_czk")) {

                // Same sequence for czk, with the key "czk".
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
                        mPayCZK = new PayCZK_v1(TaldaTecPayActivity_v1.this);
                    }

                    mCzkFrameLayout.removeAllViews();
                    mCzkFrameLayout.addView(mPayCZK);
                    mCzkFrameLayout.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_unionpay")) {

                if (mUnionState == 1) {
                    mUnionFrameLayout.removeAllViews();
                    mUnionFrameLayout.setVisibility(View.GONE);
                    mUnionRadioButton.setChecked(false);
                    mUnionState = 0;
                } else {
                    changeState();
                    mUnionState = 1;
                    // The key is "union", not the "unionpay" used in the resource id, because
                    // updateView compares against "union".
                    updateView("union");

                    if (mUnionpay == null) {
                        mUnionpay = new PayUnionpay_v1(TaldaTecPayActivity_v1.this);
                    }

                    mUnionFrameLayout.removeAllViews();
                    mUnionFrameLayout.addView(mUnionpay);
                    mUnionFrameLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * 切换 支付方式选择
     */
    private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        // Used only in landscape. It swaps the checked channel's panel into the single
        // mPayTypeContent container and creates the panel on its first selection. An id that
        // matches no channel, such as the -1 a cleared RadioGroup reports, changes nothing.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (checkedId == ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_zfb")) {
                if (mPayZfb == null) {
                    mPayZfb = new PayZFB_v1(TaldaTecPayActivity_v1.this);
                }

                // Removing everything first keeps exactly one panel in the container and detaches
                // a cached panel before it is added again.
                if (mPayTypeContent != null) {
                    mPayTypeContent.removeAllViews();
                    mPayTypeContent.addView(mPayZfb);
                }
            } else if (checkedId == ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_wx")) {

                if (mPayWX == null) {
                    mPayWX = new PayWX_v1(TaldaTecPayActivity_v1.this);
                }

                if (mPayTypeContent != null) {
                    mPayTypeContent.removeAllViews();
                    mPayTypeContent.addView(mPayWX);
                }
            } else if (checkedId == ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_unionpay")) {
                // The branch order here differs from the click listener, but each id still maps to
                // its own cached panel.
                if (mUnionpay == null) {
                    mUnionpay = new PayUnionpay_v1(TaldaTecPayActivity_v1.this);
                }
                if (mPayTypeContent != null) {
                    mPayTypeContent.removeAllViews();
                    mPayTypeContent.addView(mUnionpay);
                }

            } else if (checkedId == ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_czk")) {

                if (mPayCZK == null) {
                    mPayCZK = new PayCZK_v1(TaldaTecPayActivity_v1.this);
                }

                if (mPayTypeContent != null) {
                    mPayTypeContent.removeAllViews();
                    mPayTypeContent.addView(mPayCZK);
                }
            } else if (checkedId == ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_lkczk")) {

                if (mPayLKK == null) {
                    mPayLKK = new PayLKK_v1(TaldaTecPayActivity_v1.this);
                }

                if (mPayTypeContent != null) {
                    mPayTypeContent.removeAllViews();
                    mPayTypeContent.addView(mPayLKK);
                }
            } else if (checkedId == ResourceTool.getResId(TaldaTecPayActivity_v1.this, "id", "lksdk_pay_method_mo9")) {

                if (mPayMO9 == null) {
                    mPayMO9 = new PayMO9_v1(TaldaTecPayActivity_v1.this);
                }

                if (mPayTypeContent != null) {
                    mPayTypeContent.removeAllViews();
                    mPayTypeContent.addView(mPayMO9);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so the PayResult singleton registered in init can handle every
        // result delivered to this activity.
        PayResult.getInstence().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d("TaldatecPayActivity  onConfigurationChanged");
    }

    /**
     * Zeroes every open flag. The caller then sets its own flag to 1, so after an open exactly one
     * flag is 1.
     */
    private void changeState() {

        mZfbState = 0;
        mWxState = 0;
        mUnionState = 0;
        mMo9State = 0;
        mLkkstate = 0;
        mCzkState = 0;
    }

    /**
     * Collapses every portrait channel except the one named by type: it empties that channel's
     * frame, unchecks its button and hides the frame. The keys are "wx", "zfb", "mo9", "lkczk",
     * "czk" and "union"; any other string collapses all six.
     */
    private void updateView(String type) {
        // mWxFrameLayout is used here without a null guard, unlike the other frames, so it must be
        // bound whenever this runs. Only the portrait click listener calls this method.
        if (!type.equals("wx")) {
            mWxFrameLayout.removeAllViews();
            mWxRadioButton.setChecked(false);
            mWxFrameLayout.setVisibility(View.GONE);
        }

        if (!type.equals("zfb") && mZfbFrameLayout != null) {
            mZfbFrameLayout.removeAllViews();
            mZfbRadioButton.setChecked(false);
            mZfbFrameLayout.setVisibility(View.GONE);
        }
        if (!type.equals("mo9") && mMo9FrameLayout != null) {
            mMo9FrameLayout.removeAllViews();
            mMo9RadioButton.setChecked(false);
            mMo9FrameLayout.setVisibility(View.GONE);
        }
        if (!type.equals("lkczk") && mLKKFrameLayout != null) {
            mLKKFrameLayout.removeAllViews();
            mLkkRadioButton.setChecked(false);
            mLKKFrameLayout.setVisibility(View.GONE);
        }
        if (!type.equals("czk") && mCzkFrameLayout != null) {
            mCzkFrameLayout.removeAllViews();
            mCzkRadioButton.setChecked(false);
            mCzkFrameLayout.setVisibility(View.GONE);
        }
        // A channel collapsed here also has its flag cleared, because the caller has already run
        // changeState.
        if (!type.equals("union") && mUnionFrameLayout != null) {
            mUnionFrameLayout.removeAllViews();
            mUnionRadioButton.setChecked(false);
            mUnionFrameLayout.setVisibility(View.GONE);
        }
    }
}
