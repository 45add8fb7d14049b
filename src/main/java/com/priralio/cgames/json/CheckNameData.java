/*
 * Sends a request through the HTTPS POST helper with the Context and keeps CHECK_NAME.SUCCESS_YN
 * as successYn. A null or empty body throws ResponseBodyDataNullException before any parsing.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class CheckNameData extends AbstractJsonData implements CheckNameJsonDataInterface {

    // 결과값 저장
    public String             successYn;

    // 객체 선언
    public JSONObject         objCheckName;

    public CheckNameData(String jsonurl, Context mContenxt, boolean isReturnBody, boolean isFirst) throws Exception {
        this.context = mContenxt;
        response_text = getResponse_Normal_HTTPS_POST(jsonurl, isReturnBody, isFirst, 2, mContenxt);
        if (response_text == null || response_text.length() == 0) {
            // -101 is reported only when GameCommon.netErrCode is still 0.
            if( GameCommon.netErrCode == 0 ) errorControl( -101 );
            throw new ResponseBodyDataNullException("Response Body Data is null");
        }
        initJsonData();
    }

    @Override
    public void initJsonData() {
        if (response_text != null && response_text.length() != 0) {
            obj = JSONValue.parse(response_text);
            object = (JSONObject) obj;
            objCheckName = (JSONObject) object.get( CHECK_NAME );
            // successYn is the raw string from the response; a missing CHECK_NAME object or key
            // throws NullPointerException out of the constructor.
            successYn = objCheckName.get( SUCCESS_YN ).toString();
        }
    }
}
