/*
 * Tests GooglePay through AndroidSDK against the in-process billing service: the prices and owned
 * purchases PayInit sends, buying, consuming, and setup again after destroy. Messages to the game
 * are read from the Unity log, and purchase screens are answered with InAppBillingService.answer.
 */
package com.star.pink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.InAppBillingService;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GooglePayTest extends SdkTestBase {

	/** A purchase the store granted earlier, as if bought in another session. */
	void owned(String sku) throws Exception {
		// Grants the purchase directly in the service without starting a screen; pays stays true
		// for the rest of the test.
		InAppBillingService.setPays(true);
		InAppBillingService.answer(InAppBillingService.getBuyIntent(activity.getPackageName(), sku, "earlier"));
	}

	/** The purchases in the last PayCallBack, by sku. */
	static JSONObject paid() throws Exception {
		JSONObject json = lastCallback(), bySku = new JSONObject();
		assertEquals("PayCallBack", json.getString("callbackType"));
		assertEquals(AndroidSDKCallback.CODE_PAY_SUCCESS, json.getInt("code"));
		// msg holds a JSON object keyed "1" to "n", each value being one purchase's JSON text.
		JSONObject list = new JSONObject(json.getString("msg"));
		for (int i = 1; i <= list.length(); i++) {
			JSONObject purchase = new JSONObject(list.getString(i + ""));
			bySku.put(purchase.getString("productId"), purchase);
		}
		return bySku;
	}

	@Test
	public void payInitSendsPricesOfKnownSkusAndOwnedPurchases() throws Exception {
		InAppBillingService.addProduct("a", "$0.99", "USD", 990000);
		InAppBillingService.addProduct("b", "$1.99", "USD", 1990000);
		owned("b");
		// c is unknown to the service, so only a and b are priced, and the assertion accepts their
		// entries in either order, each written as sku_price_currency_micros.
		AndroidSDK.PayInit("a|b|c");
		String prices = messages().get(0);
		assertTrue(prices, prices.equals("PriceCallback|a_$0.99_USD_990000_b_$1.99_USD_1990000")
				|| prices.equals("PriceCallback|b_$1.99_USD_1990000_a_$0.99_USD_990000"));
		// PayInit sends two messages: prices first, then a PayCallBack with the owned b.
		assertEquals(2, messages().size());
		JSONObject owned = paid();
		assertEquals(1, owned.length());
		assertEquals("earlier", owned.getJSONObject("b").getString("developerPayload"));
	}

	@Test
	public void payBeforeSetupOrUnpaidOnlyAlerts() throws Exception {
		AndroidSDK.PlatformPay("a", 100, "o1", "ext");
		assertEquals("Pay Err:Google pay init fail.", lastAlert());
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());

		// With no products known and nothing owned, PayInit sends no message at all, and the
		// cancelled screen adds none.
		AndroidSDK.PayInit("a");
		AndroidSDK.PlatformPay("a", 100, "o1", "ext");
		answer(InAppBillingService.answer(screen()));
		assertEquals("User pressed back or canceled pay dialog", lastAlert());
		assertTrue(messages().isEmpty());
	}

	@Test
	public void paidPurchaseReachesGameAndBuyingItAgainIsRefused() throws Exception {
		AndroidSDK.PayInit("a");
		InAppBillingService.setPays(true);
		AndroidSDK.PlatformPay("a", 100, "o1", "ext1");
		answer(InAppBillingService.answer(screen()));
		JSONObject purchase = paid().getJSONObject("a");
		assertEquals("ext1", purchase.getString("developerPayload"));
		assertEquals(activity.getPackageName(), purchase.getString("packageName"));
		// The service generates the order id and token, so only their presence is checked.
		assertTrue(purchase.getString("orderId").length() > 0 && purchase.getString("token").length() > 0);
		assertTrue(logs("TalkingData").contains("onChargeSuccess ext1"));

		// a is still owned because it was never consumed, so the service answers code 7 and only
		// an alert follows.
		AndroidSDK.PlatformPay("a", 100, "o2", "ext2");
		answer(InAppBillingService.answer(screen()));
		assertEquals("Failure to purchase since item is already owned", lastAlert());
		assertEquals(1, messages().size());
	}

	@Test
	public void consumeRemovesPaidItemsAndLogsTheRest() throws Exception {
		owned("a");
		owned("b");
		AndroidSDK.PayInit("a|b");
		// a_1 consumes a in both the service and the owned map; b_0 keeps b and logs the "buy
		// fail" line.
		AndroidSDK.PayProductConsume("a_1|b_0");
		assertEquals(Collections.singleton("b"), GooglePay.Instance().mOwnedSkuMap.keySet());
		assertEquals(1, InAppBillingService.getPurchases(activity.getPackageName()).size());
		assertTrue(logs("AndroidSDK").contains("PayProductConsume buy failb 0"));

		// One malformed entry rejects the whole string, so b_1 is not consumed.
		AndroidSDK.PayProductConsume("bad|b_1");
		assertTrue(logs("AndroidSDK").contains("PayProductConsume callback data Err"));
		assertEquals(Collections.singleton("b"), GooglePay.Instance().mOwnedSkuMap.keySet());

		// the store no longer owns b: the game keeps it and the error is logged
		InAppBillingService.consumePurchase(GooglePay.Instance().mOwnedSkuMap.get("b").getToken());
		AndroidSDK.PayProductConsume("b_1");
		assertTrue(logs("GooglePayment").contains("Error while consuming: Error consuming sku b"));
		assertEquals(Collections.singleton("b"), GooglePay.Instance().mOwnedSkuMap.keySet());
	}

	@Test
	public void destroyShutsBillingDownSoTheNextStartSetsUpAgain() throws Exception {
		InAppBillingService.addProduct("a", "$0.99", "USD", 990000);
		AndroidSDK.PayInit("a");
		// The second PayInit, on a new activity, must send the same prices again, proving billing
		// sets up afresh after destroy.
		controller.destroy();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		AndroidSDK.PayInit("a");
		assertEquals(2, messages().size());
		assertEquals(messages().get(0), messages().get(1));
	}
}
