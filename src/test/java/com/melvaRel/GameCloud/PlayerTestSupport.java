package com.melvaRel.GameCloud;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;

import com.melvaRel.GameCloud.Browser.WebJScript;
import com.melvaRel.GameCloud.activity.GameActivity;
import com.priralio.cgames.R;
import com.priralio.cgames.WebViewGame;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.ShadowCloudGamePlayer;

/** Starts a game as the portal does: WebViewGame, the page's "play" on the JS object "player", GameActivity. */
public class PlayerTestSupport extends ExternalResource {
	public ActivityController<WebViewGame> page;
	public ActivityController<GameActivity> game;

	public static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public PlayerTestSupport() {
		ShadowCloudGamePlayer.reset();
		GameActivity.mPreview = null;
	}

	/** Ends the screens as the system would, so the next test starts afresh. */
	@Override
	protected void after() {
		if (game != null && !game.get().isDestroyed())
			game.pause().stop().destroy();
		if (page != null)
			page.pause().stop().destroy();
	}

	/** Actions for touch: down, up, move, and the second finger's down and up. */
	public static final int D = MotionEvent.ACTION_DOWN, U = MotionEvent.ACTION_UP, M = MotionEvent.ACTION_MOVE,
			PD = MotionEvent.ACTION_POINTER_DOWN | 1 << 8, PU = MotionEvent.ACTION_POINTER_UP | 1 << 8;

	/** Fingers: action (with its pointer index for a pointer down/up) with pointers at x0, y0, x1, y1... */
	public void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
			c[i].pressure = c[i].size = 1;
		}
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, n, p, c, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		game.get().getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** The middle of a view on screen. */
	public void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		tap(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
	}

	/** Taps a group switch and waits out the new group's one-second start. */
	public void switchGroup(float x, float y) throws Exception {
		tap(x, y);
		Thread.sleep(1100);
		ShadowCloudGamePlayer.calls.clear();
	}

	/** A sensor reading as the device gives it to the listeners of its sensor. */
	public static void sense(int type, float... values) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sm.getDefaultSensor(type);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
				.setTimestamp(System.nanoTime()).build(), sensor);
	}

	/** Lets ms pass on both the real clock (timer threads) and the app's clock. */
	public static void pass(int ms) throws InterruptedException {
		for (int i = 0; i < ms; i += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The calls the stand-in recorded whose text starts with prefix. */
	public static String sent(String prefix) {
		List<String> out = new ArrayList<String>();
		for (String c : ShadowCloudGamePlayer.calls.toArray(new String[0]))
			if (c.startsWith(prefix))
				out.add(c);
		return out.toString();
	}

	/** The device is on Wi-Fi, as the game page reads it (a device's network has its type's name). */
	public static void wifi() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
	}

	public GameActivity start() throws Exception {
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
		for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GRAVITY, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE})
			shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
					.addSensor(ShadowSensor.newInstance(type));
		wifi();
		page = Robolectric.buildActivity(WebViewGame.class,
				new Intent().putExtra("GAMEURL", "http://test.gameserver.example/game?id=7")).setup();
		WebView web = page.get().findViewById(R.id.game_webview);
		WebJScript player = (WebJScript) shadowOf(web).getJavascriptInterface("player");
		// the page calls in on the WebView's bridge thread
		Thread bridge = new Thread(() -> player.ubiGCPlayerInvoke("play", "{\"id\":\"p1\",\"playUrl\":\"gc://game/7\",\"purchaseUrl\":\"http://test.gameserver.example/buy?id=7\"}"));
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(page.get()).getNextStartedActivity();
		game = Robolectric.buildActivity(GameActivity.class, next).setup();
		idleUntil(() -> GameActivity.mPreview != null || ShadowAlertDialog.getLatestDialog() != null);
		if (GameActivity.mPreview == null)
			return game.get();
		SurfaceHolder h = GameActivity.mPreview.getHolder();
		for (SurfaceHolder.Callback cb : shadowOf(GameActivity.mPreview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(h);
			cb.surfaceChanged(h, PixelFormat.RGBX_8888, 1280, 720);
		}
		idleUntil(() -> ShadowCloudGamePlayer.calls.contains("start"));
		Thread.sleep(100);
		return game.get();
	}
}
