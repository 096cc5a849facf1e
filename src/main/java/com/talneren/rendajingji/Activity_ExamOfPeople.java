/*
 * Shows the exam centre for one course: it reads the stored user id and the course id and title
 * from the launching intent, lays out the screen, and on every resume posts the user and course
 * ids to the exam endpoint. The reply fills the total, right and wrong answer counts and feeds an
 * ExamAdapter for the expandable list of knowledge points. The tiles open practice history, error
 * records, favourites, error practice or practice-test screens with the course id, and most of
 * them first check for a non-zero user id. A user id of 0 means nobody is logged in, and every
 * login check relies on that.
 */
package com.talneren.rendajingji;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.adapter.ExamAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.entivity.StringEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.view.RoundImage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 考试界面
 */
public class Activity_ExamOfPeople extends BaseActivity implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
	/**
	 * Tappable tiles; addOnClick sends all of them to this activity's onClick, which tells them
	 * apart by view id.
	 */
	private LinearLayout occupational, back_layout, register_da, error_lianxi_layout,
			zhenti_mokao_layout, kaoqian_chongci_layout, zujuan_mokao_layout,
			lianxi_lishi_layout, error_jilu_layout, xiti_collect_layout,
			xiti_biji_layout;
	private RelativeLayout framLayout_two, frameLayout_one;
	private TextView title_text;
	private ExpandableListView extend_list;
	private ExamAdapter adapter;
	/**
	 * Built once in initView and reused on each tap; only the "name" extra changes, so extras set
	 * on an earlier tap stay on the intent.
	 */
	private Intent lianxi_lishi, intentscast,errorPracticeIntent,practiceTestsIntent;
	/**
	 * Tracks whether framLayout_two is visible, so the classification tile can toggle it.
	 */
	private boolean panelShown = false;
	private String title;
	/**
	 * Both default to 0 when the preference or intent extra is missing.
	 */
	private int userId,courseId;
	/**
	 * Stays null until the first successful exam response; onGroupClick reads it.
	 */
	private EntityPublic entityPublic;
	/**
	 * Filled in getExamData from each knowledge point's exam points and handed to ExamAdapter; it
	 * is never cleared between resumes.
	 */
	private List<Boolean> booList;
	private TextView number_all, number_right, number_error;
	private RoundImage head_portrait;
	private ImageLoader imageLoader;
	private myReceiver myReceiver;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getIntentMessage runs before super.onCreate, so title, courseId and userId are already
		// set by the time the superclass runs.
		setContentView(R.layout.activity_exam);
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取从上一个界面传过来的数据
	 */
	private void getIntentMessage() {
		// The id is read from the "userId" preferences file; getInt returns 0 when no login has
		// been saved.
		userId = getSharedPreferences("userId", 0).getInt("id", 0);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		courseId = intent.getIntExtra("courseId", 0);
	}

	@Override
	public void initView() {
		booList = new ArrayList<Boolean>();
		httpClient=new AsyncHttpClient();
		imageLoader = ImageLoader.getInstance();
		progressDialog = new ProgressDialog(this);
		back_layout = (LinearLayout) findViewById(R.id.img_back);
		title_text = (TextView) findViewById(R.id.title_text);
		// An empty or missing title leaves the layout's own text in place.
		if (!TextUtils.isEmpty(title)) {
			title_text.setText(title);
		}
		occupational = (LinearLayout) findViewById(R.id.occupational_classify);
		head_portrait = (RoundImage) findViewById(R.id.head_portrait);
		register_da = (LinearLayout) findViewById(R.id.register_da);
		framLayout_two = (RelativeLayout) findViewById(R.id.frameLayout_two);
		frameLayout_one = (RelativeLayout) findViewById(R.id.frameLayout_one);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 按屏幕宽度设置两块区域的宽高
		int topWidth = dm.widthPixels;
		FrameLayout.LayoutParams params
		= new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The top area is half as tall as it is wide, e.g. 1080 px wide gives 540 px tall.
		params.height = topWidth / 2;
		params.width = topWidth;

		DisplayMetrics secondMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(secondMetrics);
		// The width comes from dm, which holds the same default-display metrics as secondMetrics.
		int secondWidth = dm.widthPixels;
		FrameLayout.LayoutParams secondParams =
				new FrameLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The second area is one third as tall as the screen is wide, e.g. 1080 px wide gives 360
		// px tall.
		secondParams.height = secondWidth / 3;
		secondParams.width = secondWidth;

		frameLayout_one.setLayoutParams(params);
		framLayout_two.setLayoutParams(secondParams);

		extend_list = (ExpandableListView) findViewById(R.id.extend_list);
		// Removes the default group arrow and the row dividers; ExamAdapter draws each row itself.
		extend_list.setGroupIndicator(null);
		extend_list.setDivider(null);

		error_lianxi_layout = (LinearLayout) findViewById(R.id.error_lianxi_layout);
		zhenti_mokao_layout = (LinearLayout) findViewById(R.id.zhenti_mokao_layout);
		kaoqian_chongci_layout = (LinearLayout) findViewById(R.id.kaoqian_chongci_layout);
		zujuan_mokao_layout = (LinearLayout) findViewById(R.id.zujuan_mokao_layout);
		lianxi_lishi_layout = (LinearLayout) findViewById(R.id.lianxi_lishi_layout);
		error_jilu_layout = (LinearLayout) findViewById(R.id.error_jilu_layout);
		xiti_collect_layout = (LinearLayout) findViewById(R.id.xiti_collect_layout);
		xiti_biji_layout = (LinearLayout) findViewById(R.id.xiti_biji_layout);

		number_all = (TextView) findViewById(R.id.number_all);
		number_right = (TextView) findViewById(R.id.number_right);
		number_error = (TextView) findViewById(R.id.number_error);
		lianxi_lishi = new Intent(this, ActivityMyPractice.class);
		// Activity_AllError gets courseId as a String extra, while practiceTestsIntent gets it as
		// an int along with type 3.
		errorPracticeIntent = new Intent(this, Activity_AllError.class).putExtra("courseId", courseId + "");
		practiceTestsIntent = new Intent(this, Activity_PracticeTests.class).putExtra("courseId", courseId).putExtra("type", 3);
		// A broadcast with action "back" that the notes tile sends.
		intentscast = new Intent();
		intentscast.setAction("back");
		// The avatar is only requested for a logged-in user; otherwise the layout's default image
		// stays.
		if (userId != 0) {
			getMy_Message(userId);
		}
	}
