package com.melvaRel.GameCloud.ui;

import android.view.View;
import android.widget.FrameLayout;
import com.melvaRel.GameCloud.bean.ControllerBean;
import com.melvaRel.GameCloud.dui.CompsThreads;
import com.melvaRel.GameCloud.dui.DUIDebugLog;
import com.melvaRel.GameCloud.dui.DUIUtils;

/**
 * Frame layout that draws on-screen joysticks and navigators and turns their touch moves into
 * input events. Nav type 4 sends keys, type 9 sends mouse offsets and type 10 feeds a track
 * thread.
 */
public class DynamicControlUI extends FrameLayout implements View.OnTouchListener{

	private static final String TAG = DynamicControlUI.class.getSimpleName();

	// for nav button or key overlap
	public static int navTap_LimitArea_R = 10;	// the area of nav to ignore tap event
	private CompsThreads.TrackNavigatorThread mTrackNavThread;

	private void moveJSAnalogUI(ControllerBean oJoystick, int locX, int locY){
		if(oJoystick.getIamgeviewPush() != null){
			LayoutParams lpJoystickMove = (LayoutParams) oJoystick.getIamgeviewPush().getLayoutParams();
			// The image is centred on the touch point. For example, locX 200 with a width of 60
			// gives a left of 170. The push image uses its stored size, while the plain image uses
			// its laid-out size.
			setDUILayoutParams(lpJoystickMove, (locX - (oJoystick.getImageWidth() >> 1)), (locY - (oJoystick.getImageHeight() >> 1)));
			oJoystick.getIamgeviewPush().setLayoutParams(lpJoystickMove);
		} else if(oJoystick.getImageview() != null){
			LayoutParams lpJoystickMove = (LayoutParams) oJoystick.getImageview().getLayoutParams();
			setDUILayoutParams(lpJoystickMove, (locX - (oJoystick.getImageview().getWidth() >> 1)), (locY - (oJoystick.getImageview().getHeight() >> 1)));
			oJoystick.getImageview().setLayoutParams(lpJoystickMove);
		}
		if(oJoystick.getimageviewPushPanel() != null){
			LayoutParams lpJoystickMove = (LayoutParams) oJoystick.getimageviewPushPanel().getLayoutParams();
			// The panel is a square of side 2 * bigR centred on the origin. For example, ox 300
			// and bigR 100 put its left edge at 200.
			setDUILayoutParams(lpJoystickMove, (oJoystick.getOx() - oJoystick.getBigR()), (oJoystick.getOy() - oJoystick.getBigR()));
			oJoystick.getimageviewPushPanel().setLayoutParams(lpJoystickMove);
			oJoystick.getimageviewPushPanel().setVisibility(View.VISIBLE);
		}
	}

