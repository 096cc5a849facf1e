/*
 * Binds a third-party WeChat account to a phone number and then logs the user in. The launching
 * intent supplies appId, cusName and photo. An SMS code is requested in two chained POSTs:
 * checkMobileKey gets a sign from the server, and only on success does it call sendMobileCode with
 * that sign. The bind button posts the intent values together with the phone, the code and the
 * device ID. A successful reply clears the user's recorded downloads, writes login state into
 * several SharedPreferences files and opens Activity_Tabs, while all three requests share one
 * ProgressDialog.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.database.DataSet;
import com.talneren.entivity.AllEntity;
import com.talneren.entivity.BangingEntity;
import com.talneren.entivity.CheckMobileKeyEntity;
import com.talneren.entivity.DownloadInfo;
import com.talneren.service.ThreadImpl;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.StringUtil;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

/**
 * The activity is its own click listener, and onClick dispatches on the clicked view's id.
 */
public class Activity_Bangding_Wechat extends Activity implements
		View.OnClickListener {
	private EditText edit_mobile_num, edit_mobile_code;
	private ImageView banging_back;
	private TextView send_banging_num, agree_protocol;
	private Button banging_wechat;
	private CheckBox imagecheck;
	/**
	 * A new timer is created on each send-code tap and kept so onDestroy can cancel it.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Each request's onStart shows this single dialog, and both its onSuccess and onFailure cancel
	 * it, so overlapping requests share one dialog.
	 */
	private ProgressDialog dialog;
	/**
	 * These are set only from the launch intent in initView; a missing extra stays null and is
	 * posted as null in the bind request.
	 */
	private String appId, cusName, photo;// 第三方账号登录需要的参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangding_wechat);
		// initView must run after setContentView because every findViewById call looks up views in
		// this layout.
		initView();
	}

	/**
	 * Reads the intent extras, binds views, registers four click targets and builds the
	 * two-coloured agreement text.
	 */
	private void initView() {
		Intent intent = getIntent();
		this.appId = intent.getStringExtra("appId");
		this.cusName = intent.getStringExtra("cusName");
		this.photo = intent.getStringExtra("photo");
		// The dialog is built once here and reused by all three network calls.
		this.dialog = new ProgressDialog(this);
		this.edit_mobile_num = (EditText) this
				.findViewById(R.id.edit_mobile_num);
		this.send_banging_num = (TextView) this
				.findViewById(R.id.send_banging_num);
		this.agree_protocol = (TextView) this.findViewById(R.id.agree_protocol);
		this.edit_mobile_code = (EditText) this
				.findViewById(R.id.edit_mobile_code);
		this.banging_back = (ImageView) this.findViewById(R.id.banging_back);
		this.banging_wechat = (Button) this.findViewById(R.id.banging_wechat);
		this.imagecheck = (CheckBox) this.findViewById(R.id.imagecheck);
		send_banging_num.setOnClickListener(this);
		banging_back.setOnClickListener(this);
		banging_wechat.setOnClickListener(this);
		agree_protocol.setOnClickListener(this);
		// 设置“同意服务协议”颜色
		String agreementText = "我已阅读并完全接受服务协议";
		String privacyText = "和隐私政策";
		// Colour offsets are character indices. agreementText has 13 characters, so 9 to 13 colours the
		// last four, "服务协议". privacyText has 5, so 1 to 5 colours "隐私政策" and leaves "和" plain. Any change
		// to either text needs new offsets.
		SpannableStringBuilder agreementSpan = StringUtil.setTextColorPosition(agreementText,
				this.getResources().getColor(R.color.color_5E6EC0), 9,
				agreementText.length());
		SpannableStringBuilder privacySpan = StringUtil.setTextColorPosition(privacyText,
				this.getResources().getColor(R.color.color_5E6EC0), 1,
				privacyText.length());
		// Both spans are joined into one text so the coloured parts appear in a single TextView; a
		// tap anywhere on it opens Activity_Protocol through onClick.
		agree_protocol.setText(StringUtil.setTextColorPositionBuilder(agreementSpan,
				privacySpan));
	}

	@Override
	public void onClick(View v) {
		// Four ids are handled, and any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.banging_wechat:// 绑定
			// Only binding checks the network; sending a code goes straight to the request.
			if (!HttpManager.isNetworkAvailable(getApplicationContext())) {
				ShowUtils.showMsg(this, "网络不可用,请检查网络");
				return;
			}
			String mobile = edit_mobile_num.getText().toString().trim();
			String mobileCode = edit_mobile_code.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the length is checked, so any 11-character string passes: "13800000000" is
			// accepted and the 10-character "1380000000" is rejected.
			if (mobile.length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(mobileCode)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Checks run in order: network, phone empty, phone length, code empty, agreement box.
			// The first failure shows a message and returns, so no request is sent.
			if (imagecheck.isChecked() == false) {
				Toast.makeText(this, "登录需要接受服务协议和隐私政策", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The device ID is sent to the server as serialNumber.
			String serialNumber = tm.getDeviceId();// 设备IMEI作为序列号
			// "WEIXIN" is fixed as the appType; the three other third-party values come from the
			// intent.
			bangingWechat("WEIXIN", appId, cusName, photo, mobile, mobileCode,
					serialNumber);
			break;
		case R.id.banging_back:
			this.finish();
			break;
		case R.id.send_banging_num:// 发送验证码
			// Uses the same phone checks as binding, without the network, code or agreement
			// checks.
			String blieMobile = edit_mobile_num.getText().toString().trim();
			// 判断手机号
			if (TextUtils.isEmpty(blieMobile)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (blieMobile.length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// 账号发送验证码前进行签名
			checkMobileKey("Android", blieMobile);
			// The button stays disabled for the whole countdown, so repeated taps cannot start
			// further timers or requests.
			send_banging_num.setEnabled(false);
			// 按钮倒计时
			countDownTimer = new CountDownTimer(60000, 1000) {// 60秒的倒计时,一秒走一次
				@Override
				public void onTick(long millisUntilFinished) {
					// millisUntilFinished 剩余的毫秒数
					send_banging_num.setText(millisUntilFinished / 1000
							+ "秒后重新发送");
				}

				@Override
				public void onFinish() {
					// Re-enabling here is the only way the send button becomes usable again after
					// a tap.
					send_banging_num.setEnabled(true);
					send_banging_num.setText("获取验证码");
				}
			}.start();
			break;
		case R.id.agree_protocol:
			startActivity(new Intent(this, Activity_Protocol.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 发送手机验证码前进行签名
	 * 
	 * @param mobileType
	 *            ：发送手机签名的设备类型(例 Android)
	 * @param mobile
	 *            ：发送验证码的手机号
	 */
	private void checkMobileKey(final String mobileType, final String mobile) {
		// Step one of the code request posts only the device type and the phone number.
		RequestParams params = new RequestParams();
		params.put("mobileType", mobileType);
		params.put("mobile", mobile);
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("wtf", "发送短信前验证：" + Address.CHECK_MOBILE_KEY + "?" + params);
		client.post(Address.CHECK_MOBILE_KEY, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						dialog.setMessage("请稍后...");
						dialog.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String respanse, Throwable throwable) {
						// A failure only closes the dialog; no message is shown.
						dialog.cancel();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String respanse) {
						dialog.cancel();
						// An empty body is ignored without any message, and the dialog is already
						// closed.
						if (!TextUtils.isEmpty(respanse)) {
							CheckMobileKeyEntity entity = JSON.parseObject(
									respanse, CheckMobileKeyEntity.class);
							// The sign from entity.getEntity() is passed to sendMobileCode with
							// sendType "login".
							if (entity.isSuccess()) {
								// 发送验证码
								sendMobileCode("login", mobile, mobileType,
										entity.getEntity());
							} else {
								Toast.makeText(Activity_Bangding_Wechat.this,
										entity.getMessage(), Toast.LENGTH_LONG)
										.show();
							}

						}
					}

				});
	}

	/**
	 * 发送手机验证码
	 * 
	 * @param sendType
	 *            ：发送来源类型(例：登录 login)
	 * @param mobile
	 *            ：发送验证码的手机号
	 * @param mobileType
	 *            ：发送手机签名的设备类型(例：Android)
	 * @param sign
	 *            ：手机号验证字段
	 */
	private void sendMobileCode(final String sendType, final String mobile,
			final String mobileType, final String sign) {
		// Step two repeats the phone and device type and adds the sign returned by checkMobileKey.
		RequestParams params = new RequestParams();
		params.put("sendType", sendType);
		params.put("mobile", mobile);
		params.put("mobileType", mobileType);
		params.put("sign", sign);
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("wtf", "发送验证码：" + Address.SEND_MOBILE_CODE);
		client.post(Address.SEND_MOBILE_CODE, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						dialog.setMessage("请稍后...");
						dialog.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String respanse, Throwable throwable) {
						dialog.cancel();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String respanse) {
						dialog.cancel();
						if (!TextUtils.isEmpty(respanse)) {
							AllEntity entity = JSON.parseObject(respanse,
									AllEntity.class);
							// Both branches show the server's message, so the user learns the
							// outcome only from its text.
							if (entity.isSuccess()) {
								Toast.makeText(Activity_Bangding_Wechat.this,
										entity.getMessage(), Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(Activity_Bangding_Wechat.this,
										entity.getMessage(), Toast.LENGTH_LONG)
										.show();
							}

						}
					}

				});
	}

	/**
	 * 第三方外部绑定
	 * 
	 * @param appType
	 *            ：第三方类型(例：WEIXIN)
	 * @param appId
	 *            ：第三方id
	 * @param cusName
	 *            ：第三方账号名
	 * @param photo
	 *            ：第三方图片链接
	 * @param mobile
	 *            ：绑定的手机号
	 * @param mobileCode
	 *            ：验证码
	 * @param serialNumber
	 *            ：设备序列号
	 */
	private void bangingWechat(final String appType, final String appId,
			final String cusName, final String photo, final String mobile,
			final String mobileCode, final String serialNumber) {
		// Seven fields are posted, and the three third-party values are passed through unchanged
		// from the intent.
		RequestParams params = new RequestParams();
		params.put("appType", appType);
		params.put("appId", appId);
		params.put("cusName", cusName);
		params.put("photo", photo);
		params.put("mobile", mobile);
		params.put("mobileCode", mobileCode);
		params.put("serialNumber", serialNumber);
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("wtf", "第三方绑定：" + Address.BANGING_WECHAT);
		client.post(Address.BANGING_WECHAT, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						dialog.setMessage("请稍后...");
						dialog.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String respanse, Throwable throwable) {
						dialog.cancel();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String respanse) {
						dialog.cancel();
						if (!TextUtils.isEmpty(respanse)) {
							BangingEntity entity = JSON.parseObject(respanse,
									BangingEntity.class);
							if (entity.isSuccess()) {
								Toast.makeText(Activity_Bangding_Wechat.this,
										entity.getMessage(), Toast.LENGTH_SHORT)
										.show();
								// The user id and nickname are read from the nested user object,
								// and memTime from the reply's entity.
								int userId = entity.getEntity().getUser()
										.getId();// 用户ID
								String name = entity.getEntity().getUser()
										.getNickname();// 用户名
								String memTime = entity.getEntity().getMemTime();
								// 保存头像链接
								SharedPreferences preferences = getSharedPreferences(
										"UserPhoto", Context.MODE_PRIVATE);
								// With no photo, the avatar is written as null, so an avatar saved
								// earlier under "avatar" is not kept.
								if (!TextUtils.isEmpty(photo)) {
									preferences.edit()
											.putString("avatar", photo)
											.commit();
								} else {
									preferences.edit()
											.putString("avatar", null).commit();
								}
								// 清除该用户的下载数据，再保存用户ID
								clearUserDataBase(userId);
								SharedPreferences sp_userId = getSharedPreferences(
										"userId", Context.MODE_PRIVATE);
								SharedPreferences.Editor edit_userId = sp_userId.edit();
								edit_userId.putInt("id", userId);
								edit_userId.commit();
								SharedPreferences sp_username = getSharedPreferences(
										"userName", Context.MODE_PRIVATE);// 用户名
								// The server nickname is preferred, with the third-party cusName
								// as fallback when it is empty.
								if (!TextUtils.isEmpty(name)) {
									sp_username.edit()
											.putString("userName", name)
											.commit();
								} else {
									sp_username.edit()
											.putString("userName", cusName)
											.commit();
								}
								SharedPreferences sp_account = getSharedPreferences(
										"account", Context.MODE_PRIVATE);
								// The account name is always the third-party cusName, whatever
								// nickname the server returned.
								sp_account.edit()
										.putString("account_name", cusName)
										.commit();
								SharedPreferences sp_cookieTime = Activity_Bangding_Wechat.this
										.getSharedPreferences("cookieTime", Context.MODE_PRIVATE);
								// The server's memTime is stored under the key cookieTime in its
								// own preferences file.
								sp_cookieTime.edit()
										.putString("cookieTime", memTime)
										.commit();
								Log.i("wtf", "userId:" + userId);
								Log.i("wtf", "name:" + name);
								Log.i("wtf", "memTime:" + memTime);
								Log.i("wtf", "photo:" + photo);
								Log.i("wtf", "cusName:" + cusName);
								Intent intent = new Intent(
										Activity_Bangding_Wechat.this,
										Activity_Tabs.class);
								startActivity(intent);
								// Finishing here means pressing back from Activity_Tabs does not
								// return to this screen.
								finish();
							} else {
								Toast.makeText(Activity_Bangding_Wechat.this,
										entity.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});
	}

	// 清除用户相关数据的方法
	private void clearUserDataBase(int userId) {
		// For each download of the user, the DataSet entry keyed by its title is removed and then
		// the file at its path is deleted. The result of delete is ignored, so a file that is
		// already gone is skipped without notice.
		ThreadImpl mDAO = new ThreadImpl(Activity_Bangding_Wechat.this);
		// 通过用户查找当前用户下的所有下载项目
		List<DownloadInfo> selectAllDownload = mDAO
				.selectAllDownload(userId);
		for (DownloadInfo downloadInfo : selectAllDownload) {
			// 第一步，清除下载信息记录
			DataSet.removeDownloadInfo(downloadInfo.getTitle());
			// 第二步删除本地的下载视频
			File file = new File(downloadInfo.getPath());
			file.delete();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放发送验证码的倒计时
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

}
