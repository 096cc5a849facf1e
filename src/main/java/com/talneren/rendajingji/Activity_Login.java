/*
 * Runs the sign-in screen, which offers password login and WeChat quick login; on success it
 * stores the signed-in user in shared preferences and opens Activity_Tabs. Password login is a
 * chain of steps. The click validates the input, addDevice posts the device IMEI with the account,
 * and a success reply starts getLoginDta on a worker thread. That thread passes its raw reply
 * through the shared data field to handler on the main thread. WeChat login authorizes through
 * ShareSDK, turns its callbacks into loginHandler messages, and then posts the WeChat identity to
 * the server in loginWechat.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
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
import com.talneren.entivity.BangingEntity;
import com.talneren.entivity.DownloadInfo;
import com.talneren.service.ThreadImpl;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.StringUtil;
import com.talneren.util.ValidateUtil;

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

public class Activity_Login extends Activity implements View.OnClickListener {
    private TextView forget_password;//忘记密码
    private EditText etuser; //用户名输入框
    private EditText etpassword;//密码输入框
    private Button btn_login;//登录按钮
    private Button btn_reg;//注册按钮
    /**
     * Raw login reply body. The worker thread in getLoginDta writes it just before messaging
     * handler, which parses it. It is null when the request threw.
     */
    String data;
    /**
     * Account and password captured at each login click. addDevice's success callback reads these
     * fields again, so they hold the values of the most recent click rather than the account
     * argument passed in.
     */
    private String nameString;//账号
    private String paswString;//密码
    /**
     * Server id of the user who just logged in. Either login path sets it before clearUserDataBase
     * and the preference writes use it.
     */
    private int userId;
    private SharedPreferences preferences;
    private CheckBox imagecheck;//同意协议和隐私政策
    private TextView num_login;//验证码登录
    private TextView agree_protocol;//同意协议

    /**
     * Download data access object, created anew on each clearUserDataBase call.
     */
    private ThreadImpl mDAO;
    private ImageView login_back;
    /**
     * One progress dialog shared by both login paths; every step that ends an attempt dismisses
     * it.
     */
    private ProgressDialog dialog;//登录中圆圈
    private TextView wechat_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // isNetwork only warns, so the screen is still built and listeners attached when no
        // network is available.
        isNetwork();
        initview();
        addListener();
    }

    //初始化设置
    private void initview() {
        etuser = (EditText) findViewById(R.id.etuser);
        etpassword = (EditText) findViewById(R.id.etpassword);
        login_back = (ImageView) findViewById(R.id.login_back);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_reg = (Button) findViewById(R.id.btn_reg);
        imagecheck = (CheckBox) findViewById(R.id.imagecheck);
        forget_password = (TextView) findViewById(R.id.forget_password);
        num_login = (TextView) findViewById(R.id.num_login);
        wechat_login = (TextView) findViewById(R.id.wechat_login);
        agree_protocol = findViewById(R.id.agree_protocol);
        // Created here but shown only by addDevice, loginWithWechat and the onStart of
        // loginWechat's request.
        dialog = new ProgressDialog(Activity_Login.this);
        String text_agreement="我已阅读并完全接受服务协议";
        String text_private="和隐私政策";
        // The positions passed are 9 to 13 on the 13-character first string and 1 to 5 on the
        // 5-character second, so each range covers that string's last four characters; changing
        // either text means changing these offsets too.
        agree_protocol.setText(StringUtil.setTextColorPositionBuilder(
                StringUtil.setTextColorPosition(text_agreement, getResources().getColor(R.color.color_5E6EC0), 9,text_agreement.length()),
                StringUtil.setTextColorPosition(text_private, getResources().getColor(R.color.color_5E6EC0), 1,text_private.length())));
    }

    //添加监听
    private void addListener() {
        // Every clickable view routes to onClick, which switches on the view id.
        btn_login.setOnClickListener(this);
        btn_reg.setOnClickListener(this);
        login_back.setOnClickListener(this);
        forget_password.setOnClickListener(this);
        num_login.setOnClickListener(this);
        wechat_login.setOnClickListener(this);
        agree_protocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree_protocol:
                startActivity(new Intent(Activity_Login.this,Activity_Protocol.class));
                break;
            case R.id.login_back:
                finish();
                break;
            case R.id.forget_password: //忘记密码
                startActivity(new Intent(this, Activity_Retrieve_Pwd.class));
                break;
            case R.id.btn_login://登录
                // Warning only; the real gate is the isNetworkAvailable check further down.
                isNetwork();
                nameString = etuser.getText().toString();
                paswString = etpassword.getText().toString();
                // Checks run in order and only the first failing one shows its message: empty
                // name, empty password, length, format, then agreement box.
                if (TextUtils.isEmpty(nameString)) {
                    ShowUtils.showMsg(this, "用户名不能为空");
                } else if (TextUtils.isEmpty(paswString)) {
                    ShowUtils.showMsg(this, "密码不能为空");
                } else if (!(2 <= paswString.length()) || !(paswString.length() <= 20)) {
                    ShowUtils.showMsg(this, "密码只能长度只能为：2--20之间");
                } else if (!ValidateUtil.isEmail(nameString) && !ValidateUtil.isMobile(nameString)) {
                    ShowUtils.showMsg(this, "输入的用户名只能是手机号或者邮箱,请重新输入");
                } else if(!imagecheck.isChecked()){
                    Toast.makeText(this,"登录需要接受服务协议和隐私政策",Toast.LENGTH_SHORT).show();
                } else {
                    if (HttpManager.isNetworkAvailable(this)) {
                        try {

                            // The IMEI becomes the serialNumber sent to addDevice. Reading it can
                            // throw, for example a SecurityException without the phone-state
                            // permission, and any exception stops the login with a device-id
                            // message.
                            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            // 获取IMEI序列号
                            String imei = telephonyManager.getDeviceId();
                            addDevice(imei, nameString);
                        } catch (Exception e) {
                            ShowUtils.showMsg(this, "登录失败:无法获取设备号");
                        }


                    } else {
                        Constant.exitProgressDialog(dialog);
                        ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
                    }

                }
                break;

            case R.id.btn_reg: //注册

                startActivity(new Intent(this, Activity_Regist.class));

                break;
            case R.id.num_login://验证码登录
                startActivity(new Intent(this,Activity_LoginByMobileCode.class));
                break;
            case R.id.wechat_login://微信快捷登录
                // WeChat login requires the agreement box and then an installed WeChat client;
                // either failure shows a toast and leaves the switch.
                if(!imagecheck.isChecked()){
                    Toast.makeText(this,"登录需要接受服务协议和隐私政策",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(!ShareSDK.getPlatform(Wechat.NAME).isClientValid()){
                    Toast.makeText(this,"请安装微信客户端",Toast.LENGTH_SHORT).show();
                    break;
                }
                loginWithWechat();
                break;
            default:
                break;
        }

    }


    /**
     * 登陆的方法，
     */
    public void getLoginDta(final String name, final String pas) {
        // Runs the password request off the main thread and reports back through handler: message
        // 0 when a body was read into data, message 1 when the request or body reading threw.
        new Thread() {
            public void run() {
                Looper.myLooper();
                // Gives this worker its own Looper; each call starts a fresh thread, so prepare
                // runs once per thread.
                Looper.prepare();
                // The account goes into the URL built by Address, while the password travels as
                // the userPassword form field of a POST.
                String path = Address.GETLOGIN_URL(name);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userPassword", pas));
                try {
                    // HttpManager.getEntity performs the POST and its entity is read as UTF-8
                    // text.
                    data = EntityUtils.toString(HttpManager.getEntity(path, params, HttpManager.POST), "UTF-8");
                } catch (Exception e) {
                    data = null;
                }
                // data is assigned before the message is sent, so handler reads the body of this
                // request.
                if (data != null) {
                    handler.obtainMessage(0).sendToTarget();
                } else {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Lists download records for the current userId, which both login paths set from the server
     * reply just before calling this. Each record is removed from DataSet by title and its file
     * deleted, with the delete result ignored.
     */
    private void clearUserDataBase() {
        mDAO = new ThreadImpl(this);
        List<DownloadInfo> downloadInfos = mDAO.selectAllDownload(userId);
        for (DownloadInfo downloadInfo : downloadInfos) {
            DataSet.removeDownloadInfo(downloadInfo.getTitle());
            File file = new File(downloadInfo.getPath());
            file.delete();
        }
    }

    /**
     * Shows a warning when HttpManager reports no network; it returns nothing and does not stop
     * the caller.
     */
    public void isNetwork() {
        if (!HttpManager.isNetworkAvailable(this)) {
            ShowUtils.showMsg(this, "网络不可用，请检查网络设置");
        }
    }

    // 获取屏幕像素
    @SuppressWarnings("deprecation")
    public String getPhoneSize() {
        // Builds a 'width*height' string from the default display, for example '1080*1920'.
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return width + "*" + height;
    }

    /**
     * 添加设备
     */
    private void addDevice(String serialNumber, final String account) {
        // This dialog stays up through both requests. It is dismissed here on failure, on a false
        // success flag or on a parse error, and otherwise by handler after getLoginDta replies.
        Constant.showProgressDialog(dialog);
        RequestParams params = new RequestParams();
        params.put("serialNumber", serialNumber);
        params.put("account", account);
        AsyncHttpClient client = new AsyncHttpClient();
        Log.i("wtf", "addDevice：" + Address.ADD_DEVICE + "?" + params);
        // The server must reply with JSON carrying a boolean success and a message; only success
        // true moves on to the password request.
        client.post(Address.ADD_DEVICE, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        // A failed request only dismisses the dialog, with no message to the user.
                        Constant.exitProgressDialog(dialog);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        try {
                            JSONObject obj = new JSONObject(responseString);
                            boolean isLogin = obj.getBoolean("success");
                            if (isLogin) {
                                Log.i("wtf", "message:" + obj.getString("message"));
                                // Uses the fields captured at click time, not the account
                                // parameter.
                                getLoginDta(nameString, paswString);
                            } else {
                                Constant.exitProgressDialog(dialog);
                                Toast.makeText(Activity_Login.this,
                                        obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Constant.exitProgressDialog(dialog);
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 获取mac地址
     */
    public static String getLocalMacAddress(Context context) {

        String mac;
        // API 23 and up read the address from network interfaces. Older versions ask WifiManager,
        // and its colon-separated form such as 'AA:BB:CC:DD:EE:FF' is stripped to 'AABBCCDDEEFF'.
        if (Build.VERSION.SDK_INT >= 23)// 判断Android版本，不同版本调用不同的方法进行获取
        {
            mac = getMachineHardwareAddress();
        } else {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = (info.getMacAddress()).replace(":", "");
        }
        return mac;
    }

    /**
     * 获取Mac地址
     */
    public static String getMachineHardwareAddress() {
        // Walks every network interface, converting each hardware address, and stops at the one
        // named wlan0. If none has that name, the result is the last value converted. It is null
        // when interfaces cannot be listed or that address is empty.
        Enumeration<NetworkInterface> interfaces = null;
        String hardWareAddress = null;
        NetworkInterface iF = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        while (interfaces != null && interfaces.hasMoreElements()) {
            iF = interfaces.nextElement();
            try {
                hardWareAddress = bytesToString(iF.getHardwareAddress());
            } catch (SocketException e) {
                e.printStackTrace();
            }
            if (iF.getName().equals("wlan0"))
                break;
        }
        // Colons are removed only when the loop stopped at wlan0, so a fallback address keeps its
        // 'AA:BB' form.
        if (iF != null && iF.getName().equals("wlan0") && hardWareAddress != null)
            hardWareAddress = hardWareAddress.replace(":", "");
        return hardWareAddress;
    }

    /***
     * byte转为String
     */
    private static String bytesToString(byte[] bytes) {
        // Null or empty input returns null, which getMachineHardwareAddress passes through.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two uppercase hex digits plus a colon, and a negative byte is
            // formatted unsigned, so -1 gives 'FF'. Bytes {0x0A, 0x1B} build '0A:1B:', and
            // dropping the trailing colon below leaves '0A:1B'.
            buf.append(String.format("%02X:", b));
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }

    /**
     * Created on the main thread during construction, so handleMessage runs there and may touch
     * views and start activities. Message 0 parses data as the login reply; message 1 reports that
     * no body was read.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    Constant.exitProgressDialog(dialog);
                    try {
                        // Expected shape: success and message, and on success an entity object
                        // with id, nickname and memTime plus an optional avatar.
                        JSONObject jsonObject = new JSONObject(data);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");

                        if (success) {
                            Constant.exitProgressDialog(dialog);
                            // getInt and getString throw if a key is missing; that lands in the
                            // catch below, which reports it with the network message.
                            userId = jsonObject.getJSONObject("entity").getInt("id");
                            String name=jsonObject.getJSONObject("entity").getString("nickname");
                            String memTime=jsonObject.getJSONObject("entity").getString("memTime");
                            SharedPreferences sharedImage = getSharedPreferences("UserPhoto", MODE_PRIVATE);
                            // Searches the entity's JSON text, so any key or value containing
                            // 'avatar' passes this test. The avatar is stored when found;
                            // otherwise the stored avatar is cleared so an earlier user's photo is
                            // not kept.
                            if (jsonObject.getJSONObject("entity").toString().contains("avatar")) {
                                String avatar = jsonObject.getJSONObject("entity").getString("avatar");
                                if(null!=avatar) {
                                    sharedImage.edit().putString("avatar", avatar).commit();
                                }else {
                                    sharedImage.edit().putString("avatar", null).commit();
                                }
                            } else {
                                sharedImage.edit().putString("avatar", null).commit();
                            }
                            // Runs after userId already holds the new id.
                            clearUserDataBase();
                            ShowUtils.showMsg(Activity_Login.this, message);
                            // loginWechat writes the same five preference files and keys
                            // (UserPhoto, userId, userName, account, cookieTime), so a rename must
                            // be made in both places.
                            preferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putInt("id", userId);
                            edit.commit();
                            final SharedPreferences sharedPreferences = getSharedPreferences("userName", MODE_PRIVATE);
                            // Falls back to the typed account when the nickname is null or empty.
                            if(null != name && !name.equals("")){
                                sharedPreferences.edit().putString("userName", name).commit();
                            }else {
                                sharedPreferences.edit().putString("userName", etuser.getText().toString()).commit();
                            }
                            final SharedPreferences account = getSharedPreferences("account",MODE_PRIVATE);
                            account.edit().putString("account_name",etuser.getText().toString()).commit();
                            SharedPreferences memTimeSp = getSharedPreferences("cookieTime", MODE_PRIVATE);
                            memTimeSp.edit().putString("cookieTime",memTime).commit();
                            Intent intent = new Intent(Activity_Login.this,
                                    Activity_Tabs.class);
                            startActivity(intent);
                            // Finishing removes the login screen, so going back from Activity_Tabs
                            // does not return here.
                            finish();
                        } else {
                            Constant.exitProgressDialog(dialog);
                            ShowUtils.showMsg(Activity_Login.this, message);
                        }

                    } catch (Exception e) {

                        // Any JSON error or missing field ends here, with the dialog dismissed and
                        // the generic network message shown.
                        Constant.exitProgressDialog(dialog);
                        ShowUtils.showMsg(Activity_Login.this, "网络不可用");
                        e.printStackTrace();
                        Log.i("wtf", "e:" + e.getMessage());

                    }


                    break;

                case 1:

                    Constant.exitProgressDialog(dialog);
                    ShowUtils.showMsg(Activity_Login.this, "获取数据失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 微信快捷登陆
     */
    private static final int MSG_CANCEL = 1;
    /**
     * Message codes for loginHandler. MSG_CANCEL shares the value 1 with handler's failure code,
     * but the two handlers are separate, so the values do not clash.
     */
    private static final int MSG_ERROR = 2;
    private static final int MSG_COMPLETE = 3;
    /**
     * Bound explicitly to the main looper, so ShareSDK callbacks are handled on the UI thread
     * whatever thread delivers them.
     */
    private Handler loginHandler = new Handler(Looper.getMainLooper(),new Handler.Callback(){

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COMPLETE:
                    // The authorized platform arrives as msg.obj, and its stored profile supplies
                    // the unionid, nickname and icon.
                    Constant.exitProgressDialog(dialog);
                    Platform plat = (Platform) msg.obj;
                    Log.e("wtf","getUserId"+plat.getDb().getUserId());
                    Log.e("wtf","getUserName"+plat.getDb().getUserName());
                    Log.e("wtf","getUserIcon"+plat.getDb().getUserIcon());
                    Log.e("wtf","unionid"+plat.getDb().get("unionid"));
                    // Only a SecurityException is caught here; its break skips loginWechat and the
                    // dialog dismissal below.
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    String imei;
                    try {
                        imei = telephonyManager.getDeviceId();
                    } catch (SecurityException e) {
                        ShowUtils.showMsg(Activity_Login.this, "登录失败:无法获取设备号");
                        break;
                    }
                    // There is no break after this call, so control continues into MSG_CANCEL and
                    // dismisses the dialog again; loginWechat's request shows it again from its
                    // onStart callback.
                    loginWechat("WEIXIN", plat.getDb().get("unionid"),plat.getDb().getUserName(),plat.getDb().getUserIcon(),imei);

                case MSG_CANCEL:
                    Constant.exitProgressDialog(dialog);
                    break;
                case MSG_ERROR:
                    Constant.exitProgressDialog(dialog);
                    // msg.obj holds the Throwable from onError, and its message is appended to the
                    // toast.
                    Throwable t = (Throwable) msg.obj;

                    String text = "登录失败:" + t.getMessage();
                    Toast.makeText(Activity_Login.this, text, Toast.LENGTH_SHORT).show();
                    t.printStackTrace();
                    break;

            }
            // Returning false tells Handler the callback did not fully handle the message, so
            // Handler's own handleMessage also runs; that does nothing by default.
            return false;
        }
    });


    /**
     * 微信登陆
     */
    public void loginWithWechat(){
        // Shows the dialog before authorization; loginHandler dismisses it on every outcome.
        Constant.showProgressDialog(dialog);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.SSOSetting(false);
        // The listener is set before authorize so no callback is missed. Each callback wraps its
        // arguments in a Message for loginHandler, with the action code in arg2 and the platform
        // or error in obj.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int i, HashMap<String, Object> hashMap) {
                Message msg = new Message();
                msg.what = MSG_COMPLETE;
                msg.arg2 = i;
                msg.obj = plat;
                loginHandler.sendMessage(msg);
            }

            @Override
            public void onError(Platform plat, int i, Throwable throwable) {
                Message msg = new Message();
                msg.what = MSG_ERROR;
                msg.arg2 = i;
                msg.obj = throwable;
                loginHandler.sendMessage(msg);
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform plat, int i) {
                Message msg = new Message();
                msg.what = MSG_CANCEL;
                msg.arg2 = i;
                msg.obj = plat;
                loginHandler.sendMessage(msg);
            }
        });
        wechat.authorize();

    }

    /**
     * Posts the WeChat unionid, name and device IMEI as a third-party login. photo is not sent; it
     * is stored locally on success or forwarded to the binding screen.
     */
    private void loginWechat(String appType,String appId,String cusName,String photo,String serialNumber){
        RequestParams params = new RequestParams();
        params.put("appType", appType);
        params.put("appId", appId);
        params.put("cusName", cusName);
        params.put("serialNumber",serialNumber);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        Log.i("wtf", "第三方登录：" + Address.LOGNI_BY_WECHAT + "?" + params);
        asyncHttpClient.post(Address.LOGNI_BY_WECHAT, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown here with its own text and cancelled in both onFailure and
                // onSuccess.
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
                // An empty body ends the attempt silently, with the dialog already closed.
                if(TextUtils.isEmpty(responseString)){
                    return;
                }
                // fastjson maps the body onto BangingEntity; on success the user comes from
                // entity.user and memTime from the entity itself.
                BangingEntity bangingEntity = JSON.parseObject(responseString, BangingEntity.class);
                if(bangingEntity.isSuccess()){
                    Toast.makeText(Activity_Login.this,"微信快捷登录成功",Toast.LENGTH_SHORT).show();
                    userId = bangingEntity.getEntity().getUser().getId();
                    String name =bangingEntity.getEntity().getUser().getNickname();
                    String memTime = bangingEntity.getEntity().getMemTime();
                    SharedPreferences sharedImage = getSharedPreferences("UserPhoto", MODE_PRIVATE);
                    // The WeChat icon URL, not a server value, becomes the stored avatar, and an
                    // empty icon clears it.
                    if(!TextUtils.isEmpty(photo)){
                        sharedImage.edit().putString("avatar", photo).commit();
                    }else {
                        sharedImage.edit().putString("avatar", null).commit();
                    }
                    clearUserDataBase();
                    preferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putInt("id", userId);
                    edit.commit();
                    final SharedPreferences sharedPreferences = getSharedPreferences("userName", MODE_PRIVATE);
                    if(!TextUtils.isEmpty(name)){
                        sharedPreferences.edit().putString("userName", name).commit();
                    }else {
                        // The WeChat nickname serves as the fallback userName and as account_name,
                        // where password login stores the typed account.
                        sharedPreferences.edit().putString("userName", cusName).commit();
                    }
                    final SharedPreferences account = getSharedPreferences("account",MODE_PRIVATE);
                    account.edit().putString("account_name",cusName).commit();
                    SharedPreferences memTimeSp = getSharedPreferences("cookieTime", MODE_PRIVATE);
                    memTimeSp.edit().putString("cookieTime",memTime).commit();
                    Log.i("wtf","userId:"+userId);
                    Log.i("wtf","name:"+name);
                    Log.i("wtf","memTime:"+memTime);
                    Log.i("wtf","photo:"+photo);
                    Log.i("wtf","cusName:"+cusName);
                    Intent intent = new Intent(Activity_Login.this,
                            Activity_Tabs.class);
                    startActivity(intent);
                    finish();

                }else {
                    // A reply whose entity's NOT_USER field equals 'NOT_USER' opens
                    // Activity_Bangding_Wechat with appId, cusName and photo, and this screen
                    // stays open. Any other failure shows the server message.
                    if(bangingEntity.getEntity() != null && !TextUtils.isEmpty(bangingEntity.getEntity().getNOT_USER())&&TextUtils.equals(bangingEntity.getEntity().getNOT_USER(),"NOT_USER")){
                        Intent intent = new Intent();
                        intent.putExtra("appId",appId);
                        intent.putExtra("cusName",cusName);
                        intent.putExtra("photo",photo);
                        intent.setClass(Activity_Login.this,Activity_Bangding_Wechat.class);
                        startActivity(intent);
                    }else {
                        Toast.makeText(Activity_Login.this, bangingEntity.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


}
