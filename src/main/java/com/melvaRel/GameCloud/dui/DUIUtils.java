/*
 * Turns touch positions on on-screen controller widgets into navigator direction codes, measures
 * and clamps positions against circular panels, and decodes controller images with memory-saving
 * options. setDUIFullScreenSize stores the display size in the shared sScreenWH array, which
 * isOutOfScreenPanel later reads, so it must run first; until then both entries are zero. The two
 * direction finders return DuiManagement codes, and fixNavRcInputCode maps such a code onto an
 * entry of a controller's navigator event array. Image decoding reads two settings kept in
 * DuiManagement.
 */
package com.melvaRel.GameCloud.dui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.melvaRel.GameCloud.bean.ControllerBean;

public class DUIUtils {

	private static final String TAG = DUIUtils.class.getSimpleName();

	/**
	 * Index 0 holds the width and index 1 the height in pixels; every caller shares it, and each
	 * setDUIFullScreenSize call overwrites it.
	 */
	public static int[] sScreenWH = new int[2];

	/**
	 * The context must be an Activity or the cast throws ClassCastException; the values are the
	 * default display's metrics at call time.
	 */
	protected static void setDUIFullScreenSize(Context context) {
		int actualHeight;
		int actualWidth;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		actualWidth = dm.widthPixels;
		actualHeight = dm.heightPixels;
		sScreenWH[0] = actualWidth;
		sScreenWH[1] = actualHeight;
		DUIDebugLog.i(TAG, "init screen width = " + sScreenWH[0] + ", height = " + sScreenWH[1]);
	}

	/**
	 * Needs an Activity, like setDUIFullScreenSize. Example: 1080 x 1920 at density 3.0 gives a
	 * diagonal of about 2203 pixels over 480, roughly 4.6 inches, so false; exactly 6.0 also
	 * returns false.
	 */
	public static final boolean checkIsTabletDevices(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// 对角线像素数除以每英寸像素数（160 * density），超过6英寸视为平板
		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);
		double screenInches = Math.sqrt(x + y) / (160.0f * dm.density);// 屏幕尺寸
		if (screenInches > 6.0d) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns -1 unless the touch lies strictly between the inner and outer circles around (ox,
	 * oy); Y is flipped so positive means above the centre. Example: centre (100, 100), touch
	 * (130, 90) gives dx 30, dy 10, tan 0.33, which lands in the right sector A2.
	 */
	public static int getNavKeyCodeForEight(int bigR, int smallR, int ox,
			int oy, float locX, float locY) {
		// tan 67.5 and tan 22.5 split the circle into 45 degree sectors. Going clockwise from
		// straight up, the codes are A8, A1, A2, A3, A4, A5, A6, A7.
		float tan67_5 = 2.41421356f;
		float tan22_5 = 0.41421356f;

		float d2 = (locX - ox) * (locX - ox) + (oy - locY) * (oy - locY);
		if (!(d2 < bigR * bigR && d2 > smallR * smallR)) {
			return -1;
		}

		// Nudging a touch straight above or below the centre avoids dividing by zero; the tangent
		// then becomes large, so the dx > 0 branch yields A8 or A4.
		if (locX - ox == 0) {
			locX += 0.5f;
		}

		float tan = (oy - locY) / (locX - ox);

		if (locX - ox > 0) {
			if (tan >= tan67_5) {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A8;
			} else if (tan >= tan22_5 && tan < tan67_5) {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A1;
			} else if (tan >= -tan22_5 && tan < tan22_5) {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A2;
			} else if (tan >= -tan67_5 && tan < -tan22_5) {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A3;
			} else if (tan <= -tan67_5) {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A4;
			}
		} else if (locX - ox < 0) {
			if (tan >= tan67_5) {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A4;
			} else if (tan >= tan22_5 && tan < tan67_5) {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A5;
			} else if (tan >= -tan22_5 && tan < tan22_5) {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A6;
			} else if (tan >= -tan67_5 && tan < -tan22_5) {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A7;
			} else if (tan <= -tan67_5) {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A8;
			}
		} else {
			if (oy - locY > 0) {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A8;
			} else {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A4;
			}
		}

		return -1;
	}

	/**
	 * Moves a point onto the circle of radius r around (ox, oy), keeping its direction. Example: r
	 * 50, centre (100, 100), point (160, 180) is 100 away, giving (130, 140). At the centre itself
	 * dc is 0 and both coordinates come out NaN.
	 */
	public static float[] doNavigatorOutOfRange(int r, int ox, int oy,
			float nLocX, float nLocY) {
		float dx = nLocX - ox;
		float dy = nLocY - oy;
		float dc = (float) Math.sqrt(dx * dx + dy * dy);
		float dx2 = r * (dx / dc);
		float dy2 = r * (dy / dc);
		float drawLocX = dx2 + ox;
		float drawLocY = dy2 + oy;
		float[] drawLoc = new float[] { drawLocX, drawLocY };
		return drawLoc;
	}

