/*
 * Fetches a sub-category menu with an HTTP POST and builds one CateMenuArrData per index when
 * asked. The constructor posts the request, throws on an empty body, then calls initJsonData,
 * which reads MID_CNT and the MENU_LIST array and logs the count. setCateMenu reads five keys from
 * one element and parses MID as an int. It names its keys with string literals instead of
 * interface constants.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.arraydata.CateMenuArrData;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;
import com.priralio.cgames.util.MLog;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class CateMenuData extends AbstractJsonData implements GameMainJsonDataInterface {
    
    /* 젤리 서브 카테고리 메뉴 리스트 */
    public    JSONArray     arrCateMenu     = null;
    public    JSONObject    item            = null;
    public    String        name;
    public    String        mid_url;
    public    String        image_url;
    
    /* 해당 서브카테고리 카운트 */
    public    int          mid_cnt         = 0;

    public CateMenuData(String jsonurl, Context mContenxt, boolean isReturnBody, boolean isFrist) throws Exception {
        this.context = mContenxt;
        response_text = getResponse_Normal_HTTPPOST(jsonurl, isReturnBody, isFrist, 0);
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
            // MID_CNT must be present and numeric; MENU_LIST may be absent, which leaves
            // arrCateMenu null so every setCateMenu call returns null.
            mid_cnt     = Integer.parseInt(object.get("MID_CNT").toString());
            arrCateMenu = (JSONArray) object.get("MENU_LIST");

            MLog.d("GameMainData", "#######################");
            MLog.d("GameMainData", "CateMenu mid_cnt: " + mid_cnt);
            MLog.d("GameMainData", "#######################");
        }
    }

    public CateMenuArrData setCateMenu(int position) {
        CateMenuArrData cateMenuList = null;
        // Failures such as a bad index, a missing key or a non-numeric MID only print a stack
        // trace and yield null, so callers must check the result.
        try { 
            if( arrCateMenu != null ){
                // The element read stays in the shared item field after the call returns.
                item            = (JSONObject) arrCateMenu.get( position );
                cateMenuList    = new CateMenuArrData(
                                        item.get("NAME").toString(),
                                        item.get("MID_URL").toString(),
                                        item.get("IMAGE_URL").toString(),
                                        Integer.parseInt(item.get("MID").toString()),
                                        item.get("SUB_YN").toString()
                                    );
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cateMenuList;
    }
    
}
