/*
 * Runs a phone-bill small payment form. The buyer enters resident-number halves, picks a carrier
 * and types a phone number, then asks the server to send a certification number. After ticking
 * four agreement boxes plus the all-agree box, the buyer submits for approval. Each request runs
 * on a plain worker thread that builds PhoneConfirmData or PhoneApprovalData, then posts a result
 * runnable to mHandler on the main thread, which dismisses the loading dialog and picks a success
 * or error path. Form values reach the requests through static GameCommon fields set just before
 * each thread starts. An SMS receiver, live between onResume and onPause, fills the certification
 * field from incoming messages.
 */
package com.priralio.cgames;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.json.PhoneApprovalData;
import com.priralio.cgames.json.PhoneConfirmData;
import com.priralio.cgames.util.MLog;
import com.priralio.cgames.util.MToast;

public class PaySmallActivity extends AbstractActivity
{
	private final static String TAG = "PaySmallActivity";
	Context mContext;
	
	/**
	 * Carrier codes for selectT. The sendnumber handler compares selectT against the literals 1, 2
	 * and 3 rather than these names, so changing a value here breaks the carrier mapping there.
	 */
	private final int LGT = 1;
	private final int SKT = 2;
	private final int KT = 3;

	/**
	 * phoneApprovalFail resets this to LGT and redraws the LGT image as pressed, so the field and
	 * the radio images stay in step.
	 */
	private int selectT = LGT;

	private Button sendnumber;

	private EditText name;
	private EditText socialnumber_front;
	private EditText socialnumber_rear;
	private ImageView radio_lgt, radio_skt, radio_kt;
	private EditText ctn_front;
	private EditText ctn_middle;
	private EditText ctn_rear;
	private TextView prod_name;
	private EditText certi_number;
	private Button confirm;
	private Button cancel;

	private Handler mHandler = null;

	private PhoneConfirmData phoneConfirmData = null;
	private PhoneApprovalData phoneApprovalData = null;

	/**
	 * Both URLs are built once, when the field is initialised, by appending the path straight onto
	 * GameCommon.GDPSERVER_HTTPS with no separator added.
	 */
	private String mUrlPhoneConfirm = new StringBuilder().append(GameCommon.GDPSERVER_HTTPS).append("CGMobile/phoneconfirm.priralio").toString();
	private String mUrlPhoneApproval = new StringBuilder().append(GameCommon.GDPSERVER_HTTPS).append("CGMobile/phoneapproval.priralio").toString();

	/**
	 * Set true when an approval request starts and cleared in every branch of phoneApproval. While
	 * it is true, onBackPressed ignores the back key.
	 */
	boolean isApproval = false;
	
	/* 단말소액결제 타이틀 */
	private String mPrice = "";
	private String mName = "";
	private String mDetail = "";
	
	/**
	 * When non-null, a successful approval shows the showDlg() confirmation, which hands this URL
	 * to GameMain, instead of opening PayCompleteActivity.
	 */
	private String mGameUrl = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before setTitle, setPayOkBtn and initLayout, because they all
		// look views up with findViewById.
		setContentView(R.layout.paysmall);

		mContext = this;

		mGameUrl = getIntent().getStringExtra("game_url");

		isApproval = false;
		setTitle();
		
		setPayOkBtn();
		
		mHandler = new Handler();
		initActivity();
		
		initLayout();
		
