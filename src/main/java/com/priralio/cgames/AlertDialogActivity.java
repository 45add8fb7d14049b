/*
 * Shows a single alert whose text and buttons depend on the "UPGRADE" status and "ERRORCODE"
 * passed in the starting intent. Each button and the back key set bDlgDismiss, dismiss the dialog,
 * finish the activity and broadcast the UpgradeCheck FINISH action. Depending on the case they
 * first open the app store's update page or start GameMain. The dismiss listener shows the dialog
 * again unless bDlgDismiss was set, so only these handlers close it.
 */
package com.priralio.cgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.util.MLog;

/**
 * 
 * description:
 *   장터 접속하여 업데이트 체크시 사용할 알림창
 *  
 */

public class AlertDialogActivity extends Activity implements CloudGameInterface {
	private static final String TAG = "AlertDialogActivity";
	private Context mContext;
	private Activity mActivity;
	/**
	 * Must be set before any dismiss call; otherwise the dismiss listener reopens the dialog.
	 */
	private boolean bDlgDismiss;
	
	/**
	 * Shown in failure messages; in the FAIL case, code 1004 also opens GameMain.
	 */
	private int errorCode;
	
	private static final int MAJOR = 1;		// 필수 업데이트가 존재
	private static final int MINOR = 2;		// 선택 업데이트가 존재
	private static final int FAIL = 3;		// 장터 연동 실패
	private static final int FAIL_BUT_ACCESS = 4;	// 장터 연동 실패, 이후 GameMain 실행
	
	// 업데이트 유무 상태 
	private int isMajor = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mActivity = this;
		bDlgDismiss = false;

		// A missing extra yields 0, which matches no case, so the dialog is shown with only its
		// title and no message or buttons.
		isMajor = getIntent().getIntExtra("UPGRADE", 0);
		MLog.d(TAG, "isMajor: " + isMajor);
		
		errorCode = getIntent().getIntExtra("ERRORCODE", 0);
		MLog.d(TAG, "errorCode: " + errorCode);
		
		final AlertDialog alertDialog = new AlertDialog.Builder(this)
				.create();
		alertDialog.setTitle("알림");
		// Any dismissal not begun by the handlers below, such as a touch outside, reopens the
		// dialog immediately.
		alertDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (!bDlgDismiss) {
							alertDialog.show();
						}
					}
				});
		
		// 업데이트 상태에 따른 알림 구성
		switch (isMajor) {
		 case MAJOR:
			alertDialog.setMessage("최신 버전의 업데이트가 존재합니다.\n업데이트 후 재접속 바랍니다.");
			alertDialog.setButton("확인",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							bDlgDismiss = true;
							alertDialog.dismiss();
							// 장터 연계됨!!
							Intent olink = new Intent("ozstore.external.linked");
							// Opens the store's update page through a custom action and URI;
							// finishing afterwards means the app must be restarted after updating.
							olink.setData(Uri.parse("ozstore://UPDATE/QC0010157200"));

							startActivity(olink);
							// 재접속하므로 액티비티 종료!
							AlertDialogActivity.this.finish();
							
							// 업데이트 체크 종료를 알리는 방송 전송
							Intent finishBroadCastIntent = new Intent("com.priralio.cgames.UpgradeCheck.FINISH");				
							AlertDialogActivity.this.sendBroadcast(finishBroadCastIntent);						
						}
					});
			break;
		case MINOR:
			alertDialog.setMessage("최신 버전의 업데이트가 존재합니다.\n업데이트 하시겠습니까?");
			alertDialog.setButton("업데이트",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							bDlgDismiss = true;
							alertDialog.dismiss();
							// 장터 연계됨
							Intent olink = new Intent("ozstore.external.linked");
							olink.setData(Uri.parse("ozstore://UPDATE/QC0010157200"));
							
							startActivity(olink);
							// 재접속하므로 액티비티 종료!
							AlertDialogActivity.this.finish();
							
							// 업데이트 체크 종료를 알리는 방송 전송
							Intent finishBroadCastIntent = new Intent("com.priralio.cgames.UpgradeCheck.FINISH");				
							AlertDialogActivity.this.sendBroadcast(finishBroadCastIntent);
							
						}
					});
			// Declining the optional update continues into GameMain instead of the store.
			alertDialog.setButton2("취소",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							bDlgDismiss = true;
							alertDialog.dismiss();							
							// 취소를 누를 경우 GameMain 올리자
							Intent gameIntent = new Intent(mContext, GameMain.class);
							// NEW_TASK lets GameMain start in a task of its own, since this
							// activity finishes right after.
							gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(gameIntent);

							MLog.e(TAG, "GameMain start!!!!!!!!");

							AlertDialogActivity.this.finish();
							
							// 업데이트 체크 종료를 알리는 방송 전송
							Intent finishBroadCastIntent = new Intent("com.priralio.cgames.UpgradeCheck.FINISH");				
							AlertDialogActivity.this.sendBroadcast(finishBroadCastIntent);
							
						}
					});
			break;
		case FAIL:
			alertDialog.setMessage("U+앱마켓에 등록되지 않은 단말이거나 연동 오류가 발생하여 서비스를 실행할 수 없습니다.\n다시 확인 해 주세요. Code : "+errorCode);
			alertDialog.setButton("확인",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							bDlgDismiss = true;
							alertDialog.dismiss();
							
							AlertDialogActivity.this.finish();
							// Only this error code continues into GameMain; any other FAIL code
							// just closes.
							if (errorCode == 1004) {
								Intent gameIntent = new Intent(mContext, GameMain.class);
								gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(gameIntent);
							}
							
							Intent finishBroadCastIntent = new Intent("com.priralio.cgames.UpgradeCheck.FINISH");				
							AlertDialogActivity.this.sendBroadcast(finishBroadCastIntent);
						}
					});
			break;
			// Same message as FAIL, but confirming always continues into GameMain.
			case FAIL_BUT_ACCESS:
				alertDialog.setMessage("U+앱마켓에 등록되지 않은 단말이거나 연동 오류가 발생하여 서비스를 실행할 수 없습니다.\n다시 확인 해 주세요. Code : "+errorCode);
				alertDialog.setButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								bDlgDismiss = true;
								alertDialog.dismiss();
								
								AlertDialogActivity.this.finish();
								// 확인을 누를 경우 GameMain 올리자
								Intent gameIntent = new Intent(mContext, GameMain.class);
								gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(gameIntent);

								MLog.e(TAG, "GameMain start!!!!!!!!");
								
								Intent finishBroadCastIntent = new Intent("com.priralio.cgames.UpgradeCheck.FINISH");				
								AlertDialogActivity.this.sendBroadcast(finishBroadCastIntent);
							}
						});
				break;
			default:
				break;
		}

		// Back closes the dialog the same way as a button but starts nothing; returning false
		// leaves the key to the dialog's default handling.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					bDlgDismiss = true;
					alertDialog.dismiss();
					
					AlertDialogActivity.this.finish();
					Intent finishBroadCastIntent = new Intent("com.priralio.cgames.UpgradeCheck.FINISH");				
					AlertDialogActivity.this.sendBroadcast(finishBroadCastIntent);
				}
				MLog.d(TAG, "onKey");
				return false;
			}

		});

		alertDialog.show();
	}

}
