/*
 * Sends the result of each SDK step (init, login, logout, exit, pay, switch account) back to a
 * Unity game object. Each callback builds a JSON object, sets a numeric "code" from the State,
 * logs the text and passes it to UnityPlayer.UnitySendMessage under the matching method name. Any
 * other fields in the caller's JSON text are passed through unchanged. If the text is not a valid
 * JSON object, the JSONException is printed and nothing is sent to Unity.
 */
package com.taltevel.helper.base;

import android.text.TextUtils;

import com.taltevel.utils.UnityPluginLog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调Unity 接口
 * */
public abstract class UnitySendMessage {

	/** 定义发送消息结果 **/
	private static final String ON_INIT_FINISH = "onInitFinish";
	/**
	 * These strings are passed to Unity as method names, so each must match a method on the
	 * receiving game object.
	 */
	private static final String ON_LOGIN_FINISH = "onLoginFinish";
	private static final String ON_LOGOUT_FINISH = "onLogoutFinish";
	private static final String ON_EXIT_FINISH = "onExitFinish";
	private static final String ON_PAY_FINISH = "onPayFinish";
	private static final String ON_SWITCH_ACCOUNT_FINISH = "onSwitchAccountFinish";

	/**
	 * The callbacks map SUCCESS to code 1, CANCEL to code 2 and FAILED to code -1.
	 */
	public static enum State {
		SUCCESS, CANCEL, FAILED
	}

