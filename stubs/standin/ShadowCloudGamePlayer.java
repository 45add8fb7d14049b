/* Stand-in for the game's native streaming client (libubcrypto, libubssl, libubprofile, libubcore, libubjni)
 * behind CloudGamePlayer: a Robolectric shadow of its native methods. It answers the client's settings, texts (from
 * texts.json), video and audio format, player indexes and the touch-controller layout (read from controller.json, its
 * images drawn as PNGs), plays a 440 Hz tone as game audio while a game runs, and records what the app sends in `calls`.
 * Receipts are always refused. Natives not answered here keep Robolectric's defaults (0, null, false). */
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Surface;

import com.melvaRel.GameCloud.CloudGamePlayer;
import com.melvaRel.GameCloud.bean.CFGSettingsBean;
import com.melvaRel.GameCloud.bean.ControllerBean;
import com.melvaRel.GameCloud.bean.GroupControllBean;
import com.melvaRel.GameCloud.bean.MotionStatusImgBean;
import com.melvaRel.GameCloud.bean.NavPanelBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@Implements(CloudGamePlayer.class)
public class ShadowCloudGamePlayer {
	public static final int VIDEO_WIDTH = 1280, VIDEO_HEIGHT = 720, AUDIO_CHANNELS = 2, AUDIO_RATE = 44100;
	/** What the app sent, oldest first, each "name arg arg ..." (e.g. "rcInput -1 null 6 65 1 0 0"). */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** The controller layout getControllerUI reads; a test may point it at another file. */
	public static String controllerFile = "stubs/standin/controller.json";
	/** The last surface the app gave the client. */
	public static volatile Surface surface;
	private static int sRefuseCode;
	private static String sMessage = "";
	private static volatile boolean sPlaying;
	private static long sFrame;
	private static final Set<Integer> sPlayers = new TreeSet<Integer>();

	/** Makes the next starts fail with code (non-zero) and the client's message; 0 lets them start again. */
	public static void refuse(int code, String message) {
		sRefuseCode = code;
		sMessage = message;
	}

	public static synchronized void reset() {
		calls.clear();
		refuse(0, "");
		surface = null;
		sPlaying = false;
		sPlayers.clear();
	}

	private static void rec(Object... a) {
		StringBuilder s = new StringBuilder();
		for (Object o : a)
			s.append(s.length() == 0 ? "" : " ").append(o);
		calls.add(s.toString());
	}

	@Implementation
	protected int native_getPlayAudioOnJava() {
		return 1;
	}

	@Implementation
	protected int native_checkHapticEffectSupported() {
		return 1;
	}

	@Implementation
	protected Object native_getCFGSettings() {
		CFGSettingsBean b = new CFGSettingsBean();
		b.setTimeout(1000);
		b.setThreshold(200);
		b.setTimes(4);
		b.setGtaTouchInterval(180);
		return b;
	}

