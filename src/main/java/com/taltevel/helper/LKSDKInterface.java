/*
 * Lets Unity start the LK platform's phone-binding flow and get the result back. UnityLKBindPhone
 * passes the current Unity activity and a listener to LKPlatform. When binding finishes, the
 * listener builds a JSON message and sends it to the named game object's onBindPhoneFinish method
 * through UnitySendMessage. Unity's UnityPlayer class is reached only by reflection, so this class
 * compiles without Unity on the classpath.
 */
package com.taltevel.helper;

import android.app.Activity;

import com.taldatec.common.Logger;
import com.taldatec.platform.LKListener;
import com.taldatec.platform.LKPlatform;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class LKSDKInterface {
	/**
	 * Name of the Unity-side method that receives the bind result.
	 */
	private static final String ON_BIND_PHONE_FINISH = "onBindPhoneFinish";
	
	/**
	 * SDK绑定手机接口
	 * 
	 * @param activity
	 * @param listener
	 */
	public static final void LKBindPhone(Activity activity,
			LKListener.LKBindPhoneListener listener) {
		Logger.d("Call LKBindPhone method.");
		LKPlatform.LKBindPhone(activity, listener);
	}

	/**
	 * 供Unity调用 绑定手机
	 * 
	 * @param gameObj
	 *            在Unity中接收消息的gameObject
	 */
	public void UnityLKBindPhone(final String gameObj) {
		LKBindPhone(getUnityCurrentActivity(),
				new LKListener.LKBindPhoneListener() {
					@Override
					public void onBindPhone(String userName) {
						try {
							JSONObject jsonObject = new JSONObject();
							// This callback always reports code 1, together with the bound user
							// name.
							jsonObject.put("code", 1);
							jsonObject.put("userName", userName);
							Logger.d("UnitySendMessage onBindPhoneFinish : " + jsonObject.toString());
							sendMessageToUnity(gameObj, ON_BIND_PHONE_FINISH,
									jsonObject.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取Unity运行时Activity
	 * 
	 * @return Unity运行时Activity
	 */
	private Activity getUnityCurrentActivity() {
		Activity currentActivity = null;
		try {
			Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			Field currentActivityField = unityPlayerClass.getField("currentActivity");
			// The field is static, so it is read with a null receiver; on any reflection failure
			// the method returns null, and that null is passed to LKBindPhone.
			currentActivity = (Activity) currentActivityField.get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentActivity;
	}

	/**
	 * Unity中的SendMessage通信方式
	 * 
	 * @param gameObj
	 *            在Unity中接收消息的gameObject
	 * @param func
	 *            要调用的游戏内的方法
	 * @param msg
	 *            消息内容
	 */
	private void sendMessageToUnity(String gameObj, String func, String msg) {
		try {
			Class<?> unityPlayerClass = Class
					.forName("com.unity3d.player.UnityPlayer");
			Method method = unityPlayerClass.getMethod("UnitySendMessage",
					String.class, String.class, String.class);
			// UnitySendMessage is static, so Method.invoke ignores its first argument; the message
			// goes to gameObj's func with msg as the payload.
			method.invoke(method, gameObj, func, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
