/*
 * Sends an HTTP POST and keeps a single result string from the response. The constructor sends the
 * request and throws ResponseBodyDataNullException on a null or empty body. Otherwise initJsonData
 * reads APPROVAL_CHOICE_SUBMIT.SUCCESS_YN into approvalYn as a string.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ApprovalChoiceSubmitData extends AbstractJsonData implements ApprovalChoiceSubmitJsonDataInterface {

    // 결과값 저장
    public String approvalYn;
    
    public JSONObject    approvalChoiceSubmit;

    public ApprovalChoiceSubmitData(String jsonurl, Context mContenxt, boolean isReturnBody, boolean isFrist) throws Exception {
        this.context = mContenxt;
        response_text = getResponse_Normal_HTTPPOST(jsonurl, isReturnBody, isFrist, 3);
        if (response_text == null || response_text.length() == 0) {
            // errorControl(-101) runs only when GameCommon.netErrCode is still 0.
            if( GameCommon.netErrCode == 0 ) errorControl( -101 );
            throw new ResponseBodyDataNullException("Response Body Data is null");
        }
        initJsonData();
    }
    @Override
    public void initJsonData() {
        if (response_text != null && response_text.length() != 0) {
        
            obj                     = JSONValue.parse(response_text);
            object                  = (JSONObject) obj;
            
            approvalChoiceSubmit    = (JSONObject) object.get(APPROVAL_CHOICE_SUBMIT);
            // Both the APPROVAL_CHOICE_SUBMIT object and its SUCCESS_YN key must exist; otherwise
            // a NullPointerException leaves the constructor and approvalYn is never set.
            approvalYn              = approvalChoiceSubmit.get(SUCCESS_YN).toString();
        }
    }
}
