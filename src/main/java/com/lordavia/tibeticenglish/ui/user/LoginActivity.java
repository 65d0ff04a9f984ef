/*
 * Login screen. onCreate inflates the login layout, binds the account and key inputs, and wires
 * the register button to this activity's click handler, which opens RegisterActivity. When the
 * base class reports a return to the foreground, it starts SplashActivity with a resume action.
 */
package com.lordavia.tibeticenglish.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.act.SplashActivity;
import com.lordavia.xiaomi.tibeticenglish2.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText userCountInput;
	private EditText userKeyInput;
	/**
	 * 绑定账号与密码输入框并读取其内容
	 */
	private void bindInputs() {
		String userCount = null;
		String userKey = null;
		// This must run after setContentView in onCreate; before that, findViewById returns null
		// and the getText calls below would throw.
		userCountInput = (EditText) findViewById(R.id.user_count);
		userKeyInput = (EditText) findViewById(R.id.user_key);
		userCount = userCountInput.getText().toString().trim();
		userKey = userKeyInput.getText().toString().trim();
	}
	@Override
	protected void onBackToForeground() {
		super.onBackToForeground();
		restartSplash();
	}
	public void restartSplash() {
		Intent intent = new Intent(LoginActivity.this, SplashActivity.class);
		intent.setAction("MVT_ACTION_RESUME_SPLASH_SHOW");
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_register:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		bindInputs();
		// user_register is the only id that onClick handles, and any other view routed here falls
		// to the default and does nothing.
		findViewById(R.id.user_register).setOnClickListener(this);
	}

}
