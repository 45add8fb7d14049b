/*
 * Sends an HTTP POST for the list of supported devices and keeps the LIST_COUNT number and the
 * LIST array from SUPPORT_LIST. After construction, callers pull entries one at a time with
 * setSupportDeviceList, which turns an array element into a SupportArrData. That method also
 * stores the last element it read in supportDevice.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.arraydata.SupportArrData;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;
import com.priralio.cgames.util.MLog;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SupportDeviceData extends AbstractJsonData implements SupportDeviceJsonDataInterface {
    public JSONArray arrDeviceList;
    public JSONObject j_objSupportList;
    /**
     * Taken from the server's count, not from the size of arrDeviceList, so the two can differ.
     */
    public int list_cnt;
    public JSONObject supportDevice;

    public SupportDeviceData(String jsonurl, Context context, boolean isReturnBody, boolean isFrist) throws Exception {
        super();
        this.context = context;
        response_text = getResponse_Normal_HTTPPOST(jsonurl, isReturnBody, isFrist, 0);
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
            j_objSupportList = (JSONObject) object.get("SUPPORT_LIST");
            // A non-numeric count throws NumberFormatException, and a missing count throws
            // NullPointerException, out of the constructor.
            list_cnt = Integer.parseInt(j_objSupportList.get("LIST_COUNT").toString());
            arrDeviceList = (JSONArray) j_objSupportList.get("LIST");
        }
    }

    /**
     * Returns null instead of throwing. This happens when arrDeviceList is null and when any step
     * fails, for example an index past the end of the list, a non-object element or a missing key.
     * With a 3-element list, i = 3 throws IndexOutOfBoundsException inside the try and yields
     * null.
     */
    public SupportArrData setSupportDeviceList(int i) {
        SupportArrData data = null;
        try {
            if (arrDeviceList != null) {
                supportDevice = (JSONObject) arrDeviceList.get(i);
                // The six strings are passed in this fixed order, status name, control code,
                // device code, device name, status code and control name, which must match the
                // SupportArrData constructor's parameter order.
                SupportArrData supportArrData = new SupportArrData(
                        supportDevice.get("SUPPORT_STATUS_CD_NM").toString(),
                        supportDevice.get("SUPPORT_CTRL_CD").toString(),
                        supportDevice.get("SUPPORT_DEVICE_CD").toString(),
                        supportDevice.get("SUPPORT_DEVICE_CD_NM").toString(),
                        supportDevice.get("SUPPORT_STATUS_CD").toString(),
                        supportDevice.get("SUPPORT_CTRL_CD_NM").toString());
                data = supportArrData;
            }
        } catch (Exception e) {
            MLog.d("SupportDeviceData", "setSupportDeviceList() error : " + e);
            data = null;
        }
        return data;
    }
}