	private void doNavigatorMoveEvent(ControllerBean oNavigator, float nLocX, float nLocY) {
		int ox = oNavigator.getOx();
		int oy = oNavigator.getOy();
		int bigR = oNavigator.getBigR();
		int smallR = oNavigator.getSmallR();
		int keyCode = -1;
		int direction = -1;
		boolean isOutscreen = false;

		DUIDebugLog.d(TAG, "doNavigatorMoveEvent -----smallR=" + smallR);
		DUIDebugLog.i(TAG, "Navigator type=" + oNavigator.getType());

		int diameter = DUIUtils.distanceBetweenTwoPoints((int)nLocX, (int)nLocY, ox, oy);
		if (diameter > bigR) {
			DUIDebugLog.d(TAG, "------- X Y outOf range -----");
			// The out-of-range point is replaced by the one computed for radius bigR - 2. The
			// stick image, highlight and key code all use this adjusted position.
			float pArray[] = DUIUtils.doNavigatorOutOfRange(bigR - 2, ox, oy, nLocX, nLocY);
			nLocX = pArray[0];
			nLocY = pArray[1];
		}
		mvNavStickImgLoc(oNavigator, nLocX, nLocY);

		if (oNavigator.getType() == 4) {
			DUIDebugLog.d(TAG, "NAVIGATOR changeOutofScreenEvent ENTRY ");
			if (DUIUtils.isOutOfScreenPanel((int) nLocX, (int) nLocY, ox, oy, bigR)){
				// A type 4 pad that is out of the screen panel uses a quarter of smallR. For
				// example, 40 becomes 10. It also skips the highlight update.
				smallR = smallR >> 2;
				isOutscreen = true;
			}
		}

		if( oNavigator.getNavRadiusEvent() != null ){
			// Direction is the number of radius events. Only 4 or 8 yield a key code; any other
			// count leaves keyCode at -1.
			direction = oNavigator.getNavRadiusEvent().length;
			switch (direction) {
			case 4:
				keyCode = DUIUtils.getNavKeyCodeForfour(ox, oy, smallR, bigR, nLocX, nLocY);
				DUIDebugLog.d(TAG, "GameUtils.getNavKeyCodeForfour = " + keyCode);
				break;
			case 8:
				DUIDebugLog.d(TAG, "before getNavKeyCodeForEight nLocX =" + nLocX + ",nLocY="+nLocY+",ox="+ox+",oy="+oy+", smallR=" + smallR);
				keyCode = DUIUtils.getNavKeyCodeForEight(bigR, smallR, ox, oy, nLocX, nLocY);
				DUIDebugLog.d(TAG, "GameUtils.getNavKeyCodeForEight = " + keyCode);
				break;
			default:
				break;
			}
		}

		mvNavPanelBgHighlight(oNavigator, isOutscreen, keyCode);

		if ( oNavigator.isNavTapSwitch() ) {
			DUIDebugLog.i(TAG, "execute has tap event nav");
			// With tap enabled, a move inside navTap_LimitArea_R of the centre sends no input and
			// only clears the out-of-range flag.
			if ( DUIUtils.checkOutOfTapArea(navTap_LimitArea_R, ox, oy, (int)nLocX, (int)nLocY) ){
				oNavigator.setTapOutOfRange(true);
				mvNavEventWithoutTap(oNavigator, nLocX, nLocY, keyCode ,direction);
			} else{
				oNavigator.setTapOutOfRange(false);
			}
		} else {
			mvNavEventWithoutTap(oNavigator, nLocX, nLocY, keyCode ,direction);
		}
	}

	private void mvNavContainTapUsedThread(ControllerBean oNavigator, float nLocX, float nLocY,
			int ox, int oy, int keyCode, int direction) {
		if (DUIUtils.checkOutOfTapArea(navTap_LimitArea_R, ox, oy, (int)nLocX, (int)nLocY)){   //削除监听线程
			DUIDebugLog.d(TAG, "move out of tap event area ,and execute normal navigator event");
			stopTapDelayThread(oNavigator, false);
			if(oNavigator.getType() == 10){
				// The track thread is started before the move input below, so
				// trackNavigatorMoveRcinput finds mTrackNavThread set.
				startTrackNavigatorThread(oNavigator);
				startOrStopTrackNavThread(oNavigator, true);
				DUIDebugLog.d(TAG, " ----- startTrackNavigatorThread -----");
			}
			oNavigator.setNavBtnTapDown(false);
			oNavigator.setTapNav(false);
			if (oNavigator.getType() == 4){
				normalNavigatorMoveRcinput(oNavigator, keyCode, (int)nLocX, (int)nLocY);
			}
			if (oNavigator.getType() == 9){
				mouseNavigatorMoveRcinput(oNavigator, (int)nLocX, (int)nLocY);
			}
			if(oNavigator.getType() == 10){
				trackNavigatorMoveRcinput(oNavigator, direction, keyCode, (int)nLocX, (int)nLocY);
			}
		} else {
			oNavigator.setTapNav(true);
		}
	}

	private void mvNavEventWithoutTap(ControllerBean oNavigator,float nLocX,float nLocY, int keyCode, int direction) {
		DUIDebugLog.i(TAG, "normal execute no tap event navigator");
		if (oNavigator.getType() == 4){
			normalNavigatorMoveRcinput(oNavigator, keyCode, (int)nLocX, (int)nLocY);
		}
		if (oNavigator.getType() == 9){
			mouseNavigatorMoveRcinput(oNavigator, (int)nLocX, (int)nLocY);
		}
		if(oNavigator.getType() == 10){
			trackNavigatorMoveRcinput(oNavigator, direction, keyCode, (int)nLocX, (int)nLocY);
		}
	}

