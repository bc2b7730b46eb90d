// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (outside code, not rebuilt):
// it holds the running activity and records each message the Java side sends to the game.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;

	/** Every message sent, as {gameObject, methodName, message}, so a run can read them. */
	public static final List<String[]> sent = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		// Nothing is delivered, unlike Unity, which calls methodName on gameObject.
		Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
		synchronized (sent) {
			sent.add(new String[] { gameObject, methodName, message });
		}
	}
}
