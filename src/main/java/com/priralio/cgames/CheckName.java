/*
 * Collects a name and a two-part resident registration number, validates them and checks them with
 * the server on a worker thread, then reports the outcome to the calling screen. Confirm copies
 * the entries into static GameCommon fields, and startThread shows the loading dialog and runs
 * getCheckName, which builds CheckNameData and posts getCheckNameRunnable through mHandler to the
 * UI thread. setData reads successYn from that result. Cancel, the back arrow, the back key and a
 * successful check each call setReLogin before closing, so the caller gets a result intent
 * carrying the reLogin flag.
 */
package com.priralio.cgames;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.json.CheckNameData;
import com.priralio.cgames.util.MLog;
import com.priralio.cgames.util.MToast;

/**
 * 실명 인증 절차를 진행한다.
 * @file		: CheckName.java
 * @description	: 실명 인증 절차를 진행한다.
 */
public class CheckName extends AbstractActivity {
	
	private String TAG = "CheckName";
	private String userName = "";
	private Handler mHandler = null;
	private String mUrl = "";
	private CheckNameData setCheckNameData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.check_name);
		// The name passed in by the caller is shown in the name view, which confirm reads back at
		// click time.
		userName = getIntent().getStringExtra("user_name");
		TextView name = (TextView)findViewById(R.id.name);
		name.setText(userName);
		
		mHandler = new Handler();
		// Uses the HTTPS base address rather than the plain one.
		mUrl = GameCommon.GDPSERVER_HTTPS + "CGMobile/checkname.priralio";
		
		initActivity();
		initLayout();
	}

	public void initLayout(){
		final TextView name = (TextView)findViewById(R.id.name);
		
		final EditText socialFirstNum = (EditText) findViewById(R.id.socialFirstNum);
		final EditText socialSecondNum = (EditText) findViewById(R.id.socialSecondNum);
		
		Button confirm = (Button)findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The GameCommon fields are written before validation, so they hold the latest
				// input even when a check below fails.
				GameCommon.name = name.getText().toString();
				GameCommon.jumin1 = socialFirstNum.getText().toString();
				GameCommon.jumin2 = socialSecondNum.getText().toString();
				
				// Checks run in order: empty name, then either empty number part, then lengths of
				// 6 and 7; for example a first part "12345" gets the third message.
				if(GameCommon.name.equals(""))
					MToast.show(CheckName.this, "이름을 입력하세요.");
				else if(GameCommon.jumin1.equals("") || GameCommon.jumin2.equals(""))
					MToast.show(CheckName.this, "주민등록번호를 입력하세요.");
				else if(!(GameCommon.jumin1.length() == 6) || !(GameCommon.jumin2.length() == 7))
					MToast.show(CheckName.this, "정확한 주민등록 번호를 입력해 주세요.");
				else{
					startThread();
				}
			}
		});
		
		Button cancel = (Button)findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				setReLogin(false);
				finish();
			}
		});
		
		ImageView back_btn = (ImageView)findViewById(R.id.back_btn);
		back_btn.setClickable(true);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setReLogin(false);
				finish();
			}
		});
	}
	
	/**
	 * 실명인증 실행을 한다.
	 */
	public void startThread(){
		showDialog(DialogView.DIALOG_LOADING);
		Thread thread = new Thread(getCheckName);
		thread.start();
	}
	
	private Runnable getCheckName = new Runnable(){
		public void run(){
			setCheckNameData();
			// Always posts back, success or not; the UI-thread runnable decides what to show from
			// the field.
			mHandler.post(getCheckNameRunnable);
		}
	};
	
	private Runnable getCheckNameRunnable = new Runnable(){
		public void run(){
			if (setCheckNameData != null){
				setData();
			} else {
				MLog.e(TAG, "setCheckNameData is null");
				// Failure keeps the screen open but records reLogin false in the pending result.
				setReLogin(false);
				dismissDialog(DialogView.DIALOG_LOADING);
				showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
			}
		}
	};
	
	/**
	 * CheckNameData 설정을 진행한다.
	 */
	private void setCheckNameData() {
		try{
			setCheckNameData = new CheckNameData( mUrl, mContext, true, true );
		} catch (Exception e) {
			MLog.d(TAG, "setCheckNameData() error : " + e);
			// Called on the worker thread, so the failure result is set before the UI-thread
			// runnable runs.
			setReLogin(false);
			setCheckNameData = null;
		}
	}
	
	
	/**
	 * 실명인증조회결과의 설정합니다.
	 */
	public void setData(){
		
		// The loading dialog is closed before either outcome is shown.
		dismissDialog(DialogView.DIALOG_LOADING);

		if ( setCheckNameData.successYn.equals("Y") ) {
			// The result is set before finish so the caller receives reLogin true.
			setReLogin(true);
			finish();
			MToast.show(this, "실명 인증 되었습니다.");
		} else {
			setReLogin(false);
			MToast.show(this, "실명 인증 오류가 발생했습니다.");
		}
	}
	
	
	/**
	 * ReLogin / 실명 인증 사용 설정을 설정 한다.
	 * @param state Relogin의 on/off
	 */
	public void setReLogin(boolean state){
		Intent intent = new Intent();
		intent.putExtra("reLogin", state);
		intent.putExtra("check_name", true);
		// The "first" extra is passed back unchanged, null if the caller did not send one.
		intent.putExtra("first", getIntent().getStringExtra("first")); 
		
		// RESULT_OK is used for both outcomes; the caller tells them apart by the reLogin extra.
		setResult(RESULT_OK, intent);
	}
	
	/**
	 * 백 버튼 이벤트 시에, 재 로그인을 해제로 설정하고 Activity를 종료시킨다.
	 */
	@Override
	public void onBackPressed(){
		setReLogin(false);
		super.onBackPressed();
	}
	
}
