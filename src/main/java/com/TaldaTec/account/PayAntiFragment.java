/*
 * Real-name form shown before payment. It reuses the verification form with the layout that needs
 * no SMS code, and both cancelling and finishing close the host activity.
 */
package com.taldatec.account;

import com.taldatec.account.usercenter.AntiFragment;

/**
 * 描述：支付前必须完成的实名认证。完成后关闭页面, 游戏重新发起支付。
 */
public class PayAntiFragment extends AntiFragment {

    public PayAntiFragment() {
        super("lksdk_account_uc_newanit", false);
    }

    public static PayAntiFragment getInstance() {
        return PayAntiFragmentHolder.INSTANCE;
    }

    @Override
    protected void onCancelAnti(String tag) {
        ownerActivity.finish();
    }

    @Override
    protected void onAntiFinish() {
        ownerActivity.finish();
    }

    private static final class PayAntiFragmentHolder {
        private static PayAntiFragment INSTANCE = new PayAntiFragment();
    }
}