	private void mvNavPanelBgHighlight(ControllerBean oNavigator, boolean isOutscreen, int keyCode) {
		// A highlight needs one panel bean per nav image view. If the counts differ, the images
		// are left as they are.
		if (!isOutscreen && oNavigator.getNavPanelbean() != null
				&& oNavigator.getNavPanelbean().length == oNavigator.getNavImageViews().length) {
			DUIDebugLog.d(TAG, "navigator getNavpanel is not null");

			if (keyCode != oNavigator.getNavOldKeyCode()) {
				int nKeyCode;
				int nOldCode;
				if ((oNavigator.getNavPanelbean().length >= 4)
						&& (oNavigator.getNavPanelbean().length < 8)) {
					// With four to seven panel images the index is (keyCode % 10) - 1. For
					// example, 163 gives 2, and 161 gives 0. -1 passes through unchanged and means
					// no highlight.
					nKeyCode = (keyCode == -1) ? -1 : ((keyCode % 10) - 1);
					nOldCode = (oNavigator.getNavOldKeyCode() == -1) ? -1
							: ((oNavigator.getNavOldKeyCode() % 10) - 1);
					DUIDebugLog.d(TAG, "-----keyCode = " + keyCode);
					changeNavigatorImage(oNavigator, nKeyCode, nOldCode);
				} else {
					// Eight-way highlight index is (keyCode % 10) % 8, so 168 maps to 0 and 161 to
					// 1. For example, 163 gives 3.
					nKeyCode = (keyCode == -1) ? -1 : (((keyCode % 10) % 8));
					nOldCode = (oNavigator.getNavOldKeyCode() == -1) ? -1
							: (((oNavigator.getNavOldKeyCode() % 10) % 8));
					DUIDebugLog.d(TAG, "-----keyCode = " + keyCode);
					changeNavigatorImage(oNavigator, nKeyCode, nOldCode);
				}
				// The old code is stored after the swap, so each change redraws once.
				oNavigator.setNavOldKeyCode(keyCode);
			}
		}
	}

	private void mvNavStickImgLoc(ControllerBean oNavigator, float nLocX, float nLocY) {
		if(oNavigator.getStick_imageviewPush() != null){
			if(oNavigator.getStick_imageview() != null){
				oNavigator.getStick_imageview().setVisibility(View.GONE);
			}
			oNavigator.getStick_imageviewPush().setVisibility(View.VISIBLE);
			LayoutParams lpNavigator = (LayoutParams) oNavigator.getStick_imageviewPush().getLayoutParams();
			// The stick is centred on the adjusted touch point. The pushed image replaces the
			// plain one while dragging.
			setDUILayoutParams(lpNavigator, ((int) nLocX - (oNavigator.getStick_width() >> 1)), ((int) nLocY - (oNavigator.getStick_height() >> 1)));
			oNavigator.getStick_imageviewPush().setLayoutParams(lpNavigator);
		} else if (oNavigator.getStick_imageview() != null) {
			LayoutParams lpNavigator = (LayoutParams) oNavigator.getStick_imageview().getLayoutParams();
			setDUILayoutParams(lpNavigator, ((int) nLocX - (oNavigator.getStick_width() >> 1)), ((int) nLocY - (oNavigator.getStick_height() >> 1)));
			oNavigator.getStick_imageview().setLayoutParams(lpNavigator);
		}
	}

