/*
 * Base activity for the app's screens: subclasses get a custom pop-up menu toggled by the hardware
 * menu key, dialogs supplied by a shared DialogView, and helpers that read or rewrite query
 * parameters in detail-page URLs. onCreate builds the menu. initActivity must then be called to
 * set mContext, mActivity and dialogView, which onCreateDialog, the LOGIN and INFORMATION menu
 * actions and setGameplayDlg all rely on. Menu selections either open LoginActivity, show the
 * logout dialog, or route to GameMain with an extra flag. GameMain is reached through mGameMain
 * when it is already on top with its setting view active.
 */
package com.priralio.cgames;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.common.CustomMenu;
import com.priralio.cgames.common.CustomMenuItem;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.util.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractActivity extends Activity implements CloudGameInterface, CustomMenu.OnMenuItemSelectedListener {
	private static final String TAG = "AbstractActivity";

	protected ArrayList<Integer> arHistoryList = new ArrayList<Integer>();

	protected Activity mActivity;
	protected Context mContext;
	protected GameMain mGameMain = null;
	protected DialogView dialogView;
	
	/**
	 * When true, the menu key is passed to the default handling instead of toggling the custom
	 * menu.
	 */
	private boolean mMenuDisable;
	/**
	 * Set by doMenu: true after it shows the menu, false after it hides it.
	 */
	private boolean mMenuShow = false;
	/**
	 * Marks a menu that a switch to portrait hid, so the next switch to landscape shows it again.
	 */
	private boolean mRotateMenu = false;

	protected CustomMenu mMenu;
	/**
	 * Menu item ids assigned in loadMenuItems and matched in MenuItemSelectedEvent.
	 */
	public static final int INFORMATION = 1;
	public static final int LOGIN = 2;
	public static final int LOGOUT = 3;
	public static final int EXIT = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenuDisable = false;
		mMenu = new CustomMenu(this, this, getLayoutInflater());
		mMenu.setHideOnSelect(true);
		mMenu.setItemsPerLineInPortraitOrientation(3); // 메뉴 이미지가 3개
														// 일때를 default 처리
		mMenu.setItemsPerLineInLandscapeOrientation(3); // 메뉴 이미지가 3개 일때를 default
														// 처리
	}

	/**
	 * Not called by onCreate, so each subclass must call it before any dialog or menu action runs.
	 */
	protected void initActivity() {
		mContext = this;
		mActivity = this;
		dialogView = new DialogView(mContext, this);
	}
	
	public void setGameMain(GameMain gameMain) {
		mGameMain = gameMain;
	}

	public void setMenuDisable(boolean bDisable) {
		mMenuDisable = bDisable;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MLog.d(TAG, "onResume()");
		
		// 기기의 글꼴 크기 설정과 무관하게 기본 배율(1.0)을 유지한다.
		Resources res = getResources();
	    Configuration config = res.getConfiguration();
	    config.fontScale = 1.0f;
	    // Runs on every resume, so the 1.0 scale is applied again whenever the screen comes back.
	    res.updateConfiguration(config, res.getDisplayMetrics());
	}
	
	/**
	 * C-Games 상세 정보에 대한 PID 를 처리 하는 부분. PID 자체는 게임 구분자.
	 */
	public String getPID(String urlString1) {
		// The key must be present, or index 1 throws ArrayIndexOutOfBoundsException; e.g.
		// "x?PID=77&A=1" gives "77".
		String PID_result = urlString1.split("PID=")[1];
		PID_result = PID_result.split("&")[0]; // 게임 구분자

		return PID_result;
	}
	
	/**
	 * True for a page of the portal's own server, over http or https.
	 */
	protected static boolean isPortalUrl(String url) {
		return url != null && (url.startsWith(GameCommon.GDPSERVER_IP) || url.startsWith(GameCommon.GDPSERVER_HTTPS));
	}

	/*
	 * 게임명
	 */
	public String getProbName(String urlString1) {
		// Not cut at "&": everything after the key is returned, e.g. "x?PROD_NAME=Go&A=1" gives
		// "Go&A=1".
		String PROD_NAME = urlString1.split("PROD_NAME=")[1]; // 게임명
		return PROD_NAME;
	}

	
	/**
	 * 보고싶어요에 관한
	 * @param urlString1
	 * @return
	 */
	public String getWishYN(String urlString1) {
		String WISH_YN_result = urlString1.split("WISH_YN=")[1];
		WISH_YN_result = WISH_YN_result.split("&")[0];
		return WISH_YN_result;
	}
	
	/**
	 * Replaces only the value after WISH_YN= and rebuilds the tail; e.g. "a?WISH_YN=N&SEQ=3" with
	 * "Y" splits into "a?" and ["N","SEQ=3"], tail "&SEQ=3", result "a?WISH_YN=Y&SEQ=3".
	 */
	public String setWishYN(String urlString1, String wishYN_new) {
		String[] temp = urlString1.split("WISH_YN=");
		String[] wish_result = temp[1].split("&");
		String lastUrl = "";

		for (int inx = 1; inx < wish_result.length; ++inx) {
			lastUrl += "&";
			lastUrl += wish_result[inx];
		}

		String detailUrl = temp[0] + "WISH_YN=" + wishYN_new + lastUrl;
		MLog.d(TAG, "detailUrl wishYn : " + detailUrl);

		return detailUrl;
	}
	/*
	 * 실행 버튼에 관한 부분
	 */
	public String getSEQ(String urlString1) {
		String SEQ_result = urlString1.split("SEQ=")[1];
		SEQ_result = SEQ_result.split("&")[0];
		return SEQ_result;
	}

	/**
	 * Same rebuild as setWishYN for SEQ=; e.g. "a?SEQ=5&M=2" with "9" gives "a?SEQ=9&M=2".
	 */
	public String setSEQ(String urlString1, String seq_new) {
		String[] temp = urlString1.split("SEQ=");
		String[] seq_result = temp[1].split("&");
		String lastUrl = "";

		for (int inx = 1; inx < seq_result.length; ++inx) {
			lastUrl += "&";
			lastUrl += seq_result[inx];
		}

		String detailUrl = temp[0] + "SEQ=" + seq_new + lastUrl;
		MLog.d(TAG, "detailUrl seq : " + detailUrl);

		return detailUrl;
	}
	/*
	 * 상세정보 버튼에 관한 부분
	 */
	public String getMID(String urlString1) {
		String MID_result = urlString1.split("MID=")[1];
		MID_result = MID_result.split("&")[0];
		return MID_result;
	}
	
	/*
	 * GRB_CLASS_CD=0 뒤의 값을 반환한다.
	 */
	public String getAGE(String urlString1) {
		// The split key includes the leading zero, so "x?GRB_CLASS_CD=012&A=1" yields "12".
		String GRB_CLASS_CD_result = urlString1.split("GRB_CLASS_CD=0")[1];
		GRB_CLASS_CD_result = GRB_CLASS_CD_result.split("&")[0];
		return GRB_CLASS_CD_result;
	}
	
	// 캐시 디렉토리(또는 지정한 디렉토리) 하위의 모든 파일을 삭제한다.
	public void clearFirstConnectListCache(File dir){
		// A null argument means the app cache directory; recursion passes each subdirectory, and
		// only files are deleted, so directories themselves remain.
		if(dir == null){
			dir = getCacheDir();
		}
		if(dir == null){
			return;
		}
		// If listFiles returns null, the loop's NullPointerException is caught and printed, and
		// the method returns normally.
		File[] children = dir.listFiles();
        try {
			for (int i = 0; i < children.length; i++){
				if(children[i].isDirectory()){
					clearFirstConnectListCache(children[i]);
				}else{
					children[i].delete();
				}
			}
			MLog.d(TAG, "clearFirstConnectListCache, children.length = " + children.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same recursive file deletion as clearFirstConnectListCache, without the count log.
	 */
	public void clearApplicationCache_All(File dir){
		if(dir == null){
			dir = getCacheDir();
		}
		if(dir == null){
			return;
		}
		File[] children = dir.listFiles();
        try {
			for (int i = 0; i < children.length; i++){
				if(children[i].isDirectory()){
					clearApplicationCache_All(children[i]);
				}else{
					children[i].delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dir.listFiles();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		MLog.d(TAG, "onCreateDialog id: " + id);
		// DialogView gets first chance at every id; only ids it returns null for reach the default
		// implementation.
		Dialog d = dialogView.getDialog(id);
		if (d == null) {
			d = super.onCreateDialog(id);
		}

		return d;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (mMenuDisable) {
				bReturn = super.onKeyDown(keyCode, event);
				break;
			}
			// Consuming the key here keeps the default options menu from opening as well.
			doMenu();
			bReturn = true;
			break;
		default:
			bReturn = super.onKeyDown(keyCode, event);
			break;
		}
		return bReturn;
	}

	// 메뉴 아이템 로드 함수
	private void loadMenuItems() {

		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
		CustomMenuItem cmi = new CustomMenuItem();
		// The first item depends on the global login flag: "Y" offers logout, anything else offers
		// login.
		if (GameCommon.LoginYN.equals("Y")) {
			cmi.setCaption("로그아웃");
			cmi.setId(LOGOUT);
			menuItems.add(cmi);
		} else {
			cmi.setCaption("로그인");
			cmi.setId(LOGIN);
			menuItems.add(cmi);
		}

		cmi = new CustomMenuItem();
		cmi.setCaption("이용안내");
		cmi.setId(INFORMATION);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption("C-games 종료");
		cmi.setId(EXIT);
		menuItems.add(cmi);

		// Items are replaced only while the menu is hidden, so a visible menu keeps its current
		// items; exceptions from the menu are ignored.
		if (!mMenu.isShowing()) {
			try {
				mMenu.clearMenuItems();
				mMenu.setMenuItems(menuItems);
			} catch (Exception e) {

			}
		}
	}

	// 메뉴 팝업 그려주는 함수
	private void doMenu() {

		loadMenuItems();
		// Toggles visibility; items are rebuilt first so a newly shown menu reflects the current
		// login state.
		if (mMenu.isShowing()) {
			mMenu.hide();
			mMenuShow = false;
		} else {
			mMenu.show(findViewById(R.id.optionMenuLayout));
			mMenuShow = true;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			MLog.d(TAG, "Configuration.ORIENTATION_PORTRAIT");
			// doMenu here hides the visible menu and clears mMenuShow, so mRotateMenu remembers
			// that it was open; landscape then calls doMenu again to reshow it.
			if (mMenuShow) {
				doMenu();
				mRotateMenu = true;
			}
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			MLog.d(TAG, "Configuration.ORIENTATION_LANDSCAPE");
			if (mRotateMenu) {
				doMenu();
				mRotateMenu = false;
			}
			break;
		}
	}

	/**
	 * 메뉴 클릭시 이벤트
	 */
	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		ActivityManager am;
		switch (selection.getId()) {
		case LOGIN:
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
			
		case LOGOUT:
			showDialog(DialogView.DIALOG_LOGOUT);
			break;
		case INFORMATION:
			// Looks at the top activity of the current task: when it is GameMain with its setting
			// view active, the info screen opens in place through mGameMain, which must have been
			// set with setGameMain.
			am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
			RunningTaskInfo taskInfo = taskInfoList.get(0);
			ComponentName componentName = taskInfo.topActivity;
		
			if (componentName.getClassName().equals(
					"com.priralio.cgames.GameMain") && mGameMain.getSettingView()) {
				mGameMain.useInfo(true, true);
			} else {
				MLog.e(TAG, "이용안내 화면으로 진입!!!!!!!!!!!!");
				Intent gameMainIntent = new Intent(this, GameMain.class);
				gameMainIntent.putExtra("use_info", true);
				startActivity(gameMainIntent);
			}

			break;
		case EXIT:
			// 종료 버튼에 들어올 부분
			MLog.d(TAG, "EXIT");
			// This activity finishes, then GameMain is brought up with CLEAR_TOP and an "exit"
			// extra.
			finish();

			Intent gameMainIntent = new Intent(this, GameMain.class);
			gameMainIntent.putExtra("exit", true);
			gameMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(gameMainIntent);
			break;
		default:
			break;
		}
	}

	public void setGameplayDlg() {
		// A stored true flag skips the DIALOG_LTE dialog and opens WebViewGame directly with the
		// global game URL; absent, the flag defaults to false and the dialog is shown.
		SharedPreferences settings = getSharedPreferences("game_play_check", Context.MODE_PRIVATE);
		boolean _isCheck = settings.getBoolean("game_play_check_value", false);
		
		MLog.e(TAG, "_isCheck ---> " + _isCheck);
		MLog.e(TAG, "GameCommon.GAMEURL ---> " + GameCommon.GAMEURL);

		if (_isCheck == false) {
			showDialog(DialogView.DIALOG_LTE);
		} else {
			Intent mw_intent = new Intent(mContext, WebViewGame.class);
			mw_intent.putExtra("GAMEURL", GameCommon.GAMEURL);
			mActivity.startActivity(mw_intent);
			mActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}
}
