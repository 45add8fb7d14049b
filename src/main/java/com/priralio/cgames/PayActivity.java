/*
 * Shows the flat-rate payment confirmation screen with the product name, pass type, allowed
 * devices, payment method and price, plus the expiry time and hours left for limited passes. All
 * of these are read from static fields of GCBridgePayment and GameCommon. onCreate decides
 * unlimited or limited from the use type, then initLayout fills the views and buttonDefine wires
 * the buttons. Confirm runs checkPrice, closes this screen and opens either the card/small-payment
 * web view or a password screen, depending on GameCommon.ACOUNT_TYPE, passing on any game_url
 * extra. Cancel only closes the screen.
 */
package com.priralio.cgames;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.gcbridge.GCBridgePayment;
import com.priralio.cgames.util.MLog;
import com.priralio.cgames.util.MToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * 정액제 결제 페이지
 * 
 */
public class PayActivity extends AbstractActivity {
	public static final String TAG = "PayActivity";
	private Button confirm;
	private Button cancel;
	
	public LinearLayout limitedLayout;			//제한된 사용권한
	public LinearLayout unlimitedLayout;		//무제한 사용권한
	public TextView unlimited_title;			//무제한_게임명
	public TextView limited_title;				//제한형_게임명
	public TextView unlimited_pass;				//무제한_사용권한
	public TextView limited_pass;				//제한형_사용권한
	public TextView way_title;					//계좌 종류
	public TextView way_title_number;			//계좌 번호
	public TextView tv_price;					//결제금액
	
	/**
	 * Set in onCreate before initLayout reads it. It is true only when the use type is exactly
	 * 무제한; any other value, such as 3개월 or 7일, selects the limited layout.
	 */
	public boolean unlimited = false;			//무제한 or 제한형
	Context mContext;
	
	/**
	 * Optional game_url extra from the launching intent; it is passed on to the next screen only
	 * when non-null.
	 */
	public String mGameUrl = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		mContext = this;
		mGameUrl = getIntent().getStringExtra("game_url");
		
    	initActivity();
    	
    	String temp = "무제한";
    	if(GCBridgePayment.GameInfo.useType.equals(temp))
    		unlimited = true;
    	else
    		unlimited = false;
    	
