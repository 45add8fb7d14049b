/*
 * Builds every popup the app shows from an integer id and carries out what each button does:
 * finishing the activity, killing the process, restarting GameMain, opening Wi-Fi settings,
 * launching WebViewGame or starting a logout. getDialog reads and writes shared static state in
 * GameCommon (error code, server description, notice type, once-only counters) and returns a
 * dialog built fresh on each call. Logout runs in three steps: getDialog or goLogOut shows the
 * loading dialog and starts a thread. That thread runs getLogoutData, which fetches LogoutData off
 * the UI thread and posts showLogout through mHandler. showLogout then clears the stored login and
 * SNS preferences and returns to GameMain.
 */
package com.priralio.cgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.gcm.GCMRegistrar;
import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.json.LogoutData;
import com.priralio.cgames.sns.SnsPref;
import com.priralio.cgames.sns.facebook.SessionStore;
import com.priralio.cgames.sns.facebook.Util;
import com.priralio.cgames.util.MLog;
import com.priralio.cgames.util.MToast;

import java.io.File;

public class DialogView implements CloudGameInterface {
    /**
     * Assigned only by the DIALOG_LOADING case, which also shows it. It is public, so other code
     * can reach the same instance.
     */
    public Dialog progressDialog;
    /**
     * Builder shared by most cases. Every getDialog call replaces it, and some cases replace it a
     * second time, so it only ever describes the dialog built last.
     */
    protected AlertDialog.Builder dialog;
    /**
     * Second builder used by some cases. It is always created fresh, so dialogs built from it
     * never carry the back/home key listener that getDialog installs on dialog.
     */
    protected AlertDialog.Builder dialog_notFinish;
    
    /**
     * Builders, the loading Dialog and intents are created from mContext. finish, showDialog,
     * preferences and the layout inflater all go through mActivity.
     */
    Context mContext;
    Activity mActivity;
    /**
     * Created when DialogView is constructed, so it posts to the Looper of the constructing
     * thread. showLogout therefore runs there and not on the logout worker thread.
     */
    Handler mHandler = new Handler();
    
    /**
     * Set through setActivityFinish. The LTE and 3G dialogs read it: when it is true, their
     * buttons finish the current activity and reset the flag before starting the next screen.
     */
    private boolean mActivityFinish;
    
    /**
     * Written by setLogout on the worker thread and read by showLogout after the post. It is null
     * when the LogoutData constructor threw.
     */
    LogoutData logoutData;
    
    /**
     * Ids passed to getDialog. Several of them, such as DIALOG_ROAM_INVALID, DIALOG_STORE_UPGRADE
     * and DIALOG_CTNERROR, have no case in its switch and so produce the generic numbered error
     * dialog.
     */
    public static final int DIALOG_3G                          = 605;
    public static final int DIALOG_3G4G                        = 9001;
    public static final int DIALOG_ADULTAGE                    = 18;
    public static final int DIALOG_BETAMODE                    = 7000;
    public static final int DIALOG_CARD_APPROVAL_ERROR         = 9502;
    public static final int DIALOG_CTNERROR                    = 6;
    public static final int DIALOG_DEBUG_MODE                  = 7005;
    public static final int DIALOG_ERR                         = 103;
    public static final int DIALOG_FREEVIEW                    = 10000;
    public static final int DIALOG_FREEVIEW_IMPOSSI            = 20;
    public static final int DIALOG_GAMEROAM                    = 607;
    public static final int DIALOG_HEADER_PARSING_ERROR        = 100;
    public static final int DIALOG_LOADING                     = 501;
    public static final int DIALOG_LOGOUT                      = 50000;
    public static final int DIALOG_LOGVIEW_REAL                = 8101;
    public static final int DIALOG_LOGVIEW_TEST                = 8100;
    public static final int DIALOG_LTE                         = 606;
    public static final int DIALOG_MAJOR                       = 1;
    public static final int DIALOG_MINOR                       = 2;
    public static final int DIALOG_NETWORKERR                  = 600;
    public static final int DIALOG_NOIDORPW                    = 50001;
    public static final int DIALOG_NORMAL_NOTI                 = 9000;
    public static final int DIALOG_NOTSUPPORT                  = 608;
    public static final int DIALOG_NOTSUP_APPMARKET            = 609;
    public static final int DIALOG_PAY_IMPOSSI                 = 19;
    public static final int DIALOG_PHONE_APPROVAL_ERROR        = 9501;
    public static final int DIALOG_PHONE_CONFIRM_NUMBER_ERROR  = 9500;
    public static final int DIALOG_REALMODE                    = 7001;
    public static final int DIALOG_ROAM                        = 603;
    public static final int DIALOG_ROAM_INVALID                = 604;
    public static final int DIALOG_SERVER_REALMODE             = 7002;
    public static final int DIALOG_SERVER_TESTMODE             = 7003;
    public static final int DIALOG_STORE_UPGRADE               = 43;
    public static final int DIALOG_USER_MODE                   = 7004;
    /**
     * Error codes. ERR_NODATA, ERR_SOCKET, ERR_SERVERINFO_NORNOTI/ABNORNOTI/EMER, ERR_POPUP,
     * ERR_WRONG_WORD and ERR_NOSERVERCONNECT are matched against GameCommon.netErrCode inside the
     * DIALOG_HEADER_PARSING_ERROR branch, and ERR_NOSERVERCONNECT is also an id of its own.
     */
    public static final int ERR_MAJER_UPDATE                   = -200;
    public static final int ERR_MINOR_UPDATE                   = -201;
    public static final int ERR_NOCTN                          = -109;
    public static final int ERR_NODATA                         = -101;
    public static final int ERR_NOSERVERCONNECT                = -102;
    public static final int ERR_POPUP                          = -301;
    public static final int ERR_SERVERINFO_ABNORNOTI           = 106;
    public static final int ERR_SERVERINFO_EMER                = -104;
    public static final int ERR_SERVERINFO_NORNOTI             = 105;
    public static final int ERR_SOCKET                         = -103;
    public static final int ERR_SYSTEM_INTERNAL                = -300;
    public static final int ERR_VER_NOMATCH                    = 444;
    public static final int ERR_WRONG_WORD                     = -110;
    
