/*
 * Drives a phone-number login screen with two paths: login by SMS code, and WeChat login through
 * ShareSDK. The code button first asks the server to check the number, then passes the returned
 * sign to the code-sending request; a successful send starts a 60-second countdown. Code login
 * runs a blocking post on a worker thread, stores the body in the field data and posts what 0 or 1
 * to handler, which parses it on the main thread. WeChat authorization reports back through
 * loginHandler, which posts the unionid, name and device id to the server. A successful login of
 * either kind clears the user's offline downloads, writes id, name, account, avatar and cookie
 * time into separate SharedPreferences files, and opens the tab screen.
 */
package com.talneren.rendajingji;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.StringUtil;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷登录
 * 
 */

public class Activity_LoginByMobileCode extends Activity implements
		View.OnClickListener {
	private ImageView login_back;

	private Button btn_login, btn_reg;
	private EditText etuser, etpassword;

	/**
	 * Raw response body from getLoginDta. The worker thread sets it before sending message 0, and
	 * it is null when the request threw. Only handler case 0 reads it.
	 */
	String data;

	/**
	 * Points at the userId preferences file after a successful login. The other preference files
	 * are held in local variables.
	 */
	private SharedPreferences preferences;
	/**
	 * Values taken when the login button is pressed. They are used only for the empty and length
	 * checks; the request re-reads the fields.
	 */
	private String nameString, paswString;

	private TextView account_login, get_code, wechat_login, agree_protocol;

	private ProgressDialog dialog;
	private CheckBox imagecheck;
	/**
	 * Server-assigned id from the last successful login. clearUserDataBase reads it, so it must be
	 * assigned before that call.
	 */
	private int userId;
	/**
	 * Created only after a code is sent successfully; onDestroy cancels it.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_by_mobile);
		// Only shows a message when offline; the views are still built.
		isNetwork();
		// Must run before addListener, which uses the views found here.
		initview();
		addListener();
	}

	private void initview() {
		etuser = (EditText) findViewById(R.id.etuser);
		etpassword = (EditText) findViewById(R.id.etpassword);
		login_back = (ImageView) findViewById(R.id.login_back);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		imagecheck = (CheckBox) findViewById(R.id.imagecheck);
		get_code = (TextView) findViewById(R.id.get_code);
		account_login = (TextView) findViewById(R.id.account_login);
		wechat_login = (TextView) findViewById(R.id.wechat_login);
		agree_protocol = (TextView) findViewById(R.id.agree_protocol);
		// One dialog shared by every request on this screen; each response handler dismisses or
		// cancels this same instance.
		dialog = new ProgressDialog(this);
		String text_agreement = "我已阅读并完全接受服务协议";
		String text_private = "和隐私政策";
		// Passes start offset 9 and end 13 for the 13-character agreement text, and start 1 and
		// end 5 for the 5-character privacy text, then joins the two styled pieces into one label.
		agree_protocol.setText(StringUtil.setTextColorPositionBuilder(
				StringUtil.setTextColorPosition(text_agreement,
						getResources().getColor(R.color.color_5E6EC0), 9, text_agreement
								.length()),
				StringUtil.setTextColorPosition(text_private,
						getResources().getColor(R.color.color_5E6EC0), 1, text_private
								.length())));
	}

	private void addListener() {
		btn_login.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		login_back.setOnClickListener(this);
		get_code.setOnClickListener(this);
		account_login.setOnClickListener(this);
		wechat_login.setOnClickListener(this);
		agree_protocol.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agree_protocol:
			startActivity(new Intent(this, Activity_Protocol.class));
			break;
		case R.id.login_back:
			finish();
			break;
		case R.id.btn_login:
			// Only warns when offline; validation still runs, and connectivity is checked again
			// before sending.
			isNetwork();
			nameString = etuser.getText().toString();
			paswString = etpassword.getText().toString();
			// Checks run in order: empty number, empty code, a length other than 11, then the
			// agreement box. The first failure shows its message and nothing is sent, so a
			// 10-digit number with a code stops at the length check.
			if (TextUtils.isEmpty(nameString)) {
				ShowUtils.showMsg(this, "请输入手机号");
			} else if (TextUtils.isEmpty(paswString)) {
				ShowUtils.showMsg(this, "请输入验证码");
			} else if (nameString.length() != 11) {
				ShowUtils.showMsg(this, "请输入正确的手机号");
			} else if (imagecheck.isChecked() == false) {
				Toast.makeText(this, "登录需要接受服务协议和隐私政策",
						Toast.LENGTH_SHORT).show();
			} else {
				if (HttpManager.isNetworkAvailable(this)) {
					 try {

						// Reading the device id needs the phone-state permission. Anything thrown
						// here or in starting the request is caught and shown as a failed login.
						TelephonyManager tm = (TelephonyManager) this
								.getSystemService(Context.TELEPHONY_SERVICE);
						String imei = tm.getDeviceId();
						// Number and code are re-read and trimmed, so surrounding spaces do not
						// reach the server.
						getLoginDta(etuser.getText().toString().trim(),
								etpassword.getText().toString().trim(), imei);
						 } catch (Exception e) {
							ShowUtils.showMsg(this, "登录失败:无法获取设备号");
						 }

				} else {
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(getApplicationContext(),
							"网络不可用,请检查网络");
				}

				// Leaves the switch from the sending branch; the break below covers the validation
				// failures.
				break;
			}
			break;
		case R.id.btn_reg:
			startActivity(new Intent(this, Activity_Regist.class));
			// Finishing here means going back from registration does not return to this screen.
			finish();
			break;
		case R.id.wechat_login://微信快捷登录
				// WeChat login also requires the agreement box, then checks that the WeChat client
				// is installed before authorizing.
				if (imagecheck.isChecked() == false) {
					Toast.makeText(this, "登录需要接受服务协议和隐私政策",
							Toast.LENGTH_SHORT).show();
				} else {
					// 判断是否安装微信
					 Platform isplatform =
					ShareSDK.getPlatform(Wechat.NAME);
					 if(!isplatform.isClientValid()){
					 Toast.makeText(this, "请安装微信客户端",
							 Toast.LENGTH_SHORT).show();
					 }
					 else{
					loginWithWechat();
					 }
				}
			break;
		case R.id.get_code:
			// Only emptiness is checked before requesting a code; the 11-digit rule applies only
			// to the login button.
			if (TextUtils.isEmpty(etuser.getText().toString().trim())) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			checkMobileKey("Android", etuser.getText().toString().trim());
			break;
		case R.id.account_login:
			// Closes this screen, returning to the one that started it.
			finish();
			break;
		default:
			break;
		}
	}

	// 微信快捷登录
	public void loginWithWechat() {
		// Every callback path through loginHandler dismisses this dialog.
		Constant.showProgressDialog(dialog);
		 Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		platform.SSOSetting(false);
		// Each callback only packs the action and its result into a Message for loginHandler,
		// which runs on the main looper and does the UI work.
		platform.setPlatformActionListener(new PlatformActionListener() {

			public void onError(Platform platform, int action, Throwable throwable) {
				Message msg = new Message();
				msg.what = MSG_ERROR;
				msg.arg2 = action;
				msg.obj = throwable;
				loginHandler.sendMessage(msg);
				throwable.printStackTrace();
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
				Message msg = new Message();
				msg.what = MSG_COMPLETE;
				msg.arg2 = action;
				msg.obj = platform;
				loginHandler.sendMessage(msg);
			}

			public void onCancel(Platform platform, int action) {
				Message msg = new Message();
				msg.what = MSG_CANCEL;
				msg.arg2 = action;
				msg.obj = platform;
				loginHandler.sendMessage(msg);
			}
		});
		// Starts authorization; results arrive later through the listener above.
		platform.authorize();
	}

	/**
	 * Codes shared by the listener in loginWechat and loginHandler. The 0 and 1 used by handler
	 * belong to a separate Handler and do not clash.
	 */
	private static final int MSG_CANCEL = 1;
	private static final int MSG_ERROR = 2;
	private static final int MSG_COMPLETE = 3;
	@SuppressLint("HandlerLeak")
	private Handler loginHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CANCEL: {
				Constant.exitProgressDialog(dialog);
			}
				break;
			case MSG_ERROR: {
				Constant.exitProgressDialog(dialog);
				// For MSG_ERROR obj holds the Throwable; for the other codes it holds the
				// Platform, so each cast must match what the listener stored.
				Throwable t = (Throwable) msg.obj;
				String text = "登录失败:" + t.getMessage();
				Toast.makeText(Activity_LoginByMobileCode.this, text, Toast.LENGTH_SHORT).show();
				t.printStackTrace();
			}
				break;
			case MSG_COMPLETE: {
				Constant.exitProgressDialog(dialog);
				Platform platform = (Platform) msg.obj;
				Log.e("wtf",
						"getUserId:" + platform.getDb().getUserId());
				Log.e("wtf",
						"getUserName:" + platform.getDb().getUserName());
				Log.e("wtf",
						"getUserIcon:" + platform.getDb().getUserIcon());
				Log.e("wtf",
						"unionid:" + platform.getDb().get("unionid"));
				 TelephonyManager tm = (TelephonyManager)
				 getSystemService(Context.TELEPHONY_SERVICE);
				 String imei;
				 // Only SecurityException is caught. On it the user sees a message and break
				 // leaves the switch without calling loginWechat.
				 try {
					 imei = tm.getDeviceId();
				 } catch (SecurityException e) {
					 ShowUtils.showMsg(Activity_LoginByMobileCode.this, "登录失败:无法获取设备号");
					 break;
				 }
				// Sends the unionid as appId, together with the WeChat user name, avatar URL and
				// device id.
				loginWechat("WEIXIN", platform.getDb().get("unionid"), platform
						.getDb().getUserName(),
						platform.getDb().getUserIcon(),
						imei);
			}
				break;
			}

			return false;
		}
	});

	/**
	 * 第三方登录接口
	 * 
	 * @param appType
	 *            第三方登录类型
	 * @param appId
	 *            第三方标识符
	 * @param cusName
	 *            客户名称
	 * @param photo
	 *            头像地址
	 * @param serialNumberParams
	 *            设备识别号
	 */
	private void loginWechat(String appType, String appId, String cusName,
			String photo, String serialNumberParams) {
		// photo is not put into the request. It is kept for storing the avatar on success or for
		// passing to the binding screen.
		RequestParams params = new RequestParams();
		params.put("appType", appType);
		params.put("appId", appId);
		params.put("cusName", cusName);
		params.put("serialNumber", serialNumberParams);
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("wtf", "第三方登录：" + Address.LOGNI_BY_WECHAT + "?" + params);
		
		 client.post(Address.LOGNI_BY_WECHAT, params, new TextHttpResponseHandler() {

			 @Override
			 public void onStart() {
				 super.onStart();
				 dialog.setMessage("请稍后...");
				 dialog.show();
			 }

			 @Override
			 public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				 dialog.cancel();
			 }

			 @Override
			 public void onSuccess(int statusCode, Header[] headers, String responseString) {
				 dialog.cancel();
				 // An empty body is dropped once the dialog is cancelled.
				 if(!TextUtils.isEmpty(responseString)){
					 BangingEntity entity = JSON.parseObject(responseString, BangingEntity.class);
					 if(entity.isSuccess()){
						 Toast.makeText(Activity_LoginByMobileCode.this,"微信快捷登录成功",
								 Toast.LENGTH_SHORT).show();
						 userId =		entity.getEntity().getUser().getId();//id
						 String name = entity.getEntity().getUser().getNickname();
						 String memTime = entity.getEntity().getMemTime();
						 //保存头像
						 SharedPreferences preferences =
								 getSharedPreferences("UserPhoto",MODE_PRIVATE);
						 // Stores the WeChat avatar URL when present. Putting null removes the
						 // avatar key, so a later read gets its default.
						 if(!TextUtils.isEmpty(photo)){
							 preferences.edit().putString("avatar",
									 photo).commit();
						 }else{
							 preferences.edit().putString("avatar",
									 null).commit();
						 }

						 // Uses the userId assigned just above, so the download cleanup targets
						 // the account that just logged in.
						 clearUserDataBase();
						 // 记录userId
						 Activity_LoginByMobileCode.this.preferences = getSharedPreferences("userId", MODE_PRIVATE);
						 SharedPreferences.Editor editor = Activity_LoginByMobileCode.this.preferences.edit();
						 editor.putInt("id", userId);
						 editor.commit();
						 // 记录userName
						 SharedPreferences sharedPreferences1 = getSharedPreferences("userName",
						 MODE_PRIVATE);
						 // Falls back to the WeChat name when the server nickname is empty.
						 if(!TextUtils.isEmpty(name)){
							 sharedPreferences1.edit().putString("userName", name).commit();
						 }else{
							 sharedPreferences1.edit().putString("userName", cusName).commit();
						 }
						 // 记录userAccount
						 SharedPreferences accountPreferences = getSharedPreferences("account",
						 MODE_PRIVATE);
						 accountPreferences.edit().putString("account_name", cusName).commit();

						 //记录cookieTime
						 SharedPreferences cookieTime =
								 getSharedPreferences("cookieTime",MODE_PRIVATE);
						 cookieTime.edit().putString("cookieTime",
								 memTime).commit();

						 Log.i("wtf","userId:"+userId);
						 Log.i("wtf","name:"+name);
						 Log.i("wtf","memTime:"+memTime);
						 Log.i("wtf","photo:"+photo);
						 Log.i("wtf","cusName:"+cusName);
						 Intent	intent = new
						 Intent(Activity_LoginByMobileCode.this,
								 Activity_Tabs.class);
						 startActivity(intent);
						 finish();

					 }
					 else
					 {
						 // A failure whose entity carries NOT_USER opens the binding screen with
						 // the WeChat id, name and avatar, and this screen stays open behind it.
						 // Any other failure shows the server's message.
						 if(entity.getEntity() != null && !TextUtils.isEmpty(entity.getEntity().getNOT_USER()) && TextUtils.equals(entity.getEntity().getNOT_USER(),"NOT_USER")){
							 Intent intent = new Intent();
							 intent.putExtra("appId", appId);
							 intent.putExtra("cusName", cusName);
							 intent.putExtra("photo", photo);
							 intent.setClass(Activity_LoginByMobileCode.this,
									 Activity_Bangding_Wechat.class);
							 startActivity(intent);
						 }else{
							 Toast.makeText(Activity_LoginByMobileCode.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
						 }
					 }
				 }
			 }
		 });
	}

