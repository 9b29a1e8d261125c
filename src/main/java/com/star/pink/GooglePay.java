/*
 * Wraps IabHelper billing behind a lazily created singleton. Init creates the helper and starts
 * setup. On success the configured SKUs are queried, their details and any owned purchases are
 * cached, and prices and owned purchases are sent to Unity. Pay opens the purchase flow, whose
 * result reaches mPayFinishedListener only if the activity forwards onActivityResult here. A
 * bought item stays in mOwnedSkuMap and is reported again until ConsumeAsync consumes it.
 * DestroyGooglePayment drops the helper so that the next Init builds a new one.
 */
package com.star.pink;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.star.util.IabHelper;
import com.star.util.IabResult;
import com.star.util.Inventory;
import com.star.util.Purchase;
import com.star.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GooglePay {
	/**
	 * Created on the first call to Instance() and reused afterwards.
	 */
	private static GooglePay instance = null;
	private IabHelper mHelper;
	
	private String base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY" ;
	/**
	 * Becomes true only after a successful setup; Pay refuses to start while it is false, and
	 * DestroyGooglePayment resets it.
	 */
	private boolean iap_is_ok = false;
	private Activity m_activity = null;
	private Inventory mInventory = null;
	private String TAG="GooglePayment";
	/**
	 * Keyed by SKU; the first purchase stored for a SKU is kept and later ones with the same SKU
	 * are ignored until a successful consume removes the entry.
	 */
	Map<String, Purchase> mOwnedSkuMap = new HashMap<String, Purchase>();
	/**
	 * Filled from inventory queries; as with owned purchases, an existing entry for a SKU is never
	 * replaced.
	 */
	Map<String, SkuDetails> mSkuDetailMap = new HashMap<String, SkuDetails>();
	
	/**
	 * Passed to launchPurchaseFlow; handleActivityResult uses it to recognise the billing result
	 * among other activity results.
	 */
	static final int RC_REQUEST = 10001; // 谷歌内购的辨识码
	public static GooglePay Instance() {
		if (instance == null) {
			instance = new GooglePay();
		}
		return instance;
	}

	private String m_keys = "";
	/**
	 * On repeat calls the existing helper is reused and setup is retried only if it has not yet
	 * succeeded; m_keys is always updated, but prices are only queried when a setup succeeds.
	 */
	public void Init(Activity act,String Keys ) {
		m_activity = act;
		m_keys = Keys;

		if (mHelper == null) {
			iap_is_ok = false;
			mHelper = new IabHelper(act, base64EncodedPublicKey);
			mHelper.enableDebugLogging(true);
		}

		// 谷歌连接
		if (!iap_is_ok) {
			GoogleConnect();
		}
	}

	// 谷歌连接
	public void GoogleConnect() {
		AndroidSDK.Log("GooglePay Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				AndroidSDK.Log("GooglePay Setup finished.");
				if (!result.isSuccess()) {
					AndroidSDK.LogErr(TAG,"GooglePay Problem setting up in-app billing: " + result);
	    			AndroidSDK.alert("GooglePlay setup Err:"+result,null);
				} else {
					iap_is_ok = true;
					getPrice(m_keys);
					AndroidSDK.Log("GooglePay Setup successful. Querying inventory.");
				}
			
				
			}
		});
	}

	
	/**
	 * For example "gem100|gem500" becomes two SKUs; an empty string returns without any query.
	 */
	public void getPrice(String Keys){
		if(Keys.isEmpty()) return;
		String[] keyArr = Keys.split("\\|");
		ArrayList<String> skus = new ArrayList<String>();	
		for(String key : keyArr)
		{
			skus.add(key);
		}
		queryInventoryAsync(skus, mGotInventoryListener);
	}
	
	
	public void queryInventoryAsync(final ArrayList<String> skus,final IabHelper.QueryInventoryFinishedListener listener){
		// The query is started from the UI thread; passing true asks for SKU details as well as
		// owned purchases.
		m_activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
            	try{
            		if(mHelper == null)	throw new Exception("Error querying inventory. Iab not init!");
	            	mHelper.queryInventoryAsync(true, skus, listener);
            	}catch(Exception e){
    				AndroidSDK.LogErr(e.getMessage());
    			}
            }
        });
	}

	/**
	 * The activity must call this from its own onActivityResult, or the purchase flow never
	 * completes and mPayFinishedListener never fires.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper != null){
			AndroidSDK.Log("onActivityResult(" + requestCode + "," + resultCode + "," + data); 
			mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	public void Pay(String sku, int diamondNum,String orderId,String payload) {
		AndroidSDK.Log("begin to pay key=" + sku);
		// When setup has not succeeded, the user sees an alert and nothing is launched.
		if (iap_is_ok) {
			mHelper.launchPurchaseFlow(m_activity, sku, RC_REQUEST,mPayFinishedListener, payload);//谷歌支付调起界面
		} else {
			AndroidSDK.LogErr(TAG, "Google Play init fail,it can not pay!");
			AndroidSDK.alert("Pay Err:Google pay init fail.",null);
		}

	}

	//谷歌支付的回调
	IabHelper.OnIabPurchaseFinishedListener mPayFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// On failure, a readable message is shown in an alert. On success, the charge is reported,
		// the purchase is cached and every owned purchase is sent to Unity.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			AndroidSDK.Log("Purchase finished: " + result + ", purchase: "	+ purchase);
			DialogInterface.OnClickListener okListener = null;
			if(result.isFailure()){
				int response = result.getResponse();
				String msg = result.getMessage();
				// billing response codes: 1 user canceled, 2 service unavailable, 7 item already owned
				if (response == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED){
					msg = "User pressed back or canceled pay dialog";
				}else if(response == 2){
					msg = "Network connection is down";
				}else if(response == 7){
					msg = "Failure to purchase since item is already owned";
					// For an item that is already owned the OK button gets onOwnedListener, whose
					// click handler is empty, so OK only closes the alert.
					okListener = onOwnedListener;
				}
				AndroidSDK.alert(msg, okListener);
			}else{
				// The developer payload is the extension given to Pay, and is used here as the
				// analytics order id.
				AndroidSDK.onChargeSuccess(purchase.getDeveloperPayload());	
				if(!mOwnedSkuMap.containsKey(purchase.getSku())){
					mOwnedSkuMap.put(purchase.getSku(), purchase);
				}
				AndroidSDK.Log("GooglePay Purchase successful.");
            	sendtounity();
			}
				
		}
	};
	
	DialogInterface.OnClickListener onOwnedListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	/**
	 * Returns null when the SKU has no cached purchase.
	 */
	public Purchase GetOwnedSku(String sku){
		if (mOwnedSkuMap.containsKey(sku)){
			return mOwnedSkuMap.get(sku);
		}
    	return null;
	}
	
	public void ConsumeAsync(final List<Purchase> purchases){
    	if(purchases != null){
    		AndroidSDK.Log("find key in mOwnedSkuMap");
    		// The consume call is made from the UI thread; the results arrive in
    		// mConsumeFinishedListener.
    		m_activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mHelper.consumeAsync(purchases, mConsumeFinishedListener);
				}
			});
    	}else{
    		AndroidSDK.LogErr(TAG, "Can not find key in mOwnedSkuMap");
    	}
	}

	//消耗的回调
	IabHelper.OnConsumeMultiFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		// Purchases and results are paired by index. A successful consume removes the SKU so later
		// reports to Unity leave it out, while a failed one keeps it cached and it is reported
		// again.
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			AndroidSDK.Log("Consumption finished. Purchase: " + purchases.size() +  ", result: " + results.size());
			for(int i = 0;i<purchases.size();i++){
				Purchase purchase = purchases.get(i);
				IabResult result = results.get(i);				
				if(result.isSuccess()){
					if(mOwnedSkuMap.containsKey(purchase.getSku())){
						mOwnedSkuMap.remove(purchase.getSku());
					}
					AndroidSDK.Log("OnConsumeFinished key:"+purchase.getSku());
				}else{
					AndroidSDK.LogErr(TAG, "Error while consuming: " + result.getMessage());
				}
			}
		}
	};


	//查询谷歌账户上的物品
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			AndroidSDK.Log("Query inventory finished.");
			// A failed query is only logged; nothing is sent to Unity in that case.
			if (result.isFailure()) {
				AndroidSDK.Log("Failed to query inventory: " + result);
			} else {
				AndroidSDK.Log("Query inventory was successful.");
				List<Purchase> allPurchases = inventory.getAllPurchases();
				List<SkuDetails> allSkuDetails = inventory.getAllSkuDetails();
				String key;
				if(allSkuDetails != null){
					for(SkuDetails detail : allSkuDetails){
						AndroidSDK.Log("SkuDetails key:"+detail.toString());
						key = detail.getSku();
						if(!mSkuDetailMap.containsKey(key)){
			    			mSkuDetailMap.put(key, detail);
			    		}
					}
		            // Prices are sent only when the inventory returned a details list.
		            sendProductPricetounity();//返回商品信息
				}
				if(allPurchases != null){
					for(Purchase purchase : allPurchases){
						key = purchase.getSku();
						AndroidSDK.Log("purchase key:"+key);
						if(!mOwnedSkuMap.containsKey(key)){
			    			mOwnedSkuMap.put(purchase.getSku(), purchase);
			    		}
					}
				}
	            // Called even when no purchases came back; it sends nothing if the owned map is
	            // empty.
	            sendtounity();
			}
		}
	};

	
    /**
     * Each product adds four fields, sku_price_code_micros, and products are also joined with '_',
     * so the receiver must split into groups of four. For example, two products give
     * "gem100_$0.99_USD_990000_gem500_$4.99_USD_4990000". The order follows HashMap iteration.
     */
    private void sendProductPricetounity() {
        if(mSkuDetailMap.size()>0){
            String data = "";
            for (SkuDetails detail : mSkuDetailMap.values()) {
                if(!data.isEmpty()){
	               data += "_";
                }
                data += detail.getSku()+"_"+detail.getPrice()
                		+ "_" + detail.getPriceCode()
                		+ "_" + detail.PriceAmountMicros();
            }
            AndroidSDK.Log("sendProductPricetounity:"+data);
            AndroidSDKCallback.PriceCallBack(data);            
        }
    }


    /**
     * Builds a JSON object keyed "1", "2" and so on, in map order, whose values are each
     * purchase's JSON as a string rather than a nested object. It is sent as a pay success, and
     * nothing is sent when no purchases are owned.
     */
    private void sendtounity() {
    	try{
	    	if(mOwnedSkuMap.size() > 0){                
	            int index = 1;
	            JSONObject purchasesJson = new JSONObject();
	            for (Purchase purchase : mOwnedSkuMap.values()) {
	                JSONObject purchaseJson = new JSONObject();
	                purchaseJson.put("token", purchase.getToken());
	                purchaseJson.put("orderId", purchase.getOrderId());
	                purchaseJson.put("productId", purchase.getSku());
	                purchaseJson.put("packageName", purchase.getPackageName());
	                purchaseJson.put("developerPayload", purchase.getDeveloperPayload());
	                purchasesJson.put(index + "", purchaseJson.toString());
	                index++;
	            }
	            AndroidSDKCallback.SDKPayCallBack(AndroidSDKCallback.CODE_PAY_SUCCESS, purchasesJson.toString());//返回给cp端操作
	    	}
    	}catch(Exception e){
			AndroidSDK.LogErr(TAG, "GooglePay callback json Err.");
    	}
	}
	
	
	boolean verifyDeveloperPayLoad(Purchase p) {
		p.getDeveloperPayload();
		// the payload is not checked; every purchase is accepted
		return true;
	}
	
	/**
	 * Errors from dispose are logged, and the flag and helper are cleared either way, so a later
	 * Init creates a fresh helper and runs setup again.
	 */
	public void DestroyGooglePayment() {
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (Exception e) {
				AndroidSDK.LogErr(TAG, e.getMessage());
			}
		}
		iap_is_ok = false;
		mHelper = null;
	}
}
