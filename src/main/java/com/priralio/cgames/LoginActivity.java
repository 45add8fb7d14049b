/*
 * Shows a dimmed popup login screen with ID/password login, phone-number (CTN) login, ID lookup
 * and two sign-up pages, and records results in GameCommon's static fields and SharedPreferences.
 * The ID login click checks the input, stores the ID and converted password globally, then runs
 * getLoginData on a new thread. There setLogin builds LoginData over the network, and showLogin is
 * posted back through mHandler to apply the result on the UI thread. After success the screen
 * opens a game detail page, returns RESULT_OK with isPay to its caller, or starts CheckName with
 * request code 23, which onActivityResult answers by logging in again or returning. Busy flags
 * stop repeated taps and are reset in onResume and on failure.
 */
package com.priralio.cgames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.json.LoginData;
import com.priralio.cgames.util.DeviceInfoCheck;
import com.priralio.cgames.util.Encryption;
import com.priralio.cgames.util.MLog;
import com.priralio.cgames.util.MToast;

// LG U+ 클라우드 게임 클라이언트 
public class LoginActivity extends AbstractActivity implements CloudGameInterface
{
	// 클래스 변수 정의부 시작
	private static final String TAG = "LoginActivity";
	
	private Button find_id;
	private Button longin_nor_btn;
	private Button longin_uplus_btn;
	private Button login_btn;
	private EditText id_edit;
	private EditText pw_edit;
	private CheckBox auto_login;
	private Activity mActivity;
	private Context mContext;
	private View empty;
	private ImageView back_btn;
	private DeviceInfoCheck mDevice;
	/**
	 * Created with the activity on the UI thread, so Runnables posted here (showLogin) run on that
	 * thread once the background login finishes.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Set true when a request starts; reset to false in onResume and in showLogin's failure
	 * branches, but after a successful login it stays true.
	 */
	private boolean mLoginButtonPress;  // 로그인 버튼 한번만 누르도록 하기 위한 변수
	/**
	 * Mirrors the ID auto-login checkbox; starts from the AUTOLOGIN extra and is then flipped only
	 * by that checkbox's click handler.
	 */
	private boolean isCheckedAuto;

	private boolean mIdEditScroll = false;
	
	private CheckBox ctn_auto_login;
	private Button ctn_login_btn; // CTN 로그인  버튼
	/**
	 * Mirrors the CTN auto-login checkbox; starts false and is changed only by its click handler.
	 */
	private boolean isCheckedCTNAuto;
	private boolean mCTNLoginButtonPress;  // CTN 로그인 버튼 한번만 누르도록 하기 위한 변수

	/**
	 * Copied from the launching intent and handed back unchanged in the RESULT_OK intent.
	 */
	private boolean isPay;
	private boolean scIntro;
	/**
	 * These three are filled from CheckName's result (request 23); finish() opens FirstSetting
	 * only when firstYn is "Y" and bCheckName is true.
	 */
	private boolean reLogin;
	private String firstYn;
	private boolean bCheckName;
	

	/**
	 * Written by setLogin on the worker thread and read by showLogin on the UI thread; null means
	 * the request threw.
	 */
	private LoginData loginData;
	private String loginID;       // 입력한 ID
	private String loginPW;       // 입력한 PW

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// popup page setting
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// Window attributes are applied before super.onCreate so the activity shows as a popup
		// with the screen behind dimmed to half; requestWindowFeature must also come before
		// setContentView below.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		mContext = this;
		mActivity = this;
		
		// 기기 모델별 레이아웃
		if(Build.MODEL.equals("YP-GB70") || Build.MODEL.contains("SHV-E270") || Build.MODEL.contains("SHV-E500"))
		{
			// This and the next branch pick a device-specific layout by Build.MODEL; each layout
			// must contain every ID that initLayout looks up, or buttonDefine would attach
			// listeners to null views.
			setContentView(R.layout.login_player);
		}
		else if (Build.MODEL.contains("LG-F100") || Build.MODEL.contains("LG-F200") )		// 뷰 단말 지원
		{
		    setContentView(R.layout.login_vu);
		} 		
		else
		{
			setContentView(R.layout.login);
		}

