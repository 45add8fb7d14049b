/*
 * Lets the user pick a billing method (handphone, credit card, or a U_MOBILE/U_INTERNET account)
 * and submits that choice to the server. On creation it shows a loading dialog and fetches the
 * available methods on a worker thread. The result is posted back through a Handler to the UI
 * thread, which builds a list and lets setData decide which rows are visible and which radio
 * starts selected. Four ImageViews act as one radio group, and the chosen view id lives in
 * selectRadio. Confirm writes the choice into GameCommon globals and submits it on a second worker
 * thread. On approval the screen returns a result, opens PayActivity, or first asks through a
 * dialog.
 */
package com.priralio.cgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.cgames.arraydata.ApprovalChoiceArrData;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.json.ApprovalChoiceData;
import com.priralio.cgames.json.ApprovalChoiceSubmitData;
import com.priralio.cgames.util.MLog;
import com.priralio.cgames.util.MToast;

import java.util.ArrayList;

/**
 * Every exit goes through the overridden finish, so each close plays the same slide-out animation.
 */
public class PayWayActivity extends AbstractActivity{
    public static final String PAYWAY = "PAYWAY";
    public static final String PAYWAY_VALUE = "PAYWAY_VALUE";

    private ImageView radio_handphone, radio_card, radio_mobile, radio_internet;
    private Button confirm, cancel;
    private ImageView back_btn;
    /**
     * Holds the view id of the chosen radio ImageView, not an index. Confirm and setOK compare it
     * against each radio's getId(), and it stays 0 until the switch in onCreate sets a default.
     */
    private int selectRadio = 0;

    private View empty;

    private LinearLayout payInternetLayout;

    private LinearLayout payGeneralLayout;
    private LinearLayout payMobileLayout;

    /**
     * Layout modes for the switch in onCreate, kept separate from the string account codes below.
     */
    private final int GENERAL = 1;
    private final int UMOBILE = 2;
    private final int UINTERNET = 3;

    private int payWayDefault = GENERAL;

    /**
     * Account-type codes as each server entry carries them. setData compares getAccountType()
     * against these, and confirm and setOK write the matching literals into GameCommon.
     */
    private final static String U_MOBILE = "1";
    private final static String U_INTERNET = "2";
    private final static String CREDIT_CARD = "4";
    private final static String PHONE = "5";
    private final static String NO_INFO = "99";

    private int memberType = UINTERNET;     // 1:GENERAL(일반사용자) 2:UMOBILE(u모바일 사용자( 폰과 카드 선택 가능)) 3:UINTERNET(u인터넷 사용자( 무통장이랑 선택 가능) )
                                            // 99: No Info
    
    private Context mContext;
    private Activity mActivity;
    
    /**
     * Created while the activity is constructed on the UI thread, so runnables posted to it from
     * the worker threads run on the UI thread, where views may be touched.
     */
    private Handler mHandler = new Handler();

    /**
     * Written by the worker thread before it posts approvalChoice, and read only inside that
     * posted runnable. Null means building the data failed.
     */
    private ApprovalChoiceData approvalChoiceData;
    private String mUrl = GameCommon.GDPSERVER_IP + "CGMobile/approvalchoice.priralio";
    /**
     * Rebuilt from scratch each time approvalChoice runs, and read by setData.
     */
    private ArrayList<ApprovalChoiceArrData> approvalChoiceList;

    /**
     * Same handoff as approvalChoiceData, but for the submit request started from the confirm
     * button.
     */
    private ApprovalChoiceSubmitData approvalChoiceSubmitData;
    private String mUrlChoiceOK = GameCommon.GDPSERVER_IP + "CGMobile/approvalchoicesubmit.priralio";

