/*
 * Collects a payment password, stores its encoded form in the shared GameCommon.ApprovalPW and
 * requests approval on a background thread. Pressing confirm shows a loading dialog and calls
 * startThread; the worker runnable builds ApprovalData from mUrl, then posts getPasswordRunnable
 * to mHandler so the result is handled on the UI thread. setData branches on successYn and on
 * whether a game_url extra was passed. The isApproval flag spans the request so the back key is
 * ignored while it runs.
 */
package com.priralio.cgames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.json.ApprovalData;
import com.priralio.cgames.util.Encryption;
import com.priralio.cgames.util.MLog;
import com.priralio.cgames.util.MToast;

public class InputPasswordInitActivity extends AbstractActivity {
	
	private String TAG = "InputPasswordInitActivity";
	
	private Button init;
	private Button confirm;
	private EditText password;
	private ApprovalData setPasswordData;
	
	private String mUrl = "";
	Context mContext;
	private boolean isApproval = false;
	private String mGameUrl = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Exact or substring model matches pick the player layout first, then the vu layouts, else
        // the phone layout; every layout must hold the password, init and confirm ids that
        // initLayout looks up.
        if(Build.MODEL.equals("YP-GB70") || Build.MODEL.contains("SHV-E270") || Build.MODEL.contains("SHV-E500"))
		{	//player
        	setContentView(R.layout.inputpasswordinit_player);
		}
		else
		{	
			if(Build.MODEL.contains("LG-F100") || Build.MODEL.contains("LG-F200"))
			{	//vu, vu2
				setContentView(R.layout.inputpasswordinit_vu);
			}
			else
			{	//phone
				setContentView(R.layout.inputpasswordinit);
			}
		}
        
    	isApproval = false;
    	mUrl = GameCommon.GDPSERVER_IP + "CGMobile/approval.priralio";
    	mContext = this;
    	// Created on the UI thread here, so runnables posted from the worker thread run on the
    	// main thread; it must exist before startThread.
    	mHandler = new Handler();
    	// Null when the extra is absent, which makes setData open PayCompleteActivity instead of
    	// the game dialog.
    	mGameUrl = getIntent().getStringExtra("game_url");
        initActivity();
        
        initLayout();
        buttonDefine();
        
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs after initLayout because it needs the focused password field.
        imm.showSoftInput(password, 0);
    }
    
    public void initLayout() 
    {
    	password = (EditText)findViewById(R.id.password);
		password.requestFocus();

    	init = (Button)findViewById(R.id.init);
    	confirm = (Button)findViewById(R.id.confirm);
	}
	
	public void buttonDefine() 
	{
		init.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(mContext, InitPasswordActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		confirm.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				String pw = password.getText().toString();
	    		if(pw == null || pw.equals(""))
	    		{
	    			MToast.show(InputPasswordInitActivity.this, "비밀번호를 입력해 주세요.");

	    		}
	    		else
	    		{
	    			// The loading dialog is dismissed in getPasswordRunnable on both the success
	    			// and the null-result paths.
	    			showDialog(DialogView.DIALOG_LOADING);
	    			startThread();
	    		}
			}
		});
	}
	
	public void startThread()
	{
		String pw = password.getText().toString();
		Encryption ect = new Encryption();
		
		try
		{
			// If encoding throws, the method returns before isApproval is set or the thread
			// starts, so back stays enabled.
			GameCommon.ApprovalPW = ect.convertPassword(pw);
	        
		}
		catch(Exception e)
		{
			MLog.d(TAG, "startThread() Exception : " + e);
			MToast.show(this, "비밀번호 암호화에 실패했습니다.");
			return;
		}
		// Set before the thread starts so onBackPressed ignores back until getPasswordRunnable
		// clears it.
		isApproval = true;
		Thread thread = new Thread(getPassword);
		thread.start();
    }
    
    private Handler mHandler;
    
    
	/**
	 * Does the request off the UI thread, then hands control back through the handler.
	 */
	private Runnable getPassword = new Runnable(){
		public void run()
		{
			setPasswordData();
			mHandler.post(getPasswordRunnable);
		}
		};
		
		private Runnable getPasswordRunnable = new Runnable(){
			public void run()
			{
				// Null means the ApprovalData constructor threw and setPasswordData caught it.
				if(setPasswordData != null)
				{
					isApproval = false;
					setData();
					dismissDialog(DialogView.DIALOG_LOADING);
				}
				else
				{
					isApproval = false;
					PayCompleteActivity.bPayComplete = true;
					MLog.e(TAG, "setPasswordData is null");
					dismissDialog(DialogView.DIALOG_LOADING);
					showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
				}
			}
		};
    
    private void setPasswordData()
    {
    	try
    	{
    		// Any exception is caught and turned into a null result instead of reaching the worker
    		// thread.
    		setPasswordData = new ApprovalData(mUrl, mContext, true, true);
    	}
    	catch(Exception e)
    	{
    		MLog.d(TAG, "setPasswordData() error : "+e);
    		setPasswordData = null;
    	}
    }
    
    public void setData()
    {
    	// Only "Y" counts as approval; any other value shows the error toast and sets the
    	// pay-complete flag.
    	if(setPasswordData.successYn.equals("Y"))
   		{
    		if(mGameUrl != null)
    		{    			
    			showDlg();
    		}
    		else
    		{
    			finish();
    			Intent payCompleteActivity = new Intent(this, PayCompleteActivity.class);
	    		startActivity(payCompleteActivity);
    		}
   		}
    	else
   		{
    		PayCompleteActivity.bPayComplete = true;
    		MToast.show(this, "결제 비밀 번호 승인 오류 입니다.");
   		}
    }
	
	private void showDlg()
    {
    	String msg = getString(R.string.package_pay);
    	AlertDialog alertDialog = new AlertDialog.Builder(this)
    	.setTitle("결제완료")
    	.setMessage(msg)
    	.setPositiveButton("확인", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			
    			// The URL is passed through GameMain's static field before this screen closes.
    			GameMain.mGameUrl = mGameUrl;
    			finish();
    		}
    	})
    	.setNegativeButton("취소", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			
    			PayCompleteActivity.bPayComplete = true;
    			finish();
    		}
    	})
    	.setCancelable(false)
    	.create();
    	alertDialog.show();
    }
	
	@Override
	public void finish()
  	{
  		super.finish();
  		
  		// Every finish, including those from the dialog buttons and setData, plays the slide-right
  		// transition.
  		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
  	}

	@Override
	public void onBackPressed() {
		// back is blocked while the approval request is running
		if(!isApproval)
			super.onBackPressed();
	}
}