		initActivity();
		
		Intent intent = getIntent();
		isPay = intent.getBooleanExtra("isPay", false);
        scIntro = intent.getBooleanExtra("scIntro", false);
        MLog.d(TAG, "isPay: "+isPay+", scIntro: "+scIntro);

		mDevice = new DeviceInfoCheck(mContext, mActivity);

		// initLayout must run before buttonDefine, which attaches listeners to the views it finds.
		initLayout();
		buttonDefine();

		// 자동 로그인 체크 표시 설정
		isCheckedAuto = getIntent().getBooleanExtra( "AUTOLOGIN", false );
		// Only the drawable follows the extra here; GameCommon.ISCHECK and the CHECK preference
		// change only when the checkbox is clicked.
		if ( isCheckedAuto )
		{
			auto_login.setButtonDrawable( R.drawable.check_32x32 );
		}
		else
		{
			auto_login.setButtonDrawable( R.drawable.input);
		}

		// In beta builds the ID lookup and both sign-up buttons are drawn with the dimmed colour
		// and background and set unclickable.
		if(GameCommon.ISBETA)
		{
			// ID찾기
			find_id.setTextColor(getResources().getColor(R.color.dec_dim));
			find_id.setBackgroundResource(R.drawable.w_btn_dim);
			find_id.setClickable(false);

			// 일반 회원가입
			longin_nor_btn.setTextColor(getResources().getColor(R.color.dec_dim));
			longin_nor_btn.setBackgroundResource(R.drawable.w_btn_dim);
			longin_nor_btn.setClickable(false);

			// U+통합 회원가입
			longin_uplus_btn.setTextColor(getResources().getColor(R.color.dec_dim));
			longin_uplus_btn.setBackgroundResource(R.drawable.w_btn_dim);
			longin_uplus_btn.setClickable(false);
		}

