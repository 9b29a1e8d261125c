// Stand-in for Google Play's in-app billing service and its purchase screen, answering in-process; not the real store.
// It keeps a catalogue of products that a caller adds and the purchases it has granted. Its purchase screen answers
// unpaid (user cancelled) unless a test's own call to setPays(true) has set it to pay.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int RESULT_ITEM_NOT_OWNED = 8;
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	private static final Map<String, JSONObject> catalogue = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
	private static boolean pays = false;
	private static int orders = 0;

	public static void addProduct(String sku, String price, String currencyCode, long priceAmountMicros)
			throws JSONException {
		catalogue.put(sku, new JSONObject().put("productId", sku).put("price", price)
				.put("price_currency_code", currencyCode).put("price_amount_micros", priceAmountMicros));
	}

	public static void setPays(boolean pay) {
		pays = pay;
	}

	public static void reset() {
		catalogue.clear();
		owned.clear();
		pays = false;
	}

	public static int isBillingSupported(String type) {
		// Any type other than "inapp", including "subs", is reported unavailable in this stub,
		// unlike Google Play billing, which accepts subscriptions where the store supports them.
		return "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	public static ArrayList<String> getSkuDetails(List<String> skus) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skus) {
			if (catalogue.containsKey(sku)) details.add(catalogue.get(sku).toString());
		}
		return details;
	}

	public static ArrayList<String> getPurchases(String packageName) {
		ArrayList<String> purchases = new ArrayList<String>();
		for (JSONObject purchase : owned.values()) {
			if (packageName.equals(purchase.optString("packageName"))) purchases.add(purchase.toString());
		}
		return purchases;
	}

	public static Intent getBuyIntent(String packageName, String sku, String developerPayload) {
		return new Intent(ACTION_PURCHASE).putExtra("packageName", packageName).putExtra("productId", sku)
				.putExtra("developerPayload", developerPayload);
	}

	// The purchase screen's answer to a buy intent: the result code and data it finishes with.
	public static ActivityResult answer(Intent buyIntent) throws JSONException {
		String sku = buyIntent.getStringExtra("productId");
		if (!pays) {
			return new ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED));
		}
		if (owned.containsKey(sku)) {
			return new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED));
		}
		orders++;
		JSONObject purchase = new JSONObject().put("orderId", "GPA." + orders)
				.put("packageName", buyIntent.getStringExtra("packageName")).put("productId", sku)
				.put("developerPayload", buyIntent.getStringExtra("developerPayload"))
				.put("purchaseToken", UUID.randomUUID().toString());
		owned.put(sku, purchase);
		// The answer carries no INAPP_DATA_SIGNATURE extra, and its JSON has no purchaseTime or
		// purchaseState, unlike Google Play billing, which sends a signature and both fields.
		return new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", RESULT_OK)
				.putExtra("INAPP_PURCHASE_DATA", purchase.toString()));
	}

	public static int consumePurchase(String purchaseToken) {
		for (Iterator<JSONObject> it = owned.values().iterator(); it.hasNext();) {
			if (purchaseToken.equals(it.next().optString("purchaseToken"))) {
				it.remove();
				return RESULT_OK;
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}
}
