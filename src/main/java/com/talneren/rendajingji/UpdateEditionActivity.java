/*
 * Shows the version name passed as the name extra. When the update button is tapped it opens the
 * url extra with an ACTION_VIEW intent; either button then closes the screen.
 */
package com.talneren.rendajingji;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talneren.apliction.BaseActivity;

/**
 * 版本更新提示：显示新版本号，"立即更新"用浏览器打开下载地址。
 */
public class UpdateEditionActivity extends BaseActivity {
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update_edition);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// Read once here and used only by the update button.
		url = getIntent().getStringExtra("url");
		TextView version = (TextView) findViewById(R.id.update_version);
		version.setText("最新版本：" + getIntent().getStringExtra("name"));
	}

	@Override
	public void addOnClick() {
		findViewById(R.id.update_ok).setOnClickListener(this);
		findViewById(R.id.update_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.update_ok) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		// Runs for both buttons, so cancel and update both close the prompt.
		finish();
	}
}
