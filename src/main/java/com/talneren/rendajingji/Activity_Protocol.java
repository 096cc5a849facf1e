/*
 * A static screen whose content comes entirely from its layout; its only behaviour is closing when
 * the back view is tapped.
 */
package com.talneren.rendajingji;

import android.os.Bundle;
import android.view.View;

import com.talneren.apliction.BaseActivity;

/**
 * 服务协议和隐私政策（登录、注册、绑定微信界面打开）。
 */
public class Activity_Protocol extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_protocol);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
	}

	@Override
	public void addOnClick() {
		findViewById(R.id.protocol_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered, so every click ends here.
		finish();
	}
}
