/*
 * Posts to the given URL and keeps two strings from the response's APPROVAL_ALARM_TYPE object. An
 * empty body makes the constructor throw, so a constructed instance always has both fields parsed.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class InsertApprovalMenuData extends AbstractJsonData implements InsertApprovalMenuJsonDataInterface {
	
	public JSONObject objApprovalAlarmType;
	
	public String myGameUrl;
	public String packageYn;
	
	/**	
	 * 결제 승인 알림 메뉴 데이터를 요청하고 응답을 파싱한다.
	 */
	public InsertApprovalMenuData(String url, Context mContext, boolean gzip , boolean retry) throws Exception {

		context = mContext;
		// viewStatus is fixed at 0 here, whereas LiveUpdateData and LogoutData take it from their
		// caller.
		response_text = getResponse_Normal_HTTPPOST(url, gzip, retry,0);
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
		objApprovalAlarmType = (JSONObject)object.get(APPROVAL_ALARM_TYPE);
		// Both keys and the enclosing object are required; if any is missing, NullPointerException
		// leaves the constructor.
		myGameUrl = objApprovalAlarmType.get(MYGAME_URL).toString();
		packageYn = objApprovalAlarmType.get(PACKAGE_YN).toString();
	}
}
