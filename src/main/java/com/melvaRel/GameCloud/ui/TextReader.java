/*
 * Runs a full-screen plain-text editor inside an Android activity, with a file picker laid over
 * it. show() builds the views once: a title bar, an editable text area and a hidden overlay for
 * the file list. showFileList(folder) fills that overlay with one row per entry. Tapping a row
 * turns the row's text back into a path and reads it: a directory reopens the overlay for that
 * directory, and a file is loaded into the editor with its path kept in curFile. saveFile writes
 * the editor text back to curFile, and exit offers to save, reload the player configuration and
 * finish the activity.
 */
package com.melvaRel.GameCloud.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaRel.GameCloud.Utils;
import com.melvaRel.GameCloud.activity.GameActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class TextReader {
	private final static String TAG = TextReader.class.getSimpleName();
	
	private Activity activity;
	private FrameLayout view;
	private LinearLayout llMain, llList;
	private FrameLayout flAlert;
	private TextView tvTitle;
	private EditText etText;
	/**
	 * Maps each list row to its two labels: [0] holds the part after the last slash and [1] the
	 * folder prefix, with its trailing slash. Joining [1] and [0] rebuilds the row's path.
	 * setFileList replaces this map.
	 */
	private HashMap<View, TextView []> fileNames;
	/**
	 * Maps each list row to its icon, so the click handler can swap the icons between normal and
	 * selected.
	 */
	private HashMap<View, ImageView> icons;
	private View.OnClickListener ocListener;
	private View.OnTouchListener otListener;
	private View.OnFocusChangeListener ofListener;
	/**
	 * initFin is -1 before init, 0 while building and 1 when done. alertState is -1 when the
	 * overlay is hidden, 1 when it is visible and 0 while it is changing.
	 */
	private int initFin, alertState;
	/**
	 * The row whose file was last loaded; clicking it again is ignored.
	 */
	private View selecteItem;
	/**
	 * Path of the file shown in the editor; null until a file loads, and saveFile and exit then
	 * have nothing to save.
	 */
	private String curFile;
	
	public TextReader(Activity act) {
		activity = act;
		initFin = -1; alertState = -1;
	}

	private void init() {
		// Guarded so repeated show() calls reuse the same views and keep the editor text.
		if(initFin == -1) {
			initFin = 0;
			view = new FrameLayout(activity);
			view.setLayoutParams(new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));

			// initMain runs first so the overlay is added later and draws above the editor in the
			// frame.
			initMain();
			initAlert();
			
			initFin = 1;
		}
	}
	
	private void initMain() {
		LinearLayout.LayoutParams lp;
		llMain = new LinearLayout(activity);
		llMain.setBackgroundColor(Color.WHITE);
		llMain.setOrientation(LinearLayout.VERTICAL);
		llMain.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		view.addView(llMain);
		
		tvTitle = new TextView(activity);
		tvTitle.setSingleLine();
		tvTitle.setBackgroundColor(0xFF999999);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setText(this.getClass().getSimpleName());
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setTextSize(20);
		tvTitle.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		llMain.addView(tvTitle);
		
		ScrollView sc = new ScrollView(activity);
		lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 10, 0, 10);
		// Weight 1 gives the scroll area all the height left below the title.
		lp.weight = 1;
		sc.setLayoutParams(lp);
		llMain.addView(sc);

		etText = new EditText(activity);
		etText.setBackgroundColor(Color.TRANSPARENT);
		etText.setGravity(Gravity.LEFT | Gravity.TOP);
		lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 10, 0);
		etText.setTextColor(Color.BLACK);
		etText.setLayoutParams(lp);
		sc.addView(etText);
	}
	
	private void initAlert() {
		/* listener of item list */
		ocListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!v.equals(selecteItem)) {
					// On the first click selecteItem is null, the lookup finds nothing, and only
					// the new row's icon changes.
					ImageView icon = icons.get(selecteItem);
					if(icon != null)
						icon.setBackgroundDrawable(Utils.loadBitmapResource(activity, "tr/tr_file_normal.png"));
					icon = icons.get(v);
					if(icon != null)
						icon.setBackgroundDrawable(Utils.loadBitmapResource(activity, "tr/tr_file_selected.png"));
					TextView[] tvs = fileNames.get(v);
					if(tvs != null) {
						// For example, folder "/sdcard/game/" and name "a.txt" give
						// "/sdcard/game/a.txt".
						String file = tvs[1].getText().toString() + tvs[0].getText().toString();
						try {
							// readFile returns null for a directory after it has reopened the
							// overlay for it, so the title, text and selection stay as they were.
							String text = readFile(file);
							if(text != null) {
								hideFileList();
								// The title shows the folder part of the path, tvs[1].
								tvTitle.setText(tvs[1].getText().toString());
								etText.setText(text);
								
								selecteItem = v;
								curFile = file;
							}
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}
			}
		};
		
		/* listener for touch */
		otListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the overlay backdrop are consumed so they never reach the editor
				// underneath; touches on rows fall through.
				if(v.equals(flAlert))
					return true;
				// Focusing the row on press triggers the focus highlight; returning false still
				// lets the click listener run.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					v.requestFocus();
				
				return false;
			}
		};
		
		/* listener for focus */
		ofListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Semi-transparent grey marks the focused row; the others are fully transparent.
				v.setBackgroundColor(hasFocus ? 0x77CCCCCC : 0x00000000);
			}
		};
		
		FrameLayout.LayoutParams lpAlert = null;
		flAlert = new FrameLayout(activity);
		flAlert.setPadding(30, 30, 30, 30);
		flAlert.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		view.addView(flAlert);
		flAlert.setOnTouchListener(otListener);
		// The overlay starts hidden until showFileList makes it visible.
		flAlert.setVisibility(View.GONE);
		LinearLayout llAlert = new LinearLayout(activity);
		llAlert.setBackgroundDrawable(Utils.loadBitmapResource(activity, "tr/web_browsor_tools_back.png"));
		lpAlert = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lpAlert.gravity = Gravity.CENTER;
		llAlert.setLayoutParams(lpAlert);
		flAlert.addView(llAlert);
		
		ScrollView sc = new ScrollView(activity);
		sc.setPadding(10, 10, 10, 10);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		sc.setLayoutParams(lp);
		llAlert.addView(sc);
		
		LinearLayout.LayoutParams lp1;
		llList = new LinearLayout(activity);
		llList.setPadding(10, 10, 10, 10);
		llList.setOrientation(LinearLayout.VERTICAL);
		lp1 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		llList.setLayoutParams(lp1);
		sc.addView(llList);
	}
	
	/**
	 * Builds one row for the path, adds it to llList and registers it in icons and fileNames. A
	 * null path adds nothing. needBottomLine appends a 1-pixel black divider under the row.
	 */
	private void getListItem(String file, boolean needBottomLine) {
		if(file != null) {
			LinearLayout.LayoutParams lp;
			LinearLayout item = new LinearLayout(activity);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setOnClickListener(ocListener);
			item.setFocusable(true);
			item.setFocusableInTouchMode(true);
			item.setOnTouchListener(otListener);
			item.setOnFocusChangeListener(ofListener);
			llList.addView(item);
			
			LinearLayout ll = new LinearLayout(activity);
			lp = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 5, 5, 5);
			item.addView(ll);
			
			if(needBottomLine) {
				View v = new View(activity);
				v.setBackgroundColor(Color.BLACK);
				lp = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
				v.setLayoutParams(lp);
				item.addView(v);
			}
			
			LinearLayout llIn = new LinearLayout(activity);
			llIn.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.weight = 1;
			lp.setMargins(0, 0, 20, 0);
			llIn.setLayoutParams(lp);
			ll.addView(llIn);
			
			ImageView ivIcon = new ImageView(activity);
			// The row for the file now in the editor gets focus, and so the highlight, plus the
			// selected icon.
			if(file.equals(curFile)) {
				item.requestFocus();
				ivIcon.setBackgroundDrawable(Utils.loadBitmapResource(activity, "tr/tr_file_selected.png"));
			}
			else
				ivIcon.setBackgroundDrawable(Utils.loadBitmapResource(activity, "tr/tr_file_normal.png"));
			lp = new LinearLayout.LayoutParams(32, 32);
			lp.gravity = Gravity.CENTER_VERTICAL;
			ivIcon.setLayoutParams(lp);
			ll.addView(ivIcon);
			icons.put(item, ivIcon);
			
			// With no slash, i is -1, so the folder is "" and the name is the whole path.
			int i = file.lastIndexOf('/');
			String folder = file.substring(0, i + 1);
			TextView [] tvNames = new TextView[2];
			tvNames[0] = new TextView(activity);
			tvNames[0].setSingleLine();
			tvNames[0].setEllipsize(TextUtils.TruncateAt.END);
			tvNames[0].setText(file.substring(i + 1));
			tvNames[0].setTextColor(Color.BLACK);
			tvNames[0].setTextSize(20);
			lp = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			tvNames[0].setLayoutParams(lp);
			llIn.addView(tvNames[0]);
					
			tvNames[1] = new TextView(activity);
			tvNames[1].setSingleLine();
			tvNames[1].setEllipsize(TextUtils.TruncateAt.END);
			tvNames[1].setPadding(10, 0, 0, 0);
			tvNames[1].setText(folder);
			tvNames[1].setTextColor(Color.BLACK);
			tvNames[1].setLayoutParams(lp);
			llIn.addView(tvNames[1]);
					
			fileNames.put(item, tvNames);
		}
	}
	
	/**
	 * Clears the old rows and starts fresh maps, so lookups match only the current rows. Every
	 * entry except the last gets a divider: with 3 files, indexes 0 and 1 get one and index 2 does
	 * not.
	 */
	private void setFileList(File [] files) {
		llList.removeAllViews();
		icons = new HashMap<View, ImageView>();
		fileNames = new HashMap<View, TextView[]>();
		if(files != null && files.length > 0) {
			for(int i = 0; i < files.length; ++i)
				getListItem(files[i].getPath(), !(i == files.length - 1));
		}
	}
	
	/**
	 * Reads a whole file in 4096-byte chunks, or reopens the list for a directory and returns
	 * null.
	 */
	private String readFile(String file) throws IOException {
		File selectFile = new File(file);
		String res = null;
		if(selectFile.isDirectory()) {
			// The overlay is forced hidden and alertState is reset to -1, so the guard in
			// showFileList lets the directory listing through.
			flAlert.setVisibility(View.GONE);
			alertState = -1;
			showFileList(selectFile);
		}
		else {
			FileInputStream fis = new FileInputStream(selectFile);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			byte [] buf = new byte[4096];
			int len = fis.read(buf);
			// read returns -1 at end of stream, which ends the loop.
			while(len > 0) {
				baos.write(buf, 0, len);
				len = fis.read(buf);
			}
			baos.flush();
			fis.close();
			
			// Decodes with the platform default charset. saveFile encodes with the same default
			// through getBytes(), so a load followed by a save keeps the same encoding.
			res = new String(baos.toByteArray());
			baos.close();
		}
		
		return res;
	}
	
	/**
	 * Builds the views if needed and installs them as the activity content. Adjust-resize shrinks
	 * the layout while the keyboard is open, and state-hidden keeps the keyboard closed at first.
	 */
	public void show() {
		init();
		activity.setContentView(view);
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	/**
	 * Acts only from the hidden state (-1) and needs show() to have run, since flAlert and llList
	 * are created there. An empty folder, or listFiles returning null, leaves the overlay hidden
	 * and shows a toast instead.
	 */
	public void showFileList(File folder) {
		if(alertState == -1) {
			alertState = 0;
			File [] files = folder.listFiles();
			if(files != null && files.length > 0) {
				setFileList(files);
				flAlert.setVisibility(View.VISIBLE);
				alertState = 1;
			}
			else {
				alertState = -1;
				Toast.makeText(activity, "There's no file found", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void hideFileList() {
		// Does nothing unless the overlay is visible.
		if(alertState == 1) {
			alertState = 0;
			flAlert.setVisibility(View.GONE);
			alertState = -1;
		}
	}
	
	public boolean isAlertShown() {
		return alertState == 1 ? true : false;
	}
	
	/**
	 * Deletes and recreates the file, then writes the editor text to it. Nothing happens when no
	 * file is loaded, and an IOException goes to the caller.
	 */
	public void saveFile() throws IOException {
		if(curFile != null) {
			File file = new File(curFile);
			if(file.exists())
				file.delete();
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(etText.getText().toString().getBytes());
			fos.flush();
			fos.close();
		}
	}
	
	/**
	 * With a file loaded, asks Yes or No, and both buttons finish the activity. Yes first saves
	 * and reloads the configuration; if saving throws, the error is printed, the reload is
	 * skipped, and the activity still finishes. With no file loaded, it finishes at once.
	 */
	public void exit() {
		if(curFile != null) {
			AlertDialog.Builder exitDialog = new AlertDialog.Builder(activity);
			exitDialog.setTitle(TAG);
			
			exitDialog.setIcon(android.R.drawable.ic_dialog_info);
			exitDialog.setMessage("Save change and exit? ");
			DialogInterface.OnClickListener ocListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == DialogInterface.BUTTON_POSITIVE) {
						try {
							saveFile();
							// reload setting
							GameActivity.m_player.reloadConfFile();
						}
						catch (IOException e) {
							e.printStackTrace();
						}
					}
						
					activity.finish();
				}
			};
			
			exitDialog.setPositiveButton("Yes", ocListener);
			exitDialog.setNegativeButton("No", ocListener);
			exitDialog.show();
		}
		else
			activity.finish();
	}
}
