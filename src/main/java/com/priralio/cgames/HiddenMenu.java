/*
 * Debug screen that shows the app and server versions and lets the user change settings. The
 * server, beta and debug buttons each commit a boolean ("test_server", "beta_mode", "debug_mode")
 * to the "hidden" preferences and then show a matching dialog. The upgrade button sends a store
 * live-update request for a typed version. The three speed buttons store a quality code in the
 * "QUALITY" preferences and ask for a restart.
 */
package com.priralio.cgames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.common.GameCommon;

public class HiddenMenu extends AbstractActivity implements CloudGameInterface {

	public static String TAG = "HiddenMenu"; 
	private SharedPreferences mPref;
	/**
	 * One editor is shared by all six flag buttons. Each click commits at once, so a later click
	 * overwrites an earlier value for the same key.
	 */
	private SharedPreferences.Editor mEditor;
	private EditText edittext;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hidden_menu);
		initActivity();
		mPref = getSharedPreferences("hidden", 0);
		mEditor = mPref.edit();
		setButton();	
		setData();
		
	}
	
	public void setData() {
		TextView tv_game = (TextView) findViewById(R.id.tv_game);
		tv_game.setText("C-games 버전 : " + GameCommon.APP_VERSION);		
		TextView tv_server = (TextView) findViewById(R.id.tv_server);
		tv_server.setText("서버 버전: " + GameCommon.SERVER_VERSION);
	}
	
	public void setButton() {
		
		Button commercialServer = (Button) findViewById(R.id.commercial_server);
		commercialServer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The commercial-server button stores test_server = false; the test-server button
				// below stores true.
				mEditor.putBoolean("test_server", false);
				mEditor.commit();
				showDialog(DialogView.DIALOG_SERVER_REALMODE);
						
				}
			});
		
		Button testServer = (Button) findViewById(R.id.test_server);
		testServer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEditor.putBoolean("test_server", true);
				mEditor.commit();
				showDialog(DialogView.DIALOG_SERVER_TESTMODE);
						
				}
			});
		
		Button betaMode = (Button) findViewById(R.id.beta_mode);
		betaMode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEditor.putBoolean("beta_mode", true);
				mEditor.commit();
				showDialog(DialogView.DIALOG_BETAMODE);
						
				}
			});
		
		Button realMode = (Button) findViewById(R.id.real_mode);
		realMode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEditor.putBoolean("beta_mode", false);
				mEditor.commit();
				showDialog(DialogView.DIALOG_REALMODE);
						
				}
			});
		
		Button debugMode = (Button) findViewById(R.id.debug_mode);
		debugMode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEditor.putBoolean("debug_mode", true);
				mEditor.commit();
				showDialog(DialogView.DIALOG_DEBUG_MODE);
						
				}
			});
		
		Button user_mode = (Button) findViewById(R.id.user_mode);
		user_mode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEditor.putBoolean("debug_mode", false);
				mEditor.commit();
				showDialog(DialogView.DIALOG_USER_MODE);
						
				}
			});
		
		edittext = (EditText) findViewById(R.id.et_version_name);
		
		Button btnUpgrade = (Button) findViewById(R.id.btn_upgrade);
		btnUpgrade.setOnClickListener(new View.OnClickListener() {
			
			@Override
		public void onClick(View v) {
				String str = edittext.getText().toString();
				// The typed text replaces GameCommon.APP_VERSION, and ACTIONCNT is reset, even
				// when the field is empty. The store request is sent only for non-empty text.
				GameCommon.APP_VERSION = str;
				GameCommon.ACTIONCNT = 0;
				if(str!= null && str.length() > 0) {
					Intent intent = new Intent("ozstore.external.linked");
			        // The URI path carries the product id, the typed version,
			        // GameCommon.APP_VERSION_CODE, the package name and a trailing N.
			        intent.setData(Uri.parse("ozstore://LIVEUPDATE_MANUAL/YOUR_STORE_PRODUCT_ID/"+GameCommon.APP_VERSION+"/"+GameCommon.APP_VERSION_CODE+"/com.priralio.cgames/N"));
			        startActivity(intent);
				}
			}
		});
		
		setSpeedTestBtn();
	}
		
	/**
	 * Each button stores a quality code, not a speed: 5 for 5 mbps, 6 for 7 mbps and 7 for 10
	 * mbps.
	 */
	public void setSpeedTestBtn() {// 5mpbs, 7mbps, 10 mbps 수동 버튼 			
		Button btn_5mbps = (Button) findViewById(R.id.btn_5mbps);
		btn_5mbps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				setSpeedTest(5);
			}
		});
		
		Button btn_7mbps = (Button) findViewById(R.id.btn_7mbps);
		btn_7mbps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSpeedTest(6);
			}
		});
		
		Button btn_10mbps = (Button) findViewById(R.id.btn_10mbps);
		btn_10mbps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSpeedTest(7);
			}
		});				
	}
	
	public void setSpeedTest(int set) {
		
		SharedPreferences pref = mActivity.getSharedPreferences("QUALITY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The code is committed under QUALITY_VALUE before the dialog tells the user to restart
		// the app.
		editor.putInt("QUALITY_VALUE", set);
		editor.commit();
		
		showDlg(set);
		
	}

	public void showDlg(int set)
	{
		String temp = "";
		// Maps the stored code back to its label; for example, 6 gives "7mbps". Any other code
		// leaves the label empty, so the message starts with a space.
		switch (set) {
		case 5:
			temp = "5mbps";			
			break;
		case 6:
			temp = "7mbps";
			break;
		case 7:
			temp = "10mbps";
			break;
		default:
			break;
		}
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage(temp + " " + "설정되었습니다." + "\n"
				+ "APP을 다시 재실행해 주시기 바랍니다.");
		dlg.setPositiveButton("확인",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	

}
