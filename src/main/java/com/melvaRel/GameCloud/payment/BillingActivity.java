/*
 * Activity and static helpers for billing and licensing that do no real check. Creating the
 * activity sets WebJScript.sBillingStatus to 1, and the static license methods give fixed results
 * whatever their arguments.
 */
package com.melvaRel.GameCloud.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.melvaRel.GameCloud.Browser.WebJScript;
import com.melvaRel.GameCloud.DebugLog;

public class BillingActivity extends Activity {
	protected static final String TAG = BillingActivity.class.getName();
    private String mJsonData;
    public static String mStrId;
    public static String mSkuJsonData;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebJScript.sBillingStatus = 1;
        DebugLog.d(TAG, "BillingActivity.onCreate() leave ");
    }

    public static String getErrorString(int errorcode) {
    	String errorString = "Not a recognized return code";
        return errorString;
    }
    
    /**
     * Always returns -1, while checkContentLicense and handleCheckSkuArray below always return 0,
     * so callers get the same outcome for any developer id, SKU or JSON.
     */
    public static int checkInAppLicense(String developerId, String skuStr, Context context) {
    	return -1;
    }
 
    public static int checkContentLicense(String devoleperId, Context context) {
    	return 0;
    }
    
    public static int handleCheckSkuArray(String jsonStr, Context context) {
		return 0;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.d(TAG, "BillingActivity.onDestroy() - shutting down license service");
    }
}
