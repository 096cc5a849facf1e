/*
 * Plays one course's video on a screen that also hosts three embedded tab pages, using either a
 * DWMediaPlayer on a SurfaceView or a TXVodPlayer on a TXCloudVideoView. On create it reads the
 * user id and saved playback state from SharedPreferences, then loads course details on a worker
 * thread and hands the JSON to a main-thread handler. That handler fills in the title, cover,
 * purchase state and the first video's URL. Taps on the cover or play button, or a "play"
 * broadcast, run login, purchase and Wi-Fi-only checks; the receiver, and the tap handlers when
 * isBL is false, then pick a player by URL prefix: "http" goes to TXVodPlayer and anything else to
 * DWMediaPlayer. Lifecycle callbacks pause, save and restore the playback position and the
 * selected tab through the "playVideoStatus" preferences, while two timers drive the progress bar
 * and the control-bar hide countdown.
 */
package com.talneren.rendajingji;

import android.Manifest;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.apliction.RenDaApplication;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.Logs;
import com.talneren.util.NetWorkUtils;
import com.talneren.util.ParamsUtil;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ActivityGroup so its TabHost can embed activities through getLocalActivityManager(). It
 * is also its own click, radio-group, surface and DWMediaPlayer listener, so every callback below
 * reads and writes the same fields.
 */
public class CopyOfActivity_PlayVideo extends ActivityGroup implements OnClickListener, OnCheckedChangeListener, OnBufferingUpdateListener, OnPreparedListener, OnErrorListener, SurfaceHolder.Callback
{
	private ImageLoader imageLoader;
	private AsyncHttpClient httpClient;
	private AudioManager audioManager;
	private LinearLayout only_layout, downloads_layout, feels_layout, share_layout;
	private RadioGroup radioGroup;
	private RelativeLayout playrelat, playerBottomLayout;
	private TextView buy_course, playDuration, videoDuration;
	private RadioButton course_introduce, course_directory, course_related;
	private View view_introduce, view_menu, view_related;

	private ProgressDialog progressDialog;
	private ImageView colletImage, picture_img, playback, playsd, playOp;
	private ImageButton playScreen;
	private SurfaceView surfaceView;
	private SeekBar skbProgress;
	private SurfaceHolder surfaceHolder;
	private TabHost tabhost;

	/**
	 * voideoUrl is the address of the video that will play next. getString sets it from the course
	 * JSON and the "play" broadcast sets it from its extras; ccAccount picks which credential pair
	 * initPlayInfo reads.
	 */
	private String voideoUrl, ccAccount, name, detail, message;
	private int courseId, kpointId;
	int screenOrientation;
	private ImageView back_layout;
	private TextView texttitleplay;
	/**
	 * Purchase flag copied from the server's "isok" field by getString; it stays false until the
	 * course details arrive, so early taps are treated as not purchased.
	 */
	boolean isok;
	private boolean isMyCourse;
	private static final String TENCENT = "TX";
	private static final String CC = "ccVedio";
	/**
	 * Set to TENCENT or CC when a player starts, and to the raw "playType" extra by the broadcast;
	 * the seek-bar listener routes seeks to mVodPlayer only when this equals TENCENT.
	 */
	private String vedioType;

