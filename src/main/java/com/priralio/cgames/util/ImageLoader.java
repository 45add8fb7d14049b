/*
 * Loads bitmaps for ImageViews on one background thread, with a memory cache in front.
 * displayImage and getDisplayImage record the URL last asked for each view, use a cached bitmap at
 * once, and otherwise push a PhotoToLoad onto a shared stack; displayImage also shows a
 * placeholder chosen by defaultImageValue. PhotosLoader, started on the first queued request, pops
 * requests newest-first, fetches through BitmapImageCreate, caches the result and posts it to the
 * UI thread only if the view still maps to that URL. With the game-main flag set, every fetch also
 * posts a message that calls GameMain.setNotify.
 */
package com.priralio.cgames.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.priralio.cgames.GameMain;
import com.priralio.cgames.R;
import com.priralio.cgames.common.BitmapImageCreate;

import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public class ImageLoader {
    public static final String TAG = "ImageLoader";
	MemoryCache memoryCache = new MemoryCache();
    BitmapImageCreate _bic;
    FileCache fileCache;

    /**
     * Maps each view to the URL most recently requested for it; the loader reads it to drop stale
     * results, so a recycled row asked for A then B only ever shows B. Weak keys let views be
     * collected, and the map is synchronized because the UI thread writes it while the loader
     * thread reads it.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private int stub_id_icon = R.drawable.default_icon;
    private int stub_id_recommend = R.drawable.default_230x341;
    private int stub_id_event = R.drawable.default_300x100;
    
    static public final int IMAGE_VALUE_ICON = 0;
    static public final int IMAGE_VALUE_RECOMMEND = 1;		// recommend
    static public final int IMAGE_VALUE_EVENT = 2;			// event banner
    
    /**
     * Selects the placeholder; any value other than the three constants falls back to the icon.
     */
    private int defaultImageValue = 0;
    
    /**
     * Set only by the third constructor, which also sets gameMain; the activity passed there must
     * be a GameMain or the cast throws.
     */
    private boolean bGameMainState = false ;
    private GameMain gameMain = null;
    
    /**
     * Started by queuePhoto only while its state is NEW, so once it has ended this instance never
     * restarts it.
     */
    PhotosLoader photoLoaderThread = new PhotosLoader();
    PhotosQueue photosQueue = new PhotosQueue();
    
    public ImageLoader(Context context, BitmapImageCreate bic) {
    	_bic = bic;
    	_context = context;
    	defaultImageValue = ImageLoader.IMAGE_VALUE_ICON;
        // Runs one step below normal priority so fetching competes less with the UI thread.
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        fileCache = new FileCache(context);
    }
    
    public ImageLoader(Context context, BitmapImageCreate bic, int imageValue) {
    	_bic = bic;
    	_context = context;
    	defaultImageValue = imageValue;
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        fileCache = new FileCache(context);
    }
    
    public ImageLoader(Context context, BitmapImageCreate bic, int imageValue, boolean state, Activity activity) {
    	bGameMainState = state ;
    	gameMain = (GameMain)activity;
    	_bic = bic;
    	_context = context;
    	defaultImageValue = imageValue;
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        fileCache = new FileCache(context);
    }
    
    public void displayImage(String url, ImageView imageView, String path)
    {
        // Recorded before the cache check so that a pending load for an older URL on this view is
        // discarded when it finishes.
        imageViews.put(imageView, url);

        Bitmap bitmap = memoryCache.get(url);
        
        if(bitmap != null)
        {
        	// On these device models the bitmap is set as the background drawable instead of the
        	// image content.
        	if (Build.MODEL.equals("YP-GB70") || Build.MODEL.contains("SHV-E270") || Build.MODEL.contains("SHV-E500")) {
            	Drawable dr = new BitmapDrawable(bitmap);
            	imageView.setBackgroundDrawable(dr);
            } else {
            	imageView.setImageBitmap(bitmap);
            }
        }
        else
        {
            // The placeholder set below stays until BitmapDisplayer replaces it on the UI thread.
            queuePhoto(url, _context, imageView, path);
            switch (defaultImageValue){
                case ImageLoader.IMAGE_VALUE_ICON:
                	imageView.setImageResource(stub_id_icon);
                	break;
                case ImageLoader.IMAGE_VALUE_RECOMMEND:
                	imageView.setImageResource(stub_id_recommend);
                	break;
                case ImageLoader.IMAGE_VALUE_EVENT:
                	if (Build.MODEL.contains("SHV-E270")) {
                		imageView.setBackgroundResource(stub_id_event);
                	} else {
                		imageView.setImageResource(stub_id_event);
                	}
                	break;
                default:
                	imageView.setImageResource(stub_id_icon);
                	break;
            }
        }
    }

    Context _context;
    // returns the cached bitmap, or queues a load and returns null
    public Bitmap getDisplayImage(String url, ImageView imageView, String path)
    {
    	// Unlike displayImage, no placeholder is set; a caller getting null still has the bitmap
    	// delivered to the view later if the view still maps to this URL.
    	MLog.e("icon", "== getDisplayImage== "+defaultImageValue);
        imageViews.put(imageView, url);

        Bitmap bitmap = memoryCache.get(url);
        
        if(bitmap != null)
    	{
        	if(defaultImageValue == 0)
        		MLog.e("icon", "bitmap != null :: URL : "+url);
    	}
        else
        {
        	if(defaultImageValue == 0)
        		MLog.e("icon", "bitmap == null :: URL : "+url);
        	
            queuePhoto(url, _context, imageView, path);
            
            bitmap = null ;
        }
        return bitmap ;
    }
     
    private void queuePhoto(String url, Context context, ImageView imageView, String path)
    {
    	// Removing older requests for the same view first keeps at most one pending request per
    	// view; notifyAll then wakes the loader if it is waiting on the empty stack.
    	photosQueue.Clean(imageView);
    	PhotoToLoad p = new PhotoToLoad(url, imageView, path);
        synchronized (photosQueue.photosToLoad) {
        	photosQueue.photosToLoad.push(p);
        	photosQueue.photosToLoad.notifyAll();
        }
         
        if(photoLoaderThread.getState() == Thread.State.NEW)
            photoLoaderThread.start();
    }

    /**
     * A null result from setImage means the request is dropped without caching or display.
     */
    private Bitmap getBitmap(String url, String path)
    {           
        return _bic.setImage(url);
     }
    
    //task for the queue
    private class PhotoToLoad
    {
        public String url;
        public ImageView imageView;
        public String cacheDirPath;
         
        public PhotoToLoad(String u, ImageView i, String p)
        {
            url = u; 
            imageView = i;
            cacheDirPath = p;
        }
    }
     
    class PhotosQueue
    {
        /**
         * Stack order means the request pushed last is served first.
         */
        private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();
         
        public void Clean(ImageView image)
        {
            synchronized (photosToLoad) {
            // The index advances only when nothing was removed, since removal shifts later items
            // down: for [A, A, B] removing A, j stays 0 twice and leaves [B].
            for(int j = 0 ;j < photosToLoad.size() ;)
            {
                if(photosToLoad.get(j).imageView == image)
                    photosToLoad.remove(j);
                else
                    ++j;
            }
            }
        }
    }
    
    /**
     * Bound to the looper of the thread that constructs the ImageLoader, so setNotify runs there.
     */
    private Handler gameMainHandler = new Handler() {
  	    @Override
  	    public void handleMessage(Message msg) {
  	    	gameMain.setNotify() ;
  	    }
  	};
    
    class PhotosLoader extends Thread
    {
    	Bitmap bmp = null;
        public void run()
        {
        	try
            {
                while(true)
                {
                    // The unlocked size check is only a hint; the stack is checked again under the
                    // lock before popping, since Clean on the UI thread can empty it in between.
                    if(photosQueue.photosToLoad.size() == 0) {
                         synchronized(photosQueue.photosToLoad)
                         {
                             photosQueue.photosToLoad.wait();
                         }
                    }
                    if(photosQueue.photosToLoad.size() != 0)
                    {
                        PhotoToLoad photoToLoad = null;
                        
                        synchronized (photosQueue.photosToLoad) {     
                        	if(photosQueue.photosToLoad.size() != 0 && !photosQueue.photosToLoad.isEmpty()) {
                        		photoToLoad = photosQueue.photosToLoad.pop();
                        	}
                        }
                        if(photoToLoad != null) {
                        	switch (defaultImageValue){
	                        	case ImageLoader.IMAGE_VALUE_ICON:
	                        		bmp = getBitmap(photoToLoad.url, photoToLoad.cacheDirPath);
	                        		break;
	                        	default:
	                        		bmp = getBitmap(photoToLoad.url, photoToLoad.cacheDirPath);
	                        		break;
                        	}
                        	
                        	
                        	// Sent before the null check, so the notification follows every fetch,
                        	// including ones that produced no bitmap.
                        	if(bGameMainState)
                        	{
                        		// create and set message
    						    Message m = Message.obtain(gameMainHandler, 0, 0, 0, null)	;

    						    gameMainHandler.sendMessage(m);
                        	}
                        	
                            if(bmp == null) {
                            		continue;
                            }
                            memoryCache.put(photoToLoad.url, bmp);
                         
                            // Skipped when the view has since been bound to another URL or
                            // collected.
                            String tag = imageViews.get(photoToLoad.imageView);
                            if(tag != null && tag.equals(photoToLoad.url))
                            {
	                            BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageView);
	                            // The view's context must be an Activity; the bitmap is applied
	                            // through runOnUiThread because views are changed only on the UI
	                            // thread.
	                            Activity a=(Activity)photoToLoad.imageView.getContext();
	                            a.runOnUiThread(bd);
                            }
                            
                        }
                    }
                    // An interrupt during wait throws InterruptedException instead, which the
                    // catch below turns into the end of run.
                    if(Thread.interrupted())
                        break;
                }
            }
            catch (InterruptedException e) { }
        }
    }
     
    
    /**
     * Applied on the UI thread; with no bitmap it sets the placeholder, and here the event
     * placeholder is always set as image content regardless of device model.
     */
    class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        ImageView imageView;
        
        public BitmapDisplayer(Bitmap b, ImageView i)
        {
        	bitmap = b;
        	imageView = i;
        }
        
        public void run()
        {
            if(bitmap != null) {
            	imageView.setImageBitmap(bitmap);
            } else {
            	switch (defaultImageValue){
                case ImageLoader.IMAGE_VALUE_ICON:
                	imageView.setImageResource(stub_id_icon);
                	break;
                case ImageLoader.IMAGE_VALUE_RECOMMEND:
                	imageView.setImageResource(stub_id_recommend);
                	break;
                case ImageLoader.IMAGE_VALUE_EVENT:
                	imageView.setImageResource(stub_id_event);
                	break;
                default:
                	imageView.setImageResource(stub_id_icon);
                	break;
            }
            }
        }
    }

    public void stopThread() {
    	// Ends the loader either inside wait or at the interrupt check after the current request.
    	photoLoaderThread.interrupt();
    }
     
    public void clearCache() {
        memoryCache.clear();
        fileCache.clear();
    }    

}
