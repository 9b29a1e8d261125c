/*
 * Turns SDK results into text messages for Unity, each sent through Common.UnitySendMessage.
 * Result messages have the form "SdkCallback|" followed by a JSON object that always holds
 * callbackType, code and msg. The login variants also add the user id, the token and the fixed
 * game and channel ids from AndroidSDK. Price data is forwarded under a "PriceCallback|" prefix
 * without any JSON wrapping.
 */
package com.star.pink;

import com.star.tools.Common;

import org.json.JSONObject;

public class AndroidSDKCallback {

	/**
	 * These numbers are sent as the "code" field and are what the Unity side compares against; the
	 * values skip 3 and 8.
	 */
	public static int CODE_INIT_SUCCESS = 1;
	public static int CODE_INIT_FAIL = 2;

	public static int CODE_LOGIN_SUCCESS = 4;
	public static int CODE_LOGIN_FAIL = 5;
	public static int CODE_LOGIN_CANCEL = 6;
	public static int CODE_LOGIN_TIMEOUT = 7;

	public static int CODE_LOGOUT_SUCCESS = 9;
	public static int CODE_LOGOUT_FAIL = 10;

	public static int CODE_PAY_SUCCESS = 11;
	public static int CODE_PAY_FAIL = 12;
	public static int CODE_PAY_CANCEL = 13;
	public static int CODE_EXIT_SUCCESS = 14;
	public static int CODE_EXIT_FAIL = 15;
	
	public static int CODE_PAY_Consume = 16;

	public static void SDKInitCallBack(int code, String msg) {
		AndroidSDK.Log("SDKInitCallBack..." + msg);
		CallBack("InitCallBack", code, msg);
	}

	public static void SDKLogoutCallBack(int code, String msg) {
		AndroidSDK.Log("SDKLogoutCallBack: " + "msg =" + msg);
		CallBack("LogoutCallBack", code, msg);
	}

	// login
	public static void SDKLoginCallBack(int code, String msg, String uid,String token) {
		AndroidSDK.Log("SDKLoginCallBack " + "msg = " + msg+ " uid=" + uid);
		CallBack("LoginCallBack", code, msg, uid, token);
	}

	// login
	public static void SDKLoginCallBack(int code, String uid, String token,String email,String uName) {
		AndroidSDK.Log("SDKLoginCallBack "+ " email = " + email + " uid=" + uid);
		
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("callbackType", "LoginCallBack");
			jobj.put("code", code);
			jobj.put("msg","Login success");
			jobj.put("uId", uid);
			jobj.put("token", token);
			jobj.put("email",email);
			jobj.put("uName",uName);		
			jobj.put("gameid", AndroidSDK.PlatformGetGameID());
			jobj.put("channelid", AndroidSDK.PlatformGetCurrChannel());
			// The resulting message looks like
			// SdkCallback|{"callbackType":"LoginCallBack","code":4,...}.
			Common.UnitySendMessage(String.format("SdkCallback|%s",jobj.toString()));
		} catch (Throwable e) {
			e.printStackTrace();
			AndroidSDK.LogErr("Unity3DCallback,Err:" + e.getMessage());
		}
	}

	public static void SDKPayCallBack(int code, String msg) {
		AndroidSDK.Log("SDKPayCallBack " + "msg " + msg);
		CallBack("PayCallBack", code, msg);
	}


	/**
	 * Catching Throwable means any failure while building the JSON or sending it is logged and not
	 * rethrown to the SDK callback that triggered it.
	 */
	public static void CallBack(String callbackType, int code, String msg,String uid, String token) {
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("callbackType", callbackType);
			jobj.put("code", code);
			jobj.put("msg", msg);
			jobj.put("uId", uid);
			jobj.put("token", token);
			jobj.put("gameid", AndroidSDK.PlatformGetGameID());
			jobj.put("channelid", AndroidSDK.PlatformGetCurrChannel());
			Common.UnitySendMessage(String.format("SdkCallback|%s",jobj.toString()));
		} catch (Throwable e) {
			e.printStackTrace();
			AndroidSDK.LogErr("Unity3DCallback,Err:" + e.getMessage());
		}
	}

	/**
	 * Short form used for init, logout and pay results; it carries no ids.
	 */
	public static void CallBack(String callbackType, int code, String msg) {
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("callbackType", callbackType);
			jobj.put("code", code);
			jobj.put("msg", msg);
			Common.UnitySendMessage(String.format("SdkCallback|%s",jobj.toString()));
		} catch (Throwable e) {
			e.printStackTrace();
			AndroidSDK.LogErr("Unity3DCallback,Err:" + e.getMessage());
		}
	}
	
	public static void PriceCallBack(String info)
	{
		// Info is passed on unchanged; from GooglePay it is the '_'-joined price list.
		Common.UnitySendMessage(String.format("PriceCallback|%s",info));
	}
}
