/*
 * Static readers of typed values from a json-simple JSONObject that never throw: a missing key
 * (get returns null, so toString throws), a null object, a failed parse or a wrong cast is caught
 * and a default returned, null for string, object and array, 0 for numbers. Only the string reader
 * returns its default without logging.
 */
package com.priralio.cgames.util;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class JsonUtil {

    public static final String getString(JSONObject jObj, String key) {
        String sValue = null;
        try {
            sValue = jObj.get(key).toString();
        } catch(Exception e) {
        }
        return sValue;
    }

    public static final int getInt(JSONObject jObj, String key) {
        int nValue = 0;
        try {
            // Parses the value's text, so a stored Long 12 gives 12, while a Double 12.0 gives
            // "12.0", fails to parse and returns 0.
            nValue = Integer.parseInt(jObj.get(key).toString());
        } catch(Exception e) {
            MLog.d("JsonUtil", "JsonUtil::getInt key:"+key+" e:"+e);
        }
        return nValue;
    }

    public static final float getFloat(JSONObject jObj, String key) {
        float fValue = 0;
        try {
            fValue = Float.parseFloat(jObj.get(key).toString());
        } catch(Exception e) {
            MLog.d("JsonUtil", "JsonUtil::getFloat key:"+key+" e:"+e);
        }
        return fValue;
    }

    public static final JSONObject getJsonObject(JSONObject jObj, String key) {
        JSONObject dObj = null;
        try {
            // A value of another type throws ClassCastException here and yields null.
            dObj = (JSONObject)jObj.get(key);
        } catch(Exception e) {
        	MLog.d("JsonUtil", "JsonUtil::getJsonObject key:"+key+" e:"+e);
        }
        return dObj;
    }
    
    public static final JSONArray getJsonArray(JSONObject jObj, String key) {
        JSONArray aObj = null;
        try {
            aObj = (JSONArray)jObj.get(key);
        } catch(Exception e) {
        	MLog.d("JsonUtil", "JsonUtil::getJsonArray key:"+key+" e:"+e);
        }
        return aObj;
    }
}