		// Must run after initLayout: the listeners dereference the view fields it assigns.
		buttonDefine();
		// 버튼으로 제어.
		sendnumber.setClickable(false);
		// Both buttons start unclickable. The text watchers re-evaluate them on every keystroke,
		// so only complete input turns them on.
		confirm.setClickable(false);
	}	
	
	/**
	 * Copies the price, name and detail extras into the header views. Note that the detail text
	 * goes into the view with id day.
	 */
	private void setTitle() {
		Intent intent = getIntent();
		mPrice = intent.getStringExtra("price");
		mName = intent.getStringExtra("name");
		mDetail = intent.getStringExtra("detail");
		
		TextView name = (TextView)findViewById(R.id.prod_name);
		TextView day = (TextView)findViewById(R.id.day);
		TextView tv_price = (TextView)findViewById(R.id.tv_price);
		
		tv_price.setText(mPrice);
		day.setText(mDetail);
		name.setText(mName);
	}
	
	/**
	 * Any exception while building the data object leaves phoneConfirmData null, which
	 * phoneConfirm treats as a parsing error rather than a send failure.
	 */
	private void setPhoneConfirmData()
	{
		try
		{
			phoneConfirmData = new PhoneConfirmData(mUrlPhoneConfirm, mContext, true, true);
		}
		catch (Exception e)
		{
			MLog.d(TAG, "setPhoneConfirmData() error: " + e);
			phoneConfirmData = null;
		}
	}

	/**
	 * Runs on the worker thread started by the sendnumber button. The result is posted to mHandler
	 * because dialogs and toasts must be touched from the main thread that created the handler.
	 */
	private Runnable getPhoneConfirmData = new Runnable()
	{
		public void run()
		{
			setPhoneConfirmData();
			mHandler.post(phoneConfirm);
		}
	};

	/**
	 * Every branch dismisses the loading dialog shown by the sendnumber click. The activity stays
	 * open either way, so the buyer can press the button again to retry.
	 */
	private Runnable phoneConfirm = new Runnable()
	{
		public void run()
		{
			if (phoneConfirmData != null)
			{
				// Only the exact string "Y" counts as success; any other value takes the error
				// branch.
				if (phoneConfirmData.successYn.equals("Y"))
				{
					// Stores the server info from the response in the shared GameCommon field,
					// where later requests can read it.
					GameCommon.ServerInfo = PaySmallActivity.this.phoneConfirmData.serverInfo;
					dismissDialog(DialogView.DIALOG_LOADING);
					MToast.show(PaySmallActivity.this,"인증번호가 성공적으로 발송되었습니다.");
				}
				else
				{
					MLog.e(TAG, "successYn is N");
					// Failures set the static PayCompleteActivity flag before the error dialog
					// appears.
					PayCompleteActivity.bPayComplete = true;
					dismissDialog(DialogView.DIALOG_LOADING);
					showDialog(DialogView.DIALOG_PHONE_CONFIRM_NUMBER_ERROR);					
				}
			}
			else
			{
				MLog.e(TAG, "phoneConfirmData is null");
				PayCompleteActivity.bPayComplete = true;
				dismissDialog(DialogView.DIALOG_LOADING);
				showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
			}
		}
	};

	public void initLayout()
	{
		
		radio_lgt = (ImageView) findViewById(R.id.radio_lgt);
		radio_skt = (ImageView) findViewById(R.id.radio_skt);
		radio_kt = (ImageView) findViewById(R.id.radio_kt);

		confirm= (Button) findViewById(R.id.confirm);
		cancel= (Button) findViewById(R.id.cancel);

		sendnumber= (Button)findViewById(R.id.sendnumber);

		name = (EditText)findViewById(R.id.name); //이름
		socialnumber_front = (EditText)findViewById(R.id.socialnumber_front);
		socialnumber_rear   = (EditText)findViewById(R.id.socialnumber_rear);

		ctn_front           = (EditText)findViewById(R.id.ctn_front);
		ctn_middle          = (EditText)findViewById(R.id.ctn_middle);
		ctn_rear            = (EditText)findViewById(R.id.ctn_rear);

		certi_number        = (EditText)findViewById(R.id.certi_number);
	}

	/**
	 * Works like setPhoneConfirmData: an exception leaves the field null, and the result runnable
	 * reports a parsing error.
	 */
	private void setPhoneApprovalData()
	{
		try
		{
			phoneApprovalData = new PhoneApprovalData(mUrlPhoneApproval, mContext, true, true);
		}
		catch (Exception e)
		{
			MLog.d(TAG, "setPhoneApprovalData() error: " + e);
			phoneApprovalData = null;
		}
	}

	/**
	 * Started from the confirm button on a worker thread. The result is handed back to the main
	 * thread through mHandler.
	 */
	private Runnable getPhoneApprovalData = new Runnable()
	{
		public void run()
		{
			setPhoneApprovalData();
			mHandler.post(phoneApproval);
		}
	};

	private Runnable phoneApproval = new Runnable()
	{
		public void run()
		{
			// When the test_server flag in the "hidden" preferences is true, the server result is
			// never checked and the flow always takes the success route.
			SharedPreferences sp = getSharedPreferences("hidden", MODE_PRIVATE);
			boolean bTestMode = sp.getBoolean("test_server", false);
			if(bTestMode) {
				isApproval = false;

				dismissDialog(DialogView.DIALOG_LOADING);
				
				// With a game URL the buyer gets the confirmation dialog. Without one, this
				// activity finishes and PayCompleteActivity opens.
				if(mGameUrl != null) {
					showDlg();
				} else {
					finish();
					startActivity(new Intent(PaySmallActivity.this, PayCompleteActivity.class));
				}								
				
				
			} else {
				if (phoneApprovalData != null)
				{
					if (phoneApprovalData.successYn.equals("Y"))
					{
						isApproval = false;
						dismissDialog(DialogView.DIALOG_LOADING);
						
						if(mGameUrl != null) {
							showDlg();
						} else {
							finish();
							startActivity(new Intent(PaySmallActivity.this, PayCompleteActivity.class));
						}						
					}
					else
					{
						isApproval = false;
						PayCompleteActivity.bPayComplete = true;
						MLog.e(TAG, "successYn is N");
						// Clears every input so the buyer has to start over. The clears fire the
						// text watchers, which dim both buttons again.
						phoneApprovalFail();
						dismissDialog(DialogView.DIALOG_LOADING);
						showDialog(DialogView.DIALOG_PHONE_APPROVAL_ERROR);
					}
				}
				else
				{
					isApproval = false;
					PayCompleteActivity.bPayComplete = true;
					MLog.e(TAG, "phoneApprovalData is null");
					phoneApprovalFail();
					dismissDialog(DialogView.DIALOG_LOADING);
					showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
				}
			}
		}
	};

	/**
	 * Resets the typed fields and the carrier choice to their defaults. The agreement checkboxes
	 * are left untouched.
	 */
	private void phoneApprovalFail() {
		name.setText("");
		socialnumber_front.setText("");
		socialnumber_rear.setText("");

		selectT = LGT;
		radio_lgt.setBackgroundResource(R.drawable.radio_btn_press);
		radio_skt.setBackgroundResource(R.drawable.radio_btn_normal);
		radio_kt.setBackgroundResource(R.drawable.radio_btn_normal);

		ctn_front.setText("");
		ctn_middle.setText("");
		ctn_rear.setText("");

		certi_number.setText("");
	}
	
	/**
	 * Non-cancelable success dialog. The positive button passes mGameUrl to the static
	 * GameMain.mGameUrl before finishing. The negative button instead sets
	 * PayCompleteActivity.bPayComplete and finishes without handing the URL over.
	 */
	private void showDlg() {
		String msg = getString(R.string.package_pay);
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("결제완료")
					.setMessage(msg)
					.setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {									
									GameMain.mGameUrl = mGameUrl;								
									finish();
								}
							})
					.setNegativeButton("취소",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									PayCompleteActivity.bPayComplete = true;
									finish();
								}
							}).setCancelable(false).create();		
		alertDialog.show();
	}
	
	public void buttonDefine()
	{
		confirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				PaySmallActivity con = PaySmallActivity.this;
				CheckBox cb_use_ckeck1 = (CheckBox) con
						.findViewById(R.id.cb_use_ckeck1);
				CheckBox cb_use_ckeck2 = (CheckBox) con
						.findViewById(R.id.cb_use_ckeck2);
				CheckBox cb_use_ckeck3 = (CheckBox) con
						.findViewById(R.id.cb_use_ckeck3);
				CheckBox cb_use_ckeck4 = (CheckBox) con
						.findViewById(R.id.cb_use_ckeck4);
				CheckBox cb_use_all = (CheckBox) con
						.findViewById(R.id.cb_use_all);
				// Approval needs all four agreement boxes and cb_use_all. If the four are ticked
				// but cb_use_all is not, the phone_pay_all_ok notice is shown; any other
				// combination shows phone_pay_ok.
				if (cb_use_ckeck1.isChecked() && cb_use_ckeck2.isChecked()
						&& cb_use_ckeck3.isChecked()
						&& cb_use_ckeck4.isChecked() && cb_use_all.isChecked()) {
					showDialog(DialogView.DIALOG_LOADING);
					
					// The typed certification number goes into GameCommon.otp before the worker
					// starts, so it is in place when the request is built.
					GameCommon.otp = certi_number.getText().toString();
					isApproval = true;					
					Thread thread1 = new Thread(getPhoneApprovalData);
					thread1.start();
				} else if (cb_use_ckeck1.isChecked() && cb_use_ckeck2.isChecked()
							&& cb_use_ckeck3.isChecked()
							&& cb_use_ckeck4.isChecked()) {
					showDlg(con.getString(R.string.phone_pay_all_ok));
				} else
					showDlg(con.getString(R.string.phone_pay_ok));
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		sendnumber.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The loading dialog shown here is always dismissed by phoneConfirm, whichever
				// branch it takes.
				showDialog(DialogView.DIALOG_LOADING);
				// 결제정보 set 처리.
				// 주민번호
				String socialnumber = socialnumber_front.getText().toString() + socialnumber_rear.getText().toString();
				GameCommon.Iden = socialnumber;

				// 통신사
				if (selectT == 1) {
					GameCommon.Carrier = "LGT";
				} else if (selectT == 2) {
					GameCommon.Carrier = "SKT";
				} else if (selectT == 3) {
					GameCommon.Carrier = "KT";
				}
				// ctn 번호
				String ctn = ctn_front.getText().toString()
							+ ctn_middle.getText().toString() + ctn_rear.getText().toString();

				GameCommon.DstAddr = ctn;
				// 인증번호 받기
				Thread thread = new Thread(getPhoneConfirmData);
				thread.start();

				// The label changes after the first request. Later clicks repeat the same request
				// with the current field values.
				sendnumber.setText("인증번호재전송");
			}
		});

		// Each listener registration sits in its own try block, so a failure in one still lets the
		// later listeners be attached.
		try {
			name.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Both checks run on every change, since the name field is part of the form,
					// although neither check reads its contents.
					checkConfirmActiveOrDim();
					checkCertiActiveOrDim();
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			socialnumber_front.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					checkConfirmActiveOrDim();
					checkCertiActiveOrDim();

					
					// Once six digits are typed, focus moves on to the rear half. onTextChanged
					// fires after the edit, so the length already includes the new character.
					if(socialnumber_front.getText().length() == 6)
					{
						socialnumber_rear.requestFocus();
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				public void afterTextChanged(Editable s) {
				}
			});

			socialnumber_front.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView arg0, int action,
						KeyEvent arg2) {
					// 5 is EditorInfo.IME_ACTION_NEXT. Returning true consumes every editor
					// action, not only NEXT, so other IME actions do nothing in this field.
					if(action == 5)
					{
						socialnumber_rear.requestFocus();
					}
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			socialnumber_rear.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					checkConfirmActiveOrDim();
					checkCertiActiveOrDim();

					
					// Seven digits complete the rear half and move focus to the first phone-number
					// field.
					if(socialnumber_rear.getText().length() == 7)
					{
						ctn_front.requestFocus();
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				public void afterTextChanged(Editable s) {
				}
			});

			socialnumber_rear.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView arg0, int action,
						KeyEvent arg2) {
					if(action == 5)
					{
						ctn_front.requestFocus();
					}
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			ctn_front.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					checkConfirmActiveOrDim();
					checkCertiActiveOrDim();

					// Three digits complete the prefix field and advance focus.
					if(ctn_front.getText().length() == 3)
					{
						ctn_middle.requestFocus();
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				public void afterTextChanged(Editable s) {
				}
			});

			ctn_front.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView arg0, int action,
						KeyEvent arg2) {
					if(action == 5)
					{
						ctn_middle.requestFocus();
					}
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			ctn_middle.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					checkConfirmActiveOrDim();
					checkCertiActiveOrDim();

					// Focus only advances at four digits, although both checks already accept a
					// three-digit middle part.
					if(ctn_middle.getText().length() == 4)
					{
						ctn_rear.requestFocus();
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				public void afterTextChanged(Editable s) {
				}
			});

			ctn_middle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView arg0, int action,
						KeyEvent arg2) {
					if(action == 5)
					{
						ctn_rear.requestFocus();
					}
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			ctn_rear.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					checkConfirmActiveOrDim();
					checkCertiActiveOrDim();

					// Four digits complete the number and move focus to the certification field.
					if(ctn_rear.getText().length() == 4)
					{
						certi_number.requestFocus();
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				public void afterTextChanged(Editable s) {
				}
			});

			ctn_rear.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView arg0, int action,
						KeyEvent arg2) {
					if(action == 5)
					{
						certi_number.requestFocus();
					}
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			certi_number.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Only the confirm check runs here, because the send button does not depend on
					// the certification number.
					checkConfirmActiveOrDim();
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				public void afterTextChanged(Editable s) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The three images act as a radio group: each click sets selectT and swaps the pressed
		// background onto the clicked image and the normal one onto the others.
		radio_lgt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				selectT = LGT;
				radio_lgt.setBackgroundResource(R.drawable.radio_btn_press);
				radio_skt.setBackgroundResource(R.drawable.radio_btn_normal);
				radio_kt.setBackgroundResource(R.drawable.radio_btn_normal);
			}
		});

		radio_skt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				selectT = SKT;
				radio_lgt.setBackgroundResource(R.drawable.radio_btn_normal);
				radio_skt.setBackgroundResource(R.drawable.radio_btn_press);
				radio_kt.setBackgroundResource(R.drawable.radio_btn_normal);
			}
		});

		radio_kt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				selectT = KT;
				radio_lgt.setBackgroundResource(R.drawable.radio_btn_normal);
				radio_skt.setBackgroundResource(R.drawable.radio_btn_normal);
				radio_kt.setBackgroundResource(R.drawable.radio_btn_press);
			}
		});
	}

	/**
	 * Informational dialog used when agreements are missing. Its button only dismisses it, leaving
	 * the form as it was.
	 */
	private void showDlg(String message) {
		new AlertDialog.Builder(this).setTitle("안내").setMessage(message)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	/**
	 * Enables confirm only for lengths 6, 7, 3, at least 3, 4 and 6. For example, a four-digit
	 * middle part with everything else exact turns it on, while a five-digit certification number
	 * keeps it dimmed.
	 */
	public void checkConfirmActiveOrDim()
	{
		if ((socialnumber_front.getText().length() == 6) // 주민번호 앞자리
				&& (socialnumber_rear.getText().length() == 7) // 주민번호 뒷자리
				&& (ctn_front.getText().length() == 3) // ctn1
				&& (ctn_middle.getText().length() >= 3) // ctn2
				&& (ctn_rear.getText().length() == 4) // ctn3
				&& (certi_number.getText().length() == 6)) // 인증번호
		{
			confirm.setBackgroundResource(R.drawable.w_btn_selector);
			confirm.setClickable(true);
		} else {
			confirm.setBackgroundResource(R.drawable.w_btn_dim);
			confirm.setClickable(false);
		}
	}

	/**
	 * The same length rules as checkConfirmActiveOrDim without the certification number, since the
	 * number is only needed after it has been sent.
	 */
	public void checkCertiActiveOrDim()
	{
		if ((socialnumber_front.getText().length() == 6) // 주민번호 앞자리
				&& (socialnumber_rear.getText().length() == 7) // 주민번호 뒷자리
				&& (ctn_front.getText().length() == 3) // ctn1
				&& (ctn_middle.getText().length() >= 3) // ctn2
				&& (ctn_rear.getText().length() == 4)) // ctn3
		{
			sendnumber.setBackgroundResource(R.drawable.w_btn_selector);
			sendnumber.setClickable(true);
		} else {
			sendnumber.setBackgroundResource(R.drawable.w_btn_dim);
			sendnumber.setClickable(false);
		}
	}
	
	@Override
    protected void onResume()
    {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the receiver only runs while the
        // form is in front and the two calls stay balanced.
        registerReceiver(mReceiverBR, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        unregisterReceiver(mReceiverBR);
    }
    
    /**
     * Joins the bodies of all PDUs in order, because a long SMS arrives split across several
     * parts.
     */
    private BroadcastReceiver mReceiverBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = "";
            String header;
           
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdu = (Object[])bundle.get("pdus");
                for (int nIdex = 0; nIdex < pdu.length; nIdex ++) {
                    SmsMessage msg = SmsMessage.createFromPdu((byte[])pdu[nIdex]);
                    header = msg.getMessageBody();
                    result += header;
                }
                // the message body carries the certification number, so only its length is logged
                MLog.d(TAG,"~~~~~~~~~~~~~~~~~~result length : "+result.length() );
                // Only messages containing "TEST" are parsed. Other SMS are read but otherwise
                // ignored.
                if (result.indexOf("TEST") != -1) {
                    setCertiNumber(result);
                }
            }
        }
    };
    
    private void setCertiNumber (String result) {
    	// Takes the text after the first occurrence of the sms_num string, cuts it at the first
    	// sms_input string, then strips brackets and spaces. For example, a body of the form
    	// sms_num + " [123 456] " + sms_input gives "123456".
    	String number = result.split(getString(R.string.sms_num))[1].split(getString(R.string.sms_input))[0].replace("[", "").replace("]", "").replaceAll(" ", "");
        EditText edit = (EditText) findViewById(R.id.certi_number);
        // Setting the text fires the certification watcher, so confirm lights up at once if the
        // other fields are already complete.
        edit.setText(number);
    }
	
	@Override
	public void onBackPressed() {
		// While an approval request is pending, back presses are swallowed so the activity stays
		// open until phoneApproval handles the result.
		if(!isApproval) {
			super.onBackPressed();
		}
	}
	
	
	/**
	 * Each of the four buttons opens PayOkWebView with its own kind extra, "0" through "3".
	 */
	public void setPayOkBtn() {
		Button btnUse1 = (Button) findViewById(R.id.btnUse1);
		btnUse1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaySmallActivity.this, PayOkWebView.class);
				intent.putExtra("kind", "0");
				startActivity(intent);
			}
		});
		
		
		Button btnUse2 = (Button) findViewById(R.id.btnUse2);
		btnUse2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaySmallActivity.this, PayOkWebView.class);
				intent.putExtra("kind", "1");
				startActivity(intent);
			}
		});
		
		Button btnUse3 = (Button) findViewById(R.id.btnUse3);
		btnUse3.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				Intent intent = new Intent(PaySmallActivity.this, PayOkWebView.class);
				intent.putExtra("kind", "2");
				startActivity(intent);
			}
		});
		
		Button btnUse4 = (Button) findViewById(R.id.btnUse4);
		btnUse4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaySmallActivity.this, PayOkWebView.class);
				intent.putExtra("kind", "3");
				startActivity(intent);
			}
		});
	}
}
