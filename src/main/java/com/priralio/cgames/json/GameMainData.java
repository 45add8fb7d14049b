/*
 * Fetches the main-screen response by POST and unpacks it into public fields. The constructor
 * requests the body and throws if it is empty. Otherwise it calls initJsonData, which reads the
 * HOME, TOP, LOGIN, MENU_LIST and CARD_LIST sections into strings, ints and JSONArrays. Callers
 * then read the scalar fields directly and pull list entries one at a time through the four index
 * accessors. These accessors turn stored array entries into MainMenuData, TopGameData or
 * CardArrData objects, and each returns null instead of throwing when the index or entry is bad.
 */
package com.priralio.cgames.json;

import android.content.Context;

import com.priralio.cgames.arraydata.CardArrData;
import com.priralio.cgames.arraydata.MainMenuData;
import com.priralio.cgames.arraydata.TopGameData;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.exception.ResponseBodyDataNullException;
import com.priralio.cgames.util.MLog;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Key constants come from GameMainJsonDataInterface, but initJsonData uses the key strings as
 * literals while the accessors use the constants, so a renamed key has to change in both places.
 */
public class GameMainData extends AbstractJsonData implements GameMainJsonDataInterface {	
	///////////////// GameMain //////////////////
	public JSONObject j_objHome, j_objMenu, j_objTOP, j_objLogin;
	/**
	 * Each list is read once by initJsonData and is null if its key is absent, which the accessors
	 * check before indexing.
	 */
	public JSONArray arrMenu, arrTopGame, arrEvetGame;
	
	//메뉴 오브젝트
	public JSONObject item;
	//Top게임 오브젝트
	public JSONObject topitem;
	//이벤트 게임 오브젝트
	public JSONObject eventitem;
	//카드 리스트(레이어)
	public JSONArray arrCardList;
	public JSONObject card, j_objCardList, j_obnTop;
	/**
	 * Taken from CARD_COMP_COUNT in the response, not from arrCardList.size(), so a loop bounded
	 * by it depends on the server keeping the two equal.
	 */
	public int cardListCnt;

	/**
	 * Every string here is filled by toString on the parsed value, so after a successful parse
	 * none is null; a missing key throws instead.
	 */
	public String notice_yn, searchURL, loginURL, logoutURL, idfindURL, norJoinURL, uplusJoinURL, userGubun, 
		uniqueID,sessionID, accountType_YN, accountType, payPWD_YN, token, namecheck_YN, loginResult,userGuideURL,
		loginCode, loginMSG, userName, userNum, first_conn_yn;
	public int mid_cnt, topgame_cnt, eventgame_cnt, usergame_cnt, userAge, top_game_flag;
	
	/**
	 * 메인 화면 데이터를 요청하고 응답을 파싱한다.
	 */	
	public GameMainData(String jsonurl,Context mContext ,boolean gzip, boolean retry)throws Exception {		
		context=mContext;
		
		response_text=getResponse_FirstConnect_HTTPPOST(jsonurl,gzip,retry);
		
		// 응답받은 데이터가 없는 경우
		if(response_text==null || response_text.length()==0){
			// The -101 report is made only while GameCommon.netErrCode is still 0, so a code
			// already recorded during the request is left in place; the exception is thrown in
			// both cases, so an empty body never yields a constructed object.
			if(GameCommon.netErrCode==0){
				errorControl(-101);
			}
			throw new ResponseBodyDataNullException("Response Body Data is null");
		}
		
		//해당 함수에서 response_text 파싱
		initJsonData();
	}

