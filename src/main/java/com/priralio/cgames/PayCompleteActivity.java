/*
 * Shows the payment-complete screen for a flat-rate game, with the price and product name, then
 * offers to create a home-screen shortcut. onCreate marks the payment complete in the shared
 * static bPayComplete. It also builds GameCommon.GAMEURL from the server address and the product's
 * pid, price and cdPid before the layout uses it. The run button picks a roaming dialog, a game
 * web view or a network dialog from GameCommon.NETWORKSTATUS. Back is ignored, so the buttons are
 * the only way out.
 */
package com.priralio.cgames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.gcbridge.GCBridgePayment;
import com.priralio.cgames.util.CreateShortCut;
import com.priralio.cgames.util.DeviceInfoCheck;

/**
 * 정액제 결제 완료
 * 
 */
public class PayCompleteActivity extends AbstractActivity {
	private DeviceInfoCheck mDevice;
	Context mContext;
	
	/**
	 * Static and shared across screens. PayActivity also sets it when a card price is below the
	 * minimum, and nothing here resets it.
	 */
	public static boolean bPayComplete = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paycomplete);
		mContext = this;
		
    	initActivity();
    	
    	bPayComplete = true;
		// Built before initLayout so that the run button launches the game with this URL. For
		// example, pid P1 and price 3000 give ...start.priralio?PID=P1&PRICE=3000&CDPID= followed
		// by cdPid.
		GameCommon.GAMEURL = GameCommon.GDPSERVER_IP
				+ "CGMobile/view/start.priralio?PID="
				+ GCBridgePayment.GameInfo.pid + "&PRICE=" + GCBridgePayment.GameInfo.price
				+ "&CDPID=" + GCBridgePayment.GameInfo.cdPid;
		
    	initLayout();
    	buttonDefine();
    	
    	showPopup();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	public void initLayout() {
		TextView cost = (TextView)findViewById(R.id.cost);
		TextView title = (TextView)findViewById(R.id.title);
		
		cost.setText(GCBridgePayment.GameInfo.price + "원이 결제되었습니다.");
		title.setText(GCBridgePayment.GameInfo.productName);
		
		mDevice = new DeviceInfoCheck(mContext, mActivity);
		
		Button btnGameRun = (Button)findViewById(R.id.btnGameRun);
		btnGameRun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Roaming is checked first and wins over any network status; statuses other than
				// 1, 2 or 3 do nothing on a tap.
				if(mDevice.getRoaming())
					showDialog(DialogView.DIALOG_GAMEROAM);
				else if(GameCommon.NETWORKSTATUS ==2) {
					// Status 2 closes this screen and starts the game straight away with the URL
					// built in onCreate.
					finish();
					Intent intent = new Intent(mContext, WebViewGame.class);
	    			intent.putExtra("GAMEURL", GameCommon.GAMEURL);
	    			startActivity(intent);
	    			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else if(GameCommon.NETWORKSTATUS ==1) {
					dialogView.setActivityFinish(true);
					setGameplayDlg();
				} else if(GameCommon.NETWORKSTATUS ==3) {
					dialogView.setActivityFinish(true);
					showDialog(DialogView.DIALOG_3G);
				}
			}
		});
		
		Button btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/**
	 * The empty body ignores the back key, leaving Close and Run as the ways to leave.
	 */
	@Override
	public void onBackPressed() {}

	public void buttonDefine() {
		
	}
	
	public void showPopup() {
		
		// Shown on every creation, after the layout is built. Create downloads the icon and makes
		// the shortcut; Cancel only dismisses the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)
		.setTitle(getString(R.string.shortcut_title)) 
		.setMessage(getString(R.string.shortcut_contents))
		.setPositiveButton(getString(R.string.create),new	DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									createShortCut();
								}
			})
		.setNegativeButton(getString(R.string.icon_cancle),new	DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
			}).create();
		
		alertDialog.show();
	}
	
	public void createShortCut() {
		CreateShortCut shortCut = new CreateShortCut(PayCompleteActivity.this);
		// Uses the icon URL, detail URL and product name from the current GameInfo, so it must run
		// while those fields still describe the paid product.
		shortCut.startIconDownload(GCBridgePayment.GameInfo.iconUrl, GCBridgePayment.GameInfo.gameDetailUrl, GCBridgePayment.GameInfo.productName);
	}
}