	/**
	 * Four entries map A1 to A4 onto indexes 0 to 3; eight entries map A8 onto index 0 and A1 to
	 * A7 onto 1 to 7, so index 0 matches the upward code of the matching direction finder. A null
	 * controller or array, any other length, or an unlisted code returns -1.
	 */
	public static int fixNavRcInputCode(ControllerBean oCtr, int keycode) {
		int otherRcCodeEvent = -1;
		int navEvent = 0;

		if (oCtr != null && oCtr.getNavRadiusEvent() != null) {
			navEvent = oCtr.getNavRadiusEvent().length;
		}

		if (oCtr == null || oCtr.getNavRadiusEvent() == null || navEvent <= 0) {
			return otherRcCodeEvent;
		}

		switch (navEvent) {
		case 4:
			DUIDebugLog.d(TAG, "case 4 keycode" + keycode);
			switch (keycode) {
			case DuiManagement.GCRC_MSG_NAVIGATOR_A1:
				if (navEvent > 0)
					otherRcCodeEvent = oCtr.getNavRadiusEvent()[0]; // up
				break;
			case DuiManagement.GCRC_MSG_NAVIGATOR_A2:
				if (navEvent > 1)
					otherRcCodeEvent = oCtr.getNavRadiusEvent()[1]; // right
				break;
			case DuiManagement.GCRC_MSG_NAVIGATOR_A3:
				if (navEvent > 2)
					otherRcCodeEvent = oCtr.getNavRadiusEvent()[2]; // down
				break;
			case DuiManagement.GCRC_MSG_NAVIGATOR_A4:
				if (navEvent > 3)
					otherRcCodeEvent = oCtr.getNavRadiusEvent()[3]; // left
				break;
			}
			break;
		case 8:
			switch (keycode) {
			case DuiManagement.GCRC_MSG_NAVIGATOR_A1:
				if (navEvent > 1)
					otherRcCodeEvent = oCtr.getNavRadiusEvent()[1];
				break;
			case DuiManagement.GCRC_MSG_NAVIGATOR_A2:
				if (navEvent > 2)
					otherRcCodeEvent = oCtr.getNavRadiusEvent()[2];
				break;
			case DuiManagement.GCRC_MSG_NAVIGATOR_A3:
				if (navEvent > 3)
					otherRcCodeEvent = oCtr.getNavRadiusEvent()[3];
				break;
			case DuiManagement.GCRC_MSG_NAVIGATOR_A4:
				if (navEvent > 4)
					otherRcCodeEvent = oCtr.getNavRadiusEvent()[4];
				break;
			case DuiManagement.GCRC_MSG_NAVIGATOR_A5:
				if (navEvent > 5)
					otherRcCodeEvent = oCtr.getNavRadiusEvent()[5];
				break;
			case DuiManagement.GCRC_MSG_NAVIGATOR_A6:
				if (navEvent > 6)
					otherRcCodeEvent = oCtr.getNavRadiusEvent()[6];
				break;
			case DuiManagement.GCRC_MSG_NAVIGATOR_A7:
				if (navEvent > 7)
					otherRcCodeEvent = oCtr.getNavRadiusEvent()[7];
				break;
			case DuiManagement.GCRC_MSG_NAVIGATOR_A8:
				if (navEvent > 0)
					otherRcCodeEvent = oCtr.getNavRadiusEvent()[0];
				break;
			}
			break;

		}

		return otherRcCodeEvent;
	}

	/**
	 * Four-way version whose ring test includes both radii; comparing tan with 1 and -1 splits at
	 * 45 degrees. Example: centre (100, 100), touch (90, 130) gives dx -10, dy -30, tan 3, so A3
	 * (down). With dx zero the tangent is unused and the sign of dy decides.
	 */
	public static int getNavKeyCodeForfour(int ox, int oy, int smallR, int bigR,
			float locX, float locY) {
		DUIDebugLog.d(TAG, "ox:" + ox + ",oy:" + oy + ",locX:" + locX + ",locY:"
				+ locY + ",samllR:" + smallR + ",bigR:" + bigR);
		float dx = locX - ox;
		float dy = oy - locY;
		float d2 = dx * dx + dy * dy;

		if (d2 < smallR * smallR) {
			DUIDebugLog.d(TAG, "d2 < smallR * smallR");
			return -1;
		}

		if (d2 > bigR * bigR) {
			DUIDebugLog.d(TAG, "d2 > bigR * bigR");
			return -1;
		}

		float tan = dy / dx;
		if (dx > 0f) {
			if (tan < -1) {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A3;
			} else if (tan > 1) {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A1;
			} else {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A2;
			}
		} else if (dx < 0f) {
			if (tan < -1) {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A1;
			} else if (tan > 1) {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A3;
			} else {
				return DuiManagement.GCRC_MSG_NAVIGATOR_A4;
			}
		} else if (dy > 0f) {
			return DuiManagement.GCRC_MSG_NAVIGATOR_A1;
		} else {
			return DuiManagement.GCRC_MSG_NAVIGATOR_A3;
		}

	}

