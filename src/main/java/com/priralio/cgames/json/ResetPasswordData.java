/*
 * Sends a plain HTTP POST to reset a password and reads the SUCCESS_YN string from the
 * RESET_PASSWORD object in the reply. The constructor throws on an empty body and otherwise parses
 * right away, leaving success_yn filled.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ResetPasswordData extends AbstractJsonData implements ResetPasswordJsonDataInterface {
    public JSONObject j_objResetPassword;
    public String success_yn;

    public ResetPasswordData(String jsonurl, Context context, boolean isReturnBody, boolean isFrist) throws Exception {
        super();
        this.context = context;
        response_text = getResponse_Normal_HTTPPOST(jsonurl, isReturnBody, isFrist, 4);
        // The -101 code goes to errorControl only while GameCommon.netErrCode is 0, and
        // ResponseBodyDataNullException is thrown either way.
        if (null == response_text || response_text.length() == 0) {
            if (GameCommon.netErrCode == 0)
                errorControl(-101);
            throw new ResponseBodyDataNullException("Response Body Data is null");
        } else {
            initJsonData();
            return;
        }
    }

    @Override
    public void initJsonData() {
        if (response_text != null && response_text.length() != 0) {
            obj = JSONValue.parse(response_text);
            object = (JSONObject) obj;
            j_objResetPassword = (JSONObject) object.get("RESET_PASSWORD");
            // If RESET_PASSWORD or SUCCESS_YN is absent, get yields null and toString throws.
            success_yn = j_objResetPassword.get("SUCCESS_YN").toString();
        }
    }
}