	/** The client's text for key from texts.json; an unknown key comes back as it is. */
	@Implementation
	protected String native_getTxt(String key, int max) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/texts.json")), "UTF-8")).optString(key, key);
	}

	@Implementation
	protected String native_getMessage() {
		return sMessage;
	}

	@Implementation
	protected int native_webviewStartProbe(String url) {
		rec("webviewStartProbe", url);
		return 0;
	}

	@Implementation
	protected int native_startGameWithUrl(String url) {
		rec("startGameWithUrl", url);
		return sRefuseCode;
	}

	@Implementation
	protected int native_getCurPlayingGame() {
		return 1;
	}

	@Implementation
	protected int native_getVideoWidth() {
		return VIDEO_WIDTH;
	}

	@Implementation
	protected int native_getVideoHeight() {
		return VIDEO_HEIGHT;
	}

	@Implementation
	protected int native_getVideoWidthFromServer() {
		return VIDEO_WIDTH;
	}

	@Implementation
	protected int native_getVideoHeightFromServer() {
		return VIDEO_HEIGHT;
	}

	@Implementation
	protected int native_getAudioChannel() {
		return AUDIO_CHANNELS;
	}

	@Implementation
	protected int native_getAudioSampleRate() {
		return AUDIO_RATE;
	}

	@Implementation
	protected void native_setupAVEngine(Object player, Surface s, boolean isHardDecode, int width, int height) {
		surface = s;
		rec("setupAVEngine", s != null, isHardDecode, width, height);
	}

	@Implementation
	protected void native_getSurfaceHolder(Surface s) {
		surface = s;
		rec("getSurfaceHolder", s != null);
	}

	/** Starts the game and, as the client does once the first video frame is drawn, sends the first-frame notice. */
	@Implementation
	protected void native_start() {
		rec("start");
		sPlaying = true;
		CloudGamePlayer.NotifyDrawGameList(5);
	}

	@Implementation
	protected void native_pauseGame() {
		rec("pauseGame");
		sPlaying = false;
	}

	@Implementation
	protected void native_resumeGame() {
		rec("resumeGame");
		sPlaying = true;
	}

	@Implementation
	protected void native_stop() {
		rec("stop");
		sPlaying = false;
	}

	@Implementation
	protected void native_release() {
		rec("release");
		sPlaying = false;
	}

	@Implementation
	protected int native_logout() {
		rec("logout");
		return 0;
	}

	@Implementation
	protected void native_fini() {
		rec("fini");
	}

	@Implementation
	protected int native_reconnectGame() {
		rec("reconnectGame");
		return 0;
	}

	/** Game audio: 16-bit little-endian stereo 440 Hz at half scale, only while a game plays. */
	@Implementation
	protected int native_copypcmToBuffer(int nLen, Buffer pData) {
		if (!sPlaying || !(pData instanceof ByteBuffer))
			return 0;
		ByteBuffer b = (ByteBuffer) pData;
		int n = Math.min(nLen, b.capacity()) & ~3;
		for (int i = 0; i < n; i += 4, sFrame++) {
			short v = (short) (16384 * Math.sin(2 * Math.PI * 440 * sFrame / AUDIO_RATE));
			b.put(i, (byte) v).put(i + 1, (byte) (v >> 8)).put(i + 2, (byte) v).put(i + 3, (byte) (v >> 8));
		}
		return n;
	}

	@Implementation
	protected void native_rcInput(int playerIndex, String playeruid, int devicetype, int keyEvent, int downkeyEvent,
			int x, int y) {
		rec("rcInput", playerIndex, playeruid, devicetype, keyEvent, downkeyEvent, x, y);
	}

	@Implementation
	protected void native_rcText(int playerIndex, String letter) {
		rec("rcText", playerIndex, letter);
	}

	@Implementation
	protected int native_rcViewportMove(int playerIndex, int startX, int startY, int endX, int endY) {
		rec("rcViewportMove", playerIndex, startX, startY, endX, endY);
		return 0;
	}

	@Implementation
	protected void native_setClipRect(int xpos, int ypos, int clipwidth, int clipheight, int enable) {
		rec("setClipRect", xpos, ypos, clipwidth, clipheight, enable);
	}

	@Implementation
	protected int native_zoomByPosition(int flag, int centerx, int centery, int w, int h) {
		rec("zoomByPosition", flag, centerx, centery, w, h);
		return 0;
	}

	@Implementation
	protected void native_reloadDUI(String uisetting, String platformUi) {
		rec("reloadDUI", uisetting, platformUi);
		CloudGamePlayer.notifyDUIReloadChangeCb(0); // reloaded: the app reads the layout again
	}

	@Implementation
	protected void native_changeProfile(int bitlevel) {
		rec("changeProfile", bitlevel);
	}

	@Implementation
	protected void native_setJSRange(String uid, int eventType, int minRange, int maxRange) {
		rec("setJSRange", uid, eventType, minRange, maxRange);
	}

	/** Each call registers a new player under the lowest free index. */
	@Implementation
	protected int native_getNewplayerIndex(String uniqueID) {
		synchronized (sPlayers) {
			int i = 0;
			while (sPlayers.contains(i))
				i++;
			sPlayers.add(i);
			rec("getNewplayerIndex", uniqueID, i);
			return i;
		}
	}

	@Implementation
	protected int native_removePlayer(int index) {
		rec("removePlayer", index);
		synchronized (sPlayers) {
			return sPlayers.remove(index) ? 0 : -1;
		}
	}

	@Implementation
	protected int native_verifyRecipt(String receipt, String productId, int productType, String uid, int paymentType) {
		return -1;
	}

	/**
	 * Builds the groups of controller.json afresh on each call: {"groups": [{"g_id", "controls": [...]}]}, each
	 * control an object whose keys are ControllerBean field names. An image field (idle_image, pushed_image,
	 * stick_idle_image, stick_pushed_image) holds an RRGGBB colour and becomes a PNG of the control's size (the
	 * stick's for stick images) with its length; navPanelbean and motionImageBean hold arrays of colours.
	 */
	@Implementation
	protected GroupControllBean[] native_getControllerUI(String categoryUID, String gameUID) throws Exception {
		JSONArray groups = new JSONObject(new String(Files.readAllBytes(Paths.get(controllerFile)), "UTF-8"))
				.getJSONArray("groups");
		GroupControllBean[] out = new GroupControllBean[groups.length()];
		for (int g = 0; g < out.length; g++) {
			JSONArray cs = groups.getJSONObject(g).getJSONArray("controls");
			ControllerBean[] beans = new ControllerBean[cs.length()];
			for (int i = 0; i < beans.length; i++)
				beans[i] = bean(cs.getJSONObject(i));
			out[g] = new GroupControllBean();
			out[g].setG_id(groups.getJSONObject(g).getString("g_id"));
			out[g].setControllerbean(beans);
		}
		return out;
	}

	private static ControllerBean bean(JSONObject c) throws Exception {
		ControllerBean b = new ControllerBean();
		int w = c.optInt("width"), h = c.optInt("height");
		for (Iterator<String> it = c.keys(); it.hasNext();) {
			String k = it.next();
			Field f = ControllerBean.class.getDeclaredField(k);
			f.setAccessible(true);
			Class<?> t = f.getType();
			if (t == int.class) {
				f.setInt(b, c.getInt(k));
			} else if (t == float.class) {
				f.setFloat(b, (float) c.getDouble(k));
			} else if (t == String.class) {
				f.set(b, c.getString(k));
			} else if (t == int[].class) {
				JSONArray a = c.getJSONArray(k);
				int[] v = new int[a.length()];
				for (int i = 0; i < v.length; i++)
					v[i] = a.getInt(i);
				f.set(b, v);
			} else if (t == byte[].class) {
				boolean stick = k.startsWith("stick");
				byte[] png = png(c.getString(k), stick ? c.optInt("stick_width") : w, stick ? c.optInt("stick_height") : h,
						stick ? null : c.optString("uid"));
				f.set(b, png);
				Field len = ControllerBean.class.getDeclaredField(k + "Len");
				len.setAccessible(true);
				len.setInt(b, png.length);
			} else {
				JSONArray a = c.getJSONArray(k);
				NavPanelBean[] nav = new NavPanelBean[a.length()];
				MotionStatusImgBean[] motion = new MotionStatusImgBean[a.length()];
				for (int i = 0; i < a.length(); i++) {
					byte[] png = png(a.getString(i), w, h, null);
					nav[i] = new NavPanelBean();
					nav[i].setPImageData(png);
					nav[i].setImageLen(png.length);
					motion[i] = new MotionStatusImgBean();
					motion[i].setPImageData(png);
					motion[i].setImageLen(png.length);
				}
				f.set(b, t == NavPanelBean[].class ? nav : motion);
			}
		}
		return b;
	}

	/** A solid w x h PNG in the colour RRGGBB, with the label centred on it in black or white. */
	private static byte[] png(String rgb, int w, int h, String label) {
		int color = 0xFF000000 | Integer.parseInt(rgb, 16);
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		if (label != null && label.length() > 0) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			boolean light = Color.red(color) * 3 + Color.green(color) * 6 + Color.blue(color) > 1400;
			p.setColor(light ? Color.BLACK : Color.WHITE);
			p.setTextAlign(Paint.Align.CENTER);
			p.setTextSize(Math.min(h / 3f, w * 1.6f / label.length()));
			new Canvas(bm).drawText(label, w / 2f, (h + p.getTextSize() * 0.7f) / 2, p);
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, o);
		return o.toByteArray();
	}
}
