/*
 * Loads the courses bound to one course for a user and lists them, and opens the video player for
 * a tapped entry. onCreate takes courseId and userId from the intent; only when the network is up
 * does initView set up the list and call getData, which fetches the course on a worker thread
 * while the dialog shows. handler receives 0 after a reply or 1 when nothing came back. On 0,
 * getString turns boundCourseList into XiangKeEntivity items, each with its own TeacherEntity
 * list, and sets a CoursAdapter.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talneren.adapter.CoursAdapter;
import com.talneren.entivity.TeacherEntity;
import com.talneren.entivity.XiangKeEntivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.Logs;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_CourKe extends Activity implements AdapterView.OnItemClickListener{

	private JSONArray teahcerList,boundCourseList;
	private JSONObject jsonObject,jsonObjectEntity;
	/**
	 * lessionnum holds the lesson count of the course parsed last; each item stores its own copy.
	 */
	private int userId,lessionnum,courseId;
	private String dataString,logo,backMessage,courseName;
	private XiangKeEntivity keEntivity;
	private List<TeacherEntity> lisEntities;
	private TeacherEntity teacherEntity;
	/**
	 * Filled by getString and indexed directly by onItemClick.
	 */
	private List<XiangKeEntivity> list = new ArrayList<XiangKeEntivity>();
	private ListView curriclist; 
	private CoursAdapter adapter;
	private ArrayList<String> nameList;
	
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=this.getIntent();
		userId = intent.getIntExtra("userId", 0);
		courseId = intent.getIntExtra("courseId", 0);
		dialog = new ProgressDialog(this);
		setContentView(R.layout.activity_curriculum);
		// With no network the list stays empty and no request is made.
		if(HttpManager.isNetworkAvailable(this)){
			initView();
		}
	}
	
	/**
	 * @Function:获取网络数据
	 */
	public void getData(){
		Constant.showProgressDialog(dialog);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				 Looper.prepare();
				// The URL is built from the course id and user id taken from the intent, each 0
				// when the extra is absent.
				String url = Address.getCourse(courseId, userId);
				Logs.info(url);
				dataString = HttpManager.getStringContent(url);
				if (dataString != null) {
					// A non-null reply closes the dialog here; on null the handler closes it and
					// shows the failure toast.
					Constant.exitProgressDialog(dialog);
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();
	}
	
	/**
	 * @Function:初始化控件
	 */
	public void initView(){
		curriclist = (ListView) findViewById(R.id.curriclist);
		curriclist.setOnItemClickListener(this);
		nameList = new ArrayList<String>();
		getData();
	}
	
	public void getString(){
		try {
			// A reply that is not JSON, or that lacks success or message, lands in the catch and
			// leaves the list empty.
			jsonObject = new JSONObject(dataString);
			boolean success = jsonObject.getBoolean("success");
			backMessage=jsonObject.getString("message");
			if(success){
				jsonObjectEntity = jsonObject.getJSONObject("entity");
				boundCourseList = jsonObjectEntity.getJSONArray("boundCourseList");
				// An empty array shows the no-course toast instead of a list.
				if(boundCourseList.length()!=0&&boundCourseList!=null){
					for(int i=0;i<boundCourseList.length();i++){
						int lessionnumber;
						// A new teacher list for each course keeps each item's teachers separate.
						lisEntities = new ArrayList<TeacherEntity>();
						keEntivity = new XiangKeEntivity();
						logo = boundCourseList.getJSONObject(i).getString("logo");
						courseName = boundCourseList.getJSONObject(i).getString("courseName");
						int courseID = boundCourseList.getJSONObject(i).getInt("courseId");
						lessionnumber = boundCourseList.getJSONObject(i).getInt("lessionnum");
						teahcerList =  boundCourseList.getJSONObject(i).getJSONArray("teahcerList");
						lessionnum = lessionnumber;
						for(int j=0;j<teahcerList.length();j++){
							teacherEntity = new TeacherEntity();
							String name = teahcerList.getJSONObject(j).getString("name");
							int id = teahcerList.getJSONObject(j).getInt("id");
							teacherEntity.setId(id);
							teacherEntity.setName(name);
							lisEntities.add(teacherEntity);
						}
						keEntivity.setCourseName(courseName);
						keEntivity.setPicterUrl(logo);
						keEntivity.setLessionnum(lessionnum);
						keEntivity.setTeacherList(lisEntities);
						keEntivity.setCourseId(courseID);
						keEntivity.setSourcePrice(boundCourseList.getJSONObject(i).getInt("sourcePrice"));
						keEntivity.setCurrentPrice(boundCourseList.getJSONObject(i).getInt("currentPrice"));
						list.add(keEntivity);
					}
					// The adapter is built once, after every course has been parsed.
					adapter = new CoursAdapter(this, list, curriclist);
					curriclist.setAdapter(adapter);
				}else{
					ShowUtils.showMsg(this, "暂无相关课程...");
				}
				
				jsonObjectEntity.getBoolean("isok");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Function:数据加载结果的handler 
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					getString();
					break;
				case 1:
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(Activity_CourKe.this, "获取数据失败...");
					break;
				}
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {//点击跳入视频播放界面！
		try {
			// The list has no header rows, so the tapped position indexes list directly.
			int courseIdItem = list.get(position).getCourseId();
			String courseNItem = list.get(position).getCourseName();
			nameList.add(courseNItem);
			Intent intent = new Intent(getApplicationContext(),CopyOfActivity_PlayVideo.class);
			intent.putExtra("courseId", courseIdItem);
			startActivity(intent);
			nameList.clear();
			// This screen closes once the player starts, so back returns past it.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
