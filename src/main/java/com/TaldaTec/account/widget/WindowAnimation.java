/*
 * Drives a window's position from the animation clock: on each frame it passes the interpolated
 * progress and the start value to a callback, which moves the window itself instead of
 * transforming the animated view.
 */
package com.taldatec.account.widget;

import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;

/**
 * Class:WindowAnimation
 * Description:animation object, call back position coordinates, the coordinates are important parameters .
 */
public class WindowAnimation extends Animation{
	AnimationCallback m_callback;
	int m_start;
	
	public interface AnimationCallback {
		void callback(float per, int m_start);
	}
	
	public WindowAnimation(AnimationCallback callback, int start) {
		m_callback = callback;
		m_start = start;
	}

	

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if(m_callback != null) {
			m_callback.callback(interpolatedTime, m_start);
		}
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		// Sets 500 ms, a single run and a bounce curve each time it is initialized, overriding any
		// earlier settings.
		super.initialize(width, height, parentWidth, parentHeight);

		setDuration(500);
		setInterpolator(new BounceInterpolator());
		
		setRepeatCount(0);
	}

}
