/*
 * Shows a dimmed dialog listing which devices and controllers are supported, loaded from the
 * address passed in the "URL" extra. onCreate shows the loading dialog and starts
 * getSupportDeviceData on a new thread, which builds SupportDeviceData and posts showDeviceList
 * through mHandler back to the UI thread. showDeviceList copies list_cnt entries into mDeviceList,
 * stopping with a parsing error if any entry is null, and then setText maps each entry onto one
 * label in a grid of four device rows by five controller columns. Both the empty area and the
 * confirm button just close the screen with a slide animation.
 */
package com.priralio.cgames;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.cgames.arraydata.SupportArrData;
import com.priralio.cgames.json.SupportDeviceData;
import com.priralio.cgames.util.MLog;

import java.util.ArrayList;

/**
 * 지원기기 & 컨트롤러를 표시합니다.
 * @file		: DeviceControllerActivity.java
 * @description	: 지원기기 & 컨트롤러
 */

public class DeviceControllerActivity extends AbstractActivity{
	private static final String TAG = "DeviceControllerActivity";
	
	private View empty;
	private Button confirm;
	Context mContext;
	private String url;
	private TextView title;
	private TextView keyboardText;
	/**
	 * Initialised during construction on the main thread, so posted runnables run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();
	private SupportDeviceData supportDeviceData;
	/**
	 * Filled only by showDeviceList and read only by setText, both on the UI thread.
	 */
	private ArrayList<SupportArrData> mDeviceList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_controller);
		
		initActivity();
		
		// The request address comes entirely from the caller's "URL" extra.
		url = getIntent().getStringExtra("URL");
		MLog.d(TAG, "DeviceControllerActivity url: " + url);
		
		mContext = this;
		initLayout();
		buttonDefine();
		
		// The labels are set in code rather than taken from the layout.
		title.setText("지원기기 & 컨트롤러");
		keyboardText.setText("Keyboard & mouse");
		
		// The loading dialog stays up until showDeviceList dismisses it on the UI thread.
		showDialog(DialogView.DIALOG_LOADING);
		Thread thread = new Thread(getSupportDeviceData);
		thread.start();
	}
	
	private Runnable getSupportDeviceData = new Runnable(){
		public void run(){
			setSupportDeviceData();
			mHandler.post(showDeviceList);
		}
	};
	
	private Runnable showDeviceList = new Runnable(){
		public void run(){
			if (supportDeviceData != null){
				// list_cnt sets how many entries are read; with 0 the list stays empty and setText
				// changes no label.
				int size = supportDeviceData.list_cnt;
				
				mDeviceList = new ArrayList<SupportArrData>();
				for(int i = 0 ; i < size ; i++){
					// The entry is fetched here only to test for null; the add below fetches the
					// entry at the same index again.
					SupportArrData mSupportArrData = supportDeviceData.setSupportDeviceList(i);
					
					if(mSupportArrData == null){
						MLog.e(TAG, "SupportArrData is null");
						
						// Guarding with isShowing avoids dismissing a dialog that is not shown,
						// which Android rejects with an exception.
						if(dialogView.progressDialog.isShowing())
							dismissDialog(DialogView.DIALOG_LOADING);
						
						showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
						
						// Returning here leaves mDeviceList partly filled and skips setText, so no
						// label is updated.
						return;
					}
					
					mDeviceList.add(supportDeviceData.setSupportDeviceList(i));
				}
				
				setText();
				
				if(dialogView.progressDialog.isShowing())
					dismissDialog(DialogView.DIALOG_LOADING);
				
			} else {
				MLog.e(TAG, "supportDeviceData is null");
				
				if(dialogView.progressDialog.isShowing())
					dismissDialog(DialogView.DIALOG_LOADING);
				
				showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
			}
		}
	};
	
	private void setSupportDeviceData() {
		try{
			supportDeviceData = new SupportDeviceData(url, mContext, true, true);
		} catch (Exception e){
			MLog.d(TAG, "downloadData() error: " + e);
			supportDeviceData = null;
		}
	}
	
	/**
	 * Label ids follow device then controller: Phone, Pad, PC and TV rows, with T, K, G, C and A
	 * columns.
	 */
	public void setText(){
		TextView PhoneTTitle = (TextView) findViewById(R.id.PhoneTTitle);
		TextView PadTTitle = (TextView) findViewById(R.id.PadTTitle);
		TextView PCTTitle = (TextView) findViewById(R.id.PCTTitle);
		TextView TVTTitle = (TextView) findViewById(R.id.TVTTitle);
		
		TextView PhoneKTitle = (TextView) findViewById(R.id.PhoneKTitle);
		TextView PadKTitle = (TextView) findViewById(R.id.PadKTitle);
		TextView PCKTitle = (TextView) findViewById(R.id.PCKTitle);
		TextView TVKTitle = (TextView) findViewById(R.id.TVKTitle);
		
		TextView PhoneGTitle = (TextView) findViewById(R.id.PhoneGTitle);
		TextView PadGTitle = (TextView) findViewById(R.id.PadGTitle);
		TextView PCGTitle = (TextView) findViewById(R.id.PCGTitle);
		TextView TVGTitle = (TextView) findViewById(R.id.TVGTitle);
		
		TextView PhoneCTitle = (TextView) findViewById(R.id.PhoneCTitle);
		TextView PadCTitle = (TextView) findViewById(R.id.PadCTitle);
		TextView PCCTitle = (TextView) findViewById(R.id.PCCTitle);
		TextView TVCTitle = (TextView) findViewById(R.id.TVCTitle);
		
		TextView PhoneATitle = (TextView) findViewById(R.id.PhoneATitle);
		TextView PadATitle = (TextView) findViewById(R.id.PadATitle);
		TextView PCATitle = (TextView) findViewById(R.id.PCATitle);
		TextView TVATitle = (TextView) findViewById(R.id.TVATitle);
		
		// Entries are applied in list order, so a later entry with the same device and controller
		// codes overwrites an earlier label.
		int size = mDeviceList.size();
		SupportArrData mSupportArrData;
		
		for(int i = 0 ; i < size ; i++){
			
			mSupportArrData = mDeviceList.get(i);
			// Device code "001" fills the Phone row; controller codes map "005" to T, "001" to K,
			// "002" to G, "006" to C and "007" to A, and other codes are ignored.
			if(mSupportArrData.getDeviceCd().equals("001")){
				/* Phone */
				if(mSupportArrData.getCtrlCd().equals("005")){
					// Status "004" shows the recommend icon; only the Phone row has these icons.
					if(mSupportArrData.getStatusCd().equals("004"))
						((ImageView)findViewById(R.id.PhoneTRecommend)).setVisibility(View.VISIBLE);
					
					// Status "001" keeps the layout's own label text; any other status replaces it
					// with the status name from the entry.
					if(!mSupportArrData.getStatusCd().equals("001"))
						PhoneTTitle.setText(mSupportArrData.getStatusCdNm());
					
				}else if(mSupportArrData.getCtrlCd().equals("001")){
					if(mSupportArrData.getStatusCd().equals("004"))
						((ImageView)findViewById(R.id.PhoneKRecommend)).setVisibility(View.VISIBLE);
					
					if(!mSupportArrData.getStatusCd().equals("001"))
						PhoneKTitle.setText(mSupportArrData.getStatusCdNm());
					
				}else if(mSupportArrData.getCtrlCd().equals("002")){
					if(mSupportArrData.getStatusCd().equals("004"))
						((ImageView)findViewById(R.id.PhoneGRecommend)).setVisibility(View.VISIBLE);
					
					if(!mSupportArrData.getStatusCd().equals("001"))
						PhoneGTitle.setText(mSupportArrData.getStatusCdNm());
					
				}else if(mSupportArrData.getCtrlCd().equals("006")){
					if(mSupportArrData.getStatusCd().equals("004"))
						((ImageView)findViewById(R.id.PhoneCRecommend)).setVisibility(View.VISIBLE);
					
					if(!mSupportArrData.getStatusCd().equals("001"))
						PhoneCTitle.setText(mSupportArrData.getStatusCdNm());
					
				}else if(mSupportArrData.getCtrlCd().equals("007")){
					if(mSupportArrData.getStatusCd().equals("004"))
						((ImageView)findViewById(R.id.PhoneARecommend)).setVisibility(View.VISIBLE);
					
					if(!mSupportArrData.getStatusCd().equals("001"))
						PhoneATitle.setText(mSupportArrData.getStatusCdNm());
				}
			}
			// Device code "002" fills the Pad row with the same controller mapping, for example
			// controller "006" with status "003" sets PadCTitle to that status name.
			if(mSupportArrData.getDeviceCd().equals("002")){
				/* Pad */	
				if(mSupportArrData.getCtrlCd().equals("005")){
					if(!mSupportArrData.getStatusCd().equals("001"))
						PadTTitle.setText(mSupportArrData.getStatusCdNm());
				}else if(mSupportArrData.getCtrlCd().equals("001")){
					if(!mSupportArrData.getStatusCd().equals("001"))
						PadKTitle.setText(mSupportArrData.getStatusCdNm());
				}else if(mSupportArrData.getCtrlCd().equals("002")){
					if(!mSupportArrData.getStatusCd().equals("001"))
						PadGTitle.setText(mSupportArrData.getStatusCdNm());
				}else if(mSupportArrData.getCtrlCd().equals("006")){
					if(!mSupportArrData.getStatusCd().equals("001"))
						PadCTitle.setText(mSupportArrData.getStatusCdNm());
				}else if(mSupportArrData.getCtrlCd().equals("007")){
					if(!mSupportArrData.getStatusCd().equals("001"))
						PadATitle.setText(mSupportArrData.getStatusCdNm());
				}
			}
			// Device code "003" fills the PC row with the same mapping and no recommend icon.
			if(mSupportArrData.getDeviceCd().equals("003")){
				/* PC */
				if(mSupportArrData.getCtrlCd().equals("005")){
					if(!mSupportArrData.getStatusCd().equals("001"))
						PCTTitle.setText(mSupportArrData.getStatusCdNm());
				}else if(mSupportArrData.getCtrlCd().equals("001")){
					if(!mSupportArrData.getStatusCd().equals("001"))
						PCKTitle.setText(mSupportArrData.getStatusCdNm());
				}else if(mSupportArrData.getCtrlCd().equals("002")){
					if(!mSupportArrData.getStatusCd().equals("001"))
						PCGTitle.setText(mSupportArrData.getStatusCdNm());
				}else if(mSupportArrData.getCtrlCd().equals("006")){
					if(!mSupportArrData.getStatusCd().equals("001"))
						PCCTitle.setText(mSupportArrData.getStatusCdNm());
				}else if(mSupportArrData.getCtrlCd().equals("007")){
					if(!mSupportArrData.getStatusCd().equals("001"))
						PCATitle.setText(mSupportArrData.getStatusCdNm());
				}
			}
			// Device code "004" fills the TV row the same way; entries with any other device code
			// change nothing.
			if(mSupportArrData.getDeviceCd().equals("004")){
				/* TV */
				if(mSupportArrData.getCtrlCd().equals("005")){
					if(!mSupportArrData.getStatusCd().equals("001"))
						TVTTitle.setText(mSupportArrData.getStatusCdNm());
				}else if(mSupportArrData.getCtrlCd().equals("001")){
					if(!mSupportArrData.getStatusCd().equals("001"))
						TVKTitle.setText(mSupportArrData.getStatusCdNm());
				}else if(mSupportArrData.getCtrlCd().equals("002")){
					if(!mSupportArrData.getStatusCd().equals("001"))
						TVGTitle.setText(mSupportArrData.getStatusCdNm());
				}else if(mSupportArrData.getCtrlCd().equals("006")){
					if(!mSupportArrData.getStatusCd().equals("001"))
						TVCTitle.setText(mSupportArrData.getStatusCdNm());
				}else if(mSupportArrData.getCtrlCd().equals("007")){
					if(!mSupportArrData.getStatusCd().equals("001"))
						TVATitle.setText(mSupportArrData.getStatusCdNm());
				}
			}
		}
	}
	
	/**
	 * Must run before buttonDefine and before onCreate sets the title text, since both use these
	 * fields.
	 */
	public void initLayout(){
		empty = this.findViewById(R.id.empty);
		confirm = (Button)this.findViewById(R.id.confirm);
		title = (TextView)findViewById(R.id.title);
		keyboardText = (TextView)findViewById(R.id.keyboardText);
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
				finish();
			}
		});
	}
	
	@Override
	public void finish(){
		// Applies the slide animation to every close of this screen.
		super.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
