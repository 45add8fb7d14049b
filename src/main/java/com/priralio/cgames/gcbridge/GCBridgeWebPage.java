/*
 * Stores the parameters passed in for the total-game, my-game and recommended-game pages in three
 * holder objects, each field starting as an empty string. One call updates only the holder chosen
 * by pageType, and any other pageType changes nothing.
 */
package com.priralio.cgames.gcbridge;

import android.util.Log;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class GCBridgeWebPage {
    public TotalGame totalGame = new TotalGame();
    public MyGame myGame = new MyGame();
    public RecommendGame recommendGame = new RecommendGame();

    /**
     * 사용자 게임 리스트정보/상세정보/게임실행 전송받은 파라미터 저장.
     * @param pageType 0:전체게임, 1:마이게임, 2:추천게임
     * @param value ';'로 구분된 gubun;tabid;onoff (추천게임은 tabid)
     */
    public void webPageSetting(String pageType, String key, String value) {
        if(pageType.equals("0")) { // 전체게임
            // StringTokenizer skips empty tokens, so "A;;on" gives gubun "A" and tabid "on", and
            // then the missing third token throws.
            StringTokenizer token = new StringTokenizer(value, ";");
            try {
                totalGame.gubun = token.nextToken();
                totalGame.tabid = token.nextToken();
                totalGame.onoff = token.nextToken();
            } catch (NoSuchElementException e) {
                Log.d("GCBridgeWebPage", "NoSuchElementException : "+e);
            }
        } else if(pageType.equals("1")) { // 마이게임
            StringTokenizer token = new StringTokenizer(value, ";");
            try {
                myGame.gubun = token.nextToken();
                myGame.tabid = token.nextToken();
                myGame.onoff = token.nextToken();
            } catch (NoSuchElementException e) {
                Log.d("GCBridgeWebPage", "NoSuchElementException : "+e);
            }
        } else if(pageType.equals("2")) { // 추천게임
            // The recommended page stores the whole value as tabid, with no splitting on ';'.
            recommendGame.tabid = value;
        }
    }
    
    public class TotalGame {
        public String gubun = "";
        public String tabid = "";
        public String onoff = "";
    }
    
    public class MyGame {
        public String gubun = "";
        public String tabid = "";
        public String onoff = "";
    }
    
    public class RecommendGame {
        public String tabid = "";
    }
    
}
