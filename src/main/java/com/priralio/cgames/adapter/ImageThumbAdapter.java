/*
 * Feeds one of four wheel columns of top-game thumbnails, where the column number given at
 * construction picks every fourth game: column c shows games c, c+4, c+8 and so on. The
 * constructor installs that column's image loader on GameMain and copies those games' image URLs
 * into the shared GameMain.imgURL array. getItem later reads the URLs back by game index. Item
 * count and sizes come from GameMain fields, so topgame_cnt, imgURL and the wheel dimensions must
 * be set before the adapter is built or used.
 */
package com.priralio.cgames.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priralio.cgames.GameMain;
import com.priralio.cgames.R;
import com.priralio.cgames.arraydata.TopGameData;
import com.priralio.cgames.util.ImageLoader;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class ImageThumbAdapter extends AbstractWheelAdapter {
    // Context
    private Context context;
    private ArrayList<TopGameData> gameData;
    /**
     * Column number, 0 to 3. Any other value matches no switch case, so no loader is created and
     * getItem leaves the view's image untouched.
     */
    private int wheelPos = 0;
    private GameMain mGameMain;

    /**
     * Constructor
     */
    public ImageThumbAdapter(Context c, ArrayList<TopGameData> topgameData, int pos, GameMain main) {
        context = c;        
        gameData = topgameData;
        wheelPos = pos;
        mGameMain = main;

        // Each column writes only its own slots of imgURL, so the four adapters together fill it.
        // imgURL needs room for topgame_cnt entries, and gameData must hold at least that many.
        switch(wheelPos) {
        case 0 : 
            mGameMain.imageLoader_topgame1 = new ImageLoader(context, mGameMain.bic_topgame1, 1, true,mGameMain);
            for(int i = 0; i < mGameMain.topgame_cnt; i++) {
                if(i%4 == 0) 
                    mGameMain.imgURL[i] = gameData.get(i).getImageURL();
            }
            break;
        case 1 : 
            mGameMain.imageLoader_topgame2 = new ImageLoader(context, mGameMain.bic_topgame2, 1, true,mGameMain);
            for(int i = 0; i < mGameMain.topgame_cnt; i++) {
                if(i%4 == 1) {
                    mGameMain.imgURL[i] = gameData.get(i).getImageURL();
                }
            }
            break;
        case 2 :
            mGameMain.imageLoader_topgame3 = new ImageLoader(context, mGameMain.bic_topgame3, 1, true,mGameMain);
            for(int i = 0; i < mGameMain.topgame_cnt; i++) {
                if(i%4 == 2) 
                    mGameMain.imgURL[i] = gameData.get(i).getImageURL();
            }
            break;
        case 3 : 
            mGameMain.imageLoader_topgame4 = new ImageLoader(context, mGameMain.bic_topgame4, 1, true,mGameMain);
            for(int i = 0; i < mGameMain.topgame_cnt; i++) {
                if(i%4 == 3) {
                    mGameMain.imgURL[i] = gameData.get(i).getImageURL();
                }
            }
            break;
        }
    }

    @Override
    public int getItemsCount() {
        // Rows per column are topgame_cnt divided by 4, rounded up, and never fewer than 1. For
        // example, 3 games give 1 row, 8 give 2 and 9 give 3, while 0 games give 1 row that shows
        // the default image.
        if(mGameMain.topgame_cnt<4) {
            return 1;
        }else {
            return (mGameMain.topgame_cnt%4 == 0) ? mGameMain.topgame_cnt/4 : mGameMain.topgame_cnt/4 + 1;
        }
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        ImageView i;		
        if (cachedView != null) {
            i = (ImageView) cachedView;
        } else {
            i = new ImageView(context);
        }

        // Every case maps wheel row k to game index k*4 + column. For example, column 2 with
        // topgame_cnt 10 has 3 rows mapping to 2, 6 and 10. Index 10 is not below 10, so that cell
        // gets the default picture instead of a loaded URL.
        switch(wheelPos) {
        case 0:
            if(index>0) index *= 4;
            if(mGameMain.topgame_cnt > index){
                mGameMain.imageLoader_topgame1.displayImage(mGameMain.imgURL[index], i, mGameMain.cacheDir.getAbsolutePath());                
            }else
                i.setImageResource(R.drawable.default_230x341);
            break;
        case 1:
            if(index==0) index = 1;
            else if(index>0) index = (index*4)+1;

            if(mGameMain.topgame_cnt > index){
                mGameMain.imageLoader_topgame2.displayImage(mGameMain.imgURL[index], i, mGameMain.cacheDir.getAbsolutePath());
            }else
                i.setImageResource(R.drawable.default_230x341);
            break;
        case 2:
            if(index==0) index = 2;
            else if(index>0) index = (index*4)+2;

            if(mGameMain.topgame_cnt > index) 
                mGameMain.imageLoader_topgame3.displayImage(mGameMain.imgURL[index], i, mGameMain.cacheDir.getAbsolutePath());
            else 
                i.setImageResource(R.drawable.default_230x341);
            break;
        case 3:
            if(index==0) index = 3;
            else if(index>0) index = (index*4)+3;

            if(mGameMain.topgame_cnt > index) 
                mGameMain.imageLoader_topgame4.displayImage(mGameMain.imgURL[index], i, mGameMain.cacheDir.getAbsolutePath());
            else 
                i.setImageResource(R.drawable.default_230x341);
            break;
        }

        // Thumbnail size depends on the device model, and the first match wins. For example, with
        // a 230x341 wheel size the first branch gives 295x421, the doubling branch gives 510x682,
        // the 1.5/1.6 branch gives 345x545, and unmatched models keep 230x341.
        if(Build.MODEL.contains("SHV-E310"))
            i.setLayoutParams(new LinearLayout.LayoutParams(mGameMain.wheel_width+65, mGameMain.wheel_height+80));
        else if(Build.MODEL.contains("SM-T"))
            i.setLayoutParams(new LinearLayout.LayoutParams(mGameMain.wheel_width+65, mGameMain.wheel_height+105));
        else if(Build.MODEL.contains("SM-P"))
            i.setLayoutParams(new LinearLayout.LayoutParams((int)Math.floor(mGameMain.wheel_width*2)+50, (int)Math.floor(mGameMain.wheel_height*2)));
        else if(Build.MODEL.contains("LG-V507"))
            i.setLayoutParams(new LinearLayout.LayoutParams((int)Math.floor(mGameMain.wheel_width*1.5), (int)Math.floor(mGameMain.wheel_height*1.6)));
        else if(Build.MODEL.equals("YP-GB70") || Build.MODEL.contains("SHV-E270") || Build.MODEL.contains("SHV-E500"))
            i.setLayoutParams(new LinearLayout.LayoutParams((int)Math.floor(mGameMain.wheel_width-25), (int)Math.floor(mGameMain.wheel_height-25)));
        else
            i.setLayoutParams(new LinearLayout.LayoutParams(mGameMain.wheel_width, mGameMain.wheel_height));
        i.setScaleType(ImageView.ScaleType.FIT_XY);
        i.setAdjustViewBounds(true);
        i.setBackgroundResource(R.drawable.thumbnail_frame);
        return i;
    }
}
