/*
 * Base class for the account dialogs shown inside LKAccountActivity. When attached it keeps the
 * host twice, once as the activity and once as the back-press handler. Each time it starts it
 * registers itself with the host as the selected fragment, so that back presses reach its
 * onBackPressed.
 */
package com.taldatec.account;

import android.content.Context;
import android.support.v4.app.DialogFragment;

/**
 * 账号界面的基类, 由LKAccountActivity承载
 */
public abstract class BaseFragment extends DialogFragment {

	protected LKAccountActivity ownerActivity;

	protected BaseInterface mBackHandledInterface;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host context must implement both LKAccountActivity and BaseInterface, or one of
		// these casts fails.
		ownerActivity = (LKAccountActivity) context;
		mBackHandledInterface = (BaseInterface) context;
	}

	@Override
	public void onStart() {
		super.onStart();
		// 告诉宿主Activity当前显示的是哪个fragment
		mBackHandledInterface.setSelectedFragment(this);
	}

	/**
	 * 返回键. true: 由Activity按当前界面处理(确认框、关闭等); false: 回退上一个界面
	 */
	protected abstract boolean onBackPressed();
}
