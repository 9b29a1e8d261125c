/*
 * Robolectric tests of AndroidSDK's exit dialog, alert, network check and analytics calls, each on
 * a fresh MainActivity from SdkTestBase; analytics are checked through the lines logged under the
 * TalkingData tag.
 */
package com.star.pink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AndroidSDKTest extends SdkTestBase {

	@Test
	public void exitDialogShowsOnceCancelOrBackClosesItAndYesFinishes() {
		AndroidSDK.PlatformExitGame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit this game?", shadowOf(dialog).getTitle().toString());
		// Calling again while the dialog is showing must not open a second one.
		AndroidSDK.PlatformExitGame();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		// No closes the dialog without finishing the activity.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		AndroidSDK.PlatformExitGame();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, again);
		// Back (cancel) also closes it. Idling the main looper runs the dialog's queued cancel and
		// dismiss listeners, so the next call sees it closed and opens a new dialog.
		again.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		AndroidSDK.PlatformExitGame();
		AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(again, third);
		// Yes finishes the activity.
		click(third, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void alertShowsMessageAndOkCallsListener() {
		final boolean[] clicked = {false};
		AndroidSDK.alert("Hello", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				clicked[0] = true;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hello", lastAlert());
		// The alert's only button is the neutral one, labelled OK.
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		click(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(clicked[0]);
	}

	@Test
	public void networkStateIsRead() {
		// Robolectric starts with an active connected network; a null active network must read as
		// disconnected.
		assertTrue(AndroidSDK.isNetworkConnected());
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(AndroidSDK.isNetworkConnected());
	}

	@Test
	public void analyticsReachTalkingData() {
		AndroidSDK.setAccountId("acc1");
		AndroidSDK.setAccountName("Anna");
		AndroidSDK.setGameServer("s1");
		AndroidSDK.setLevel(7);
		// The price is passed as the string "15.5" and is logged as the double 15.5.
		AndroidSDK.onPurchase("sword", 2, "15.5");
		AndroidSDK.onUse("potion", 3);
		AndroidSDK.onBegin("m1");
		AndroidSDK.onCompleted("m1");
		AndroidSDK.onFailed("m2", "timeout");
		AndroidSDK.onChargeRequest("o1", "gem_pack", 0.99, "USD", 100.0, "GooglePlay");
		AndroidSDK.onChargeSuccess("o1");
		// setAccount is expected to be followed at once by setGender UNKNOW, and the later setters
		// act on account acc1.
		assertEquals(Arrays.asList("setAccount acc1", "acc1 setGender UNKNOW", "acc1 setAccountName Anna",
				"acc1 setGameServer s1", "acc1 setLevel 7", "onPurchase sword 2 15.5", "onUse potion 3", "onBegin m1",
				"onCompleted m1", "onFailed m2 timeout", "onChargeRequest o1 gem_pack 0.99 USD 100.0 GooglePlay",
				"onChargeSuccess o1"), logs("TalkingData"));
	}
}
