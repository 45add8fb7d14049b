/*
 * Sends an HTTP POST and keeps one result string from the response. The constructor fetches the
 * body and throws ResponseBodyDataNullException when it is null or empty. initJsonData then reads
 * APPROVAL.SUCCESS_YN into successYn, the only value callers get.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ApprovalData extends AbstractJsonData implements ApprovalJsonDataInterface {

    // 결과
    public String             successYn;

    // 객체 선언
    public JSONObject         objApproval;
    
    public ApprovalData(String jsonurl, Context mContenxt, boolean isReturnBody, boolean isFrist) throws Exception {
        this.context    = mContenxt;
        response_text   = getResponse_Normal_HTTPPOST(jsonurl, isReturnBody, isFrist, 8);
        if (response_text == null || response_text.length() == 0) {
            if( GameCommon.netErrCode == 0 ) errorControl( -101 );
            throw new ResponseBodyDataNullException("Response Body Data is null");
        }
        initJsonData();
    }
    @Override
    public void initJsonData() {
        if (response_text != null && response_text.length() != 0) {
            obj                 = JSONValue.parse(response_text);
            object              = (JSONObject) obj;
            objApproval         = (JSONObject)  object.get( APPROVAL );
            // successYn holds whatever the server sent, turned into a string by toString, so
            // callers compare the string themselves; a missing APPROVAL object or key throws
            // NullPointerException from the constructor.
            successYn           = objApproval.get( SUCCESS_YN ).toString();
        }
        
    }
}
