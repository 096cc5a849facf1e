/*
 * Shows one course's title, teacher names and HTML content. onCreate reads courseId and userId
 * from the launching Intent and, when the network is available, inflates the layout and calls
 * initView, which binds the views and starts getData. getData fetches the course JSON on a
 * background thread into dataString and posts message 0 when a body came back or 1 when it did
 * not. The handler parses the JSON and hands name, context and the teacher names to setValue. When
 * the network is unavailable, only a toast is shown and no layout is set.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Course extends Activity {
	
	private ProgressDialog progressDialog;
	private WebView vWebView;
	private TextView courseTitle,courseTeacher;
	private int userId;
	private int courseId;
	private String dataString;
	private String backMessage;
	private String name;
	private String context;
	private JSONObject jsonObject;
	private JSONObject jsonObjectEntity;
	private JSONObject jsonObjectCourse;
	private JSONArray array_teacher;
	private ArrayList<String> teacherList = new ArrayList<String>();
	
	/**
	 * The handler is created with the activity, so its messages are handled on the main thread.
	 * Message 0 means dataString holds a response; message 1 means the fetch returned null, and
	 * then only the dialog is closed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Constant.exitProgressDialog(progressDialog);
				try {
					jsonObject = new JSONObject(dataString);
					boolean success = jsonObject.getBoolean("success");
					backMessage = jsonObject.getString("message");
					// Only a response with success true is read for entity.course; otherwise the
					// server's message is shown to the user.
					if (success) {

						jsonObjectEntity = jsonObject.getJSONObject("entity");
						jsonObjectCourse = jsonObjectEntity
								.getJSONObject("course");
						array_teacher = jsonObjectCourse
								.getJSONArray("teacherList");
						// Each teacher object contributes its name field. teacherList is a field,
						// so names are appended to whatever it already holds.
						for (int i = 0; i < array_teacher.length(); i++) {
							teacherList.add(array_teacher.getJSONObject(i).getString("name"));
						}
						name=jsonObjectCourse.getString("name");
						context=jsonObjectCourse.getString("context");
						setValue(name,context,teacherList);
					} else {
						ShowUtils.showMsg(Activity_Course.this, backMessage);
					}
				} catch (JSONException e) {
					Constant.exitProgressDialog(progressDialog);
					e.printStackTrace();
				}
				break;
			case 1:
				Constant.exitProgressDialog(progressDialog);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		Intent intent = getIntent();
		// Both ids default to 0 when the extra is absent.
		courseId = intent.getIntExtra("courseId", 0);
		userId = intent.getIntExtra("userId", 0);
		if (!HttpManager.isNetworkAvailable(Activity_Course.this)) {
			Toast.makeText(Activity_Course.this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		} else {
			setContentView(R.layout.activity_course);
			initView();
		}

	}

	public void getData() {

		Constant.showProgressDialog(progressDialog);
		new Thread() {
			public void run() {
				Looper.prepare();
				String url = Address.getCourse(courseId,userId);
				// A null result from getStringContent is the failure signal checked next.
				dataString = HttpManager.getStringContent(url);
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			};
		}.start();
	}

	public void initView() {
		courseTitle=(TextView) findViewById(R.id.courseTitle);
		courseTeacher=(TextView) findViewById(R.id.courseTeacher);
		vWebView=(WebView) findViewById(R.id.vWebView);
		getData();
	}
	/**
	 * 通过webView加载数据
	 * @param name 课程名称
	 * @param context 课程内容
	 * @param teacherName 讲师
	 */
	public void setValue(String name ,String context,ArrayList<String> teacherName){
		StringBuilder builder = new StringBuilder();
		courseTitle.setText(name);
		// Each name is followed by one space, e.g. [A, B] becomes "A B ", which is shown after the
		// label.
		for (int i = 0; i < teacherName.size(); i++) {
			builder.append(teacherName.get(i) + " ");
		}
		
		courseTeacher.setText("讲师:"+builder);
		WebSettings settings = vWebView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//设置支持缩放
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// The course content is loaded as an HTML string in UTF-8 with a null base URL and no
		// history URL.
		vWebView.loadDataWithBaseURL(null, context, "text/html", "utf-8", null);
	}
}
