/*
 * Runs the settings screen: a wifi-only switch saved in the "numb" preferences and copied into
 * RenDaApplication.wifiOnly, a display of the saved select_number, cache size display and
 * clearing, an HTTP update check, and a logout that resets several preference files. onCreate
 * first reads the package info that the update check compares against, then binds views and
 * listeners, then loads preferences. onStart reloads the saved values each time the screen becomes
 * visible and pushes them into the views. Login state is the "id" in the "userId" file, where 0
 * means nobody; it decides whether logout is offered and whether feedback opens or a login prompt
 * appears.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.RenDaApplication;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.util.StringUtil;

import java.io.File;

import org.apache.http.Header;

public class ActivitySetting extends Activity implements View.OnClickListener {
	private TextView yunxu, loadnum;
	private ImageView backSeting;
	private LinearLayout cleanload, loadnumb, newsofware, feedbacklayout,
			aboutlayout, exit_login;
	
	private CheckBox shezhi_cbtn;

	private SharedPreferences preferences;
	private ProgressDialog progressDialog;
	/**
	 * The last saved wifi-only choice, read in onStart; wifiOnly below holds the value the
	 * listener last wrote.
	 */
	private boolean savedWifiOnly;

	private LayoutInflater inflater;
	private int userId;

	private Dialog dialog;

	/**
	 * Saved number from "numb"/"select_number", which defaults to 2 when it was never set.
	 */
	private int selectNumber;
	
	private PackageInfo info;
	private PackageManager manager;
	private boolean wifiOnly;
	private File cacheDir;
	long cacheSize;
	private String cacheSizeText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("info", "onCreate");
		manager = getPackageManager();
		try {
			info = manager.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		progressDialog = new ProgressDialog(this);
		initView();
		addListener();

		// Assigned after initView. The checkbox listener writes through this field, so it must not
		// fire before this point; the setChecked in initView runs before the listener is attached
		// and so triggers no callback.
		preferences = getSharedPreferences("numb", Context.MODE_PRIVATE);
		selectNumber = preferences.getInt("select_number", 2);
		
	}

	@Override
	protected void onStart() {
		preferences = getSharedPreferences("numb", Context.MODE_PRIVATE);
		selectNumber = preferences.getInt("select_number", 2);
		savedWifiOnly = preferences.getBoolean("isboolean", false);
		// This setChecked fires the listener only when the state changes. The listener then writes
		// the same value back and sets RenDaApplication.wifiOnly to match the saved choice.
		if (savedWifiOnly) {
					shezhi_cbtn.setChecked(true);
				}else{
					shezhi_cbtn.setChecked(false);
				}
		
		// A stored 0 is shown as "2"; any other value, including the default 2, is shown as it is.
		if (selectNumber == 0) {
			yunxu.setText("2");
		} else {
			yunxu.setText(selectNumber + "");
		}
		super.onStart();
	}

	public void initView() {
		backSeting = (ImageView) findViewById(R.id.backSeting);

		yunxu = (TextView) findViewById(R.id.yunxu);
		loadnum = (TextView) findViewById(R.id.loadnum);

		shezhi_cbtn = (CheckBox) findViewById(R.id.shezhi_cbtn);
		// Checked before the listener is set, so this start state fires no callback and writes
		// nothing; onStart then replaces it with the saved choice.
		shezhi_cbtn.setChecked(true);
		shezhi_cbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saves the new state to "numb"/"isboolean" and copies it into the app-wide
				// RenDaApplication.wifiOnly, so the two stay equal after each change.
				if (shezhi_cbtn.isChecked()) {
					wifiOnly = true;
					RenDaApplication.getInstance();
					RenDaApplication.wifiOnly = true;
				} else {
					wifiOnly = false;
					RenDaApplication.getInstance();
					RenDaApplication.wifiOnly = false;
				}
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isboolean", wifiOnly);
				// commit writes synchronously on the UI thread before returning.
				editor.commit();
				
			}
		});

		cleanload = (LinearLayout) findViewById(R.id.cleanload);// 清理缓存
		loadnumb = (LinearLayout) findViewById(R.id.loadnumb);
		newsofware = (LinearLayout) findViewById(R.id.newsofware);// 检查更新
		feedbacklayout = (LinearLayout) findViewById(R.id.feedbacklayout);// 意见反馈
		aboutlayout = (LinearLayout) findViewById(R.id.aboutlayout);// 关于
		exit_login = (LinearLayout) findViewById(R.id.exit_login);// 退出登录

		try {
			cacheDir = getCacheDir();
			// Measures the app's internal cache directory. Any failure while measuring or
			// formatting is caught and leaves the row's text unchanged.
			cacheSize =StringUtil.getFolderSize(cacheDir);
			cacheSizeText = StringUtil.FormetFileSize(cacheSize);
			loadnum.setText(cacheSizeText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
		// A stored id of 0 means no logged-in user, so the logout row is hidden.
		if (userId == 0) {
			exit_login.setVisibility(View.GONE);

		} else {
			exit_login.setVisibility(View.VISIBLE);
		}
	}

	public void addListener() {
		backSeting.setOnClickListener(this);
		cleanload.setOnClickListener(this);
		loadnumb.setOnClickListener(this);
		newsofware.setOnClickListener(this);
		feedbacklayout.setOnClickListener(this);
		aboutlayout.setOnClickListener(this);
		exit_login.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backSeting:
			finish();
			break;
		case R.id.cleanload: // 清理缓存
			if (loadnum.getText().equals("")) {
				Toast.makeText(this, "无缓存数据", Toast.LENGTH_SHORT).show();
			}else {
				showDialog();//跳出一个对话框
			}
			
			break;
		case R.id.loadnumb:
			startActivity(new Intent(this, Activity_Loadnumber.class));

			break;
		case R.id.newsofware:
			getUpgradeInfo();
			break;

		case R.id.feedbacklayout:
			// Feedback needs a logged-in user; with userId 0, a prompt offers the login screen
			// instead.
			if (userId == 0) {
				ShowUtils.showDiaLog(ActivitySetting.this, "温馨提示",
						"您还没有登录，请前去登录!", Activity_Login.class);
			} else {
				startActivity(new Intent(this, Activity_Feedback.class));
			}
			break;
		case R.id.aboutlayout:
			startActivity(new Intent(this, Activity_About.class));
			break;
		case R.id.exit_login:
			showQuitDiaLog();
			break;
		default:
			break;
		}
	}

	public void showQuitDiaLog() {
		inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_show, null);
		WindowManager manager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));

		// The dialog width is two thirds of the display width, with the division done first: 1080
		// gives 360 * 2 = 720, and 1000 gives 333 * 2 = 666.
		int width = manager.getDefaultDisplay().getWidth();
		int dialogWidth = (width / 3) * 2;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.width = dialogWidth;

		view.setLayoutParams(layoutParams);

		// The dialog field is shared with showDialog. Each call replaces it, and the buttons
		// cancel the one created last.
		dialog = new Dialog(ActivitySetting.this, R.style.custom_dialog);

		dialog.setContentView(view);
		dialog.show();
		Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
		TextView textmessage = (TextView) view.findViewById(R.id.textmessage);
		textmessage.setText("您确定要退出吗?");
		TextView texttitle = (TextView) view.findViewById(R.id.texttitles);
		texttitle.setText("温馨提示");

		btnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 确定退出登录
				SharedPreferences shardPreferences = getSharedPreferences(
						"userId", MODE_PRIVATE);

				SharedPreferences.Editor edit = shardPreferences.edit();// 创建SharedPreferences的编辑器

				// Logout resets each stored user value in its own file: id to 0, subjectId to 0,
				// subName to empty, and userName to the default label. It also clears avatar and
				// account_name by putting null, which removes those keys. userId and the logout
				// row are updated as well, so this screen matches before it closes.
				edit.putInt("id", 0);
				edit.commit();
				userId = 0;
				exit_login.setVisibility(View.GONE);
				shardPreferences = getSharedPreferences("subjectId",
						MODE_PRIVATE);
				edit = shardPreferences.edit();
				edit.putInt("subjectId", 0);
				edit.commit();
				shardPreferences = getSharedPreferences("subName", MODE_PRIVATE);
				edit = shardPreferences.edit();
				edit.putString("subName", "");
				edit.commit();
				shardPreferences = getSharedPreferences("userName",
						MODE_PRIVATE);
				edit = shardPreferences.edit();
				edit.putString("userName", "立即登录");
				edit.commit();
				shardPreferences = getSharedPreferences("UserPhoto",
						MODE_PRIVATE);
				edit = shardPreferences.edit();
				edit.putString("avatar", null);
				edit.commit();
				shardPreferences = getSharedPreferences("account",
						MODE_PRIVATE);
				edit = shardPreferences.edit();
				edit.putString("account_name", null);
				edit.commit();
				dialog.cancel();
				finish();
			}
		});
		Button btncancle = (Button) view.findViewById(R.id.dialogbtncancle);
		btncancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	public void showDialog() {
		inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_show, null);
		WindowManager manager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));

		int width = manager.getDefaultDisplay().getWidth();
		int dialogWidth = (width / 3) * 2;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.width = dialogWidth;

		view.setLayoutParams(layoutParams);

		dialog = new Dialog(ActivitySetting.this, R.style.custom_dialog);

		dialog.setContentView(view);
		dialog.show();
		Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
		TextView textmessage = (TextView) view.findViewById(R.id.textmessage);
		// Shows the size measured in initView, not a freshly measured one.
		textmessage.setText("缓存数据:"+cacheSizeText);
		TextView texttitle = (TextView) view.findViewById(R.id.texttitles);
		texttitle.setText("确定清空?");

		btnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//确定删除缓存
				StringUtil.deleteFolderFile(cacheDir.getAbsolutePath(), true);
				// After deletion the row shows nothing, while cacheSizeText still holds the old
				// size.
				loadnum.setText("");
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
	}

	/**
	 * 请求更新信息
	 */
	private void getUpgradeInfo() {
		// The response body is expected as "version,url". For example, "2.1,u" gives the version
		// "2.1" and the url "u". A body with no comma is shown as a failed check.
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("xm", Address.UPDATA_URL+"---updata_url");
		client.get(Address.UPDATA_URL, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opens when the request starts; both onSuccess and onFailure
				// close it.
				Constant.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Constant.exitProgressDialog(progressDialog);
				int i = data.indexOf(",");
				if (i < 0) {
					ShowUtils.showMsg(ActivitySetting.this, "网络连接好像有点问题哦！");
					return;
				}
				String versionname = data.substring(0, i);
				String updataUrl = data.substring(i + 1, data.length());
				// substring never returns null, so only the version test matters. Any version text
				// that differs from the installed one opens the update screen, whether higher or
				// lower: "2.0" against an installed "2.1" still does. An equal version shows the
				// up-to-date toast.
				if (versionname != null && updataUrl != null
						&& !versionname.equals(info.versionName)) {

					Intent intent = new Intent();
					intent.setClass(ActivitySetting.this,
							UpdateEditionActivity.class);
					intent.putExtra("name", versionname);
					intent.putExtra("url", updataUrl);
					intent.putExtra("flag", 2);
					startActivity(intent);

				} else {
					Toast.makeText(ActivitySetting.this, "您的已经是最新版本！",
							Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
				// Any HTTP failure shows the same connection message used for a body without a
				// comma.
				ShowUtils.showMsg(ActivitySetting.this, "网络连接好像有点问题哦！");
			}
		});
	}

}
