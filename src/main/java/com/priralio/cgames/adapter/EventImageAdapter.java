/*
 * Supplies event-game grid cells. Each cell is an ImageView sized from GameMain's grid dimensions,
 * reset to a placeholder and then handed to the shared event image loader with the item's image
 * URL and the GameMain cache directory path. The constructor installs that loader on GameMain, and
 * GameMain also supplies the number of cells.
 */
package com.priralio.cgames.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.priralio.cgames.GameMain;
import com.priralio.cgames.R;
import com.priralio.cgames.arraydata.TopGameData;
import com.priralio.cgames.util.ImageLoader;

import java.util.ArrayList;

public class EventImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TopGameData> gameData;
    private GameMain mGameMain;

    public EventImageAdapter(Context c, ArrayList<TopGameData> eventgameData, GameMain main) {
        this.context = c;        
        gameData = eventgameData;
        mGameMain = main;

        mGameMain.imageLoader_eventgame = new ImageLoader(context, mGameMain.bic_event, 2);
    }

    /**
     * The count comes from GameMain.eventgame_cnt rather than from the list, so gameData must hold
     * at least that many entries or getView's get call throws IndexOutOfBoundsException.
     */
    public int getCount() {
        return mGameMain.eventgame_cnt;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;

        if (convertView == null) {  // if it's not recycled, initialize some attributes
            image = new ImageView(context);
        } else {            
            image = (ImageView) convertView;
        }

        TopGameData tgd = gameData.get(position);

        // Cell size depends on the device model string, and the first matching test wins, so the
        // order of the tests matters. For example, with a 200x300 grid the first branch gives
        // 170x300, the doubling branch gives 400x600, the 1.5/1.55 branch gives floor(300) by
        // floor(465), and unmatched models keep 200x300.
        if(Build.MODEL.equals("YP-GB70") || Build.MODEL.contains("SHV-E270") || Build.MODEL.contains("SHV-E500"))
            image.setLayoutParams(new AbsListView.LayoutParams(mGameMain.grid_width-30, mGameMain.grid_height));
        else if(Build.MODEL.contains("SHV-E310"))
            image.setLayoutParams(new AbsListView.LayoutParams(mGameMain.grid_width+30, mGameMain.grid_height));
        else if(Build.MODEL.contains("SM-T"))
            image.setLayoutParams(new AbsListView.LayoutParams(mGameMain.grid_width+90, mGameMain.grid_height+50));
        else if(Build.MODEL.contains("SM-P"))
            image.setLayoutParams(new AbsListView.LayoutParams(mGameMain.grid_width*2, mGameMain.grid_height*2));
        else if(Build.MODEL.contains("V507"))
            image.setLayoutParams(new AbsListView.LayoutParams((int)Math.floor(mGameMain.grid_width*1.5), (int)Math.floor(mGameMain.grid_height*1.55)));
        else if(Build.MODEL.contains("F340") || Build.MODEL.contains("LG-F320") || Build.MODEL.contains("LG-F350"))
            image.setLayoutParams(new AbsListView.LayoutParams((int)Math.floor(mGameMain.grid_width-20), (int)Math.floor(mGameMain.grid_height)));
        else
            image.setLayoutParams(new AbsListView.LayoutParams(mGameMain.grid_width, mGameMain.grid_height));
        // FIT_XY stretches the picture to fill the forced cell size without keeping its aspect
        // ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Resetting to the placeholder first clears any picture a recycled view still holds from
        // its previous position.
        image.setImageResource(R.drawable.photo_bg); // 그리드 썸네일의 기본이미지
        mGameMain.imageLoader_eventgame.displayImage(tgd.getImageURL(), image,
                mGameMain.cacheDir.getAbsolutePath());
        return image;
    }    
}
