/*
 * Registers a phone-number account, sends SMS verification codes and offers WeChat login, then
 * stores the signed-in user's details and opens Activity_Tabs. Phone registration posts through
 * Volley and, on success, logs in on a raw background thread whose reply is handed to the
 * main-thread `handler` through the shared field `data`. The SMS code is a two-step chain:
 * `checkMobileKey` obtains a sign value that `sendMobileCode` needs, and a 60-second countdown
 * then locks the send button. WeChat login goes from ShareSDK authorization to `loginHandler`,
 * then to `loginWechat`. That call either signs the user in or sends them to
 * Activity_Bangding_Wechat to bind an account.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Regist extends Activity implements View.OnClickListener {
	private EditText edit_account, edit_passWord,mobile_code,edit_affirm_passWord;
	private StringRequest stringRequest;
	/**
	 * Holds the raw login reply. The background thread in getLoginDta writes it before posting
	 * message 0, and `handler` reads it on the main thread; it is null when the request failed.
	 */
	String data;
	private Button Button_register;
	private String passWord, affirm_passWord;
	private ImageView Image_back;
	private ProgressDialog dialog;
	private TextView send_num,wechat_login,read_privacy;
	/**
	 * Kept in a field only so onDestroy can cancel a countdown that is still running.
	 */
	private CountDownTimer countDownTimer;
	private SharedPreferences preferences;
	private CheckBox imagecheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
	}

	/**
	 * Finds the views and sets this activity as the click listener for the register button,
	 * send-code text, back image, WeChat text and agreement text; the checkbox gets no listener
	 * and is only read when clicked items are handled.
	 */
	private void initView() {
		dialog = new ProgressDialog(this);
		edit_account = (EditText) findViewById(R.id.edit_account);
		edit_passWord = (EditText) findViewById(R.id.Edit_passWork);
		send_num = (TextView)findViewById(R.id.send_num);
		wechat_login = (TextView)findViewById(R.id.wechat_login);
		read_privacy = (TextView)findViewById(R.id.read_privacy);
		mobile_code = (EditText) findViewById(R.id.mobile_code);
		edit_affirm_passWord = (EditText) findViewById(R.id.Edit_affirm_passWork);
		
		Button_register = (Button) findViewById(R.id.Button_register);
		Button_register.setOnClickListener(this);
		send_num.setOnClickListener(this);
		imagecheck=(CheckBox) findViewById(R.id.imagecheck);
		Image_back = (ImageView)findViewById(R.id.back);
		Image_back.setOnClickListener(this);
		wechat_login.setOnClickListener(this);
		read_privacy.setOnClickListener(this);
		String text_agreement = "我已阅读并完全接受服务协议";
		String text_private = "和隐私政策";
		// The start offsets 9 and 1, with each string's length as the end, mark 服务协议 in the
		// 13-character first string (positions 9–12) and 隐私政策 in the 5-character second string
		// (positions 1–4) for the colour resource.
		read_privacy.setText(StringUtil.setTextColorPositionBuilder(StringUtil.setTextColorPosition(text_agreement,getResources().getColor(R.color.color_5E6EC0),9,text_agreement.length()),
				StringUtil.setTextColorPosition(text_private,getResources().getColor(R.color.color_5E6EC0),1,text_private.length())));
	}

	@Override
	public void onClick(View v) {
		// Register checks run in a fixed order and stop at the first failure. For example, a
		// 10-digit number with an empty code shows only the wrong-number toast.
		switch (v.getId()) {
		case R.id.Button_register:
			// Only the register path checks connectivity first; the send-code and WeChat paths go
			// straight to their requests.
			if (!HttpManager.isNetworkAvailable(getApplicationContext())) {
				ShowUtils.showMsg(Activity_Regist.this, "网络不可用,请检查网络");
				return;
			}
			String mobileNum = edit_account.getText().toString().trim();
			String mobileCode = mobile_code.getText().toString().trim();
			String pwd = edit_passWord.getText().toString().trim();
			if (TextUtils.isEmpty(mobileNum)) {
				Toast.makeText(Activity_Regist.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			} else if (mobileNum.length() != 11) {
				Toast.makeText(Activity_Regist.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}else if (TextUtils.isEmpty(mobileCode)) {
				Toast.makeText(Activity_Regist.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}else if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(Activity_Regist.this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			} else if (!imagecheck.isChecked()) {
				Toast.makeText(Activity_Regist.this, "注册需要接受服务协议和隐私政策", Toast.LENGTH_SHORT).show();
				return;
			} else if (!pwd.equals(edit_affirm_passWord.getText().toString().trim())) {
				Toast.makeText(Activity_Regist.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			register(mobileNum, pwd, mobileCode);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.wechat_login:
			// WeChat login also requires the agreement checkbox, with a login-specific message.
			if(!imagecheck.isChecked()){
				Toast.makeText(Activity_Regist.this, "登录需要接受服务协议和隐私政策", Toast.LENGTH_SHORT).show();
				return;
			}
			//查看是否安装微信客户端
			Platform platform = ShareSDK.getPlatform(Wechat.NAME);
			// Stops before authorization when the WeChat app is not usable on the device, so the
			// progress dialog is never shown in that case.
			if(!platform.isClientValid()){
				Toast.makeText(Activity_Regist.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
				return;
			}
			loginWithWechat();
			break;
		case R.id.send_num:
			// The code request needs only a well-formed 11-character number; password and
			// agreement are not checked here.
			String mobile = edit_account.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			} else if (mobile.length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			//发送验证码前先校验
			checkMobileKey("Android",mobile);
			break;
		case R.id.read_privacy:
			Intent intent = new Intent(this,Activity_Protocol.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Posts the phone number, SMS code and password as form fields. On success it shows the server
	 * message and chains into getLoginDta with the same number and password, so the user is signed
	 * in without retyping.
	 */
	public void register(final String mobile, final String password,final String mobileCode) {
		stringRequest = new StringRequest(Request.Method.POST, Address.ZHUCE_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// A reply without a boolean `success` or a string `message` throws
					// JSONException, and the catch only dismisses the dialog and shows nothing.
					boolean success = new JSONObject(response).getBoolean("success");
					String message = new JSONObject(response).getString("message");
					if (success) {
						ShowUtils.showMsg(Activity_Regist.this, message);
						Constant.exitProgressDialog(dialog);
						getLoginDta(mobile, password);
					} else {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(Activity_Regist.this, message);
					}
				} catch (JSONException e) {
					Constant.exitProgressDialog(dialog);
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_Regist.this, "注册失败");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", mobile);
				map.put("mobileCode", mobileCode);
				map.put("password", password);
				return map;
			}
		};
		// A new request queue is created for every registration attempt.
		Volley.newRequestQueue(Activity_Regist.this).add(stringRequest);
	}

	/**
	 * Performs the post-registration login off the main thread, then reports back through
	 * `handler` with message 0 when a body arrived or 1 when it did not.
	 */
	public void getLoginDta(final String name, final String pas) {
		new Thread() {
			public void run() {
				Looper.myLooper();
				Looper.prepare();
				// The phone number becomes part of the URL through Address.GETLOGIN_URL, while the
				// password goes in the POST body as `userPassword`.
				String url = Address.GETLOGIN_URL(name);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userPassword", pas));
				try {
					// Any failure, whether from the network or from reading the body, becomes a
					// null `data`, which leads to message 1.
					data = EntityUtils.toString(HttpManager.getEntity(url, params, HttpManager.POST), "UTF-8");
				} catch (Exception e) {
					data = null;
				}
				if (data != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * Created as the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views and start activities.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// Parses the reply saved by the background thread. A missing `entity`, `id`,
					// `nickname` or `memTime` throws and falls to the catch below, so nothing
					// further is stored.
					JSONObject jsonObject = new JSONObject(data);
					boolean success = jsonObject.getBoolean("success");
					String message = jsonObject.getString("message");
					if (success) {
						Constant.exitProgressDialog(dialog);
						int userId = jsonObject.getJSONObject("entity").getInt("id");
						String name = jsonObject.getJSONObject("entity").getString("nickname");
						SharedPreferences sharedImage = getSharedPreferences("UserPhoto", MODE_PRIVATE);
						// The `avatar` key is looked up only when the entity's text contains it,
						// because getString throws on an absent key; otherwise the stored avatar
						// is reset to null.
						if (jsonObject.getJSONObject("entity").toString().contains("avatar")) {
							String avatar = jsonObject.getJSONObject("entity").getString("avatar");
							if (avatar != null) {
								sharedImage.edit().putString("avatar", avatar).commit();
							} else {
								sharedImage.edit().putString("avatar", null).commit();
							}
						} else {
							sharedImage.edit().putString("avatar", null).commit();
						}
						// Removes the download records and files for the incoming id before that
						// id is saved as the current user.
						clearUserDataBase(userId);
						ShowUtils.showMsg(Activity_Regist.this, message);
						preferences = getSharedPreferences("userId", MODE_PRIVATE);
						SharedPreferences.Editor edit = preferences.edit();
						edit.putInt("id", userId);
						edit.commit();
						SharedPreferences sharedPreferences = getSharedPreferences("userName", MODE_PRIVATE);
						// Falls back to the typed phone number when the server nickname is empty,
						// so `userName` is never left unset after a successful login.
						if (!TextUtils.isEmpty(name)) {
							sharedPreferences.edit().putString("userName", name).commit();
						} else {
							sharedPreferences.edit()
									.putString("userName", edit_account.getText().toString().trim()).commit();
						}
						SharedPreferences accountShare = getSharedPreferences("account", MODE_PRIVATE);
						accountShare.edit().putString("account_name", edit_account.getText().toString().trim())
								.commit();
						// The server's `memTime` is saved under `cookieTime`, the same key
						// loginWechat writes, so both login routes leave matching stored state.
						getSharedPreferences("cookieTime", MODE_PRIVATE).edit().putString("cookieTime", jsonObject.getJSONObject("entity").getString("memTime")).commit();
						Intent intent = new Intent(Activity_Regist.this, Activity_Tabs.class);
						startActivity(intent);
						finish();
					} else {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(Activity_Regist.this, message);
					}
					break;
				} catch (Exception e) {
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(Activity_Regist.this, "网络不可用");
					e.printStackTrace();
				}
				break;
			// Sent when the background request produced no body.
			case 1:
				ShowUtils.showMsg(Activity_Regist.this, "获取数据失败");
				break;

			default:
				break;
			}
		};
	};

	
	/**
	 * For each download record stored for `userId`, drops the entry from DataSet by title and
	 * deletes the file at its saved path; an empty list changes nothing.
	 */
	private void clearUserDataBase(int userId) {
		ThreadImpl mDAO = new ThreadImpl(this);
		List<DownloadInfo> downloadInfos = mDAO.selectAllDownload(userId);
		for (DownloadInfo downloadInfo : downloadInfos) {
			DataSet.removeDownloadInfo(downloadInfo.getTitle());
			File file = new File(downloadInfo.getPath());
			file.delete();
		}
	}

	/**
	 * 发送验证码
	 */
	private void checkMobileKey(String mobileType,final String mobile){
		// First step of sending a code: posts the device type and number, and only a successful
		// reply leads to sendMobileCode. A failed request just closes the dialog without a
		// message.
		RequestParams params = new RequestParams();
		params.put("mobileType",mobileType);
		params.put("mobile",mobile);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		Log.i("wtf","发送短信前验证："+ Address.CHECK_MOBILE_KEY +"?" + params);
		asyncHttpClient.post(Address.CHECK_MOBILE_KEY, params, new TextHttpResponseHandler() {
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
				// An empty reply closes the dialog and does nothing else.
				if (!TextUtils.isEmpty(responseString)) {
					CheckMobileKeyEntity entity = JSON.parseObject(responseString,CheckMobileKeyEntity.class);
					// On success the reply's `entity` string is passed on as the `sign` parameter
					// that the code-sending request requires.
					if (entity.isSuccess()) {
						//开始发送注册短信验证
						sendMobileCode("register",mobile,mobileType,entity.getEntity());
					}else{
						Toast.makeText(Activity_Regist.this,entity.getMessage(),Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * Second step: asks the server to send a code of the given `sendType` (here "register"), using
	 * the sign from checkMobileKey.
	 */
	private void sendMobileCode(String sendType,String mobile,String mobileType,String sign){
		RequestParams params = new RequestParams();
		params.put("sendType",sendType);
		params.put("mobile",mobile);
		params.put("mobileType",mobileType);
		params.put("sign",sign);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		Log.i("wtf","发送验证码："+ Address.SEND_MOBILE_CODE +"?" + params);
		asyncHttpClient.post(Address.SEND_MOBILE_CODE, params, new TextHttpResponseHandler() {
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
				if (!TextUtils.isEmpty(responseString)) {
					AllEntity entity = JSON.parseObject(responseString,AllEntity.class);
					if (entity.isSuccess()) {
						// Disabling the send text blocks new requests until the countdown
						// finishes.
						send_num.setEnabled(false);
						// Runs for 60000 ms with a tick every 1000 ms.
						countDownTimer = new CountDownTimer(60000,1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								// Whole seconds left are shown; for example, 45500 ms remaining
								// displays "45秒后重新发送".
								send_num.setText(millisUntilFinished /1000+"秒后重新发送");
							}

							@Override
							public void onFinish() {
								// Re-enables the send text and restores its label once the 60
								// seconds are up.
								send_num.setEnabled(true);
								send_num.setText("获取验证码");
							}
						}.start();
						Toast.makeText(Activity_Regist.this,entity.getMessage(),Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(Activity_Regist.this,entity.getMessage(),Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * 微信登录
	 */
	public void loginWithWechat(){
		// Shows the progress dialog, registers the listener and starts authorization; every
		// listener outcome goes to loginHandler, which dismisses the dialog.
		Constant.showProgressDialog(dialog);
		Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		platform.SSOSetting(false);
		// Each callback only packs its outcome into a Message (what = kind, arg2 = action, obj =
		// platform or throwable) and leaves all UI work to loginHandler.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
				Message msg = new Message();
				msg.what = MSG_COMPLETE;
				msg.arg2 = action;
				msg.obj = platform;
				loginHandler.sendMessage(msg);
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Message msg = new Message();
				msg.what = MSG_ERROR;
				msg.arg2 = action;
				msg.obj = throwable;
				loginHandler.sendMessage(msg);
				throwable.printStackTrace();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Message msg = new Message();
				msg.what = MSG_CANCEL;
				msg.arg2 = action;
				msg.obj = platform;
				loginHandler.sendMessage(msg);
			}
		});

		// The result arrives later through one of the three listener callbacks above.
		platform.authorize();  //授权后获取用户信息
	}

	/**
	 * Message codes shared by the platform listener and loginHandler.
	 */
	private static final int MSG_CANCEL = 1;
	private static final int MSG_ERROR = 2;
	private static final int MSG_COMPLETE = 3;
	/**
	 * Bound to the main looper, so toasts, the dialog and the follow-up request run on the UI
	 * thread no matter which thread the ShareSDK callbacks use.
	 */
	private Handler loginHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CANCEL:
				Constant.exitProgressDialog(dialog);
			break;
			case MSG_ERROR:
				Constant.exitProgressDialog(dialog);
				Throwable throwable = (Throwable) msg.obj;
				String text = "登录失败:"+throwable.getMessage();
				Toast.makeText(Activity_Regist.this, text, Toast.LENGTH_SHORT).show();
				throwable.printStackTrace();
			break;
			case MSG_COMPLETE:
				Constant.exitProgressDialog(dialog);
				Platform platform = (Platform) msg.obj;
				Log.e("wtf","getUserId:"+platform.getDb().getUserId());
				Log.e("wtf","getUserName:"+platform.getDb().getUserName());
				Log.e("wtf","getUserIcon:"+platform.getDb().getUserIcon());
				Log.e("wtf","unionid:"+platform.getDb().get("unionid"));
				// When reading the device ID throws SecurityException, the login stops here with a
				// toast and loginWechat is never called.
				TelephonyManager mTm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String imei;
				try {
					imei = mTm.getDeviceId();
				} catch (SecurityException e) {
					Toast.makeText(Activity_Regist.this, "登录失败:无法获取设备号", Toast.LENGTH_SHORT).show();
					break;
				}
				// The WeChat `unionid` is sent as appId, together with the WeChat nickname and the
				// device ID; the icon URL is only kept for local storage and binding.
				loginWechat("WEIXIN",platform.getDb().get("unionid"),platform.getDb().getUserName(),platform.getDb().getUserIcon(),imei);
			break;
			}
			// Returning false lets the Handler's own handleMessage also run after this callback.
			return false;
		}
	});

	/**
	 * 第三方授权登录
	 */
	private void loginWechat(String appType,final String appId,final String cusName,final String photo,String serialNumber){
		// Sends the WeChat identity to the server. On success it stores the same preference keys
		// as the phone login and opens Activity_Tabs; a `NOT_USER` marker instead opens the
		// binding screen with appId, cusName and photo.
		RequestParams params = new RequestParams();
		params.put("appType",appType);
		params.put("appId",appId);
		params.put("cusName",cusName);
		params.put("serialNumber",serialNumber);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		Log.i("wtf","第三方登录："+ Address.LOGNI_BY_WECHAT +"?" + params);
		asyncHttpClient.post(Address.LOGNI_BY_WECHAT, params, new TextHttpResponseHandler() {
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
				if (!TextUtils.isEmpty(responseString)) {
					BangingEntity entity = JSON.parseObject(responseString,BangingEntity.class);
					if (entity.isSuccess()) {
						Toast.makeText(Activity_Regist.this,"微信快捷登录成功",Toast.LENGTH_SHORT).show();
						int userId = entity.getEntity().getUser().getId();
						String name = entity.getEntity().getUser().getNickname();
						String memTime = entity.getEntity().getMemTime();
						SharedPreferences sharedImage = getSharedPreferences("UserPhoto", MODE_PRIVATE);
						// The avatar comes from the WeChat icon passed in, not from the server
						// reply, and is reset to null when empty.
						if (!TextUtils.isEmpty(photo)) {
							sharedImage.edit().putString("avatar",photo).commit();
						} else {
							sharedImage.edit().putString("avatar",null).commit();
						}
						// Clears the incoming user's downloads before that id is stored, as in the
						// phone login path.
						clearUserDataBase(userId);
						preferences = getSharedPreferences("userId", MODE_PRIVATE);
						SharedPreferences.Editor edit = preferences.edit();
						edit.putInt("id", userId);
						edit.commit();
						SharedPreferences userName = getSharedPreferences("userName", MODE_PRIVATE);
						if (!TextUtils.isEmpty(name)) {
							userName.edit().putString("userName",name).commit();
						} else {
							userName.edit().putString("userName",cusName).commit();
						}
						SharedPreferences account = getSharedPreferences("account", MODE_PRIVATE);
						// For WeChat sign-ins the stored account name is the WeChat nickname, not
						// a phone number.
						account.edit().putString("account_name",cusName).commit();

						SharedPreferences memTimeSp = getSharedPreferences("cookieTime", MODE_PRIVATE);
						memTimeSp.edit().putString("cookieTime",memTime).commit();
						Log.i("wtf","userId:"+userId);
						Log.i("wtf","name:"+name);
						Log.i("wtf","memTime:"+memTime);
						Log.i("wtf","photo:"+photo);
						Log.i("wtf","cusName:"+cusName);
						Intent intent = new Intent(Activity_Regist.this, Activity_Tabs.class);
						startActivity(intent);
						finish();
					}else{
						// Binding is offered only when the failed reply carries an entity whose
						// NOT_USER field equals "NOT_USER"; any other failure just shows the
						// server message.
						if(entity.getEntity() != null && !TextUtils.isEmpty(entity.getEntity().getNOT_USER()) && TextUtils.equals(entity.getEntity().getNOT_USER(),"NOT_USER")){
							Intent intent = new Intent();
							intent.putExtra("appId",appId);
							intent.putExtra("cusName",cusName);
							intent.putExtra("photo",photo);
							intent.setClass(Activity_Regist.this,Activity_Bangding_Wechat.class);
							startActivity(intent);
						}else{
							Toast.makeText(Activity_Regist.this,entity.getMessage(),Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a running countdown so its callbacks stop updating the send text after the
		// activity is destroyed.
		if (countDownTimer!= null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
}
