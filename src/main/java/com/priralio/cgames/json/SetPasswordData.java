/*
 * Sends an HTTP POST to set a password and parses the SET_PASSWORD object of the reply. The
 * boolean bFirstSetting steers two choices: the numeric argument sent to the request helper and
 * whether PASSWORD_CHECK_YN is read. Parsing runs through the boolean overload; the no-argument
 * initJsonData does nothing.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SetPasswordData extends AbstractJsonData implements SetPasswordJsonDataInterface {
    public JSONObject j_objSetPassword;
    public String password_check_yn;
    public String success_yn;

    public SetPasswordData(String jsonurl, Context context, boolean isReturnBody, boolean isFrist, boolean bFirstSetting) throws Exception {
        super();
        this.context = context;
        // When true, 5 is passed to the request helper; otherwise 6 is passed.
        if (bFirstSetting == true) {
        	response_text = getResponse_Normal_HTTPPOST(jsonurl, isReturnBody, isFrist, 5);
        } else {
        	response_text = getResponse_Normal_HTTPPOST(jsonurl, isReturnBody, isFrist, 6);
		}
        if (null == response_text || response_text.length() == 0) {
            if (GameCommon.netErrCode == 0)
                errorControl(-101);
            throw new ResponseBodyDataNullException("Response Body Data is null");
        } else {
            // The same flag goes on to parsing, so the fields read match the kind of request made.
            initJsonData(bFirstSetting);
            return;
        }
    }

    public void initJsonData(boolean bFirstSetting) {
        if (response_text != null && response_text.length() != 0) {
            obj = JSONValue.parse(response_text);
            object = (JSONObject) obj;
            j_objSetPassword = (JSONObject) object.get("SET_PASSWORD");
            // Only the non-first case reads PASSWORD_CHECK_YN. In the first case password_check_yn
            // is set to null, so callers must check it for null.
            if(bFirstSetting == false){
            	password_check_yn = j_objSetPassword.get("PASSWORD_CHECK_YN").toString();
            }  else {
            	password_check_yn = null;
			}
            success_yn = j_objSetPassword.get("SUCCESS_YN").toString();
        }
    }

	/**
	 * Left empty; calling it does not parse anything.
	 */
	@Override
	public void initJsonData() {
	}
}
