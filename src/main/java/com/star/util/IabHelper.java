/*
 * Wraps the in-app billing service for one caller. startSetup checks that in-app items are
 * supported, and queryInventoryAsync reads owned purchases and, optionally, product details.
 * launchPurchaseFlow opens the store's buy screen, and handleActivityResult later turns that
 * screen's answer into a Purchase for the same listener. Only one purchase can be pending at a
 * time: its request code and listener are the state shared between the launch and the result.
 */
package com.star.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 谷歌内购的辅助类: 连接商店, 查询商品和订单, 购买, 消耗。商店在本进程内应答, 监听器直接被调用。
 * 订单不做签名校验, 公钥不被使用。
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String ITEM_TYPE_INAPP = "inapp";

	private static final String TAG = "IabHelper";
	Context mContext;
	boolean mDebugLog = false;
	/**
	 * Set by launchPurchaseFlow; a second launch before the result overwrites both, so the first
	 * listener is never called.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		int response = InAppBillingService.isBillingSupported(ITEM_TYPE_INAPP);
		listener.onIabSetupFinished(new IabResult(response,
				response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing v3 is not supported."));
	}

	/**
	 * Purchases are read first; details for moreSkus are queried only when querySkuDetails is
	 * true. One unparsable entry drops the whole inventory, and the listener gets an error result
	 * with a null inventory.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		try {
			for (String json : InAppBillingService.getPurchases(mContext.getPackageName())) {
				inv.mPurchases.add(new Purchase(json));
			}
			if (querySkuDetails) {
				for (String json : InAppBillingService.getSkuDetails(moreSkus)) {
					inv.mSkuDetails.add(new SkuDetails(json));
				}
			}
		} catch (JSONException e) {
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
					"Error parsing JSON response while refreshing inventory."), null);
			return;
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(InAppBillingService.getBuyIntent(mContext.getPackageName(), sku, extraData),
				requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false when the code is not the pending purchase's or nothing is pending, so the
		// caller can route the result elsewhere. The listener is cleared before it is called, so a
		// repeated result with the same code returns false.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// The outcome rests on the RESPONSE_CODE extra, not on resultCode, which is only logged:
		// no data counts as user cancel (1), and data without the extra counts as error (6). For
		// example, an OK result carrying code 7 reaches the listener as a failure with response 7
		// and a null purchase.
		int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED
				: data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
		logDebug("Purchase result code: " + resultCode + ", response: " + response);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed."), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA));
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."),
					null);
		}
		return true;
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		List<IabResult> results = new ArrayList<IabResult>();
		// Purchases are consumed in order and a failure does not stop the loop, so results.get(i)
		// belongs to purchases.get(i); an empty list gives the listener two empty lists.
		for (Purchase purchase : purchases) {
			int response = InAppBillingService.consumePurchase(purchase.getToken());
			results.add(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
					? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku()));
		}
		listener.onConsumeMultiFinished(purchases, results);
	}

	public void dispose() {
		logDebug("Disposing.");
		// Only the pending listener is dropped; a purchase result arriving afterwards makes
		// handleActivityResult return false.
		mPurchaseListener = null;
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}
}