	@Override
	public void initJsonData() {
		if(response_text==null || response_text.length()==0) return;			
		/*** 파싱 부분***/
		obj = JSONValue.parse(response_text);
		// A body that is not a JSON object fails at this cast or at the next get, and the
		// exception leaves the constructor uncaught.
		object = (JSONObject)obj;
		j_objHome = (JSONObject) object.get("HOME");
		j_objTOP = (JSONObject) object.get("TOP");
		j_objLogin = (JSONObject) object.get("LOGIN");
		
		arrMenu = (JSONArray) object.get("MENU_LIST");
		// HOME is required, because a missing HOME leaves j_objHome null and this get throws,
		// whereas a missing MENU_LIST only leaves arrMenu null.
		arrTopGame = (JSONArray) j_objHome.get("TOP_GAME_LIST");
		arrEvetGame = (JSONArray) j_objHome.get("EVENT_GAME_LIST");				
		// 메인화면 정보
		notice_yn = object.get("CONFIG_NOTICE_YN").toString();
		mid_cnt = Integer.parseInt(object.get("MID_CNT").toString());
		topgame_cnt = Integer.parseInt(j_objHome.get("TOP_GAME_COUNT").toString());
		top_game_flag = Integer.parseInt(j_objHome.get("TOP_GAME_FLAG").toString());
		eventgame_cnt = Integer.parseInt(j_objHome.get("EVENT_GAME_COUNT").toString());
		userGuideURL = j_objHome.get("USER_GUIDE_URL").toString();
		loginURL = j_objHome.get("LOGIN_URL").toString();
		logoutURL = j_objHome.get("LOGOUT_URL").toString();
		idfindURL = j_objHome.get("ID_FIND_URL").toString();
		norJoinURL = j_objHome.get("NORMAL_JOIN_URL").toString();		
		uplusJoinURL = j_objHome.get("UPLUS_JOIN_URL").toString();		
		// TOP 정보
		searchURL = j_objTOP.get("SEARCH_URL").toString();
		// An empty USER_GAME_COUNT is mapped to 0 rather than passed to parseInt, which throws on
		// "": "" gives 0 and "3" gives 3, while other non-numeric text still throws.
		String gamecnt=j_objTOP.get("USER_GAME_COUNT").toString();
		if(gamecnt.equals("")) usergame_cnt = 0;	
		else usergame_cnt = Integer.parseInt(gamecnt);			
		String age=j_objTOP.get("USER_AGE").toString();
		if(age.equals("")) userAge = 0;	
		else userAge = Integer.parseInt(age);
		
		userGubun = j_objTOP.get("USER_GUBUN").toString();
		uniqueID = j_objTOP.get("UNIQUE_ID").toString();
		sessionID = j_objTOP.get("SESSION_ID").toString();
		accountType_YN = j_objTOP.get("ACCOUNT_TYPE_YN").toString();
		accountType = j_objTOP.get("ACCOUNT_TYPE").toString();
		payPWD_YN = j_objTOP.get("PAY_PWD_YN").toString();
		token = j_objTOP.get("TOKEN").toString();
		namecheck_YN = j_objTOP.get("NAMECHECK_YN").toString();
		userName = j_objTOP.get("USER_NAME").toString();
		userNum = j_objTOP.get("USER_NUM").toString();
		first_conn_yn = j_objTOP.get("FIRST_CONN_YN").toString();
				
		// 로그인 그 외 정보
		loginResult = j_objLogin.get("SUCCESS_YN").toString();
		loginCode = j_objLogin.get("CODE").toString();
		loginMSG = j_objLogin.get("MSG").toString();
		
		//카드 리스트 
		j_objCardList = (JSONObject) object.get("CARD_LIST");  
		cardListCnt = Integer.parseInt(j_objCardList.get("CARD_COMP_COUNT").toString());
		// 카드 리스트 JsonArray
		arrCardList = (JSONArray) j_objCardList.get("CARD_COMP_LIST");		
		int cnt = cardListCnt;
		
		
		MLog.d("GameMainData", "#######################");
		MLog.d("GameMainData", "notice_yn: " + notice_yn);
		MLog.d("GameMainData","mid_cnt: "+mid_cnt);
		MLog.d("GameMainData","topgame_cnt: "+topgame_cnt);
		MLog.d("GameMainData","eventgame_cnt: "+eventgame_cnt);
		
		MLog.d("GameMainData","searchURL: "+searchURL);
		MLog.d("GameMainData","loginURL: "+loginURL);
		MLog.d("GameMainData","logoutURL: "+logoutURL);
		MLog.d("GameMainData","idfindURL: "+idfindURL);
		MLog.d("GameMainData","norJoinURL: "+norJoinURL);
		MLog.d("GameMainData","uplusJoinURL: "+uplusJoinURL);

		MLog.d("GameMainData","usergame_cnt: "+usergame_cnt);
		MLog.d("GameMainData","userAge: "+userAge);
		MLog.d("GameMainData","userGubun: "+userGubun);
		MLog.d("GameMainData","uniqueID: "+uniqueID);
		// 세션 ID와 토큰 값은 로그에 남기지 않는다
		MLog.d("GameMainData","sessionID: "+(sessionID != null ? "****" : null));
		MLog.d("GameMainData","accountType_YN: "+accountType_YN);
		MLog.d("GameMainData","accountType: "+accountType);
		MLog.d("GameMainData","payPWD_YN: "+payPWD_YN);
		MLog.d("GameMainData","token: "+(token != null ? "****" : null));
		MLog.d("GameMainData","namecheck_YN: "+namecheck_YN);
		MLog.d("GameMainData","loginResult: "+loginResult);
		MLog.d("GameMainData","loginCode: "+loginCode);
		MLog.d("GameMainData","loginMSG: "+loginMSG);
		MLog.d("GameMainData","top_game_flag: "+top_game_flag);
		
		MLog.d("GameMainData","#######################");		
	}
	/**
	* @param Index ARRAY의 순서 번호 
	* 첫번째 ARRAY는 0순서
	* @return MainMenuData 인덱스에 해당하는 ARRAY의 값, 실패 시 null
	*/
	public MainMenuData setMainMenu(int Index){
		MainMenuData MenuData = null;

		try{
			// If arrMenu is null, the method returns null straight away; an index outside
			// 0..size-1 throws IndexOutOfBoundsException, and the catch turns that into null too,
			// and the entry last read stays in the public item field.
			if(arrMenu != null){
				item = (JSONObject) arrMenu.get(Index);
				MenuData = new MainMenuData(
							item.get(MENU_NAME).toString(),
							item.get(MENU_URL).toString(),
							Integer.parseInt(item.get(MENU_MID).toString()),
							item.get(MENU_SUBYN).toString());
				}	
			}catch(Exception e){
				// Any failure, including a missing NAME, MID_URL, MID or SUB_YN key or a
				// non-numeric MID, is only printed, and the caller receives null.
				e.printStackTrace();
		}
		return MenuData;
	}
	
