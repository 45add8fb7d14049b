/*
 * Password entry screen. initLayout finds the field and gives it focus, then onCreate asks the
 * input method to show the soft keyboard for it. buttonDefine sets no listeners, and finish adds a
 * slide-right transition.
 */
package com.priralio.cgames;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputPasswordActivity extends AbstractActivity {
    private EditText password;
    Context mContext;

    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.inputpassword);
	mContext = this;
	initLayout();
	buttonDefine();
	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	imm.showSoftInput(password, 0);
    }

    public void initLayout() {
	password = (EditText) findViewById(R.id.password);
	password.requestFocus();
    }

    public void buttonDefine() {
    }

    public void finish() {
	super.finish();
	overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
