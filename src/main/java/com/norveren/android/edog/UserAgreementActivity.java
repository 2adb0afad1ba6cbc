/*
 * Shows the bundled agreement page and closes itself when the title bar's left button is tapped.
 */
package com.norveren.android.edog;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * The user agreement, an asset page in a WebView under the title bar.
 */
public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		findTitleBarView();
		setLeftBtnOnClick(this);
		setTitleBarTitle("用户协议");
		WebView webView = (WebView) findViewById(R.id.user_agreement_webview);
		webView.loadUrl("file:///android_asset/user_agreement.html");
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left button does anything here, by finishing the activity; clicks
		// from any other view are ignored.
		if (v.getId() == R.id.titlebar_left_btn) {
			finish();
		}
	}
}
