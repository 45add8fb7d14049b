/*
 * Fetches a list of payment-method rows with an HTTP POST and exposes it as parsed fields plus one
 * row object per call. The constructor posts the request and rejects an empty body. It then calls
 * initJsonData, which reads the APPROVAL_CHOICE object into list_cnt, arrApprovalList and
 * choice_submit. Callers then call setApprovalChoiceList with an index into arrApprovalList to
 * build one ApprovalChoiceArrData at a time, so parsing must finish before any row is read.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.arraydata.ApprovalChoiceArrData;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;
import com.priralio.cgames.util.MLog;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ApprovalChoiceData extends AbstractJsonData implements ApprovalChoiceJsonDataInterface {
    
    // 리스트 카운트
    public int          list_cnt            = 0;
    
    // 공통요금 정보전송 성공여부
    public String       choice_submit;
    
    // 컬렉션 선언
    public JSONArray        arrApprovalList;
    public JSONObject       j_objApprovalList;
    public JSONObject       approvalChoice;
    
    public ApprovalChoiceData(String jsonurl, Context mContenxt, boolean isReturnBody, boolean isFrist) throws Exception {
        this.context = mContenxt;
        response_text = getResponse_Normal_HTTPPOST(jsonurl, isReturnBody, isFrist, 0);
        // A null or empty body calls errorControl(-101) only when GameCommon.netErrCode is still
        // 0, so errorControl is skipped when a network code is already set; in both cases the
        // exception stops construction.
        if (response_text == null || response_text.length() == 0) {
            if( GameCommon.netErrCode == 0 ) errorControl( -101 );
            throw new ResponseBodyDataNullException("Response Body Data is null");
        }
        initJsonData();
    }
    @Override
    public void initJsonData() {
        if (response_text != null && response_text.length() != 0) {

            obj         = JSONValue.parse(response_text);
            object      = (JSONObject) obj;
            
            // 공통 요금 결제지원 리스트 선택
            j_objApprovalList       = (JSONObject) object.get( APPROVAL_CHOICE );
            // Every key read here must be present: a missing key makes get return null and
            // toString throw NullPointerException, and a non-numeric count throws
            // NumberFormatException, both out of the constructor.
            list_cnt                = Integer.parseInt(j_objApprovalList.get( APPROVAL_CHOICE_CNT ).toString());
            arrApprovalList         = (JSONArray)  j_objApprovalList.get( APPROVAL_KIND );
            choice_submit           = j_objApprovalList.get( CHOICE_SUBMIT ).toString();
        }
    }
    
    public ApprovalChoiceArrData setApprovalChoiceList(int position) {
        ApprovalChoiceArrData       listData        = null;
        // Any failure for one row, such as an index outside the array, a non-object element or a
        // missing key, is logged and becomes a null return, so callers must check for null.
        try {
            if(arrApprovalList != null) {
                // The row is stored in the shared approvalChoice field, so after the call that
                // field holds the last row read.
                approvalChoice      = (JSONObject) arrApprovalList.get(position);
                listData            = new ApprovalChoiceArrData(
                                        approvalChoice.get(NAME).toString(),
                                        approvalChoice.get(NUMBER).toString(),
                                        approvalChoice.get(ACCOUNT_DESC).toString(),
                                        approvalChoice.get(ACCOUNT_TYPE).toString(),
                                        approvalChoice.get(CHOICE_YN).toString()
                                    );
            }
        } catch (Exception e) {
            MLog.d("ApprovalChoiceData", "setApprovalChoiceList() error : " + e);
        }

        return listData;
    }
}
