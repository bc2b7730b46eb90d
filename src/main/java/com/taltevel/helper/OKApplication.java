/*
 * Extends the BaseApplication startup with only a debug log.
 */
package com.taltevel.helper;

import com.taltevel.helper.utils.Logger;

/**
 * example
 *
 */
public class OKApplication extends BaseApplication{

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.d("OKApplication onCreate !");
	}
	
}
