/*
 * Holds the SDK version string as a single public constant.
 */
package com.taldatec.common;

public class LKBuild {

	public static final String VERSION  = "v2.4.4.3"; // sdk版本

}