	/**
	 * An empty or null msg gives an empty object, while non-empty msg must be JSON object text.
	 * The state always overwrites any "code" in msg, so {"uid":"a","code":5} with SUCCESS is sent
	 * as {"uid":"a","code":1}.
	 */
	public final void onInitFinish(State state, String gameObj, String msg) {
		try {
			JSONObject json;
			if (!TextUtils.isEmpty(msg)) {
				json = new JSONObject(msg);
			} else {
				json = new JSONObject();
			}

			switch (state) {
			case SUCCESS:
				json.put("code", 1);// 取成功码
				break;

			case CANCEL:
				json.put("code", 2);// 取已取消码
				break;

			case FAILED:
				json.put("code", -1);// 取失败码
				break;

			// This branch runs only if State gains a new constant; init then reports failure.
			default:
				// 默认取失败
				json.put("code", -1);
				break;
			}
			UnityPluginLog.d("UnitySendMessage " + ON_INIT_FINISH + " : " + json.toString());
			UnityPlayer.UnitySendMessage(gameObj, ON_INIT_FINISH, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * obj may be JSON text or an Integer code. Any other type, including null, is logged as an
	 * error and nothing is sent. For example, FAILED with Integer 1003 sends {"code":1003}, while
	 * SUCCESS with the same value sends {"code":1}.
	 */
	public final void onLoginFinish(State state, String gameObj, Object obj) {
		try {
			JSONObject json = null;
			if (obj instanceof String) {
				String msg = (String) obj;
				if (!TextUtils.isEmpty(msg)) {
					json = new JSONObject(msg);
				} else {
					json = new JSONObject();
				}
			} else if (obj instanceof Integer) {
				int code = (Integer) obj;
				// The Integer is wrapped into a one-field JSON object so the switch below can
				// treat both input kinds the same way.
				json = new JSONObject(String.format("{\"code\":%d}", code));
			} else {
				UnityPluginLog.e("params: " + obj + " not callback game !");
				return;
			}

			switch (state) {
			case SUCCESS:
				json.put("code", 1);// 取登录成功码
				break;

			case CANCEL:
				json.put("code", 2);// 取已取消码
				break;

			case FAILED:
				// Only FAILED keeps a code the caller already supplied. SUCCESS and CANCEL always
				// replace it.
				if (!json.has("code")) {// 如果没有自定义code，默认失败是 -1
					json.put("code", -1);// 取登录失败码
				}
				break;

			default:
				// 默认取登录失败
				json.put("code", -1);
				break;
			}
			UnityPluginLog.d("UnitySendMessage " + ON_LOGIN_FINISH + " : " + json.toString());
			UnityPlayer.UnitySendMessage(gameObj, ON_LOGIN_FINISH, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like onInitFinish, except that a State outside the three known values is reported as
	 * success.
	 */
	public final void onPayFinish(State state, String gameObj, String msg) {
		try {
			JSONObject json;
			if (!TextUtils.isEmpty(msg)) {
				json = new JSONObject(msg);
			} else {
				json = new JSONObject();
			}

			switch (state) {
			case SUCCESS:
				json.put("code", 1);// 取支付成功码
				break;

			case CANCEL:
				json.put("code", 2);// 取已取消码
				break;

			case FAILED:
				json.put("code", -1);// 取支付失败码
				break;

			// Unlike init and login, pay treats an unknown state as success.
			default:
				// 默认取成功
				json.put("code", 1);
				break;
			}
			UnityPluginLog.d("UnitySendMessage " + ON_PAY_FINISH + " : " + json.toString());
			UnityPlayer.UnitySendMessage(gameObj, ON_PAY_FINISH, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works the same way as onPayFinish, including treating an unknown state as success.
	 */
	public final void onLogoutFinish(State state, String gameObj, String msg) {
		try {
			JSONObject json;
			if (!TextUtils.isEmpty(msg)) {
				json = new JSONObject(msg);
			} else {
				json = new JSONObject();
			}

			switch (state) {
			case SUCCESS:
				json.put("code", 1);// 取成功码
				break;

			case CANCEL:
				json.put("code", 2);// 取已取消码
				break;

			case FAILED:
				json.put("code", -1);// 取失败码
				break;

			default:
				// 默认取成功
				json.put("code", 1);
				break;
			}
			UnityPluginLog.d("UnitySendMessage " + ON_LOGOUT_FINISH + " : " + json.toString());
			UnityPlayer.UnitySendMessage(gameObj, ON_LOGOUT_FINISH, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works the same way as onLogoutFinish, under the exit method name.
	 */
	public final void onExitFinish(State state, String gameObj, String msg) {
		try {
			JSONObject json;
			if (!TextUtils.isEmpty(msg)) {
				json = new JSONObject(msg);
			} else {
				json = new JSONObject();
			}

			switch (state) {
			case SUCCESS:
				json.put("code", 1);// 取成功码
				break;

			case CANCEL:
				json.put("code", 2);// 取已取消码
				break;

			case FAILED:
				json.put("code", -1);// 取失败码
				break;

			default:
				// 默认取成功
				json.put("code", 1);
				break;
			}
			UnityPluginLog.d("UnitySendMessage " + ON_EXIT_FINISH + " : " + json.toString());
			UnityPlayer.UnitySendMessage(gameObj, ON_EXIT_FINISH, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like onLoginFinish: it takes JSON text or an Integer, and a supplied code survives
	 * only on FAILED.
	 */
	public final void onSwitchAccountFinish(State state, String gameObj, Object obj) {
		try {
			JSONObject json = null;
			if (obj instanceof String) {
				String msg = (String) obj;
				if (!TextUtils.isEmpty(msg)) {
					json = new JSONObject(msg);
				} else {
					json = new JSONObject();
				}
			} else if (obj instanceof Integer) {
				int code = (Integer) obj;
				json = new JSONObject(String.format("{\"code\":%d}", code));
			} else {
				UnityPluginLog.e("params: " + obj + " not callback game !");
				return;
			}

			switch (state) {
			case SUCCESS:
				json.put("code", 1);// 取登录成功码
				break;

			case CANCEL:
				json.put("code", 2);// 取已取消码
				break;

			case FAILED:
				if (!json.has("code")) {// 如果没有自定义code，默认失败是 -1
					json.put("code", -1);// 取登录失败码
				}
				break;

			// Switch account treats an unknown state as failure, as login does.
			default:
				// 默认取失败
				json.put("code", -1);
				break;
			}
			UnityPluginLog.d("UnitySendMessage " + ON_SWITCH_ACCOUNT_FINISH + " : " + json.toString());
			UnityPlayer.UnitySendMessage(gameObj, ON_SWITCH_ACCOUNT_FINISH, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