	/**
	 * Scales the distance from ox by scaleValue / radiusR with truncating integer division.
	 * Example: ox 200, sLocValue 230, scaleValue 127, radiusR 60 gives 30 * 127 / 60 = 63. A zero
	 * result becomes 1, and radiusR must not be zero.
	 */
	public static int sendValueArithmeticTrackNav(int sLocValue, int ox,
			int scaleValue, int radiusR) {
		DUIDebugLog.i(TAG, "TrackNavigator sLocValue = " + sLocValue + ",ox="
				+ ox + ",scaleValue=" + scaleValue + ",radiusR=" + radiusR);
		int originalValue = Math.abs(ox - sLocValue);
		int sendoutValue = originalValue * scaleValue / radiusR;
		if (sendoutValue == 0) {
			sendoutValue = sendoutValue + 1;
		}

		DUIDebugLog.i(TAG, "sendValueArithmeticTrackNav sendoutValue = "
				+ sendoutValue);
		return sendoutValue;
	}

	public static int distanceBetweenTwoPoints(int currentX, int currentY,
			int orgX, int orgY) {
		int dx = currentX - orgX;
		int dy = currentY - orgY;
		// The int cast truncates, so (3, 4) gives 5 but (1, 1) gives 1.
		float dc = (float) Math.sqrt((float) (dx * dx + dy * dy));

		return (int) dc;
	}

	public static int countNavStickLoc(int location, int panelMeasure,
			int stickMeasure) {
		// Offset that centres the stick inside the panel, halves rounding down: location 100,
		// panel 200, stick 80 gives 160.
		return location + (panelMeasure >> 1) - (stickMeasure >> 1);
	}

	/**
	 * Tests right, left, bottom, then top, returning true at the first side where the circle of
	 * radius nR around (ox, oy) crosses the screen edge and the touch lies toward that side.
	 */
	public static boolean isOutOfScreenPanel(int nLocX, int nLocY, int ox,
			int oy, int nR) {
		boolean isReachTopBottom = false;
		int screenW = sScreenWH[0];
		int screenH = sScreenWH[1];

		if (ox + nR > screenW && nLocX > ox) {
			DUIDebugLog.d(TAG, "exec outof RIGHT screen event");
			isReachTopBottom = true;
		} else if (ox - nR < 0 && nLocX < ox) {
			DUIDebugLog.d(TAG, "exec outof LEFT screen event");
			isReachTopBottom = true;
		} else if (oy + nR > screenH && nLocY > oy) {
			DUIDebugLog.d(TAG, "exec outof BOTTOM screen event");
			isReachTopBottom = true;
		} else if (oy - nR < 0 && nLocY < oy) {
			DUIDebugLog.d(TAG, "exec outof TOP screen event");
			isReachTopBottom = true;
		}

		return isReachTopBottom;
	}

