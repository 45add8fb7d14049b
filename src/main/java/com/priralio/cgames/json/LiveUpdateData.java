/*
 * Posts an update check and copies four strings out of the response's LIVEUPDATE object: latest
 * version, upgrade flag, upgrade message and success flag. The constructor throws on an empty body
 * before any parsing. initJsonData reads the values through JsonUtil.getString rather than
 * toString and logs them.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;
import com.priralio.cgames.util.JsonUtil;
import com.priralio.cgames.util.MLog;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * liveUpdate check
 */
public class LiveUpdateData extends AbstractJsonData {
	public static final String TAG = "LiveUpdateData" ;
	
	public static final String LIVEUPDATE = "LIVEUPDATE" ;
	public static final String LAST_VERSION = "LAST_VERSION" ;    //최신버전
	public static final String UPGRADE = "UPGRADE" ;              //업데이트 필요 여부
	public static final String UPGRADE_TEXT = "UPGRADE_TEXT" ;    //업데이트 메시지
	public static final String SUCCESS_YN = "SUCCESS_YN" ;        //성공여부

	public JSONObject j_objUpdate ;
	
	public String lastVersion ;
	public String upgrade ;
	public String upgrade_text ;
	public String success_yn ;

	
	public LiveUpdateData(String url, Context context, boolean gzip , boolean retry , int viewStatus) throws Exception {
		
		this.context = context;
		response_text = getResponse_Normal_HTTPPOST(url, gzip, retry,viewStatus);
		
		// The -101 report is skipped when GameCommon.netErrCode already holds a code; the
		// exception is thrown either way.
		if(response_text==null || response_text.length()==0)
		{
			if(GameCommon.netErrCode==0){	errorControl(-101);	}
			throw new ResponseBodyDataNullException("Response Body Data is null");			
		}		
		
		initJsonData();
	}

	@Override
	public void initJsonData() {
		// There is no empty check here, unlike the other parsers, so this relies on the
		// constructor having thrown on an empty body before it runs.
		obj = JSONValue.parse(response_text);
		object = (JSONObject)obj;
		
		j_objUpdate = (JSONObject) object.get(LIVEUPDATE);
		
		lastVersion     = JsonUtil.getString(j_objUpdate, LAST_VERSION );
		upgrade         = JsonUtil.getString(j_objUpdate, UPGRADE );
		upgrade_text    = JsonUtil.getString(j_objUpdate, UPGRADE_TEXT );
		success_yn      = JsonUtil.getString(j_objUpdate, SUCCESS_YN );
		
		MLog.d(TAG, "######## LiveUpdateData ##########");
		MLog.d(TAG, "lastVersion: " + lastVersion );
		MLog.d(TAG, "upgrade: " + upgrade );
		MLog.d(TAG, "upgrade_text: " + upgrade_text );
		MLog.d(TAG, "success_yn: " + success_yn );
		MLog.d(TAG, "######## LiveUpdateData ##########");
	}
}
