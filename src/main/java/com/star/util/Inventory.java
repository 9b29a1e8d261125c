/*
 * Lists filled in place by IabHelper through the package-private fields; the getters return those
 * same lists, not copies.
 */
package com.star.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询谷歌商店得到的商品信息和仍拥有(未消耗)的订单
 */
public class Inventory {
	List<SkuDetails> mSkuDetails = new ArrayList<SkuDetails>();
	List<Purchase> mPurchases = new ArrayList<Purchase>();

	public List<SkuDetails> getAllSkuDetails() {
		return mSkuDetails;
	}

	public List<Purchase> getAllPurchases() {
		return mPurchases;
	}
}
