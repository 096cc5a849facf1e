/*
 * Course menu screen. It reads courseId and isMyCourse from the Intent and userId from
 * preferences, where 0 means not logged in, then requests the course details. On success it shows
 * the title, the collect icon and, for logged-in users, progress and ranking, and only then
 * requests the list of course sections. Tapping a section opens a screen chosen by the section's
 * name, and each of the collect, download, feedback and share buttons first requires a logged-in
 * user. hasPay, courseName, imgUrl and entityPublic are set only by the details response, so
 * download, share and the section clicks see their defaults until it arrives.
 */
package com.talneren.rendajingji;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.CourseChooseAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.CourseDetialEntity;
import com.talneren.entivity.CourseEntity;
import com.talneren.entivity.EntityCourse;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.Logs;
import com.talneren.util.NetWorkUtils;
import com.talneren.util.ShowUtils;
import com.talneren.view.RoundProgress;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The layout and the Intent values are set before super.onCreate, so views and ids are already in
 * place for anything the base class's onCreate calls.
 */
public class Activity_CourseChoose extends BaseActivity {
	private ImageView back;
	private TextView title_text;
	private RoundProgress circleProgress;
	private TextView ranking_text;
	private TextView course_collect;
	private TextView course_download;
	private TextView course_feedback;
	private TextView course_share;
	private ListView listView;
	private String courseName;// 名称
	private CourseChooseAdapter adapter;
	private boolean hasBuy;
	private int userId;
	private String imgUrl;

	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private List<CourseEntity> courEntities;// 课程的列表
	protected CourseDetialEntity.EntityBean entityPublic;
	protected CourseDetialEntity publicEntity;
	private boolean isMyCourse; // 我的课程过来的
	private boolean hasPay; // 是否支付
	private int courseId;// 课程Id

