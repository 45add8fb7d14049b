/*
 * Keeps one shared BottomMenu tied to a GameMain and returns that object's main menu list.
 * initInstance must run first; until then getInstance returns null.
 */
package com.priralio.cgames.common;

import com.priralio.cgames.GameMain;
import com.priralio.cgames.arraydata.MainMenuData;

import java.util.ArrayList;

public class BottomMenu {

	private static BottomMenu instance = null;
    private GameMain mGameMain = null;
	
	public BottomMenu(GameMain cGameMain){
		mGameMain = cGameMain;
	}
	
    public static void initInstance(GameMain cGameMain) {
        // Not synchronized; later calls keep the first GameMain and ignore their argument.
        if (instance == null) {
            instance = new BottomMenu(cGameMain);
        }
    }

    public static BottomMenu getInstance() {
        return instance;
    }
    
    public ArrayList<MainMenuData> getMainMenuData(){
    	return mGameMain.getMainMenu_mData();
    }
}
