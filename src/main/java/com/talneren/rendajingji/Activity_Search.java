/*
 * Searches courses by name and pages through the results. The text watcher switches search_tv
 * between a cancel label and a search label, and onClick acts on that label text. A new search
 * clears searchList, resets currentPage and calls searchStart. Each pull-up from the end requests
 * the next page for the same keyword. Every successful reply appends to searchList and rebuilds
 * the adapter. Failures, unsuccessful replies and parse exceptions swap the list for empty_layout.
 * Tapping an item opens Activity_CourseChoose with that course's id.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.SearchAdapter;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.Logs;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 搜索界面
 */
public class Activity_Search extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView>,AdapterView.OnItemClickListener{
	/**
	 * setEmpty and setDataVisiable toggle this view against search_listView, so at most one of
	 * them is visible.
	 */
	private ImageView empty_layout;// 提示无数据
	private EditText searchEdittext;
	private TextView search_tv;
	private NoScrollListView search_listView;
	private SearchAdapter searchAdapter;
	/**
	 * Accumulates every page of the current keyword. Positions match the adapter, so onItemClick
	 * indexes it directly.
	 */
	private List<EntityPublic> searchList;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	/**
	 * Kept in a field so onPullUpToRefresh repeats the same query for later pages.
	 */
	private String keyword;// 用户输入的课程名
	private PullToRefreshScrollView search_refreshScrollView;
	/**
	 * Sent as currentPage. Raised by one on each pull-up, reset to 1 by a new search, and compared
	 * against the server's total page count.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initview();
		addOnClick();
	}

	public void initview() {
		search_listView = (NoScrollListView) findViewById(R.id.search_listView);
		searchEdittext = (EditText) findViewById(R.id.searchEdittext);
		search_tv = (TextView) findViewById(R.id.search_tv);
		empty_layout = (ImageView) findViewById(R.id.empty_layout);
		search_refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.search_refreshScrollView);

		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);

		searchList = new ArrayList<EntityPublic>();

		// 监听输入框变化：没有关键字时按钮为取消，有关键字时为搜索
		searchEdittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so input of only spaces still shows the cancel label.
				if (TextUtils.isEmpty(s.toString().trim())) {
					search_tv.setText("取消");// 如果用户没有输入关键字，则为取消
				} else {
					search_tv.setText("搜索");// 有输入则为搜索
				}
			}
		});
	}

	public void addOnClick() {
		search_tv.setOnClickListener(this);
		search_listView.setOnItemClickListener(this);
		search_refreshScrollView.setOnRefreshListener(this);
		// Pull-up stays off until a response leaves at least 10 results in searchList.
		search_refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁掉下拉
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_tv:
				// The action depends on the label text, so these literals must match the ones set
				// in afterTextChanged.
				String searchText = search_tv.getText().toString().trim();
				if (searchText.equals("搜索")) {
					keyword = searchEdittext.getText().toString();
					if (TextUtils.isEmpty(keyword)) {
						ShowUtils.showMsg(Activity_Search.this, "请输入关键字");
					} else {
						// Cleared so a new keyword does not add to the previous results, and
						// starts again at page 1.
						searchList.clear();
						currentPage = 1;
						searchStart(keyword);
					}
				} else if (searchText.equals("取消")) {
					finish();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(Activity_Search.this, Activity_CourseChoose.class);
		intent.putExtra("courseId", searchList.get(position).getCourseId());
		startActivity(intent);
	}

	private void searchStart(String keyword) {
		RequestParams params = new RequestParams();
		// The user id comes from the "userId" preferences under key "id"; 0 is sent when it is
		// absent.
		params.put("userId",getSharedPreferences("userId", Context.MODE_PRIVATE)
						.getInt("id", 0));
		params.put("courseName", keyword);
		params.put("currentPage", currentPage);
		params.put("appVersion", "V3");
		Logs.info(Address.SEARCH + "   " + params);
		Log.i("lala", "SEARCH:" + Address.SEARCH + "?" + params);
		httpClient.post(Address.SEARCH, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						Constant.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data){
						Constant.exitProgressDialog(progressDialog);
						try {
							if (!TextUtils.isEmpty(data)) {
								PublicEntity publicEntity = JSON.parseObject(data,PublicEntity.class);
								if (publicEntity.isSuccess()) {
									List<EntityPublic> tempSearchList = publicEntity.getEntity().getCourseList();
									// When a page returns no courses, earlier results stay in
									// searchList and only the empty view is attached.
									if (tempSearchList != null && tempSearchList.size() > 0) {
										setDataVisiable();// 如果之前状态为none，则设置为有数据显示
										searchList.addAll(tempSearchList);
									}else{
										search_listView.setEmptyView(findViewById(R.id.empty_list));
									}
									// For example, a first page of 10 items with totalPageSize 3
									// enables pull-up; on page 3, currentPage is no longer below
									// the total, so it is disabled again. Under 10 results, the
									// mode is left unchanged.
									if(searchList.size() >= 10){
										search_refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
										if(currentPage >= publicEntity.getEntity().getPage().getTotalPageSize()){
											search_refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
										}
									}
									// A new adapter wraps the whole accumulated list on every
									// successful reply.
									searchAdapter = new SearchAdapter(Activity_Search.this,searchList);
									search_listView.setAdapter(searchAdapter);
								}else{
									setEmpty();//提示无数据
								}
							}
						} catch (Exception e) {
							setEmpty();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						Constant.exitProgressDialog(progressDialog);
						setEmpty();
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The page is raised before the request, so the reply compares the new page number against
		// the total.
		currentPage++;
		searchStart(keyword);
		// post returns at once, so the refresh indicator ends before the page's reply arrives.
		search_refreshScrollView.onRefreshComplete();
	}

	public void setEmpty(){
		empty_layout.setVisibility(View.VISIBLE);
		search_listView.setVisibility(View.GONE);
	}

	public void setDataVisiable(){
		// isShown is false when the list or an ancestor is hidden; only then are the two views
		// switched back.
		if(!search_listView.isShown()){
			empty_layout.setVisibility(View.GONE);
			search_listView.setVisibility(View.VISIBLE);
		}
	}
}
