/*
 * Real-name form shown after login, using the layout that needs no SMS code. Back is always
 * hidden, and close is hidden when the config makes verification compulsory. Both cancel and
 * success go to the notice page instead of the player center.
 */
package com.taldatec.account.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldatec.common.AppEnvironment;

/**
 * 描述：登录后的实名认证（新版本, 强制时不能取消）。未绑定手机的账号不需要验证码。
 */
public class NewAntiFragment extends AntiFragment {

    public NewAntiFragment() {
        super("lksdk_account_uc_newanit", false);
    }

    public static NewAntiFragment getInstance() {
        return NewAntiFragmentHolder.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // 强制实名时没有“稍后填写”
        view.findViewWithTag("btn_close").setVisibility(AppEnvironment.getConfig().isImposedAnti() ? View.GONE : View.VISIBLE);
        // With back hidden in every case, and close also hidden under compulsory verification,
        // submitting becomes the only on-screen way to leave.
        view.findViewWithTag("btn_back").setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void onCancelAnti(String tag) {
        ownerActivity.openNoticeFragment();
    }

    @Override
    protected void onAntiFinish() {
        ownerActivity.openNoticeFragment();
    }

    private static final class NewAntiFragmentHolder {
        private static NewAntiFragment INSTANCE = new NewAntiFragment();
    }
}