	private LinearLayout top_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_coursechoose);
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}

	// 接收传递过来的值
	private void getIntentMessage() {
		Intent intent = getIntent();
		courseId = intent.getIntExtra("courseId", 0);// 课程ID
		isMyCourse = intent.getBooleanExtra("isMyCourse", false); // 是否从我的课程
		// userId is read from the "userId" preferences file under key "id" and defaults to 0,
		// which every login check in this class treats as not logged in.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);

	}

	@Override
	public void initView() {
		progressDialog = new ProgressDialog(Activity_CourseChoose.this);
		httpClient = new AsyncHttpClient();
		back = (ImageView) findViewById(R.id.back);
		title_text = (TextView) findViewById(R.id.title_text);
		circleProgress = (RoundProgress) findViewById(R.id.circleProgress);
		ranking_text = (TextView) findViewById(R.id.ranking_text);
		course_collect = (TextView) findViewById(R.id.course_collect);
		course_download = (TextView) findViewById(R.id.course_download);
		course_feedback = (TextView) findViewById(R.id.course_feedback);
		course_share = (TextView) findViewById(R.id.course_share);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		courEntities = new ArrayList<CourseEntity>();
		top_layout = (LinearLayout) findViewById(R.id.top_layout);

		// 判断用是否登录 如果userId==0代表没有登录 不显示
		if (userId == 0) {
			top_layout.setVisibility(View.GONE);
		} else {
			top_layout.setVisibility(View.VISIBLE);
		}
		// The section list is requested only from this request's success path, so the two requests
		// run one after the other, never in parallel.
		getCourseMessage(userId, courseId);// 课程信息的请求
	}

	// 列表信息的请求
	public void getListMessage(final int courseId) {
		// Sections are appended to courEntities, which initView creates empty, and a new
		// CourseChooseAdapter is then set over that list.
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		Log.i("lala", Address.GETVISIBLEMODE + "?" + params
				+ "-------------列表信息--------");
		httpClient.post(Address.GETVISIBLEMODE, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						Constant.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Constant.exitProgressDialog(progressDialog);
						try {
							// An empty body is ignored. Any parse or null error is caught by the
							// empty catch below, leaving the list as it was.
							if (!TextUtils.isEmpty(arg2)) {
								EntityCourse entity = JSON.parseObject(arg2,
										EntityCourse.class);
								List<CourseEntity> list = entity.getEntity();
								// getEntity is read before success is checked, but the list is
								// only used when success is true.
								if (entity.isSuccess()) {
									for (int i = 0; i < list.size(); i++) {
										courEntities.add(list.get(i));
									}
									adapter = new CourseChooseAdapter(
											Activity_CourseChoose.this,
											courEntities);
									listView.setAdapter(adapter);
								} else {
									Toast.makeText(Activity_CourseChoose.this,
											entity.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						// On failure the dialog is closed and nothing else is shown.
						Constant.exitProgressDialog(progressDialog);
					}
				});
	}

	// 课程信息的请求
	private void getCourseMessage(final int userId, final int courseId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("courseId", courseId);
		Log.i("lala", Address.COURSEMESSAGE + "?" + params.toString());
		httpClient.post(Address.COURSEMESSAGE, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						Constant.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Constant.exitProgressDialog(progressDialog);
						try {
							// The body is parsed with fastjson into CourseDetialEntity; an empty
							// body leaves every course field at its default.
							if (!TextUtils.isEmpty(arg2)) {
								publicEntity = JSON.parseObject(arg2,
										CourseDetialEntity.class);
								String message = publicEntity.getMessage();
								if (publicEntity.isSuccess()) {
									entityPublic = publicEntity.getEntity();
									Logs.info("entityPublic:" + entityPublic);
									// hasPay gates the download button, and courseName and imgUrl
									// are later used by showShare.
									hasPay = entityPublic.isHasPay();
									courseName = entityPublic.getCourseName();
									imgUrl = entityPublic.getCourseLogo();
									// 设置图片的状态
									boolean hasCollected = entityPublic
											.isHasCollected();
									Drawable img_collect = null;
									// The collect button's top icon reflects the server's
									// hasCollected flag: the collected image when true, the plain
									// one otherwise.
									if (hasCollected) {// 已经收藏
										img_collect = ContextCompat
												.getDrawable(
														Activity_CourseChoose.this,
														R.drawable.img_collected);
									} else {
										img_collect = ContextCompat
												.getDrawable(
														Activity_CourseChoose.this,
														R.drawable.img_collect);
									}
									img_collect.setBounds(0, 0,
											img_collect.getMinimumWidth(),
											img_collect.getMinimumHeight());
									course_collect.setCompoundDrawablesWithIntrinsicBounds(
											null, img_collect, null, null);
									title_text.setText(courseName);
									if (userId != 0) {// 用户登录了,userId==0
														// 代表用户没有登录
										String str = entityPublic.getProgress()
												.replace("%", "");
										if (str.contains(".")) {
											int index = str.indexOf(".");
											String substring = str.substring(0,
													index);
											int numb = Integer
													.parseInt(substring);
											circleProgress.setProgress(numb);
											Logs.info(numb + "-----------");
										} else {
											circleProgress.setProgress(Integer
													.parseInt(str));

										}
										// Ranking is shown as its plain string form, and only for
										// logged-in users.
										ranking_text.setText(entityPublic
												.getRanking() + "");
									}
									// Sections load only after the details succeed. A response
									// with success false shows no message and loads no list.
									getListMessage(courseId);
								}
							}
						} catch (Exception e) {
							// Any exception here, including a parse failure or a null progress, is
							// only logged, so the screen keeps whatever was set before it.
							Logs.info(e.toString());
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(Activity_CourseChoose.this, "获取数据失败");
					}
				});
	}

	@Override
	public void addOnClick() {
		back.setOnClickListener(this);
		course_collect.setOnClickListener(this);
		course_download.setOnClickListener(this);
		course_feedback.setOnClickListener(this);
		course_share.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Intent intent = new Intent();
		// The target screen is chosen by the section's display name, so these literals must match
		// the names the server sends exactly.
		String title = courEntities.get(position).getName();
		if (title.equals("视频课程")) {
			intent.setClass(Activity_CourseChoose.this,
					CopyOfActivity_PlayVideo.class);
			intent.putExtra("courseId", courseId);
			intent.putExtra("isMyCourse", isMyCourse);
		} else if (title.equals("知识点解析与练习")) {
			intent.setClass(Activity_CourseChoose.this,
					Activity_ExamOfPeople.class);
			intent.putExtra("title", "知识点解析与练习");
			intent.putExtra("courseId", courseId);
		} else if (title.equals("精品试卷库")) {
			intent.setClass(Activity_CourseChoose.this,
					Activity_PracticeTests.class);
			intent.putExtra("courseId", courseId);
			intent.putExtra("type", 3);
			// The parsed course details are passed along as an extra; they are null if the details
			// request has not succeeded yet.
			intent.putExtra("entityPublic", entityPublic);

		} else if (title.equals("我的练习")) {
			// A user who is not logged in is sent to login instead, and no courseId extra is
			// added.
			if (userId == 0) {
				intent.setClass(Activity_CourseChoose.this,
						Activity_Login.class);
			} else {
				intent.setClass(Activity_CourseChoose.this,
						ActivityMyPractice.class);
				intent.putExtra("courseId", courseId);
				intent.putExtra("name", "我的练习");
			}
		}
		// A section with another name has no screen here.
		if (intent.getComponent() != null) {
			startActivity(intent);
		}

	}

	// 如果没有购买此课程的对话框
	public void getAlerDialog() {
		// Shown when downloading an unpaid course. Confirming opens ConfirmOrderActivity with
		// courseId; if starting it throws, the remote_call_failed string is shown instead.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("温馨提示！")
				.setMessage("您未购买该课程,是否购买该课程!")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								try {
									Intent pay_intent = new Intent(
											Activity_CourseChoose.this,
											ConfirmOrderActivity.class);
									pay_intent
											.putExtra("courseId", courseId);
									startActivity(pay_intent);
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(Activity_CourseChoose.this,
											R.string.remote_call_failed,
											Toast.LENGTH_SHORT).show();
								}

							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.course_collect:
			if (userId == 0) {
				ShowUtils.showDiaLog(Activity_CourseChoose.this, "温馨提示",
						"你还没有登录，请前去登录!", Activity_Login.class);
			} else {
				// The dialog is opened here and closed in getVolleyDate's callbacks, since that
				// request has no onStart hook.
				Constant.showProgressDialog(progressDialog);
				getVolleyDate(userId, courseId);
			}
			break;
		case R.id.course_download:// 下载
			if (userId == 0) {
				ShowUtils.showDiaLog(Activity_CourseChoose.this, "温馨提示",
						"你还没有登录，请前去登录!", Activity_Login.class);
			} else {
				// The "isboolean" flag in the "numb" preferences holds the Wi-Fi-only download
				// setting. Download is blocked only when the flag is set and the connection is not
				// Wi-Fi.
				boolean isCheck = getSharedPreferences("numb", MODE_PRIVATE)
						.getBoolean("isboolean", false);
				boolean isNetWork = NetWorkUtils
						.isWIFI(Activity_CourseChoose.this);
				if (isCheck && !isNetWork) {
					Toast.makeText(Activity_CourseChoose.this, "您已设置在WIFI下载！",
							Toast.LENGTH_SHORT).show();
				} else {
					// hasPay stays false until the details response sets it, so a tap before that
					// shows the purchase dialog.
					if (hasPay) {// 购买了该课程
						Intent intent = new Intent();
						intent.putExtra("userId", userId);
						intent.putExtra("courseId", courseId);
						intent.setClass(Activity_CourseChoose.this,
								ActivityDownLoadCourse.class);
						startActivity(intent);
					} else {
						getAlerDialog();
					}
				}
			}
			break;
		case R.id.course_feedback:
			if (userId == 0) {
				ShowUtils.showDiaLog(Activity_CourseChoose.this, "温馨提示",
						"你还没有登录，请前去登录!", Activity_Login.class);
			} else {
				startActivity(new Intent(Activity_CourseChoose.this,
						Activity_Feedback.class));
			}
			break;
		case R.id.course_share:
			// isNetWork only shows a toast; the share flow below continues either way.
			isNetWork();
			if (userId == 0) {
				ShowUtils.showDiaLog(Activity_CourseChoose.this, "温馨提示",
						"你还没有登录，请前去登录!", Activity_Login.class);
			} else {
				// The runtime check applies from Android 6.0 (API 23) up; on older versions the
				// manifest permission is granted at install, so sharing starts directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// 检测是否有这个权限
					int permission = ContextCompat
							.checkSelfPermission(
									Activity_CourseChoose.this,
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
					// After the request is made, this branch does not call showShare.
					if (permission == PackageManager.PERMISSION_DENIED) {// 没有此权限
						ActivityCompat
								.requestPermissions(
										Activity_CourseChoose.this,
										new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
										0);
					} else {
						showShare();
					}
				} else {
					showShare();
				}
			}
			break;
		default:
			break;
		}
	}

	private void showShare() {
		// The share SDK is initialised on every share before the one-key share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		View view1 = View.inflate(this, R.layout.share_layout, null);
		oks.setEditPageBackground(view1);
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setTitle(courseName);
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitleUrl(Address.SHARD + courseId);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(courseName + "\n" + Address.SHARD + courseId);
		Log.i("lala", Address.IMAGE_NET + imgUrl + "-------------课程图片");

		// The image is Address.IMAGE_NET plus the logo path from the details response. Title URL,
		// link, site and site URL are all Address.SHARD followed by courseId, e.g. courseId 12
		// appends "12".
		oks.setImageUrl(Address.IMAGE_NET + imgUrl);
		oks.setUrl(Address.SHARD + courseId);
		System.out.println("imageUrl:" + Address.IMAGE_NET + imgUrl);
		System.out.println("Url:" + Address.SHARD + courseId);
		oks.setComment("我是测试评论文本");
		oks.setSite(Address.SHARD + courseId);
		oks.setSiteUrl(Address.SHARD + courseId);
		// 启动分享GUI
		oks.show(this);
	}

	public void isNetWork() {
		// The check only warns the user and returns nothing, so callers go on regardless of the
		// result.
		if (!HttpManager.isNetworkAvailable(Activity_CourseChoose.this)) {
			Toast.makeText(Activity_CourseChoose.this, "网络不可用,请检测网络设置！",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 获取收藏点数据
	private void getVolleyDate(int userId, int courseId) {
		// This request uses a fresh AsyncHttpClient rather than the field created in initView.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(Address.getCollectUrl(userId, courseId),
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Constant.exitProgressDialog(progressDialog);
						try {
							if (!TextUtils.isEmpty(arg2)) {
								Constant.exitProgressDialog(progressDialog);
								JSONObject collectObject = new JSONObject(arg2);
								String message = collectObject
										.getString("message");
								boolean success = collectObject
										.getBoolean("success");
								// On success the icon switches to the collected image.
								// setCompoundDrawables uses the bounds set just above, and the
								// server's message is shown in both branches.
								if (success) {
									Drawable img_collect = ContextCompat
											.getDrawable(
													Activity_CourseChoose.this,
													R.drawable.img_collected);
									img_collect.setBounds(0, 0,
											img_collect.getMinimumWidth(),
											img_collect.getMinimumHeight());
									course_collect
											.setCompoundDrawables(null,
													img_collect, null, null);
									ShowUtils.showMsg(
											Activity_CourseChoose.this, message);
								} else {
									ShowUtils.showMsg(
											Activity_CourseChoose.this, message);
								}
							}
						} catch (Exception e) {
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						// On a network failure the dialog is closed and a generic failure message
						// is shown; the icon is left unchanged.
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(Activity_CourseChoose.this, "获取数据失败");
					}

				});
	}

}
