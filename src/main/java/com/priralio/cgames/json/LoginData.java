/*
 * Posts a login request through the HTTPS helper and, on a non-empty reply, fills the user and
 * login-result fields from the TOP and LOGIN objects. Unlike the sibling parsers, an empty reply
 * does not throw. It shows a failure toast and leaves the fields at their defaults. Callers must
 * therefore check the fields, for example that loginResult is still null, before using them.
 */
package com.priralio.cgames.json;

import android.app.Activity;
import android.content.Context;

import com.priralio.cgames.util.MLog;
import com.priralio.cgames.util.MToast;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 로그인 정보
 */
public class LoginData extends AbstractJsonData implements LoginJsonDataInterface {

    public JSONObject j_objTOP, j_objLogin;

    /**
     * These three start as empty strings, while the other string fields stay null until parsing;
     * after an empty reply that difference is what remains.
     */
    public String userNum = "", userName = "", nameCheckYn = "";
    public String sessionID, userGubun, accountType_YN, accountType, accountDesc,
            payPWD_YN, token, loginResult, loginCode, loginMSG;
    public String uniqueID, first_conn_yn;
    /**
     * Both stay 0 after an empty reply, and a parsed empty string also gives 0.
     */
    public int     usergame_cnt, userAge;


    public LoginData(String url, Context context, boolean gzip , boolean retry , int viewStatus) throws Exception {
        this.context = context;
        // Unlike the other parsers, this helper also receives the context directly.
        response_text = getResponse_Normal_HTTPS_POST(url, gzip, retry,viewStatus,context);

        if(response_text==null || response_text.length()==0)
        {
            // context must be an Activity here, since it is cast for the toast; any other Context
            // type throws ClassCastException.
            Activity activity = ((Activity)context);
            MToast.show(activity, "로그인에 실패했습니다. 다시 시도해 주세요.");
        }
        else
        {
            initJsonData();
        }
    }

    @Override
    public void initJsonData() {
        if(response_text==null || response_text.length()==0) return;			
		/*** 파싱 부분***/
        obj = JSONValue.parse(response_text);
        object = (JSONObject)obj;
        j_objTOP = (JSONObject) object.get(TOP);
        j_objLogin = (JSONObject) object.get(LOGIN);

        // Empty counts and ages are mapped to 0 rather than passed to parseInt: "" gives 0 and
        // "25" gives 25.
        String gamecnt=j_objTOP.get(TOP_USER_GAMECOUNT).toString();
        if(gamecnt.equals("")) usergame_cnt = 0;
        else usergame_cnt = Integer.parseInt(gamecnt);

        String age=j_objTOP.get(TOP_USER_AGE).toString();
        if(age.equals("")) userAge = 0;
        else userAge = Integer.parseInt(age);

        userNum = j_objTOP.get(TOP_USER_NUM).toString();
        userName = j_objTOP.get(TOP_USER_NAME).toString();
        nameCheckYn = j_objTOP.get(TOP_NAMECHECK_YN).toString();

        userGubun = j_objTOP.get(TOP_USER_GUBUN).toString();
        uniqueID = j_objTOP.get(TOP_UNIQUE_ID).toString();
        sessionID = j_objTOP.get(TOP_SESSION_ID).toString();
        accountType_YN = j_objTOP.get(TOP_ACCOUNT_TYPE_YN).toString();
        accountType = j_objTOP.get(TOP_ACCOUNT_TYPE).toString();
        // ACCOUNT_DESC is read only by this parser, not by GameMainData; like every toString read,
        // it throws if the key is absent.
        accountDesc = j_objTOP.get(TOP_ACCOUNT_DESC).toString();
        payPWD_YN = j_objTOP.get(TOP_PAY_PWD_YN).toString();
        token = j_objTOP.get(TOP_TOKEN).toString();
        first_conn_yn = j_objTOP.get(TOP_FIRST_CONN_YN).toString();
        // 로그인 그 외 정보
        loginResult = j_objLogin.get(LOGIN_SUCCESSYN).toString();
        loginCode = j_objLogin.get(LOGIN_CODE).toString();
        loginMSG = j_objLogin.get(LOGIN_MSG).toString();

        MLog.d("LoginData", "######## LoginData ##########");
        MLog.d("LoginData","usergame_cnt: "+usergame_cnt);
        MLog.d("LoginData","userAge: "+userAge);
        MLog.d("LoginData","userGubun: "+userGubun);
        MLog.d("LoginData","uniqueID: "+uniqueID);
        // 세션 ID와 토큰 값은 로그에 남기지 않는다
        MLog.d("LoginData","sessionID: "+(sessionID != null ? "****" : null));
        MLog.d("LoginData","accountType_YN: "+accountType_YN);
        MLog.d("LoginData","accountType: "+accountType);
        MLog.d("LoginData","accountDesc: "+accountDesc);
        MLog.d("LoginData","payPWD_YN: "+payPWD_YN);
        MLog.d("LoginData","token: "+(token != null ? "****" : null));
        MLog.d("LoginData","first_conn_yn: "+first_conn_yn);
        MLog.d("LoginData","nameCheckYn: "+nameCheckYn);
        MLog.d("LoginData","loginResult: "+loginResult);
        MLog.d("LoginData","loginCode: "+loginCode);
        MLog.d("LoginData","loginMSG: "+loginMSG);
        MLog.d("LoginData","######## LoginData ##########");
    }

}
