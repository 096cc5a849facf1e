/*
 * Shows a course's exam points as a swipeable pager of WebViews, with one page for each exam point
 * in every group. getIntentMessage reads the user id and the intent extras, counts the pages and
 * opens the pager at the flat index of the requested group and child. Each page being built first
 * calls onPageSelected to turn its flat position back into the shared groupPosition and
 * realChildPosition fields, and setWebView then picks the URL for it. A loaded page can close the
 * activity through the "login" JavaScript bridge.
 */
package com.talneren.rendajingji;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.EntityPublic;
import com.talneren.util.Address;
import com.talneren.util.Logs;
import com.talneren.view.NoPreloadViewPager;

public class Activity_PracticeTest extends BaseActivity implements NoPreloadViewPager.OnPageChangeListener{

	private TextView back;// 返回
	private String title;
	private EntityPublic entityPublic;
	
	/**
	 * Sum of every group's exam point list size, added up from its default 0 in getIntentMessage;
	 * it is the adapter's page count.
	 */
	private int totalCount;//子节点数量
	private int GroupCount;//组节点数量
	
	/**
	 * Starts as the group from the intent; onPageSelected overwrites it for each page built or
	 * selected, and realChildPosition holds the matching index inside that group.
	 */
	private int groupPosition;
	private int childPosition;
	private int realChildPosition ;

	private NoPreloadViewPager test_vp;
	private int userId;
	private int type;
	private int courseId;
	private String jiangyiId;
	private boolean isCourseMulu;//是否是课程目录
	
	private int prePosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and the extras are read before super.onCreate, so both are in place
		// when the base class runs.
		setContentView(R.layout.activity_practice_test);
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}
	
	private void getIntentMessage() {
		SharedPreferences preferences = getSharedPreferences("userId",MODE_PRIVATE);
		userId = preferences.getInt("id", 0);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		entityPublic = (EntityPublic) intent.getSerializableExtra("entityPublic");
		// With no entity or no point list there are no groups, so the page count stays 0.
		if (entityPublic != null && entityPublic.getPointList() != null) {
			GroupCount = entityPublic.getPointList().size();
		}else {
			GroupCount = 0;
		}
		for (int i = 0; i < GroupCount; i++) {
			totalCount += entityPublic.getPointList().get(i).getExamPointList().size();
		}

		groupPosition = intent.getIntExtra("groupPosition", 0);
		childPosition = intent.getIntExtra("childPosition", 0);

		courseId = intent.getIntExtra("courseId", 0);
		type = intent.getIntExtra("type", 0);
		jiangyiId = intent.getStringExtra("jiangyiId");
		isCourseMulu = intent.getBooleanExtra("isCourseMulu", false);

		test_vp = (NoPreloadViewPager) findViewById(R.id.test_vp);
		test_vp.setAdapter(new MyViewPagerAdapter());

		int option = 0;
		Logs.info("传入 groupPosition:"+groupPosition+"    childPosition:"+childPosition );
		// Flat start index: the sizes of all earlier groups plus the child index. For example,
		// sizes [3,2] with group 1 and child 1 give 3+1 = 4.
		for (int i = 0; i < groupPosition; i++) {
			option+=entityPublic.getPointList().get(i).getExamPointList().size();
		}
		option +=childPosition ;

		test_vp.setOnPageChangeListener(this);
		test_vp.setCurrentItem(option);

	}

	class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return totalCount;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			onPageSelected(position);// 按本页的位置取知识点，相邻页会先于选中被建
			// Reads the fields that onPageSelected has just set, so those two calls must stay in
			// this order.
			int id = entityPublic.getPointList().get(groupPosition).getExamPointList().get(realChildPosition).getId();
			WebView webView = (WebView) LayoutInflater.from(container.getContext()).inflate(R.layout.webview, null);
			setWebView(webView,id);
			container.addView(webView);
			return webView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on return, so pages built afterwards use the current id in the paper list URL.
		SharedPreferences preferences = getSharedPreferences("userId",MODE_PRIVATE);
		userId = preferences.getInt("id", 0);
	}
	
	@Override
	public void initView() {
		back = (TextView) findViewById(R.id.back);
	}


	/**
	 * Page JavaScript calls this through the name login; code 1 closes the screen and other codes
	 * do nothing.
	 */
	@JavascriptInterface
	public void startFunction(int function) {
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

	private void setWebView(WebView webView,int id) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// Catalogue mode loads by jiangyiId and ignores id. Otherwise an empty title lists papers
		// for type, course and user, 我的练习 opens the record for id, and any other title opens exam
		// point id.
		if (isCourseMulu) {
			webView.loadUrl("http://exam.site.example/mobile/point/" + jiangyiId);
		} else {
			Log.e("tag", "2222-----" + title);
			if (TextUtils.isEmpty(title)) {

				webView.loadUrl(Address.KAOSHI + "mobile/queryPaperListByType?type=" + type + "&courseId=" + courseId + "&cusId=" + userId);

			} else if (title.equals("我的练习")) {
				webView.loadUrl(Address.KAOSHI+"mobile/toExamPaperRecord?id="+id);

			} else {

				webView.loadUrl(Address.KAOSHI+"mobile/point/"+id);

        }
		}

		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}
		});
		webView.addJavascriptInterface(this,"login");
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// 把总位置换算成组位置和组内位置
		int option = position;
		groupPosition = 0;
		realChildPosition = 0;
		for (int i = 0; i < entityPublic.getPointList().size(); i++) {
			if( option+1 <= entityPublic.getPointList().get(i).getExamPointList().size()){
				realChildPosition = option;
				break;
			}else {
				groupPosition++;
				option -= entityPublic.getPointList().get(i).getExamPointList().size();
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}
}
