/*
 * Hosts the app's four main pages in a swipeable pager and keeps them in step with a bottom row of
 * radio buttons, in both directions. The third page needs a stored user id, and without one the
 * login screen opens and the pager returns to the first page. On creation the code fetches a
 * remote "name,url" text and opens an update screen when the name differs from the installed
 * version name. During view setup it loads course configuration into preferences and starts a
 * 10-second timer. Each tick checks on the main thread whether the session is still valid, and on
 * rejection it clears the stored login, closes other tracked screens and shows a blocking prompt.
 * A broadcast receiver registered on the first resume switches pages on request, and the back key
 * opens an exit dialog that ends the process.
 */
package com.talneren.rendajingji;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.apliction.RenDaApplication;
import com.talneren.database.DataSet;
import com.talneren.entivity.CheckLoginEvent;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.fragment.FragmentArticleList;
import com.talneren.fragment.FragmentLiveCourse;
import com.talneren.fragment.FragmentMine;
import com.talneren.fragment.Fragment_CourseCentre;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ConstantUtils;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.tencent.rtmp.TXLiveBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because addOnClick passes this as both the pager's page-change listener and the radio group's
 * checked-change listener, the class must implement those listener interfaces through
 * BaseActivity; onPageSelected and onCheckedChanged below are those callbacks.
 */
public class Activity_Tabs extends BaseActivity {
    /**
     * Shared by both login redirects; setClass overwrites the target each time, so reuse is
     * harmless as long as no extras are added.
     */
    private Intent intent;
    private ViewPager viewPager;

    /**
     * Page order here fixes the meaning of positions 0 to 3 used by onPageSelected,
     * onCheckedChanged and the receiver, and Myadapter serves pages straight from this list.
     */
    private List<Fragment> fragmentList = new ArrayList<>();


    private RadioButton courseCentreButton;
    private RadioButton liveButton;
    private RadioButton myCourseButton;
    private RadioButton myButton;
    private RadioGroup radioGroup;
    private LayoutInflater inflater;
    /**
     * Stays null until the first onResume; the null check there makes registration happen once per
     * instance, and onDestroy unregisters it.
     */
    private myReceiver myReceiver;
    private PackageInfo info;
    private PackageManager manager;
    private ProgressDialog progressDialog;
    private Timer timer;
    private Task task;
    /**
     * Created once in initView and reused by showCheckLogin; its isShowing state keeps repeated
     * failed checks from opening a second prompt.
     */
    private Dialog checkDialog;
    private AsyncHttpClient httpClient;
    /**
     * These six lists are only ever appended to by getAppChildCourse, so element 0 of each is the
     * first value this instance received.
     */
    private List<EntityPublic> entityPublic1;
    private List<EntityPublic> entityPublic2;
    private List<EntityPublic> entityPublic3;
    private List<EntityPublic> entityPublic4;
    private List<EntityPublic> entityPublic5;
    private List<EntityPublic> entityPublic6;
    /**
     * Refreshed from the "userId" preferences on resume and on tab changes; 0 means no user is
     * logged in.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is installed before super.onCreate, so the views of activity_tabsmenu already
        // exist while the base class's onCreate runs.
        setContentView(R.layout.activity_tabsmenu);
        super.onCreate(savedInstanceState);
        // Runs the version check every time this screen is created, not just on first launch.
        getUpgradeInfo();

        //获取sdk版本号
        Log.d("liteavsdk", "liteav sdk version is : " + TXLiveBase.getSDKVersionStr());
    }

    private static Activity_Tabs activity_Tabs = null;

    /**
     * Returns the static field, creating it with the plain constructor the first time it is null;
     * nothing in this class assigns the field from onCreate.
     */
    public static Activity_Tabs getInstance() {
        if (activity_Tabs == null) {
            activity_Tabs = new Activity_Tabs();
        }
        return activity_Tabs;
    }

