/*
 * Tests the payment PIN: approving a purchase with it, changing it, and resetting it then setting
 * it again. enter fills one, two or three PIN fields, depending on how many values it gets, and
 * then presses confirm. The PIN stored on the server is compared with Encryption.convertPassword
 * of the expected digits. The purchase test also follows the shortcut it creates back through
 * UpgradeCheck to the detail page.
 */
package com.priralio.cgames;

import static com.priralio.cgames.PaymentTest.text;
import static com.priralio.cgames.PortalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.util.Encryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PinTest {
	/**
	 * The notice shown when the repeated PIN fields differ.
	 */
	static final String MISMATCH = "비밀번호가 일치하지 않습니다. 다시 입력해 주세요.";

	static void enter(Activity a, String... pins) {
		// One value fills password. Two fill password and repassword. Three or more fill password,
		// currrent_password and repassword in that order, and values past the third are ignored.
		int[] ids = pins.length == 1 ? new int[] {R.id.password} : pins.length == 2 ? new int[] {R.id.password, R.id.repassword}
				: new int[] {R.id.password, R.id.currrent_password, R.id.repassword};
		for (int i = 0; i < ids.length; i++)
			type(a, ids[i], pins[i]);
		a.findViewById(R.id.confirm).performClick();
	}

	@Test
	public void approveWithPinThenShortcut() throws Exception {
		GameMain g = home("01012345678", true);
		String detail = GameCommon.GDPSERVER_IP + "CGMobile/view/detail.priralio?PID=G001&GRB_CLASS_CD=000";
		// Starts payment of G001 through the page bridge, with the detail URL and image that the
		// shortcut later uses.
		payBridge(g, "G001", "0").payment("Y", PaymentTest.G001 + "2", "001", "N;", detail, GameCommon.GDPSERVER_IP + "CGMobile/image/G001.png");
		start(next()).findViewById(R.id.confirm).performClick(); // PayActivity, U+ internet: the PIN screen
		Activity pin = start(next());
		assertTrue(pin instanceof InputPasswordInitActivity);
		PortalServer.setPaid(true);
		// A wrong PIN shows the approval error toast and keeps the screen open. The correct PIN
		// then starts PayCompleteActivity.
		enter(pin, "9999");
		assertTrue(until(() -> ShadowToast.showedCustomToast("결제 비밀 번호 승인 오류 입니다.", R.id.text)));
		enter(pin, "1234");
		Activity done = start(next());
		assertTrue(done instanceof PayCompleteActivity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // create the shortcut
		// Polled, since the shortcut broadcast does not come at once. The game's image must have
		// been requested from the server by then.
		assertTrue(until(() -> !shadowOf(done.getApplication()).getBroadcastIntents().isEmpty()));
		Intent install = shadowOf(done.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertNotNull(PortalServer.last("image/G001.png"));
		// Running the shortcut's own intent through UpgradeCheck must reach the detail page, with
		// IS_SHORT=Y appended to its URL.
		Robolectric.buildActivity(UpgradeCheck.class, (Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).setup();
		assertEquals(detail + "&IS_SHORT=Y", next().getStringExtra("URL")); // WebViewDetail
		// The same shortcut intent, but with GRB_CLASS_CD taken out of its detail URL.
		Intent noAge = ((Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).putExtra("gameDetailUrl", detail.replace("&GRB_CLASS_CD=000", ""));
		Robolectric.buildActivity(UpgradeCheck.class, noAge).setup();
		assertTrue(next().getStringExtra("URL").endsWith("?PID=G001&IS_SHORT=Y")); // a detail link without the age opens too
	}

	@Test
	public void changePin() throws Exception {
		GameMain g = home("01012345678", true);
		payPane(g);
		g.findViewById(R.id.change_password).performClick();
		Activity c = start(next());
		// Three empty fields give the four-digit notice. Matching lengths but differing repeats
		// give the mismatch notice.
		enter(c, "", "", "");
		assertEquals("4자리 숫자만 입력 가능합니다.", text(c, R.id.tv_noti));
		enter(c, "1234", "4321", "4312");
		assertEquals(MISMATCH, text(c, R.id.tv_noti));
		// Neither the empty entry nor the mismatched entry reached the server.
		assertNull(PortalServer.last("setpassword"));
		enter(c, "1234", "4321", "4321");
		assertTrue(until(c::isFinishing));
		// The server keeps the PIN in the form convertPassword produces, so the test compares
		// against that form.
		assertEquals(new Encryption().convertPassword("4321"), tester().get("PIN"));
	}

	@Test
	public void resetThenSetPin() throws Exception {
		GameMain g = home("01012345678", true);
		payPane(g);
		g.findViewById(R.id.init_password).performClick();
		Activity r = start(next());
		type(r, R.id.gameid, "tester");
		enter(r, "test1234");
		assertTrue(until(() -> text(r, R.id.tv_noti).equals("초기화 완료 되었습니다.")));
		// The reset leaves the stored PIN as an empty string.
		assertEquals("", tester().get("PIN"));
		// Two seconds of main-looper time are run before the next started screen, the PIN-setting
		// one, is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity s = start(next());
		// Two values fill password and repassword. A differing pair gets the mismatch notice and a
		// matching pair is saved.
		enter(s, "1111", "2222");
		assertEquals(MISMATCH, text(s, R.id.tv_noti));
		enter(s, "4321", "4321");
		assertTrue(until(s::isFinishing));
		assertEquals(new Encryption().convertPassword("4321"), tester().get("PIN"));
	}
}