	private void normalNavigatorMoveRcinput(ControllerBean normalNav, int keyCode, int nNavLocX, int nNavLocY){
		// The old key is released (action 0) before the new key is pressed (action 1), so two
		// direction keys are never down together. Nothing is sent while the key code stays the
		// same.
		if( normalNav.getOldKeyCode() != keyCode ){
			if( normalNav.getOldKeyCode() != -1 ){  //send old code is up
				doRcinputEvent(normalNav.getUid(), 4, DUIUtils.fixNavRcInputCode(normalNav, normalNav.getOldKeyCode()),
						0, nNavLocX, nNavLocY);
				normalNav.setLastSentKey(-1);
				DUIDebugLog.d(TAG, "nav oldKeyCode send UP key" + DUIUtils.fixNavRcInputCode(normalNav, normalNav.getOldKeyCode()));
			}

			if( keyCode != -1 ){  //send new code is down
				doRcinputEvent(normalNav.getUid(), 4, DUIUtils.fixNavRcInputCode(normalNav, keyCode),
						1, nNavLocX, nNavLocY);
				DUIDebugLog.d(TAG, "nav send new keycode" + DUIUtils.fixNavRcInputCode(normalNav, keyCode));
				normalNav.setLastSentKey(DUIUtils.fixNavRcInputCode(normalNav, keyCode));
			}
			normalNav.setOldKeyCode(keyCode);
		}
	}

	private void mouseNavigatorMoveRcinput(ControllerBean mouseNav, int mNavLocX, int mNavLocY){
		int sendKeyX = 0;
		int sendKeyY = 0;
		int mOx,mOy;
		int range_sendkey_R = 32;
		mOx = mouseNav.getOx();
		mOy = mouseNav.getOy();
		DUIDebugLog.d(TAG, "accurent x="+mNavLocX+",Y="+mNavLocY
				+",bigR="+mouseNav.getBigR()+",range_sendkey_R="+range_sendkey_R);

		if (mNavLocX == mOx) { sendKeyX = 0; }
		if (mNavLocY == mOy) { sendKeyY = 0; }
		if (mNavLocX < (mOx - mouseNav.getBigR())) { sendKeyX = -range_sendkey_R; }
		if (mNavLocX > (mouseNav.getBigR() + mOx)) { sendKeyX = range_sendkey_R; }
		if (mNavLocY < (mOy - mouseNav.getBigR())) { sendKeyY = -range_sendkey_R; }
		if (mNavLocY > (mouseNav.getBigR() + mOy)) { sendKeyY = range_sendkey_R; }

		// Inside the ring the offset is proportional to distance. For example, with bigR 100, a
		// touch 50 left of ox gives (-50 / 100) * 32 = -16. A touch exactly on the centre gives 0,
		// and a touch outside bigR on an axis gives the full ±32.
		if (mNavLocX < mOx && mNavLocX >= (mOx - mouseNav.getBigR())){
			sendKeyX = (int)(((float)(mNavLocX - mOx)/(float)(mouseNav.getBigR())) * range_sendkey_R);
			if (sendKeyX < -range_sendkey_R) { sendKeyX = -range_sendkey_R; }
			if (sendKeyX > 0) { sendKeyX = 0; }
		} else if (mNavLocX > mOx && mNavLocX <= (mouseNav.getBigR() + mOx)){
			sendKeyX = (int)(((float)(mNavLocX - mOx)/(float)(mouseNav.getBigR())) * range_sendkey_R);
			if (sendKeyX < 0) { sendKeyX = 0; }
			if (sendKeyX > range_sendkey_R) { sendKeyX = range_sendkey_R; }
		}

		if (mNavLocY < mOy && mNavLocY >= (mOy - mouseNav.getBigR())){
			sendKeyY = (int)(((float)(mNavLocY - mOy)/(float)(mouseNav.getBigR())) * range_sendkey_R);
			if (sendKeyY < -range_sendkey_R) { sendKeyY = -range_sendkey_R; }
			if (sendKeyY > range_sendkey_R) { sendKeyY = range_sendkey_R; }
		} else if (mNavLocY > mOy && mNavLocY <= (mouseNav.getBigR() + mOy)){
			sendKeyY = (int)(((float)(mNavLocY - mOy)/(float)(mouseNav.getBigR())) * range_sendkey_R);
			if (sendKeyY < 0) { sendKeyY = 0; }
			if (sendKeyY > range_sendkey_R) { sendKeyY = range_sendkey_R; }
		}

		// Mouse input is sent on every move, even when both offsets are 0.
		doRcinputEvent(null, 9, 0, 1, sendKeyX, sendKeyY);
		mouseNav.setLastSentKey(0);
		DUIDebugLog.d(TAG, "---DEVICE_TYPE_MOUSE_CENTER  sendKeyX: "+sendKeyX+" ,sendKeyY: "+sendKeyY);
	}