		// 게임 상세에서 접속 시 메뉴 처리
		String gameDetailURL = getIntent().getStringExtra("URL");
		// A URL extra means the screen was opened from a game detail page; the menu is disabled
		// and both login paths later reopen that page.
		if ( gameDetailURL != null )
			setMenuDisable(true);
	} 

	// Layout 불러오기
	public void initLayout()
	{
		back_btn = (ImageView) findViewById(R.id.back_btn);
		empty = (View) findViewById(R.id.empty);

		auto_login = (CheckBox) findViewById(R.id.auto_login);
		ctn_auto_login = (CheckBox)findViewById(R.id.phone_auto_login);

		find_id = (Button) findViewById(R.id.find_id);
		login_btn = (Button) findViewById(R.id.longin_btn);
		ctn_login_btn = (Button) findViewById(R.id.phone_longin_btn);
		longin_nor_btn = (Button) findViewById(R.id.longin_nor_btn);
		longin_uplus_btn = (Button) findViewById(R.id.longin_uplus_btn);
		id_edit = (EditText) findViewById(R.id.id_edit);
		pw_edit = (EditText) findViewById(R.id.pw_edit);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clearing the busy flags here lets the buttons and checkboxes work again when the user
		// comes back, for example from a sign-up page or CheckName.
		mIdEditScroll = false;
		mLoginButtonPress = false;
		mCTNLoginButtonPress = false;
	}

	// 각각의 버튼 이벤트 처리
	public void buttonDefine()
	{
		// ID찾기 버튼 이벤트 처리
		find_id.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
		        // The lookup URL is filled lazily only when coming from the intro and not yet set:
		        // the test URL when GDPSERVER_IP equals GDPSERVER_IP_TEST, otherwise the live one;
		        // in other cases IDFIND_URL is passed as it stands.
		        if(scIntro && GameCommon.IDFIND_URL == null)
	            {
	                if(GameCommon.GDPSERVER_IP.equals(GameCommon.GDPSERVER_IP_TEST)) //테스트, 개발 서버이면
	                {
	                    GameCommon.IDFIND_URL = "http://account.example/memberfind.im?cmd=mFindId&RETURN_URL=http://test-games.example:8001/CGMobile/join/join_callback.priralio";
	                }
	                else    //실서버
	                {
	                    GameCommon.IDFIND_URL = "https://account.example:447/memberfind.im?cmd=mFindId&RETURN_URL=http://games.example:8001/CGMobile/join/join_callback.priralio";
	                }
	            }
				
				Intent intent = new Intent(mActivity, WebViewIDfind.class);
				intent.putExtra("URL", GameCommon.IDFIND_URL);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});

		// 로그인 버튼 이벤트 처리
		login_btn.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// Ignores taps while an ID login request is in flight.
				if ( mLoginButtonPress )
					return;
				loginID = id_edit.getText().toString();
				loginPW = pw_edit.getText().toString();
				
				//로그인 버튼 액션 처리
				if(!loginID.equals("") && !loginPW.equals(""))
				{
					if(loginID.equals(""))
					{
						MToast.show(mActivity, "아이디를 입력해주세요");
					}
					else if(loginPW.equals(""))
					{
						MToast.show(mActivity, "비밀번호를 입력해주세요");
					}
					else
					{
						// 네트워크 상태 체크
						if(mDevice.checkNetworkState())
						{
							// 로그인 버튼 누른 상태 표시 저장. 로그인 진행 중 추가로 누르는것을 방지하기 위함.
							// 로그인 성공 및 실패 시 false로 바뀜.
							mLoginButtonPress = true;
							
							// 전역 변수 값 세팅
							GameCommon.LoginID = loginID;

							// The password is kept only in converted form; if conversion throws,
							// LoginPW becomes null and the request is still started.
							Encryption ect = new Encryption();

							try 
							{
								GameCommon.LoginPW = ect.convertPassword(loginPW);
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
								GameCommon.LoginPW = null;
							}
							MLog.d(TAG, "GameCommon.LoginID: "+GameCommon.LoginID);
							MLog.d(TAG, "GameCommon.DEVICEUNIQUEID: "+GameCommon.DEVICEUNIQUEID);

							// 로그인 값 가져오기
							Thread thread = new Thread(null, getLoginData);
							// The network call runs off the UI thread; getLoginData posts
							// showLogin back through mHandler when it is done.
							thread.start();	
						}
						else
						{
							// 네트워크 오류 메시지
							showDialog(DialogView.DIALOG_NETWORKERR);
						}
					}
				}
				else
				{
					// 아이디 비밀번호를 입력해 주세요
					showDialog(DialogView.DIALOG_NOIDORPW);
				}
			}
		});

		// CTN 로그인 버튼 클릭 처리
		ctn_login_btn.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				MLog.d(TAG, "CTN 로그인!!");
				// Unlike ID login, this path sends no request here: it sets the CTN flags and
				// navigates at once.
				if( mDevice.checkNetworkState() )
				{
					GameCommon.InitConnectPopup = true;
					// 자동로그인을 체크하지 않은 경우 캐시 삭제 상태 저장
					SharedPreferences pref = mActivity.getSharedPreferences("CHECK", 0);
					// When ID auto-login is off (CHECK_VALUE false or never stored), clear_cache's
					// state is set to true.
					boolean bForCheck = pref.getBoolean("CHECK_VALUE", false);
		               
		            if(bForCheck == false)
		            {
		                SharedPreferences pref2 = getSharedPreferences("clear_cache", 0);            
		                SharedPreferences.Editor editor = pref2.edit();
		                   
		                editor.putBoolean("state", true);
		                editor.commit();
		            }

					// Blocks the CTN checkbox; it is reset only by onResume or showLogin's failure
					// branches.
					mCTNLoginButtonPress = true;
					// ISCHECK_CTN is set true whether or not the CTN auto-login box is ticked.
					GameCommon.ISCHECK_CTN = true;

					// 게임 상세 URL이 있으면 상세 화면으로 이동
					Intent intent = mActivity.getIntent();
					String gameDetailUrl = intent.getStringExtra("URL");
					MLog.d(TAG, "gameDetailUrl: "+gameDetailUrl);
					if ( gameDetailUrl != null )
					{
						try {
							// If getAGE throws or its result does not parse as an int, the earlier
							// GAME_AGE is kept.
							GameCommon.GAME_AGE = Integer.parseInt(getAGE(gameDetailUrl));
						} catch (Exception e) { // 연령 값이 없는 URL: 이전 값을 둔다
							e.printStackTrace();
						}
						String probname = intent.getStringExtra("PROBNAME");

						// Empty PID, MID, WISHYN and SEQ extras are sent with scIntro true, the
						// same as the detail branch in showLogin.
						Intent intent1 = new Intent(mContext, WebViewDetail.class);
						intent1.putExtra("URL", gameDetailUrl);
						intent1.putExtra("PROBNAME", probname);
						intent1.putExtra("PID", "");
						intent1.putExtra("MID", "");
						intent1.putExtra("WISHYN", "");
						intent1.putExtra("SEQ", "");
						intent1.putExtra("scIntro", true);
						startActivity(intent1);
						finish();
					}
					else
					{
						// FLAG_ACTIVITY_CLEAR_TOP reuses a GameMain already in the task and closes
						// the activities above it; CTNLOGIN is passed as true.
						Intent mainintent = new Intent(mActivity, GameMain.class);
						mainintent.putExtra("CTNLOGIN", true);
						mainintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(mainintent);
						finish();
					}
				}
				else
				{
					// 네트워크 오류 메시지
					showDialog(DialogView.DIALOG_NETWORKERR);
				}
			}
		});

		// 일반 회원가입
		longin_nor_btn.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// Both sign-up buttons open WebViewSignUp the same way and differ only in the URL
				// passed.
				Intent intent = new Intent(mActivity, WebViewSignUp.class);
				intent.putExtra("URL", GameCommon.NORMAL_JOIN_URL);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});

		// U+통합 회원가입
		longin_uplus_btn.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(mActivity, WebViewSignUp.class);
				intent.putExtra("URL", GameCommon.UPLUS_JOIN_URL);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});

		// 로그인 창 닫기 버튼. 배경 터치 시에도 액티비티 종료.
		back_btn.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// The close button, the empty background view and the back key all just call
				// finish, which plays the slide-out animation.
				finish();
			}
		});

		empty.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		// 자동 로그인 버튼
		auto_login.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// Clicks are ignored while an ID login is in flight. Unticking clears
				// GameCommon.ISCHECK and stores CHECK_VALUE false; ticking sets both true unless
				// isCheckAutoLogin reports both boxes ticked.
				if ( mLoginButtonPress == false )
				{
					if( isCheckedAuto )
					{
						isCheckedAuto = false;
						auto_login.setButtonDrawable( R.drawable.input );

						// 자동로그인 변수 세팅
						GameCommon.ISCHECK = false;

						// 자동로그인 상태 저장
						SharedPreferences checkPre = mActivity.getSharedPreferences("CHECK", 0);
						SharedPreferences.Editor checkEditor = checkPre.edit(); 
						checkEditor.putBoolean("CHECK_VALUE", false);
						checkEditor.commit();
					}
					else
					{
						// The flag is set before the check so isCheckAutoLogin sees the new state;
						// with the CTN box already ticked this gives true && true, so the tick is
						// rolled back and a toast shown.
						isCheckedAuto = true;
						if(isCheckAutoLogin())
						{
							isCheckedAuto = false;
							MToast.show(mActivity, "자동 로그인은 중복 선택할 수 없습니다.");
						}
						else
						{
							auto_login.setButtonDrawable( R.drawable.check_32x32 );

							// 자동로그인 변수 세팅
							GameCommon.ISCHECK = true;

							// 자동로그인 상태 저장
							SharedPreferences checkPre = mActivity.getSharedPreferences("CHECK", 0);
							SharedPreferences.Editor checkEditor = checkPre.edit(); 
							checkEditor.putBoolean("CHECK_VALUE", true);
							checkEditor.commit();
						}
					}
				}
			}
		});


		ctn_auto_login.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// Same rules as the ID checkbox, gated by mCTNLoginButtonPress; unchecking clears
				// GameCommon.ISCHECK_CTN and the stored CTN_CHECK_VALUE.
				if( mCTNLoginButtonPress == false )
				{
					if( isCheckedCTNAuto )
					{
						isCheckedCTNAuto = false;
						ctn_auto_login.setButtonDrawable( R.drawable.input );

						// 자동로그인 변수 세팅
						GameCommon.ISCHECK_CTN = false;

						// 자동로그인 상태 저장
						SharedPreferences checkPre = mActivity.getSharedPreferences("CTN_CHECK", 0);
						SharedPreferences.Editor checkEditor = checkPre.edit(); 
						checkEditor.putBoolean("CTN_CHECK_VALUE", false);
						checkEditor.commit();
					}
					else
					{
						// Ticking CTN while the ID box is ticked gives true && true here, so it is
						// rejected the same way.
						isCheckedCTNAuto = true;
						if(isCheckAutoLogin())
						{
							isCheckedCTNAuto = false;
							MToast.show(mActivity, "자동 로그인은 중복 선택할 수 없습니다.");
						}
						else
						{
							ctn_auto_login.setButtonDrawable( R.drawable.check_32x32 );

							// 자동로그인 변수 세팅
							GameCommon.ISCHECK_CTN = true;

							// 자동로그인 상태 저장
							SharedPreferences checkPre = mActivity.getSharedPreferences("CTN_CHECK", 0);
							SharedPreferences.Editor checkEditor = checkPre.edit(); 
							checkEditor.putBoolean("CTN_CHECK_VALUE", true);
							checkEditor.commit();
						}
					}
				}
			}
		});

	}

	/**
	 * True only when both auto-login boxes are ticked; the click handlers call it right after
	 * ticking one to keep the two exclusive.
	 */
	public boolean isCheckAutoLogin()
	{
		return isCheckedAuto && isCheckedCTNAuto;
	}
	
	/**
	 * Used by the login button and by the reLogin path in onActivityResult; each use starts a new
	 * Thread with this Runnable.
	 */
	public Runnable getLoginData = new Runnable()
	{
		public void run()
		{
			// 로그인 데이타 가져오기
			setLogin();
			mHandler.post(showLogin);
		}
	};
	
	/**
	 * Runs on the worker thread. LOGIN_URL is built from GDPSERVER_HTTPS on first use and kept in
	 * GameCommon; the LoginData constructor does the request, and any exception leaves loginData
	 * null so showLogin reports a generic failure.
	 */
	public void setLogin()
	{
		try
		{
			MLog.d(TAG, "GameCommon.LOGIN_URL: "+GameCommon.LOGIN_URL);
			if(GameCommon.LOGIN_URL == null)
            {
                GameCommon.LOGIN_URL = GameCommon.GDPSERVER_HTTPS + "/CGMobile/login/login.priralio";
                MLog.d(TAG, "GameCommon.LOGIN_URL2:" + GameCommon.LOGIN_URL);
            }
            loginData  = new LoginData( GameCommon.LOGIN_URL, mContext, true, false, 1 );
        }
		catch (Exception e)
		{
			e.printStackTrace();
			loginData = null;
		}
	}

	/**
	 * Runs on the UI thread. A "Y" result copies account fields into GameCommon and picks where to
	 * go; "N" clears the input, shows the server message and re-enables the buttons; any other
	 * value changes nothing, so mLoginButtonPress stays true until onResume.
	 */
	public Runnable showLogin  = new Runnable() 
	{
		public void run()
		{
			if(loginData != null)
			{
				if(loginData.loginResult.equals("Y"))
				{
					// 로그인 성공했을 시
					// 전역변수값 세팅하기
					GameCommon.LoginYN = loginData.loginResult;
					GameCommon.USERGAMECOUNT = loginData.usergame_cnt;	//사용자 보유게임 갯수
					GameCommon.USER_GUBUN = loginData.userGubun;       //계정 구분
					GameCommon.USER_AGE = loginData.userAge;		//사용자 나이
					GameCommon.USER_NUM = loginData.userNum;		//유일키값
					// A null user number is stored as an empty string.
					if(GameCommon.USER_NUM == null)
						GameCommon.USER_NUM = "";
                    
                    GameCommon.UNIQUEID = loginData.uniqueID;
                    GameCommon.SESSIONID = loginData.sessionID;     //앱 세션값
                    GameCommon.ACOUNT_TYPE_YN = loginData.accountType_YN;
                    GameCommon.ACOUNT_TYPE = loginData.accountType;
                    GameCommon.AccountDesc = loginData.accountDesc;
                    GameCommon.PAY_PWD_YN = loginData.payPWD_YN;
					GameCommon.FIRST_CONN_YN = loginData.first_conn_yn;

				    GameCommon.TOKEN = loginData.token;
				    
					// 자동 로그인 시 토큰과 UID 저장
					if( GameCommon.ISCHECK )
					{
						SharedPreferences tokenPre = getSharedPreferences("TOKEN", 0);
						SharedPreferences.Editor tokenEditor = tokenPre.edit(); 
						tokenEditor.putString("TOKEN_VALUE", GameCommon.TOKEN);
						tokenEditor.commit();

						SharedPreferences uidPre = getSharedPreferences("UID", 0);
						SharedPreferences.Editor uidEditor = uidPre.edit(); 
						uidEditor.putString("UID_VALUE", GameCommon.UNIQUEID);
						uidEditor.commit();
					}	
					
					// 로그인 후 각페이지별 한번씩만 재생하도록 변수값 설정
					GameCommon.isFirstConnectMainAfterLogin = false;
					GameCommon.isFirstConnectDetailAfterLogin = false;
					GameCommon.isFirstConnectSearchAfterLogin = false;
					GameCommon.isFirstConnectAnySiteAfterLogin = false;

					// 아이디 저장
					SharedPreferences idPre = getSharedPreferences("USERID", 0);
					SharedPreferences.Editor idEditor = idPre.edit(); 
					idEditor.putString("USERID_VALUE", GameCommon.LoginID);
					idEditor.commit();
					
					MLog.d(TAG, "**************");
					MLog.e(TAG, "GameCommon.LoginID : " + GameCommon.LoginID);
					MLog.e(TAG, "GameCommon.LoginYN : " + GameCommon.LoginYN);
					MLog.e(TAG, "GameCommon.USERGAMECOUNT : " + GameCommon.USERGAMECOUNT);
					MLog.e(TAG, "GameCommon.USER_GUBUN : " + GameCommon.USER_GUBUN);
					MLog.e(TAG, "GameCommon.USER_AGE : " + GameCommon.USER_AGE);
					MLog.e(TAG, "GameCommon.USER_NUM : " + GameCommon.USER_NUM);
		            MLog.e(TAG, "GameCommon.UNIQUEID : " + GameCommon.UNIQUEID);
		            MLog.e(TAG, "GameCommon.ACOUNT_TYPE_YN : " + GameCommon.ACOUNT_TYPE_YN);
		            MLog.e(TAG, "GameCommon.ACOUNT_TYPE : " + GameCommon.ACOUNT_TYPE);
		            MLog.e(TAG, "GameCommon.PAY_PWD_YN : " + GameCommon.PAY_PWD_YN);
					MLog.e(TAG, "nameCheck : " + loginData.nameCheckYn);
		            MLog.e(TAG, "GameCommon.FIRST_CONN_YN : " + GameCommon.FIRST_CONN_YN);
		            MLog.e(TAG, "GameCommon.AccountDesc : " + GameCommon.AccountDesc);
					MLog.e(TAG, "**************");
			        
					GameCommon.InitConnectPopup = true; 
					
					// Same clear_cache rule as the CTN path: without ID auto-login, state is set
					// to true.
					boolean bForCheck = mActivity.getSharedPreferences("CHECK", 0).getBoolean("CHECK_VALUE", false);
					if(bForCheck == false)
					{
						SharedPreferences pref = getSharedPreferences("clear_cache", 0);
						SharedPreferences.Editor editor = pref.edit();

						editor.putBoolean("state", true);
						editor.commit();
					}
					
                    MLog.d(TAG, "GameCommon.USER_AGE : " + GameCommon.USER_AGE );
                    MLog.d(TAG, "GameCommon.USER_NUM : " + GameCommon.USER_NUM );
                    MLog.d(TAG, "GameCommon.USER_GUBUN : " + GameCommon.USER_GUBUN );

					// 게임 상세 URL이 있으면 상세 화면으로 이동
					Intent intent = mActivity.getIntent();
					String gameDetailUrl = intent.getStringExtra("URL");
					// Detail URL first; otherwise, when nameCheckYn is not "Y", RESULT_OK with
					// isPay is returned; when it is "Y", the name check (23) is opened.
					if ( gameDetailUrl != null )
					{
						try {
							// Same age parsing and detail launch as in the CTN handler.
							GameCommon.GAME_AGE = Integer.parseInt(getAGE(gameDetailUrl));
						} catch (Exception e) { // 연령 값이 없는 URL: 이전 값을 둔다
							e.printStackTrace();
						}
						String probname = intent.getStringExtra("PROBNAME");
						
						Intent intent1 = new Intent(mContext, WebViewDetail.class);
						intent1.putExtra("URL", gameDetailUrl);
						intent1.putExtra("PROBNAME", probname);
						intent1.putExtra("PID", "");
						intent1.putExtra("MID", "");
						intent1.putExtra("WISHYN", "");
						intent1.putExtra("SEQ", "");
                        intent1.putExtra("scIntro", true);
						startActivity(intent1);
						finish();
					}
					else if(!loginData.nameCheckYn.equals("Y")) // nameCheckYn : 회원 이름 존재 여부
					{
						Intent loginIntent = new Intent();
						loginIntent.putExtra("isPay", isPay);
						setResult(RESULT_OK, loginIntent);
						finish();
					}
					else
						startActivityForResult(new Intent(mContext, CheckName.class).putExtra("user_name", loginData.userName).putExtra("first", GameCommon.FIRST_CONN_YN), 23);
				}
				else if(loginData.loginResult.equals("N"))
				{
					// 로그인 실패했을 때
					GameCommon.LoginYN = loginData.loginResult;
					// Clearing the stored input and the password box forces a full re-entry, with
					// focus back on the ID box.
					loginID = null;
					loginPW = null;

					pw_edit.setText("");
					id_edit.requestFocus();
					MToast.show(mActivity, loginData.loginMSG);

					// 로그인 성공 및 실패 시 false로 바뀜.
					mLoginButtonPress = false;
					mCTNLoginButtonPress = false;
				}
			}
			else
			{
				// 로그인 실패했을 때
				MLog.e(TAG, "로그인에 실패했습니다.");
				// A null loginData is recorded as LoginYN "N", like a refusal from the server.
				GameCommon.LoginYN = "N";
			
				MToast.show(mActivity, "로그인에 실패했습니다. 다시 시도해 주세요.");
				
				// 로그인 성공 및 실패 시 false로 바뀜.
				mLoginButtonPress = false;
				mCTNLoginButtonPress = false;
			}
		}
	};

	@Override
	public void onBackPressed()
	{
		// Goes through the overridden finish so the back key also gets the slide animation and the
		// FirstSetting check.
		finish();
	}

	@Override
	public void finish()
	{
		super.finish();
		// firstYn stays null until request 23 returns, so ordinary closes never start
		// FirstSetting.
		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);

		if(firstYn != null && bCheckName && firstYn.equals("Y"))
		{
			startActivity(new Intent(this, FirstSetting.class));
		}

	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK answers are handled; any other result leaves this activity open, and
        // onResume clears the busy flags.
        if(resultCode == RESULT_OK)
        {
            switch(requestCode)
            {
                case 23:
                    
                    // When reLogin is true, the request repeats through getLoginData and showLogin
                    // runs again; otherwise the caller gets RESULT_OK with isPay.
                    reLogin = data.getBooleanExtra("reLogin", false);
                    firstYn = data.getStringExtra("first");
                    bCheckName = data.getBooleanExtra("check_name", false);
                    
                    if(reLogin)
                    {
                        Thread thread = new Thread(null, getLoginData);
                        thread.start();
                    }
                    else
                    {
						Intent loginIntent = new Intent();
						loginIntent.putExtra("isPay", isPay);
						setResult(RESULT_OK, loginIntent);
                        finish();
                    }
                    
                    break;
            }
            
        }
    }
}
