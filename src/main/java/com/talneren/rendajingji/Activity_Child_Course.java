/*
 * Shows the child courses under a course passed in by the starting intent, and opens a
 * course-choice screen for the tapped one. onCreate reads the extras, initView builds the views
 * and posts the parent course's id to the child-course address, and the response handler fills the
 * list with the returned course list. That same list backs the item clicks, so a click position
 * indexes straight into it. The isMyCourse flag received on entry is passed on unchanged to the
 * next screen.
 */
package com.talneren.rendajingji;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.MyChildCourseAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.CourseEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;

import java.util.List;

import org.apache.http.Header;

public class Activity_Child_Course extends BaseActivity {
	private AsyncHttpClient httpClient;
	private ListView course_listview;
	private LinearLayout back_layout;
	private ProgressDialog progressDialog;
	/**
	 * Read from the "courseId" extra, 0 when absent; the request in initView uses the parent
	 * entity's id.
	 */
	private int courseId;
	private CourseEntity parentCourseEntity;
	/**
	 * Null until a successful response sets it; it is used both as adapter data and for item-click
	 * lookups.
	 */
	private List<CourseEntity> courseList;

	/**
	 * One intent is reused for every item click; each click overwrites the same extras before
	 * starting the next screen.
	 */
	private Intent intent;
	private boolean isMyCourse;
	private LinearLayout searchLayout;
	private ImageView back_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and extras are set before super.onCreate, so both are in place by the time
		// the base class's onCreate runs.
		setContentView(R.layout.activity_child_course);
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}

	private void getIntentMessage() {
		Intent intent = this.getIntent();
		// A missing "entity" extra leaves this null, and initView dereferences it to get the
		// request id.
		parentCourseEntity = (CourseEntity) intent
				.getSerializableExtra("entity");
		isMyCourse = intent.getBooleanExtra("isMyCourse", false);
		courseId = intent.getIntExtra("courseId", 0);
	}

	@Override
	public void initView() {
		intent = new Intent();
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		back_layout=(LinearLayout) findViewById(R.id.slidingLayout);
		back_image = (ImageView) findViewById(R.id.backImage);
		back_image.setBackgroundResource(R.drawable.back);
		course_listview = (ListView) findViewById(R.id.course_listview);
		getCourseData(parentCourseEntity.getId());
	}
	/**
	 * Loads the child courses of the given course into the list.
	 */
	private void getCourseData(int courseId) {
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		// Logs the request as a query string: for course 12, the address followed by
		// "?courseId=12".
		Log.i("lala", Address.CHILDCOURSE + "?" + params.toString());
		httpClient.post(Address.CHILDCOURSE, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						Constant.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						Constant.exitProgressDialog(progressDialog);
						// An empty or null body is ignored; the dialog is already closed, so the
						// list keeps whatever it showed before.
						if (!TextUtils.isEmpty(data)) {
							// Any exception thrown while parsing or reading nested fields is
							// caught, so the list and courseList stay as they were.
							try {
								CourseEntity courseChooseEntity = JSON
										.parseObject(data, CourseEntity.class);
								courseChooseEntity.getMessage();
								boolean success = courseChooseEntity.isSuccess();
								// Only a true success flag replaces the adapter, and the courses
								// come from the nested entity rather than the top-level object.
								if (success) {
									CourseEntity resultEntity = courseChooseEntity
											.getEntity();
									courseList = resultEntity.getCourseList();
									course_listview
											.setAdapter(new MyChildCourseAdapter(
													Activity_Child_Course.this,
													courseList));
								}
							} catch (Exception e) {

							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// A failure only closes the dialog and leaves courseList and the list
						// unchanged.
						Constant.exitProgressDialog(progressDialog);
					}
				});
	}

	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		course_listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.slidingLayout:
			// Tapping the sliding layout finishes this screen.
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		intent.setClass(Activity_Child_Course.this, Activity_CourseChoose.class);
		// The position indexes courseList directly because the adapter was built from it: tapping
		// row 2 sends courseList.get(2)'s course id.
		intent.putExtra("courseId", courseList.get(position).getCourseId());
		intent.putExtra("isMyCourse", isMyCourse);
		startActivity(intent);
	}

}