	/**
	* @param Index ARRAY의 순서 
	* 첫번째 ARRAY는 0 순서
	* @return TopGameData 인덱스에 해당하는 ARRAY의 값, 실패 시 null
	*/
	public TopGameData setTopGameData(int Index){
		TopGameData tData = null;
		
		try{
			if(arrTopGame != null){
				// Top and event entries use the same keys and both become TopGameData; the entry
				// last read stays in topitem, just as setEventGameData keeps its own in eventitem.
				topitem = (JSONObject) arrTopGame.get(Index);
				tData = new TopGameData(
						topitem.get(NAME).toString(),
						topitem.get(PID).toString(),
						topitem.get(DETAILURL).toString(),
						topitem.get(IMGURL).toString(),
						topitem.get(AGE).toString());
				}
	    }catch(Exception e) {
	    	e.printStackTrace();
	    }			
		return tData;
	}
	
	/**
	* @param Index ARRAY의 순서 
	* 첫번째 ARRAY는 0 순서
	* @return TopGameData 인덱스에 해당하는 ARRAY의 값, 실패 시 null
	*/
	public TopGameData setEventGameData(int Index){
		TopGameData eData = null;
		
		try{
			if(arrEvetGame != null){
				eventitem = (JSONObject) arrEvetGame.get(Index);
				eData = new TopGameData(
							eventitem.get(NAME).toString(),
							eventitem.get(PID).toString(),
							eventitem.get(DETAILURL).toString(),
							eventitem.get(IMGURL).toString(),
							eventitem.get(AGE).toString());
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return eData;
	}
	
	/**
	 * @param Index ARRAY의 순서
	 * 첫번째 ARRAY는 0 순서
	 * @return CardArrData 인덱스에 해당하는 ARRAY의 값, 실패 시 null
	 */
	public CardArrData setCardList(int Index){
		CardArrData cArrList = null;
		try{
			if(arrCardList != null){
				card = (JSONObject)arrCardList.get(Index);
				cArrList = new CardArrData(
						card.get(CARD_COMP_CODE).toString(),
						card.get(CARD_COMP_NAME).toString());
				
			}
		}catch(Exception e){
			// Unlike the other accessors, this one reports failures through MLog rather than
			// printStackTrace; the result is still null.
			MLog.d("GameMainData" ,"setCardList() error : " + e);
		}
		return cArrList;
	}
	
	
}
