/*
 * Sends an HTTP POST for a wish-list change and reads the WISH_YN, SEQ and SUCCESS_YN strings from
 * the WISH object of the reply. All three values are then written to the debug log. The key
 * constants live in the class, and the caller supplies the helper's last argument as viewStatus.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;
import com.priralio.cgames.util.MLog;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class WishListData extends AbstractJsonData {
    public static final String SEQ = "SEQ";
    public static final String SUCCESS_YN = "SUCCESS_YN";
    public static final String WISH = "WISH";
    public static final String WISH_YN = "WISH_YN";
    public JSONObject j_objWish;
    public String seq;
    public String success_yn;
    public String wish_yn;

    public WishListData(String jsonurl, Context context, boolean isReturnBody, boolean isFirst, int viewStatus) throws Exception {
        super();
        this.context = context;
        // viewStatus is passed through unchanged to the request helper.
        response_text = getResponse_Normal_HTTPPOST(jsonurl, isReturnBody, isFirst, viewStatus);
        // errorControl(-101) runs only while GameCommon.netErrCode is 0, and the exception is
        // thrown in either case.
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
            // The parse uses literals equal to the class constants. A missing WISH object or key
            // leads to a NullPointerException on toString, which leaves the fields after it unset.
            j_objWish = (JSONObject) object.get("WISH");
            wish_yn = j_objWish.get("WISH_YN").toString();
            seq = j_objWish.get("SEQ").toString();
            success_yn = j_objWish.get("SUCCESS_YN").toString();
            
            // Logging runs only after all three fields are read, so a parse failure produces no
            // log lines.
            MLog.d("WishListData", "######## WishListData ##########");
            MLog.d("WishListData", "wish_yn: " + wish_yn);
            MLog.d("WishListData", "seq: " + seq);
            MLog.d("WishListData", "success_yn: " + success_yn);
            MLog.d("WishListData", "######## WishListData ##########");
        }
    }
}
