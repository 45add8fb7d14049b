/*
 * Runs a dimmed, title-less dialog screen where the user enters three 4-character values to change
 * a payment password. On confirm, startThread checks the lengths and that the currrent and
 * repassword entries match, stores converted values in static GameCommon fields, shows the loading
 * dialog and runs getPassword on a new thread. That thread builds SetPasswordData against mUrl and
 * posts getPasswordRunnable through mHandler, so the result is handled on the UI thread by setData
 * or by an error dialog. The setPasswordData field is the state handed from the worker thread to
 * the UI thread.
 */
package com.priralio.cgames;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.json.SetPasswordData;
import com.priralio.cgames.util.Encryption;
import com.priralio.cgames.util.MLog;
import com.priralio.cgames.util.MToast;

/**
 * 결제 비밀번호를 변경합니다.
 * @file		: ChangePasswordActivity.java
 * @description	: 결제 비밀번호 변경
 */

public class ChangePasswordActivity extends AbstractActivity{
	private static final String TAG = "ChangePasswordActivity";
	
	private TextView noti;
	private EditText password;
	private EditText currrent;
	private EditText repassword;
	private View empty;
	private Button confirm;
	private Button cancel;
	Context mContext;
	/**
	 * Built once at construction from GameCommon.GDPSERVER_IP, so a later change to that value
	 * does not affect an open screen.
	 */
	private String mUrl = GameCommon.GDPSERVER_IP + "CGMobile/setpassword.priralio";
	private SetPasswordData setPasswordData;
	private Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);
		
		// Must come before setContentView, which follows below; requesting a window feature after
		// content is added makes Android throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// The layout is picked from Build.MODEL: the first model must match exactly, the others
		// only need to appear as a substring, and any other device gets the default layout.
		if(Build.MODEL.equals("YP-GB70") || Build.MODEL.contains("SHV-E270") || Build.MODEL.contains("SHV-E500")){
			setContentView(R.layout.changepassword_player);
		}else if(Build.MODEL.contains("LG-F100") || Build.MODEL.contains("LG-F200")){
			setContentView(R.layout.changepassword_vu);	
		}else{
			setContentView(R.layout.changepassword);
		}
		mContext = this;
		initActivity();
		initLayout();
		buttonDefine();
		
		// These lookups follow buttonDefine, which is fine because the listeners only read the
		// fields when clicked.
		password = (EditText) findViewById(R.id.password);
		currrent = (EditText) findViewById(R.id.currrent_password);
		repassword = (EditText) findViewById(R.id.repassword);
		noti = (TextView) findViewById(R.id.tv_noti);	
		
		// Created on the main thread in onCreate, so runnables posted from the worker thread run
		// on the UI thread.
		mHandler = new Handler();	
	}
	
	public void initLayout(){
		empty = this.findViewById(R.id.empty);
		confirm = (Button)this.findViewById(R.id.confirm);
		cancel = (Button)this.findViewById(R.id.cancel);
	}
	
	public void buttonDefine(){
		empty.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		confirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v){
				startThread();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				finish();
			}
		});
	
	}
	
	@Override
	public void finish(){
		// The slide animation applies to every close, including the empty area, cancel and a
		// successful change.
		super.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	/**
	 * Runs off the UI thread so the blocking request in setPasswordData does not freeze the
	 * screen, then hands off to the UI thread.
	 */
	private Runnable getPassword = new Runnable(){
		public void run(){
			setPasswordData();
			mHandler.post(getPasswordRunnable);
		}
	};
	
	private Runnable getPasswordRunnable = new Runnable(){
		public void run(){
			// A null here means the SetPasswordData constructor threw and setPasswordData()
			// cleared the field.
			if (setPasswordData != null){
				setData();
				dismissDialog(DialogView.DIALOG_LOADING);
			} else {
				MLog.e(TAG, "setPasswordData is null");
				dismissDialog(DialogView.DIALOG_LOADING);
				showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
			}
		}
	};
	
	/**
	 * SetPasswordData를 설정한다.
	 */
	private void setPasswordData() {
		try{
			setPasswordData = new SetPasswordData( mUrl, mContext, true, true, false);
		} catch (Exception e) {
			MLog.d(TAG, "setPasswordData() error : " + e);
			setPasswordData = null;
		}
	}
	
	/**
	 * 결제비밀번호변경를 실행한결과의 설정합니다.
	 */
	public void setData(){
		// The password check result is tested before success_yn, so a failed check shows the
		// mismatch note even if success_yn is set.
		if ( setPasswordData.password_check_yn.equals("N")  ) {
			noti.setText("비밀번호가 일치하지 않습니다. 다시 입력해 주세요.");
			setEditInit();
		} else {
			if ( setPasswordData.success_yn.equals("Y") ) {
				MToast.show(this, "결제 비밀번호가 변경되었습니다.");
				finish();
			} else {
				MToast.show(this, "결제 비밀번호 변경에 실패했습니다.");
				setEditInit();
			}
		}
	}
	
	/**
	 * Clears all three entries and returns focus to the password field so the user starts over.
	 */
	public void setEditInit(){
		password.setText("");
		currrent.setText("");
		repassword.setText("");
		password.requestFocus();
	}
	
	/**
	 * 결제비밀번호변경조회개시한다.
	 */
	public void startThread(){
		String strPassword = password.getText().toString();
		String strCurrrent = currrent.getText().toString();
		String strRepassword = repassword.getText().toString();		
		// All three entries must be exactly 4 characters; for example "123" in any one field shows
		// the note and clears every field.
		if ( strPassword.length() != 4 || strRepassword.length() != 4 || strCurrrent.length() != 4 ) {
			noti.setText("4자리 숫자만 입력 가능합니다.");
			setEditInit();
		}else{
			// Compares the currrent entry with repassword; the password entry is not part of this
			// check.
			if ( !strCurrrent.equals(strRepassword) ) {
				noti.setText("비밀번호가 일치하지 않습니다. 다시 입력해 주세요.");
				setEditInit();
			} else {
				Encryption ect = new Encryption();
				try{
					// The request is started only after both conversions succeed; the return below
					// skips the loading dialog and thread on failure.
					GameCommon.BeforePW = ect.convertPassword(strPassword);
					GameCommon.ApprovalPW = ect.convertPassword(strCurrrent);
				}catch (Exception e) {
					MLog.d(TAG, "startThread() Exception : " + e);
					MToast.show(this, "비밀번호 암호화에 실패했습니다.");
					setEditInit();
					return;
				}
				
				showDialog(DialogView.DIALOG_LOADING);
				Thread thread = new Thread(getPassword);
				thread.start();
			}
		}
	}
	
}