	private int userId, isfree;//userID为判断是否有用户id
	private final String COURSE_SHOW = "Course_Shwo";// Tab页显示名称
	private final String COURSE_FOLDER = "Course_Folder"; //Tab页显示文件夹
	private final String COURSE_RELATED = "Course_Related"; //Tab页相关课程
	private String dataString;
	private String backMessage;
	/**
	 * The pre* fields hold the state saved by saveStatusData on the last pause, loaded once in
	 * getSpData; prePosition is reused only if preVoideoUrl matches the URL being played.
	 */
	private String preName;
	private int prePosition;
	private String preVoideoUrl;
	/**
	 * Tag of the visible tab. getSpData overwrites it, switchTabPage updates it, and
	 * saveStatusData persists it so resumeBeforeStatus can reselect the same tab.
	 */
	private String currentPageName=COURSE_SHOW;
	private JSONObject jsonObject;
	private JSONObject jsonObjectEntity, courseObject;
	private boolean isFavorite;
	private String imgUrl;
	private JSONArray array_catalogList;
	private DWMediaPlayer mediaPlayer;
	private SharedPreferences preferences;
	private boolean isWifi;
	private boolean isCheck;
	/**
	 * Tri-state: null means onPause has not yet seen a prepared player, and onPrepared treats null
	 * like true, so a first load auto-starts; false keeps a user-paused video paused after resume.
	 */
	private Boolean isPlaying;
	/**
	 * Set by onPrepared or by the TXVodPlayer PLAY_EVT_PLAY_BEGIN event, and cleared by
	 * initPlayInfo and surfaceDestroyed; it gates play/pause, touch toggling and the progress
	 * timer.
	 */
	private boolean isPrepared;
	/**
	 * One Timer carries both the one-second progress task from initPlayInfo and the countdown task
	 * from playSurfaceView; onDestroy cancels it along with every task it holds.
	 */
	private Timer timer=new Timer();
	private boolean isStart=true;// 初始化 后 第一次点击屏幕控件 存在的标记
	private Timer visible_gone;
	/**
	 * Seconds left before the bottom control bar hides; playSurfaceView sets it to 10 and handler
	 * message 3 decrements it once per timer tick.
	 */
	private int hideCountdown;
	/**
	 * Set when the activity pauses before the player is prepared, so onPrepared will not
	 * auto-start; onResume clears it and starts playback only if the player is prepared by then.
	 */
	private boolean isFreeze=false;
	/**
	 * Marks that the surface was torn down and the player reset, so surfaceCreated knows to call
	 * prepareAsync again.
	 */
	private boolean isSurfaceDestroy=false;
	private TXCloudVideoView mTecentView;
	private TXVodPlayer mVodPlayer;
	private String ccUSERID;
	private String ccAPI_KEY;
	/**
	 * Starts true and is then set by getString from the first video's "videoType". While it is
	 * true, the cover and play-button taps only hide the cover and start no player.
	 */
	private boolean isBL = true;
	private MyRecive myRecive;
	/**
	 * Receives the "play" and "purchase_ok" actions registered in registBroadcastReceiver, and
	 * runs on the main thread because it is registered without a handler.
	 */
	class MyRecive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals("play")) {

				// Wi-Fi-only preference: when "isboolean" in "numb" is true and the device is not
				// on Wi-Fi, nothing plays and only a toast appears.
				preferences=getSharedPreferences("numb", Context.MODE_PRIVATE);
				isCheck=preferences.getBoolean("isboolean", false);
				isWifi= NetWorkUtils.isWIFI(CopyOfActivity_PlayVideo.this);
				if(isCheck&&!isWifi){
					Toast.makeText(CopyOfActivity_PlayVideo.this, "您已设置在WIFI下观看！", Toast.LENGTH_SHORT).show();
				}else{
					voideoUrl=intent.getStringExtra("URL");
					// The same "playType" extra is stored both as ccAccount (credential choice in
					// initPlayInfo) and as vedioType (seek routing), until a player start
					// overwrites vedioType.
					ccAccount = intent.getStringExtra("playType");
					// A missing extra defaults to 0, so a video is treated as free only when the
					// sender passes 1 explicitly.
					int listIsFree = intent.getIntExtra("listIsFree", 0);
					kpointId=intent.getIntExtra("videoId", -1);
					vedioType = intent.getStringExtra("playType");
					Logs.info("接收到play广播  voideoUrl:"+voideoUrl+"    kpointId:"+kpointId+"    vedioType:"+vedioType);
					if (null != voideoUrl) {
						// Plays when the item is free or the course is bought. An "http" URL goes
						// to TXVodPlayer and reports the play here, while playCCVedio reports it
						// itself.
						if (listIsFree == 1 || isok) {
							if (voideoUrl.startsWith("http")) {
								playTecentCloudVedio();
								addPlayes(userId, kpointId);
							} else {
								playCCVedio();
							}
						} else {
							Logs.info("else isOk:"+isok+"    userId:"+userId);
							// A user id of 0 is how this screen represents "not logged in";
							// getSpData returns 0 when no id is stored.
							if (userId == 0) {
								ShowUtils.showDiaLog(CopyOfActivity_PlayVideo.this, "温馨提示", "你还没有登录，请前去登录!", Activity_Login.class);
							} else {
								getAlerDialog();
								Toast.makeText(CopyOfActivity_PlayVideo.this, "请先购买，暂不能播放", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, "此视频无法播放");
					}
				}

			} else if (action.equals("purchase_ok")) {
				Log.e("info", "这个是从Activity_QuickPayment传来的");
				// Refetches course details after a purchase so getString refreshes isok and
				// switches the buy button to the download and feedback buttons.
				getCourse_details(userId, courseId);

			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//沉浸式状态栏
		setContentView(R.layout.activity_videoplay);

		// The order matters: getData must load userId, courseId and saved state before initView,
		// the detail request and initTabHost read them, and initView must create tabhost before
		// initTabHost adds tabs.
		registBroadcastReceiver();
		getData();
		initView();
		getCourse_details(userId, courseId);
		initTabHost();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain or loss, not just once, re-applying the saved tab and its radio
		// styling each time.
		resumeBeforeStatus();
	}

	@Override
	public void onPause() {
		// Records whether the prepared player was playing so onResume can restore that state; if
		// nothing is prepared yet, isFreeze stops onPrepared from auto-starting while the screen
		// is away.
		if (isPrepared) {
			if (mediaPlayer.isPlaying()) {
				isPlaying=true;
			} else {
				isPlaying=false;
			}
			mediaPlayer.pause();
		}else {
			isFreeze=true;
		}

		// Persists name, tab and position on every pause, including pauses triggered from onResume
		// when Wi-Fi-only mode is on.
		saveStatusData();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Undoes registBroadcastReceiver; the shared timer, the hide timer and the TXVodPlayer are
		// stopped so no task or player callback outlives the activity.
		unregisterReceiver(myRecive);
		timer.cancel();
		if (visible_gone != null) {
			visible_gone.cancel();
		}
		isBL = true;
		if (mVodPlayer != null) {
			mVodPlayer.pause();
			mVodPlayer.stopPlay(true);
			mVodPlayer = null;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// isNetWork only shows a toast; the tab change continues whether or not a network is
		// available.
		isNetWork();
		saveState(checkedId);

	}

	/**
	 * 进行状态保存或恢复 状态保存处理
	 *
	 * @param checkedId
	 * 1.radioButton 颜色、view下的横条状态变化 2.界面切换显示
	 */
	private void saveState(int checkedId) {
		// Applies one tab's look and content: the chosen radio button gets the highlight colour
		// and a visible underline view, the other two are dimmed with invisible underlines, and
		// the TabHost switches to the matching tag.
		switch (checkedId) {
			case R.id.course_introduce:
				course_introduce.setTextColor(ContextCompat.getColor(CopyOfActivity_PlayVideo.this, R.color.color_5B6DBF));
				course_directory.setTextColor(ContextCompat.getColor(CopyOfActivity_PlayVideo.this, R.color.color_A1A8B9));
				course_related.setTextColor(ContextCompat.getColor(CopyOfActivity_PlayVideo.this, R.color.color_A1A8B9));
				view_introduce.setVisibility(View.VISIBLE);
				view_menu.setVisibility(View.INVISIBLE);
				view_related.setVisibility(View.INVISIBLE);
				switchTabPage(COURSE_SHOW);
				break;
			case R.id.course_directory:
				course_introduce.setTextColor(ContextCompat.getColor(CopyOfActivity_PlayVideo.this, R.color.color_A1A8B9));
				course_directory.setTextColor(ContextCompat.getColor(CopyOfActivity_PlayVideo.this, R.color.color_5B6DBF));
				course_related.setTextColor(ContextCompat.getColor(CopyOfActivity_PlayVideo.this, R.color.color_A1A8B9));
				view_introduce.setVisibility(View.INVISIBLE);
				view_menu.setVisibility(View.VISIBLE);
				view_related.setVisibility(View.INVISIBLE);
				switchTabPage(COURSE_FOLDER);
				break;
			case R.id.course_related:
				course_introduce.setTextColor(ContextCompat.getColor(CopyOfActivity_PlayVideo.this, R.color.color_A1A8B9));
				course_directory.setTextColor(ContextCompat.getColor(CopyOfActivity_PlayVideo.this, R.color.color_A1A8B9));
				course_related.setTextColor(ContextCompat.getColor(CopyOfActivity_PlayVideo.this, R.color.color_5B6DBF));
				view_introduce.setVisibility(View.INVISIBLE);
				view_menu.setVisibility(View.INVISIBLE);
				view_related.setVisibility(View.VISIBLE);
				switchTabPage(COURSE_RELATED);
				break;
		}
	}

	/**
	 * 音量键处理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reads the music volume before super handles the key, so the stored value is the level
		// just before this press; the controls are shown only once a player is prepared.
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			int nowVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume != nowVolume) {
				currentVolume = nowVolume;
			}
			if (isPrepared) {
				// 改变view visibility
				setLayoutVisibility(View.VISIBLE, true);
			}

		}
		// Passing the event on keeps the system's own volume change working.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 保存当前的状态
	 */
	private void saveStatusData() {
		// Writes the keys that getSpData reads back; commit() stores them before this method
		// returns.
		SharedPreferences sharedPreferences = getSharedPreferences("playVideoStatus",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("name", name);
		editor.putString("currentPageName", currentPageName);
		// Also refreshes the currentPosition field, which onPrepared later uses to seek.
		currentPosition = mediaPlayer.getCurrentPosition();
		editor.putInt("prePosition",currentPosition);
		editor.putString("preVoideoUrl", voideoUrl);
		editor.commit();

	}
	/**
	 * 恢复之前的状态
	 *
	 * 1.恢复tabHost的状态 2.恢复相对应的 radioGroup的状态
	 */
	private void resumeBeforeStatus() {
		// Maps the saved tag to a radio index: COURSE_SHOW is 0, COURSE_FOLDER is 1, and any other
		// value, COURSE_RELATED included, is 2.
		switchTabPage(currentPageName);
		int currentIndex;
		if (currentPageName.equals(COURSE_SHOW)) {
			currentIndex = 0;
		} else if (currentPageName.equals(COURSE_FOLDER)) {
			currentIndex = 1;
		} else {
			currentIndex = 2;
		}
		RadioButton button = (RadioButton) radioGroup.getChildAt(currentIndex);
		// setChecked fires onCheckedChanged when the checked button changes, which calls saveState
		// as well.
		button.setChecked(true);
		// The explicit saveState still styles the tab when the button was already checked and no
		// change event fires.
		if (currentIndex == 0) {
			saveState(R.id.course_introduce);
		} else if (currentIndex == 1) {
			saveState(R.id.course_directory);
		} else {
			saveState(R.id.course_related);
		}
	}
	/**
	 * Registered in onCreate and unregistered in onDestroy, so broadcasts reach this screen for
	 * its whole lifetime, including while it is paused.
	 */
	private void registBroadcastReceiver() {
		myRecive = new MyRecive();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("play");
		intentFilter.addAction("purchase_ok");
		registerReceiver(myRecive, intentFilter);
	}
	private void initPlayInfo() {
		// Schedules the progress task built by initPlayHander, so initPlayHander must run first;
		// the task posts only while isPrepared is true.
		timer.schedule(timerTask, 0,1000);
		isPrepared=false;
		// Pausing, stopping and resetting returns the player to its idle state so new play info
		// can be set, even if another video was loading or playing.
		mediaPlayer.pause();
		mediaPlayer.stop();
		mediaPlayer.reset();
		mediaPlayer.setOnErrorListener(this);

		try {
			// With no account name, the first default pair is used. "CCId1" to "CCId6" read
			// matching id and key entries from the "ccType" preferences, falling back to the
			// numbered defaults, and any other name keeps the previous ccUSERID and ccAPI_KEY.
			if (null==ccAccount||ccAccount.equals("")||TextUtils.isEmpty(ccAccount)) {
				ccUSERID = "YOUR_CC_USER_ID_1";
				ccAPI_KEY = "YOUR_CC_API_KEY_1";
			} else {
				if(ccAccount.equals("CCId1")){
					ccUSERID = getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCId1", "YOUR_CC_USER_ID_1");
					ccAPI_KEY = getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCKey1", "YOUR_CC_API_KEY_1");
				} else if(ccAccount.equals("CCId2")){
					ccUSERID = getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCId2", "YOUR_CC_USER_ID_2");
					ccAPI_KEY = getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCKey2", "YOUR_CC_API_KEY_2");
				} else if(ccAccount.equals("CCId3")){
					ccUSERID = getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCId3", "YOUR_CC_USER_ID_3");
					ccAPI_KEY = getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCKey3", "YOUR_CC_API_KEY_3");
				} else if(ccAccount.equals("CCId4")){
					ccUSERID = getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCId4", "YOUR_CC_USER_ID_4");
					ccAPI_KEY = getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCKey4", "YOUR_CC_API_KEY_4");
				} else if(ccAccount.equals("CCId5")){
					ccUSERID = getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCId5", "YOUR_CC_USER_ID_5");
					ccAPI_KEY = getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCKey5", "YOUR_CC_API_KEY_5");
				} else if(ccAccount.equals("CCId6")){
					ccUSERID = getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCId6", "YOUR_CC_USER_ID_6");
					ccAPI_KEY = getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCKey6", "YOUR_CC_API_KEY_6");
				}
			}
			Logs.info("before voideoUrl:"+voideoUrl+"   ccUSERID:"+ccUSERID);
			// Any exception here or in prepareAsync is printed and swallowed, leaving the player
			// unprepared and the buffer spinner visible.
			mediaPlayer.setVideoPlayInfo(voideoUrl, ccUSERID,ccAPI_KEY, this);
			Logs.info("after voideoUrl:"+voideoUrl);
			// Resumes from the saved position only for the same URL; for example, prePosition
			// 45000 with a matching preVoideoUrl makes onPrepared seek to 45 s.
			if(prePosition!=0&&preVoideoUrl.equals(voideoUrl))
			{
				currentPosition=prePosition;
				Logs.info("当前的currentPosition:"+currentPosition);

			}
			// Preparation finishes asynchronously in onPrepared, which starts playback and
			// performs the seek.
			mediaPlayer.prepareAsync();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	/**
	 * 初始化播放处理器
	 */
	private void initPlayHander() {
		// Created on the main thread, so progress updates posted from the Timer thread touch views
		// safely.
		playerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (mediaPlayer != null)
				{
					int currentPosition = mediaPlayer.getCurrentPosition();
					int total = mediaPlayer.getDuration();
					if (total > 0)
					{
						// Scales the position to the bar's range: with max 100, position 30000 ms
						// and duration 120000 ms, pos is 100 * 30000 / 120000 = 25. Zero or
						// negative durations are skipped to avoid dividing by zero.
						long pos = skbProgress.getMax()  * currentPosition / total;
						playDuration.setText(ParamsUtil.millsecondsToStr(mediaPlayer.getCurrentPosition()));
						skbProgress.setProgress((int)pos);
					}
				}
			}
		};

		// Runs on the Timer thread and only posts a message; all view work happens in
		// playerHandler.
		timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				if(isPrepared){
					playerHandler.sendEmptyMessage(0);
				}

			}
		};


	}

	private TimerTask timerTask;
	private int screenWidth;
	private RelativeLayout playerSurfaceViewRL;//视频播放区域布局
	private Handler playerHandler;
	private int currentPosition; //当前播放位置
	private int statusH;//状态栏高度

	/**
	 * Type 0 is portrait sizing and type 1 fills the window. The screen width is measured once and
	 * cached in screenWidth.
	 */
	private void setPlayViewSize(int type) {
		ViewGroup.LayoutParams localLayoutParams = playerSurfaceViewRL.getLayoutParams();
		if(screenWidth == 0)
		{
			screenWidth = ScreenUtil.getInstance(this).getScreenWidth();
			 ScreenUtil.getInstance(this).getScreenHeight();
		}
		if( type ==0 ) { // 竖屏
			full(false);
			localLayoutParams.width = screenWidth;
			// Keeps a 3:2 frame in portrait: a 1080 px wide screen gives a 720 px tall player
			// area.
			localLayoutParams.height = localLayoutParams.width * 2 / 3;

		}else if( type ==1 )//全屏
		{
			full(true);
			localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;//full_screen;
			localLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;//full_screen
		}
		playerSurfaceViewRL.setLayoutParams(localLayoutParams);
	}

	/**
	 * Adds or removes both FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together, so portrait mode
	 * restores the status bar and normal layout bounds.
	 */
	private void full(boolean enable)
	{
		if (enable)
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		else
		{
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Shows or hides the top bar and the bottom control bar only after some player reports a
	 * positive duration, and records the state in isDisplay for the touch toggle.
	 */
	private void setLayoutVisibility(int visibility, boolean shower) {
		if (mediaPlayer != null || mVodPlayer != null) {
			if (mediaPlayer.getDuration() > 0 || mVodPlayer.getDuration() > 0) {
				isDisplay=shower;
				playerBottomLayout.setVisibility(visibility);
				playrelat.setVisibility(visibility);
			}

		}

	}


	public void initView()
	{
		// The player is created first because the surface callbacks registered later in this
		// method call into it.
		mediaPlayer = new DWMediaPlayer();
		mediaPlayer.setScreenOnWhilePlaying(true);
		progressDialog = new ProgressDialog(this);
		picture_img = (ImageView) findViewById(R.id.picture_img);
		imageLoader = ImageLoader.getInstance();
		httpClient = new AsyncHttpClient();
		colletImage = (ImageView) findViewById(R.id.colletImage);
		playScreen = (ImageButton) findViewById(R.id.playScreen);
		playrelat = (RelativeLayout) findViewById(R.id.playrelat);

		back_layout = (ImageView) findViewById(R.id.img_back);//视频播放界面的返回按钮

		playback = (ImageView) findViewById(R.id.playback);//横竖屏切换按钮
		playback.setOnClickListener(this);

		texttitleplay = (TextView) findViewById(R.id.texttitleplay);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//获取初始音量

		playsd = (ImageView) findViewById(R.id.playsd);//播放按钮
		playerSurfaceViewRL = (RelativeLayout) findViewById(R.id.playerSurfaceViewRL);
		// Needs playerSurfaceViewRL, which is looked up just above.
		setPlayViewSize(0);
		surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
		// Pushes the top bar and back button down by the status bar height, since onCreate sets a
		// translucent status bar that the layout would otherwise sit under.
		setMargins(playrelat,0,statusH(),0,0);
		setMargins( back_layout,0,statusH(),0,0);

		//Tab页面
		course_introduce = (RadioButton) findViewById(R.id.course_introduce);//介绍页
		course_directory = (RadioButton) findViewById(R.id.course_directory);//目录页
		course_related = (RadioButton) findViewById(R.id.course_related);//相关课程页
		//底线
		view_introduce = findViewById(R.id.view_introduce);
		view_menu = findViewById(R.id.view_menu);
		view_related = findViewById(R.id.view_related);

		//腾讯云播放区域
		mTecentView = (TXCloudVideoView) findViewById(R.id.tecent_video_view);
		mTecentView.setOnClickListener(this);
		surfaceView.setOnClickListener(this);
		picture_img.setOnClickListener(this);
		//初始
		playOp = (ImageView) findViewById(R.id.btnPlay);
		bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);

		playDuration = (TextView) findViewById(R.id.playDuration);
		videoDuration = (TextView) findViewById(R.id.videoDuration);
		playDuration.setText(ParamsUtil.millsecondsToStr(0));
		videoDuration.setText(ParamsUtil.millsecondsToStr(0));
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
		playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
		surfaceHolder = surfaceView.getHolder();
		// Attaches surfaceCreated, surfaceChanged and surfaceDestroyed, which bind the
		// DWMediaPlayer to this surface and rebuild it after the surface is lost.
		surfaceHolder.addCallback(this);

		// Both player views use one touch listener that toggles the controls; it returns false, so
		// their click handling still runs.
		mTecentView.setOnTouchListener(touchListener);
		surfaceView.setOnTouchListener(touchListener);

		only_layout = (LinearLayout) findViewById(R.id.only_layout);//收藏

		//底部三个操作栏
		downloads_layout = (LinearLayout) findViewById(R.id.downloads_layout);//下载
		feels_layout = (LinearLayout) findViewById(R.id.feels_layout);//反馈
		share_layout = (LinearLayout) findViewById(R.id.share_layout);// 分享课程

		//课程没有购买时的按钮
		buy_course = (TextView) findViewById(R.id.buy_course);
		buy_course.setOnClickListener(this);


		tabhost = (TabHost) findViewById(android.R.id.tabhost);
		// setup with the local activity manager is required before initTabHost can add tabs whose
		// content is an Intent.
		tabhost.setup(getLocalActivityManager());
		radioGroup = (RadioGroup) findViewById(R.id.menu_radiogroup);

		// Runs last because it registers listeners on views looked up earlier in this method.
		addListener();

	}

	//横竖屏切换
	private void setScreenOrientation(int Orientation) {
		// Orientation 0 means portrait and 1 means landscape; the value is stored so the playback
		// and playScreen buttons can flip between them.
		screenOrientation = Orientation;
		if (Orientation == 0) {
			playScreen.setImageResource(R.drawable.iv_media_quanping);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏
			setPlayViewSize( 0 );
		} else if (Orientation == 1) {
			playScreen.setImageResource(R.drawable.iv_media_esc);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //横屏
			setPlayViewSize( 1 );

		}


	}

	//屏幕点击监听
	@Override
	public void onClick(View v)
	{
		// Every click registered with this activity lands here and is dispatched by view id.
		switch (v.getId())
		{
			case R.id.img_back:
				finish();
				break;
			case R.id.btnPlay:
				// Play and pause toggle only a prepared DWMediaPlayer, swapping the button icon to
				// match.
				if (isPrepared) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();//暂停
						playOp.setImageResource(R.drawable.btn_play);
					} else {
						mediaPlayer.start();
						playOp.setImageResource(R.drawable.playon);
					}
				}
				break;
			// Both player views fall through to the same handler, which restarts the control-bar
			// hide countdown.
			case R.id.tecent_video_view://点击腾讯云播放view
			case R.id.playerSurfaceView://点击CC播放view
				playSurfaceView();
				break;
			case R.id.playback://横竖屏切换按钮

				if (screenOrientation == 0) {
					setScreenOrientation(1);
				} else if (screenOrientation == 1) {
					setScreenOrientation(0);
				}
				break;
			case R.id.playScreen://全屏按钮
				if (screenOrientation == 0) {
					setScreenOrientation(1);
				} else if (screenOrientation == 1) {
					setScreenOrientation(0);
				}
				break;
			case R.id.picture_img:
				// Same flow as the playsd case: Wi-Fi-only check, play report, an
				// "intentMyAppMulu" broadcast, then the free-item path, and for paid items a login
				// check, a purchase check and a second Wi-Fi check.
				preferences = getSharedPreferences("numb", Context.MODE_PRIVATE);
				isCheck = preferences.getBoolean("isboolean", false);
				isWifi = NetWorkUtils.isWIFI(this);
				if (isCheck && !isWifi) {
					Toast.makeText(this, "您已设置在WIFI下观看！", Toast.LENGTH_SHORT).show();
				} else {
					isNetWork();
					addPlayes(userId, kpointId);
					Intent intentMyAppMulu = new Intent("intentMyAppMulu");
					sendBroadcast(intentMyAppMulu);
					if (null == voideoUrl) {
						ShowUtils.showMsg(this, "该视频无法播放！");
						return;
					}
					// Free items skip the login and purchase checks; when isBL is true the cover
					// is only hidden and no player starts.
					if (isfree == 1) {
						if (!isBL)
						{
							if (voideoUrl.startsWith("http")) {
								playTecentCloudVedio();
							} else {
								playCCVedio();
							}
						} else {
							playsd.setVisibility(View.GONE);
							picture_img.setVisibility(View.GONE);
						}
						return;
					}
					//如果免费或是已购买，则直接播放；若未购买则跳到购买页面
					if (userId == 0) {
						ShowUtils.showDiaLog(this, "登录", "你还没有登录，是否去登录？", Activity_Login.class);
					} else {
						// For bought courses, the "isboolean" preference is checked again, this
						// time against HttpManager.isWifiActive, before a player is picked by URL
						// prefix.
						if(isok){
							preferences=getSharedPreferences("numb", Context.MODE_PRIVATE);
							isCheck=preferences.getBoolean("isboolean", false);
							if (isCheck) {
								// 如果在wifi下就播放 不在wifi下就提示
								isWifi= HttpManager.isWifiActive(this);
								if (isWifi) {
									if (!isBL)
									{
										if (voideoUrl.startsWith("http")) {
											playTecentCloudVedio();
										} else {
											playCCVedio();
										}
									} else {
										playsd.setVisibility(View.GONE);
										picture_img.setVisibility(View.GONE);
									}
								}else{
									Toast.makeText(this, "请在WIFI下观看！", Toast.LENGTH_SHORT).show();
								}
							} else {
								if (!isBL)
								{
									if (voideoUrl.startsWith("http")) {
										playTecentCloudVedio();
									} else {
										playCCVedio();
									}
								} else {
									playsd.setVisibility(View.GONE);
									picture_img.setVisibility(View.GONE);
								}
							}
						}else{
							getAlerDialog();
						}
					}
				}
				break;
			case R.id.playsd:
				// Same sequence as the picture_img case, so a change to one should normally be
				// copied to the other.
				preferences=getSharedPreferences("numb", Context.MODE_PRIVATE);
				isCheck=preferences.getBoolean("isboolean", false);
				isWifi= NetWorkUtils.isWIFI(this);
				if(isCheck&&!isWifi){
					Toast.makeText(this, "您已设置在WIFI下观看！", Toast.LENGTH_SHORT).show();
				}else{
					isNetWork();
					addPlayes(userId, kpointId);
					Intent intentMyAppMulu2 = new Intent("intentMyAppMulu");
					sendBroadcast(intentMyAppMulu2);
					if (null == voideoUrl) {
						ShowUtils.showMsg(this, "该视频无法播放！");
						return;
					}
					if (isfree == 1) {
						if (!isBL)
						{
							if (voideoUrl.startsWith("http")) {
								playTecentCloudVedio();
							} else {
								playCCVedio();
							}
						} else {
							playsd.setVisibility(View.GONE);
							picture_img.setVisibility(View.GONE);
						}
						return;
					}
					//如果免费或是已购买，则直接播放；若未购买则跳到购买页面
					if (userId == 0) {
						ShowUtils.showDiaLog(this, "登录", "你还没有登录，是否去登录？", Activity_Login.class);
					} else {
						if(isok){
							preferences=getSharedPreferences("numb",Context.MODE_PRIVATE);
							isCheck=preferences.getBoolean("isboolean", false);
							if (isCheck) {
								// 如果在wifi下就播放 不在wifi下就提示
								isWifi= HttpManager.isWifiActive(this);
								if (isWifi) {
									if (!isBL)
									{
										if (voideoUrl.startsWith("http")) {
											playTecentCloudVedio();
										} else {
											playCCVedio();
										}
									} else {
										playsd.setVisibility(View.GONE);
										picture_img.setVisibility(View.GONE);
									}
								}else{
									Toast.makeText(this, "请在WIFI下观看！", Toast.LENGTH_SHORT).show();
								}
							} else {
								if (!isBL)
								{
									if (voideoUrl.startsWith("http")) {
										playTecentCloudVedio();
									} else {
										playCCVedio();
									}
								} else {
									playsd.setVisibility(View.GONE);
									picture_img.setVisibility(View.GONE);
								}
							}
						}else{
							getAlerDialog();
						}
					}
				}
				break;
			case R.id.only_layout://点击收藏
				// Favouriting needs a login; the progress dialog shown here is closed by
				// collectCourse's success or failure callback.
				if (userId == 0) {
					ShowUtils.showDiaLog(this, "温馨提示", "你还没有登录，请前去登录!", Activity_Login.class);
				} else {
					Constant.showProgressDialog(progressDialog);
					collectCourse(userId, courseId);// 获取数据

				}
				break;
			case R.id.downloads_layout://点击下载
				downloadClick();
				break;
			case R.id.feels_layout://点击反馈
				feedbackClick();
				break;
			case R.id.share_layout://点击分享
				//判断网络
				isNetWork();
				if (userId == 0) {
					ShowUtils.showDiaLog(this, "温馨提示", "你还没有登录，请前去登录!", Activity_Login.class);
				} else {
					// From API 23 on, sharing waits for the storage permission: if it is denied,
					// the permission is requested and no share opens on this tap; if it is
					// granted, the share opens at once.
					if (Build.VERSION.SDK_INT >= 23) {
						int REQUEST_CODE_CONTACT = 0;
						String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
						//验证是否许可权限
						for (String permission : permissions) {
							if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
								//申请权限
								ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
							} else {
								showShare();
								return;
							}
						}
					} else {
						showShare();
					}

				}
				break;
			case R.id.buy_course://未购买课程时，点击购买课程
				getAlerDialog();
				break;
		}
	}

	//点击下载监听
	private void downloadClick() {
		// Logged-out users get the login dialog. Otherwise the Wi-Fi-only preference is checked,
		// then buyers open the download screen.
		if (userId == 0) {
			ShowUtils.showDiaLog(this, "温馨提示", "你还没有登录，请前去登录!", Activity_Login.class);
		} else {
			preferences=getSharedPreferences("numb", Context.MODE_PRIVATE);
			isCheck=preferences.getBoolean("isboolean", false);
			isWifi=NetWorkUtils.isWIFI(this);
			if(isCheck&&!isWifi){
				Toast.makeText(this, "您已设置在WIFI下载！", Toast.LENGTH_SHORT).show();
			}else{

				if (isok) {
					Intent intent = new Intent();
					intent.putExtra("userId", userId);
					intent.putExtra("courseId", courseId);
					intent.setClass(this, ActivityDownLoadCourse.class);
					startActivity(intent);
				}else {
					// For a course opened as the user's own but not flagged isok, this starts the
					// DWMediaPlayer path directly instead of offering a purchase.
					if(isMyCourse){
						playsd.setVisibility(View.GONE);
						picture_img.setVisibility(View.GONE);
						bufferProgressBar.setVisibility(View.VISIBLE);
						// Same order as in playCCVedio: the handler and task must exist before
						// initPlayInfo schedules the task.
						initPlayHander();
						initPlayInfo();
						addPlayes(userId, kpointId);
					}else{
						//如果没有购买
						getAlerDialog();
					}
				}
			}
		}
	}

	//点击反馈监听
	private void feedbackClick() {
		//判断用户
		if (userId == 0) {
			ShowUtils.showDiaLog(this, "温馨提示", "你还没有登录，请前去登录!", Activity_Login.class);
		} else {
			startActivity(new Intent(this, Activity_Feedback.class));
		}
	}

	//处理课程详情结果及控制栏倒计时隐藏
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 means dataString holds a response to parse, 1 means the detail request
			// failed, and 3 is one tick of the control-bar hide countdown.
			switch (msg.what) {
				case 0:
					getString();
					break;
				case 1:
					ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, "获取数据失败");
					break;
				case 3:
					// The bar hides on the tick that reaches 0. A later tap sets the count back to
					// 10, so it hides ten ticks after the latest tap.
					hideCountdown--;
					if (hideCountdown == 0) {
						playerBottomLayout.setVisibility(View.GONE);
					}
					break;

				default:
					break;
			}
		}
	};


	/**
	 * Only the first call schedules the one-second countdown task on the shared timer; later calls
	 * just reset hideCountdown, which the running task keeps decrementing.
	 */
	private void playSurfaceView() {
		if (visible_gone == null) {
			visible_gone = new Timer();
		}
		hideCountdown=10;
		Logs.info("isStart: " + isStart);
		if (isStart) {
			// 判断第一次
			isStart = false;
			timer.schedule(new TimerTask() {
				public void run() {
					handler.obtainMessage(3).sendToTarget();

				}
			}, 0, 1000);

		}


	}

	/**
	 * 弹出购买课程提醒
	 */
	public void getAlerDialog() {
		// The confirm button opens the order screen for this courseId and shows a toast if
		// starting it throws; the cancel button only closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示！")
				.setMessage("您未购买该课程,是否购买该课程!")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent pay_intent = new Intent(CopyOfActivity_PlayVideo.this, ConfirmOrderActivity.class);
							pay_intent.putExtra("courseId", courseId);
							startActivity(pay_intent);
						} catch (Exception ex) {
							ex.printStackTrace();
							Toast.makeText(CopyOfActivity_PlayVideo.this, R.string.remote_call_failed,
									Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		alertDialog.show();
	}

	//点击收藏
	private void collectCourse(final int userId, final int courseId) {
		// Sends a GET to the favourite URL built from both ids; on success the response's
		// "message" is shown and, when "success" is true, the star icon switches to the collected
		// state.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(Address.getCollectUrl(userId, courseId), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				Constant.exitProgressDialog(progressDialog);
				// 判断返回数据是否为空
				if (!TextUtils.isEmpty(data)) {
					try {
						Constant.exitProgressDialog(progressDialog);// 返回数据成功，退出对话框
						JSONObject jsonObject = new JSONObject(data); // 解析返回的数据
						// Stores the server message in the activity's message field; a body that
						// does not parse is ignored without feedback.
						CopyOfActivity_PlayVideo.this.message = jsonObject.getString("message");
						boolean success = jsonObject.getBoolean("success");
						if (success) {
							colletImage.setBackgroundResource(R.drawable.img_collected);
							ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, message);
						} else {
							ShowUtils.showMsg(getApplicationContext(), message);
						}

					} catch (Exception e) {

					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, "获取数据失败");
			}
		});
	}
	private int currentVolume;
	private ProgressBar bufferProgressBar;
	private boolean isDisplay = false;

	//点击播放区域显示或隐藏控制栏
	private OnTouchListener touchListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Touches are ignored until a player is prepared; each ACTION_DOWN flips isDisplay and
			// shows or hides the bars to match.
			if (isPrepared)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if (isDisplay)
					{
						isDisplay = false;
						setLayoutVisibility(View.GONE, isDisplay);
					}else{
						isDisplay = true;
						setLayoutVisibility(View.VISIBLE, isDisplay);
					}

				}
			}

			// Returning false leaves the event unconsumed, so the views' click listeners, and with
			// them playSurfaceView, still run.
			return false;
		}
	};

	/**
	 * Whether or not the tag changes, currentPageName ends up equal to courseName, and the tab is
	 * chosen by tag rather than by index.
	 */
	private void switchTabPage(String courseName) {
		currentPageName = currentPageName.equals(courseName) ? currentPageName : courseName;
		tabhost.setCurrentTabByTag(currentPageName);
	}

	/**
	 * 导航栏点击 调用分享
	 */
	private void showShare() {
		// The shared title, text and link all use Address.SHARD followed by courseId, and the
		// image is Address.IMAGE_NET followed by the logo path getString stored in imgUrl.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		View view = View.inflate(this, R.layout.share_layout, null);
		oks.setEditPageBackground(view);
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(name);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(Address.SHARD + courseId);
		// text是分享文本
		oks.setText(name + "\n" + Address.SHARD + courseId);
		Log.i("lala", Address.IMAGE_NET + imgUrl + "-------------课程图片");
		oks.setImageUrl(Address.IMAGE_NET + imgUrl);
		oks.setUrl(Address.SHARD + courseId);
		System.out.println("imageUrl:" + Address.IMAGE_NET + imgUrl);
		System.out.println("Url:" + Address.SHARD + courseId);
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(Address.SHARD + courseId);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(Address.SHARD + courseId);
		// 启动分享GUI
		oks.show(this);
	}

	//网络检查
	public void isNetWork() {
		// Only warns; callers carry on whether or not the network is available.
		if (!HttpManager.isNetworkAvailable(this)) {// 判断网络
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 网络获取课程详情数据
	 *
	 * @param userId
	 * @param courseId
	 */
	public void getCourse_details(final int userId, final int courseId) {
		// The blocking HTTP fetch runs off the main thread, and the result goes to the main-thread
		// handler through the shared dataString field, so views are only touched in getString.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives this worker thread a Looper; the thread ends after posting its single
				// message.
				Looper.prepare();
				String url = Address.getCourse(courseId, userId);
				Log.e("lala", "url:" + url);
				// A null result is treated as a failure and becomes handler message 1.
				dataString = HttpManager.getStringContent(url);
				if (dataString != null) {// 如果数据不为空

					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();

				}
			}
		}).start();
	}

	/**
	 * 获得json数据
	 */
	public void getString() {
		try {
			// Closes the progress dialog whether the response succeeds or fails.
			Constant.exitProgressDialog(progressDialog);
			jsonObject = new JSONObject(dataString);
			Log.e("lala", "dataString:" + dataString);
			boolean sueccess = jsonObject.getBoolean("success");
			Log.i("info", sueccess + "playvideo");
			backMessage = jsonObject.getString("message");
			// On failure, the server's "message" is shown and the purchase, favourite and video
			// fields keep their previous values.
			if (sueccess) {
				jsonObjectEntity = jsonObject.getJSONObject("entity");
				array_catalogList = jsonObjectEntity.getJSONArray("catalogList");
				courseObject = jsonObjectEntity.getJSONObject("course");
				isFavorite = jsonObjectEntity.getBoolean("isFavorite");
				if (isFavorite) {
					colletImage.setBackgroundResource(R.drawable.img_collected);
				} else {
					colletImage.setBackgroundResource(R.drawable.img_collect);
				}
				// Buyers see the download and feedback buttons; others see the buy button instead.
				isok = jsonObjectEntity.getBoolean("isok");//是否已购买
				if (isok) {
					downloads_layout.setVisibility(View.VISIBLE);
					feels_layout.setVisibility(View.VISIBLE);
					buy_course.setVisibility(View.GONE);
				} else {
					downloads_layout.setVisibility(View.GONE);
					feels_layout.setVisibility(View.GONE);
					buy_course.setVisibility(View.VISIBLE);

				}
				name = courseObject.getString("name");//课程名称
				detail = courseObject.getString("context");//课程描述
				texttitleplay.setText(name);
				imageLoader.displayImage(Address.IMAGE_NET + courseObject.getString("courseLogo"), picture_img);//播放界面预览图
				// The first video is taken from entity.catalogList[0][1].childList[0]; if any step
				// of that path is missing, the JSONException is caught and the later fields stay
				// unchanged.
				voideoUrl = array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList").getJSONObject(0).getString("videoUrl");
				Log.e("lala", "voideoUrl:" + array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList").getJSONObject(0).getString("videoUrl"));
				Logs.info("getString videoUrl:" + voideoUrl);
				kpointId = array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList").getJSONObject(0).getInt("videoId");
				// isfree == 1 lets the tap handlers play without login or purchase checks.
				isfree=array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList").getJSONObject(0).getInt("isfree");
				imgUrl = courseObject.getString("courseLogo");
				// A "BAOLI" video type sets isBL and hides the SurfaceView; any other type clears
				// isBL so taps can start a player.
				if (array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList").getJSONObject(0).getString("videoType").equals("BAOLI")) {
					isBL = true;
					surfaceView.setVisibility(View.GONE);
				} else {
					isBL = false;
				}
				ccAccount = array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList").getJSONObject(0).getString("ccAccount");//CC账号
			} else {
				ShowUtils.showMsg(this, backMessage);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("lala", "e:" + e.toString());
			Log.e("lala", "e:" + e.getMessage());

		}
	}

	/**
	 * Seeks happen only when the finger lifts. While dragging, the listener only computes the
	 * target time in milliseconds in progress.
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		int progress = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// Routes the seek to TXVodPlayer only while vedioType is TENCENT; otherwise the
			// DWMediaPlayer is used.
			if (TENCENT.equals(vedioType) && null != mVodPlayer) {
				mVodPlayer.seek(progress);
			} else if (null != mediaPlayer) {
				mediaPlayer.seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int p, boolean arg2)
		{
			if (TENCENT.equals(vedioType) && null != mVodPlayer) {
				// For TXVodPlayer the listener has set the bar's max to the duration in ms, so p /
				// max times the duration comes back to p itself.
				progress = (int) mVodPlayer.getDuration() * p / seekBar.getMax();
			} else if (null != mediaPlayer) {
				// Maps bar units to ms: duration 120000, p 25 and max 100 give 120000 * 25 / 100 =
				// 30000, a seek to 30 s.
				progress = mediaPlayer.getDuration() * p / seekBar.getMax();
			}
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// Rebinds the player to the holder on every size change, so output follows the new surface
		// size after a rotation.
		holder.setFixedSize(width, height);
		Logs.info("surfaceChanged");
		mediaPlayer.setDisplay(holder);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			// Listeners are attached on each surface creation. prepareAsync runs only after a
			// previous destroy has reset the player, and any failure is logged.
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 视频播放类型
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			if (isSurfaceDestroy) {
				mediaPlayer.prepareAsync();
			}
		}
		catch (Exception e)
		{
			Log.e("videoPlayer", "error", e);
		}
		Log.i("videoPlayer", "surface created");

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Saves the position only if prepared so onPrepared can seek back, then stops and resets,
		// which makes surfaceCreated re-prepare later.
		if (null!=mediaPlayer) {
			if (isPrepared) {
				currentPosition = mediaPlayer.getCurrentPosition();
			}
			isPrepared=false;
			isSurfaceDestroy=true;
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Forwards the error code to alertHandler; the message is sent on the player's callback
		// thread and handled on the main thread.
		Message message = new Message();
		message.what = what;
		alertHandler.sendMessage(message);
		// Returning false tells MediaPlayer the error was not handled, so it goes on to call its
		// completion listener if one is set.
		return false;
	}
	private Handler alertHandler = new Handler() {
		AlertDialog.Builder builder;
		android.content.DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// The error dialog's only button closes the whole screen.
				CopyOfActivity_PlayVideo.this.finish();
			}
		};

		@Override
		public void handleMessage(Message msg) {
			String message = "";
			boolean isSystemError = false;
			// INVALID_REQUEST and PROCESS_FAIL show a dialog. NETWORK_ERROR and unknown codes are
			// marked as system errors, and no dialog is shown for them.
			if (ErrorCode.INVALID_REQUEST.Value() == msg.what) {
				message = "无法播放此视频，请检查视频状态";
			} else if (ErrorCode.NETWORK_ERROR.Value() == msg.what) {
				message = "无法播放此视频，请检查网络状态";
				isSystemError = true;
			} else if (ErrorCode.PROCESS_FAIL.Value() == msg.what) {
				message = "无法播放此视频，请检查帐户信息";
			} else {
				isSystemError = true;
			}
			if (!isSystemError) {
				builder = new AlertDialog.Builder(CopyOfActivity_PlayVideo.this);
				builder.setTitle("提示")
						.setMessage(message)
						.setPositiveButton("OK", onClickListener)
						.setCancelable(false).show();
			}
			super.handleMessage(msg);
		}

	};
	@Override
	public void onResume() {
		// After a pause that came before preparation, play resumes if the player is ready by now;
		// otherwise playback resumes only when it was running at pause time.
		if (isFreeze) {
			isFreeze=false;
			if (isPrepared) {
				mediaPlayer.start();
			}
		} else {
			if (isPlaying!=null) {
				if (isPlaying&&isPrepared) {
					mediaPlayer.start();
				}
			}
		}
		// When the app-wide wifiOnly flag is set and the device is not on Wi-Fi, a toast appears
		// and onPause runs again, pausing playback and saving state.
		if (RenDaApplication.wifiOnly) {
			if (!NetWorkUtils.isWIFI(CopyOfActivity_PlayVideo.this)) {
				Toast.makeText(this, "请在wifi下下载", Toast.LENGTH_SHORT).show();
				onPause();
			}
		}
		super.onResume();
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Auto-starts only when not frozen and not user-paused, so null or true in isPlaying both
		// start playback.
		isPrepared = true;
		if (!isFreeze)
		{
			if (isPlaying == null || isPlaying)
			{
				Logs.info("onPrepared start");
				mediaPlayer.start();
				playOp.setImageResource(R.drawable.playon);
			}
		}

		// Jumps to a position saved by surfaceDestroyed, saveStatusData or initPlayInfo; zero
		// leaves playback at the start.
		if (currentPosition > 0) {
			mediaPlayer.seekTo(currentPosition);//跳转到播放位置
		}
		bufferProgressBar.setVisibility(View.GONE);
		videoDuration.setText(ParamsUtil.millsecondsToStr(mediaPlayer.getDuration()));
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	/**
	 * Drives the shared progress views for the TXVodPlayer path instead of playerHandler, and
	 * shows the buffer spinner on loading events.
	 */
	ITXVodPlayListener tencentPlayListener = new ITXVodPlayListener() {
		@Override
		public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
			if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
				isPrepared = true;
				bufferProgressBar.setVisibility(View.GONE);

			} else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
				int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);//进度
				int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS);//总时长
				int playable = param.getInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS);//缓冲时长
				// Formats milliseconds as hours, minutes and seconds; 125000 ms gives 125 s,
				// printed as 00:02:05.
				if (null != playDuration)
					playDuration.setText(String.format("%02d:%02d:%02d", (progress / 1000 / 60 / 60), progress / 1000 / 60, progress / 1000 % 60));
				if (null != videoDuration)
					videoDuration.setText(String.format("%02d:%02d:%02d", (duration / 1000 / 60 / 60), duration / 1000 / 60, duration / 1000 % 60));
				if (null != skbProgress) {
					// Setting max to the duration in ms makes one bar unit equal one millisecond,
					// which the seek listener relies on.
					skbProgress.setMax(duration);
					skbProgress.setProgress(progress);
				}
			} else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
				bufferProgressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

		}
	};

	private void playTecentCloudVedio() {
		// An empty URL shows a toast and leaves both players untouched.
		if (TextUtils.isEmpty(voideoUrl)) {
			Toast.makeText(getApplicationContext(), "无播放地址", Toast.LENGTH_SHORT).show();
		} else {

			vedioType = TENCENT;
			playsd.setVisibility(View.GONE);
			picture_img.setVisibility(View.GONE);
			surfaceView.setVisibility(View.GONE);
			mTecentView.setVisibility(View.VISIBLE);
			//在播放CC时，暂停播放
			if (null != mediaPlayer && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playOp.setImageResource(R.drawable.btn_play);
			}
			// The TXVodPlayer is created once and reused, so later calls only restart it with the
			// new URL.
			if (null == mVodPlayer) {
				mVodPlayer = new TXVodPlayer(this);
				mVodPlayer.setPlayerView(mTecentView);
				mVodPlayer.setVodListener(tencentPlayListener);
			}
			mVodPlayer.startPlay(voideoUrl);
		}
	}

	//播放CC视频
	private void playCCVedio() {
		// Swaps the visible view to the SurfaceView, pauses a playing TXVodPlayer, then rebuilds
		// the progress task and loads the new video into the DWMediaPlayer.
		playsd.setVisibility(View.GONE);
		picture_img.setVisibility(View.GONE);
		surfaceView.setVisibility(View.VISIBLE);
		mTecentView.setVisibility(View.GONE);
		bufferProgressBar.setVisibility(View.VISIBLE);
		//在播放腾讯云时，暂停播放
		if (null != mVodPlayer && mVodPlayer.isPlaying()) {
			mVodPlayer.pause();
			playOp.setImageResource(R.drawable.btn_play);
		}
		vedioType = CC;
		// initPlayHander must run before initPlayInfo, which schedules the timerTask created here.
		initPlayHander();
		initPlayInfo();
		addPlayes(userId, kpointId);
	}


	//点击播放课程时反馈给后台的接口
	public void addPlayes(final int userId, final int kpointId) {
		// Reports a play with kpointId and userId as form fields; a logged-out user is sent as
		// "0".
		RequestParams params = new RequestParams();
		params.add("kpointId", kpointId + "");
		params.add("userId", userId + "");
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// Both callbacks are empty, so the outcome of the report never affects playback.
		httpClient.post(Address.VIDEOKPOINT, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Only when isBL is false: the rotate button is hidden in portrait and shown in landscape.
		if (!isBL)
		{
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT )
			{
				playback.setVisibility(View.GONE);
			}
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				playback.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 一些数据的获取
	 */
	private void getData() {
		// Preferences are read before the intent, and both must finish before initView and the
		// detail request use userId and courseId.
		getSpData();
		getIntentData();
	}

	/**
	 * sp数据获取
	 */
	private void getSpData() {
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
		SharedPreferences sharedPreferences = getSharedPreferences("playVideoStatus", Context.MODE_PRIVATE);
		preName = sharedPreferences.getString("name", null);
		// Defaults to the intro tab when no page has been saved.
		currentPageName = sharedPreferences.getString("currentPageName", COURSE_SHOW);
		prePosition = sharedPreferences.getInt("prePosition", 0);
		preVoideoUrl = sharedPreferences.getString("preVoideoUrl", null);
	}

	/**
	 * 意图的数据获取
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		isMyCourse = intent.getBooleanExtra("isMyCourse", false);
		// courseId defaults to 0 when the caller omits it, and it is used in every URL this screen
		// builds.
		courseId = intent.getIntExtra("courseId", 0);
	}
	/**
	 * Click listeners for the remaining buttons and the radio-group listener are attached here,
	 * after initView has looked the views up.
	 */
	private void addListener() {
       /*=============点击监听============*/
       /*播放控制栏的监听*/
		playOp.setOnClickListener(this);
		playsd.setOnClickListener(this);
		playScreen.setOnClickListener(this);
		back_layout.setOnClickListener(this);
		/*windows的监听*/
		only_layout.setOnClickListener(this);
		downloads_layout.setOnClickListener(this);
		feels_layout.setOnClickListener(this);
		share_layout.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
	}
	/**
	 * 初始化tabHost的内嵌activity
	 */
	private void initTabHost() {
		// Each tab embeds an activity with the user and course ids. Tabs are found later by the
		// tag constants, so switchTabPage does not depend on the order they are added in.
		Intent intentCourse = new Intent(this, Activity_Course.class);
		intentCourse.putExtra("userId", userId);
		intentCourse.putExtra("courseId", courseId);
		intentCourse.putExtra("courseShow", "noback");
		tabhost.addTab(tabhost.newTabSpec(COURSE_SHOW).setIndicator("Course").setContent(intentCourse));

		Intent intentKeCheng = new Intent(this, Activity_CourKe.class);
		intentKeCheng.putExtra("userId", userId);
		intentKeCheng.putExtra("courseId", courseId);
		intentKeCheng.putExtra("backKeCheng", "noback");
		tabhost.addTab(tabhost.newTabSpec(COURSE_RELATED).setIndicator("KeCheng").setContent(intentKeCheng));

		Intent intentFolder = new Intent(this, Activity_MuLu.class);
		intentFolder.putExtra("courseId", courseId);
		intentFolder.putExtra("userId", userId);
		intentFolder.putExtra("catalogueData", "noback");
		// Passes the previously saved video URL to the catalogue tab.
		intentFolder.putExtra("videoUrl", preVoideoUrl);
		tabhost.addTab(tabhost.newTabSpec(COURSE_FOLDER).setIndicator("FangTan").setContent(intentFolder));
	}
	/**
	 * 状态栏的高度获取
	 */
	private int statusH(){
		// Looks up the platform's "status_bar_height" dimension once and caches it. If the
		// resource is missing, 0 is returned and the lookup repeats on the next call.
		if(statusH == 0)
		{
			int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusH = this.getResources().getDimensionPixelSize(resourceId);
			}
		}
		return statusH;
	}
	public void setMargins (View v, int l, int t, int r, int b) {
		// Applies only to views whose layout params support margins; any other view is left
		// unchanged.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

}
