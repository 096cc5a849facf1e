/*
 * Recovers a password by SMS code: the user enters a mobile number, requests a code, then submits
 * the code with a new password. Tapping send_num runs checkMobileKey, whose successful reply
 * supplies the sign that sendMobileCode posts with sendType "retrieve". A successful send disables
 * send_num and starts the 60-second countdownTimer, which onDestroy cancels. btn_sure posts the
 * three fields through retrievePwd and finishes on success. All three requests share one
 * ProgressDialog, shown in onStart and cancelled on both success and failure.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.entivity.AllEntity;
import com.talneren.entivity.CheckMobileKeyEntity;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import org.apache.http.Header;

/**
 * 找回密码
 *
 */
public class Activity_Retrieve_Pwd extends Activity implements View.OnClickListener{

	private EditText etuser, mobile_code, new_password;
	private Button btn_sure;
	private ImageView retrieve_back;
	private TextView send_num;

	/**
	 * Created in initview, so initview must run before any request can show or cancel it.
	 */
	private ProgressDialog dialog;
	/**
	 * Stays null until a code is sent successfully; a later successful send replaces the
	 * reference.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_pwd);
		// Only shows a message; setup continues even when the network is unavailable.
		isNetwork();
		initview();
		addListener();
	}

	private void initview() {
		etuser = (EditText) findViewById(R.id.etuser);
		mobile_code = (EditText) findViewById(R.id.mobile_code);
		new_password = (EditText) findViewById(R.id.new_password);
		retrieve_back = (ImageView) findViewById(R.id.retrieve_back);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		send_num = (TextView)findViewById(R.id.send_num);

		dialog = new ProgressDialog(this);
	}

	private void addListener() {
		btn_sure.setOnClickListener(this);
		retrieve_back.setOnClickListener(this);
		send_num.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_num:
				// isEmpty is checked on the untrimmed text, so a field holding only spaces passes
				// and a trimmed empty number is sent.
				if(TextUtils.isEmpty(etuser.getText())){
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}else{
					// "Android" becomes mobileType here and is passed on unchanged to
					// sendMobileCode after the check succeeds.
					checkMobileKey("Android", etuser.getText().toString().trim());
				}
				break;
			case R.id.retrieve_back:
				finish();
				break;
			case R.id.btn_sure:
				// Fields are checked in order: phone, code, then new password. The first empty one
				// gets a toast and no request is sent.
				if(TextUtils.isEmpty(etuser.getText())){
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(mobile_code.getText())){
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(new_password.getText())){
					Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
				}else{
					String mobile = etuser.getText().toString().trim();
					String newPwd = new_password.getText().toString().trim();
					String mobileCode = mobile_code.getText().toString().trim();
					// Argument order is mobile, newPwd, mobileCode, matching the method's
					// parameters rather than the order the fields were read.
					retrievePwd(mobile, newPwd, mobileCode);
				}
				break;
			case R.id.login_back:
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * 判断网络
	 */
	public void isNetwork() {
		if (!HttpManager.isNetworkAvailable(Activity_Retrieve_Pwd.this)) {
			ShowUtils.showMsg(Activity_Retrieve_Pwd.this, "网络不可用，请检查网络设置");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check is needed because the timer exists only after a successful send.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * 找回密码
	 * @param mobile
	 * @param newPwd
	 * @param mobileCode
	 */
	private void retrievePwd(final String mobile, String newPwd, String mobileCode){
		// These keys are the form field names the server receives.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("newPwd", newPwd);
		params.put("mobileCode", mobileCode);
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("wtf", "找回密码：" + Address.RETRIEVE_PWD);
		client.post(Address.RETRIEVE_PWD, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.setMessage("请稍后...");
				dialog.show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				// On failure only the dialog is closed; the user sees no message.
				dialog.cancel();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dialog.cancel();
				// An empty body is ignored once the dialog is closed.
				if(!TextUtils.isEmpty(responseString)){
					AllEntity entity = JSON.parseObject(responseString, AllEntity.class);
					// The server's message is shown in both branches; only success finishes,
					// returning to the previous screen.
					if(entity.isSuccess()){
						Toast.makeText(Activity_Retrieve_Pwd.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(Activity_Retrieve_Pwd.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * 检查当前手机客户端能否发送验证码
	 * @param mobileType
	 * @param mobile
	 */
	private void checkMobileKey(final String mobileType, final String mobile){
		RequestParams params = new RequestParams();
		params.put("mobileType", mobileType);
		params.put("mobile", mobile);
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("wtf", "发送短信前验证：" + Address.CHECK_MOBILE_KEY + "?" + params);
		client.post(Address.CHECK_MOBILE_KEY, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.setMessage("请稍后...");
				dialog.show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				dialog.cancel();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dialog.cancel();
				if(!TextUtils.isEmpty(responseString)){
					// The entity value from this reply becomes the sign argument of the send
					// request, so the send step runs only after this check succeeds.
					CheckMobileKeyEntity entity = JSON.parseObject(responseString, CheckMobileKeyEntity.class);
					if(entity.isSuccess()){
						sendMobileCode("retrieve", mobile, mobileType, entity.getEntity());
					}else{
						Toast.makeText(Activity_Retrieve_Pwd.this, entity.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * 发送手机验证码
	 * @param sendType
	 * @param mobile
	 * @param mobileType
	 * @param sign
	 */
	private void sendMobileCode(String sendType, String mobile, String mobileType, String sign){
		RequestParams params = new RequestParams();
		params.put("sendType", sendType);
		params.put("mobile", mobile);
		params.put("mobileType", mobileType);
		params.put("sign", sign);
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("wtf", "发送验证码：" + Address.SEND_MOBILE_CODE + "?" + params);
		client.post(Address.SEND_MOBILE_CODE, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.setMessage("请稍后...");
				dialog.show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				dialog.cancel();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dialog.cancel();
				if(!TextUtils.isEmpty(responseString)){
					AllEntity entity = JSON.parseObject(responseString, AllEntity.class);
					if(entity.isSuccess()){
						// Disabling send_num keeps taps from starting another check and send while
						// the countdown runs.
						send_num.setEnabled(false);
						// 60000 ms total with 1000 ms ticks. The label uses integer division, so
						// 59400 ms remaining shows 59.
						countDownTimer = new CountDownTimer(60000,1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								send_num.setText(millisUntilFinished / 1000 + "秒后重新发送");
							}

							@Override
							public void onFinish() {
								// Re-enables the button and restores the label, allowing a new
								// code request.
								send_num.setEnabled(true);
								send_num.setText("获取验证码");
							}
						};
						countDownTimer.start();
						Toast.makeText(Activity_Retrieve_Pwd.this, entity.getMessage(), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(Activity_Retrieve_Pwd.this, entity.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
}
