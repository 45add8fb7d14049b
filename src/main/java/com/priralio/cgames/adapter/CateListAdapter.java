/*
 * Binds CateMenuArrData items to category list rows, either a title-and-icon row or an icon-only
 * row depending on the flag given at construction, and highlights one selected row. The
 * constructor installs a fresh icon loader on the shared GameMain. getView then uses that loader
 * to put each item's icon URL into its row, passing the GameMain cache directory path.
 */
package com.priralio.cgames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.cgames.GameMain;
import com.priralio.cgames.R;
import com.priralio.cgames.arraydata.CateMenuArrData;
import com.priralio.cgames.util.ImageLoader;

import java.util.ArrayList;

public class CateListAdapter extends ArrayAdapter<CateMenuArrData> {

	private ArrayList<CateMenuArrData> items;
	private LayoutInflater mInflater;
	private GameMain.ViewHolder holder;
	private GameMain mGameMain;
	private boolean isTextGone = false; 
	private int mSelectedPos = -1;

	public CateListAdapter(Context context, int textViewResourceId,
	        ArrayList<CateMenuArrData> items, boolean isTextGone, GameMain main) {
	    super(context, textViewResourceId, items);
	    this.items = items;
	    mInflater = LayoutInflater.from(context);
	    mGameMain = main;

	    // This replaces any icon loader GameMain already holds. getView reads
	    // mGameMain.imageLoader_icon at call time, so creating a second adapter moves earlier
	    // adapters onto the new loader as well.
	    mGameMain.imageLoader_icon = new ImageLoader(context, mGameMain.bic_icon, 0);
	    this.isTextGone = isTextGone; 
	}
	/**
	 * notifyDataSetChanged runs only when the position actually changes, so selecting the same row
	 * again does not rebind the list. The initial -1 means no row is highlighted.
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

	    	// isTextGone is fixed for each adapter, so a recycled row always has the layout and
	    	// holder fields this branch would create. In icon-only mode holder.title stays unset
	    	// and is never read.
	    	if(isTextGone == false)  
	    		row = mInflater.inflate(R.layout.caterow, null);
	    	else
	    		row = mInflater.inflate(R.layout.cateicon_row, null);

	    	holder = new GameMain.ViewHolder();
	    	if(isTextGone == false)
	    	{
	    		holder.title = (TextView) row.findViewById(R.id.catetitle);
	    		holder.icon = (ImageView) row.findViewById(R.id.cateicon);	    
	    		holder.layout = (LinearLayout) row.findViewById(R.id.caterowLayout);
	    	}else
	    	{
	    		holder.icon = (ImageView) row.findViewById(R.id.cate_icon);	    
	    		holder.layout = (LinearLayout) row.findViewById(R.id.cateicon_rowLayout);
	    	}
	    	row.setTag(holder);
	    } else 
	        holder = (GameMain.ViewHolder) row.getTag();	

	    CateMenuArrData md = items.get(position);
	    
	    mGameMain.imageLoader_icon.displayImage(md.getIconURL(), holder.icon, mGameMain.cacheDir.getAbsolutePath());

	    if (isTextGone == false)
	    	holder.title.setText(md.getTitle());

	    // Both branches set a background because a recycled row may still carry the highlight from
	    // its previous position.
	    if (this.mSelectedPos == position) {  
	    	holder.layout.setBackgroundResource(R.drawable.cateselect);
	    }else{
	    	holder.layout.setBackgroundResource(R.drawable.list_selector);
	    }
	    return row;
	}

}
