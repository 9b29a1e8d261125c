/*
 * Static bridge that the game calls into for login, payment, role info, the exit prompt, the
 * network check and TalkingData analytics events. SdkInit must run first, because most methods
 * dereference the stored MainActivity without a null check. Login and logout are passed to that
 * activity. Payment calls go to the GooglePay singleton. The exit dialog is guarded by a shared
 * flag, and the TalkingData account setters do nothing until setAccountId has produced an account.
 */
package com.star.pink;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.star.util.Purchase;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AndroidSDK {
	private static String TAG = "AndroidSDK";
	private static boolean isShowLog = true;
	public static String _Uid = "";
	public static String _Uname = "";
	
	/**
	 * Set to true once the dialog is being built on the UI thread, and cleared by Yes, by Cancel
	 * or by dismissing the dialog; PlatformExitGame reads it so a second dialog is not opened
	 * while one is up.
	 */
	static boolean bShowExitDialog = false;//避免退出对话框重复出现
	
	/**
	 * Assigned only by SdkInit; PlatformLogin, PlatformLogout, PayInit, QuitGame and alert use it
	 * directly, while isNetworkConnected is the one method here that checks it for null.
	 */
	static MainActivity  m_activity  = null;
	private static String m_orderId = null;
	/**
	 * Set by setAccountId; setAccountName, setGameServer and setLevel skip their call while this
	 * is still null.
	 */
	private static TDGAAccount tdAccount = null;
	
	/// <summary>
	/// 初始化SDK
	/// </summary>
	public static void SdkInit(MainActivity activity){		
		m_activity = activity;
		bShowExitDialog = false;
	}
	
	
	// 设置游戏角色的UID和Name
	public static void SetUserInfo(String uid, String uName) {
		Log("SetUserInfo uid = " + uid + " uName = " + uName);
		_Uid = uid;
		_Uname = uName;
	}

	/// <summary>
	/// 登录接口
	/// </summary>
	public static void PlatformLogin() {
		Log("Login calling...");
		m_activity.signIn();
	}

	public static void PlatformLogout() {
		Log("PlatformLogout calling...");
		m_activity.signOut();
	}

	/// <summary>
	/// 角色信息更新
	/// </summary>
	public static void PlatformRoleInfo(String playerid, String rolename,
			String rolelevel, String viplevel, String serverid,
			String laborunion, String servername, int creatRoleTime) {
		Log.w(TAG, "RoleInfo calling...creatRoleTime=" + creatRoleTime);

		// Any exception thrown while filling the JSON object is caught and logged here rather than
		// passed to the caller.
		try {
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", playerid); // 游戏角色id
			jsonExData.put("roleName", rolename); // String 游戏角色名称
			jsonExData.put("roleLevel", rolelevel); // String 游戏角色等级
			jsonExData.put("zoneId", serverid); // String 游戏区服id
			jsonExData.put("zoneName", servername); // String 区服名称
			jsonExData.put("roleCTime", creatRoleTime); // int 创建角色时间
		} catch (Exception err) {
			LogErr("PlatformRoleInfo error:" + err.toString());
		}
	}

	/**
	 * Keys is the '|'-separated SKU list; GooglePay keeps it and queries prices for those SKUs
	 * once billing setup succeeds.
	 */
	public static void PayInit(String Keys){
		Log("PayInit calling...");
		GooglePay.Instance().Init(m_activity, Keys);
	}
	
	/**
	 * Info is a '|'-separated list of sku_flag pairs, for example "gem100_1|gem500_0": gem100 is
	 * looked up among owned purchases and queued for consumption, while gem500 is logged as a
	 * failed buy.
	 */
	public static void PayProductConsume(String info){
		Log("PayProductConsume info ="+info);
		if(info.isEmpty()) return;		
		List<Purchase> purchases = new ArrayList<Purchase>();
		String[] productInfoArr = info.split("\\|");
		for(int i =0;i<productInfoArr.length;i++)
		{
			String productInfo = productInfoArr[i];
			Log("PayProductConsume productInfo ="+productInfo);
			String[] arr = productInfo.split("_");
			// An entry that does not split into exactly two parts, such as a SKU that itself
			// contains '_', ends the loop; entries after it are skipped, but purchases already
			// collected are still consumed.
			if(arr.length != 2){
				LogErr("PayProductConsume callback data Err");
				break;
			}
			if(arr[1].equals("1")){
				Purchase pur = GooglePay.Instance().GetOwnedSku(arr[0]);
				// A SKU that is not in GooglePay's owned map yields null and is silently left out.
				if(pur!=null) purchases.add(pur);
			}else{
				LogErr("PayProductConsume buy fail"+arr[0]+" "+arr[1]);
			}
		}
		// Consumption is requested only if at least one owned purchase was found, so ConsumeAsync
		// never receives an empty list from here.
		if(purchases.size() > 0)
			GooglePay.Instance().ConsumeAsync(purchases);
	}
	
	public static void PlatformPay(String productId,
			int diamondNum, String orderId,String extension) {
		try {
			Log("Pay calling...productId = " + productId);
			Log("Pay calling...extension = " + extension);
			// Extension becomes the purchase's developer payload, which GooglePay later reports to
			// onChargeSuccess as the order id.
			GooglePay.Instance().Pay(productId, diamondNum, orderId,extension);	
			Log("Pay calling...over = ");
		} catch (Exception err) {
			LogErr("Pay calling...err = " + err.toString());
		}
		Log("Pay calling over...");
	}

	// 获取gameid和channelid
	public static String PlatformGetGameID() {
		Log("PlatformGetGameID calling...");
		String gameid = "11111";// 方便测试改成自己的gameid
		return gameid;
	}

	public static String PlatformGetCurrChannel() {
		String channel = "2001";// 方便测试改成自己的channelid
		return channel;
	}

	/**
	 * 提供sdk的名字
	 * */
	public static String GetSdkName() {
		String sdkname = "GoogleSDK";
		return sdkname;
	}

	/**
	 * Returns true unconditionally.
	 */
	public static boolean ISPlatformExitGame() {
		Log("ISPlatformExitGame calling...");
		return true;
	}

	// 执行SDK的退出操作
	public static void PlatformExitGame() {
		Log("PlatformExitGame calling...");

		// If the dialog is already showing, the call is ignored.
		if(!bShowExitDialog){
			QuitGame();
		}
	}
	
	
	public static void QuitGame() {
		// The dialog is built and shown inside a runnable posted to the UI thread; only Yes
		// finishes the activity, and all three ways of closing the dialog clear bShowExitDialog.
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log("onBackPressed calling");			
				bShowExitDialog = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
				builder.setTitle("Are you sure you want to exit this game?");
				builder.setIcon(android.R.drawable.ic_dialog_alert);				
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										bShowExitDialog = false;
										m_activity.finish();
									}
								});
				builder.setNegativeButton("Cancel",	new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
										bShowExitDialog = false;
									}
								});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										bShowExitDialog = false;
									}
								});
				builder.create().show();
			}
		});
	}


	/**
	 * Returns false when SdkInit has not run or there is no active network; otherwise it returns
	 * whether the active network is available.
	 */
	public static boolean isNetworkConnected() {
		if (m_activity != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) m_activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * The builder is prepared on the calling thread and only shown on the UI thread; with a null
	 * okListener the OK button simply closes the dialog.
	 */
	public static void alert(String message, DialogInterface.OnClickListener okListener) {
		final AlertDialog.Builder bld = new AlertDialog.Builder(m_activity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", okListener);
		Log.d(TAG, "Showing alert dialog: " + message);
		m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	try{
            		if(bld == null)	throw new Exception("Error AlertDialog show!");
                    bld.create().show();
            	}catch(Exception e){
    				LogErr(e.getMessage());
    			}
            }
        });
	}
	
	
	
	/**
	 * TalkingData begin
	 * */
	public static void setAccountId(String accountId) {
		// This must come before the other account setters; the gender is always reported as
		// unknown.
		tdAccount = TDGAAccount.setAccount(accountId);
		if (tdAccount != null) {
			tdAccount.setGender(TDGAAccount.Gender.UNKNOW);
		}
	}

	public static void setAccountName(String accountName) {
		if (tdAccount != null) {
			tdAccount.setAccountName(accountName);
		}
	}

	public static void setGameServer(String gameServer) {
		if (tdAccount != null) {
			tdAccount.setGameServer(gameServer);
		}
	}

	public static void setLevel(int level) {
		if (tdAccount != null) {
			tdAccount.setLevel(level);
		}
	}

	/**
	 * GooglePay reports success using the purchase's developer payload as the order id, so that
	 * payload is what pairs with the orderId sent here.
	 */
	public static void onChargeRequest(String orderId, String iapId,
			Double currencyAmount, String currencyType,
			Double virtualCurrencyAmount, String paymentType) {
		TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}

	public static void onPurchase(String item, int itemNum, String priceInVirtualCuttency) {
		Log("AndroidSDK onPurchase calling...." + item);
		// The price arrives as text, for example "12.5" becomes 12.5; text that is not a number
		// throws NumberFormatException, which this method does not catch.
		double cuttency = Double.valueOf(priceInVirtualCuttency);
		Log("AndroidSDK onPurchase calling....cuttency=" + cuttency);
		TDGAItem.onPurchase(item, itemNum, cuttency);
	}

	public static void onUse(String item, int itemNumber) {
		Log("AndroidSDK onUse calling...." + item);
		TDGAItem.onUse(item, itemNumber);
	}

	public static void onBegin(String missionId) {
		TDGAMission.onBegin(missionId);
	}

	public static void onCompleted(String missionId) {
		TDGAMission.onCompleted(missionId);
	}

	public static void onFailed(String missionId, String cause) {
		TDGAMission.onFailed(missionId, cause);
	}
	
	
	/**
	 * Written at warning level and only while isShowLog is true; the LogErr variants are not gated
	 * by that flag.
	 */
	public static void Log(String outPutStr) {
		if (true == isShowLog)
			Log.w(TAG, outPutStr);
	}

	public static void Log(String tag, String outPutStr) {
		if (true == isShowLog)
			Log.w(tag, outPutStr);
	}

	public static void LogErr(String str) {
		Log.e(TAG, str);
	}

	public static void LogErr(String tag, String str) {
		Log.e(tag, str);
	}
}
