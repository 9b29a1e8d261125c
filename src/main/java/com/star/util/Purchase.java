/*
 * Parses the store's purchase JSON once in the constructor and keeps the raw text for toString;
 * productId becomes the sku, and purchaseToken becomes the token that consuming needs.
 */
package com.star.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌商店的一笔订单, 由商店返回的json读出
 */
public class Purchase {
	String mOrderId;
	String mPackageName;
	String mSku;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		// optString yields an empty string for a missing key, so only text that is not a JSON
		// object throws.
		mOrderId = o.optString("orderId");
		mPackageName = o.optString("packageName");
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
