/*
 * Opens a single WebView on an exam page chosen from the intent extras and lets that page close
 * the activity through a JavaScript bridge named login. getIntentMessage fills the fields, and
 * initView builds the URL from them and loads it.
 */
package com.talneren.rendajingji;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talneren.apliction.BaseActivity;
import com.talneren.util.Address;

/**
 *
 *
 *
 *         设置webView
 *
 */
public class Activity_PracticeTests extends BaseActivity {

	private WebView webView;
	private TextView back;// 返回
	private String title;
	/**
	 * Page id for the record and exam point URLs; it is 0 when the intent omits it.
	 */
	private int examId;
	private int userId;
	private int type;
	private int courseId;
	private String jiangyiId;
	private boolean isCourseMulu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and extras come first so both are in place before super.onCreate runs.
		setContentView(R.layout.activity_practice_test01);
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}

	private void getIntentMessage() {
		SharedPreferences preferences = getSharedPreferences("userId",MODE_PRIVATE);
		userId = preferences.getInt("id", 0);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		examId = intent.getIntExtra("examId", 0);
		courseId = intent.getIntExtra("courseId", 0);
		type = intent.getIntExtra("type", 0);
		jiangyiId = intent.getStringExtra("jiangyiId");
		isCourseMulu = intent.getBooleanExtra("isCourseMulu", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the field is refreshed; the page already loaded in initView keeps the id it was
		// built with.
		SharedPreferences preferences = getSharedPreferences("userId",MODE_PRIVATE);
		userId = preferences.getInt("id", 0);
	}

	@Override
	public void initView() {
		back = (TextView) findViewById(R.id.back);
		webView = (WebView) findViewById(R.id.webView);
		//启动javaScript
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());

		// 加载的URL
		if (isCourseMulu) {
			 webView.loadUrl("http://exam.site.example/mobile/point/" + jiangyiId);
			Log.e("tag","1111** http://exam.site.example/mobile/point/" + jiangyiId);
		} else {
			if (TextUtils.isEmpty(title)) {

				webView.loadUrl(Address.KAOSHI + "mobile/queryPaperListByType?type=" + type + "&courseId=" + courseId + "&cusId=" + userId);
			Log.e("tag","2222** "+Address.KAOSHI + "mobile/queryPaperListByType?type=" + type + "&courseId=" + courseId + "&cusId=" + userId);
			} else if (title.equals("我的练习")) {

				webView.loadUrl(Address.KAOSHI+"mobile/toExamPaperRecord?id="+examId);
			Log.e("tag","3333** "+ Address.KAOSHI+"mobile/toExamPaperRecord?id="+examId);
			} else {
				webView.loadUrl(Address.KAOSHI+"mobile/point/"+examId);
			Log.e("tag","4444** "+Address.KAOSHI+"mobile/point/"+examId);
			}
		}
		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				System.out.println("执行了");
				
				return super.onJsAlert(view, url, message, result);
			}
		});
		// The loaded page reaches startFunction through this name.
		webView.addJavascriptInterface(this,"login");
	}


	@JavascriptInterface
	public void startFunction(int function) {
		// Code 1 closes the screen; other codes are ignored.
		switch (function) {
			case 1:
				finish();
				break;
		}
	}

	@Override
	public void addOnClick() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}

}