    @Override
    public void initView() {
        timer = new Timer();
        task = new Task();
        // Delay 0 and period 10000 ms: the first login check fires at once and later ones every 10
        // seconds, on the timer's own background thread.
        timer.schedule(task, 0, 10000);
        checkDialog = new Dialog(this, R.style.custom_dialog);
        intent = new Intent();
        httpClient = new AsyncHttpClient();
        entityPublic1 = new ArrayList<EntityPublic>();
        entityPublic2 = new ArrayList<EntityPublic>();
        entityPublic3 = new ArrayList<EntityPublic>();
        entityPublic4 = new ArrayList<EntityPublic>();
        entityPublic5 = new ArrayList<EntityPublic>();
        entityPublic6 = new ArrayList<EntityPublic>();


        // Views are looked up here rather than in onCreate, so initView must run after
        // setContentView.
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        fragmentList.add(new Fragment_CourseCentre());
        fragmentList.add(new FragmentLiveCourse());
        fragmentList.add(new FragmentArticleList());
        fragmentList.add(new FragmentMine());
        // With 4 pages and a limit of 4 on each side, every page stays alive, so switching tabs
        // never recreates a fragment's views.
        viewPager.setOffscreenPageLimit(fragmentList.size());



        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        courseCentreButton = (RadioButton) findViewById(R.id.courseCentreButton);
        liveButton = (RadioButton) findViewById(R.id.liveButton);
        myCourseButton = (RadioButton) findViewById(R.id.myCourseButton);
        myButton = (RadioButton) findViewById(R.id.myButton);
        // The adapter is set only after fragmentList is filled, because getCount reads its size.
        viewPager.setAdapter(new Myadapter(getSupportFragmentManager()));

        // Must follow the creation of httpClient above, since the request is sent through that
        // field.
        getAppChildCourse();

        // Runtime permission checks exist only from API 23; request code 0 is the value
        // onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 0) {
            // An empty grantResults array, which a cancelled request produces, is treated like a
            // denial and shows the reduced-features message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                ConstantUtils.showMsg(this, "部分功能将失效");
            }
        }

    }

    @Override
    public void addOnClick() {
        // Wires both directions of the tab and page sync; with either listener missing, swipes and
        // taps would drift apart.
        viewPager.setOnPageChangeListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 广播接收
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Re-read on every resume so that logins or logouts done in other screens are seen
            // when this screen returns.
            userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
            IntentFilter intentFilter;
            if (myReceiver == null) {
                myReceiver = new myReceiver();
                intentFilter = new IntentFilter();

                // Only these three actions reach the receiver; the "guangbo" branch in onReceive
                // runs only if that action is delivered to it.
                intentFilter.addAction("live_more");
                intentFilter.addAction("shouye");
                intentFilter.addAction("back");
                // Registration errors are swallowed, so onResume never fails here and myReceiver
                // stays set even if registering threw.
                registerReceiver(myReceiver, intentFilter);
            }
        } catch (Exception e) {

        }
    }


    /**
     * 广播接收器
     */
    class myReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Shows page 1 and forwards an "aPageGetData" broadcast whose "data" equals the "name"
            // extra for 0, 1 or 2; any other value sends 3, e.g. a missing extra reads -1 and
            // sends 3.
            if (action.equals("guangbo")) {
                viewPager.setCurrentItem(1);
                Intent intent1 = new Intent();
                intent1.setAction("aPageGetData");
                int index = intent.getIntExtra("name", -1);
                if (index == 0) {
                    intent1.putExtra("data", 0);
                    sendBroadcast(intent1);
                } else if (index == 1) {
                    intent1.putExtra("data", 1);

                    sendBroadcast(intent1);

                } else if (index == 2) {
                    intent1.putExtra("data", 2);
                    sendBroadcast(intent1);
                } else {
                    intent1.putExtra("data", 3);
                    sendBroadcast(intent1);
                }
            } else if (action.equals("shouye")) {
                viewPager.setCurrentItem(0);
            } else if (action.equals("back")) {
                viewPager.setCurrentItem(0);
            } else if (action.equals("live_more")) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops future ticks, so checkUserLogin no longer runs after the
        // screen is gone; the fields are nulled so a repeat call skips this.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Unregistering can throw if the receiver was never registered; that error is ignored so
        // destruction completes.
        try {
            if (myReceiver != null) {
                unregisterReceiver(myReceiver);
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                courseCentreButton.setChecked(true);
                break;
            case 1:
                liveButton.setChecked(true);
                break;
            case 2:
                // Page 2 needs a login. With id 0 the login screen opens and the pager moves back
                // to 0, which calls this method again and checks the first button.
                userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
                if (userId == 0) {
                    intent.setClass(this, Activity_Login.class);
                    startActivity(intent);
                    viewPager.setCurrentItem(0);
                } else {
                    myCourseButton.setChecked(true);
                }
                break;
            case 3:
                myButton.setChecked(true);
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.courseCentreButton:
                viewPager.setCurrentItem(0);
                courseCentreButton.setChecked(true);
                break;
            case R.id.liveButton:
                viewPager.setCurrentItem(1);
                liveButton.setChecked(true);
                break;
            case R.id.myCourseButton:
                // Same login rule as onPageSelected for page 2; on id 0 it also re-checks the
                // first button so the third one does not stay selected.
                userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
                if (userId == 0) {
                    intent.setClass(this, Activity_Login.class);
                    startActivity(intent);
                    viewPager.setCurrentItem(0);
                    courseCentreButton.setChecked(true);
                } else {
                    viewPager.setCurrentItem(2);
                    myCourseButton.setChecked(true);
                }
                break;
            case R.id.myButton:
                viewPager.setCurrentItem(3);
                myButton.setChecked(true);
                break;

        }
    }

    //退出程序
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event of the back key is intercepted; its up event and all other keys go
        // to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.dialog_show, null);
                WindowManager windowManager = (WindowManager) Activity_Tabs.this.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                int width = display.getWidth();
                // Integer division runs first: a 1080-pixel width gives 360 × 2 = 720, and a
                // 1000-pixel width gives 333 × 2 = 666.
                int dialogWidth = (width / 3) * 2;
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = dialogWidth;
                view.setLayoutParams(layoutParams);
                final Dialog dialog = new Dialog(this, R.style.custom_dialog);
                dialog.setContentView(view);
                dialog.show();
                Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
                TextView textviewmessage = (TextView) view.findViewById(R.id.textmessage);
                textviewmessage.setText("确定要退出吗?");
                TextView textViewtitle = (TextView) view.findViewById(R.id.texttitles);
                textViewtitle.setText("温馨提示");
                btnsure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exit sequence: save data, report the exit when logged in and online,
                        // stop the service, clear stored user info, show the home screen, then end
                        // the process.
                        DataSet.saveData();
                        int userId = Constant.getSharedPreferencesUserId(Activity_Tabs.this, "userId", MODE_PRIVATE, "id", 0);
                        //获取网络状态  true 有网络  false  没网络
                        boolean isconn = HttpManager.isNetworkAvailable(Activity_Tabs.this);
                        if (userId != 0 && isconn) {
                            // Sends the device type, brand, the "width*height" size from
                            // getPhoneSize and the value 2; skipped when no user is logged in or
                            // there is no network.
                            Constant.upData(Activity_Tabs.this, userId, Constant.getPhoneType(), Constant.getPhoneBrand(), 2, getPhoneSize());
                        }
                        // Any exception from stopping the service by action is swallowed so it
                        // cannot block the rest of the exit.
                        try {
                            Intent intent = new Intent();
                            intent.setAction("com.education268.action.MY_SERVICE");
                            stopService(intent);
                        } catch (Exception e) {
                        }
                        SharedPreferences sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("userId", "");
                        editor.putString("userName", "");
                        // commit writes synchronously, so the cleared userId and userName are
                        // stored before the process is killed below.
                        editor.commit(); //切记，注意要提交
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);

                        // FLAG_ACTIVITY_NEW_TASK brings the launcher forward as its own task, so
                        // the screen leaves view before the process ends.
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(homeIntent);
                        // 杀死该应用进程
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                        dialog.cancel();
                    }
                });
                Button btncancle = (Button) view.findViewById(R.id.dialogbtncancle);
                btncancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                // Returning true consumes the key, so the default back action does not finish the
                // activity while the dialog is open.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds a "width*height" string in pixels, e.g. a 1080 × 1920 display gives "1080*1920".
     */
    public String getPhoneSize() {
        WindowManager windowManager = this.getWindowManager();
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        return width + "*" + height;
    }

    /**
     * Fetches a plain "name,url" text while a progress dialog shows; on success it compares name
     * with the installed versionName.
     */
    private void getUpgradeInfo() {
        //创建一个progressDialog
        progressDialog = new ProgressDialog(this);
        //1.得到包管理者
        manager = getPackageManager();
        try {
            //2.通过包管理者得到该应用程序清单文件的信息
            info = manager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://www.updates.example/static/app/v3.txt", new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Constant.showProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(Activity_Tabs.this, "联网失败，请检查网络设置！");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("infd", responseString);
                Constant.exitProgressDialog(progressDialog);
                // A reply with no comma is treated as a network failure and gets the same message.
                int index = responseString.indexOf(",");
                if (index < 0) {
                    ShowUtils.showMsg(Activity_Tabs.this, "联网失败，请检查网络设置！");
                    return;
                }
                String name = responseString.substring(0, index);
                // Only the first comma splits the text, so a reply "a,b,c" gives name "a" and url
                // "b,c".
                String url = responseString.substring(index + 1, responseString.length());
                Log.i("infd", name + "....." + info.versionName);
                if (name != null && url != null) {
                    // Plain string inequality: any difference, older or newer, opens
                    // UpdateEditionActivity with the name, url and flag 2.
                    if (!name.equals(info.versionName)) {
                        Intent intent = new Intent();
                        intent.setClass(Activity_Tabs.this, UpdateEditionActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("url", url);
                        intent.putExtra("flag", 2);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Parses the course-configuration reply, copies the six lists of its cc entry into the
     * entityPublic fields, then stores the CCId and CcappKEY of each list's first element in
     * "ccType" preferences.
     */
    public void getAppChildCourse() {
        Log.i("lala", Address.APPCHILDCOURSE + "----");
        httpClient.get(Address.APPCHILDCOURSE, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i("lala", "shibai..");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("lala", "chegngogn");
                PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
                // A reply without a cc entry stores nothing and leaves earlier preference values
                // in place.
                if (publicEntity.getCc() != null) {
                    try {
                        EntityPublic entityPublic = publicEntity.getCc();
                        List<EntityPublic> entityPublicList1 = entityPublic.getCCId1();
                        for (int i = 0; i < entityPublicList1.size(); i++) {
                            entityPublic1.add(entityPublicList1.get(i));
                        }
                        List<EntityPublic> entityPublicList2 = entityPublic.getCCId2();
                        for (int i = 0; i < entityPublicList2.size(); i++) {
                            entityPublic2.add(entityPublicList2.get(i));
                        }
                        List<EntityPublic> entityPublicList3 = entityPublic.getCCId3();
                        for (int i = 0; i < entityPublicList3.size(); i++) {
                            entityPublic3.add(entityPublicList3.get(i));
                        }
                        List<EntityPublic> entityPublicList4 = entityPublic.getCCId4();
                        for (int i = 0; i < entityPublicList4.size(); i++) {
                            entityPublic4.add(entityPublicList4.get(i));
                        }
                        List<EntityPublic> entityPublicList5 = entityPublic.getCCId5();
                        for (int i = 0; i < entityPublicList5.size(); i++) {
                            entityPublic5.add(entityPublicList5.get(i));
                        }
                        List<EntityPublic> entityPublicList6 = entityPublic.getCCId6();
                        for (int i = 0; i < entityPublicList6.size(); i++) {
                            entityPublic6.add(entityPublicList6.get(i));
                        }
                        // Each key is committed on its own. If list 4 is empty, get(0) throws at
                        // CCId4 after CCId1 to CCKey3 are saved, and the catch drops the rest
                        // silently.
                        SharedPreferences sp = getSharedPreferences("ccType", Context.MODE_PRIVATE);
                        sp.edit().putString("CCId1", entityPublic1.get(0).getCCId()).commit();
                        sp.edit().putString("CCKey1", entityPublic1.get(0).getCcappKEY()).commit();
                        sp.edit().putString("CCId2", entityPublic2.get(0).getCCId()).commit();
                        sp.edit().putString("CCKey2", entityPublic2.get(0).getCcappKEY()).commit();
                        sp.edit().putString("CCId3", entityPublic3.get(0).getCCId()).commit();
                        sp.edit().putString("CCKey3", entityPublic3.get(0).getCcappKEY()).commit();
                        sp.edit().putString("CCId4", entityPublic4.get(0).getCCId()).commit();
                        sp.edit().putString("CCKey4", entityPublic4.get(0).getCcappKEY()).commit();
                        sp.edit().putString("CCId5", entityPublic5.get(0).getCCId()).commit();
                        sp.edit().putString("CCKey5", entityPublic5.get(0).getCcappKEY()).commit();
                        sp.edit().putString("CCId6", entityPublic6.get(0).getCCId()).commit();
                        sp.edit().putString("CCKey6", entityPublic6.get(0).getCcappKEY()).commit();

                    } catch (Exception e) {
                    }

                }
            }
        });
    }

    /**
     * 定时在主线程检查登录状态
     */
    public class Task extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkUserLogin();
                }
            });
        }
    }

    /**
     * 检查用户是否异地登录
     */
    private void checkUserLogin() {
        String cookieTime = getSharedPreferences("cookieTime", Context.MODE_PRIVATE).getString("cookieTime", "");
        int id = getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
        if (id != 0) {
            RequestParams params = new RequestParams();
            params.put("userId", id);
            params.put("cookieTime", cookieTime);
            AsyncHttpClient client = new AsyncHttpClient();
            Log.i("wtf", "checkUserLogin：" + Address.CHECK_USER_LOGIN);
            client.post(Address.CHECK_USER_LOGIN, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jo = new JSONObject(responseString);
                        boolean isLogin = jo.getBoolean("success");
                        Log.i("wtf", "isLogin:" + isLogin);
                        if (!isLogin) {
                            // The isShowing guard prevents a second prompt, and after the id is
                            // cleared below, later ticks stop at the id check until a new login.
                            if (checkDialog != null && !checkDialog.isShowing()) {
                                // When another screen is on top, every tracked activity except
                                // this class is finished, walking the application's list from last
                                // to first, so this screen hosts the prompt.
                                if (!(getTopActivity(Activity_Tabs.this).equals("com.talneren.rendajingji.Activity_Tabs"))) {
                                    Log.i("wtf", "top:" + getTopActivity(Activity_Tabs.this));
                                    Log.i("wtf", "this:" + getPackageName() + "." + getLocalClassName());
                                    for (int i = RenDaApplication.getInstance().activities.size() - 1; i >= 0; i--) {
                                        if (RenDaApplication.getInstance().activities.get(i) != null) {
                                            if (!(RenDaApplication.getInstance().activities.get(i).getPackageName() + "." + RenDaApplication.getInstance().activities.get(i).getLocalClassName()).equals("com.talneren.rendajingji.Activity_Tabs")) {
                                                Log.i("wtf", RenDaApplication.getInstance().activities.get(i).getPackageName() + "." + RenDaApplication.getInstance().activities.get(i).getLocalClassName() + " finish");
                                                RenDaApplication.getInstance().activities.get(i).finish();
                                            }
                                        }
                                    }

                                }
                                // The prompt is shown first, then cookieTime and the id are
                                // cleared and a CheckLoginEvent is posted so subscribers can react
                                // to the logout.
                                showCheckLogin();
                                SharedPreferences sp = getSharedPreferences("cookieTime", MODE_PRIVATE);
                                sp.edit().putString("cookieTime", "").commit();
                                SharedPreferences spUserId = getSharedPreferences("userId", MODE_PRIVATE);
                                spUserId.edit().putInt("id", 0).commit();
                                EventBus.getDefault().post(new CheckLoginEvent());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Reuses checkDialog with a width of two thirds of the screen, computed as in
     * dispatchKeyEvent; setCancelable(false) blocks dismissal by back or outside touch.
     */
    public void showCheckLogin() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_show, null);
        WindowManager windowManager = (WindowManager) Activity_Tabs.this.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int dialogWidth = (width / 3) * 2;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = dialogWidth;
        view.setLayoutParams(layoutParams);
        checkDialog.setCancelable(false);
        checkDialog.setContentView(view);
        checkDialog.show();
        Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
        TextView textviewmessage = (TextView) view.findViewById(R.id.textmessage);
        textviewmessage.setText("你的账号已在别处登录，确定重新登录吗？");
        TextView textViewtitle = (TextView) view.findViewById(R.id.texttitles);
        textViewtitle.setText("重要提示");
        btnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming opens the login screen; either button closes the dialog, and since
                // the id was already cleared the user stays logged out until logging in again.
                Activity_Tabs.this.startActivity(new Intent(Activity_Tabs.this, Activity_Login.class));
                checkDialog.cancel();
            }
        });
        Button btncancle = (Button) view.findViewById(R.id.dialogbtncancle);
        btncancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDialog.cancel();
            }
        });
    }


    /**
     * android 获取栈顶Activity
     */
    public String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        ComponentName cn = runningTaskInfos.get(0).topActivity;
        Log.i("demo", "pkg:" + cn.getPackageName());
        Log.i("demo", "cls:" + cn.getClassName());
        return cn.getClassName();
    }

    /**
     * FragmentPagerAdapter asks getItem only for positions it has not yet attached, and it returns
     * the same instances held in fragmentList.
     */
    class Myadapter extends FragmentPagerAdapter {

        public Myadapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
