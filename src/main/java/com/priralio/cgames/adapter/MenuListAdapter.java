/*
 * Binds MainMenuData titles to main menu rows, highlighting one selected row and styling some rows
 * by fixed position. A notice icon can appear on the seventh row, and when GameCommon.ISBETA is
 * set the fourth and fifth rows get dimmed text. Because the positions are hard-coded, reordering
 * the menu items changes which rows get these treatments.
 */
package com.priralio.cgames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.cgames.GameMain;
import com.priralio.cgames.R;
import com.priralio.cgames.arraydata.MainMenuData;
import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.common.GameCommon;

import java.util.ArrayList;

public class MenuListAdapter extends ArrayAdapter<MainMenuData> implements CloudGameInterface {

	private ArrayList<MainMenuData> items;
	private LayoutInflater mInflater;
	private GameMain.ViewHolder holder;
	private int mSelectedPos = -1;

	public MenuListAdapter(Context context, int textViewResourceId,
	        ArrayList<MainMenuData> items) {
	    super(context, textViewResourceId, items);
	    this.items = items;
	    mInflater = LayoutInflater.from(context);
	}
	/**
	 * The list is rebound only when the selection changes. The initial value of -1 leaves every
	 * row unhighlighted.
	 */
	public void setSelectedPosition(int position)  
	{  
	    if(mSelectedPos != position)  
	    {  
	        mSelectedPos = position;  
	        notifyDataSetChanged();
	    }  
	}  

	public int getSelectedPostition()   
	{  
		return mSelectedPos;  
	}  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View row = convertView;
	    if(row == null) {

	        row = mInflater.inflate(R.layout.menurow, null);
	        holder = new GameMain.ViewHolder();
	        holder.title = (TextView) row.findViewById(R.id.menutitle);
	        holder.icon = (ImageView) row.findViewById(R.id.new_notice);
	        holder.selectlayout = (FrameLayout) row.findViewById(R.id.selectLayout);

	        row.setTag(holder);
	    } else {
	        holder = (GameMain.ViewHolder) row.getTag();
	    }

	    MainMenuData md = items.get(position);

	    holder.title.setText(md.getTitle());
	    // Notice 아이콘 추가: NOTICE_YN이 "Y"일 때만 보임
	    if (position == 6 && GameCommon.NOTICE_YN.equals("Y")) {
	    	// Visibility is set in both branches because a recycled row may still show the icon
	    	// from its earlier position.
	    	holder.icon.setVisibility(View.VISIBLE);
		}else
			holder.icon.setVisibility(View.GONE);
	    
	    // When ISBETA is not set, the text colour is never changed here, so rows keep the colour
	    // from the menurow layout.
	    if (GameCommon.ISBETA) {
	    	if (position == 3 || position == 4) {
			    holder.title.setTextColor(row.getResources().getColor(R.color.white_dim));
		    }else
			    holder.title.setTextColor(row.getResources().getColor(R.color.list_selector));			    
		}
	    
	    // Both backgrounds are set explicitly so a recycled row drops the highlight of its
	    // previous position.
	    if (this.mSelectedPos == position) {  
	    	holder.selectlayout.setBackgroundResource(R.drawable.menuselect);
	    }else{
	    	holder.selectlayout.setBackgroundResource(R.drawable.normal_background);
	    }

	    return row;
	}

}
