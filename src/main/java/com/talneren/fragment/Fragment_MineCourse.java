/*
 * Shows the signed-in user's courses in a pull-to-refresh list and opens a course screen when a
 * row is tapped. initView reads the user id, prepares the views and starts the first load.
 * addOnClick then registers the fragment itself as the refresh listener and the item-click
 * listener. getMyCourseData posts the id to the course endpoint; on a successful reply it replaces
 * courseList and the adapter together, so onItemClick indexes the same list the rows were built
 * from. The user id is read again in onResume, so later pulls request the current user.
 */
package com.talneren.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.CourseMyAdapter;
import com.talneren.apliction.BaseFragment;
import com.talneren.entivity.CourseEntity;
import com.talneren.entivity.EntityPublic;
import com.talneren.rendajingji.Activity_Child_Course;
import com.talneren.rendajingji.Activity_CourseChoose;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.view.NoScrollListView;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的课程
 * 
 */
public class Fragment_MineCourse extends BaseFragment {

	private View rootView;
	private TextView no_course;
	private NoScrollListView mListView;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private List<CourseEntity> courseList;
	private Intent intent;
	private PullToRefreshScrollView refreshScrollView;
	private int userId;

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_course, container, false);
		return rootView;
	}

	//初始化控件
	@Override
	public void initView(View layoutView) {
		//Dialog
		progressDialog = new ProgressDialog(getActivity());
		//http请求
		httpClient = new AsyncHttpClient();
		intent = new Intent();

		// The id comes from the "userId" preferences under the key "id". When nothing is stored
		// the value is 0, and that 0 is sent as it is.
		userId = getActivity()
				.getSharedPreferences("userId", Context.MODE_PRIVATE)
				.getInt("id", 0);
		//设置标题
		TextView titleText = (TextView) rootView.findViewById(R.id.title_text);
		titleText.setText(R.string.name_mycourse);
		//滑动布局隐藏
		rootView.findViewById(R.id.slidingLayout).setVisibility(View.GONE);
		//搜索隐藏
		rootView.findViewById(R.id.searchLayout).setVisibility(View.GONE);
		refreshScrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.refreshScrollView);
	    // Only pulling down from the top is enabled, so onPullDownToRefresh is the only refresh
	    // path and onPullUpToRefresh is left empty.
	    refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		//无课程时的提示
	    no_course = (TextView) rootView.findViewById(R.id.no_course);
		//课程列表
		mListView = (NoScrollListView) rootView
				.findViewById(R.id.course_listview);
		//请求课程数据并填充适配器
		getMyCourseData(userId);
	}

	//设置监听器
	@Override
	public void addOnClick() {
		//下拉刷新
		refreshScrollView.setOnRefreshListener(this);
		//设置监听器
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reading the id again here keeps userId current after returning from another screen. It
		// does not reload the list; the next pull-down uses the new value.
		userId = getActivity()
				.getSharedPreferences("userId", Context.MODE_PRIVATE)
				.getInt("id", 0);
	}

	/**
	 * 我的课程数据
	 * 
	 * @param id
	 */
	private void getMyCourseData(int id) {
		RequestParams params = new RequestParams();
		params.put("userId", id);
		params.put("appVersion", "V3");
		Log.i("lala", Address.MYCOURSE_URL + "?" + params+"--------------我的课程列表");
		httpClient.post(Address.MYCOURSE_URL, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {	// 在请求开始之前被调用  这里使用progressDialog进行显示
						super.onStart();
						Constant.showProgressDialog(progressDialog);
					}
                // 请求成功调用     data返回的字符串值
					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						Constant.exitProgressDialog(progressDialog);
						// An empty body skips parsing, so the only thing that happens is that the
						// dialog closes.
						if (!TextUtils.isEmpty(data)) {
							try {
								EntityPublic entityPublic = JSON.parseObject(
										data, EntityPublic.class);
								String message = entityPublic.getMessage();
								// When the server reports failure, the previous list and adapter
								// stay as they were.
								if (entityPublic.isSuccess()) {
									List<CourseEntity> list = entityPublic.getEntity();
									// A null entity list throws here, and the catch below still
									// ends the refresh.
									if (!list.isEmpty()) {
										no_course.setVisibility(View.GONE);
									} else {
										no_course.setVisibility(View.VISIBLE);
									}
									// This list backs the adapter and is also what onItemClick
									// indexes, so a row position maps to the same course; an empty
									// list leaves no old rows to tap.
									courseList = list;
									//setAdapter()   填充适配器 CourseMyAdapter 　　ListView的适配器
									mListView.setAdapter(new CourseMyAdapter(
											getActivity(), courseList));
								}
								// The refresh is ended in both the normal path and the catch path,
								// so the pull indicator stops whether or not the reply parses.
								refreshScrollView.onRefreshComplete();
							} catch (Exception e) {
								refreshScrollView.onRefreshComplete();
							}
						}
					}
                  // 请求失败调用、关闭进度条、结束刷新
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Constant.exitProgressDialog(progressDialog);
						// A failed request leaves the courses already on screen in place.
						refreshScrollView.onRefreshComplete();
					}
				});
	}
         //列表项点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id_) {
		super.onItemClick(parent, view, postion, id_);
		// Package courses open the child-course screen with the whole entity. Any other sell type
		// opens the chooser with only the course id. Both pass isMyCourse as true through the
		// single intent field, which is reused on every click.
		String sellType = courseList.get(postion).getSellType();
		if ("PACKAGE".equals(sellType)) {
			intent.setClass(getActivity(), Activity_Child_Course.class);
			intent.putExtra("entity", courseList.get(postion));
			intent.putExtra("isMyCourse", true);
			startActivity(intent);
		} else {
			intent.setClass(getActivity(), Activity_CourseChoose.class);
			intent.putExtra("courseId", courseList.get(postion).getCourseId());
			intent.putExtra("isMyCourse", true);
			startActivity(intent);
		}
	}
   //下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		getMyCourseData(userId);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}
	
	
	/**
	 * Any broadcast it receives makes it read the user id again through onResume.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onResume();
		}
	}
}