    /**
     * Account type copied from the U_MOBILE/U_INTERNET entry in setUPlusLayout. When the internet
     * radio is confirmed, "2" is kept as is, and anything else, including the empty initial value,
     * is sent as "1".
     */
    private String accountType = new String();
    /**
     * Taken from the "payState" extra. When true, a successful choice continues into payment
     * instead of returning a result, and mGameUrl (from "game_url") decides whether a confirmation
     * dialog comes first.
     */
    private boolean mPayState = false;
    private String mGameUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window dimming and the no-title feature are set before super.onCreate and before
        // setContentView, because Android rejects requestWindowFeature once content has been
        // added. A dimAmount of 0.5 darkens whatever is behind this screen by half.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);
        
        // hide title bar of application
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        super.onCreate(savedInstanceState);
                
        // Two specific device model strings get the alternate payway_vu layout. Both layouts must
        // define the same view ids, because initLayout and the rest of the class look them up
        // without null checks.
        if(Build.MODEL.contains("LG-F100") || Build.MODEL.contains("LG-F200")){            
        	setContentView(R.layout.payway_vu);        	
        }else{        	
        	setContentView(R.layout.payway);
        }
        initActivity();
        mContext = this;
        mActivity = this;

        Intent intent = getIntent();
        mPayState = intent.getBooleanExtra("payState", false);
        mGameUrl = intent.getStringExtra("game_url");
        
        // initLayout must run before buttonDefine and the switch below, since both dereference the
        // view fields it fills.
        initLayout();
        buttonDefine();

        // Sets a provisional layout and selected radio until the server data arrives. memberType
        // is not reassigned in this class, so the UINTERNET branch runs: it shows
        // payInternetLayout and marks radio_internet, and setData may later move the selection.
        switch(memberType){
            case GENERAL:   //일반사용자
                payWayDefault = GENERAL;
                payGeneralLayout.setVisibility(View.VISIBLE);
                payMobileLayout.setVisibility(View.GONE);
                payInternetLayout.setVisibility(View.GONE);

                selectRadio = radio_card.getId();
                radio_handphone.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_card.setBackgroundResource(R.drawable.radio_btn_press);
                radio_mobile.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_internet.setBackgroundResource(R.drawable.radio_btn_normal);
                break;

            case UMOBILE:    //u모바일 사용자
                payWayDefault = UMOBILE;
                payGeneralLayout.setVisibility(View.GONE);
                payMobileLayout.setVisibility(View.VISIBLE);
                payInternetLayout.setVisibility(View.GONE);

                selectRadio = radio_mobile.getId();
                radio_handphone.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_card.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_mobile.setBackgroundResource(R.drawable.radio_btn_press);
                radio_internet.setBackgroundResource(R.drawable.radio_btn_normal);
                break;
            case UINTERNET:  //u인터넷 사용자
                payWayDefault = UINTERNET;
                payGeneralLayout.setVisibility(View.GONE);
                payMobileLayout.setVisibility(View.GONE);
                payInternetLayout.setVisibility(View.VISIBLE);

                selectRadio = radio_internet.getId();
                radio_handphone.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_card.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_mobile.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_internet.setBackgroundResource(R.drawable.radio_btn_press);
                break;
        }    

        TextView tv_u_plus = (TextView)findViewById(R.id.tv_u_plus);
        // Picks a billing notice by GameCommon.USER_GUBUN: "O" gets the text about charges
        // combined with the mobile bill, and "I" gets the one for the internet bill. Any other
        // value keeps the layout's own text.
        if(GameCommon.USER_GUBUN.equals("O")){            
            tv_u_plus.setText("*U+ 모바일 선택 시 고객님의 LG U+\n모바일 요금과 합산되어 일괄 청구됩니다.");
        }else if(GameCommon.USER_GUBUN.equals("I")){            
            tv_u_plus.setText("*U+ 인터넷 선택 시 고객님의 LG U+\n인터넷 요금과 합산되어 일괄 청구됩니다.");
        }

