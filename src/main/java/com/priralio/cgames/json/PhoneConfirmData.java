/*
 * Sends an HTTPS POST and reads the SUCCESS_YN and SERVER_INFO strings from the PHONE_CONFIRM
 * object in the JSON reply. Both are filled by initJsonData, which the constructor calls once the
 * body is known to be non-empty.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class PhoneConfirmData extends AbstractJsonData implements PhoneConfirmJsonDataInterface {
    public JSONObject objPhoneConfirm;
    public String serverInfo;
    public String successYn;

    public PhoneConfirmData(String jsonurl, Context context, boolean isReturnBody, boolean isFrist) throws Exception {
        super();
        this.context = context;
        // Same request helper as the approval call, but with 4 as the last numeric argument
        // instead of 5.
        response_text = getResponse_Normal_HTTPS_POST(jsonurl, isReturnBody, isFrist, 4, context);
        // errorControl(-101) runs only while GameCommon.netErrCode is 0, and the exception is
        // thrown either way.
        if (response_text == null || response_text.length() == 0) {
            if (GameCommon.netErrCode == 0)
                errorControl(-101);
            throw new ResponseBodyDataNullException("Response Body Data is null");
        }
        initJsonData();
    }

    @Override
    public void initJsonData() {
        if (response_text != null && response_text.length() != 0) {
            obj = JSONValue.parse(response_text);
            object = (JSONObject) obj;
            // Both fields are required: a missing key makes get return null, so toString throws.
            objPhoneConfirm = (JSONObject) object.get("PHONE_CONFIRM");
            successYn = objPhoneConfirm.get(SUCCESS_YN).toString();
            serverInfo = objPhoneConfirm.get(SERVER_INFO).toString();
        }
    }
}
