/*
 * Fetches a list of approval rows with an HTTP POST and exposes summary fields plus one row object
 * per call. The constructor posts the request, rejects an empty body, then calls initJsonData.
 * initJsonData reads the count, the APPROVAL_LIST array, the account type, description and choice
 * URL inside the PAY_KIND object, and two top-level flags. setApprovalListData turns one array
 * element into an ApprovalListArrData from seven keys per row; it can be called for any index and
 * returns null on failure.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.arraydata.ApprovalListArrData;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;
import com.priralio.cgames.util.MLog;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ApprovalListData extends AbstractJsonData implements ApprovalListJsonDataInterface {

    // 결과값 저장
    public int                listCnt               = 0;
    public String             approvalPasswordYn;
    /**
     * These two start as empty strings, and a successful parse replaces them with the values
     * inside PAY_KIND.
     */
    public String             accountDesc           = "";
    public String             accountType           = "";
    
    public String             approvalChoiceYn;
    public String             approvalChoiceUrl;

    // 컬렉션 선언
    public JSONArray          arrApprovalList;
    public JSONObject         payKind;
    public JSONObject         approvalList;

    
    public ApprovalListData(String jsonurl, Context mContenxt, boolean isReturnBody, boolean isFrist) throws Exception {
        this.context = mContenxt;
        response_text           = getResponse_Normal_HTTPPOST(jsonurl, isReturnBody, isFrist, 0);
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
            // Except APPROVAL_LIST, which may be absent and then leaves arrApprovalList null,
            // every read here needs its key: a missing one throws NullPointerException and a
            // non-numeric count NumberFormatException, both out of the constructor, so no partly
            // filled object is returned.
            listCnt             = Integer.parseInt(object.get( APPROVAL_LIST_COUNT).toString());
            arrApprovalList     = (JSONArray)  object.get( APPROVAL_LIST );
            payKind             = (JSONObject) object.get( PAY_KIND );
            accountType         = payKind.get( ACCOUNT_TYPE ).toString();
            accountDesc         = payKind.get( ACCOUNT_DESC ).toString();
            approvalChoiceUrl   = payKind.get( APPROVAL_CHOICE_URL ).toString();
            approvalChoiceYn    = object.get( APPROVAL_CHOICE_YN ).toString();
            approvalPasswordYn  = object.get( APPROVAL_PASSWORD_YN ).toString();
        }
    }
    public ApprovalListArrData setApprovalListData(int position) {
        ApprovalListArrData         listData        = null;

        // An out-of-range index, a wrong element type or a missing key is logged and gives null; a
        // null arrApprovalList also gives null, without logging.
        try {
            if(arrApprovalList!=null) {
                // Each call replaces the shared approvalList field with the row it read.
                approvalList                = (JSONObject) arrApprovalList.get(position);
                listData                    = new ApprovalListArrData(
                                                approvalList.get(APPROVAL_DATE).toString(),
                                                approvalList.get(PID).toString(),
                                                approvalList.get(PROD_NAME).toString(),
                                                approvalList.get(PASS_KIND_CD).toString(),
                                                approvalList.get(PRICE).toString(),
                                                approvalList.get(ACCOUNT_TYPE).toString(),
                                                approvalList.get(TERMINAL_TYPE).toString()
                                            );
            }
        } catch (Exception e) {
            MLog.d("ApprovalListData", "setApprovalListData() error : " + e);
        }
        return listData;
    }
}
