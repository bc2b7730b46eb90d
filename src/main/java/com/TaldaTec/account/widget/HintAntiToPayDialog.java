/*
 * Shows a title-less notice that is left through its single button, which calls the listener and
 * then closes the dialog. Only the two-argument constructor inflates the layout, so setTips needs
 * that constructor.
 */
package com.taldatec.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.taldatec.account.utils.RTools;

public class HintAntiToPayDialog extends Dialog implements View.OnClickListener{
	private TextView tv;
	private onToAntiPageListener onAntiPageListener;
	private int ok;
	
	public HintAntiToPayDialog(Context context) {
		super(context);
	}
	
	public HintAntiToPayDialog(Context context, onToAntiPageListener onAntiPageListener) {
		this(context);
		this.onAntiPageListener = onAntiPageListener;
		init(context);
	} 
	private void init(Context context){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int layout = RTools.getLayout(context, "lksdk_account_anti_pay_tips_dialog");
		setContentView(layout);
		ok = RTools.getId(context, "bt_anti");
		findViewById(ok).setOnClickListener(this);
		tv = (TextView) findViewById(RTools.getId(context, "tv_tips"));
		
		// Not cancelable, so the back key cannot close it; the button click is the only exit this
		// class provides.
		setCancelable(false);
	}
	
	public void setTips(String msg){
		tv.setText(msg);
	}
 
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == this.ok){
			onAntiPageListener.onClickToAnti();
			this.dismiss();
		}
	}
	
	
	public interface onToAntiPageListener{
		public void onClickToAnti();
	}
}
