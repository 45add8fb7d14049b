package com.priralio.cgames;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.json.ResetPasswordData;
import com.priralio.cgames.util.Encryption;
import com.priralio.cgames.util.MLog;
import com.priralio.cgames.util.MToast;

/**
 * Dialog-style screen that resets the password through the GDP server and opens
 * SetPasswordActivity on success.
 */
public class InitPasswordActivity extends AbstractActivity {
    private TextView noti;
    private EditText gameid;
    private EditText password;
    
    // 확인,취소 버튼 및 배경 투명화용 view
    private Button confirm;
    private Button cancel;
    private View empty;
    
    private String TAG = "InitPasswordActivity";
    private ResetPasswordData setPasswordData; //비밀번호 초기화 요청 응답 데이터
    public static String ID = "";
    Context mContext;
    private Handler mHandler;
 // 요청문서 URI
 		private String mUrl = GameCommon.GDPSERVER_IP + "CGMobile/resetpassword.priralio";
    
    //초기화 성공 1.5초 뒤 창을 닫고 비밀번호 설정 화면으로 이동
    private Handler timerHandler = new Handler() {
			public void handleMessage(Message msg) {
				if(msg.what == 0) {
					finish();
					mContext.startActivity(new Intent(mContext, SetPasswordActivity.class));
				}
			}
		};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// Window attributes and the no-title feature are set before setContentView; requesting a
	// feature afterwards throws. dimAmount 0.5 half-darkens the screen behind.
	WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	lpWindow.dimAmount = 0.5f;
	getWindow().setAttributes(lpWindow);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	super.onCreate(savedInstanceState);	
	setContentView(R.layout.initpassword);
	mContext = this;
	initActivity();
	// initLayout must run first, because buttonDefine attaches listeners to the views it finds.
	initLayout();
	buttonDefine();
	
	//뷰 텍스트 입력 및 메시지 생성
	gameid = (EditText) findViewById(R.id.gameid);
	password = (EditText) findViewById(R.id.password);
	noti = (TextView) findViewById(R.id.tv_noti);
	
	mHandler = new Handler();
	
    }
    //HTTP(GDP 서버 사용) 비밀번호 초기화 요청
    private void setPasswordData() {
	try {
		// The request runs here on the worker thread. A failure leaves null, which
		// getPasswordRunnable reports with dialog 100.
		setPasswordData = new ResetPasswordData(mUrl, mContext, true, true);
	} catch (Exception e) {
		MLog.d(TAG, "setPasswordData() error : " + e);
		setPasswordData = null;
	}
}
    
    //패스워드 설정 Runnable (요청에 대한 응답 가져오기)
    private Runnable getPassword = new Runnable() {
		public void run() {
			setPasswordData();
			// mHandler was created on the UI thread in onCreate, so the result is handled on the
			// main thread.
			mHandler.post(getPasswordRunnable);
		}
	};
    
    //요청에 대한 응답 메세지 표시 및 실패 시도 메세지 핸들러
    private Runnable getPasswordRunnable = new Runnable() {

		@Override
		public void run() {
			if(setPasswordData != null) {
				setData();
				dismissDialog(DialogView.DIALOG_LOADING);
			}else {
				MLog.e(TAG, "setPasswordData is null");
				dismissDialog(DialogView.DIALOG_LOADING);
				showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
			}
		}
		
	};
    
    //응답 메세지 처리 텍스트 메세지에 따라 failed 이면 메시지 출력 ,성공이면 타임핸들러 처리  뷰 초기화
    public void setData() {
    	
    	if(setPasswordData.success_yn.equals("Y")) {
    		noti.setText("초기화 완료 되었습니다.");
    		// Message 0 is handled by timerHandler after 1500 ms.
    		timerHandler.sendEmptyMessageDelayed(0, 1500);
    	} else {
    		noti.setText("아이디 혹은 비밀번호가 일치하지 않습니다. 다시 입력해 주세요.");
    		setEditInit();
    	}
    	
    	
    }
    
    //뷰 초기화
    public void setEditInit() {
    	gameid.setText("");
    	password.setText("");
    	gameid.requestFocus();
    }
    
    //초기화 시작 스레드  메시지 표시후 서버와 통신하여 응답을 받는다.
    public void startThread() {
    	// ID is static, so it stays readable after this screen closes.
    	ID = gameid.getText().toString();
    	String pw = password.getText().toString();
    	Encryption ect = new Encryption();
		try {
			// If the password cannot be converted, no dialog is shown and no request is sent.
			GameCommon.ApprovalPW = ect.convertPassword(pw);
		} catch (Exception e) {
			MLog.d(TAG, "startThread() Exception : " + e);
			MToast.show( this, "비밀번호 암호화에 실패했습니다.");
			return;
		}
    	
    	// Dialog 501 is dismissed in both branches of getPasswordRunnable.
    	showDialog(DialogView.DIALOG_LOADING);
        noti.setText("초기화 진행 중입니다.");
    	Thread thread = new Thread(getPassword);
		thread.start();
    	
    }
    
  //확인,취소와 배경 투명화용 view 초기화
    public void initLayout() {
        empty = findViewById(R.id.empty);
        confirm = (Button) findViewById(R.id.confirm);
        cancel = (Button) findViewById(R.id.cancel);
    }
    
    //확인, 취소 버튼 동작 정의
    public void buttonDefine() {
    	//바탕화면 터치시 창 종료
    	empty.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        //확인 버튼 클릭시 응답스레드 생성
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startThread();
            }
        });
        //취소 버튼 클릭시 창 종료
        cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
        });
    }
    //창 종료 옵션
    public void finish() {
        // Every close path, including timerHandler, plays the slide-right animation.
        super.finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