	private void trackNavigatorMoveRcinput(ControllerBean trackNav, int direction, int keyCode, int tNavLocX, int tNavLocY) {
		int actualSendValueX = 0;
		int actualSendValueY = 0;
		boolean ctrSend = false;
		if( trackNav != null ){
			// Only direction 4 or 8 sends anything, and only codes 161 to 168 match. An axis a
			// case does not set stays 0. In eight-way mode 161 sends +X and -Y, and the codes then
			// step round to 168, which sends -Y only.
			switch (direction) {
				case 4:{
					switch (keyCode) {
						case 161:{
							actualSendValueY = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 162:{
							actualSendValueX = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 163:{
							actualSendValueY = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 164:{
							actualSendValueX = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						default:
							break;
					}
					// The values reach the host only through the track thread. If it has not been
					// started, the move is dropped.
					if(ctrSend && mTrackNavThread != null){
						DUIDebugLog.i(TAG, "4 direction send value X = " + actualSendValueX + ",Y = " + actualSendValueY);
						mTrackNavThread.setXY(actualSendValueX, actualSendValueY);
					}
					break;
				}
				case 8:{
					switch (keyCode) {
						case 161:{
							actualSendValueX = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							actualSendValueY = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 162:{
							actualSendValueX = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 163:{
							actualSendValueX = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							actualSendValueY = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 164:{
							actualSendValueY = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 165:{
							actualSendValueX = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							actualSendValueY = (DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 166:{
							actualSendValueX = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 167:{
							actualSendValueX = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocX, trackNav.getOx(), trackNav.getScale_x(), trackNav.getBigR()));
							actualSendValueY = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						case 168:{
							actualSendValueY = -(DUIUtils.sendValueArithmeticTrackNav
									(tNavLocY, trackNav.getOy(), trackNav.getScale_y(), trackNav.getBigR()));
							ctrSend = true;
							break;
						}
						default:
							break;
					}
					if(ctrSend && mTrackNavThread != null){
						DUIDebugLog.i(TAG, "8 direction send value X = " + actualSendValueX + ",Y = " + actualSendValueY);
						mTrackNavThread.setXY(actualSendValueX, actualSendValueY);
					}
					break;
				}
				default:	break;
			}
			// The last sent key is set to 0 even when no value was sent.
			trackNav.setLastSentKey(0);
		}
	}

	/**
	 * Old code -1 means nothing is highlighted. In that case the default image is hidden only when
	 * a highlight view exists for the new code. Otherwise the old highlight, or the default image,
	 * is hidden. Then the new highlight is shown, or the default image when the key is released or
	 * has no view.
	 */
	private static void changeNavigatorImage(ControllerBean oNavigator, int nKeyCode, int nOldCode){
		if( nOldCode == -1 ){
			if(oNavigator.getNavImageView(nKeyCode) != null){
				oNavigator.getNavImageView(nKeyCode).setVisibility(View.VISIBLE);
				if(oNavigator.getImageview() != null){
					oNavigator.getImageview().setVisibility(View.GONE);
				}
			}
		} else {
			if(oNavigator.getNavImageView(nOldCode) != null){
				oNavigator.getNavImageView(nOldCode).setVisibility(View.GONE);
			} else if(oNavigator.getImageview() != null){
				oNavigator.getImageview().setVisibility(View.GONE);
			}
			if(nKeyCode == -1){
				if(oNavigator.getImageview() != null){
					oNavigator.getImageview().setVisibility(View.VISIBLE);
				}
			} else{
				if(oNavigator.getNavImageView(nKeyCode) != null){
					oNavigator.getNavImageView(nKeyCode).setVisibility(View.VISIBLE);
				} else if(oNavigator.getImageview() != null){
					oNavigator.getImageview().setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
