/*
 * Gates entry into the app on a server version check. onCreate reads hidden debug flags, checks
 * the device and network, and then starts a worker thread that runs setUpgrade. setUpgrade fetches
 * the live update data into fields, and the thread then posts showUpgrade to the main-thread
 * handler. showUpgrade compares the server version with GameCommon.APP_VERSION and either opens a
 * forced or recommended upgrade dialog, opens an error dialog, or calls enterCGames. enterCGames
 * picks the next screen from the launching intent's extras and the auto-login flags in GameCommon.
 */
package com.priralio.cgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.json.LiveUpdateData;
import com.priralio.cgames.util.DeviceInfoCheck;
import com.priralio.cgames.util.MLog;
import com.priralio.cgames.util.MToast;

import java.net.URLDecoder;

/**
 * 강제 및 권장 업그레이드 진행하는 Activity
 */
public class UpgradeCheck extends Activity implements CloudGameInterface {
	private static final String TAG = "UpgradeCheck";

	/**
	 * Dialog ids passed to showDialog and matched first in onCreateDialog, so a DialogView id
	 * equal to any of these three would never reach DialogView.
	 */
	private static int MAJOR = 10;
	private static int MINOR = 11;
	private static int ERROR_VERCHECK = -1;
	public static final String STOREPID = "QC0010157200";

	private Context mContext;
	private Activity mActivity;
	private DialogView dialogView;
	private AlertDialog.Builder dialog;
	/**
	 * Built when the activity object is created on the main thread, so runnables posted from the
	 * worker thread run on the UI thread, where showDialog may be called.
	 */
	Handler mHandler = new Handler();
	private LiveUpdateData liveupdate;
	/**
	 * Written by setUpgrade on the worker thread and read by showUpgrade and the dialogs only
	 * after the post, so those readers see the fetched values.
	 */
	private String upgradeURL, lastVersion, upgrade, upgrade_text;
	/**
	 * Filled from the decoded scheme URL in gotoWebViewDetail.
	 */
	private String gameurl, pid, probName, mid, wishYN, seq ;

	private DeviceInfoCheck mDevice;

