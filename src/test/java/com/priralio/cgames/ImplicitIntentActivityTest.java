package com.priralio.cgames;

import static com.priralio.cgames.PortalTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import com.priralio.cgames.common.GameCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Outside link cgames://DETAIL/...: resolved from the manifest, handed on to UpgradeCheck. */
@RunWith(RobolectricTestRunner.class)
public class ImplicitIntentActivityTest {
	/**
	 * The first start() yields the intent the link screen passes on. Building that intent too lets
	 * each test read, through next(), whichever screen it opens after it.
	 */
	static Intent link(String path) throws Exception {
		device("01012345678");
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("cgames://DETAIL/" + path)));
		Intent up = next();
		start(up);
		return up;
	}

	@Test
	public void mainLinkOpensHome() throws Exception {
		assertNull(link("MAIN").getStringExtra("SCHEME"));
		assertEquals(GameMain.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void detailLinkOpensDetailPage() throws Exception {
		link(GameCommon.GDPSERVER_IP_TEST + "CGMobile/view/detail.priralio?PID=G003&MID=21&WISH_YN=N&SEQ=7&GRB_CLASS_CD=015&PROD_NAME=Dragon");
		Intent d = next();
		assertEquals(WebViewDetail.class.getName(), d.getComponent().getClassName());
		assertEquals("G003 21 N 7 Dragon", d.getStringExtra("PID") + " " + d.getStringExtra("MID") + " " + d.getStringExtra("WISHYN") + " "
				+ d.getStringExtra("SEQ") + " " + d.getStringExtra("PROBNAME"));
		assertEquals(15, GameCommon.GAME_AGE);
	}
}
