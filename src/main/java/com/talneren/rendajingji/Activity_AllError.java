/*
 * Shows one course's error-question book as a paged list, with an edit mode for deleting chosen
 * entries or clearing them all. onCreate reads the course from the intent and the user id from
 * preferences, then getVolleyData fetches page 1. Each response appends rows to xiTiList, adds a
 * matching false entry to selectedList and rebinds Myadapter. The load-more footer asks for the
 * next page. On success, clearError and removeError empty both lists, reset page to 1 and fetch
 * again. The click handlers and the adapter share isEdit, selectedList and delete, which keeps the
 * edit label, the selection boxes and the delete button in step.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.PageEntity;
import com.talneren.entivity.XiTiEntity;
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

/**
 * 全部错题练习
 */
public class Activity_AllError extends Activity implements OnClickListener{
	private ImageView back_ImageView;
	private Button error_clear_button; 
	private Button error_delete_button;  
	private TextView error_bianji_textView;
	private TextView title_name;
	private LinearLayout null_layout;
	private LinearLayout error_bottom_layout;
	private ListView error_lianXi_listView;
	/**
	 * Rows shown by the list; only getVolleyData appends to it, and only a successful clear or
	 * delete empties it.
	 */
	private List<XiTiEntity> xiTiList;
	private Button loadBtn;
	private PageEntity pageEntity;
	private int userId;
	private AsyncHttpClient httpClient ;
	private String courseId;
	/**
	 * True while edit mode is on; the adapter shows the selection boxes only while it is set.
	 */
	private boolean isEdit=false;
	/**
	 * Last page requested; the footer button raises it by one before fetching, and a successful
	 * clear or delete sets it back to 1.
	 */
	private int page=1;
	/**
	 * Reused by every getView call, which either fills it with a new holder or reads the one
	 * tagged on a recycled row.
	 */
	Myadapter.ViewHolder holder =null;
	/**
	 * Whether at least one row is selected; the delete button sends a request only while this is
	 * true.
	 */
	private boolean delete=false;
	private List<Boolean> selectedList=new ArrayList<Boolean>();
	private ImageLoader imageLoader ;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cuoti_lianxi);
		extra= getIntent().getStringExtra("name");
		courseId= getIntent().getStringExtra("courseId");
		initView();
		addListener();
		// Without a network nothing is requested, and progressDialog stays unset.
		if(HttpManager.isNetworkAvailable(Activity_AllError.this)){
			progressDialog=new ProgressDialog(this);
			Constant.showProgressDialog(progressDialog);
			getVolleyData(userId,courseId,page);
		}else{
			ShowUtils.showMsg(getApplicationContext(),"\u7f51\u7edc\u4e0d\u53ef\u7528");
		}
		/**
		 * list条目点击事件
		 */
		error_lianXi_listView.setOnItemClickListener(new OnItemClickListener() {
			private 	Boolean anySelected=false;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// When rows exist and the label still shows its starting text, a tap opens the
				// analysis screen for that question; otherwise the tap toggles the row's
				// selection.
				if(xiTiList == null || xiTiList.size() == 0 || !error_bianji_textView.getText().toString().equals("\u7f16\u8f91")){
					ImageView image = (ImageView) view.findViewById(R.id.error_lianxi_checkBox);
					// selectedList runs parallel to xiTiList by position. Every row appended gets a
					// false entry, and both lists are cleared together, so their sizes must stay
					// equal.
					if (selectedList.get(position)) {
						image.setBackgroundResource(R.drawable.checkno);
						selectedList.set(position, false);
					} else {
						image.setBackgroundResource(R.drawable.check);
						selectedList.set(position, true);
						error_delete_button.setBackgroundResource(R.drawable.delete);
						delete = true;
					}
					// Stops at the first selected row, so the delete button stays active; only
					// when the scan finds none is it dimmed and delete cleared. Example:
					// selections [false, true] return at index 1.
					for (int i = 0; i < selectedList.size(); i++) { 
						anySelected=selectedList.get(i);
						if (anySelected) {
							return;
						}
					}
					if (!anySelected) {
						error_delete_button.setBackgroundResource(R.drawable.delete_no);
						delete = false;
					}
				}
				else{
					// The analysis screen receives the question id in text form, together with a
					// fixed flag value.
					String qstId = xiTiList.get(position).getId();
					Intent intent = new Intent();
					intent.putExtra("qstId", qstId);
					intent.putExtra("flag", "a");
					System.out.println("qstId:" + qstId);
					intent.setClass(Activity_AllError.this, ActivityErrorCollectAnalysis.class);
					startActivity(intent);
				}
			}

		});
	}
	private String extra;
	private TextView list_null_text;
	/**
	 * 初始化控件
	 */ 
	@SuppressWarnings("deprecation")
	private void initView() {
		imageLoader=ImageLoader.getInstance();
		httpClient =new AsyncHttpClient();
		title_name=(TextView) findViewById(R.id.title_name);
		back_ImageView=(ImageView) findViewById(R.id.back_ImageView);
		list_null_text=(TextView) findViewById(R.id.list_null_text);
		error_bianji_textView=(TextView) findViewById(R.id.error_bianji_textView);
		error_bianji_textView.setVisibility(View.VISIBLE);
		error_clear_button=(Button) findViewById(R.id.error_clear_button);
		error_delete_button=(Button) findViewById(R.id.error_delete_button);
		null_layout=(LinearLayout) findViewById(R.id.null_layout);
		list_null_text.setText(getResources().getString(R.string.name_listnull_zhenti_mokao));
		error_bottom_layout=(LinearLayout) findViewById(R.id.error_bottom_layout);
		error_lianXi_listView=(ListView) findViewById(R.id.error_lianXi_listView);
		LayoutInflater inflater = getLayoutInflater();
		// The load-more button lives in a separately inflated footer added below the rows, so it
		// scrolls with the list.
		View view = inflater.inflate(R.layout.loadmore, null);
		loadBtn = (Button) view.findViewById(R.id.loadMoreButton);
		
		SharedPreferences preferences=getSharedPreferences("userId", MODE_PRIVATE);
		// Falls back to 0 when no user id was stored.
		userId = preferences.getInt("id", 0);
		SharedPreferences preferences2=getSharedPreferences("subjectId", MODE_PRIVATE);
		// Always 0, as nothing stores it but the logout; the clear request sends the courseId from
		// the intent, as paging does.
		subId=  preferences2.getInt("subjectId", 0);
		error_lianXi_listView.addFooterView(view);
		loadBtn.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadBtn.setText("\u6b63\u5728\u52a0\u8f7d...");
				// The page is raised before the request, so the response for page 2 is appended
				// after page 1's rows.
				page=page+1;
				Constant.showProgressDialog(progressDialog);
				getVolleyData(userId, courseId, page);
			}

		});

		xiTiList =new ArrayList<XiTiEntity>();
		pageEntity =new PageEntity();
	}
	/**
	 * 添加监听
	 */
	private void addListener() {
		back_ImageView.setOnClickListener(this);
		error_bianji_textView.setOnClickListener(this);
		error_clear_button.setOnClickListener(this);
		error_delete_button.setOnClickListener(this);
	}
	/*
	 * 网络数据访问
	 */
	private void getVolleyData(int userId, String courseId, int page){
		Log.i("lala",Address.getError_jiLu_Url(userId, courseId,page)+"-------------------\u9519\u9898\u8bb0\u5f55----"+ courseId);
		// Each call builds a fresh Volley queue; Volley calls the listeners on the main thread,
		// which is why they touch views directly.
		final StringRequest request = new StringRequest(
				Address.getError_jiLu_Url(userId, courseId,page),
				new Response.Listener<String>() {

					private XiTiEntity xiTiEntity;

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject= new JSONObject(response);
							String message = jsonObject.getString("message");
							boolean success= jsonObject.getBoolean("success");
							// A false success flag shows the server's own message and adds nothing
							// to the list.
							if(success){
								JSONObject entity= jsonObject.getJSONObject("entity");
								JSONObject page  = entity.getJSONObject("page");
								// The page object is copied into pageEntity. Whether to offer
								// another page rests on the size of the returned list, not on
								// these fields.
								pageEntity.setCurrentPage(page.getInt("currentPage"));
								pageEntity.setFirst(page.getBoolean("first"));
								pageEntity.setLast(page.getBoolean("last"));
								pageEntity.setPageSize(page.getInt("pageSize"));
								pageEntity.setStartRow(page.getInt("startRow"));
								pageEntity.setTotalPageSize(page.getInt("totalPageSize"));
								pageEntity.setTotalResultSize(page.getInt("totalResultSize"));
								// Tests for the list by searching the entity's JSON text for the
								// key name. When the key is absent, the empty-state layout is
								// shown, and if no rows are loaded, edit mode is closed as well.
								if (!entity.toString().contains("queryQuestionList")) {
									Constant.exitProgressDialog(progressDialog);
									ShowUtils.showMsg(getApplicationContext(),"\u6ca1\u6709\u9519\u9898\u8bb0\u5f55");
									null_layout.setVisibility(View.VISIBLE);
									if(xiTiList.size() == 0&& xiTiList.isEmpty()&&adapter!=null)
									{
										error_bottom_layout.setVisibility(View.GONE);
										error_bianji_textView.setText("\u7f16\u8f91");
										adapter.notifyDataSetChanged();
									}
									
								} else {
									JSONArray jsonArray = entity.getJSONArray("queryQuestionList");
									// An empty list on a later page means the end was reached, so
									// the footer button is hidden.
									if (jsonArray.length() == 0) {
										Constant.exitProgressDialog(progressDialog);
										ShowUtils.showMsg(getApplicationContext(), "\u65e0\u66f4\u591a\u6570\u636e...");
										loadBtn.setVisibility(View.GONE);
									} else {
										/*
										 * 数据不少于9条时显示加载更多
										 */
										if (jsonArray.length() >= 9) {
											loadBtn.setVisibility(View.VISIBLE);
										} else {
											loadBtn.setVisibility(View.GONE);
										}
										if (jsonArray != null) {
											for (int i = 0; i < jsonArray.length(); i++) {
												xiTiEntity = new XiTiEntity();
												JSONObject object = jsonArray.getJSONObject(i);
												xiTiEntity.setId(object.getString("id"));
												xiTiEntity.setPaperName(object.getString("qstContent"));
												xiTiEntity.setQstAnalyze(object.getString("qstAnalyze"));
												xiTiEntity.setAddTime(object.getString("addTime"));
												// The same id field is stored both as text, sent to
												// the analysis screen, and as a number;
												// errorQuestionId is what deletion sends.
												xiTiEntity.setQstId(object.getInt("id"));
												xiTiEntity.setErrorQuestionId(object.getInt("errorQuestionId"));
												xiTiEntity.setPointName(object.getString("pointName"));
												xiTiEntity.setErrorQuestionAddTime(object.getString("errorQuestionAddTime"));
												selectedList.add(false);
												xiTiList.add(xiTiEntity);
											}
											loadBtn.setText("\u52a0\u8f7d\u66f4\u591a");
											Constant.exitProgressDialog(progressDialog);
											// A new adapter is set after every page instead of
											// notifying the old one; since it reads the same
											// lists, all rows appended so far appear.
											adapter = new Myadapter();
											error_lianXi_listView.setAdapter(adapter);
										}
									}
								}
									
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(), message);
							}
					
						} catch (JSONException e) {
							// A missing field or malformed JSON lands here and shows a message.
							ShowUtils.showMsg(getApplicationContext(), "\u6570\u636e\u52a0\u8f7d\u5f02\u5e38,\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
					}
				});
		// 将请求对象加入到请求队列里面
		Volley.newRequestQueue(this).add(request);
		

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标题栏返回
		case R.id.back_ImageView:
			finish();	
			break;
		case R.id.error_bianji_textView:
			// With no rows, edit mode cannot be entered.
			if (xiTiList.size() == 0&& xiTiList.isEmpty()) {
				ShowUtils.showMsg(getApplicationContext(), "\u6ca1\u6709\u9519\u9898\u8bb0\u5f55");
				break;
			}
			// Entering edit mode shows the bottom bar and the boxes; leaving it clears every
			// selection, dims the delete button and hides both.
			if (error_bianji_textView.getText().toString().equals("\u7f16\u8f91")) {
				error_bottom_layout.setVisibility(View.VISIBLE);
				error_bianji_textView.setText("\u53d6\u6d88");
				isEdit = true;
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			} else {
				error_delete_button.setBackgroundResource(R.drawable.delete_no);
				error_bottom_layout.setVisibility(View.GONE);
				error_bianji_textView.setText("\u7f16\u8f91");
				isEdit = false;
				for (int i = 0; i < selectedList.size(); i++) {
					selectedList.set(i, false);
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
			
			break;
			//确定清空
		case R.id.error_clear_button:
			if (HttpManager.isNetworkAvailable(getApplicationContext())) {
				// The course id from the intent must be a decimal integer string, since it is
				// parsed with parseInt, which throws otherwise.
				Constant.showProgressDialog(progressDialog);
				// The course whose error book is shown, as the list request sends it.
				clearError(userId, Integer.parseInt(courseId));
			} else {
				ShowUtils.showMsg(getApplicationContext(),
						"\u7f51\u7edc\u4e0d\u53ef\u7528");
			}	
			break;
		case R.id.error_delete_button:
			if (delete) {
				// Joins the errorQuestionId of every selected row with a comma after each.
				// Example: rows 0 and 2 selected with ids 15 and 40 give "15,40,".
				StringBuffer idsBuffer = new StringBuffer();
				for (int i = 0; i < selectedList.size(); i++) {
					if (selectedList.get(i)) {
						idsBuffer.append(xiTiList.get(i).getErrorQuestionId()+",");
					}
				}
				if (HttpManager
						.isNetworkAvailable(getApplicationContext())) {
					Constant.showProgressDialog(progressDialog);
					removeError(idsBuffer.toString());
				} else {
					ShowUtils.showMsg(getApplicationContext(), "\u7f51\u7edc\u4e0d\u53ef\u7528");
				}
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * 清空错题
	 * @param subId
	 */
	private void clearError(int userId,int subId){
		// Asks the server to clear every entry for this user and course; the response decides
		// whether the list is emptied and reloaded.
		final StringRequest request=new StringRequest(Address.getCalearError(userId, subId), new Listener<String>(){

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					boolean success=jsonObject.getBoolean("success");
					if (success) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "\u6570\u636e\u5df2\u6e05\u7a7a");
						
						// Both lists are emptied together so they stay the same size, and
						// notifying before the refetch leaves the list blank until page 1 arrives.
						selectedList.clear();
						xiTiList.clear();
						adapter.notifyDataSetChanged();
						page=1;
						getVolleyData(userId,courseId,page);
					}
					else{
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "\u6e05\u7a7a\u6570\u636e\u5931\u8d25");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "\u6e05\u7a7a\u6570\u636e\u5931\u8d25");
			}
		});
		// 将请求对象加入到请求队列里面
		Volley.newRequestQueue(this).add(request);

	}
	/**
	 * 删除错题
	 * @param errIds
	 */
	private void removeError(String errIds){
		
		// Sends the joined errorQuestionId string; on success the list is rebuilt from page 1
		// rather than removing rows locally.
		final StringRequest request=new StringRequest(Address.getRemoveError(errIds), new Listener<String>(){

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					boolean success=jsonObject.getBoolean("success");
					if (success) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "\u5220\u9664\u6570\u636e\u6210\u529f!");
						selectedList.clear();
						xiTiList.clear();
						adapter.notifyDataSetChanged();
						page=1;
						getVolleyData(userId, courseId, page);
						// The button is dimmed and delete cleared because the selection was
						// discarded along with the lists.
						error_delete_button.setBackgroundResource(R.drawable.delete_no);
						delete=false;
					}
					else{
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "\u5220\u9664\u6570\u636e\u5931\u8d25!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "\u5220\u9664\u6570\u636e\u5931\u8d25!");
			}
		});
		// 将请求对象加入到请求队列里面
		Volley.newRequestQueue(this).add(request);
		
		
	}
	private Myadapter adapter;
	private int subId;
	/**
	 * Adapter over xiTiList. It reads selectedList at the same position for the selection box.
	 */
	class Myadapter extends BaseAdapter{
		@Override
		public int getCount() {
			return xiTiList.size();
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_lianxi_lishi, null);
				holder.title_Name = (TextView) convertView.findViewById(R.id.lishi_title_textView);
				holder.title=(TextView) convertView.findViewById(R.id.title_text);
				holder.lianxi_lishi_time=(TextView) convertView.findViewById(R.id.lianxi_lishi_time);
				holder.content=(TextView) convertView.findViewById(R.id.content);
				holder.webView=(WebView) convertView.findViewById(R.id.content_text);
				holder.content_img=(ImageView) convertView.findViewById(R.id.content_img);
				holder.error_lianxi_checkBox=(ImageView) convertView.findViewById(R.id.error_lianxi_checkBox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The selection box is drawn from selectedList on every bind, so recycled views never
			// keep another row's state.
			if (isEdit) {
				holder.error_lianxi_checkBox.setVisibility(View.VISIBLE);
				if(selectedList.get(position)){
					holder.error_lianxi_checkBox.setBackgroundResource(R.drawable.check);
				}
				else{
					holder.error_lianxi_checkBox.setBackgroundResource(R.drawable.checkno);
				}
			}else{
				holder.error_lianxi_checkBox.setVisibility(View.GONE);
			}
			holder.content_img.setVisibility(View.GONE);
			
			String paperName = xiTiList.get(position).getPaperName();
			System.out.println("paperName:"+paperName+"    "+xiTiList.get(position).getFmtAccuracy());
			// Content that names a .jpg or .png is taken as an image address: the text views are
			// hidden here and the image is shown further down.
			if(paperName.contains(".jpg") || paperName.contains(".png") ){
				holder.title_Name.setVisibility(View.GONE);
				holder.webView.setVisibility(View.GONE);
			}else{
				holder.webView.setVisibility(View.GONE);
				holder.title_Name.setVisibility(View.VISIBLE);
				holder.title_Name.setText(Html.fromHtml(xiTiList.get(position).getPaperName()));
			}
			
			holder.title.setTextColor(getResources().getColor(R.color.viewColor3));
			holder.title.setText(xiTiList.get(position).getPointName());
			holder.title_Name.setTextColor(Color.GRAY);

			// Image questions are loaded into content_img through ImageLoader, which was made
			// visible just above. Text questions get the HTML-parsed text.
			if(paperName.contains(".jpg") || paperName.contains(".png") ){
				holder.content_img.setVisibility(View.VISIBLE);
				imageLoader.displayImage(paperName, holder.content_img);
			}else{
				holder.title_Name.setText(Html.fromHtml(paperName));
			}
			Logs.info("xiTiList.get(position).getQstAnalyze():"+xiTiList.get(position).getQstAnalyze());
			
				String analyze = xiTiList.get(position).getQstAnalyze();
				// The analysis is written only when the question is not an image and the analysis
				// itself does not refer to a .jpg or .png; otherwise a recycled row's text is cleared.
				if(holder.content_img.getVisibility() == View.VISIBLE || analyze.contains(".jpg") || analyze.contains(".png")){
					holder.content.setText("");
				}
				else{
					holder.content.setText(analyze);
				}
			holder.lianxi_lishi_time.setVisibility(View.VISIBLE);
			// Shows when the question entered the error book, not the question's own add time.
			holder.lianxi_lishi_time.setText(xiTiList.get(position).getErrorQuestionAddTime());

			return convertView;
		}
		 class ViewHolder {
			private TextView title;
			 private TextView title_Name;
			private TextView lianxi_lishi_time;
			private TextView content;
			private WebView webView;
			private ImageView content_img;
			private ImageView error_lianxi_checkBox;
		}

	}


}
