// Stand-in for TalkingData's game analytics account: each call is written to the log (tag "TalkingData") with its values.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
	public enum Gender { UNKNOW }

	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		Log.i("TalkingData", "setAccount " + accountId);
		return new TDGAAccount(accountId);
	}

	public void setGender(Gender gender) {
		Log.i("TalkingData", accountId + " setGender " + gender);
	}

	public void setAccountName(String accountName) {
		Log.i("TalkingData", accountId + " setAccountName " + accountName);
	}

	public void setGameServer(String gameServer) {
		Log.i("TalkingData", accountId + " setGameServer " + gameServer);
	}

	public void setLevel(int level) {
		Log.i("TalkingData", accountId + " setLevel " + level);
	}
}
