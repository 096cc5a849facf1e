/*
 * Lists the user's played videos page by page in a pull-to-refresh list, lets the user pick rows
 * to delete, and opens CC videos in a player. studyEntities holds the loaded records, and
 * selectedList holds one selection flag per record at the same index; the fetch, refresh, delete
 * and adapter code all keep the two lists aligned. Pulling from the end appends the next page, and
 * pulling from the start clears both lists and reloads page 1. Deletion runs on a worker thread
 * that stores the reply in data and signals the handler, which parses it on the main thread and
 * reloads from page 1.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.LruCacheImageCache;
import com.talneren.entivity.PlayRecordEntity;
import com.talneren.entivity.StudyEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_PlayRecord extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private PullToRefreshListView listView;
	private PlayRecordAdapter adapter;
	private ListView actualListView;
	/**
	 * Last page requested; starts at 1, is raised by each pull from the end, and is lowered again
	 * if that fetch fails.
	 */
	private int page = 1;
	private List<StudyEntity> studyEntities;
	/**
	 * Reply of the last delete request, written by the worker thread before it signals the handler
	 * and read by getDtaJosn.
	 */
	private String data;
	/**
	 * True while at least one row is selected; the delete button does nothing while it is false.
	 */
	boolean delete;
	private ProgressDialog dialog;
	/**
	 * Shared by getView across all rows; it only holds the holder of the row currently being
	 * bound.
	 */
	private PlayRecordAdapter.ViewHolder holder = null;
	private ImageView backImageView;
	private TextView bianji;
	private Button deleteButton;
	private LinearLayout recordlayout;
	/**
	 * Gate for the edit toggle; it is set once a page of records loads.
	 */
	private boolean canEdit;
	private TextView Title;
	private boolean isEdit;//控制删除选择框状态
	boolean ischeck;//判断是否选中删除内容
	private List<Boolean> selectedList;
	private int userId;
	/**
	 * Created on the main thread at field initialisation, so both message codes are handled there:
	 * 0 only dismisses the progress dialog, and 1 parses the delete reply held in data.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Constant.exitProgressDialog(dialog);
				break;
			case 1:
				getDtaJosn(data);
				break;
			default:
				break;
			}
		};
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palyrecord);
		initView();
	}

	/**
	 * Fetches one page for the user and appends its records; callers show the progress dialog and
	 * set page before calling.
	 */
	private void getPlayRecords(int userId, int page) {
		AsyncHttpClient httpClient = new AsyncHttpClient();		
		Log.i("lala", Address.getPlayRecordUrl(userId, page)+"播放记录");
		httpClient.get(Address.getPlayRecordUrl(userId, page), new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				Constant.exitProgressDialog(dialog);
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject json = new JSONObject(response);
						String message = json.getString("message");
						boolean success = json.getBoolean("success");
						if(success){
							JSONObject entityJson = json.getJSONObject("entity");
							// A total of zero means the user has no records at all; an empty
							// studylist with a nonzero total means the requested page lies past
							// the end.
							int totalPageSize = entityJson.getInt("totalPageSize");	
							
							if(totalPageSize==0){
								listView.onRefreshComplete();
								Constant.exitProgressDialog(dialog);
								ShowUtils.showMsg(Activity_PlayRecord.this.getApplicationContext(), "没有播放记录");
							}else{
								PlayRecordEntity playRecordEntity = new PlayRecordEntity();
								playRecordEntity.setTotalPageSize(entityJson.getInt("totalPageSize"));
								JSONArray jsonArray = entityJson.getJSONArray("studylist");
								
								if(jsonArray.length()==0){
									listView.onRefreshComplete();
									Constant.exitProgressDialog(dialog);
									ShowUtils.showMsg(Activity_PlayRecord.this.getApplicationContext(), "已经是最后一页");
								}else{							
									for(int i = 0;i<jsonArray.length();i++){
										StudyEntity entity = new StudyEntity();
										JSONObject jo = jsonArray.getJSONObject(i);
										// Each optional field is read only when the object's JSON
										// text contains its key, so absent keys leave the entity's
										// defaults. updateTime is read unconditionally; a missing
										// one throws into the empty catch, keeping the records
										// already added and skipping the rest of the page.
										if(jo.toString().contains("courseId")){
											entity.setCourseId(jo.getInt("courseId"));
										}
										if(jo.toString().contains("id")){
											entity.setId(jo.getInt("id"));
										}
										if(jo.toString().contains("kpointId")){
											entity.setKpointId(jo.getInt("kpointId"));
										}
										if(jo.toString().contains("userId")){
											entity.setUserId(jo.getInt("userId"));
										}
										if(jo.toString().contains("playercount")){
											entity.setPlayercount(jo.getInt("playercount"));
										}
										if(jo.toString().contains("courseName")){
											entity.setCourseName(jo.getString("courseName"));
										}
										if(jo.toString().contains("databak")){
											entity.setDatabak(jo.getString("databak"));
										}
										if(jo.toString().contains("kpointName")){
											entity.setKpointName(jo.getString("kpointName"));
										}
										if(jo.toString().contains("logo")){
											entity.setLogo(jo.getString("logo"));
										}
										if(jo.toString().contains("teacherName")){
											entity.setTeacherName(jo.getString("teacherName"));
										}
										if(jo.toString().contains("videourl")){
											entity.setVideourl(jo.getString("videourl"));
										}
										
										if(jo.toString().contains("videoType")){
											entity.setVideoType(jo.getString("videoType"));
										}
										
										if(jo.toString().contains("ccAccount")){
											entity.setCcAccount(jo.getString("ccAccount"));
										}
										
										entity.setUpdateTime(jo.getString("updateTime"));
										studyEntities.add(entity);
										
										
										// One false flag per entity keeps selectedList
										// index-aligned with studyEntities; getView and the delete
										// loop rely on that.
										selectedList.add(false);
									}
									if(studyEntities!=null&&studyEntities.size()>0){
										canEdit = true;
									}else{
										canEdit = true;
									}
									listView.onRefreshComplete();
									Constant.exitProgressDialog(dialog);
									// The adapter is created on the first page that has records;
									// later pages only notify it, since it reads studyEntities
									// directly.
									if(adapter==null){
										adapter = new PlayRecordAdapter();
										listView.setAdapter(adapter);
									}else{
										adapter.notifyDataSetChanged();
									}
									
								}
								
							}
							
							
							
							
						}else{
							listView.onRefreshComplete();
							ShowUtils.showMsg(Activity_PlayRecord.this, message);
						}
					} catch (Exception e) {
						
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				
				Constant.exitProgressDialog(dialog);
				listView.onRefreshComplete();
				// A failed next page is asked again by the next pull.
				if(Activity_PlayRecord.this.page>1){
					Activity_PlayRecord.this.page--;
				}
				ShowUtils.showMsg(Activity_PlayRecord.this, "获取数据失败");
			}
		});
	}
	
	private void addOnClick() {
		backImageView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		bianji.setOnClickListener(this);
		
	}

	/**
	 * Wires the list, listeners and dialog, then loads page 1 for the id stored under "id" in the
	 * userId preferences, or 0 if none is stored.
	 */
	private void initView() {
		recordlayout = (LinearLayout) findViewById(R.id.recordlayout);
		bianji = (TextView) findViewById(R.id.Bianjiedittext);
		deleteButton = (Button) findViewById(R.id.deleteBtn);
		backImageView = (ImageView) findViewById(R.id.backImageViewcoll);
		Title = (TextView) findViewById(R.id.lookrecord);
		Title.setText("播放记录");
		listView = (PullToRefreshListView) findViewById(R.id.recordlist);
		// BOTH lets the list be pulled from either end; onRefresh tells the two apart by the
		// current mode.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = listView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					// A pull from the end asks for the next page and appends it; e.g. with page 2
					// loaded, this requests page 3.
					if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
						Constant.showProgressDialog(dialog);
						page += 1;
						getPlayRecords(userId,page);
					} else {
						boolean network = HttpManager.isNetworkAvailable(Activity_PlayRecord.this);
						if (network == true) {
							Constant.showProgressDialog(dialog);
							// A pull from the start empties both lists together and notifies the
							// adapter before the reload, so no row is drawn without its flag.
							studyEntities.clear();
							selectedList.clear();
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
							page = 1;
							getPlayRecords(userId,page);
						} else {
							ShowUtils.showMsg(Activity_PlayRecord.this, "网络不可用");
							listView.onRefreshComplete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					listView.onRefreshComplete();
				}
			}
		});
		listView.setOnItemClickListener(this);
		dialog = new ProgressDialog(this);
		// Both lists must exist before getPlayRecords runs, because its callback appends to them.
		selectedList=new ArrayList<Boolean>();
		studyEntities = new ArrayList<StudyEntity>();
		addOnClick();
		Constant.showProgressDialog(dialog);
		userId=getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
		getPlayRecords(userId,page);
	}
	
	class PlayRecordAdapter extends BaseAdapter{		
		/**
		 * Each adapter owns a Volley queue, which onDestroy stops; the row images themselves go
		 * through Universal Image Loader.
		 */
		private RequestQueue queue = Volley.newRequestQueue(Activity_PlayRecord.this);
		private ImageLoader imageLoader = new ImageLoader(queue,LruCacheImageCache.getInstance());

		public PlayRecordAdapter() {
		}

		@Override
		public int getCount() {
			return studyEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return studyEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("inff", selectedList.toString());
			if (convertView == null) {
				 holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_playrecord_item,null);
				holder.imageView = (RoundCornerImageView) convertView.findViewById(R.id.PlayRecordimage_item);
				holder.TitleName = (TextView) convertView.findViewById(R.id.PlayRecord_Title);
				holder.upTime = (TextView) convertView.findViewById(R.id.PlayRecord_time);
				holder.TeacherName = (TextView) convertView.findViewById(R.id.PlayTheacher_Name);
				holder.imagecheck = (ImageView) convertView.findViewById(R.id.imagecheck);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}		
			
			
			// In edit mode each row shows a box drawn from its selectedList entry.
			if(isEdit){
				holder.imagecheck.setVisibility(View.VISIBLE);
				if(selectedList.get(position)==true){
					holder.imagecheck.setBackgroundResource(R.drawable.download_checked);
				}else{
					holder.imagecheck.setBackgroundResource(R.drawable.download_nomal);
				}
			}else{
				holder.imagecheck.setVisibility(View.GONE);
			}
			
			holder.TitleName.setText(studyEntities.get(position).getKpointName());
			holder.TeacherName.setText(studyEntities.get(position).getTeacherName());
			holder.upTime.setText(studyEntities.get(position).getUpdateTime());
			// Rows without a logo skip the image request; otherwise the logo path is appended to
			// Address.IMAGE_NET.
			if(studyEntities.get(position).getLogo()!=null){
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(Address.IMAGE_NET+studyEntities.get(position).getLogo(), holder.imageView, ShowUtils.getDisPlay());
			}
			return convertView;
		}

		class ViewHolder {
			private RoundCornerImageView imageView;
			private TextView TitleName;
			private TextView TeacherName;
			private TextView upTime;
			private ImageView imagecheck;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageViewcoll:
			finish();
			break;
		case R.id.Bianjiedittext:
			String label=bianji.getText().toString();
			// The label switches between its initial text and a second text. Entering edit mode
			// shows the delete bar and the row boxes; leaving it hides them and clears every
			// selection.
			if(canEdit){
				if(label.equals("编辑")){
					recordlayout.setVisibility(View.VISIBLE);
					bianji.setText("取消");
					isEdit=true;
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}else{
					recordlayout.setVisibility(View.GONE);
					bianji.setText("编辑");
					isEdit=false;
					for(int a=0;a<selectedList.size();a++){
						selectedList.set(a, false);
					}
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					
				}
			}
			break;
		case R.id.deleteBtn:
			if(delete){
				// Builds a list of the selected records' ids, each followed by a comma; e.g. ids
				// 12 and 15 give "12,15,".
				StringBuffer buffer=new StringBuffer();
				for(int i=0;i<selectedList.size();i++){
					if(selectedList.get(i).booleanValue()){
						buffer.append(studyEntities.get(i).getId()+",");
					}					
				}
				// The request is sent only when a network is available; otherwise a message is
				// shown and the selection stays.
				if(HttpManager.isNetworkAvailable(getApplicationContext())){
					Constant.showProgressDialog(dialog);
					deletePlayed(buffer.toString());
				}else{
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one higher than the record index, so position 1 maps to studyEntities
		// entry 0.
		int positions=position-1;
		String videoType=studyEntities.get(positions).getVideoType();
		// Any label other than the initial one means edit mode is on, so a tap toggles the row's
		// selection instead of playing it.
		if(!bianji.getText().toString().equals("编辑")){
			ImageView imagebox=(ImageView)view.findViewById(R.id.imagecheck);
			if(selectedList.get(positions)==true){
				imagebox.setBackgroundResource(R.drawable.download_nomal);
				selectedList.set(positions, false);
			}else{
				imagebox.setBackgroundResource(R.drawable.download_checked);
				selectedList.set(positions, true);
				delete=true;
			}
			// Returns at the first selected row and leaves delete as it is. Reaching the end means
			// no row is selected, e.g. after unticking the only ticked row, so delete is cleared.
			for(int i=0;i<selectedList.size();i++){
				ischeck=selectedList.get(i).booleanValue();
				if(ischeck){
					return;
				}
			}
			if(!ischeck){
				delete=false;
			}
		
		}else{
					// Only records whose videoType is CC are opened; the CC player gets the
					// address, a false playType and the account.
					if(videoType.equals("CC")){
							//播放cc视频
						Intent intent=new Intent(this,MediaPlayActivity_CC.class);
							intent.putExtra("URL", studyEntities.get(positions).getVideourl());
							intent.putExtra("playType", false);
						Log.i("lala", "ccAccount="+studyEntities.get(positions).getCcAccount());
						intent.putExtra("ccAccount", studyEntities.get(positions).getCcAccount());
							startActivity(intent);
						}else{
							
							ShowUtils.showMsg(this, "该视频无法播放！");
						}
		
		}
	}
	
	@Override
	protected void onDestroy() {
		if(adapter!=null){
			// Stops the adapter's Volley queue so its requests end with the screen.
			adapter.queue.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * Runs the blocking HTTP call off the main thread; ids is the comma-separated string built in
	 * onClick.
	 */
	public void deletePlayed(final String ids){
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
			  String url=Address.delete_played(ids);
			   Log.i("lala", "url="+url);
			  Activity_PlayRecord.this.data=HttpManager.getStringContent(url);
			  // A null reply or the text ERROR only dismisses the dialog; any other reply is
			  // handed to getDtaJosn through message 1.
			  if(Activity_PlayRecord.this.data!=null){
				if(Activity_PlayRecord.this.data.equals("ERROR")){
					handler.obtainMessage(0).sendToTarget();
				}else{
					handler.obtainMessage(1).sendToTarget();
				}
			}else{
				handler.obtainMessage(0).sendToTarget();
			}
				
			}
		}).start();	
	}
	
	
	/**
	 * Runs on the main thread through the handler. A reply without success true, or one that fails
	 * to parse, shows a network message and leaves the list as it is.
	 */
	public void getDtaJosn(String json){
		try {
			Constant.exitProgressDialog(dialog);
			JSONObject object=new JSONObject(json);
			boolean success=object.getBoolean("success");
			if(success){
				// Both lists are cleared together to keep them aligned, and loading starts again
				// from page 1.
				selectedList.clear();
				studyEntities.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				getPlayRecords(userId, page);
				// delete is cleared because the reload starts with no rows selected.
				delete=false;
				
			}else{
				ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			}
		} catch (Exception e) {
			Constant.exitProgressDialog(dialog);
			ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			e.printStackTrace();
		}
		
	}


}