	public static boolean checkOutOfTapArea(int limitR, int ox, int oy,
			float nLocX, float nLocY) {
		// Coordinates are truncated before measuring and the test is strict, so a distance equal
		// to limitR counts as inside.
		int distance = distanceBetweenTwoPoints((int) nLocX, (int) nLocY, ox,
				oy);
		DUIDebugLog.d(TAG, "diameter = " + distance + ",limitR =" + limitR);
		if (distance > limitR) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Centre of the control, preferring the image size when nonzero; (2 * loc + size) >> 1 equals
	 * loc + size / 2 rounded down, so loc_x 100 and width 51 give 125.
	 */
	public static int[] getOxy(ControllerBean ctrl) {
		int[] oxy = new int[2];
		int ctrWidth;
		if (ctrl.getImageWidth() == 0) {
			ctrWidth = ctrl.getWdith();
		} else {
			ctrWidth = ctrl.getImageWidth();
		}

		int ctrHeight;
		if (ctrl.getImageHeight() == 0) {
			ctrHeight = ctrl.getHeight();
		} else {
			ctrHeight = ctrl.getImageHeight();
		}

		oxy[0] = ((ctrl.getLoc_x() << 1) + ctrWidth) >> 1;
		oxy[1] = ((ctrl.getLoc_y() << 1) + ctrHeight) >> 1;
		return oxy;
	}

	public static int countBigR(int componentWH) {
		return (componentWH) >> 1;
	}

	public static int getCircularLoc(int curPosition, int componentWH) {
		return ((curPosition << 1) + componentWH) >> 1;
	}

	// 缩小HD级手机运行的内存压力
	public static Bitmap decodeBitmap(byte[] imgByte, int fileLen) {
		Bitmap bm = null;

		try {
			int freeMemoryCache = (int) Runtime.getRuntime().freeMemory();
			DUIDebugLog.e(TAG, "decodeBitmap freeMemory = " + freeMemoryCache);
			DUIDebugLog.e(TAG, "decodeBitmap sIsDocodeBitmapOptions = "
					+ DuiManagement.sIsDocodeBitmapOptions + ", length = "
					+ fileLen); 
			// Only with the switch on and more than BITMAP_DECODE_LOW_SIZE bytes is the image
			// sampled down; everything else decodes at full size in RGB_565.
			if (DuiManagement.sIsDocodeBitmapOptions
					&& fileLen > DuiManagement.BITMAP_DECODE_LOW_SIZE) {
				DUIDebugLog.e(TAG,
						"DecodeBitmap sIsDocodeBitmapOptions true and img > 100km");
				// This branch runs only above the threshold, so inSampleSize is always 2 here,
				// halving each dimension.
				BitmapFactory.Options opts = docodeBitmapOptions(fileLen, 0); // 传文件大小
				bm = BitmapFactory.decodeByteArray(imgByte, 0, fileLen,
						opts);
			} else {
				DUIDebugLog.e(TAG, "DecodeBitmap normal"); 
				// 都用这个optimization
				BitmapFactory.Options options = decodeBitmapOptChangePixel(); 
				bm = BitmapFactory.decodeByteArray(imgByte, 0, fileLen,
						options);
			}
		} catch (Exception e) {
			// Any exception leaves the result null for the caller to handle.
			DUIDebugLog.e(TAG, "DecodeBitmap happen exception");
			bm = null;
		}
		return bm;
	}


	public static BitmapFactory.Options decodeBitmapOptChangePixel() {
		DUIDebugLog.e(TAG, "DecodeBitmap decodeBitmapOptChangePixel");
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and no alpha, half of ARGB_8888; the purgeable flags
		// are deprecated and later Android releases ignore them.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		return opt;
	}

	/**
	 * @param fileLen
	 *            文件大小
	 * @param optional
	 *            可选值，0为默认值，非0时直接作为inSampleSize
	 */
	public static BitmapFactory.Options docodeBitmapOptions(int fileLen,
			int optional) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inJustDecodeBounds = false;

		DUIDebugLog.e(TAG, "docodeBitmapOptions fileLen =" + fileLen);
		// A nonzero optional overrides the size rule; otherwise data below BITMAP_DECODE_LOW_SIZE
		// keeps full size and data at or above it is sampled by 2.
		if (optional != 0) {
			opt.inSampleSize = optional;
		} else {
			if (fileLen < DuiManagement.BITMAP_DECODE_LOW_SIZE) {
				opt.inSampleSize = 1;
			} else {
				opt.inSampleSize = 2;
			}
		}

		return opt;
	}

	public static class BitmapUtils {
		/**
		 * Two passes: the first reads only the bounds into options, the second decodes with the
		 * computed sample size in ARGB_8888.
		 */
		public static Bitmap decodeSampledBitmapFromResource(Resources res,
				int resId, int reqWidth, int reqHeight) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // not loaded in memory
			BitmapFactory.decodeResource(res, resId, options);
			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			return BitmapFactory.decodeResource(res, resId, options);
		}

		/**
		 * Example: raw 1000 x 800 and request 250 x 400 give ratios 4 and 2, so 2; the smaller
		 * ratio keeps both sides near or above the request. An image that already fits returns 1.
		 */
		private static int calculateInSampleSize(BitmapFactory.Options options,
				int reqWidth, int reqHeight) {
			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;
			if (height > reqHeight || width > reqWidth) {
				// Calculate ratios of height and width to requested height and
				// width
				final int heightRatio = Math.round((float) height
						/ (float) reqHeight);
				final int widthRatio = Math.round((float) width
						/ (float) reqWidth);
				// Choose the smallest ratio as inSampleSize value
				inSampleSize = heightRatio < widthRatio ? heightRatio
						: widthRatio;
			}
			return inSampleSize;
		}

		/**
		 * Stretches to exactly newWidth x newHeight without keeping the aspect ratio; the final
		 * true turns on filtering.
		 */
		public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth,
				int newHeight) {
			Matrix matrix = new Matrix();
			float scaleWidth = ((float) newWidth) / bitmap.getWidth();
			float scaleHeight = ((float) newHeight) / bitmap.getHeight();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap bitmapAfterScale = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return bitmapAfterScale;
		}

	}
}
