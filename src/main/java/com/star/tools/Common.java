/*
 * Passes a string to the OnSdkMessage method of the Unity game object AndroidSDKListener.
 */
package com.star.tools;

import com.unity3d.player.UnityPlayer;

public class Common {
	// 接收SDK消息的Unity游戏物体和方法
	public static final String GAME_OBJECT = "AndroidSDKListener";
	public static final String METHOD = "OnSdkMessage";

	public static void UnitySendMessage(String msg) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, msg);
	}
}
