/*
 * Parses one product's JSON in the constructor, keeping the raw text for toString.
 */
package com.star.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌商店的商品信息: 价格, 货币代码, 微单位价格
 */
public class SkuDetails {
	String mSku;
	String mPrice;
	String mPriceCode;
	long mPriceAmountMicros;
	String mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		mJson = jsonSkuDetails;
		JSONObject o = new JSONObject(mJson);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
		mPriceCode = o.optString("price_currency_code");
		// The price in millionths of the currency unit, or 0 when the key is missing; for example,
		// 990000 goes with the price "$0.99" in USD.
		mPriceAmountMicros = o.optLong("price_amount_micros");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getPriceCode() {
		return mPriceCode;
	}

	public long PriceAmountMicros() {
		return mPriceAmountMicros;
	}

	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
