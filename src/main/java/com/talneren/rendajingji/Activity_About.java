/*
 * Shows the installed package's versionName and closes when the back view is tapped.
 */
package com.talneren.rendajingji;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talneren.apliction.BaseActivity;

/**
 * 关于：应用名称和版本号。
 */
public class Activity_About extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		TextView version = (TextView) findViewById(R.id.about_version);
		try {
			version.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the error is only logged and the version text keeps its
			// layout value.
			e.printStackTrace();
		}
	}

	@Override
	public void addOnClick() {
		findViewById(R.id.about_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back view is the only one registered, so this always closes the screen.
		finish();
	}
}