	/**
	 * 업그레이드 체크 시작
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);
		// An exit request skips the version check entirely: GameMain is brought to the top with
		// the same flag, and this activity finishes.
		if (getIntent().hasExtra("exit")) {
			getPackageManager();
			Intent killintent = new Intent(this, GameMain.class);
			killintent.putExtra("exit", true);
			killintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			/* Main 액티비티화면 종료 */
			startActivity(killintent);
			finish();
			return;
		}

		mContext = this;
		mActivity = this;

		/* UI 및 기기정보 클래스 초기화 */
		dialogView = new DialogView(mContext, mActivity);
		mDevice = new DeviceInfoCheck(mContext, mActivity);

		/* 버전 업그레이드 체크 여부 */
		GameCommon.ACTIONCNT = 0;
		GameCommon.isFirstRun = false;

		/* 개발자모드 실서버모드 로그 출력여부 */
		SharedPreferences pref = getSharedPreferences("hidden",0);
		boolean bBetaMode = pref.getBoolean("beta_mode", false);
		if(bBetaMode)
			GameCommon.isrealMode = false;
		else
			GameCommon.isrealMode = true;

		MLog.d(TAG, "GameCommon.isrealMode: "+GameCommon.isrealMode);

		boolean bDebugMode = pref.getBoolean("debug_mode", false);
		if(bDebugMode)
			GameCommon.isLogView = true;
		else
			GameCommon.isLogView = false;

		MLog.d(TAG, "GameCommon.isLogView: "+GameCommon.isLogView);

		// On failure, a missing device info gives a toast and finishes, while a missing network
		// shows DialogView's network error dialog through the fallback branch of onCreateDialog.
		if(mDevice.getDeviceInfo()) { //단말정보확인 완료 시,
			if(mDevice.checkNetworkState()) { //망 사용가능(WIFI, 3G, LTE) 시,
				// Must run before the worker thread starts, because setUpgrade builds its URL from
				// GameCommon.GDPSERVER_IP.
				mDevice.setConnectGDPServerIP(); //망 상태에 따른 접속 IP설정

				/* 자동로그인 체크 true, false 값 불러오기 */
				SharedPreferences pref1 = getSharedPreferences("CHECK", 0);
				GameCommon.ISCHECK = pref1.getBoolean("CHECK_VALUE", false);

				SharedPreferences ctnPref = mActivity.getSharedPreferences("CTN_CHECK", 0);
				GameCommon.ISCHECK_CTN = ctnPref.getBoolean("CTN_CHECK_VALUE", true);

				MLog.e(TAG, "GameCommon.ISCHECK: "+GameCommon.ISCHECK+", GameCommon.ISCHECK_CTN: "+GameCommon.ISCHECK_CTN);

				/* 서버에서 버전 가져오기 */
				Thread thread = new Thread(null, getUpgrade);
				thread.start();
			} else { //망 사용불가 시,
				showDialog(DialogView.DIALOG_NETWORKERR); //'접속상태 확인' 다이얼로그
			}
		} else { //단말정보를 가지고 올 수 없는 경우
			MToast.show(mActivity, "단말 정보를 확인할 수 없습니다.");
			finish();
		}
	}

	/**
	 * 업그레이드 정보가 있는 서버에 접속 Thread를 통해 접속 후 Handler를 통해
	 * UI업데이트
	 */
	private Runnable getUpgrade = new Runnable() {
		@Override
		public void run() {
			/* 서버에 접속하여 응답 읽기 */
			setUpgrade();

            /* Handler로 서버 Response 결과 화면 업데이트 */
			mHandler.post(showUpgrade);
		}
	};

	/**
	 * 서버에 맞게 버전을 추출하고 UI업데이트
	 */
	private Runnable showUpgrade = new Runnable() {
		@Override
		public void run() {
			// A null liveupdate means setUpgrade threw, which leads to the retry/cancel error
			// dialog.
			if(liveupdate != null) {
				MLog.d(TAG,"Server Version: " + lastVersion);
				MLog.d(TAG, "GameCommon.APP_VERSION: "+ GameCommon.APP_VERSION);

				String serMinorNumStr, serMajorNumStr;
				String appMinorNumStr, appMajorNumStr;
				int serMinorNum, serMajorNum;
				int appMinorNum, appMajorNum;

				if(lastVersion==null || lastVersion.equals("")) {//Response문자열이 null 혹은 없는 경우
					MLog.d(TAG,"Server version null or blank");
					enterCGames();
				} else {//Response문자열이 존재하는 경우
					// Both version strings need at least three dot-separated numeric parts. Worked
					// example: server 2.4.0 vs app 2.3.9 gives equal firsts, so the middles 4 and
					// 3 are compared and the MAJOR dialog opens regardless of the upgrade flag.
					// Server 2.3.5 vs app 2.3.4 gives equal middles, so the thirds 5 and 4 are
					// compared, and only then does the upgrade flag choose the dialog.
					String[] ver1 = lastVersion.split("\\.");
					String[] ver2 = GameCommon.APP_VERSION.split("\\.");

					serMinorNumStr = ver1[2];
					serMajorNumStr = ver1[0];
					appMinorNumStr = ver2[2];
					appMajorNumStr = ver2[0];

					serMinorNum = Integer.parseInt(serMinorNumStr);
					serMajorNum = Integer.parseInt(serMajorNumStr);
					appMinorNum = Integer.parseInt(appMinorNumStr);
					appMajorNum = Integer.parseInt(appMajorNumStr);
					// serMajorNum and appMajorNum are reused to hold the middle numbers, so the
					// checks below compare the middles whenever the first parts match.
					if(serMajorNum == appMajorNum) {//같은 major면 가운데 번호로 비교
						serMajorNum = Integer.parseInt(ver1[1]);
						appMajorNum = Integer.parseInt(ver2[1]);
					}

					if(serMajorNum > appMajorNum){//Major Upgrade
						MLog.d(TAG, "Major upgrade");
						showDialog(MAJOR);
					} else if(serMajorNum < appMajorNum) {//기기 버전이 서버 버전보다 높은 경우
						MLog.d(TAG, "Same 1");
						enterCGames();
					} else if(serMajorNum == appMajorNum){//Minor check
						if(serMinorNum > appMinorNum){//Minor Upgrade
							MLog.d(TAG,"Minor upgrade");
							// A flag other than Y or N shows no dialog, and the activity stays on
							// the upgrade layout.
							if(upgrade.equals("Y")){//강제 Upgrade
								/* Major Upgrade Dialog 호출 */
								showDialog(MAJOR);
							} else if(upgrade.equals("N")){//권장 Upgrade
								/* Minor Upgrade Dialog 호출 */
								showDialog(MINOR);
							}
						} else {//version check pass
							MLog.d(TAG, "Same 2");
							enterCGames();
						}
					}
				}
			} else {
				showDialog(ERROR_VERCHECK);
			}
		}
	};

	/**
	 * 버전 업그레이드 후 CGames로 이동
	 */
	private void enterCGames() {
		// Every branch below finishes this activity after starting the next screen, except when
		// gotoWebViewDetail fails, in which case the activity still finishes but nothing is
		// started.
		Intent intent = getIntent();
		String gameDetailUrl = intent.getStringExtra("gameDetailUrl");
		String gameName = intent.getStringExtra("PROBNAME");
		String scheme = intent.getStringExtra("SCHEME");

		MLog.e(TAG, "GameCommon.LoginYN: "+GameCommon.LoginYN);
		MLog.e(TAG, "gameDetailUrl: " + gameDetailUrl);
		MLog.e(TAG, "gameName: " + gameName);
		MLog.e(TAG, "scheme: " + scheme);
		MLog.e(TAG, "enterCGames GameCommon.ISCHECK: "+GameCommon.ISCHECK+", GameCommon.ISCHECK_CTN: "+GameCommon.ISCHECK_CTN);

		//LaunchView를 거치지 않은 경우는 GDP를 거치지 않고 상세페이지 이동
		if (gameDetailUrl != null) {//Scheme를 통해 들어왔을 경우
			GameCommon.UNIQUEID = intent
					.getStringExtra("UNIQUEID");
			GameCommon.TOKEN = intent.getStringExtra("TOKEN");
			GameCommon.USER_AGE = intent.getIntExtra("USER_AGE", 0);

			MLog.e(TAG, "GameCommon.UNIQUEID: "
					+ GameCommon.UNIQUEID);
			MLog.e(TAG, "GameCommon.TOKEN : "
					+ (GameCommon.TOKEN != null ? "****" : null));
			MLog.e(TAG, "GameCommon.USER_AGE : "
					+ GameCommon.USER_AGE);
			//자동로그인 체크되어있으면 상세페이지로
			MLog.e(TAG, "autoLogin : " + GameCommon.ISCHECK);
			MLog.e(TAG, "ctn_autoLogin : "+ GameCommon.ISCHECK_CTN);
			MLog.e(TAG, "GameCommon.ISCHECK_CTN : "+GameCommon.ISCHECK_CTN);
			// Any one of the two stored auto-login flags or LoginYN "Y" is enough to skip the
			// login screen.
			if (GameCommon.ISCHECK || GameCommon.ISCHECK_CTN || GameCommon.LoginYN.equals("Y")) {
				try {
					// For example, a URL containing GRB_CLASS_CD=012& yields "12", so GAME_AGE
					// becomes 12.
					GameCommon.GAME_AGE = Integer.parseInt(getAGE(gameDetailUrl));
				} catch (Exception e) { // 연령 값이 없는 URL: 이전 값을 둔다
					e.printStackTrace();
				}
				Intent intent1 = new Intent(mContext, WebViewDetail.class);
				// Appending with "&" assumes the detail URL already carries a query string.
				intent1.putExtra("URL", gameDetailUrl + "&IS_SHORT=Y");
				intent1.putExtra("PROBNAME", gameName);
				intent1.putExtra("PID", "");
				intent1.putExtra("MID", "");
				intent1.putExtra("WISHYN", "");
				intent1.putExtra("SEQ", "");
				intent1.putExtra("scIntro", true); // 인트로 무조건 띄움
				intent1.putExtra("IS_SHORTCUT",true); //SHORTCUT Flag
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
			} else {//자동로그인 없는 경우
				Intent intent1 = new Intent(mContext, LoginActivity.class);
				intent1.putExtra("URL", gameDetailUrl);
				intent1.putExtra("PROBNAME", gameName);
				intent1.putExtra("scIntro", true); // 인트로 무조건 띄움
				mActivity.startActivity(intent1);
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			finish();
		} else {//Scheme로 들어오지 않은 경우 메인 화면으로 이동
			if (scheme != null) { //LaunchView로 들어 왔을 경우 상세페이지 이동
				gotoWebViewDetail(scheme);
				finish();
			} else { //런처, 업데이트용 아이콘 눌러서 들어왔을 경우 메인페이지 이동
				Intent mainIntent = new Intent(mContext, GameMain.class);
				startActivity(mainIntent);
				finish();
			}
		}
	}
	/**
	 * Decodes the URL-encoded scheme string and extracts each parameter. Any missing key throws
	 * inside the try, so the method only logs and navigates nowhere. WebViewDetail opens only for
	 * detail.priralio or package.priralio URLs, and it receives the original encoded string, not
	 * the decoded one.
	 */
	public void gotoWebViewDetail(String originalURL) {
		try {
			gameurl = URLDecoder.decode(originalURL, "UTF-8");

			pid = getPID(gameurl);
			probName = getProbName(gameurl);
			mid = getMID(gameurl);
			wishYN = getWishYN(gameurl);
			seq = getSEQ(gameurl);
			GameCommon.GAME_AGE = Integer.parseInt(getAGE(gameurl));

			MLog.d(TAG, "pid: "+pid+", probName: "+probName+", mid: "+mid+", wishYN: "+wishYN+", seq: "+seq);

			if (gameurl.indexOf("detail.priralio") != -1
					|| gameurl.indexOf("package.priralio") != -1) {
				MLog.d(TAG, "gotoWebViewDetail detail url: "+gameurl);

				MLog.d(TAG, "gotoWebViewDetail pid: "+pid);
				MLog.d(TAG, "gotoWebViewDetail probName: "+probName);
				MLog.d(TAG, "gotoWebViewDetail mid: "+mid);
				MLog.d(TAG, "gotoWebViewDetail wishYN: "+wishYN);
				MLog.d(TAG, "gotoWebViewDetail seq: "+seq);
				MLog.d(TAG, "gotoWebViewDetail GameCommon.GAME_AGE: "+GameCommon.GAME_AGE);
				MLog.d(TAG, "gotoWebViewDetail GameCommon.USER_AGE: "+GameCommon.USER_AGE);


				Intent intent = new Intent(mContext, WebViewDetail.class);
				GameCommon.UNIQUEID = "";
				intent.putExtra("URL", originalURL);
				intent.putExtra("PID", pid);
				intent.putExtra("PROBNAME", probName);
				intent.putExtra("MID", mid);
				intent.putExtra("WISHYN", wishYN);
				intent.putExtra("SEQ", seq);
				intent.putExtra("scIntro", true);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MLog.d(TAG, "url: "+originalURL);
		}
	}

	/**
	 * Each getter returns the text after the first occurrence of its key up to the next "&". For
	 * example, "x?PID=P1&PROD_NAME=n" gives "P1". When the key is absent, index 1 does not exist
	 * and an ArrayIndexOutOfBoundsException is thrown. The keys are used as regular expressions,
	 * but they contain no special characters.
	 */
	public String getPID(String url) {
		return url.split("PID=")[1].split("&")[0];
	}

	public String getProbName(String url) {
		return url.split("PROD_NAME=")[1].split("&")[0];
	}

	public String getWishYN(String url) {
		return url.split("WISH_YN=")[1].split("&")[0];
	}

	public String getSEQ(String url) {
		return url.split("SEQ=")[1].split("&")[0];
	}

	public String getMID(String url) {
		return url.split("MID=")[1].split("&")[0];
	}

	/**
	 * The key includes the leading zero, so GRB_CLASS_CD=015 yields "15", which callers parse as
	 * the age 15.
	 */
	public String getAGE(String url) {
		return url.split("GRB_CLASS_CD=0")[1].split("&")[0];
	}
	
	/**
	 * 업그레이드 정보 설정
	 */
	private void setUpgrade() {
		// Runs on the worker thread started in onCreate.
		upgradeURL = GameCommon.GDPSERVER_IP+"CGMobile/liveupdate.priralio";

		try {
			liveupdate = new LiveUpdateData(upgradeURL, mContext, true, false, 9);

			lastVersion = liveupdate.lastVersion;
			upgrade = liveupdate.upgrade;
			// "||" marks line breaks in the server message shown by the upgrade dialogs. Any
			// exception here, including a null text, nulls liveupdate and leads to the error
			// dialog.
			upgrade_text = liveupdate.upgrade_text.replace("||", "\n");

			// 서버 버전은 GameCommon.SERVER_VERSION 전역변수에 저장한다
			if(lastVersion != null)
				GameCommon.SERVER_VERSION = lastVersion;

			MLog.d(TAG, "lastVersion: "+lastVersion);
			MLog.d(TAG, "upgrade: "+upgrade);
			MLog.d(TAG, "upgrade_text: "+upgrade_text);
		} catch (Exception e) {
			e.printStackTrace();
			liveupdate = null;
		}
	}

	/**
	 * 마켓이나 AppStore를 통해 어플로 이동
	 */
	private void marketUpgrade() {
		// The two listed models open the ozstore link with STOREPID; every other model opens a
		// market details URI for this package.
		if(Build.MODEL.contains("SM-P605L") || Build.MODEL.contains("LG-V507L")) {
			Intent intent = new Intent("ozstore.external.linked");
			Uri parseuri = Uri.parse("ozstore://STORE/PID="+ UpgradeCheck.STOREPID);
			intent.setData(parseuri);
			startActivity(intent);
		} else {
			Uri uri = Uri.parse("market://details?id="+ GameCommon.PACKAGENAME);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * 버전에 따른 다이얼로그 생성
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// With the Activity dialog API, this runs once per id and the result is reused on later
		// showDialog calls, so upgrade_text must already be set when a dialog is first shown.
		Dialog d = null;
		final int dialog_id = id;
		
		// The forced upgrade offers only the market button, and back closes the activity, so the
		// user cannot continue into the app without upgrading.
		if(dialog_id == MAJOR) {
			dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle("알림");
			dialog.setMessage(upgrade_text);
			dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					/* 마켓 이동 */
					dialog.dismiss();

					marketUpgrade();
					mActivity.finish();
				}
			});

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean ret = false;

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						mActivity.finish();
						ret = true;
					}
					return ret;
				}
			});
			d = dialog.create();
		} else if(dialog_id == MINOR) {
			dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle("알림");
			dialog.setMessage(upgrade_text);
			dialog.setPositiveButton("업그레이드", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					/* 마켓 이동 */
					dialog.dismiss();

					marketUpgrade();
					mActivity.finish();
				}
			});
			// Declining the recommended upgrade, by button or back key, finishes this activity and
			// still routes onward through enterCGames.
			dialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					mActivity.finish();
					enterCGames();
				}
			});

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean ret = false;

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						mActivity.finish();
						enterCGames();
						ret = true;
					}
					return ret;
				}
			});
			d = dialog.create();
		}
		/* Version 서버 연결 오류 */
		else if(dialog_id == ERROR_VERCHECK) {
			dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle("버전 서버 연결 오류");
			dialog.setMessage(R.string.errmsg_noserverconnect);
			dialog.setPositiveButton("재접속", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();

					/* 업그레이드 체크 화면을 다시 시작 */
					Intent intent = new Intent(mContext, UpgradeCheck.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
					mActivity.finish();
				}
			});
			dialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					mActivity.finish();
				}
			});

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean ret = false;

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						mActivity.finish();
						ret = true;
					}
					return ret;
				}
			});
			d = dialog.create();
		} else {
			// Ids not handled above, such as DialogView.DIALOG_NETWORKERR, come from DialogView;
			// the superclass is the fallback when DialogView returns null.
			d = dialogView.getDialog(id);// DialogView에서 기본적으로 설정된 것을 가져옴

			if(d == null) {
				d = super.onCreateDialog(id);
			}
		}

		return d;
	}

	/**
	 * There is no cleanup of its own; the flags and ids written to GameCommon statics here outlive
	 * this activity.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
