/*
 * Shows a course's catalog in an expandable list and hands a tapped lesson to a player through a
 * broadcast. onCreate reads the course and user ids from the launching Intent, builds the views
 * and HTTP client, then posts one request. Its success handler installs the adapter and the
 * child-click listener, which reads lessons from the same catalogList the adapter was given.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.CourseDirectoryExpandAdapter;
import com.talneren.apliction.RenDaApplication;
import com.talneren.entivity.AllEntity;
import com.talneren.entivity.CatalogEntity;
import com.talneren.entivity.ChildeEntity;
import com.talneren.entivity.Element;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.NetWorkUtils;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Activity_MuLu  extends Activity{
	
	
	private ArrayList<Element> elementsData;
	private ProgressDialog progressDialog;
	private int select = -1;
	private int courseId;
	private int userId;
	private String videoUrl;
	private boolean flag;
	private LayoutInflater inflater;
	private ExpandableListView list_mulu;
	private List<List<CatalogEntity>> catalogList;//目录
	private ArrayList<Element> elements;
	private Element preElement;
	private AsyncHttpClient httpClient;
	private CourseDirectoryExpandAdapter adapter;
	
	/**
	 * Order matters: initView must run before the request because it creates the progress dialog
	 * and HTTP client that the request uses.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mulu);
		getIntentMessage();
		initView();
		getHttpMuluData(courseId, userId);
	}

	/**
	 * 网络请求获取目录
	 * @param courseIdP
	 * @param userIdP
	 */
	private void getHttpMuluData(int courseIdP, int userIdP) {
		Constant.showProgressDialog(progressDialog);
		RequestParams requestParams = new RequestParams();
		requestParams.put("courseId", courseIdP);
		requestParams.put("userId", userIdP);
		Log.i("shuang", Address.COURSE_XQ+"?"+requestParams+"...");
		httpClient.post(Address.COURSE_XQ,requestParams,new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				Constant.exitProgressDialog(progressDialog);
				if(!TextUtils.isEmpty(data)){
					System.out.println("data:"+data);
					try{
						// The body is parsed with fastjson into AllEntity; any exception here
						// lands in the empty catch, so the list stays empty and no message is
						// shown.
						AllEntity allEntity = JSONObject.parseObject(data, AllEntity.class);
						String message = allEntity.getMessage();
						if(allEntity.isSuccess()){
							catalogList = allEntity.getEntity().getCatalogList();
							adapter = new CourseDirectoryExpandAdapter(Activity_MuLu.this, catalogList);
							list_mulu.setAdapter(adapter);	
							// The click listener is attached only once data has arrived, so
							// catalogList is set before any child click can read it.
							list_mulu.setOnChildClickListener(onChildClickListener);
							if(!catalogList.isEmpty()){
								list_mulu.expandGroup(0);
							}
						}else{
							ShowUtils.showMsg(Activity_MuLu.this,message);
						}
					}catch(Exception e){
						
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String content,
					Throwable arg3) {
				Constant.exitProgressDialog(progressDialog);
			}
		});
	}

	/**
	 * Missing extras fall back to 0 for both ids and to null for the video address.
	 */
	private void getIntentMessage() {
		Intent intent = getIntent();
		courseId = intent.getIntExtra("courseId", 0);
		userId = intent.getIntExtra("userId", 0);
		videoUrl = intent.getStringExtra("videoUrl");	
	}

	private void initView() {
		progressDialog = new ProgressDialog(Activity_MuLu.this);
		httpClient = new AsyncHttpClient();
		inflater = LayoutInflater.from(Activity_MuLu.this);
		list_mulu = (ExpandableListView) findViewById(R.id.list_mulu);
	}
	
	/**
	 * Turns a tapped lesson into a "play" broadcast carrying its address, video id, free flag and
	 * account value.
	 */
	ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View view,
						int groupPosition, int childPosition, long id) {
					// The lesson is read from the first inner list of catalogList, with
					// groupPosition indexing that list and childPosition the entry's child list;
					// e.g. group 1, child 2 reads catalogList.get(0).get(1).getChildList().get(2).
					ChildeEntity childeEntity = catalogList.get(0).get(groupPosition).getChildList().get(childPosition);
					String url = childeEntity.getVideoUrl();
					Intent intent = new Intent("play");
					intent.putExtra("URL", url);
					intent.putExtra("videoId", childeEntity.getVideoId());
					intent.putExtra("listIsFree", childeEntity.getIsfree());
					intent.putExtra("playType", childeEntity.getCcAccount());
					//判断设置是否是在WIFI下看视频
					Boolean onWifi=NetWorkUtils.isWIFI(Activity_MuLu.this);
					// When the app-wide WiFi-only setting is on and the device is off WiFi, only a
					// toast is shown and nothing is broadcast.
					if(RenDaApplication.wifiOnly && !onWifi){
						Toast.makeText(Activity_MuLu.this,"您已设置在WIFI下观看！",Toast.LENGTH_SHORT).show();
					}else{
						Activity_MuLu.this.sendBroadcast(intent);
						// The watched flag is set once, so the adapter is refreshed only on the
						// first play of each lesson.
						if(!childeEntity.isHasWatchVideo()){
							childeEntity.setHasWatchVideo(true);
							adapter.refresh(catalogList);
						}
					}
					return true;
				}
			};
}
