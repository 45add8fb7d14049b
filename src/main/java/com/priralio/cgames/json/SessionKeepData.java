/*
 * Sends an HTTP POST and reads the SESSION_ID and SESSION_TIME strings from the SESSION object of
 * the reply, then writes debug log lines. Unlike the other reply classes, it keeps its key
 * constants in the class itself. The caller also picks the helper's last argument through
 * viewStatus.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;
import com.priralio.cgames.util.MLog;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SessionKeepData extends AbstractJsonData {
    /**
     * The parse below uses string literals that equal these constants, so renaming a key means
     * changing both places.
     */
    public static final String SESSION = "SESSION";
    public static final String SESSION_ID = "SESSION_ID";
    public static final String SESSION_TIME = "SESSION_TIME";
    public JSONObject j_objSession;
    public String sessionId;
    public String sessionTime;

    public SessionKeepData(String jsonurl, Context context, boolean isReturnBody, boolean isFirst, int viewStatus) throws Exception {
        super();
        this.context = context;
        // viewStatus is handed to the request helper unchanged, where the other classes pass a
        // fixed number.
        response_text = getResponse_Normal_HTTPPOST(jsonurl, isReturnBody, isFirst, viewStatus);
        // errorControl(-101) runs only when GameCommon.netErrCode is 0, and the throw happens
        // either way.
        if (response_text == null || response_text.length() == 0) {
            if (GameCommon.netErrCode == 0)
                errorControl(-101);
            throw new ResponseBodyDataNullException("Response Body Data is null");
        }else {
        	initJsonData();
		}
    }

    @Override
    public void initJsonData() {
        if (response_text != null && response_text.length() != 0) {
            obj = JSONValue.parse(response_text);
            object = (JSONObject) obj;
            j_objSession = (JSONObject) object.get("SESSION");
            // Both keys must be present; a null from get makes toString throw.
            sessionId = j_objSession.get("SESSION_ID").toString();
            sessionTime = j_objSession.get("SESSION_TIME").toString();
            
            MLog.d("SessionKeepData", "######## SessionKeepData ##########");
			// Only the arrival of the session id is logged, not its value, while the session time
			// is printed in full.
			MLog.d("SessionKeepData", "sessionId received");
			MLog.d("SessionKeepData", "sessionTime: " + sessionTime);
			MLog.d("SessionKeepData", "######## SessionKeepData ##########");
        }
    }
}
