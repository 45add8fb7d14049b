/*
 * Shows a dialog-style screen where the user types a four-digit payment password twice. When both
 * entries pass the checks, it encrypts the password into GameCommon.ApprovalPW and builds
 * SetPasswordData on a worker thread. The result is posted back through mHandler. On success the
 * screen either opens InputPasswordInitActivity (when the payState extra is true) or returns
 * RESULT_OK, and then closes. On failure it clears both fields.
 */
package com.priralio.cgames;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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

public class SetPasswordActivity extends AbstractActivity {
	private static final String TAG = "SetPasswordActivity";

	private String mUrl = GameCommon.GDPSERVER_IP + "CGMobile/setpassword.priralio";
	private String mGameUrl = null;

	private SetPasswordData setPasswordData;

	Context mContext;
	private Handler mHandler;

	private View empty;

	private Button confirm;
	private Button cancel;
	private TextView noti;

	/**
	 * Read from the "payState" extra, defaulting to false. It decides whether a successful setup
	 * continues to InputPasswordInitActivity or just returns a result.
	 */
	private boolean payState;

	private EditText password;
	private EditText repassword;

	/**
	 * Runs on the worker thread started by startThread. It does the request off the main thread,
	 * then hands UI work to getPasswordRunnable through mHandler.
	 */
	private Runnable getPassword = new Runnable() {
		@Override
		public void run() {
			setPasswordData();
			mHandler.post(getPasswordRunnable);
		}
	};

	/**
	 * A null setPasswordData means the constructor threw. The loading dialog is dismissed in both
	 * branches so it never stays open.
	 */
	private Runnable getPasswordRunnable = new Runnable() {
		@Override
		public void run() {
			if (setPasswordData != null) {
				setData();
				dismissDialog(DialogView.DIALOG_LOADING);
			} else {
				MLog.e(TAG, "setPasswordData is null");
				dismissDialog(DialogView.DIALOG_LOADING);
				showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Dims the activity behind at half strength so this screen looks like a dialog over it.
	    WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    lpWindow.dimAmount = 0.5f;
	    getWindow().setAttributes(lpWindow);
		
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Picks a layout by device model string; any model not matched here gets the default
		// setpassword layout.
		if (Build.MODEL.equals("YP-GB70") || Build.MODEL.contains("SHV-E270") || Build.MODEL.contains("SHV-E500")) {
			setContentView(R.layout.setpassword_player);
		} else if (Build.MODEL.contains("LG-F100") || Build.MODEL.contains("LG-F200")) {
			setContentView(R.layout.setpassword_vu);
		} else {
			setContentView(R.layout.setpassword);
		}
		payState = this.getIntent().getBooleanExtra("payState", false);
		mGameUrl = this.getIntent().getStringExtra("game_url");

		mContext = this;

		initActivity();
		// initLayout must run before buttonDefine, because the listeners are attached to the views
		// it looks up.
		initLayout();
		buttonDefine();

		password = (EditText) findViewById(R.id.password);
		repassword = (EditText) findViewById(R.id.repassword);
		noti = (TextView) findViewById(R.id.tv_noti);

		// A Handler built without a looper binds to the current thread, here the main thread, so
		// posted runnables can touch views.
		mHandler = new Handler();
	}

	/**
	 * Any exception from the constructor is logged and leaves the field null, which
	 * getPasswordRunnable reports as a parsing error.
	 */
	private void setPasswordData() {
		try {
			setPasswordData = new SetPasswordData(mUrl, mContext, true, true, true);
		} catch (Exception e) {
			MLog.d(TAG, "setPasswordData() error : " + e);
			setPasswordData = null;
		}
	}

	public void setData() {
		// Only the exact value "Y" counts as success; any other value takes the failure branch.
		if (setPasswordData.success_yn.equals("Y")) {
			MToast.show(this, "결제 비밀번호가 설정되었습니다.");
			if (payState) {
				Intent intent = new Intent(mContext, InputPasswordInitActivity.class);
				if (mGameUrl != null) {
					intent.putExtra("game_url", mGameUrl);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				setResult(RESULT_OK, new Intent());
			}
			finish();
		} else {
			MToast.show(this, "결제 비밀번호 설정에 실패했습니다.");
			setEditInit();
		}
	}

	/**
	 * Clears both fields and puts focus back on the first, so the user retypes from the start.
	 */
	public void setEditInit() {
		password.setText("");
		repassword.setText("");
		password.requestFocus();
	}

	public void startThread() {
		String strPassword = password.getText().toString();
		String strRepassword = repassword.getText().toString();

		// Checks length only. For example, "123" with "1234" fails here, while "1234" with "1243"
		// passes this check and fails the match below.
		if (strPassword.length() != 4 || strRepassword.length() != 4) {
			noti.setText("4자리 숫자만 입력 가능합니다.");
			setEditInit();
		} else {
			if (!strPassword.equals(strRepassword)) {
				noti.setText("비밀번호가 일치하지 않습니다. 다시 입력해 주세요.");
				setEditInit();
			} else {
				Encryption ect = new Encryption();
				try {
					// If encryption throws, the method returns before the loading dialog or the
					// thread is started.
					GameCommon.ApprovalPW = ect.convertPassword(strPassword); // ApprovalPW를 암호화된 password로 채운다.
				} catch (Exception e) {
					MLog.d(TAG, "startThread() Exception : " + e);
					MToast.show(this, "비밀번호 암호화에 실패했습니다.");
					setEditInit();
					return;
				}

				// The dialog is shown before the thread starts, so getPasswordRunnable always has
				// a dialog to dismiss.
				showDialog(DialogView.DIALOG_LOADING);
				Thread thread = new Thread(getPassword);
				thread.start();
			}
		}
	}

	public void initLayout() {
		empty = findViewById(R.id.empty);
		confirm = (Button) findViewById(R.id.confirm);
		cancel = (Button) findViewById(R.id.cancel);

		password = (EditText) findViewById(R.id.password);
		repassword = (EditText) findViewById(R.id.repassword);
	}

	public void buttonDefine() {
		// Tapping outside the form closes the screen, the same as cancel.
		empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startThread();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		try {
			// Both fields call the same check, so the confirm state reflects the two fields after
			// every edit.
			password.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					checkConfirmActiveOrDim();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			repassword.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					checkConfirmActiveOrDim();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void checkConfirmActiveOrDim() {
		// For example, 4 and 3 characters keep confirm dimmed and unclickable. startThread repeats
		// the length check in case confirm is tapped while it is still clickable.
		if (password.getText().length() == 4 && repassword.getText().length() == 4) {
			confirm.setBackgroundResource(R.drawable.w_btn_selector);
			confirm.setClickable(true);
		} else {
			confirm.setBackgroundResource(R.drawable.w_btn_dim);
			confirm.setClickable(false);
		}
	}

	@Override
	public void finish() {
		// Every close, including the success paths, plays the slide-right animation.
		super.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
