/*
 * Posts a logout request, stores the SUCCESS_YN string from the response's LOGOUT object in
 * logout_success_yn and logs it. An empty body makes the constructor throw, reporting -101 first
 * only when GameCommon.netErrCode is 0.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;
import com.priralio.cgames.util.MLog;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class LogoutData extends AbstractJsonData {

	public static final String LOGOUT = "LOGOUT";
	public static final String SUCCESS_YN = "SUCCESS_YN";
	
	public String logout_success_yn;
	
	public JSONObject j_objLogout;

	/**
	 * 로그아웃을 요청하고 응답을 파싱한다.
	 */
	public LogoutData(String url, Context mContext, boolean gzip , boolean retry , int viewStatus) throws Exception {
		context = mContext;
		response_text = getResponse_Normal_HTTPPOST(url, gzip, retry,viewStatus);
		if(response_text==null || response_text.length()==0){
			if(GameCommon.netErrCode==0){
				errorControl(-101);
			}
			throw new ResponseBodyDataNullException("Response Body Data is null");
		}
		initJsonData();
	}

	@Override
	public void initJsonData() {
		if(response_text==null || response_text.length()==0) return;
		obj = JSONValue.parse(response_text);
		object = (JSONObject)obj;
		j_objLogout = (JSONObject) object.get(LOGOUT);
		// A missing LOGOUT object or SUCCESS_YN key throws NullPointerException from the
		// constructor; the value is kept as the raw string, not turned into a boolean.
		logout_success_yn = j_objLogout.get(SUCCESS_YN).toString();
		
		//로그아웃 정보
		MLog.d("LogoutData", "######## LogoutData ##########");
		MLog.d("LogoutData", "logout_success_yn: " + logout_success_yn);
		MLog.d("LogoutData", "######## LogoutData ##########");
	}

}
