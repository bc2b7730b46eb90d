/*
 * Shows a two-button confirm dialog with a settable title and reports the choice to an
 * onLeaveListener before closing itself. Only the constructor that takes a listener loads the
 * layout and wires the buttons.
 */
package com.taldatec.account;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.taldatec.account.utils.RTools;

/**
 * 退出账户前的操作
 */
public class LeaveDialog extends Dialog implements View.OnClickListener{
	
	private onLeaveListener listener;
	private int ok;
	private int cancel;
	private TextView tv;
	
	public LeaveDialog(Context context) {
		super(context);
	}
	public LeaveDialog(Context context,onLeaveListener listener) {
		super(context,RTools.getStyle(context, "cCustomDialog"));
		init(context);
		this.listener = listener;
	}
	private void init(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int layout = RTools.getLayout(context, "lksdk_account_leave_dialog_layout");
		setContentView(layout);
		
    	// Button ids are resolved by name at runtime and kept so onClick can tell the buttons
    	// apart.
    	ok = RTools.getId(context, "bt_ok");
        cancel = RTools.getId(context, "bt_cancel");
        tv = (TextView) this.findViewById(RTools.getId(context, "tv_quit_title"));
        
        this.findViewById(ok).setOnClickListener(this);
        this.findViewById(cancel).setOnClickListener(this);
	}
	
	/**
	 * 设置提示
	 */
	public void setTips(String msg) {
		tv.setText(msg);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Any click other than bt_ok counts as cancel; the dialog closes after either callback.
		if(id == ok){
			listener.onConfirm();
		}else{
			listener.onCancel();
		}
		
		this.dismiss();
	}

	public interface onLeaveListener {
		public void onConfirm();
		public void onCancel();
	}
	
}