//获取用户头像
	public void getMy_Message(int userId) {
		// Posts userId to the avatar endpoint. The reply's entity is a path that is appended to
		// Address.IMAGE_NET and loaded into head_portrait; parse errors and failed requests are
		// ignored, leaving the current image.
		RequestParams params=new RequestParams();
		params.put("userId", userId);
		Log.i("lala", Address.GETAVATAR+"?"+params+"-------获取头像");
		httpClient.post(Address.GETAVATAR, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				try {
					StringEntity entity=JSON.parseObject(response,StringEntity.class);
					imageLoader.displayImage(Address.IMAGE_NET+entity.getEntity(), head_portrait,
							ShowUtils.getImgDisPlay());
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

			}
		});

	}

	/**
	 * Posts cusId (the user id) and subId (the course id) to the exam endpoint, showing
	 * progressDialog from onStart until either onSuccess or onFailure closes it.
	 */
	private void getExamData(int userId, int courseId) {
		RequestParams params=new RequestParams();
		params.put("cusId", userId);
		params.put("subId", courseId);
		Log.i("lala", Address.KAO_CENTRE+"?"+ params.toString()+"我---------这里这里");
		httpClient.post(Address.KAO_CENTRE, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(progressDialog);
			}

			@SuppressWarnings("unused")
			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				Constant.exitProgressDialog(progressDialog);
				// An empty body is skipped, and any exception while parsing or binding is
				// swallowed, so the screen keeps whatever it showed before.
				if (!TextUtils.isEmpty(data)) {
					try {
						PublicEntity publicEntity 
						= JSON.parseObject(data, PublicEntity.class);
						String message = publicEntity.getMessage();
						// Nothing is bound unless the server's success flag is true.
						if (publicEntity.isSuccess()) {
							entityPublic = publicEntity.getEntity();
							// The counts are only set when the raw JSON text contains
							// "cusDateRecord"; otherwise the text views keep their previous
							// values.
							if (data.contains("cusDateRecord")) {
								number_all.setText(""
										+ entityPublic.getCusDateRecord().getQstNum());
								number_right.setText(""
										+ entityPublic.getCusDateRecord().getRightQstNum());
								number_error.setText(""
										+ entityPublic.getCusDateRecord().getErrorQstNum());
							}
							boolean isPay = entityPublic.isHasBuy();
							// For each knowledge point, inserts a false flag at index i, then
							// inserts a true flag at index i as soon as one of its exam points has
							// isHasPractice set.
							for (int i = 0; i < entityPublic.getPointList().size(); i++) {
								booList.add(i, false);
								for (int j = 0; j < entityPublic.getPointList().get(i)
										.getExamPointList().size(); j++) {
									if (entityPublic.getPointList().get(i)
											.getExamPointList().get(j).isHasPractice()) {
										booList.add(i, true);
										break;
									}
								}
							}
							System.out.println("booList:" + booList);
							// The adapter is built only on the first successful load; later
							// resumes refresh entityPublic and the counts but keep the adapter
							// made from the first response.
							if (adapter == null) {
								adapter = new ExamAdapter(Activity_ExamOfPeople.this, entityPublic,
										booList, title, courseId, isPay, userId);
								extend_list.setAdapter(adapter);
								// Opens the first group by default; this needs at least one
								// knowledge point, and with none the exception is swallowed above.
								extend_list.expandGroup(0);
							}
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Constant.exitProgressDialog(progressDialog);
			}
		});
	}
	/**
	 * Group taps go to onGroupClick; child taps are left to the adapter's views.
	 */
	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		occupational.setOnClickListener(this);
		register_da.setOnClickListener(this);
		error_lianxi_layout.setOnClickListener(this);
		zhenti_mokao_layout.setOnClickListener(this);
		kaoqian_chongci_layout.setOnClickListener(this);
		zujuan_mokao_layout.setOnClickListener(this);
		lianxi_lishi_layout.setOnClickListener(this);
		error_jilu_layout.setOnClickListener(this);
		xiti_collect_layout.setOnClickListener(this);
		xiti_biji_layout.setOnClickListener(this);
		extend_list.setOnGroupClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		case R.id.lianxi_lishi_layout:
			// With no stored user id, ShowUtils shows a dialog offering to go to Activity_Login
			// instead of opening the screen.
			if (userId == 0) {
				ShowUtils.showDiaLog(Activity_ExamOfPeople.this, "登录",
						"你还没有登录，是否去登录？", Activity_Login.class);
			} else {
				lianxi_lishi.putExtra("name", 
						getResources().getString(R.string.practice_history));
				// Because lianxi_lishi is shared with the favourites tile, this courseId extra
				// stays on the intent for later favourites taps.
				lianxi_lishi.putExtra("courseId", courseId);
				startActivity(lianxi_lishi);
			}
			break;

		case R.id.error_jilu_layout:
			if (userId == 0) {
				ShowUtils.showDiaLog(Activity_ExamOfPeople.this, "登录",
						"你还没有登录，是否去登录？", Activity_Login.class);
			} else {
				Intent intent = new Intent(this, Activity_AllError.class);
				intent.putExtra("name", 
						getResources().getString(R.string.error_record));
				// Passed as a String, matching errorPracticeIntent.
				intent.putExtra("courseId", courseId + "");
				startActivity(intent);
			}
			break;

		case R.id.xiti_collect_layout:
			if (userId == 0) {
				ShowUtils.showDiaLog(Activity_ExamOfPeople.this, "登录",
						"你还没有登陆，是否去登录？", Activity_Login.class);
			} else {
				lianxi_lishi.putExtra("name", 
						getResources().getString(R.string.practice_collect));
				startActivity(lianxi_lishi);
			}
			break;

		// Sends the "back" broadcast and closes the classification panel. panelShown is reset to
		// match.
		case R.id.xiti_biji_layout:
			// Sends the "back" broadcast and closes the classification panel. panelShown is reset to
			// match.
			sendBroadcast(intentscast);
			framLayout_two.setVisibility(View.GONE);
			panelShown = false;
			break;

		case R.id.occupational_classify:
			// panelShown mirrors whether framLayout_two is visible, so each tap toggles the panel.
			if (panelShown) {
				framLayout_two.setVisibility(View.GONE);
				panelShown = false;
			} else {
				framLayout_two.setVisibility(View.VISIBLE);
				panelShown = true;
			}
			break;

		// For a logged-in user this tile does nothing.
		case R.id.register_da:
			if (userId == 0) {
				Intent login = new Intent(this, Activity_Login.class);
				startActivity(login);
			}
			break;

		// Error practice opens without a login check, unlike the history, error record and
		// favourites tiles.
		case R.id.error_lianxi_layout:
			errorPracticeIntent.putExtra("name", getResources().getString(R.string.name_error_lianxi));
			startActivity(errorPracticeIntent);
			break;
			
		// The three test tiles share practiceTestsIntent (type 3) and differ only in the "name"
		// extra.
		case R.id.zhenti_mokao_layout:
			practiceTestsIntent.putExtra("name", 
							getResources().getString(R.string.name_zhenti_mokao));
			startActivity(practiceTestsIntent);
			break;

		case R.id.kaoqian_chongci_layout:
			practiceTestsIntent.putExtra("name", 
							getResources().getString(R.string.name_kaoqian_chongci));
			startActivity(practiceTestsIntent);
			break;
		case R.id.zujuan_mokao_layout:
			practiceTestsIntent.putExtra("name", 
							getResources().getString(R.string.name_zujuan_mokao));
			startActivity(practiceTestsIntent);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The user id is read again so that a login finished in another screen applies on return,
		// and the exam data is then fetched again.
		userId = getSharedPreferences("userId", 0).getInt("id", 0);
		getExamData(userId, courseId);// 获取考试信息数据接口
		// The receiver is registered only once per activity instance, and onDestroy unregisters
		// it; it handles four actions but does nothing with them.
		if (myReceiver == null) {
			myReceiver = new myReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("guangbo");
			filter.addAction("shouye");
			filter.addAction("close");
			filter.addAction("open");
			registerReceiver(myReceiver, filter);// 注册广播
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	class myReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
								int groupPosition, long id) {
		// Only acts for a logged-in user whose course is bought. Groups that have exam points do
		// nothing here and expand normally. A group with no exam points opens Activity_Begin_Exam
		// with its subject id and its id as a String, plus fixed extras "10"=10 and position=1.
		if (userId != 0) {
			if (entityPublic.isHasBuy()) {
				if(entityPublic.getPointList().get(groupPosition).getExamPointList().size()>0){
				}else{
					Intent intent = new Intent(this, Activity_Begin_Exam.class);
					intent.putExtra("title", title);
					intent.putExtra("10", 10);
					intent.putExtra("SubId", entityPublic.getPointList().get(groupPosition)
							.getSubjectId());
					intent.putExtra("position", 1);
					intent.putExtra("courseId", courseId);
					intent.putExtra("text_Id", entityPublic.getPointList().get(groupPosition)
							.getId()+"");
				startActivity(intent);
				}
			}
		}
		// Returning false lets the list still expand or collapse the tapped group.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
								int groupPosition, int childPosition, long id) {
		return false;
	}
	
	/**
	 * Asks whether to buy the course; confirming opens ConfirmOrderActivity with courseId, and if
	 * starting it throws, a remote_call_failed toast is shown.
	 */
	public void getAlerDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(
				Activity_ExamOfPeople.this).setTitle("温馨提示！")
				.setMessage("您未购买该课程,是否购买该课程!")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent pay_intent = new Intent(Activity_ExamOfPeople.this,
									ConfirmOrderActivity.class);
							pay_intent.putExtra("courseId", courseId);
							startActivity(pay_intent);
						} catch (Exception ex) {
							ex.printStackTrace();
							Toast.makeText(Activity_ExamOfPeople.this,
									R.string.remote_call_failed,
									Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

}
