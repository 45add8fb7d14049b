/*
 * Passes a game page URL and an icon URL to CreateShortCut, which downloads the icon and creates a
 * shortcut named with the product name given at construction.
 */
package com.priralio.cgames.gcbridge;

import com.priralio.cgames.AbstractActivity;
import com.priralio.cgames.util.CreateShortCut;
import com.priralio.cgames.util.MLog;

/**
 * 게임상세화면의 웹페이지 URL과 아이콘 URL을 받아서 바로가기 생성을 위한 클래스
 */
public class GCBridgeGameDetailAndIcon {

    private static final String TAG = "GCBridgeGameDetailAndIcon";
    private AbstractActivity mAct;
    private String mProductName;

    public GCBridgeGameDetailAndIcon(AbstractActivity act, String productName) {
        mAct = act;
        mProductName = productName;
    }

    public void url(String gameurl, String iconUrl) {
        MLog.d(TAG, "gameurl: " + gameurl + ", iconUrl: " + iconUrl);

        CreateShortCut cs = new CreateShortCut(mAct);
        // The icon URL comes first here, then the game URL.
        cs.startIconDownload(iconUrl, gameurl, mProductName);
    }

}