//	验证码登录接口
	public void getLoginDta(final String mobile, final String mobileCode,
			final String serialNumber) {
		// Runs the blocking post off the main thread and reports back through handler, which
		// belongs to the main thread. Each call starts a new thread, so Looper.prepare runs once
		// per thread.
		new Thread() {
			public void run() {
				Looper.prepare();
				// Number and device id go into the URL built by Address; only the code is sent as
				// a form field.
				String url = Address.LOGNI_BY_MOBILE_CODE(mobile,serialNumber);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("mobileCode", mobileCode));
				try {
					// Any exception leaves data null, so the thread reports what 1.
					data = EntityUtils.toString(HttpManager.getEntity(url, params, HttpManager.POST), "UTF-8");
				} catch (Exception e) {
					data = null;
				}
				if (data != null) {
					// what 0 means a body was received. what 1 means the request failed.
					handler.obtainMessage(0).sendToTarget();

				} else {
					handler.obtainMessage(1).sendToTarget();
				}

			};

		}.start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Constant.exitProgressDialog(dialog);
				try {
					// The body must be a JSON object with success and message. On success the
					// entity must hold id, nickname and memTime, or the getters throw and the
					// catch below shows the network message.
					JSONObject jsonObject = new JSONObject(data);
					boolean success = jsonObject.getBoolean("success");
					String message = jsonObject.getString("message");
					if (success) {
						Constant.exitProgressDialog(dialog);
						userId = jsonObject.getJSONObject("entity").getInt(
								"id");
						String name = jsonObject.getJSONObject("entity")
								.getString("nickname");
						String memTime = jsonObject.getJSONObject("entity")
								.getString("memTime");
						//保存头像
						SharedPreferences preferences =
						getSharedPreferences("UserPhoto",MODE_PRIVATE);
						// The avatar test is a substring search over the entity's JSON text. When
						// it matches, getString reads the avatar key, and a missing key throws
						// into the catch.
						if(jsonObject.getJSONObject("entity").toString().contains("avatar")){
						String avater = jsonObject.getJSONObject("entity")
								.getString("avatar");
						if(avater!=null){
							preferences.edit().putString("avatar", avater).commit();
						}else{
							preferences.edit().putString("avatar", null).commit();
						}
						}
						else
						{
							preferences.edit().putString("avatar", null).commit();
						}

						// Runs after userId is assigned, so it clears the downloads of the account
						// that just logged in.
						clearUserDataBase();
						ShowUtils.showMsg(Activity_LoginByMobileCode.this,
								message);
						// 记录userId
						Activity_LoginByMobileCode.this.preferences = getSharedPreferences("userId", MODE_PRIVATE);
						SharedPreferences.Editor editor = Activity_LoginByMobileCode.this.preferences.edit();
						editor.putInt("id", userId);
						editor.commit();
						// 记录userName

						SharedPreferences sharedPreferences = getSharedPreferences("userName",
								MODE_PRIVATE);
						// An empty nickname falls back to the typed phone number, which is stored
						// untrimmed, as is the account name below.
						if(!TextUtils.isEmpty(name) && !name.equals("")){
							sharedPreferences.edit().putString("userName", name).commit();
						}else{
							sharedPreferences.edit().putString("userName", etuser.getText().toString()).commit();
						}
						// 记录userAccount
						SharedPreferences accountPreferences = getSharedPreferences("account",
								MODE_PRIVATE);
						accountPreferences.edit().putString("account_name", etuser.getText().toString()).commit();

						//记录cookieTime
						SharedPreferences cookieTime =
								getSharedPreferences("cookieTime",MODE_PRIVATE);
						cookieTime.edit().putString("cookieTime",
								memTime).commit();

						Intent	intent = new
								Intent(Activity_LoginByMobileCode.this,
								Activity_Tabs.class);
						startActivity(intent);
						finish();
					} else {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(Activity_LoginByMobileCode.this,
								message);
					}
				} catch (Exception e) {
					// Parse or missing-key errors land here and are reported as a network problem.
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(Activity_LoginByMobileCode.this, "网络不可用");
					e.printStackTrace();
					Log.i("wtf", "e:" + e.getMessage());
				}

				break;
			case 1:
				// Reached when the request threw and data is null.
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_LoginByMobileCode.this, "获取数据失败");
				break;

			default:
				break;
			}
		}

	};


	/**
	 * 清空离线列表
	 */
	private ThreadImpl mDAO;

	private void clearUserDataBase() {
		mDAO = new ThreadImpl(this);

		// For each of this user's downloads, removes its DataSet entry by title and deletes the
		// file at its path. The result of delete is ignored, so a file that is already gone is
		// skipped.
		List<DownloadInfo> threads = mDAO.selectAllDownload(userId);
		for (DownloadInfo info : threads) {
			DataSet.removeDownloadInfo(info.getTitle());
			// 删除离线列表中对数据
			File file = new File(info.getPath());
			file.delete();
		}
	}

	/**
	 * 判断是否有网络，无网络时提示
	 */
	public void isNetwork() {
		// Shows a message only; callers go on either way.
		if (!HttpManager.isNetworkAvailable(this)) {
			ShowUtils.showMsg(this, "网络不可用，请检查网络设置");
		}
	}

	/**
	 * 获取屏幕尺寸
	 */
	public String getPhoneSize() {
		WindowManager wm = this.getWindowManager();
		// Pixel sizes from the default display, joined as width*height, for example 1080*1920.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		return width + "*" + height;
	}

	/**
	 * 添加设备
	 * 
	 */
	private void addDevice(String serialNumber, String account) {
		// Registers the serial number with the account. If the server reports success, reads the
		// device id again and starts code login with the current field values. Otherwise it shows
		// the server message, or only dismisses the dialog on failure or bad JSON.
		Constant.showProgressDialog(dialog);
		RequestParams params = new RequestParams();
		params.put("serialNumber", serialNumber);
		params.put("account", account);
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("wtf", "addDevice：" + Address.ADD_DEVICE + "?" + params);
		client.post(Address.ADD_DEVICE, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Constant.exitProgressDialog(dialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					boolean success = jsonObject.getBoolean("success");
					if (success) {

						TelephonyManager tm2 = (TelephonyManager) Activity_LoginByMobileCode.this
								.getSystemService(Context.TELEPHONY_SERVICE);
						String imei2 = tm2.getDeviceId();
						getLoginDta(etuser.getText().toString().trim(),
								etpassword.getText().toString().trim(), imei2);
					} else {
						Constant.exitProgressDialog(dialog);
						Toast.makeText(Activity_LoginByMobileCode.this,
								jsonObject.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Constant.exitProgressDialog(dialog);
					e.printStackTrace();
				}
			}
		});
	}

	// 获取Mac地址
	public static String getLocalMacAddress(Context context) {
		String marshmellowMacAddress = null;
		// From API 23 the address comes from the interface walk in getMachineHardwareAddress.
		// Below that it comes from WifiManager's connection info with colons removed.
		if (Build.VERSION.SDK_INT >= 23) {
			marshmellowMacAddress = Activity_LoginByMobileCode
					.getMachineHardwareAddress();
		} else {
			WifiManager wifiMan = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			marshmellowMacAddress = wifiInf.getMacAddress().replace(":", "");
		}
		return marshmellowMacAddress;
	}

	public static String getMachineHardwareAddress() {
		Enumeration<NetworkInterface> interfaces = null;
		try {
			// If listing fails, interfaces stays null, the loop is skipped and null is returned.
			interfaces = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		String hardWareAddress = null;
		NetworkInterface iF = null;
		// The walk stops at wlan0; without it the last interface listed wins, even when its
		// address is null.
		while (interfaces != null && interfaces.hasMoreElements()) {
			iF = interfaces.nextElement();
			try {
				hardWareAddress = Activity_LoginByMobileCode
						.bytesToString(iF.getHardwareAddress());
			} catch (SocketException e) {
				e.printStackTrace();
			}
			if (iF.getName().equals("wlan0")) {
				break;
			}
		}
		// Colons are stripped only when that interface is wlan0 with an address. Otherwise the
		// colon-separated form is returned.
		if (iF != null && iF.getName().equals("wlan0") && hardWareAddress != null) {
			hardWareAddress = hardWareAddress.replace(":", "");
		}
		return hardWareAddress;
	}

	private static String bytesToString(byte[] bytes) {
		// Null or empty input gives null, for example for an interface without a hardware address.
		if (null == bytes || bytes.length == 0) {
			return null;
		}
		StringBuilder buf = new StringBuilder();
		for (byte b : bytes) {
			// Each byte becomes two uppercase hex digits and a colon; Formatter treats a negative
			// byte as unsigned. Six bytes give 18 characters, and removing the trailing colon
			// below leaves 17.
			buf.append(String.format("%02X:", b));
		}
		if (buf.length() > 0) {
			buf.deleteCharAt(buf.length() - 1);
		}
		return buf.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later onTick and onFinish calls that would update get_code after the
		// screen is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * 发送短信前验证手机号
	 * 
	 * @param mobileType
	 *            手机类型
	 * @param mobile
	 *            手机号码
	 */
	private void checkMobileKey(String mobileType, String mobile) {
		// First step of sending a code. The server checks the number for the platform and returns
		// a sign in its entity, and sendMobileCode needs that sign.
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
					public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
						dialog.cancel();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						dialog.cancel();
						if (!TextUtils.isEmpty(responseString)) {
							CheckMobileKeyEntity entity = JSON.parseObject(responseString,
									CheckMobileKeyEntity.class);
							 if (entity.isSuccess()) {
							 // Sends with sendType login and the sign from the check. A failed
							 // check shows the server message as a long toast.
							 sendMobileCode("login",mobile,mobileType,entity.getEntity());
							 } else {
								 Toast.makeText(Activity_LoginByMobileCode.this, entity.getMessage(),
								 Toast.LENGTH_LONG).show();
							 }
						}
					}
				});
	}

	/**
	 * 发送验证码 login 登录
	 *
	 * @param sendType
	 * @param mobile
	 * @param mobileType
	 * @param sign
	 */
	private void sendMobileCode(String sendType, String mobile,
			String mobileType, String sign) {
		// The sign must come from a successful checkMobileKey response for the same number.
		RequestParams params = new RequestParams();
		params.put("sendType", sendType);
		params.put("mobile", mobile);
		params.put("mobileType", mobileType);
		params.put("sign", sign);
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("wtf", "发送验证码：" + Address.SEND_MOBILE_CODE + "?" + params);
		client.post(Address.SEND_MOBILE_CODE, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						dialog.setMessage("请稍后...");
						dialog.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
						dialog.cancel();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						dialog.cancel();
						if (!TextUtils.isEmpty(responseString)) {
							AllEntity entity = JSON.parseObject(responseString,
									AllEntity.class);
							 if (entity.isSuccess()) {
								 // Disabling the button blocks another request until onFinish
								 // enables it again, so only one timer counts at a time.
								 get_code.setEnabled(false);
								 //倒计时
								countDownTimer = new CountDownTimer(60000, 1000) {
									@Override
									public void onTick(long millisUntilFinished) {
										get_code.setText(millisUntilFinished / 1000 + "秒后重新发送");
									}

									@Override
									public void onFinish() {
										get_code.setEnabled(true);
										get_code.setText("获取验证码");
									}
								}.start();

								 // Success also shows the server's message as a long toast.
								 Toast.makeText(Activity_LoginByMobileCode.this, entity.getMessage(),
								 Toast.LENGTH_LONG).show();
							 } else {
								 Toast.makeText(Activity_LoginByMobileCode.this, entity.getMessage(),
								 Toast.LENGTH_LONG).show();
							 }
						}
					}
				});
	}


}
