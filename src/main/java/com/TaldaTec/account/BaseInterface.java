/*
 * Lets a fragment ask its host to track or swap fragments.
 */
package com.taldatec.account;

/**
 * Activity 与Fragment直接互操作接口，便于Fragment调用Activity的一些方法
 *
 */
public interface BaseInterface {

	void setSelectedFragment(BaseFragment fragment);
	
	void replaceFragment(BaseFragment showAfterHide,BaseFragment target);
}
