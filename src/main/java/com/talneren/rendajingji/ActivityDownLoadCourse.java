/*
 * Loads a course's catalog, builds chapter groups with each lesson's download status for an
 * expandable list, and on a lesson's download tap records that lesson in the download table and
 * starts the matching download service. groupList feeds the adapter, and lessonList keeps each
 * chapter's raw lesson JSON at the same index, so onClick(group, child) can read videoUrl,
 * ccAccount and videoType for the tapped row. The title built from course name + "--" + lesson
 * name is the key shared by the table lookup, the file created for the lesson and the CC service.
 */
package com.talneren.rendajingji;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.DoloadListExpandAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.database.DataSet;
import com.talneren.entivity.Course_childListEntity;
import com.talneren.entivity.DownloadInfo;
import com.talneren.entivity.Scarde_Entity;
import com.talneren.service.DownloadServices;
import com.talneren.service.TencentDownloadService;
import com.talneren.util.Address;
import com.talneren.util.Const;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 下载课程：按章节列出课时，点击课时的下载图标即加入下载表（downloadinfo）并启动下载服务
 * （CC视频用 DownloadServices，http 地址用 TencentDownloadService）。
 */
public class ActivityDownLoadCourse extends BaseActivity implements DoloadListExpandAdapter.OnItemChildClickLinsenter {
	/**
	 * Both come from the launching intent and default to 0. Both are sent to the server, and
	 * userId also scopes the download table lookup.
	 */
	private int userId, courseId;
	/**
	 * Set by showCatalog and stored with every download entry that onClick creates.
	 */
	private String courseLogo;
	private TextView state;
	private List<Scarde_Entity> groupList = new ArrayList<Scarde_Entity>();
	// 每章课时的原始数据，与 groupList 一一对应
	private List<JSONArray> lessonList = new ArrayList<JSONArray>();
	private DoloadListExpandAdapter adapter;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_download_course);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		userId = getIntent().getIntExtra("userId", 0);
		courseId = getIntent().getIntExtra("courseId", 0);
		progressDialog = new ProgressDialog(this);
		state = (TextView) findViewById(R.id.download_course_state);
		adapter = new DoloadListExpandAdapter(this, groupList, this);
		((ExpandableListView) findViewById(R.id.download_course_list)).setAdapter(adapter);
		getCatalog();
	}

	@Override
	public void addOnClick() {
		findViewById(R.id.download_course_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered here, so any click on this screen closes it.
		finish();
	}

	private void getCatalog() {
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		params.put("userId", userId);
		new AsyncHttpClient().post(Address.COURSE_XQ, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Constant.exitProgressDialog(progressDialog);
				try {
					// Any exception while showing the catalog, including a missing entity or
					// course field, ends in this message rather than a crash.
					showCatalog(JSONObject.parseObject(data).getJSONObject("entity"));
				} catch (Exception e) {
					state.setText("获取课程目录失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
				state.setText("网络连接好像有点问题哦！");
			}
		});
	}

	private void showCatalog(JSONObject entity) {
		JSONObject course = entity.getJSONObject("course");
		courseLogo = course.getString("courseLogo");
		// Only the first element of catalogList is read, as the chapter array.
		JSONArray chapters = entity.getJSONArray("catalogList").getJSONArray(0);
		for (int i = 0; i < chapters.size(); i++) {
			JSONArray lessons = chapters.getJSONObject(i).getJSONArray("childList");
			// A chapter without childList is skipped entirely, so it goes into neither list and
			// the two lists keep matching indexes.
			if (lessons == null) {
				continue;
			}
			List<Course_childListEntity> childList = new ArrayList<Course_childListEntity>();
			for (int j = 0; j < lessons.size(); j++) {
				Course_childListEntity child = new Course_childListEntity();
				// 下载表按 title 区分课时，下载列表显示 "--" 之后的课时名
				String title = course.getString("name") + "--" + lessons.getJSONObject(j).getString("videoName");
				child.setVideoName(lessons.getJSONObject(j).getString("videoName"));
				// -1 marks a lesson that is not yet in the download table. Otherwise the stored
				// status is shown, for example 200 once onClick has queued the lesson.
				child.setDownloadStatus(DataSet.hasDownloadInfo(title, userId) ? DataSet.getDownloadStatus(title) : -1);
				childList.add(child);
			}
			Scarde_Entity group = new Scarde_Entity();
			group.setVieoNameString(chapters.getJSONObject(i).getString("videoName"));
			group.setCourseNameString(course.getString("name"));
			group.setChildList(childList);
			groupList.add(group);
			lessonList.add(lessons);
		}
		adapter.notifyDataSetChanged();
		// An empty groupList means no chapter had lessons.
		state.setText(groupList.isEmpty() ? "该课程暂无可下载的视频" : "点击课时右侧的图标下载");
	}

	@Override
	public void onClick(int groupPosition, int childPosition, boolean down) {
		// Both positions index lessonList and groupList the same way, because showCatalog appends
		// to the two lists together.
		JSONObject lesson = lessonList.get(groupPosition).getJSONObject(childPosition);
		Course_childListEntity child = groupList.get(groupPosition).getChildList().get(childPosition);
		// Rebuilt from the group's course name and the child's videoName, which gives the same
		// string that showCatalog used for its status lookup.
		String title = groupList.get(groupPosition).getCourseNameString() + "--" + child.getVideoName();
		String videoUrl = lesson.getString("videoUrl");
		String ccAccount = lesson.getString("ccAccount");
		File file = Const.createFile(this, title);
		// The tap is refused when there is no URL, when the video type is BAOLI, or when no file
		// could be created for the title.
		if (TextUtils.isEmpty(videoUrl) || "BAOLI".equals(lesson.getString("videoType")) || file == null) {
			ShowUtils.showMsg(this, "该视频无法下载");
			return;
		}
		// An address starting with http goes to the Tencent service with type TX; anything else is
		// treated as a CC video id with type CC.
		boolean tencent = videoUrl.startsWith("http");
		DownloadInfo info = new DownloadInfo(file.getPath(), ccAccount, videoUrl, title, 0, "", 200,
				new Date(), 0, tencent ? "TX" : "CC");
		info.setUserId(userId);
		info.setCourseLogo(courseLogo);
		// Saved before the service starts, because DownloadServices looks the entry up by title
		// and returns without downloading when it is absent.
		DataSet.addDownloadInfo(info);
		DataSet.saveData();
		Intent service;
		if (tencent) {
			service = new Intent(this, TencentDownloadService.class);
			service.setAction("MSG_START");
			service.putExtra("url", videoUrl);
			service.putExtra("fileInfo", info);
		} else {
			// The CC service gets only the title and the account, and reads the rest from the
			// download table.
			service = new Intent(this, DownloadServices.class);
			service.putExtra("title", title);
			service.putExtra("ccAccount", ccAccount);
		}
		startService(service);
		// Marks the row at once with the same 200 stored above, without rereading the table.
		child.setDownloadStatus(200);
		adapter.notifyDataSetChanged();
		ShowUtils.showMsg(this, "已加到下载列表");
	}
}
