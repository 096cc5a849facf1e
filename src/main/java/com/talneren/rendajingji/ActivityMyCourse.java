/*
 * Lists the courses the signed-in user is studying. initView reads the user id from the "userId"
 * preferences, sets up pull-to-refresh and calls getMyCourseData. That method posts the id to the
 * course-list address and, on a successful reply, puts the parsed list into a MyCoursesAdapter or
 * shows the empty image instead. The same request runs again on each pull-down. Tapping a row
 * opens either the package screen or the single-course screen, depending on the row's sell type,
 * and courseList is shared between the request callback and onItemClick.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.MyCoursesAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.CourseEntity;
import com.talneren.entivity.EntityPublic;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.view.NoScrollListView;

import java.util.List;

import org.apache.http.Header;

/*
 * 
 * 我的课程
 * */
public class ActivityMyCourse extends BaseActivity {

	/**
	 * Set only from a successful reply; onItemClick indexes this same list, which the shown
	 * adapter was built from.
	 */
	private List<CourseEntity> courseList;
	private NoScrollListView mListView;
	private PullToRefreshScrollView refreshScrollView;
	/** 网络请求客户端 **/
	private AsyncHttpClient httpClient;
	/**
	 * One Intent is reused for every row tap, so extras set by earlier taps stay on it.
	 */
	private Intent intent;
	private int userId;
	private ImageView back;
	private ProgressDialog progressDialog;
	private ImageView empty_layout;

	@Override
	/**加载特定的布局**/
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_course);
		super.onCreate(savedInstanceState);
	}

	@Override
	/** 获取数据 **/
	public void initView() {
		progressDialog = new ProgressDialog(this);// 获取加载框对象
		httpClient = new AsyncHttpClient();// 网络请求客户端
		intent = new Intent();// 实例化意图对象
		SharedPreferences sp = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		// The id is 0 when none has been stored; the request is still sent with 0.
		userId = sp.getInt("id", 0);// 获取用户id
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);// 自定义刷新控件
		empty_layout = (ImageView) findViewById(R.id.empty_layout);// 没有数据显示图片
		// 设置刷新模式（顶部刷新）
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = (NoScrollListView) findViewById(R.id.course_listview);// 设置的Listview
		back = (ImageView) findViewById(R.id.back);// 获取后退按钮
		// 获取数据
		getMyCourseData(userId);
	}

	@Override
	/**重新获取用户id**/
	public void onResume() {
		super.onResume();
		SharedPreferences sp = getSharedPreferences("userId",
				Activity.MODE_PRIVATE);
		// Only refreshes the stored id and makes no new request, so a changed user is picked up on
		// the next pull-down.
		userId = sp.getInt("id", 0);
	}

	@Override
	/**添加点击事件**/
	public void addOnClick() {
		refreshScrollView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	/**具体点击事件**/
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back://点击后退按钮
			finish();
			break;
		}
	}

	/**
	 * 获取我在学习的课程列表
	 * 
	 * @param userId
	 * */
	private void getMyCourseData(int userId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("appVersion", "V3");
		Log.i("lala", Address.MYCOURSE_URL + "?" + params+"--------------我的课程列表");
		httpClient.post(Address.MYCOURSE_URL, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						Constant.showProgressDialog(progressDialog);
					}

					public void onSuccess(int arg0, Header[] arg1, String response) {
						Constant.exitProgressDialog(progressDialog);
						// An empty body only dismisses the dialog: the list, the empty image and
						// the refresh indicator are left as they were.
						boolean empty = TextUtils.isEmpty(response);
						try {
							if (!empty) {
								EntityPublic entityPublic = JSON.parseObject(
										response, EntityPublic.class);
								String message = entityPublic.getMessage();
								boolean success = entityPublic.isSuccess();
								// When success is false the message is not shown, the previous
								// list stays and only the refresh is stopped.
								if (success) {

									courseList = entityPublic.getEntity();
									// A null entity list throws here and goes to the catch, which
									// shows the empty image, just as a parse error does.
									if (!courseList.isEmpty()) {
										setDataVisiable();
										mListView
												.setAdapter(new MyCoursesAdapter(
														ActivityMyCourse.this,
														courseList));
									} else {
										setEmpty();
									}
								}
								// 停止刷新
								refreshScrollView.onRefreshComplete();
							}

						} catch (Exception e) {
							refreshScrollView.onRefreshComplete();
							setEmpty();
						}
					}

					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Constant.exitProgressDialog(progressDialog);
						refreshScrollView.onRefreshComplete();
						setEmpty();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// position is used directly as an index into courseList, the list the current adapter was
		// built from.
		String sellType = courseList.get(position).getSellType();// 判断是不是套餐课程
		// "PACKAGE" courses pass the whole entity to the child-course screen; every other sell
		// type passes only the course id.
		if ("PACKAGE".equals(sellType)) {
			intent.setClass(ActivityMyCourse.this, Activity_Child_Course.class);
			intent.putExtra("entity", courseList.get(position));
			intent.putExtra("isMyCourse", true);// 是不是我的课程
			startActivity(intent);
		} else {
			intent.setClass(ActivityMyCourse.this,
					Activity_CourseChoose.class);
			intent.putExtra("courseId", courseList.get(position).getCourseId());//课程id
			intent.putExtra("isMyCourse", true);// 是不是我的课程
			startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 刷新数据
		getMyCourseData(userId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	/** ListView没有数据显示 **/
	private void setEmpty() {
		mListView.setVisibility(View.GONE);
		empty_layout.setVisibility(View.VISIBLE);
	}

	/** ListView有数据显示 **/
	private void setDataVisiable() {
		// isShown is false while the list is GONE, so after setEmpty a later non-empty result
		// brings the list back and hides the empty image.
		if (!mListView.isShown()) {
			mListView.setVisibility(View.VISIBLE);
			empty_layout.setVisibility(View.GONE);
		}
	}

}
