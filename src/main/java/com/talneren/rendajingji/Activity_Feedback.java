/*
 * Lets a user type feedback and send it, together with the stored user id, in a Volley request
 * whose URL comes from Address.getBackUrl. A progress dialog runs from the tap until the reply. On
 * success the screen closes; otherwise the server's message or a failure toast is shown.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动界面,意见反馈
 */
public class Activity_Feedback extends Activity implements View.OnClickListener {
	private LinearLayout back_feedback;
	private TextView lookrecord, feedback_send;
	private EditText component;
	private String feedbackText;
	private SharedPreferences preferences;
	private int userId;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		// A user id of 0 is sent when no login is stored.
		preferences = getSharedPreferences("userId", MODE_PRIVATE);
		userId = preferences.getInt("id", 0);
		progressDialog = new ProgressDialog(this);
		initview();
	}

	private void initview() {
		lookrecord = (TextView) findViewById(R.id.lookrecord_feedback);
		back_feedback = (LinearLayout) findViewById(R.id.back_feedback);
		feedback_send = (TextView) findViewById(R.id.send_feedback);
		component = (EditText) findViewById(R.id.test_components);
		lookrecord.setText("意见反馈");
		addListener();
	}

	public void addListener() {
		back_feedback.setOnClickListener(this);
		feedback_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_feedback:
			finish();
			break;
		case R.id.send_feedback:
			feedbackText = component.getText().toString();
			// Only an exactly empty string is rejected; text of spaces alone is still sent.
			if (feedbackText.equals("")) {
				Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
			}else {
				// Connectivity is checked before showing the dialog, so an offline tap shows a
				// message without starting a request.
				if (HttpManager.isNetworkAvailable(getApplicationContext())) {
					Constant.showProgressDialog(progressDialog);
					submitData(feedbackText);
				}else {
					ShowUtils.showMsg(getApplicationContext(), "网络不可用!");
				}
			}

			break;
		}

	}

	// 提交数据
	public void submitData(String content) {
		// With only a URL and two listeners, Volley's StringRequest issues a GET, so the text
		// travels inside the URL that getBackUrl builds.
		StringRequest request = new StringRequest(Address.getBackUrl(userId,
				content), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String message = object.getString("message");
					boolean success = object.getBoolean("success");
					// Both branches close the dialog. On a JSONException only the stack trace is
					// printed and the dialog stays up.
					if (success) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "提交成功,感谢您的反馈!");
						finish();
					}else {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "提交数据失败!");
			}
		});
		// A new request queue is created for each submission.
		Volley.newRequestQueue(this).add(request);
	}
}
