/*
 * Shows the signed-in user's collected courses in a pull-to-refresh list, loads them from the
 * server a page at a time, and lets the user mark entries and delete them. initView reads the user
 * id from preferences and loads page 1. A pull from the end loads the next page, and a pull from
 * the start clears the list and reloads page 1; getVolleyDate appends each page to entityPublics
 * and a matching false to selectedList. The edit label puts the adapter into check mode, where
 * item taps toggle selectedList; the delete button then sends the chosen favourite ids on a worker
 * thread, and handler passes the reply to getDtaJosn, which reloads from page 1 on success. One
 * ProgressDialog is shared by the first load, refreshes and deletes.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.LruCacheImageCache;
import com.talneren.entivity.CollectCourseEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/*
 * 收藏界面
 * 包括可删除状态   和  取消删除状态
 */
public class Activity_Collect extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	/*返回键视图*/
	private ImageView backImageView; 
	
	/*记录布局*/
	private LinearLayout recordlayout;
	
	/*可刷新(上啦下啦)的listview*/
	private ListView actualListView;
	/**
	 * Wraps actualListView; its refresh callbacks drive all paging.
	 */
	private PullToRefreshListView listView;
	
	/*默认为空布局*/
	private ImageView empty_layout;
	
	/**
	 * data holds the raw delete reply, written by the worker thread in removeError and read by
	 * handler on the main thread.
	 */
	private String message,data;
	/**
	 * page is the last page asked for: it starts at 1, goes up on each pull from the end, goes
	 * down when that load fails, and returns to 1 on a pull from the start or after a delete.
	 */
	private int userId,page = 1;
	
	/**
	 * Shared by every getView call, so it only ever refers to the row being bound at that moment.
	 */
	private CollectAdapter.ViewHolder viewHolder = null;
	
	/*通过 此变量的改变  判断是否能编辑（删除）*/
	private boolean canEdit;
	/*编辑键*/
	private TextView bianji;
	
	/*用来控制编辑状态*/
	private boolean isEdit;
	
	
	/*收藏的实体类集合  以及  ListView的适配器对象*/
	private List<CollectCourseEntity.EntityBean.CourseListBean> entityPublics;
	/**
	 * Created on the first successful page and only notified after that, so it can be null before
	 * any page has loaded.
	 */
	private CollectAdapter adapter;
	
	/*删除按钮*/
	private Button deleteButton;
	
	/*删除标记  如果是true ，则发送数据请求删除*/
	private boolean delete;


	/*是否存在选中的条目*/
	private boolean ischeck;
	/*每条条目是否选中集合*/
	private List<Boolean> selectedList;
	
	/*保存用户ID的偏好设置*/
	private SharedPreferences preferences;
	
	/*数据加载时的提示  会与PullToRefreshListView下拉加载  ，上拉再次加载  (加载中的提示  共用)*/
	private ProgressDialog dialog;
	
	/*点击的课程名称集合*/
	private ArrayList<String> feiLeiList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		// initView also starts the first load, so the layout must already be set when it runs.
		initView();
	}
	
	/**
	 * @Description:获取我的收藏数据列表
	 * @param id 用户ID
	 * @param page 访问的页数
	 */
	private void getVolleyDate(int id, int page) {
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("lala",Address.getMyCollectUrl(id, page)+"=收藏");
		client.get(Address.getMyCollectUrl(id, page), new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				// The dialog is closed for every reply, before the body is checked.
				Constant.exitProgressDialog(dialog);
				if(!TextUtils.isEmpty(result)){
					CollectCourseEntity publicEntity = JSON.parseObject(result, CollectCourseEntity.class);
					if(publicEntity.isSuccess()){
						List<CollectCourseEntity.EntityBean.CourseListBean> courses = publicEntity
								.getEntity().getCourseList();
						// A missing course list stops the pull animation and keeps what earlier
						// pages loaded.
						if(courses==null){
							listView.onRefreshComplete();
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
						}else{
							// entityPublics and selectedList grow in step, so selectedList at index
							// i is the selection of entityPublics at index i; every add or clear
							// must touch both.
							for (int i = 0; i < courses.size(); i++) {
								entityPublics.add(courses.get(i));
								selectedList.add(false);
							}
							// The list has just been appended to, so it is empty only when page 1
							// returned no courses; the empty image then replaces the list and
							// editing is turned off.
							if(entityPublics!=null&&entityPublics.size()>0){
								canEdit=true;
								setDataVisiable();
							}else{
								setEmpty();
								canEdit=false;
							}
							// The adapter reads entityPublics directly, so one adapter shows every
							// page loaded so far once it is told of the change.
							if(adapter==null){
								adapter = new CollectAdapter(entityPublics);
								listView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
							listView.onRefreshComplete();
						}
					}else{
						// A reply with success false shows the empty image and the server message,
						// even when earlier pages are loaded.
						setEmpty();
						Toast.makeText(Activity_Collect.this, publicEntity.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Constant.exitProgressDialog(dialog);
				listView.onRefreshComplete();
				ShowUtils.showMsg(Activity_Collect.this, "获取数据失败");
				// A failed next page keeps the pages shown and is asked again by the next pull.
				if(Activity_Collect.this.page>1){
					Activity_Collect.this.page--;
				}
				// The empty image replaces the list only when nothing has loaded at all.
				if(entityPublics.isEmpty()){
					setEmpty();//设置空布局
				}
			}
		});
	}
	

	/**
	 * @Description:获取存在偏好设置里的登录id
	 */
	private int getUserId_2(){
		// The file is private; a missing id gives user 0.
		preferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
		return preferences.getInt("id", 0);
	}
	
	
	/**
	 * @Description:视图初始化
	 */
	private void initView() {
		
		backImageView = (ImageView) findViewById(R.id.backImageViewcoll);
		recordlayout =(LinearLayout) findViewById(R.id.recordlayout);

		entityPublics = new ArrayList<CollectCourseEntity.EntityBean.CourseListBean>();
		selectedList = new ArrayList<Boolean>();
		listView = (PullToRefreshListView) findViewById(R.id.recordlist);
		empty_layout=(ImageView)findViewById(R.id.empty_layout);
		// BOTH lets the list be pulled from the top to reload and from the bottom to load the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = listView.getRefreshableView();
		registerForContextMenu(actualListView);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					// A pull from the end adds page+1 below the rows already shown.
					if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
						Constant.showProgressDialog(dialog);
						page++;
						getVolleyDate(userId, page);
					} else {
						if (HttpManager.isNetworkAvailable(Activity_Collect.this)) {
							Constant.showProgressDialog(dialog);
							// Both lists are emptied together, and the adapter is told, before
							// page 1 is requested, so no row is drawn against a shorter
							// selectedList.
							entityPublics.clear();
							selectedList.clear();
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
							page=1;
							getVolleyDate(userId, page);
						} else {
							ShowUtils.showMsg(Activity_Collect.this, "网络不可用");
							listView.onRefreshComplete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception still stops the pull animation, so the list can be pulled
					// again.
					listView.onRefreshComplete();
				}
			}
		});
		
		bianji=(TextView)findViewById(R.id.Bianjiedittext);
		deleteButton=(Button)findViewById(R.id.deleteBtn);
		
		feiLeiList = new ArrayList<String>();
		backImageView.setOnClickListener(this);
		bianji.setOnClickListener(this);	
		deleteButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		
		// userId must be set before the first load, because every later request reuses it.
		userId = getUserId_2();
		dialog = new ProgressDialog(this);
		Constant.showProgressDialog(dialog);
		getVolleyDate(userId, page);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageViewcoll:
			onBackPressed();
			break;
			
		case R.id.Bianjiedittext:
			// The label text is the mode flag: 编辑 means browsing, and any other text means edit
			// mode is on.
			String text=bianji.getText().toString();
			// Edit mode can be entered only after a load has put at least one course in the list.
			if(canEdit){
				if(text.equals("编辑")){
					recordlayout.setVisibility(View.VISIBLE);
					bianji.setText("取消");
					isEdit=true;
					if(adapter!=null){//数据回显
						adapter.notifyDataSetChanged();
					}
				}else{
					recordlayout.setVisibility(View.GONE);
					bianji.setText("编辑");
					isEdit=false;
					// Leaving edit mode clears every mark, so edit mode starts with nothing
					// checked when it is reopened.
					for (int i = 0; i < selectedList.size(); i++) {
						selectedList.set(i, false);
					}
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
			}
			
			break;	
			/*
			 * 删除功能
			 */
		case R.id.deleteBtn:
			// delete is set by onItemClick when an entry is checked, and cleared when its scan
			// finds none checked.
			if(delete){
				// Collects the favourite id of each checked entry, each followed by a comma, so
				// ids 7 and 9 give 7,9,.
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < selectedList.size(); i++) {
					if(selectedList.get(i)){
						buffer.append(entityPublics.get(i).getFavouriteId()+",");
					}
				}
				if (HttpManager.isNetworkAvailable(getApplicationContext())) {
					Constant.showProgressDialog(dialog);
					removeError(buffer.toString());
					delete = true;
					
				} else {
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			}
			break;
		}
	}
	
	/**
	 * @Description:删除条目的功能
	 * @param ids 要删除的收藏Id，以逗号分隔
	 */
	private  void removeError(final String ids){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				 Looper.prepare();
				String deleteCollte = Address.delete_collte_course(ids);
				
				// data is a field so that handler can read the reply once the message arrives.
				data = HttpManager.getStringContent(deleteCollte);
				Log.e("tag", "收藏列表   "+deleteCollte);
				// Message 0 is sent for any non-null reply other than ERROR; a null reply or ERROR
				// sends 1.
				if (data != null) {
					if (data.equals("ERROR")) {
						handler.obtainMessage(1).sendToTarget();
					} else {
						handler.obtainMessage(0).sendToTarget();
					}
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
				
			}
		}).start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position,  long id) {
		// Rows of the pull-to-refresh list sit one ahead of entityPublics, so tapped position 1 is
		// entry 0.
		int posi = position - 1;
		String text=bianji.getText().toString();
		Intent intent=new Intent();
		String type = entityPublics.get(posi).getSellType();
		// In edit mode a tap toggles the entry's mark and its check image directly, without
		// redrawing the list.
		if(!text.equals("编辑")){
			ImageView imageView = (ImageView) view.findViewById(R.id.imagecheck);
			if (selectedList.get(posi)) {
				imageView.setBackgroundResource(R.drawable.download_nomal);
				selectedList.set(posi, false);
			} else {
				imageView.setBackgroundResource(R.drawable.download_checked);
				selectedList.set(posi, true);
				delete = true;
			}
			// The scan returns at the first checked entry and leaves delete as set; only when
			// every entry is unchecked does it fall through and clear delete. For example, check
			// entry 2 and then uncheck it, and the scan finds none checked.
			for (int i = 0; i < selectedList.size(); i++) {
				ischeck = selectedList.get(i);
				if (ischeck) {
					return;
				}
			}
			if (!ischeck) {
				delete = false;
			}
		}else {
				int courseId = entityPublics.get(posi).getCourseId();
			
				feiLeiList.add(entityPublics.get(posi).getName());
				// Package courses open Activity_Child_Home and every other sell type opens
				// Activity_CourseChoose; both receive the course id.
				if(type.equals("PACKAGE")){
					intent.setClass(this, Activity_Child_Home.class);
					intent.putExtra("courseId", courseId);
					startActivity(intent);
				}else{
					intent.setClass(this, Activity_CourseChoose.class);
					intent.putExtra("courseId", courseId);
					startActivity(intent);
				
				}
				feiLeiList.clear();
		    }
	}
	
	/**
	 * @Description:收藏列表适配器
	 */
	class CollectAdapter extends BaseAdapter{

		/**
		 * Rows are read from the activity's entityPublics, the same list getVolleyDate passes in
		 * here, so later pages appear once the adapter is notified.
		 */
		public CollectAdapter( List<CollectCourseEntity.EntityBean.CourseListBean> mList){
		
		}

		@Override
		public int getCount() {
			return entityPublics.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.i("inff", selectedList.toString());
			// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a new
			// row is inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_shoucang,	null);
				viewHolder.imageView = (RoundCornerImageView) convertView.findViewById(R.id.image_item);
				viewHolder.title = (TextView) convertView.findViewById(R.id.textitem1);
				viewHolder.teacherName = (TextView) convertView.findViewById(R.id.textName);
				viewHolder.imagecheck = (ImageView) convertView.findViewById(R.id.imagecheck);
				viewHolder.price_layout=(LinearLayout)convertView.findViewById(R.id.price_layout);
				viewHolder.current_price=(TextView)convertView.findViewById(R.id.current_price);
				viewHolder.source_price=(TextView)convertView.findViewById(R.id.source_price);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// selectedList is read by position here, so it must be at least as long as
			// entityPublics whenever edit mode is on.
			if (isEdit) {
				viewHolder.imagecheck.setVisibility(View.VISIBLE);
				if (selectedList.get(position)) {
					viewHolder.imagecheck.setBackgroundResource(R.drawable.download_checked);
				} else {
					viewHolder.imagecheck.setBackgroundResource(R.drawable.download_nomal);
				}
			} else {
				viewHolder.imagecheck.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(entityPublics.get(position)
					.getTitle())) {
				viewHolder.teacherName.setText(entityPublics.get(position)
						.getTitle());
			}

			if (!TextUtils.isEmpty(entityPublics.get(position)
					.getName())) {
				viewHolder.title.setText(entityPublics.get(position)
						.getName());
			}
			// The logo path is appended to Address.IMAGE_NET and loaded through Universal Image
			// Loader with the shared display options.
			if (!TextUtils.isEmpty(entityPublics.get(position).getLogo())) {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance()
						.displayImage(Address.IMAGE_NET + entityPublics.get(position).getLogo(), 
								viewHolder.imageView, ShowUtils.getDisPlay());
			}
			viewHolder.current_price.setText(entityPublics.get(position).getCurrentPrice()+"");
			viewHolder.source_price.setText(entityPublics.get(position).getSourcePrice()+"");
			// The source price is struck through so it reads as the old price beside the current
			// one.
			viewHolder.source_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			return convertView;
		}

		/**
		 * Each adapter owns one Volley queue, and onDestroy stops it.
		 */
		private RequestQueue queue = Volley.newRequestQueue(Activity_Collect.this);
		private ImageLoader imageLoader = new ImageLoader(queue,LruCacheImageCache.getInstance());

		class ViewHolder {
			private RoundCornerImageView imageView;
			private TextView title;
			private ImageView imagecheck;
			private TextView teacherName;
			private TextView current_price,source_price;
			private LinearLayout price_layout;
		}
	}
	
	@Override
	protected void onDestroy() {
		if(adapter!=null){
			adapter.queue.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * @Description:解析数据Json的方法
	 */
	public void getDtaJosn(String result) {
		try {
			Constant.exitProgressDialog(dialog);
			// The reply must be JSON with a boolean success field; anything else lands in the
			// catch and shows the network message.
			JSONObject jsonObject = new JSONObject(result);
			boolean success = jsonObject.getBoolean("success");

			// After a delete, both lists are cleared and loading starts again from page 1.
			if (success) {
				selectedList.clear();
				entityPublics.clear();//清除之前的数据
				adapter.notifyDataSetChanged();
				page = 1;
				getVolleyDate(userId, page);
				delete = false;
				
			}else{
				ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			}
		} catch (Exception e) {
			Constant.exitProgressDialog(dialog);
			ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			e.printStackTrace();
		}
	}
	
	/**
	 * The handler is built with the activity on the main thread, so messages from the delete
	 * worker run on that thread: 0 carries a reply to parse, and 1 only closes the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getDtaJosn(data);
				break;
			case 1:
				Constant.exitProgressDialog(dialog);
				break;
			}
		};
	};
	
	/**
	 * @Description:接口请求不到或者没有数据时出现空布局
	 */
	private void setEmpty() {
		listView.setVisibility(View.GONE);
		empty_layout.setVisibility(View.VISIBLE);

	}

	/**
	 * @Description:接口正常请求到数据,显示ListView
	 */
	private void setDataVisiable() {
		// Views are switched only while the list is hidden, so later pages leave visibility alone.
		if (!listView.isShown()) {
			listView.setVisibility(View.VISIBLE);
			empty_layout.setVisibility(View.GONE);
		}

	}
}
