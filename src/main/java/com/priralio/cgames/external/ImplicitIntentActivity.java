package com.priralio.cgames.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.priralio.cgames.UpgradeCheck;
import com.priralio.cgames.util.MLog;

import java.util.List;

public class ImplicitIntentActivity extends Activity {

	final private static String TAG = "ImplicitIntentActivity";

	private Context mContext;

	/** 처리 대상 URI 호스트 */
	private final String DETAIL = "DETAIL";

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		MLog.e(TAG, "ImplicitIntentActivity onCreate");

		// 팝업창 프로퍼티 설정..
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// FLAG_DIM_BEHIND with a dimAmount of 0 leaves what is behind the popup undimmed.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.0f;
		getWindow().setAttributes(lpWindow);

		// This must come before any content view is set; this activity sets none.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mContext = this;

		Intent intent = getIntent();
		// 호출된 URI에서 host, path, query를 꺼낸다
		Uri uri = intent.getData();

		String host = uri.getHost();
		String data = uri.getPath();
		String query = uri.getQuery();
		List<String> segment = uri.getPathSegments();

		MLog.e(TAG, "s: " + uri);
		MLog.e(TAG, "s getHost: " + host);
		MLog.e(TAG, "s getPath: " + data);
		MLog.e(TAG, "s getPathSegments: " + segment);
		MLog.e(TAG, "s getQuery: " + query);

		// 처음 글자로 들어오는 /를 짤라 낸다
		if (data != null && data.length() != 0 && data.startsWith("/")) {
			data = data.substring(1);
			MLog.e(TAG, "data :" + data);
		}

		// uri return 값을 기준으로 분기 처리 한다.
		if (host != null && host.equals(DETAIL)) {
			/**
			 * MAIN인 경우 그대로 시작하고, 나머지 경우는 경로와 쿼리를 SCHEME 값으로 넘겨 시작한다.
			 */
			if (data.equals("MAIN")) {
				Intent intentScheme = new Intent(mContext, UpgradeCheck.class); // 명시적 인텐트를 활용한다
				startActivity(intentScheme);
			} else {
				// 경로와 쿼리를 합쳐 전달한다.
				String url = data + "?" + query;
				MLog.e(TAG, "URL url = " + url);

				Intent intentScheme = new Intent(mContext, UpgradeCheck.class); // 명시적 인텐트를 활용한다
				intentScheme.putExtra("SCHEME", url);
				startActivity(intentScheme);
			}

			finish();
		}

	}

}
