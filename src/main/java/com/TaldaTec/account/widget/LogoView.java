/*
 * Makes an image view that shows a toast with a fixed version label after a rapid burst of taps.
 */
package com.taldatec.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class LogoView extends ImageView implements View.OnClickListener{
	private int size = 5;
	/**
	 * Sliding window of the last five tap times, oldest first; the zeros left until five taps
	 * arrive make the gap too large to match.
	 */
	private long[] clicks = new long[size];
	private Context cxt;

	public LogoView(Context context) {
		super(context);
		cxt = context;
		setOnClickListener(this);
	}

	public LogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cxt = context;
		setOnClickListener(this);
	}

	public LogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cxt = context;
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		for(int i=0; i< size - 1; i++){
			clicks[i] = clicks[i+1];
		}
		clicks[size - 1] = System.currentTimeMillis();
		// five clicks within 1.5 seconds show the SDK version
		if(clicks[size - 1] - clicks[0] < 1500){
			Toast.makeText(cxt, "v2.4.4.3", Toast.LENGTH_LONG).show();
			// Clearing the window means the next toast needs five new fast taps, not just one
			// more.
			for(int i=0; i< size; i++){
				clicks[i] = 0;
			}
		}
	}
}
