/*
 * Shows one live course's details and routes the user into its live room, replay or purchase.
 * onResume posts courseId and userId to the details endpoint and parses the reply into
 * liveInfoEntity. From that it fills the price and entry button and rebuilds a two-page ViewPager
 * whose introduction and directory fragments both receive the entity and status. The tab headers
 * and the pager keep each other in step through onClick and onPageSelected. The entry button, or a
 * local livePlay or liveReplay broadcast carrying a lesson, leads to livePlay or liveRePlay. Those
 * open TencentLiveActivity or log in through DWLive or DWLiveReplay, whose listeners open the room
 * on success or post the error text to mHandler for a toast.
 */
package com.cc.live;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.cc.live.entity.LiveInfoEntity;
import com.cc.live.fragment.LiveDirectoryFragment;
import com.cc.live.fragment.LiveIntroductionFragment;
import com.live.cc.LiveReplayActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.rendajingji.ConfirmOrderActivity;
import com.talneren.rendajingji.LiveRoomActivity;
import com.talneren.rendajingji.R;
import com.talneren.rendajingji.TencentLiveActivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.Logs;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements the click and page-change listeners itself, so addListener hands this same object to
 * the tabs, the entry button, the back image and the pager.
 */
public class LiveDetailsActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

    private LinearLayout today_live_layout,free_live_layout;
    private TextView today_live_tv,free_live_tv,price;
    private ImageView today_live_line,free_live_line,backImg,live_bg;
    private ViewPager live_viewPager;
    private TextView enterLive;
    private LiveDirectoryFragment liveDirectoryFragment;
    private LiveIntroductionFragment liveIntroductionFragment;
    private AsyncHttpClient httpClient;
    private ImageLoader imageLoader;
    private ProgressDialog progressDialog;
    private FragmentAdapter adapter;
    private List<Fragment> fragments;
    private int courseId;
    /**
     * status comes from the launching intent and picks the enter-button branch in onClick: 1 only
     * toasts, 2 looks for a lesson to play live, 3 looks for one to replay, and any other value
     * does nothing there.
     */
    private int status,userId;
    /**
     * Stays null until the first successful details reply; it is then replaced on each later
     * successful reload in onResume.
     */
    private LiveInfoEntity.EntityBean liveInfoEntity;
    /**
     * fileName names the private preferences file that saveParams fills with the room login values
     * before a live login.
     */
    private String nickName,fileName="loginparams";
    private Broadcast broadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a translucent status bar the layout draws beneath it, which is why initView pushes
        // backImg down by the status bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_live_details);
        getMessageIntent();
        // initView must run before addListener, which attaches listeners to the views found there,
        // and getMessageIntent must fill courseId and userId before onResume sends the first
        // request.
        initView();
        addListener();
        broadCast = new Broadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("livePlay");
        filter.addAction("liveReplay");
        // Only the directory in this app sends these: a local broadcast, which no other app can send.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadCast,filter);
    }

    //获取上一个界面传过来的数据
    private void getMessageIntent() {
        // Missing values fall back to defaults: userId and courseId become 0 and nickName becomes
        // an empty string, and these defaults are what gets sent and used for the live login.
        SharedPreferences sp = getSharedPreferences("userId",MODE_PRIVATE);
        userId = sp.getInt("id",0);
        SharedPreferences spName = getSharedPreferences("userName",MODE_PRIVATE);
         nickName = spName.getString("userName","");
        Intent intent = getIntent();
        courseId = intent.getIntExtra("courseId",0);
        status = intent.getIntExtra("status",0);
        Log.i("qwer",nickName);
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        httpClient = new AsyncHttpClient();
        fragments = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        live_bg = (ImageView)findViewById(R.id.live_bg);
        backImg = (ImageView)findViewById(R.id.backImg);
        // Top margin equals statusH(), for example a 72-pixel status bar gives backImg a 72-pixel
        // top margin, so it sits below the translucent bar.
        setMargins(backImg,0,statusH(),0,0);
        today_live_layout = (LinearLayout)findViewById(R.id.live_info);
        free_live_layout = (LinearLayout)findViewById(R.id.free_live_layout);
        today_live_tv = (TextView)findViewById(R.id.today_live_tv);
        free_live_tv = (TextView)findViewById(R.id.free_live_tv);
        price = (TextView)findViewById(R.id.price);//直播课程价钱
        enterLive = (TextView)findViewById(R.id.enter_live);//进入直播间
        today_live_line = (ImageView)findViewById(R.id.today_live_line);
        free_live_line = (ImageView)findViewById(R.id.free_live_line);
        live_viewPager = (ViewPager) findViewById(R.id.live_viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that coming back from another screen, such as
        // ConfirmOrderActivity, rebuilds the price, button text and pages from a fresh server
        // reply.
        getLiveInfo();
    }

    private void getLiveInfo() {
        RequestParams params = new RequestParams();
        params.put("courseId",courseId);
        params.put("userId",userId);
        Log.i("xm",Address.LIVE_DETAILS+"?"+params.toString()+"直播详情");
        httpClient.post(Address.LIVE_DETAILS,params,new TextHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                // The dialog shown here is closed in both onSuccess and onFailure, so it comes
                // down once the request ends either way.
                Constant.showProgressDialog(progressDialog);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                Constant.exitProgressDialog(progressDialog);
                // An empty body skips parsing entirely, and a failed parse or any exception inside
                // the block only logs, so the screen keeps whatever it showed before.
                boolean empty = TextUtils.isEmpty(data);
                try {
                    if (!empty){
                        LiveInfoEntity liveInfo = JSONObject.parseObject(data, LiveInfoEntity.class);
                        if (liveInfo.isSuccess()){
                            liveInfoEntity = liveInfo.getEntity();
                            // The background image URL is the IMAGE_NET prefix followed by the
                            // course's mobile logo path.
                            imageLoader.displayImage(Address.IMAGE_NET+liveInfoEntity.getCourseInfo().getMobileLogo(),live_bg,ShowUtils.getDisPlay());
                            // A zero price shows the free label; any other value is shown as its
                            // number turned into text.
                            if (liveInfoEntity.getCourseInfo().getCurrentprice()==0.00){
                                price.setText("免费");
                            }else {
                                price.setText(""+liveInfoEntity.getCourseInfo().getCurrentprice());
                            }
                            // The booking label appears only when status is 1 and the course is
                            // not owned; every other combination shows the enter-room label, while
                            // onClick still checks isOk before status.
                            if (status==1&&liveInfoEntity.isIsOk()==false){
                                enterLive.setText("立即预约");
                            }else {
                                enterLive.setText("进入直播间");
                            }
                            // Clearing first keeps the list at exactly two entries across repeated
                            // resumes; index 0 is the introduction and index 1 the directory,
                            // matching the tab positions used in onClick and onPageSelected. Both
                            // fragments get the same Bundle.
                            fragments.clear();
                            fragments.add(liveIntroductionFragment = new LiveIntroductionFragment());
                            fragments.add(liveDirectoryFragment = new LiveDirectoryFragment());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("liveInfoEntity",liveInfoEntity);
                            bundle.putInt("status",status);
                            liveIntroductionFragment.setArguments(bundle);
                            liveDirectoryFragment.setArguments(bundle);
                            adapter = new FragmentAdapter(getSupportFragmentManager());
                            live_viewPager.setAdapter(adapter);
                        }else {
                            Log.i("xm","返回失败");
                        }
                    }
                }catch (Exception e){
                    Log.i("xm","解析失败");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
            }
        });
    }

    private void addListener() {
        today_live_layout.setOnClickListener(this);
        free_live_layout.setOnClickListener(this);
        enterLive.setOnClickListener(this);
        backImg.setOnClickListener(this);
        // Swipes as well as tab taps reach onPageSelected through this listener.
        live_viewPager.setOnPageChangeListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg://返回
                finish();
                break;
            case R.id.live_info://直播详情
                // Both tabs are reset to grey before the tapped one is highlighted and the pager
                // moved; onPageSelected then applies color_33 to the selected tab.
                setDefaultLayout();
                today_live_tv.setTextColor(ContextCompat.getColor(this, R.color.color_5B6DBF));
                today_live_line.setVisibility(View.VISIBLE);
                live_viewPager.setCurrentItem(0);
                break;
            case R.id.free_live_layout:
                setDefaultLayout();
                free_live_tv.setTextColor(ContextCompat.getColor(this, R.color.color_5B6DBF));
                free_live_line.setVisibility(View.VISIBLE);
                live_viewPager.setCurrentItem(1);
                break;
            case R.id.enter_live://进入直播间
                // The whole branch sits in a try with an empty catch, so a tap before the first
                // successful load, while liveInfoEntity is still null, simply does nothing.
                try {
                    List<LiveInfoEntity.EntityBean.CourseLiveListBean> liveList = liveInfoEntity.getCourseLiveList();
                    // isOk decides first: when false the purchase dialog opens for the course id
                    // from courseInfo, whatever the status.
                    if (liveInfoEntity.isIsOk()){
                        if (status==2){
                            // The first lesson whose livePlayStatu is 1 is played and the method
                            // returns; for statuses [3, 1, 1] the second entry opens, and a list
                            // with no 1 or an empty list shows the toast.
                            if (liveList != null && liveList.size() > 0) {
                                for (LiveInfoEntity.EntityBean.CourseLiveListBean entityLive : liveList) {
                                    if (entityLive.getLivePlayStatu() == 1) {
                                        livePlay(entityLive);
                                        return;
                                    }
                                }
                                Toast.makeText(LiveDetailsActivity.this, "暂无直播课程", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LiveDetailsActivity.this, "暂无直播课程", Toast.LENGTH_SHORT).show();
                            }
                        }else if (status==1){
                            // Status 1 never starts anything; it only tells the user the live has
                            // not begun.
                            Toast.makeText(LiveDetailsActivity.this, "直播尚未开始", Toast.LENGTH_SHORT).show();
                        }else if (status==3){
                            // Same scan as the live branch but for livePlayStatu 3, which hands
                            // the first such lesson to liveRePlay.
                            if (liveList != null && liveList.size() > 0) {
                                for (LiveInfoEntity.EntityBean.CourseLiveListBean entityLive : liveList) {
                                    if (entityLive.getLivePlayStatu() == 3) {
                                        liveRePlay(entityLive);
                                        return;
                                    }
                                }
                                Toast.makeText(LiveDetailsActivity.this, "暂无录播课程", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LiveDetailsActivity.this, "暂无录播课程", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        getAlerDialog(liveInfoEntity.getCourseInfo().getId());
                    }
                }catch (Exception e){
                }
                break;
        }
    }

    //设置默认样式
    public void setDefaultLayout(){
        // Resets both tabs to the grey color with hidden underlines; callers then highlight
        // exactly one tab.
        today_live_tv.setTextColor(ContextCompat.getColor(this, R.color.color_A1A8B9));
        free_live_tv.setTextColor(ContextCompat.getColor(this, R.color.color_A1A8B9));
        today_live_line.setVisibility(View.INVISIBLE);
        free_live_line.setVisibility(View.INVISIBLE);
    }
    //用户未购买课程跳转到购买界面
    public void getAlerDialog(final int courseId){
        // The courseId parameter hides the field of the same name and is final so the
        // positive-button listener can read it.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("温馨提示！")
                .setMessage("您未购买该课程,是否购买该课程!")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    Intent pay_intent = new Intent(
                                            LiveDetailsActivity.this,
                                            ConfirmOrderActivity.class);
                                    // ConfirmOrderActivity receives the course id and the resource
                                    // tag livePay; a failure to start it is caught and shown as
                                    // the remote_call_failed toast.
                                    pay_intent.putExtra("courseId", courseId);
                                    pay_intent.putExtra("resource", "livePay");
                                    startActivity(pay_intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(LiveDetailsActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton("取消",

                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create();
        alertDialog.show();
    }

    /**
     * Scroll state and offsets are not used; only onPageSelected updates the tab headers.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 and 1 match the order fragments are added in getLiveInfo; any other position
        // leaves the tabs unchanged.
        switch (position) {
            case 0:
                setDefaultLayout();
                today_live_tv.setTextColor(getResources().getColor(R.color.color_33));
                today_live_line.setVisibility(View.VISIBLE);
                break;
            case 1:
                setDefaultLayout();
                free_live_tv.setTextColor(getResources().getColor(R.color.color_33));
                free_live_line.setVisibility(View.VISIBLE);
                break;
        }
    }


    // A state adapter removes the pages of the adapter it replaces, so each reload shows its own
    // new fragments and arguments instead of the old ones kept under the same tags.
    class FragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * Pages come straight from the shared fragments list, so getCount is 2 after a successful
         * load.
         */
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Both SDK singletons are fetched when the activity is constructed and reused for every login
     * from the button or a broadcast.
     */
    private DWLive dwLive = DWLive.getInstance();
    private DWLiveLoginListener dwLiveLoginListener = new DWLiveLoginListener() {
        @Override
        public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo) {
            Logs.info("正在进入直播");
            Intent intent = new Intent(LiveDetailsActivity.this, LiveRoomActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("chat", templateInfo.getChatView());
            bundle.putString("pdf", templateInfo.getPdfView());
            bundle.putString("qa", templateInfo.getQaView());
            intent.putExtras(bundle);
            startActivity(intent);
        }
        @Override
        public void onException(DWLiveException e) {
            // Errors go through mHandler, created on the main thread with the activity, so the
            // toast is shown from the main looper whatever thread reports the exception; what -1
            // marks a live failure.
            Message msg = new Message();
            msg.what = -1;
            msg.obj = e.getMessage();
            mHandler.sendMessage(msg);
        }
    };
    private DWLiveReplay dwLiveReplay = DWLiveReplay.getInstance();
    private DWLiveReplayLoginListener dwLiveReplayLoginListener = new DWLiveReplayLoginListener() {
        @Override
        public void onLogin(TemplateInfo templateInfo) {
            Logs.info("正在进入回放");
            Intent intent = new Intent(LiveDetailsActivity.this, LiveReplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("chat", templateInfo.getChatView());
            bundle.putString("pdf", templateInfo.getPdfView());
            bundle.putString("qa", templateInfo.getQaView());
            intent.putExtras(bundle);
            startActivity(intent);
        }
        @Override
        public void onException(DWLiveException e) {
            Message msg = new Message();
            msg.what = -2;
            msg.obj = e.getMessage();
            mHandler.sendMessage(msg);
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String failLiveReason;
            String failReplayReason;
            switch (msg.what) {
                case -1:
                    failLiveReason = (String) msg.obj;
                    Toast.makeText(LiveDetailsActivity.this, failLiveReason, Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    failReplayReason = (String) msg.obj;
                    Toast.makeText(LiveDetailsActivity.this, failReplayReason, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 直播
     */
    private void livePlay(LiveInfoEntity.EntityBean.CourseLiveListBean entityLive) {
        // A URL containing liveplay goes straight to TencentLiveActivity with the URL; any other
        // lesson is stored by saveParams and logged in through DWLive, whose result arrives later
        // in dwLiveLoginListener.
        if (entityLive.getLiveUrl().contains("liveplay")) {
            Intent intentTencent = new Intent(this, TencentLiveActivity.class);
            intentTencent.putExtra("liveUrl", entityLive.getLiveUrl());
            startActivity(intentTencent);
        } else {
            saveParams(entityLive);
            // Logs in with the constant user id string, the lesson's room id, the stored user
            // nickname and the lesson token.
            dwLive.setDWLiveLoginParams(dwLiveLoginListener, "CC_USER_ID_PLACEHOLDER", entityLive.getRoomId(), nickName, entityLive.getToken());
            dwLive.startLogin();
        }
    }

    private void saveParams(LiveInfoEntity.EntityBean.CourseLiveListBean entityLive) {
        // Stores the same constant user id, the room id, the lesson name under nickname and an
        // empty password; apply writes them in the background.
        SharedPreferences sp = getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user", "CC_USER_ID_PLACEHOLDER");
        editor.putString("roomid", entityLive.getRoomId());
        editor.putString("nickname", entityLive.getLiveName());
        editor.putString("password", "");
        editor.apply();
    }

    /**
     * 回放
     */

    private void liveRePlay(LiveInfoEntity.EntityBean.CourseLiveListBean entityLive) {
        Logs.info("roomId:"+entityLive.getRoomId()+"    ReplyId:"+entityLive.getReplyId()+"   nickName:"+entityLive.getLiveName());
        // replyId is turned into a string by appending an empty string; the lesson name serves as
        // the viewer name, and the result arrives in dwLiveReplayLoginListener.
        dwLiveReplay.setLoginParams(dwLiveReplayLoginListener, "CC_USER_ID_PLACEHOLDER", entityLive.getRoomId(), entityLive.getReplyId()+"", entityLive.getLiveName(), entityLive.getToken());
        dwLiveReplay.startLogin();
        Logs.info("录播");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate from the same local broadcast manager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadCast);
    }

    class Broadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The lesson comes from the entityLive serializable extra; a broadcast without it is
            // ignored, and the two action checks are independent.
            String action  = intent.getAction();
            LiveInfoEntity.EntityBean.CourseLiveListBean entityLive= (LiveInfoEntity.EntityBean.CourseLiveListBean) intent.getSerializableExtra("entityLive");
            if ("livePlay".equals(action)&&entityLive != null){
                livePlay(entityLive);
            }
            if ("liveReplay".equals(action)&&entityLive !=null){
                liveRePlay(entityLive);
            }
        }
    }
    /**
     * Zero means not yet computed, so the lookup runs once and is cached.
     */
    private int statusH;
    /**
     * 获取状态栏的高度
     * @return statusH
     */
    private int statusH() {
        if (statusH == 0){
            // getIdentifier returns 0 when the platform has no such resource, which leaves statusH
            // at 0 and repeats the lookup on later calls.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0){
                statusH = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusH;
    }

    /**
     * 设置控件的外边距
     */
    public void setMargins(View v, int l, int t, int r, int b) {
        // The margins are applied only when the view's layout params support them, followed by
        // requestLayout to apply them; otherwise the call has no effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
