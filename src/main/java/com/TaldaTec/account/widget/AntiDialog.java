/*
 * Anti-addiction notice dialog with no window title, built from a layout found by name. It cannot
 * be cancelled, so the confirm button is its only exit. Pressing confirm first dismisses the
 * dialog and then calls the listener's onPositiveClick.
 */
package com.taldatec.account.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.taldatec.account.utils.RTools;

/**
 * 防沉迷提示框: 标题, 提示内容, 确定按钮及其下方可隐藏的说明。只能通过确定按钮关闭。
 */
public class AntiDialog extends Dialog implements View.OnClickListener {
	private TextView titleTv;
	private TextView messageTv;
	private TextView descTv;
	/**
	 * Resource id of the confirm button, kept so that onClick can recognise it.
	 */
	private int confirm;
	private OnClickBottomListener onClickBottomListener;

	public AntiDialog(Activity context) {
		super(context, RTools.getStyle(context, "AntiDialog"));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(RTools.getLayout(context, "lksdk_anti_dialog"));
		titleTv = (TextView) findViewById(RTools.getId(context, "lksdk_anti_dialog_title"));
		messageTv = (TextView) findViewById(RTools.getId(context, "lksdk_anti_dialog_message"));
		descTv = (TextView) findViewById(RTools.getId(context, "lksdk_anti_dialog_confirm_desc"));
		confirm = RTools.getId(context, "lksdk_anti_dialog_confirm");
		findViewById(confirm).setOnClickListener(this);
		setCancelable(false);
	}

	/** 确定按钮下方的说明是否显示 */
	public void setDescTvVisvible(boolean visible) {
		descTv.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Overridden so the text goes to the layout's own title view, because the window title
		// feature is turned off.
		titleTv.setText(title);
	}

	public void setMessage(String message) {
		messageTv.setText(message);
	}

	public AntiDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
		this.onClickBottomListener = onClickBottomListener;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == confirm) {
			dismiss();
			if (onClickBottomListener != null) {
				onClickBottomListener.onPositiveClick();
			}
		}
	}

	public interface OnClickBottomListener {
		void onPositiveClick();

		/**
		 * Never called by this class, but implementers still have to provide it.
		 */
		void onNegtiveClick();
	}
}
