// Stand-in for Google sign-in, answering in-process; not the real service. An instance is a signed-in account:
// the sign-in screen's answer names its email and display name, and the stand-in makes its id and token.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;

import java.util.UUID;

public class GoogleSignIn {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

	private static GoogleSignIn lastAccount = null;

	private final String id;
	private final String idToken;
	private final String email;
	private final String displayName;

	private GoogleSignIn(String id, String idToken, String email, String displayName) {
		this.id = id;
		this.idToken = idToken;
		this.email = email;
		this.displayName = displayName;
	}

	public static Intent getSignInIntent() {
		return new Intent(ACTION_SIGN_IN);
	}

	// The sign-in screen's answer when the player picks the account with this email: it signs that account in.
	public static ActivityResult answer(String email, String displayName) {
		lastAccount = new GoogleSignIn(UUID.nameUUIDFromBytes(email.getBytes()).toString(),
				UUID.randomUUID().toString(), email, displayName);
		return new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("id", lastAccount.id)
				.putExtra("idToken", lastAccount.idToken).putExtra("email", email).putExtra("displayName", displayName));
	}

	public static GoogleSignIn getSignedInAccountFromIntent(Intent data) {
		if (data == null || data.getStringExtra("email") == null) return null;
		return new GoogleSignIn(data.getStringExtra("id"), data.getStringExtra("idToken"), data.getStringExtra("email"),
				data.getStringExtra("displayName"));
	}

	public static GoogleSignIn getLastSignedInAccount() {
		return lastAccount;
	}

	public static void signOut() {
		lastAccount = null;
	}

	public String getId() {
		return id;
	}

	public String getIdToken() {
		return idToken;
	}

	public String getEmail() {
		return email;
	}

	public String getDisplayName() {
		return displayName;
	}
}