    /**
     * The context and the activity are kept separately. mActivityFinish starts false, so the LTE
     * and 3G buttons do not finish the activity until setActivityFinish(true) is called.
     */
    public DialogView(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        mActivityFinish = false;
    }
    
    /**
     * Switches on id and returns a newly created Dialog with its buttons wired up, or null for a
     * repeated server notice. Every case except DIALOG_HEADER_PARSING_ERROR is decided by id
     * alone; that case picks its dialog from GameCommon.netErrCode. DIALOG_LOADING both builds and
     * shows its dialog.
     */
    public Dialog getDialog(int id) {
        MLog.d("DialogView", "getDialog id: "+id);
        dialog = new AlertDialog.Builder(mContext);

        // Installed on the first builder only. Cases that reassign dialog or use dialog_notFinish
        // do not get this listener.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			    boolean result = false;
			    // When NOTI_TYPE is 1, back and home are consumed by returning true, so the dialog
			    // cannot be dismissed by key and the user must press its button. Otherwise the
			    // dialog is dismissed and false lets the key continue. onKey fires for both
			    // key-down and key-up, so dismiss may be called twice.
			    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			        MLog.d("DialogView", "getDialog id: "+keyCode + " keycode : "+ KeyEvent.KEYCODE_BACK);
       				if (GameCommon.NOTI_TYPE == 1) {
				        MLog.d("DialogView", "GameCommon.NOTI_TYPE : " + GameCommon.NOTI_TYPE);
       					result = true;
       				} else {
       					dialog.dismiss();
       				}
			    }
     		    return result;
     		}
        });

        // Set on every call, before the id is even examined, including for ids that end up
        // returning null.
        GameCommon.isShowData = true;
        
        switch(id){
            case DIALOG_NORMAL_NOTI :
            	dialog.setTitle("공지");
            	dialog.setMessage(GameCommon.NORMAL_NOTI);
            	dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    					// Only a notice of type 1 also closes the activity; any other type just
    					// dismisses the dialog.
    					if (GameCommon.NOTI_TYPE == 1) {
    						mActivity.finish();
    					}
                    }
                });
            	return dialog.create();
            case DIALOG_USER_MODE :
                // A fresh builder here drops the key listener installed above, so back closes this
                // dialog by the platform's default handling.
                dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("정보");
                dialog.setMessage("유저모드로 변경 되었습니다.\n클라우드게임  종료 후 재 접속 해주세요.");
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
                        mActivity.finish();
                    }
                });
            	return dialog.create();
            case DIALOG_DEBUG_MODE :
                dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("정보");
                dialog.setMessage("디버그모드로 변경 되었습니다.\n클라우드게임  종료 후 재 접속 해주세요.");
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    					mActivity.finish();
                    }
                });
            	return dialog.create();
            case DIALOG_SERVER_REALMODE :
            	dialog.setTitle("정보");
            	dialog.setMessage("상용서버로 변경 되었습니다.\n클라우드게임 종료 후 재 접속 해주세요.");
            	dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int whichButton) {
            			dialog.dismiss();
            			// Unregisters from GCM before finishing, after the server switch.
            			GCMRegistrar.unregister(mContext);
            			mActivity.finish();
            		}
            	});
            	return dialog.create();
            case DIALOG_SERVER_TESTMODE :
                dialog = new AlertDialog.Builder(mContext);
            	dialog.setTitle("정보");
            	dialog.setMessage("테스트서버로 변경 되었습니다.\n클라우드게임  종료 후 재 접속 해주세요.");
            	dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int whichButton) {
            			dialog.dismiss();
            			GCMRegistrar.unregister(mContext);
            			mActivity.finish();
            		}
            	});
            	return dialog.create();
    	    case DIALOG_REALMODE :
                dialog.setTitle("정보");
                dialog.setMessage("리얼모드로 변경 되었습니다.\n클라우드게임 종료 후 재 접속 해주세요.");
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
                    	mActivity.finish();
                    }
                });
            	return dialog.create();
    	    case DIALOG_BETAMODE :
                dialog.setTitle("정보");
                dialog.setMessage("베타 모드로 변경 되었습니다.\n클라우드게임 종료 후 재 접속 해주세요.");
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
        				mActivity.finish();
                    }
                });
            	return dialog.create();
    	    // DIALOG_MAJOR offers only a confirm button, which finishes the activity. DIALOG_MINOR
    	    // below adds a cancel that just dismisses and leaves the activity running.
    	    case DIALOG_MAJOR :
                dialog.setTitle("게임 클라우드 Update");
                dialog.setMessage("최신 업데이트 버전이 존재합니다. 업데이트 후 재접속 바랍니다.");
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int whichButton) {
                		dialog.dismiss();
                        mActivity.finish();
                	}
                });
                return dialog.create();    	
    	    case DIALOG_MINOR :
                dialog_notFinish = new AlertDialog.Builder(mContext);
                dialog_notFinish.setTitle("게임 클라우드 Update");
                dialog_notFinish.setMessage("최신 업데이트 버전이 존재합니다. 업데이트 하시겠습니까?");
                dialog_notFinish.setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	dialog.dismiss();
                        mActivity.finish();
                    }
                });
                dialog_notFinish.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int whichButton) {
                		dialog.dismiss();
                	}
                });
                return dialog_notFinish.create();    	
    	    case DIALOG_LOGOUT :
                // Confirming does not log out at once. It shows DIALOG_LOADING and hands
                // getLogoutData to a new thread, and the result arrives later through showLogout.
                dialog_notFinish = new AlertDialog.Builder(mContext);
                dialog_notFinish.setTitle("로그아웃");
                dialog_notFinish.setMessage("로그아웃 하시겠습니까?");
                dialog_notFinish.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						mActivity.showDialog(DialogView.DIALOG_LOADING);
						Thread thread = new Thread(null, getLogoutData);
						thread.start();
                    }
                });
                dialog_notFinish.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
                	}
            	});
                return dialog_notFinish.create();
    	    case DIALOG_NOIDORPW :
                dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("로그인");
                dialog.setMessage("아이디와 비밀번호를 입력하고\n로그인 버튼을 눌러주세요.");
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
                    }
                });
            	return dialog.create();
    	    // Reconnect wipes the stored login through allClear, then restarts GameMain. Cancel
    	    // only dismisses the dialog.
    	    case ERR_NOSERVERCONNECT :
                dialog.setTitle("서버 연결 오류");
                dialog.setMessage(R.string.errmsg_noserverconnect);
                dialog.setPositiveButton("재접속", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						allClear();
						
	                    Intent intent = new Intent(mContext, GameMain.class);
	                    // CLEAR_TOP removes activities stacked above an existing GameMain, and
	                    // finishing this activity afterwards keeps it from staying on the back
	                    // stack.
	                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    mActivity.startActivity(intent);
                		mActivity.finish();
                    }
                });
                dialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
                    }
                });
                return dialog.create();
    	    case DIALOG_HEADER_PARSING_ERROR :
    			String ERR_SERVERINFO_MSG;
    			// ERR_SERVERINFO_MSG is used only by the ERR_WRONG_WORD branch. On the first path
    			// it is "error code : " plus netErrCode, for example "error code : -110";
    			// otherwise it is the server description unchanged.
    			if (GameCommon.ERR_SERVERINFO_DESC=="" && GameCommon.ERR_SERVERINFO_DESC.length()==0) { 
    				ERR_SERVERINFO_MSG = "error code : "+GameCommon.netErrCode;
    			} else {
    				ERR_SERVERINFO_MSG = GameCommon.ERR_SERVERINFO_DESC;
    			}
    			// Rewrites the shared code itself: a netErrCode of 0 becomes -101 (ERR_NODATA).
    			// That value stays in GameCommon and picks the info-error dialog, which finishes
    			// the activity.
    			if(GameCommon.netErrCode==0){ GameCommon.netErrCode = ERR_NODATA;}
    			// Every inner case, including default, returns, so control never falls through to
    			// the DIALOG_LOADING case below.
    			switch(GameCommon.netErrCode){
    				case ERR_NOSERVERCONNECT :
                        dialog.setTitle("서버 연결 헤더 오류");
                        dialog.setMessage(R.string.errmsg_noserverconnect);
                        dialog.setPositiveButton("재접속", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
        						dialog.dismiss();
        						allClear();
        						
        	                    Intent intent = new Intent(mContext, GameMain.class);
        	                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	                    mActivity.startActivity(intent);
                        		mActivity.finish();
                            }
                        });
                        dialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
            					dialog.dismiss();
                            }
                        });
                        return dialog.create();
    				case ERR_NODATA :
    					dialog.setTitle("정보 오류");
                        dialog.setMessage(R.string.errmsg_nodata);
                        dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
               					dialog.dismiss();
                        		mActivity.finish();
                            }
                        });
                        return dialog.create();
    				// Same buttons as ERR_NOSERVERCONNECT except that reconnecting keeps the
    				// stored login, because allClear is not called.
    				case ERR_SOCKET : 
    					dialog.setTitle("Socket 연결 오류");
                        dialog.setMessage(R.string.errmsg_noserverconnect);
                        dialog.setPositiveButton("재접속", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
               					dialog.dismiss();
                                Intent intent = new Intent(mContext, GameMain.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mActivity.startActivity(intent);
                        		mActivity.finish();
                            }
                        });
                        dialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
            					dialog.dismiss();
                            }
                        });
                        return dialog.create();
    				case ERR_SERVERINFO_NORNOTI : 
    					// Shown only while the shared counter is 0. The increment below means
    					// later calls with this code return null for as long as GameCommon keeps
    					// the counter.
    					if(GameCommon.countCheck_NORNOTI==0){ 
                            dialog_notFinish = new AlertDialog.Builder(mContext);
                            dialog_notFinish.setTitle("공 지 사 항");
                            dialog_notFinish.setMessage(GameCommon.ERR_SERVERINFO_DESC);
                            dialog_notFinish.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            	public void onClick(DialogInterface dialog, int whichButton) {
                            		// Dismisses and also removes the managed dialog, so the
                            		// activity builds it again on the next showDialog of this id
                            		// instead of reusing this one.
                            		mActivity.dismissDialog(DIALOG_HEADER_PARSING_ERROR);
                            		mActivity.removeDialog(DIALOG_HEADER_PARSING_ERROR);
                            	}
                            });
                            GameCommon.countCheck_NORNOTI++;
                            return dialog_notFinish.create();
    					} else {
    						// A repeat normal notice yields no dialog at all, so the caller
    						// receives null.
    						return null;
    					}
    				case ERR_SERVERINFO_ABNORNOTI : 
    					// Same once-only rule as the normal notice, with its own counter, so each
    					// notice type is counted separately.
    					if(GameCommon.countCheck_ABNORNOTI==0){ 
                            dialog_notFinish = new AlertDialog.Builder(mContext);
                            dialog_notFinish.setTitle("공 지 사 항");
                            dialog_notFinish.setMessage(GameCommon.ERR_SERVERINFO_DESC);
                            dialog_notFinish.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            	public void onClick(DialogInterface dialog, int whichButton) {
                            		mActivity.dismissDialog(DIALOG_HEADER_PARSING_ERROR);
                            		mActivity.removeDialog(DIALOG_HEADER_PARSING_ERROR);
                            	}
                            });
                            GameCommon.countCheck_ABNORNOTI++;
                            return dialog_notFinish.create();
    					} else {
    						return null;
    					}
    				// Emergency notices have no counter: they show every time, and confirming
    				// finishes the activity.
    				case ERR_SERVERINFO_EMER : 
                        dialog_notFinish = new AlertDialog.Builder(mContext);
                        dialog_notFinish.setTitle("공 지 사 항");
                        dialog_notFinish.setMessage(GameCommon.ERR_SERVERINFO_DESC);
                        dialog_notFinish.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
           						dialog.dismiss();
                        		mActivity.finish();
                            }
                        });
                        return dialog_notFinish.create();
    				case ERR_POPUP : 
    					dialog.setTitle("오류");
                        // The text shows RESULT_ERROR_POPUP_CODE, while errorStateCheck decides
                        // what happens next from RESULT_ERROR_POPUP_CODE_NUM.
                        dialog.setMessage(GameCommon.ERR_SERVERINFO_DESC+" Code : "+GameCommon.RESULT_ERROR_POPUP_CODE);
                        dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
               					dialog.dismiss();
        						if (GameCommon.NOTI_TYPE == 1) {
        							mActivity.finish();
        						}
                				// Runs after the optional finish. For the listed codes it starts a
                				// logout, and otherwise it finishes the activity, possibly a
                				// second time.
                				errorStateCheck();
                            }
                        });
                        return dialog.create();
    				case ERR_WRONG_WORD : 
                        dialog_notFinish = new AlertDialog.Builder(mContext);
                        dialog_notFinish.setTitle("주의");
                        // The only branch that uses the fallback message built above. Confirming
                        // removes the managed dialog without finishing the activity.
                        dialog_notFinish.setMessage(ERR_SERVERINFO_MSG);
                        dialog_notFinish.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
        						mActivity.dismissDialog(DIALOG_HEADER_PARSING_ERROR);
        						mActivity.removeDialog(DIALOG_HEADER_PARSING_ERROR);
                    		}
                        });
                        return dialog_notFinish.create();
    				default :
            			dialog.setTitle(R.string.errmsg_serverresponse_title);
            			// Unknown header codes show as "[code] description", for example "[-300]
            			// ..." for ERR_SYSTEM_INTERNAL, which has no inner case.
            			dialog.setMessage("["+GameCommon.netErrCode+"] "+GameCommon.ERR_SERVERINFO_DESC);
            			dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
               					dialog.dismiss();
                        		mActivity.finish();
                            }
                        });
        				return dialog.create();
    			}
    	    case DIALOG_LOADING :
    	        // Uses a plain Dialog with a custom layout instead of a builder, and stores it in
    	        // progressDialog.
    	        progressDialog = new Dialog(mContext);
    	        // show() runs before setContentView, so the dialog is already on screen when
    	        // getDialog returns it.
    	        progressDialog.show();
    	        progressDialog.setContentView(R.layout.dialog);
    	        // A ColorDrawable of 0 is fully transparent, so only the layout's own content is
    	        // visible around the window.
    	        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    	        progressDialog.setCancelable(true);
    	        return progressDialog;
   			case DIALOG_LTE :
    			View innerView_lte = mActivity.getLayoutInflater().inflate(R.layout.popup_check_btn_layout, null);
    			boolean bLG = false;
   				// A device whose Build.MODEL contains "LG" gets a different message resource. A
   				// null model keeps the default message.
   				String strModel = Build.MODEL;
   				if (strModel!=null) {
   					if (strModel.contains("LG")) {
   						bLG = true;
   					}
   				}
   				dialog.setTitle("게임 실행 환경 안내");
                if (bLG) {
                	dialog.setMessage(R.string.game_lte_lg);
                } else {
                	dialog.setMessage(R.string.game_lte);
                }
                dialog.setView(innerView_lte);
			    // Stored under "game_play_check". Each toggle swaps the checkbox drawable and
			    // commits game_play_check_value right away, before any dialog button is pressed.
			    final CheckBox dlg_never_checkbtn_lte = (CheckBox) innerView_lte.findViewById(R.id.dlg_never_checkbtn);
			    dlg_never_checkbtn_lte.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPreferences checkBtn_Pref = mActivity.getSharedPreferences("game_play_check", 0);
						SharedPreferences.Editor editor = checkBtn_Pref.edit();
						
						if (dlg_never_checkbtn_lte.isChecked()) {
							dlg_never_checkbtn_lte.setButtonDrawable(R.drawable.check_32x32);
							editor.putBoolean("game_play_check_value", true);
							editor.commit();
							
						} else {
							dlg_never_checkbtn_lte.setButtonDrawable(R.drawable.input);
							editor.putBoolean("game_play_check_value", false);
							editor.commit();
						}
					}
				});
            	dialog.setPositiveButton("설정하기", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
    					dialog.dismiss();
						// Both buttons finish the current activity first, but only when
						// setActivityFinish(true) was called, and then reset the flag.
						if (mActivityFinish) {
							mActivity.finish();
							mActivityFinish = false;
						}
						Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS); 
						mActivity.startActivity(intent); 
                    }
                });
            	dialog.setNegativeButton("게임 실행", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (mActivityFinish) {
							mActivity.finish();
							mActivityFinish = false;
						}
						Intent intentGame = new Intent(mContext, WebViewGame.class);
						intentGame.putExtra("GAMEURL", GameCommon.GAMEURL);
						mActivity.startActivity(intentGame);
						// overridePendingTransition has to follow startActivity for the slide
						// animation to apply to that launch.
						mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
            	return dialog.create();
    		case DIALOG_3G :
    			dialog.setTitle("게임 실행 환경 안내");
                dialog.setMessage(R.string.network_3g);
                dialog.setPositiveButton("설정하기", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
    					dialog.dismiss();
						if (mActivityFinish) {
							mActivity.finish();
							mActivityFinish = false;
						}
						Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS); 
						mActivity.startActivity(intent); 
                    }
                });
                dialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
                    }
                });
            	return dialog.create();
    		// Same check-box pattern as DIALOG_LTE but stored under
    		// "main_notice_check"/"main_notice_check_value". Confirming only dismisses the dialog.
    		case DIALOG_3G4G :
    			View innerView_main = mActivity.getLayoutInflater().inflate(R.layout.popup_check_btn_layout, null);
    			boolean bLG4G = false;
   				String strModel4G = Build.MODEL;
   				if (strModel4G!=null) {
   					if (strModel4G.contains("LG")) {
   						bLG4G = true;
   					}
   				}
    			dialog_notFinish = new AlertDialog.Builder(mContext);
    			dialog_notFinish.setTitle("알림");
                if (bLG4G) {
                	dialog_notFinish.setMessage("본 서비스는 LTE와 WIFI에\n최적화 되어 있습니다.\n3G에서는 스토어 이용만\n가능합니다.");
                } else {
                	dialog_notFinish.setMessage("본 서비스는 LTE와 WIFI에\n최적화 되어 있습니다.\n3G에서는 스토어 이용만\n가능합니다.");
                }
                dialog_notFinish.setView(innerView_main);
			    final CheckBox dlg_never_checkbtn_main = (CheckBox) innerView_main.findViewById(R.id.dlg_never_checkbtn);
			    dlg_never_checkbtn_main.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPreferences checkBtn_Pref = mActivity.getSharedPreferences("main_notice_check", 0);
						SharedPreferences.Editor editor = checkBtn_Pref.edit();
						
						if (dlg_never_checkbtn_main.isChecked()) {
							dlg_never_checkbtn_main.setButtonDrawable(R.drawable.check_32x32);
							editor.putBoolean("main_notice_check_value", true);
							editor.commit();
						} else {
							dlg_never_checkbtn_main.setButtonDrawable(R.drawable.input);
							editor.putBoolean("main_notice_check_value", false);
							editor.commit();
						}
					}
				});
                dialog_notFinish.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
            	return dialog_notFinish.create();
    		case DIALOG_NETWORKERR :
                dialog.setTitle("알림");
                dialog.setMessage(R.string.network_err);
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
    					dialog.dismiss();
                        // Finishing, moving the task back and then killing this process ends the
                        // whole app, not just this screen. Nothing after killProcess runs.
                        mActivity.finish();
                        mActivity.moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                return dialog.create();
    		case DIALOG_NOTSUPPORT :
                dialog.setTitle("알림");
                dialog.setMessage(R.string.not_support);
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
    					dialog.dismiss();
                        mActivity.finish();
                        mActivity.moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                return dialog.create();
    		// Informational only: confirming dismisses and leaves the activity as it is.
    		case DIALOG_ROAM :
    			dialog.setTitle("로밍 확인");
                dialog.setMessage(R.string.roaming_mode);
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
    					dialog.dismiss();
                    }
                });
            	return dialog.create();
            case DIALOG_NOTSUP_APPMARKET :
                dialog.setTitle("알림");
                dialog.setMessage(R.string.not_support_appmarket);
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        mActivity.finish();
                        mActivity.moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                return dialog.create();
            // Only this payment error leaves the activity open. The approval failures below finish
            // it on confirm.
            case DIALOG_PHONE_CONFIRM_NUMBER_ERROR :
                dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("오류");
                dialog.setMessage("휴대폰 결제 인증번호 발송에 실패 했습니다.");
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                return dialog.create();
            case DIALOG_PHONE_APPROVAL_ERROR :
                dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("오류");
                dialog.setMessage("휴대폰 결제에 실패 했습니다.");
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                });
                return dialog.create();
            case DIALOG_CARD_APPROVAL_ERROR :
                dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("오류");
                dialog.setMessage("신용카드 결제에 실패 했습니다.");
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                });
                return dialog.create();
            case DIALOG_FREEVIEW :
                dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("알림");
                // The age comes from GameMain.gameAge, while DIALOG_ADULTAGE reads
                // GameCommon.GAME_AGE. The two dialogs can therefore show different numbers.
                dialog.setMessage("이 게임은 "+GameMain.gameAge+"세 이상\n이용 가능한 등급의 게임입니다.");
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                return dialog.create();
            case DIALOG_ADULTAGE :
                dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("알림");
                dialog.setMessage("이 게임은 "+GameCommon.GAME_AGE+"세 이상\n이용 가능한 등급의 게임입니다.");
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                return dialog.create();
            case DIALOG_PAY_IMPOSSI :
                dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("알림");
                dialog.setMessage("서비스 유지보수 관계로 모바일에서는 당분간 신용카드 수기 결제 및 휴대폰 소액 결제가 불가합니다.\n이용에 불편을 드려 죄송합니다.");
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                return dialog.create();
            case DIALOG_FREEVIEW_IMPOSSI :
                dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("알림");
                dialog.setMessage("고객님 기기에서는 현재 지원 준비 중입니다.");
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                return dialog.create();
            case DIALOG_GAMEROAM :
            	dialog.setTitle("게임 실행 환경 안내");
                dialog.setMessage("해외 로밍중에는 게임 실행이 불가능합니다.");
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
    					dialog.dismiss();
                    }
                });
            	return dialog.create();
            // Any id without a case lands here, for example 604 (DIALOG_ROAM_INVALID) gives
            // "[604]" or "[604]" plus the server description. Confirming finishes the activity.
            default :
            	String STR_ERR;
   				if (GameCommon.ERR_SERVERINFO_DESC=="" && GameCommon.ERR_SERVERINFO_DESC.length()==0) { 
   					STR_ERR = "["+id+"]";
   				} else {
   					STR_ERR = "["+id+"]"+GameCommon.ERR_SERVERINFO_DESC;
   				}
    			dialog.setTitle("정의 되지 않은 오류");
                dialog.setMessage(STR_ERR);
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
    					dialog.dismiss();
                		mActivity.finish();
                    }
                });
                return dialog.create();
        }
    }
    
    /**
     * Worker-thread body: the network call in setLogout runs off the UI thread, and showLogout is
     * posted back through mHandler whether the call succeeded or not.
     */
    public Runnable getLogoutData = new Runnable() {
    	public void run() {
    		setLogout();
    		mHandler.post(showLogout);
    	}
    };
    
    /**
     * Any exception from the LogoutData constructor is printed and turned into a null logoutData,
     * which showLogout treats as "do nothing beyond hiding the loader".
     */
    public void setLogout(){
    	try{
    		logoutData = new LogoutData(GameCommon.LOGOUT_URL, mContext, true, false, 0); 
    	}catch(Exception e){	
    		e.printStackTrace();
    		logoutData = null;
    	}
    }
    
    /**
     * Runs on mHandler's thread after the logout request. It hides the loading dialog, then on a
     * "Y" result clears the stored login, resets SNS sessions and returns to GameMain. Any other
     * result only shows a failure toast.
     */
    public Runnable showLogout = new Runnable() {
        public void run() {

        	// Skipped while the activity is finishing. removeDialog also drops the cached loading
        	// dialog, so the next showDialog(DIALOG_LOADING) builds a new one.
        	if(!mActivity.isFinishing()){
        		mActivity.dismissDialog(DIALOG_LOADING);
        		mActivity.removeDialog(DIALOG_LOADING);
        	}
        	// A null result, left by an exception in setLogout, shows no message at all; only the
        	// loader was hidden.
        	if (logoutData!=null) {
        		if(logoutData.logout_success_yn.equals("Y")){
        			
        			MLog.e("TEST", "GameCommon.ISCHECK: "+GameCommon.ISCHECK+", GameCommon.ISCHECK_CTN: "+GameCommon.ISCHECK_CTN);
        			// Only when auto-login was on: it is turned off in memory and in CHECK_VALUE,
        			// and CTN_CHECK_VALUE is stored as true.
        			if (GameCommon.ISCHECK) {
        				// 로그아웃 하면 자동로그인 false : CHECK_VALUE
        				GameCommon.ISCHECK = false;
        				SharedPreferences checkPre = mActivity.getSharedPreferences("CHECK", 0);
        				SharedPreferences.Editor checkEditor = checkPre.edit();
        				checkEditor.putBoolean("CHECK_VALUE", false);
        				checkEditor.commit();

        				GameCommon.ISCHECK_CTN = true;
        				SharedPreferences ctn_checkPre = mActivity.getSharedPreferences("CTN_CHECK", 0);
            			SharedPreferences.Editor ctn_checkEditor = ctn_checkPre.edit();
            			ctn_checkEditor.putBoolean("CTN_CHECK_VALUE", true);
            			ctn_checkEditor.commit();
        			}
                    // Runs on every successful logout, so the in-memory ISCHECK_CTN always ends
                    // false even when the branch above just stored true in preferences.
                    GameCommon.ISCHECK_CTN = false;
        			
        			// Token Value 삭제
        			SharedPreferences tokenPref = mActivity.getSharedPreferences("TOKEN", 0);            			
            		SharedPreferences.Editor tokenEditor = tokenPref.edit();
                 	// Stored as an empty string rather than removed, so readers of TOKEN_VALUE get
                 	// "" instead of their default.
                 	tokenEditor.putString("TOKEN_VALUE", "");
                 	tokenEditor.commit();
                 	
                 	// USERID Value 삭제
        			SharedPreferences idPref = mActivity.getSharedPreferences("USERID", 0);            			
            		SharedPreferences.Editor idEditor = idPref.edit();
                 	idEditor.putString("USERID_VALUE", "");
                 	idEditor.commit();

                 	// UID Value 삭제
        			SharedPreferences uidPref = mActivity.getSharedPreferences("UID", 0);            			
            		SharedPreferences.Editor uidEditor = uidPref.edit();
                 	uidEditor.putString("UID_VALUE", "");
                 	uidEditor.commit();

                 	// Clears the Facebook, Twitter and me2day data through setSnsInit before
                 	// returning to GameMain.
                 	setSnsInit();
                 	
                 	
                    Intent intent = new Intent(mActivity,GameMain.class);
                    // addFlags keeps any flags already on the intent, unlike setFlags in the
                    // reconnect handlers; the result here is the same CLEAR_TOP launch.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            		mActivity.startActivity(intent);
        		}else{
        			MToast.show(mActivity,"로그아웃 실패");
        		}
        	}
        }
    };
    
    /**
     * Recursively deletes every file under baseDir, or under the app cache directory when baseDir
     * is null. Subdirectories are emptied but not deleted themselves.
     */
    public void clearFirstConnectListCache(File baseDir) {
		if (baseDir == null) {
			baseDir = mContext.getCacheDir();
		}
		
		if (baseDir != null) {
			// listFiles returns null when the path is not a readable directory. Reading
			// children.length then throws, and the catch below logs it and stops.
			File[] children = baseDir.listFiles();
			try {
				for (int i = 0; i < children.length; i++) {
					if (children[i].isDirectory()) {
						clearFirstConnectListCache(children[i]);
					} else {
						// The boolean from delete is ignored, so a file that cannot be deleted is
						// skipped without notice.
						children[i].delete();
					}
				}
				// Logged only after the loop finishes; a failure part-way jumps to the catch, so
				// this line is not reached.
				MLog.d("DialogView", "clearFirstConnectListCache, children.length = "+children.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Decides what follows the ERR_POPUP dialog from RESULT_ERROR_POPUP_CODE_NUM: the four listed
     * codes start a logout, and any other value finishes the activity.
     */
    public void errorStateCheck() {
		switch (GameCommon.RESULT_ERROR_POPUP_CODE_NUM) {
			case 1051:
			case 2017:
			case 2018:
			case 2022:
				goLogOut();
				break;
			default:
				mActivity.finish();
				break;
		}
	}
    
    
    /**
     * Same start of the logout flow as confirming DIALOG_LOGOUT, without asking the user first.
     */
    public void goLogOut() {
		mActivity.showDialog(DialogView.DIALOG_LOADING);
		Thread thread = new Thread(null, getLogoutData);
		thread.start();
	}

    /**
     * Resets the stored login state: auto-login off, user id, token and uid emptied, and
     * QUALITY_VALUE set to 22. It does not touch the SNS data that setSnsInit clears.
     */
    public void allClear() {
    	SharedPreferences checkPre = mActivity.getSharedPreferences("CHECK", 0);
    	SharedPreferences.Editor checkEditor = checkPre.edit();
    	checkEditor.putBoolean("CHECK_VALUE", false);
    	checkEditor.commit();

    	// USERID Value 삭제
		SharedPreferences idPref = mActivity.getSharedPreferences("USERID", 0);            			
 		SharedPreferences.Editor idEditor = idPref.edit();
 		idEditor.putString("USERID_VALUE", "");
 		idEditor.commit();
 		
        // Token Value 삭제
		SharedPreferences tokenPref = mActivity.getSharedPreferences("TOKEN", 0);            			
		SharedPreferences.Editor tokenEditor = tokenPref.edit();
		tokenEditor.putString("TOKEN_VALUE", "");
		tokenEditor.commit();
 			 	
        // UID Value 삭제
		SharedPreferences uidPref = mActivity.getSharedPreferences("UID", 0);            			
		SharedPreferences.Editor uidEditor = uidPref.edit();
		uidEditor.putString("UID_VALUE", "");
		uidEditor.commit();
		
		SharedPreferences mPreferences = mActivity.getSharedPreferences("QUALITY", 0);         

   		SharedPreferences.Editor bitrateEditor = mPreferences.edit();
   		// The value written is 22. The debug line below is plain text and does not read the stored
   		// values back.
   		bitrateEditor.putInt("QUALITY_VALUE", 22);
   		bitrateEditor.commit();
    	
    	MLog.d("DialogView", "allClear");
    	MLog.d("DialogView", "CHECK_VALUE:false, USERID_VALUE: , TOKEN_VALUE: , QUALITY_VALUE:3");
    }
    
    /**
     * Called from showLogout after a successful logout; it clears the three SNS logins one after
     * another.
     */
    public void setSnsInit(){
		facebookInit();
		twitterInit();
        me2dayInit();
    }
    /**
     * Clears the Facebook session in three ways: SessionStore.clear, deleting the
     * facebook-session.xml preference file, and emptying the email and token fields in SnsPref.
     */
    public void facebookInit(){	
		SessionStore.clear(mActivity);
		String strPackage = mActivity.getPackageName();
		// The path is built from the package name under /data/data. If the file does not exist,
		// delete simply returns false.
		String path = "/data/data/"+strPackage+"/shared_prefs/facebook-session.xml";
		File file = new File(path);
		file.delete();
		SnsPref pref = SnsPref.getInstance(mActivity);

		pref.putFacebookEmail("");
		pref.putFacebookToken("");
		pref.putFaceBookFirst(false);
		
		// The application context is used, so the cookies are cleared for the whole app and not
		// only this activity.
		Util.clearCookies(mActivity.getApplicationContext());
	}
	/**
	 * For Twitter, only the email field in SnsPref is emptied.
	 */
	public void twitterInit(){
		SnsPref pref = SnsPref.getInstance(mActivity);
		pref.putEmail("");
	}
	/**
	 * Delegates the me2day reset entirely to SnsPref.setMe2dayLogout.
	 */
	public void me2dayInit(){
		SnsPref pref = SnsPref.getInstance(mActivity);
		pref.setMe2dayLogout();
	}

	/**
	 * Call this before showing DIALOG_LTE or DIALOG_3G when their buttons should also finish the
	 * current activity. Each of those buttons resets the flag to false after use.
	 */
	public void setActivityFinish(boolean bFinish) {
		mActivityFinish = bFinish;
	}
}
