/*
 * Offers an app update and, if the user accepts, downloads an APK over HTTP and hands it to the
 * system installer. The constructor reads the installed version, then checks connectivity. With no
 * network it shows an error after a short delay; otherwise it asks the user whether to update when
 * a download URL was given. Accepting starts a worker thread that POSTs the current version,
 * streams the reply into temp.apk in the app's files directory, and opens the installer only when
 * the archive's package name and signatures match the installed app. Timers and the worker reach
 * the UI through a Handler created with this object.
 */
package com.melvaRel.GameCloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.URLUtil;

import com.melvaRel.GameCloud.ui.GameActivityRes;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class VersionAutoUpdate {

	private static final String TAG = VersionAutoUpdate.class.getSimpleName();

	private Context mContext = null;

	private static String TEMP_SAVE_SDCARD_PATH = Environment.getExternalStorageDirectory().getPath()+"/temp.apk";

	/**
	 * Installed versionCode from getCurrentVersion; stays 0 if the package lookup fails, and is
	 * sent in every request body.
	 */
	private int mVersionCode = 0;

	private String mVersionName="";

	private String mPackageName="";

	//下载完成后，APK存放路径
	private static final String PACKAGE_SAVE_PATH=Environment.getExternalStorageDirectory().getPath()+"/temp.apk";

	//升级服务器
	private static final String REQUEST_VERSION_URL="http://192.168.1.180:8089/requestVersion.jsp";

	/**
	 * Created only in showWaitDialog when the user accepts; every outcome of the download closes
	 * it.
	 */
	private ProgressDialog mDialog;

	private String mFileType="";
	private String mFileName="";
	/**
	 * Form body, rebuilt each time before it is sent.
	 */
	private String mParams=null;
	/**
	 * Replaced by the constructor argument; it is both the URL downloaded and the source of
	 * mFileName and mFileType.
	 */
	private String mDownloaderApkUrl = "http://192.168.1.180:8089/Android_gc.apk";

	/**
	 * Holds the raw server reply, then is overwritten with the package URL when the server reports
	 * a newer version.
	 */
	private String mRequestStr=null;
	/**
	 * A Handler created with no Looper argument binds to the constructing thread's Looper, so
	 * posted runnables run there.
	 */
	private Handler mSynHandler = new Handler();

	/*-------------------------------------------------------------------------------------*/
	private URL myURL = null;
	/**
	 * Kept as fields so the finally block in doDownloadTheFile can close them whichever step
	 * failed.
	 */
	private HttpURLConnection mHttpUrlConnection = null;
	private InputStream mInputStream = null;
	private FileOutputStream mFileOutputStream = null;
	
	/**
	 * @param context context
	 * @param downloaderUrl APK download URL from the server
	 */
	public VersionAutoUpdate(Context context,String downloaderUrl){
		mContext = context;
		mDownloaderApkUrl = downloaderUrl;
		// Must run before checkNetworkConnect, because that call can open the dialog whose
		// download posts mVersionCode.
		getCurrentVersion();
		checkNetworkConnect();
	}

	public void checkNetworkConnect(){
		if(!isNetworkAvailable(mContext)){
			// The TimerTask runs on the Timer's own thread after 100 ms, so the error dialog is
			// posted back through the Handler.
			new Timer().schedule(new TimerTask(){
				@Override
				public void run() {
					mSynHandler.post(new Runnable()
					{
						@Override
						public void run() {
							Utils.showErrorMessage(mContext,"Error",  "The netWork is not available!,please check");
						}	
					});
				}
				
			},100);
		}else{
			// A null or empty URL means no dialog is shown.
			if(mDownloaderApkUrl!=null && !"".equals(mDownloaderApkUrl)){
				//提示用户是否下载升级
				showUpdateDialog("");
			}
		}
	}
	
	//把下载要素添加到请求里面
	class GetServerVersion extends TimerTask  
	{  
		@Override  
		public void run()  
		{
			try{
				// "GameCloud" and a decimal number encode unchanged, e.g. versionCode 12 gives
				// "softname=GameCloud&versionId=12".
				mParams = "softname=" + URLEncoder.encode("GameCloud", "gb2312")+"&versionId="
						+URLEncoder.encode(Integer.toString(mVersionCode),"gb2312");
			}catch(Exception ex){
				ex.printStackTrace();
			}
			mRequestStr=Utils.getConnectUrl(REQUEST_VERSION_URL,mParams);
			DebugLog.d(TAG,"////////////////"+mRequestStr);		    		
			//这里执行的是UI操作，需要到handler里去执行
			mSynHandler.post(new Runnable()
			{
				@Override
				public void run() 
				{
					//如果请求串等于1，说明请求数据格式不正确。
					//请求串结构:softName-isAutoUpdateVesion&versionId-current versionid&path-downloadurl
					if((mRequestStr==null ||!mRequestStr.trim().equals("1"))&& mRequestStr!= null && mRequestStr.trim().startsWith("GameCloud")){
						String [] sContent=mRequestStr.split("&");
						String sVersionId=sContent[1].split("-")[1];//服务器版本号
						String sPackageUrl=sContent[2].split("-")[1];//服务器上运营包所在的路径
						// Only a strictly greater server version opens the dialog; an equal one
						// does nothing. A non-numeric id makes parseInt throw
						// NumberFormatException.
						if(Integer.parseInt(sVersionId)> mVersionCode){
							mRequestStr = sPackageUrl;
							showUpdateDialog(sVersionId);
						}
					}
				}
			});		
		}  
	}

	/*
	 * 判断是否有网络
	 */
	public static boolean  isNetworkAvailable(Context ctx){
		// Any exception, such as a missing service, leaves the result false.
		boolean netState = false;
		try{
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnected())
				netState = true;
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return netState;
	}

	/*
	 * 升级提示用户是否可以下载升级
	 */

	public void showUpdateDialog(String serverVersioncode) {
		// Positive starts the download of mDownloaderApkUrl and shows the progress dialog;
		// negative only dismisses.
		new AlertDialog.Builder(mContext).setTitle(GameActivityRes.STRING_UPDATE_VERSION)
		.setMessage(GameActivityRes.STRING_UPDATE_ALERT_MSG)
		.setPositiveButton(GameActivityRes.STRING_UPDATE, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				startThreadDownFile(mDownloaderApkUrl);
				showWaitDialog();			
			}			
		}).setNegativeButton(GameActivityRes.STRING_CANCEL, new DialogInterface.OnClickListener()
		{		
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();		
			}
		
		}).show();	
	}

	/*
	 * 弹出进度条对话框
	 */
	public void showWaitDialog(){
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage(GameActivityRes.STRING_WAITINGRESPONSE);
		mDialog.setIndeterminate( true );
		// Not cancelable, so only the download code can close it.
		mDialog.setCancelable( false );
		mDialog.show();	
	}
	/*
	 * 获取当前版本号
	 */
	public void getCurrentVersion(){
		try{
			// Flags 0 fetch only basic package fields; on NameNotFoundException all three fields
			// keep their defaults.
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			mVersionCode = pi.versionCode;
			mVersionName = pi.versionName;
			mPackageName = pi.packageName;
			Log.d(TAG,"versionName: "+mVersionName+", versioncode"+mVersionCode+mPackageName);
		}catch(PackageManager.NameNotFoundException ex){
			ex.printStackTrace();
		}
	}
	/*
	 * 处理下载APK
	 */
	private void startThreadDownFile(final String strPath){
		// E.g. ".../Android_gc.apk" gives mFileName "Android_gc" and mFileType "apk". With no "."
		// at all, lastIndexOf returns -1 and substring throws before any thread starts.
		mFileName = mDownloaderApkUrl.substring(mDownloaderApkUrl.lastIndexOf("/")+1, mDownloaderApkUrl.lastIndexOf("."));
		mFileType = (mDownloaderApkUrl.substring(mDownloaderApkUrl.lastIndexOf(".") +1,
				mDownloaderApkUrl.length())).toLowerCase();
		Log.d(TAG,"---------file type:"+mFileType+",fileName:"+mFileName);
		try	{
			DebugLog.d(TAG,"/////////start thread Begin to download file////////");
			// Network and file I/O run off the calling thread; anything thrown is only logged.
			new Thread(new Runnable() {
				public void run() {
					try {
						doDownloadTheFile(strPath);
					}catch (Exception e) {
						Log.e(TAG, e.getMessage(), e);
					}
				}
			}).start();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/*
	 * 这里以HTTP POST方式下载
	 */
	private int doDownloadTheFile(final String strPath) throws Exception{
		// -1 means failure; it becomes 0 only when the read loop reaches end of stream.
		int result = -1;
		
		// Rejects anything that is not an http or https URL, showing the error after 100 ms.
		if(!URLUtil.isNetworkUrl(strPath)){//验证URL的合法性
			Log.i(TAG,"getDataSource() It's a wrong URL!");
			new Timer().schedule(new TimerTask(){
				@Override
				public void run() {
					mSynHandler.post(new Runnable()
					{
						@Override
						public void run() {
							mDialog.dismiss();
							Utils.showErrorMessage(mContext,GameActivityRes.STRING_ERROR,  GameActivityRes.STRING_UPDATE_FAIL_URL_ERROR);
						}	
					});
				}
			},100);

		}else{
			Log.i(TAG,"getDataSource() start--------------");
			try{
				myURL = new URL(strPath);
				mHttpUrlConnection = (HttpURLConnection) myURL.openConnection();            
				// 设置是否向HttpURLConnection输出  
				mHttpUrlConnection.setDoOutput(true);  
				mHttpUrlConnection.setDoInput(true);  
				// 设置请求方式  
				mHttpUrlConnection.setRequestMethod("POST");  
				// Post 请求不能使用缓存  
				mHttpUrlConnection.setUseCaches(false);  
				mHttpUrlConnection.setInstanceFollowRedirects(true);  
				mHttpUrlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");            
				mHttpUrlConnection.connect();                
				// 此处getOutputStream会隐含的进行connect(即：如同调用上面的connect()方法，所以在开发中不调用上述的connect()也可以)。    
				DataOutputStream out = new DataOutputStream(mHttpUrlConnection.getOutputStream());  
				// Same body as in GetServerVersion, written as raw bytes after the connection
				// opens.
				mParams = "softname=" + URLEncoder.encode("GameCloud", "gb2312")+"&versionId="
						+URLEncoder.encode(Integer.toString(mVersionCode),"gb2312");
				out.writeBytes(mParams);  
				out.flush();  
				out.close();              
				int code = mHttpUrlConnection.getResponseCode();  
				Log.i(TAG, "code: " + code);  
				if (code == HttpURLConnection.HTTP_OK){
					mInputStream = mHttpUrlConnection.getInputStream();// 获得输入流 
					if (mInputStream == null)
						throw new RuntimeException("stream is null");

					// App-private files directory; delTempDownloadFile removes this same path.
					File myTempFile = new File(mContext.getFilesDir(), "temp.apk");

					if(!myTempFile.exists()){
						myTempFile.createNewFile();
					}

					// Opening without append truncates, so an earlier temp.apk is overwritten
					// rather than extended.
					mFileOutputStream = new FileOutputStream(myTempFile);
					// Copies in 128-byte chunks; read returns -1 at end of stream, and a 0 is also
					// treated as the end.
					byte buf[] = new byte[128];
					do{
						int numread = mInputStream.read(buf);
						if (numread <= 0)
						{
							result = 0;                 
							break;
						}else{
							mFileOutputStream.write(buf, 0, numread);      
						}
					}while (true);
					Log.i(TAG, "getDataSource() Download  ok..."+myTempFile);

					mDialog.cancel();
					mDialog.dismiss();
					mFileOutputStream.flush();
					// Readable by every app, so the installer's process can open a file in this
					// app's private directory.
					myTempFile.setReadable(true, false);

					//下载完成后尝试打开APK 
					if(isSignedLikeInstalledPackage(myTempFile)){
						// The installer opens only for a verified archive; otherwise result -1
						// leads to the error message below.
						installAPK(myTempFile);
					}else{
						result = -1;
						Log.i(TAG, "doDownloadTheFile() package or signature does not match the installed application");
					}

				}else{
					result = -1;
					Log.i(TAG, "doDownloadTheFile() code != HTTP_OK");
					mDialog.cancel();
					mDialog.dismiss();
				}                             
			}catch (Exception e){
				// Any I/O or parse failure marks the result failed and closes the progress dialog.
				e.printStackTrace();
				result = -1;
				Log.i(TAG, "Exception code: " + e.getMessage());
				mDialog.cancel();
				mDialog.dismiss();
			}finally{
				// A failure while closing also sets -1, even after the installer was launched.
				try{
					if (mInputStream != null) {
						mInputStream.close();

					}
					if (mFileOutputStream != null) {
						mFileOutputStream.close();

					}
					if (mHttpUrlConnection != null) {
						mHttpUrlConnection.disconnect();
						mHttpUrlConnection = null;
					}
				}catch (Exception ex){
					ex.printStackTrace();
					result = -1;
				}
			}
			Log.i(TAG, "doDownloadTheFile() end--------------result = " +result);

			// Every failure path shows the same URL-error message, delayed 100 ms and posted
			// through the Handler.
			if(-1 == result){
				new Timer().schedule(new TimerTask(){
				@Override
				public void run() {
					mSynHandler.post(new Runnable(){
						@Override
						public void run() {
							Utils.showErrorMessage(mContext,GameActivityRes.STRING_ERROR,  GameActivityRes.STRING_UPDATE_FAIL_URL_ERROR);
						}	
					});
				}
				},100);
			}
		}

		return result;
	}

	/*
	 * 检查下载的APK与当前安装的应用包名和签名是否一致
	 */
	private boolean isSignedLikeInstalledPackage(File apk){
		PackageManager pm = mContext.getPackageManager();
		// GET_SIGNATURES reads the archive's signing certificates; null is returned when the file
		// cannot be parsed as a package.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if(archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)){
			return false;
		}
		try{
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same signatures in the same order; any difference rejects
			// the archive.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		}catch(PackageManager.NameNotFoundException ex){
			ex.printStackTrace();
			return false;
		}
	}

	/*
	 * 打开下载到本地的APK
	 * @param f: 文件
	 */
	private void installAPK(File f){
		DebugLog.d(TAG,"---------------open file path: "+f.getPath());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(f),"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	public static void delTempDownloadFile(Context context){
		// Builds the same path the download writes to; if the file is absent, nothing is deleted.
		String tempSavepath = new File(context.getFilesDir(), "temp.apk").getPath();

		Log.i(TAG, "The TempFile("+tempSavepath+") was deleted.");
		File myFile = new File(tempSavepath);
		if(myFile.exists())
			myFile.delete();
	}

}