        // The loading dialog is shown before the thread starts so every path in approvalChoice can
        // dismiss it; dismissDialog on an id that was never shown throws.
        showDialog(DialogView.DIALOG_LOADING);
        Thread thread = new Thread(getApprovalChoiceData);
        thread.start();
    }

    /**
     * Runs on the worker thread and builds ApprovalChoiceData from mUrl and the context. Any
     * exception is logged and turned into null, so approvalChoice shows the error dialog instead
     * of crashing.
     */
    private void setApprovalChoiceData(){
        try{
            approvalChoiceData = new ApprovalChoiceData(mUrl, mContext, true, true);
        }catch(Exception e){
            MLog.d("PayWayActivity", "setApprovalChoiceData() error : " + e);
            approvalChoiceData = null;
        }
    }
    /**
     * Background half of the fetch. It finishes setApprovalChoiceData before posting
     * approvalChoice, so the UI-thread half always sees the final field value.
     */
    private Runnable getApprovalChoiceData = new Runnable(){
        public void run(){    
            setApprovalChoiceData();
            mHandler.post(approvalChoice);
        }
    };

    private Runnable approvalChoice = new Runnable(){
        public void run(){    
            // Each of the list_cnt entries comes from setApprovalChoiceList(i). A single null
            // entry abandons the whole list, so setData is never called and the screen keeps its
            // provisional state behind the error dialog.
            if(approvalChoiceData!=null){
            	int size = approvalChoiceData.list_cnt;
            	
                approvalChoiceList = new ArrayList<ApprovalChoiceArrData>();
                for(int i=0; i<size; i++){

                    ApprovalChoiceArrData ap = approvalChoiceData.setApprovalChoiceList(i);
                    if( ap != null )
                        approvalChoiceList.add(ap);
                    else
                    {
                        MLog.e( "PayWayActivity", "ApprovalChoiceArrData is null" );
                        
                        // Loading is dismissed before the error is shown, so the two dialogs never
                        // stack.
                        dismissDialog(DialogView.DIALOG_LOADING);
                        showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
                        
                        return;
                    }
                }
                // setData runs while loading is still up, so the final selection is already in
                // place when the dialog goes away.
                setData();
                dismissDialog(DialogView.DIALOG_LOADING);
            }else{
                MLog.e( "PayWayActivity", "ApprovalChoiceArrData is null" );
                dismissDialog(DialogView.DIALOG_LOADING);
                showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
            }
        }
    };

    /**
     * Hides everything tied to a U_MOBILE/U_INTERNET account: the account label, bank line,
     * internet radio, billing notice and card divider. It looks views up by id, so the hidden
     * radio_internet is the same view the field refers to, which the fallback at the end of
     * setData relies on.
     */
    public void setNormalUserLayout(){
        TextView tv_u_internet = (TextView)findViewById(R.id.tv_u_internet);
        tv_u_internet.setVisibility(View.GONE);
        TextView tv_bank = (TextView)findViewById(R.id.tv_bank);
        tv_bank.setVisibility(View.GONE);
        ImageView radio_internet = (ImageView)findViewById(R.id.radio_internet);
        radio_internet.setVisibility(View.GONE);
        TextView tv_u_plus = (TextView)findViewById(R.id.tv_u_plus);
        tv_u_plus.setVisibility(View.GONE);
        View line_card = (View)findViewById(R.id.line_card);
        line_card.setVisibility(View.GONE);
    }

    /**
     * Reflects the server's preselection: choiceYn "Y" makes the card the current choice, and
     * anything else only shows it unpressed. Other radios' drawables are not touched here, and
     * when several entries say "Y", the last one processed wins selectRadio.
     */
    public void setCreditLayout(ApprovalChoiceArrData approvalChoiceArrData){
        ImageView radio_card = (ImageView)findViewById(R.id.radio_card);
        if(approvalChoiceArrData.getChoiceYn().equals("Y")){
            selectRadio = radio_card.getId();
            radio_card.setBackgroundResource(R.drawable.radio_btn_press);
        }else{
            radio_card.setBackgroundResource(R.drawable.radio_btn_normal);
        }
    }

    /**
     * Same rule as setCreditLayout, applied to the handphone radio.
     */
    public void setHandPhoneLayout(ApprovalChoiceArrData approvalChoiceArrData){
        ImageView radio_handphone = (ImageView)findViewById(R.id.radio_handphone);
        if(approvalChoiceArrData.getChoiceYn().equals("Y")){
            selectRadio = radio_handphone.getId();
            radio_handphone.setBackgroundResource(R.drawable.radio_btn_press);
        }else{
            radio_handphone.setBackgroundResource(R.drawable.radio_btn_normal);
        }
    }

    /**
     * Fills the internet row from the entry. The description becomes the label, and name plus
     * number become the bank line, so name "A" and number "123" give "A 123". It also remembers
     * the entry's account type for confirm and setOK.
     */
    public void setUPlusLayout(ApprovalChoiceArrData approvalChoiceArrData){
        TextView tv_u_internet = (TextView)findViewById(R.id.tv_u_internet);
        tv_u_internet.setText(approvalChoiceArrData.getAccountDesc());
        accountType = approvalChoiceArrData.getAccountType();

        TextView tv_bank = (TextView)findViewById(R.id.tv_bank);
        tv_bank.setText(approvalChoiceArrData.getName() +" "+approvalChoiceArrData.getNumber());

        ImageView radio_internet = (ImageView)findViewById(R.id.radio_internet);
        if(approvalChoiceArrData.getChoiceYn().equals("Y")){
            selectRadio = radio_internet.getId();
            radio_internet.setBackgroundResource(R.drawable.radio_btn_press);
        }else{
            radio_internet.setBackgroundResource(R.drawable.radio_btn_normal);
        }
    }

    /**
     * For an unrecognized device, swaps the U_MOBILE/U_INTERNET label for tv_account_desc showing
     * the entry's description. It hides the notice, bank line and internet radio, so only card and
     * handphone stay choosable.
     */
    public void setNoInfoLayout(ApprovalChoiceArrData approvalChoiceArrData){
        TextView tv_u_internet = (TextView)findViewById(R.id.tv_u_internet);
        tv_u_internet.setVisibility(View.GONE);

        TextView tv_account_desc = (TextView)findViewById(R.id.tv_account_desc);
        tv_account_desc.setVisibility(View.VISIBLE);
        tv_account_desc.setText(approvalChoiceArrData.getAccountDesc());

        TextView tv_u_plus = (TextView)findViewById(R.id.tv_u_plus);
        tv_u_plus.setVisibility(View.GONE);

        TextView tv_bank = (TextView)findViewById(R.id.tv_bank);
        tv_bank.setVisibility(View.GONE);

        ImageView radio_internet = (ImageView)findViewById(R.id.radio_internet);
        radio_internet.setVisibility(View.GONE);
    }

    /**
     * Works in two passes: the first scans all entries to classify the user, and the second
     * configures rows per entry under that class. A NO_INFO entry wins over a U_MOBILE/U_INTERNET
     * one, and with neither the user is treated as general. For example, entries of type "1"
     * (choiceYn Y) and "4" (N) set bUplus, fill the internet row, select radio_internet and show
     * the card unpressed.
     */
    public void setData(){
    	int size = approvalChoiceList.size();    	
        
    	boolean bNoInfo = false;
    	boolean bUplus = false;

        ApprovalChoiceArrData approvalChoiceArrData;
        
    	for(int i=0; i<size; i++){
    		approvalChoiceArrData =  approvalChoiceList.get(i);
    		//  단말 무인식인 경우
    		if(approvalChoiceArrData.getAccountType().equals(NO_INFO)){
    			bNoInfo = true;
    		}
    		//  U+사용자인경우
    		else if(approvalChoiceArrData.getAccountType().equals(U_MOBILE) || approvalChoiceArrData.getAccountType().equals(U_INTERNET)){
    			bUplus = true;
    		}    		
    	}
    	
    	// Entries whose type fits no branch of the current class are skipped. An empty list runs
    	// neither loop, so the provisional selection stays; since the internet radio is still
    	// visible, the fallback below does not trigger.
    	for(int i=0; i<size; i++ ){
    		approvalChoiceArrData =  approvalChoiceList.get(i);
    		// 단말에 대한 정보가 없는 경우
    		if(bNoInfo){
                if(approvalChoiceArrData.getAccountType().equals(NO_INFO)){
    			    setNoInfoLayout(approvalChoiceArrData);   
    		    }
                else if(approvalChoiceArrData.getAccountType().equals(CREDIT_CARD)){
                    setCreditLayout(approvalChoiceArrData);
                }
                else if(approvalChoiceArrData.getAccountType().equals(PHONE)){
                    setHandPhoneLayout(approvalChoiceArrData);
                }
    		}
    		// U+ 사용자
    		else if(bUplus){
    			if(approvalChoiceArrData.getAccountType().equals(U_MOBILE) || approvalChoiceArrData.getAccountType().equals(U_INTERNET) ){
    				setUPlusLayout(approvalChoiceArrData);
    			}
                else if(approvalChoiceArrData.getAccountType().equals(CREDIT_CARD)){
                    setCreditLayout(approvalChoiceArrData);
                }
    			else if(approvalChoiceArrData.getAccountType().equals(PHONE)){
                    setHandPhoneLayout(approvalChoiceArrData);
                }
    		}
    		// 일반사용자
    		else{  
                setNormalUserLayout();
                
                LinearLayout payGeneralLayout = (LinearLayout)findViewById(R.id.payGeneralLayout);
                payGeneralLayout.setVisibility(View.VISIBLE);    		
    			if(approvalChoiceArrData.getAccountType().equals(CREDIT_CARD) ){
    				setCreditLayout(approvalChoiceArrData);
    			}
    			else if(approvalChoiceArrData.getAccountType().equals(PHONE) ){
    				setHandPhoneLayout(approvalChoiceArrData);
    			}
    		}
    	}
        // A hidden U+ choice cannot stay selected; fall back to the card, as for a general user.
        if(radio_internet.getVisibility() == View.GONE && selectRadio == radio_internet.getId()){
            // For example, a general user whose card and handphone entries both say "N" still has
            // onCreate's radio_internet default in selectRadio. That radio is now hidden, so the
            // card becomes the choice.
            selectRadio = radio_card.getId();
            radio_card.setBackgroundResource(R.drawable.radio_btn_press);
        }
    }

    /**
     * Back closes the screen without setResult, so a caller waiting for a result receives
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed(){
    	finish();
    	super.onBackPressed();
    	
    }

    /**
     * Only swaps the handphone drawable. selectRadio and the other radios are left as they are, so
     * confirm still follows whatever selectRadio already holds.
     */
    public void setDefalutRadio(){
        radio_handphone.setBackgroundResource(R.drawable.radio_btn_press);
    }
    
    /**
     * Caches the views used by the listeners and the switch in onCreate. setData and the
     * set*Layout methods look several of the same ids up again instead of using these fields.
     */
    public void initLayout(){
        radio_handphone = (ImageView)findViewById(R.id.radio_handphone);
        radio_card = (ImageView)findViewById(R.id.radio_card);
        radio_mobile = (ImageView)findViewById(R.id.radio_mobile);
        radio_internet = (ImageView)findViewById(R.id.radio_internet);
        confirm = (Button)findViewById(R.id.confirm);
        cancel = (Button)findViewById(R.id.cancel);
        back_btn = (ImageView)findViewById(R.id.back_btn);
        
        empty = (View)findViewById(R.id.empty);
        
        payInternetLayout = (LinearLayout)findViewById(R.id.payInternetLayout);

        payGeneralLayout = (LinearLayout)findViewById(R.id.payGeneralLayout);
        payMobileLayout =  (LinearLayout)findViewById(R.id.payMobileLayout);
    }
    
    /**
     * Each radio listener stores its own id in selectRadio and presses only itself, which makes
     * four separate ImageViews behave as one radio group. A new radio needs its drawable reset
     * added to all four listeners.
     */
    public void buttonDefine(){
        radio_handphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRadio = v.getId();
                radio_handphone.setBackgroundResource(R.drawable.radio_btn_press);
                radio_card.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_mobile.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_internet.setBackgroundResource(R.drawable.radio_btn_normal);
            }
        });

        radio_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRadio = v.getId();
                radio_handphone.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_card.setBackgroundResource(R.drawable.radio_btn_press);
                radio_mobile.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_internet.setBackgroundResource(R.drawable.radio_btn_normal);
            }
        });

        radio_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRadio = v.getId();
                radio_handphone.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_card.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_mobile.setBackgroundResource(R.drawable.radio_btn_press);
                radio_internet.setBackgroundResource(R.drawable.radio_btn_normal);
            }
        });

        radio_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRadio = v.getId();
                radio_handphone.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_card.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_mobile.setBackgroundResource(R.drawable.radio_btn_normal);
                radio_internet.setBackgroundResource(R.drawable.radio_btn_press);
            }
        });

        
        // Translates selectRadio into GameCommon.AccountType and AccountDesc, taking the
        // description from the label shown next to the chosen radio. It then starts the submit on
        // a worker thread behind the loading dialog. A selectRadio matching none of the three ids
        // checked leaves both globals as they were.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectRadio == radio_handphone.getId())
                {
                	GameCommon.AccountType = "5";                	
                	TextView tv_phone_approval = (TextView)findViewById(R.id.tv_phone_approval);
                	GameCommon.AccountDesc = tv_phone_approval.getText().toString();                	
                }                	
                else if(selectRadio == radio_card.getId())
                {
                	GameCommon.AccountType = "4";
                	TextView tv_credit_card = (TextView)findViewById(R.id.tv_credit_card);
                	GameCommon.AccountDesc = tv_credit_card.getText().toString();
                }
                else if(selectRadio == radio_internet.getId())
                {
                    // The internet radio stands for either account code: "2" from the
                    // U_MOBILE/U_INTERNET entry is kept, and anything else becomes "1".
                    if(accountType.equals("2"))
                        GameCommon.AccountType = "2";
                    else
                        GameCommon.AccountType = "1";
                	
                	TextView tv_bank = (TextView)findViewById(R.id.tv_bank);
                	GameCommon.AccountDesc = tv_bank.getText().toString();
                }
                
                showDialog(DialogView.DIALOG_LOADING);
                Thread thread = new Thread(getApprovalOk);
                thread.start();
            }
        });

        // Cancel, the back image and the empty view all close without setResult, so the caller
        // sees RESULT_CANCELED.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
    
    /**
     * Worker-thread half of the submit, mirroring setApprovalChoiceData: a failure while building
     * ApprovalChoiceSubmitData is logged and stored as null.
     */
    private void setApprovalOk(){
        try{
            approvalChoiceSubmitData = new ApprovalChoiceSubmitData(mUrlChoiceOK, mContext, true, true);
        }catch(Exception e){
            MLog.d("PayWayActivity", "setApprovalOk() error : " + e);
            approvalChoiceSubmitData = null;
        }
    }
    
    /**
     * The GameCommon fields are written on the UI thread before this thread starts, and
     * approvalOkRunnable is posted only after setApprovalOk returns.
     */
    private Runnable getApprovalOk = new Runnable(){
        public void run(){    
            setApprovalOk();
            mHandler.post(approvalOkRunnable);
        }
    };

    private Runnable approvalOkRunnable = new Runnable(){
        public void run(){    
            dismissDialog(DialogView.DIALOG_LOADING);
            // Only an approvalYn of exactly "Y" counts as success. A null response or any other
            // value shows the header parsing error and leaves this screen open for another choice.
            if(approvalChoiceSubmitData!=null&&approvalChoiceSubmitData.approvalYn.equals("Y")&&!approvalChoiceSubmitData.approvalYn.equals("N")){
                setOK();
            }
            else{
                MLog.e("PayWayActivity", "approvalChoiceSubmitData is null");
                MLog.e("PayWayActivity", "approvalYn is N");
                showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
            }
        }
    };

    /**
     * Runs only after the server approved the choice. It records the confirmed code in
     * GameCommon.ACOUNT_TYPE (distinct from the AccountType set before submitting), tells the user
     * which method is set, and marks ACOUNT_TYPE_YN "Y"; what follows depends on mPayState and
     * mGameUrl.
     */
    private void setOK()
    {
        if(selectRadio == radio_handphone.getId())
        {
            GameCommon.ACOUNT_TYPE = "5";
            MToast.show(mActivity, "결제방법이 핸드폰 결제서비스로 설정되었습니다.");
        }                  
        else if(selectRadio == radio_card.getId())
        {
            GameCommon.ACOUNT_TYPE = "4";
            MToast.show(mActivity, "결제방법이 신용카드 결제서비스로 설정되었습니다.");
        }
        else if(selectRadio == radio_internet.getId())
        {
            if(accountType.equals("2")){
                GameCommon.ACOUNT_TYPE = "2";
                MToast.show(mActivity, "결제방법이 U+인터넷으로 설정되었습니다.");
            }
            else{
                GameCommon.ACOUNT_TYPE = "1";
                MToast.show(mActivity, "결제방법이 U+모바일로 설정되었습니다.");
            }
        }
                
        GameCommon.ACOUNT_TYPE_YN = "Y";
        
        Intent intent = new Intent();
        
        // Three exits are possible. In pay state with a game URL, the dialog decides and this
        // method returns without finishing. In pay state without one, PayActivity opens and this
        // screen closes. Otherwise the result goes back to the caller.
        if( mPayState ) { 
            if(mGameUrl != null) {
                showDlg();
                return;
            } else {
                Intent i = new Intent(this, PayActivity.class);
                startActivity(i);
            }
        } else {
            // "bank_info" is added only for codes "1" and "2", taken from the tv_bank text. For
            // card or handphone the result intent carries no extras.
            if(GameCommon.ACOUNT_TYPE.equals("1") || GameCommon.ACOUNT_TYPE.equals("2")){
                TextView tv_bank = (TextView)findViewById(R.id.tv_bank);
                GameCommon.AccountDesc = tv_bank.getText().toString();
                intent.putExtra("bank_info", GameCommon.AccountDesc);
            }
            setResult(Activity.RESULT_OK, intent );
        }
        
        finish();
    }

    /**
     * Every close path ends here, including setOK, the dialog buttons and the cancel controls, so
     * each one plays the slide-right animation. overridePendingTransition has to follow the finish
     * call to take effect.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Confirmation shown before paying for a game. The positive button opens PayActivity with the
     * same game_url and closes this screen, while the negative button only closes it.
     * setCancelable(false) blocks the back key, so one of the two buttons must be chosen.
     */
    private void showDlg() {
        String msg = getString( R.string.package_game_dlg );
        AlertDialog alertDialog  = new AlertDialog.Builder(this)
           .setTitle("알림")    
           .setMessage(msg)
           .setPositiveButton("결제", 
           new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   Intent i = new Intent(PayWayActivity.this, PayActivity.class);
                   i.putExtra("game_url", mGameUrl);
                   startActivity(i);
                   finish();
               }
           })
           .setNegativeButton("취소",
           new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                 dialog.dismiss();
                 finish();
               }
           })
           .setCancelable(false)
           .create();
        alertDialog.show();            
    }
}
