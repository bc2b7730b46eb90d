/*
 * Makes a button act as a 60-second resend countdown for a verification code. start disables the
 * button and runs a timer that rewrites the label once per second. When the timer finishes, or
 * cancle is called, the label returns to the obtain-code string and the button is enabled again,
 * with isRunning tracking which of the two states applies.
 */
package com.taldatec.account.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.taldatec.account.utils.RTools;

public class CounterDownView extends Button {
	private CounterDown counterDown;
	public boolean isRunning = false;
	private Context mContext;

	public CounterDownView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CounterDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CounterDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		counterDown = new CounterDown(60 * 1000, 1000);
	}

	private class CounterDown extends CountDownTimer {
		public CounterDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			CounterDownView.this
					.setText(mContext.getResources().getString(
							RTools.getString(mContext, "lksdk_obtain_validcode")));
			CounterDownView.this.setEnabled(true);
			isRunning = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Remaining time is shown in whole seconds by integer division, so 59999 ms left
			// displays as 59.
			CounterDownView.this.setText("重新发送(" + millisUntilFinished
					/ 1000 + "s)");
		}
	}

	public void start() {
		if(counterDown != null) {
			counterDown.start();
			isRunning = true;
		}
		// Disabling here keeps further taps from restarting the timer while it runs.
		this.setEnabled(false);
	}

	public void cancle() {
		if(counterDown != null) {
			counterDown.cancel();
			isRunning = false;
		}
		this.setText(mContext.getResources().getString(
				RTools.getString(mContext, "lksdk_obtain_validcode")));
		this.setEnabled(true);
	}
}
