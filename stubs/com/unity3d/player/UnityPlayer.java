// Stand-in for the Unity engine's UnityPlayer: a message meant for a game object is written to the log (tag "Unity").
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + ": " + message);
	}
}
