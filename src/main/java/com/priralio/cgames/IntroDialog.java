/*
 * Builds an intro dialog whose layout is picked by device model, with a close button and a
 * never-view checkbox. The caller gets these views through the getters and attaches its own
 * listeners. The constructor flag only chooses the checkbox's button image.
 */
package com.priralio.cgames;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class IntroDialog extends Dialog {

    private Button close;
    private CheckBox never_view;
    private LinearLayout never_viewLayout;

	public IntroDialog(Context context, boolean isUncheckedView) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Models are checked in order; anything unmatched gets the flexible layout stretched to
        // fill the screen.
        if(Build.MODEL.contains("LG-F100"))
        	setContentView(R.layout.intro_vu);
        else if(Build.MODEL.contains("LG-F200"))
        	setContentView(R.layout.intro_vu2);
        else if(Build.MODEL.equals("YP-GB70") || Build.MODEL.contains("SHV-E270")|| Build.MODEL.contains("SHV-E500"))
        	setContentView(R.layout.intro_player);
        else
        {        	
        	setContentView(R.layout.intro_flexible);
        	 getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        
        // A color of 0 is fully transparent, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,     WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        
        // Must follow setContentView, since the lookups search the content just set.
        initLayout();
        
        // Changes only the checkbox image, not its checked state.
        if(isUncheckedView)
        	never_view.setButtonDrawable(R.drawable.input);
        else
        	never_view.setButtonDrawable(R.drawable.check_32x32);
	}
	
	public void initLayout()
    {

        close = (Button)findViewById(R.id.close);
        never_view = (CheckBox)findViewById(R.id.never_view);
        never_viewLayout = (LinearLayout)findViewById(R.id.never_viewLayout);
	}
	
	public Button getCloseBtn(){
		return close;
	}
	
	public CheckBox getNeverView(){
		return never_view;
	}
	
	public LinearLayout getNeverViewLayout(){
		return never_viewLayout;
	}


}
