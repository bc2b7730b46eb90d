/*
 * Shows a title-less confirm dialog built from a named layout, with OK and cancel buttons and a
 * two-state tip toggle. Only the two-argument constructor inflates the layout and wires the views,
 * so setTips and the click handling depend on it. Either button calls its listener method, then
 * passes the toggle state through onDisplayType, then dismisses the dialog.
 */
package com.taldatec.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldatec.account.utils.RTools;

public class BindAccountDialog extends Dialog implements View.OnClickListener{
	private TextView tv;
	private ImageButton nerverTip;
	private onLeaveListener listener;
	private int ok,cancel;
	public BindAccountDialog(Context context) {
		super(context);
	}
	
	public BindAccountDialog(Context context, onLeaveListener listener) {
		this(context);
		init(context);
		this.listener = listener;
	} 
	private void init(Context context){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int layout = RTools.getLayout(context, "lksdk_account_bind_account_tips_dialog");
		setContentView(layout);
		ok = RTools.getId(context, "bt_ok");
		cancel = RTools.getId(context, "bt_cancel");
		tv = (TextView) this.findViewById(RTools.getId(context, "tv_quit_title"));
		nerverTip = (ImageButton) this.findViewById(RTools.getId(context, "ib_nerver_tip"));
		findViewById(ok).setOnClickListener(this);
		findViewById(cancel).setOnClickListener(this);
		nerverTip.setOnClickListener(this);
		// Level 1 is the starting state; onClick flips it between 1 and 0, and onDisplayType
		// receives true while it is 1.
		nerverTip.setImageLevel(1);
	}
	
	public void setTips(String msg){
		tv.setText(msg);
	}
 
	@Override
	public void onClick(View v) {
		int id = v.getId();
		String tag = (String) v.getTag();
		if(id == this.ok){
			listener.onConfirm();
			listener.onDisplayType(nerverTip.getDrawable().getLevel() == 1);
			this.dismiss();
		}else if(id == this.cancel){
			listener.onCancel();
			listener.onDisplayType(nerverTip.getDrawable().getLevel() == 1);
			this.dismiss();
		}else if("ib_nerver_tip".equals(tag)){
			nerverTip.setImageLevel((nerverTip.getDrawable().getLevel() + 1) % 2);
		}
		
	}
	public interface onLeaveListener{
		public void onConfirm();
		public void onCancel();
		public void onDisplayType(boolean isOpen);
	}
}
