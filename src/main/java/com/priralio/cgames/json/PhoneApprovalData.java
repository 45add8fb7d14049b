/*
 * Sends an HTTPS POST and reads the SUCCESS_YN string from the PHONE_APPROVAL object in the JSON
 * reply. The constructor makes the request and then runs initJsonData. A finished instance
 * therefore holds successYn, and an empty reply throws instead.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class PhoneApprovalData extends AbstractJsonData implements PhoneApprovalJsonDataInterface {
    public JSONObject objPhoneApproval;
    public String successYn;

    public PhoneApprovalData(String jsonurl, Context context, boolean isReturnBody, boolean isFrist) throws Exception {
        super();
        this.context = context;
        response_text = getResponse_Normal_HTTPS_POST(jsonurl, isReturnBody, isFrist, 5, context);
        // An empty body counts as a missing one. errorControl(-101) runs only while
        // GameCommon.netErrCode is still 0, so a nonzero code already stored there is kept, and
        // the exception is thrown either way.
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
            // If PHONE_APPROVAL or SUCCESS_YN is absent, get returns null and toString throws
            // NullPointerException out of the constructor.
            objPhoneApproval = (JSONObject) object.get("PHONE_APPROVAL");
            successYn = objPhoneApproval.get(SUCCESS_YN).toString();
        }
    }
}
