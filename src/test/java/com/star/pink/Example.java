/*
 * Runs one session end to end and prints what the game, TalkingData and the player see; it reads
 * results rather than asserting them.
 */
package com.star.pink;

import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: Android creates MainActivity, the game calls AndroidSDK once, and every message it receives is printed. */
public class Example extends SdkTestBase {
	@Test
	public void run() throws Exception {
		// Prices are given in millionths of a unit: 990000 is 0.99.
		InAppBillingService.addProduct("gem_pack", "$0.99", "USD", 990000);
		InAppBillingService.addProduct("coin_pack", "$4.99", "USD", 4990000);
		AndroidSDK.PayInit("gem_pack|coin_pack");
		AndroidSDK.PlatformLogin();
		// Answers the sign-in screen that PlatformLogin opened.
		answer(GoogleSignIn.answer("player@example.com", "Player One"));
		AndroidSDK.PlatformPay("gem_pack", 100, "order-1", "extension-1");
		// setPays is never called, so the purchase screen answers cancelled, and the printed alert
		// is the cancel message rather than a purchase.
		answer(InAppBillingService.answer(screen()));
		System.out.println("alert: " + lastAlert());
		AndroidSDK.PayProductConsume("gem_pack_1");
		AndroidSDK.onPurchase("sword", 1, "50");
		AndroidSDK.PlatformExitGame();
		System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		for (String log : logs("TalkingData")) System.out.println("TalkingData: " + log);
		for (String message : messages()) System.out.println("game receives: " + message);
	}
}