    	// initLayout must run after unlimited is set. It must also run before buttonDefine,
    	// because buttonDefine attaches listeners to the confirm and cancel fields that initLayout
    	// looks up.
    	initLayout();
    	buttonDefine();
	}
	
	@Override
	public void finish() {
		// Every exit from this screen, including the confirm path, plays the slide-right animation
		// unless a later overridePendingTransition replaces it.
		super.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	public void initLayout() {
		confirm = (Button)findViewById(R.id.confirm);
		cancel = (Button)findViewById(R.id.cancel);
		
		limitedLayout = (LinearLayout)findViewById(R.id.limitedLayout);
		unlimitedLayout = (LinearLayout)findViewById(R.id.unlimitedLayout);
		
		unlimited_title = (TextView)findViewById(R.id.unlimited_title);
		limited_title = (TextView)findViewById(R.id.limited_title);
		unlimited_pass = (TextView)findViewById(R.id.unlimited_pass);
		limited_pass = (TextView)findViewById(R.id.limited_pass);
		
		way_title = (TextView)findViewById(R.id.way_title);
		way_title_number = (TextView)findViewById(R.id.way_title_number);
		
		tv_price = (TextView)findViewById(R.id.tv_price);
		
		// Defaults are empty strings, so positions missing from the device list fall through to
		// the hidden branches below.
		String dev1 = "";
		String dev2 = "";
		String dev3 = "";
		String dev4 = "";
		
		try {
			// The device list is separated by ';' and read by position: the first token must be
			// 001 for the phone icons, the second 002 for the pad, and so on. A list like 001;003
			// shows only the phone, because 003 lands in the pad slot.
			StringTokenizer token = new StringTokenizer(GCBridgePayment.GameInfo.device, ";");
			
			try {
				// Running out of tokens throws here and leaves the remaining dev values empty, so
				// 001;002 shows the phone and pad only.
				dev1 = token.nextToken();		// 001 : 폰, 
				dev2 = token.nextToken();		// 002 : 패드
				dev3 = token.nextToken();		// 003 : PC, 
				dev4 = token.nextToken();		// 004 : TV
				
			} catch (NoSuchElementException e) {
				Log.d(TAG, "NoSuchElementException : "+e);
			}
		} catch (NoSuchElementException e) {
			MLog.d(TAG, "NoSuchElementException : "+e);
		}
		
		ImageView phone_icon = (ImageView)findViewById(R.id.phone_icon);
		ImageView pad_icon = (ImageView)findViewById(R.id.pad_icon);
		ImageView pc_icon = (ImageView)findViewById(R.id.pc_icon);
		ImageView tv_icon = (ImageView)findViewById(R.id.tv_icon);
		
		ImageView limit_phone_icon = (ImageView)findViewById(R.id.limit_phone_icon);
		ImageView limit_pad_icon = (ImageView)findViewById(R.id.limit_pad_icon);
		ImageView limit_pc_icon = (ImageView)findViewById(R.id.limit_pc_icon);
		ImageView limit_tv_icon = (ImageView)findViewById(R.id.limit_tv_icon);
		
		// Each device toggles a pair of icons, one in the unlimited layout and one in the limited
		// layout, so both agree whichever layout is shown.
		if(dev1.equals("001")){
			phone_icon.setVisibility(View.VISIBLE);
			limit_phone_icon.setVisibility(View.VISIBLE);
		}
		else {
			phone_icon.setVisibility(View.GONE);
			limit_phone_icon.setVisibility(View.GONE);
		}
		if(dev2.equals("002")) {
			pad_icon.setVisibility(View.VISIBLE);
			limit_pad_icon.setVisibility(View.VISIBLE);
		}
		else {
			pad_icon.setVisibility(View.GONE);
			limit_pad_icon.setVisibility(View.GONE);
		}
		if(dev3.equals("003")) {
			pc_icon.setVisibility(View.VISIBLE);
			limit_pc_icon.setVisibility(View.VISIBLE);
		}
		else {
			pc_icon.setVisibility(View.GONE);
			limit_pc_icon.setVisibility(View.GONE);
		}
		if(dev4.equals("004")) {
			tv_icon.setVisibility(View.VISIBLE);
			limit_tv_icon.setVisibility(View.VISIBLE);
		}
		else {
			tv_icon.setVisibility(View.GONE);
			limit_tv_icon.setVisibility(View.GONE);
		}
		
		setWayTitle();

    	Log.d(TAG, "TimeInfo.extend : " + GCBridgePayment.TimeInfo.extend);
    	Log.d(TAG, "TimeInfo.expire : " + GCBridgePayment.TimeInfo.expire);
		
		// Unlimited passes show only the title. Limited passes also get the pass label, the
		// extension marker and the expiry lines below.
		if(unlimited) {
			limitedLayout.setVisibility(View.GONE);
			unlimitedLayout.setVisibility(View.VISIBLE);
			unlimited_title.setText(GCBridgePayment.GameInfo.productName);
		} else {
			limitedLayout.setVisibility(View.VISIBLE);
			unlimitedLayout.setVisibility(View.GONE);
			limited_title.setText(GCBridgePayment.GameInfo.productName);
			limited_pass.setText(GCBridgePayment.GameInfo.useType + " 이용권");
			
			TextView extension = (TextView)findViewById(R.id.extension);
			// The extension view keeps its layout visibility only when extend is non-empty and not
			// N.
			if(GCBridgePayment.TimeInfo.extend == null || GCBridgePayment.TimeInfo.extend.equals("") 
					|| GCBridgePayment.TimeInfo.extend.equals("N"))
				extension.setVisibility(View.GONE);
			
			// When extend is Y the stored expiry is cleared. The expiry is then recomputed below
			// as now plus the pass length, and the remaining-time text takes the full-period
			// branch.
			if("Y".equals(GCBridgePayment.TimeInfo.extend)) {
				GCBridgePayment.TimeInfo.expire = "";
			}
			
			String temp = GCBridgePayment.TimeInfo.expire;
			
			// With no server expiry, one is derived as now plus the pass length: 3개월 splits to 3
			// and gives 90 days, and 7일 gives 7 days. A prefix that does not parse leaves 0 days,
			// i.e. now.
			if(temp == null || temp.equals("")) {
				int iDay = 0;
				
				if(GCBridgePayment.GameInfo.useType.contains("개월")) {
					String [] ss = GCBridgePayment.GameInfo.useType.split("개월");
					try {
						iDay = 30 * Integer.parseInt(ss[0]);
					} catch (NumberFormatException e) {}
				} else {
					String [] ss = GCBridgePayment.GameInfo.useType.split("일");
					try {
						iDay = Integer.parseInt(ss[0]);
					} catch (NumberFormatException e) {}
				}
				
				Calendar cal = Calendar.getInstance();
				StringBuffer sbDate = new StringBuffer();
				
				// Adding to DAY_OF_MONTH rolls over months and years, so now plus 90 days lands in
				// the correct later month.
				cal.add(Calendar.DAY_OF_MONTH, iDay);
				
				int nYear = cal.get(Calendar.YEAR);
				// Calendar months are 0-based, hence the +1. Each field is zero-padded to two
				// digits to build yyyyMMddHHmm, followed by 00 for seconds, matching the
				// 14-character form checked below.
				int nMonth = cal.get(Calendar.MONTH) + 1;
				int nDay = cal.get(Calendar.DAY_OF_MONTH);
				int nHour = cal.get(Calendar.HOUR_OF_DAY);
				int nMinute = cal.get(Calendar.MINUTE);
				
				sbDate.append(nYear);
				
				if(nMonth < 10)
					sbDate.append("0");
				
				sbDate.append(nMonth);
				
				if(nDay < 10)
					sbDate.append("0");
				
				sbDate.append(nDay);
				
				if(nHour < 10)
					sbDate.append("0");
				
				sbDate.append(nHour);
				
				if(nMinute < 10)
					sbDate.append("0");
				
				sbDate.append(nMinute);
				sbDate.append("00");
				
				temp = sbDate.toString();
			}
			
			// Only a 14-character yyyyMMddHHmmss string is accepted; its last two characters, the
			// seconds, are dropped, leaving 12 characters to split.
			char [] test = temp.toCharArray();
			
			// yyyyMMddHHmmss 형식 (초 단위 2자리는 제외하고 사용)
			if((test.length-2) == 12) {
    		
	    		String year = "", month = "", day = "", hour = "", minute = "";
	    		
	    		// Characters 0-3 form the year, 4-5 the month, 6-7 the day, 8-9 the hour and 10-11
	    		// the minute; positions 12-13 are never read.
	    		for (int i = 0; i < test.length-2; i++) {
	    			temp = String.valueOf(test[i]);
	    			
	    			if (i >= 0 && i <= 3) {
	    				year += temp;
	    			} else if(i >= 4 && i <= 5){
	    				month += temp;
	    			} else if(i >= 6 && i <= 7){
	    				day += temp;
	    			} else if(i >= 8 && i <= 9){
	    				hour += temp;
	    			} else if(i >= 10 && i <= 11){
	    				minute += temp;
	    			}
	    		}
	    		
	    		Calendar cal = Calendar.getInstance();
		    	
		    	// The month is turned back into Calendar's 0-based form. Seconds and milliseconds
		    	// keep the current time's values, since this set call replaces only the given
		    	// fields.
		    	cal.set(Integer.parseInt(year),
		    			Integer.parseInt(month)-1,
		    			Integer.parseInt(day),
		    			Integer.parseInt(hour),
		    			Integer.parseInt(minute));
		    	
		    	long after = cal.getTimeInMillis();
		    	long now = Calendar.getInstance().getTimeInMillis();
	    		// diffMillis is negative once the expiry has passed, which makes the hour and
	    		// minute values below negative or zero.
	    		long diffMillis = after - now;

	    		// Whole hours left and the leftover minutes, both truncated: 90,000,000 ms gives
	    		// 25 hours 0 minutes, and 5,400,000 ms gives 1 hour 30 minutes.
	    		long hourTemp = diffMillis /1000/60/60;
	    		long minTemp = diffMillis/1000/60%60;
	    		
	    		Date date = new Date(after);
				SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy.MM.dd HH:mm 만료예정");
				((TextView)findViewById(R.id.date)).setText(sdfNow.format(date));
	    		
				// Reads the stored expiry again instead of temp, because the loop above overwrote
				// temp one character at a time. A non-empty server value gives the live countdown;
				// an empty one shows the full period.
				String strTemp = GCBridgePayment.TimeInfo.expire;
				
				if(strTemp != null && !strTemp.equals("")) {
					String time = "("+hourTemp + "시간 "+minTemp+"분 남음)";
					((TextView)findViewById(R.id.time)).setText(time);
				} else {
					// Repeats the pass-length parse from above and shows the result as whole
					// hours, e.g. 7일 gives 168시간 0분 and 1개월 gives 720시간 0분.
					int iDay = 0;
					
					if(GCBridgePayment.GameInfo.useType.contains("개월")) {
						String [] ss = GCBridgePayment.GameInfo.useType.split("개월");
						try {
							iDay = 30 * Integer.parseInt(ss[0]);
						} catch (NumberFormatException e) {}
					} else {
						String [] ss = GCBridgePayment.GameInfo.useType.split("일");
						try {
							iDay = Integer.parseInt(ss[0]);
						} catch (NumberFormatException e) {}
					}
					
					iDay = 24 * iDay;
					String time = "("+ iDay +"시간 0분 남음)";
					((TextView)findViewById(R.id.time)).setText(time);
				}
			} else {
				// Shown when the expiry string is not 14 characters; the date and time views then
				// keep their layout text.
				MToast.show(this, "서버에서 보내주는 만료 예정일 문자 길이가 정확하지 않습니다.");
			}
		}
	}
	
	private void setWayTitle() {
		
		// Account types 1 and 2 show a method label plus GameCommon.AccountDesc. Types 4 (card)
		// and 5 hide the number line. Any other value leaves the label as laid out.
		if(GameCommon.ACOUNT_TYPE.equals("1")) {
			way_title.setText("U+ 모바일");
			way_title_number.setText(GameCommon.AccountDesc);
		} else if(GameCommon.ACOUNT_TYPE.equals("2")) {
			way_title.setText("U+ 인터넷");
			way_title_number.setText(GameCommon.AccountDesc);
		} else if(GameCommon.ACOUNT_TYPE.equals("4")) {
			way_title.setText("신용카드 결제 서비스");
			way_title_number.setVisibility(View.GONE);
		} else if(GameCommon.ACOUNT_TYPE.equals("5")) {
			way_title.setText("휴대폰 결제 서비스");
			way_title_number.setVisibility(View.GONE);
		}
		
		tv_price.setText(GCBridgePayment.GameInfo.price + "원");
	}
	
	/**
	 * Returns whether payment may go ahead. Type 4 needs an integer price of at least 1000, type 5
	 * needs any integer price, and other types pass unchecked. The price is trimmed first, so "
	 * 1500 " parses as 1500.
	 */
	private boolean checkPrice() {
		MLog.d(TAG, "GameInfo.price : " + GCBridgePayment.GameInfo.price);
		String temp = GCBridgePayment.GameInfo.price.trim();
		
		if(GameCommon.ACOUNT_TYPE.equals("4")) {
			int parseInt = 0;
			
			try {
				parseInt = Integer.parseInt(temp);
			} catch (NumberFormatException e) {
				MToast.show(this, "게임 가격 정보가 없어서 결제를 진행할 수 없습니다.");
				return false;
			}
			
			// Below the card minimum the screen closes and PayCompleteActivity.bPayComplete is set
			// to true, the same static flag PayCompleteActivity sets on open. For example, 500
			// stops here while 1000 passes.
			if(parseInt < 1000) {
				MToast.show(this, "신용카드 결재는 1000원 이상 가능합니다.");
				PayCompleteActivity.bPayComplete = true;
				finish();
				return false;
			}
		} else if(GameCommon.ACOUNT_TYPE.equals("5")) {
			try {
				Integer.parseInt(temp);
			} catch (NumberFormatException e) {
				MToast.show(this, "게임 가격 정보가 없어서 결제를 진행할 수 없습니다.");
				return false;
			}
		}
		
		return true;
	}
	
	public void buttonDefine() {
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean check = checkPrice();
				
				if(check) {
					// This screen is finished before the next one starts, so going back from the
					// payment or password screen does not return here.
					finish();
					
					// Types 4 and 5 open WebViewXPAY with ACOUNT_TYPE set to card or small
					// respectively.
					if(GameCommon.ACOUNT_TYPE.equals("4")) {
						Intent xpayIntent = new Intent(mContext, WebViewXPAY.class);
						xpayIntent.putExtra("ACOUNT_TYPE", "card");
						
						if(mGameUrl != null)
							xpayIntent.putExtra("game_url", mGameUrl);
						
						startActivity(xpayIntent);
					} else if(GameCommon.ACOUNT_TYPE.equals("5")) {
						Intent xpayIntent = new Intent(mContext, WebViewXPAY.class);
						xpayIntent.putExtra("ACOUNT_TYPE", "small");
						
						if(mGameUrl != null)
							xpayIntent.putExtra("game_url", mGameUrl);
						
						startActivity(xpayIntent);
					} else if(GameCommon.ACOUNT_TYPE.equals("1") || GameCommon.ACOUNT_TYPE.equals("2")) {
						// For types 1 and 2, a PAY_PWD_YN of Y leads to password entry. Any other
						// value opens SetPasswordActivity with payState set to true.
						if(GameCommon.PAY_PWD_YN.equals("Y")) {
							Intent intent = new Intent(mContext, InputPasswordInitActivity.class);
							if(mGameUrl != null)
								intent.putExtra("game_url", mGameUrl);
							
							startActivity(intent);
							// Called after startActivity so the push-left animation replaces the
							// slide-right one set by finish().
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} else {
							Intent intent = new Intent(mContext, SetPasswordActivity.class);
							intent.putExtra("payState", true);
							
							if(mGameUrl != null)
								intent.putExtra("game_url", mGameUrl);
							
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					} else {
						// Reached only when the account type is none of 1, 2, 4 or 5, after this
						// screen has already been finished.
						MToast.show(PayActivity.this, "서버에서 결제 선택 값을 보내주지 않았습니다.");
					}
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
