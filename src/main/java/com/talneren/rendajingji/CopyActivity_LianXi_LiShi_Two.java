/*
 * Shows one of two paged lists for the signed-in user and course, chosen by the "name" extra:
 * practice-history records parsed as PublicEntity and drawn by the inner Myadapter, or collected
 * questions parsed as YiEntity and drawn by XitAdapter. Each loader posts a page number and
 * replaces the shown rows with the returned page. When the page has rows, it also rebuilds
 * selectedList and ids so there is one flag per row. Edit mode is tracked by the edit label's text
 * and lets rows be checked; their ids feed the delete requests, and both delete and clear
 * responses reload the same list. Pull-down reloads page 1 and pull-up requests the next page.
 */
package com.talneren.rendajingji;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.adapter.XitAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.ErEntity;
import com.talneren.entivity.PublicEntity;
import com.talneren.entivity.QueryQuestionList;
import com.talneren.entivity.XiTiEntity;
import com.talneren.entivity.YiEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as click, item-click and refresh listener in addOnClick, so the
 * override methods below are where all user input is handled.
 */
public class CopyActivity_LianXi_LiShi_Two extends BaseActivity {

	private LinearLayout back_layout,null_layout,history, error,collect;// error_jilu_layout
	private ImageLoader imageLoader;
	private NoScrollListView cuotijilu_listView;// 错题列表
	private Myadapter adapter;// 练习历史适配器
	private XitAdapter xitAdapter;// 练习类适配器
	// 筛选面板是否展开
	private boolean tab;
	private ImageView backImage,img;// 返回键
	private TextView title_name,list_null_text,error_bianji_textView;// 标题
	private LinearLayout searchLayout;// 筛选
	private LinearLayout error_bottom_layout;// 底部布局
	private RelativeLayout frameLayout_two;
	private Button error_clear_button, error_delete_button;// 清空，删除
	private PullToRefreshScrollView refreshScrollView;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private String courseId, extra;
	/**
	 * userId comes from the "userId" preference file under key "id" and is 0 when no id is stored.
	 */
	private int userId, subId;
	private Intent intent;
	private List<EntityPublic> entityPublics;
	private List<QueryQuestionList> queryQuestionList;
	/**
	 * Sent as page.currentPage. Pull-down resets it to 1 and pull-up increments it before the
	 * request, so it names the page most recently asked for.
	 */
	private int currentPage = 1;
	/**
	 * Myadapter.getView reads this field directly; XitAdapter is given the same value through
	 * setEdit instead.
	 */
	private boolean isEdit = false;
	// 每一项的选中状态
	private List<Boolean> selectedList = new ArrayList<>();
		// 删除list
	private List<Integer> ids ;
	private boolean delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and the intent extras are read before super.onCreate, so userId,
		// courseId and extra are filled before anything in the base class runs.
		setContentView(R.layout.copyactivity_error_lianxi);

		
		getIntentMessage();

		super.onCreate(savedInstanceState);

	}
	private void getIntentMessage() {
		Intent intent = getIntent();
		// Falls back to 0 when the preference file holds no id.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
		courseId = intent.getStringExtra("courseId");
		extra = intent.getStringExtra("name");
	}
	@Override
	public void initView() {
		imageLoader = ImageLoader.getInstance();
		ids = new ArrayList<>();
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		intent = new Intent();
		entityPublics= new ArrayList<EntityPublic>();
		queryQuestionList=new ArrayList<QueryQuestionList>();
		back_layout = (LinearLayout) findViewById(R.id.slidingLayout);
		backImage = (ImageView) findViewById(R.id.back_ImageView);
	
		title_name = (TextView) findViewById(R.id.textView1);
		// The title starts as the mode name; onItemClick later compares title_name's text to
		// decide which detail screen a row opens.
		if (!TextUtils.isEmpty(extra)) {
			title_name.setText(extra);
		}
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		// 隐藏筛选
		searchLayout.setVisibility(View.GONE);
		refreshScrollView = (PullToRefreshScrollView) this
				.findViewById(R.id.refreshScrollView);
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);// 可上拉下拉刷新
		cuotijilu_listView = (NoScrollListView) findViewById(R.id.cuotijilu_listView);// 错题记录列表
		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		list_null_text = (TextView) findViewById(R.id.list_null_text);
		error = (LinearLayout) findViewById(R.id.error_jilu_layout);
		error_bianji_textView = (TextView) findViewById(R.id.error_bianji_textView);// 编辑
		error_clear_button = (Button) findViewById(R.id.error_clear_button);
		// 清空
		error_delete_button = (Button) findViewById(R.id.error_delete_button);
		// 删除
		list_null_text.setText(getResources().getString(R.string.name_listnull_zhenti_mokao));
		error_bottom_layout = (LinearLayout) findViewById(R.id.error_bottom_layout);// 底部布局
		img = (ImageView) findViewById(R.id.title_img);
		img.setBackgroundResource(R.drawable.exam_classify);
		frameLayout_two = (RelativeLayout) findViewById(R.id.frameLayout_two);
		history = (LinearLayout) findViewById(R.id.lianxi_lishi_layout);
		collect = (LinearLayout) findViewById(R.id.xiti_collect_layout);
		// Only the two literal mode names start a load here. Any other extra leaves the list empty
		// until the history or collection layout is tapped.
		if(extra.equals("练习历史")){
			getLianXi_lishi_Data(userId,courseId,currentPage);
		}else if(extra.equals("习题收藏")){
			getxiTi_Collect_Data(userId,courseId,currentPage);
		}
	}
	@Override
	public void addOnClick() {
		// Every listener set here is this activity, so each click goes through onClick's switch on
		// view id.
		back_layout.setOnClickListener(this);
		error_clear_button.setOnClickListener(this);
		error_delete_button.setOnClickListener(this);
		cuotijilu_listView.setOnItemClickListener(this);
		refreshScrollView.setOnRefreshListener(this);
		searchLayout.setOnClickListener(this);
		history.setOnClickListener(this);
		error.setOnClickListener(this);
		collect.setOnClickListener(this);
		backImage.setOnClickListener(this);
		error_bianji_textView.setOnClickListener(this);

	}
	// 练习历史数据
			private void getLianXi_lishi_Data(int userId,String courseId,int page) {

				// Posts cusId, subId and page.currentPage to the practice-history endpoint. When
				// the response's success flag is set, it replaces entityPublics with the returned
				// page and puts a new Myadapter on the list. Any parse failure, including a null
				// entity or record list, lands in the catch, which only ends the refresh
				// animation.
				RequestParams params = new RequestParams();
				params.put("cusId", userId);
				params.put("subId", courseId);
				params.put("page.currentPage", page);
				Log.i("lala",
						Address.LIANXI_LISHI + "?" + params
								+"-------------------练习历史----"+courseId);
				httpClient.post(Address.LIANXI_LISHI, params,
						new TextHttpResponseHandler() {

							@Override
							public void onStart() {
								super.onStart();
								Constant.showProgressDialog(progressDialog);
							}
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String data) {
								Constant.exitProgressDialog(progressDialog);
								// The spinner is stopped before parsing, so an empty body, which
								// skips the try, still ends the pull gesture.
								refreshScrollView
										.onRefreshComplete();
								if (!TextUtils.isEmpty(data)) {
									try {
										PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
										String message = publicEntity.getMessage();
										boolean success = publicEntity.isSuccess();
										if (success) {
											EntityPublic entityPublic = publicEntity.getEntity();
											// Reaching the last page turns pull-up off: with page
											// 3 and totalPageSize 3 the mode becomes
											// PULL_FROM_START, so only pull-down stays available.
											if (page >= entityPublic
													.getPage()
													.getTotalPageSize()) {
												refreshScrollView
														.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
											}
											//清空集合请求下来的集合
											if (entityPublics!=null) {
												// Clearing first means the list shows only the page
												// just fetched; pages replace one another rather
												// than being appended.
												entityPublics.clear();
											}


											List<EntityPublic> recordList = entityPublic.getQueryPaperRecordList();
											if(!recordList.isEmpty()){
												entityPublics.addAll(recordList);
												// selectedList and ids are rebuilt with the rows:
												// one false flag per record keeps index i of
												// selectedList matched to row i, which getView and
												// onItemClick read, and ids loses any ids checked
												// among the old rows.
												selectedList.clear();
												ids.clear();
												for (EntityPublic ep : recordList){
													selectedList.add(false);
												}
											}else{
												// The list was cleared above, so this check holds
												// here and the empty view appears whenever a page
												// comes back with no records.
												if(entityPublics.isEmpty()){
													null_layout.setVisibility(View.VISIBLE);
												}
												Toast.makeText(CopyActivity_LianXi_LiShi_Two.this, "还没有练习历史", Toast.LENGTH_SHORT).show();
											}

											// A new adapter is built on every load around the same
											// entityPublics list object, so a later clear on the
											// field also empties what the adapter draws.
											adapter = new Myadapter( entityPublics);
											cuotijilu_listView.setAdapter(adapter);
											refreshScrollView.onRefreshComplete();
										}

									} catch (Exception e) {
										refreshScrollView
										.onRefreshComplete();

									}

								}

							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								// A network failure only closes the dialog and the spinner; the
								// list keeps its previous rows.
								Constant.exitProgressDialog(progressDialog);
								refreshScrollView.onRefreshComplete();
							}
						});
			}
	
	// 全部收藏
		private void getAllCollect(int userId, final int page) {
			// Loads the user's collected questions without a subId, sending a fixed appType
			// instead. It replaces queryQuestionList with the returned page and binds a new
			// XitAdapter, and is reached from the collection layout in the switch panel.
			RequestParams params = new RequestParams();
			params.put("cusId", userId);
			params.put("appType", "rd_third");
			params.put("page.currentPage", page);
			Log.i("lala", Address.ALLCOLLECTLIST + params
					+ "---我的练习全部收藏---");
			httpClient.post(Address.ALLCOLLECTLIST, params,
					new TextHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							Constant.showProgressDialog(progressDialog);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String data) {
							Constant.exitProgressDialog(progressDialog);
							if (!TextUtils.isEmpty(data)) {
								YiEntity yiEntity = JSON.parseObject(data,
										YiEntity.class);
										boolean success = yiEntity
												.isSuccess();
										if (success) {
											ErEntity erEntity = yiEntity
													.getEntity();
											// Same last-page rule as the history loader: page >=
											// totalPageSize switches off pull-up.
											if (page >= erEntity.getPage()
													.getTotalPageSize()) {
												refreshScrollView
														.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
											}

											// The shown rows are replaced by this page; the loop
											// copies each returned question into the field list
											// that is handed to the adapter.
											queryQuestionList.clear();
											List<QueryQuestionList> TempQueryQuestionLists = erEntity
													.getQueryQuestionList();

											if (TempQueryQuestionLists != null && TempQueryQuestionLists.size() > 0) {

												for (int i = 0; i < TempQueryQuestionLists.size(); i++) {
													queryQuestionList
															.add(TempQueryQuestionLists
																	.get(i));

												}
												// One false flag per row, as the other loaders do.
												selectedList.clear();
												ids.clear();
												for (QueryQuestionList list : TempQueryQuestionLists){
													selectedList.add(false);
												}
											}else{
												Toast.makeText(CopyActivity_LianXi_LiShi_Two.this, "还没有收藏", Toast.LENGTH_SHORT).show();
											}
												// XitAdapter is handed the activity's
												// queryQuestionList and selectedList; the edit
												// toggle in onClick later reaches it through setEdit
												// and notifyDataSetChanged.
												xitAdapter = new XitAdapter(CopyActivity_LianXi_LiShi_Two.this, queryQuestionList,selectedList);
												cuotijilu_listView.setAdapter(xitAdapter);
									
											
										}
									

							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							// On failure only the dialog closes; the list is left as it was.
							Constant.exitProgressDialog(progressDialog);

						}
					});
		}
	// 习题收藏
		private void getxiTi_Collect_Data(int userId, String courseId, final int page) {

			
			// Loads the collected questions for one course by posting cusId, subId and
			// page.currentPage. For a page with rows, it replaces queryQuestionList with the page
			// and resets selectedList to one false flag per question before binding a new
			// XitAdapter. initView, both refresh handlers and the remove and clear responses for
			// collections all load through this method.
			RequestParams params = new RequestParams();
			params.put("cusId", userId);
			params.put("subId", courseId);
			params.put("page.currentPage", page);
			Log.i("lala",Address.TESTCOLLECTLIST+ params + "---data   习题收藏---");
			httpClient.post(Address.TESTCOLLECTLIST,params, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					Constant.showProgressDialog(progressDialog);
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, String data) {
					Constant.exitProgressDialog(progressDialog);
					refreshScrollView
					.onRefreshComplete();
					try {
						if(!TextUtils.isEmpty(data)){
						YiEntity yiEntity = JSON.parseObject(data, YiEntity.class);
						boolean success = yiEntity
								.isSuccess();
						if(success){
							ErEntity erEntity = yiEntity
									.getEntity();
							if (page >= erEntity.getPage()
									.getTotalPageSize()) {
								refreshScrollView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}

							queryQuestionList.clear();
							List<QueryQuestionList> TempQueryQuestionLists = erEntity
									.getQueryQuestionList();
							if (TempQueryQuestionLists != null && TempQueryQuestionLists.size() > 0) {

									for (int i = 0; i < TempQueryQuestionLists.size(); i++) {
										queryQuestionList
												.add(TempQueryQuestionLists
														.get(i));
									}
									//得到一个查询到的QueryQuestionList之后改变Boolean值,否则数组越界
									selectedList.clear();
									ids.clear();
									for (QueryQuestionList list : TempQueryQuestionLists){
											System.out.println("BooleanList.add(false)");
											selectedList.add(false);
									}
								}else{
									Toast.makeText(CopyActivity_LianXi_LiShi_Two.this, "还没有习题收藏", Toast.LENGTH_SHORT).show();
								}

							
							xitAdapter = new XitAdapter(CopyActivity_LianXi_LiShi_Two.this, queryQuestionList,selectedList);
							cuotijilu_listView.setAdapter(xitAdapter);
							
					}
				}
					} catch (Exception e) {
						// A parse failure, such as a null entity or page, only stops the refresh
						// animation.
						refreshScrollView
						.onRefreshComplete();
					}
			}
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					Constant.exitProgressDialog(progressDialog);
					refreshScrollView.onRefreshComplete();
				}
			});
		}
	/**
	 * 得到习题笔记数据
	 */
	private void getxiTi_biJi_Data(int userId,int subId,final int page) {
		// Fetches question notes with a Volley GET whose URL comes from Address.getXiTi_Biji_Url,
		// and reads the reply with org.json rather than fastjson. A missing message, success,
		// entity or page key throws JSONException, which is reported with a toast.
		StringRequest request = new StringRequest(Address.getXiTi_Biji_Url(userId, subId, page),
				new Response.Listener<String>() {
					private XiTiEntity xiTiEntity;

					@Override
					public void onResponse(String response) {
						{
							try {
								JSONObject jsonObject=new JSONObject(response);
								String message = jsonObject.getString("message");
								boolean success = jsonObject.getBoolean("success");
								if(success){
									// entity中的page
									JSONObject jsonObject_entity = jsonObject.getJSONObject("entity");
									JSONObject jsonObject_page = jsonObject_entity.getJSONObject("page");
									// Whether any notes exist is decided by a substring search on
									// the entity's JSON text; when the queryQuestionList key is
									// absent, the empty view is shown.
									if(!jsonObject_entity.toString().contains("queryQuestionList")){
										//没有记录
										Constant.exitProgressDialog(progressDialog);
										null_layout.setVisibility(View.VISIBLE);
									}else{
										JSONArray jsArray = jsonObject_entity.getJSONArray("queryQuestionList");
										// Each item fills a fresh XiTiEntity from id, qstContent
										// and addTime and appends one false flag to selectedList.
										// The list is not cleared first, so the new flags follow
										// whatever it already holds.
										for (int i = 0; i < jsArray.length(); i++) {
											xiTiEntity=new XiTiEntity();
											JSONObject jsonObject_list = jsArray
													.getJSONObject(i);
											xiTiEntity.setId(jsonObject_list.getString("id"));
											xiTiEntity.setPaperName(jsonObject_list.getString("qstContent"));
											xiTiEntity.setAddTime(jsonObject_list.getString("addTime"));
											selectedList.add(false);

										}
										Constant.exitProgressDialog(progressDialog);

									}
									
								}else{
									Constant.exitProgressDialog(progressDialog);
									ShowUtils.showMsg(getApplicationContext(),message);
								}
							} catch (JSONException e) {
								ShowUtils.showMsg(getApplicationContext(),"数据加载异常,请稍后再试！");
								e.printStackTrace();
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(),"获取数据失败");
					}
				});
		// This method and the remove and clear helpers below each create a new request queue for
		// their single request.
		Volley.newRequestQueue(this).add(request);

	}
	//移除历史记录
	private void removeHistory(String ids){
		// Deletes the history records named by a comma-joined id string such as "12,7" with a GET
		// to Address.getRemoveHistory. Any response reloads the current history page, whatever its
		// content; an error is only printed.
		Log.i("lala", "removeHistory:"+Address.getRemoveHistory(ids));
		StringRequest request = new StringRequest(Address.getRemoveHistory(ids),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						getLianXi_lishi_Data(userId, courseId,currentPage);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("移除历史记录失败");
					}
				});
		Volley.newRequestQueue(this).add(request);
	}

	/**
	 * Clears all history for the user and course with a GET. Like removeHistory, it reloads the
	 * current page on any response and only prints on error; onClick builds the user id string by
	 * concatenating it with an empty string.
	 */
	private void clearHistory(String userid,String courseid){
		Log.i("lala", "clearHistory:"+Address.getClearHistory(userid, courseid));
		StringRequest request = new StringRequest(Address.getClearHistory(userid, courseid),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						getLianXi_lishi_Data(userId, courseId,currentPage);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("清空历史记录失败");
					}
				});
		Volley.newRequestQueue(this).add(request);
	}


	//移除收藏记录
	private void removeCollection(String userid,String ids){
		// Removes the checked collected questions for the user, then reloads the course collection
		// through getxiTi_Collect_Data, even if the all-collection list was showing.
		Log.i("lala", "removeCollection:"+Address.getRemoveCollection(userid,ids));
		StringRequest request = new StringRequest(Address.getRemoveCollection(userid,ids),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						getxiTi_Collect_Data(userId, courseId,currentPage);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("移除收藏记录失败");
					}
				});
		Volley.newRequestQueue(this).add(request);
	}
	/**
	 * Clears the user's collection for the course and reloads it the same way; a failure is only
	 * printed.
	 */
	private void clearCollection(String userid,String courseid){
		Log.i("lala", "clearCollection:"+Address.getClearCollection(userid,courseid));
		StringRequest request = new StringRequest(Address.getClearCollection(userid,courseid),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						getxiTi_Collect_Data(userId, courseId,currentPage);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("清空收藏记录失败");
					}
				});
		Volley.newRequestQueue(this).add(request);
	}

		/**
		 * Handles every registered click by view id. The edit, clear and delete branches choose
		 * between history and collection by comparing extra with the practice_history string
		 * resource.
		 */
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.slidingLayout:
				this.finish();
				break;
			case R.id.back_ImageView:
				this.finish();
				break;
				
			case R.id.error_bianji_textView:
				// The edit label's own text holds the mode: "编辑" means not editing and any other
				// text means editing. onItemClick reads the same text.
				if(extra.equals(getResources().getString(R.string.practice_history))){
					if(entityPublics.size()==0&&entityPublics.isEmpty()){
						ShowUtils.showMsg(getApplicationContext(), "没有错题记录");
						break;
					}
					if (error_bianji_textView.getText().toString().equals("编辑")) {

						// Entering edit mode shows the bottom bar. Myadapter reads isEdit when it
						// redraws, so notifyDataSetChanged is what makes the checkboxes appear.
						error_bottom_layout.setVisibility(View.VISIBLE);

						error_bianji_textView.setText("取消");

						isEdit = true;
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						// Leaving edit mode greys the delete button, sets every flag in
						// selectedList back to false and empties ids, so no checked row carries
						// into the next edit session.
						error_delete_button
								.setBackgroundResource(R.drawable.delete_no);
						error_bottom_layout.setVisibility(View.GONE);
						error_bianji_textView.setText("编辑");
						isEdit = false;
						//取消编辑按钮
						for (int i = 0; i < selectedList.size(); i++) {
							selectedList.set(i, false);
						}
						ids.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}else{
					//习题收藏
					if(queryQuestionList.size()==0&&queryQuestionList.isEmpty()){
						ShowUtils.showMsg(getApplicationContext(), "没有错题记录");
						break;
					}
					if (error_bianji_textView.getText().toString().equals("编辑")) {

						error_bottom_layout.setVisibility(View.VISIBLE);

						error_bianji_textView.setText("取消");

						isEdit = true;
						if(xitAdapter !=null){
							// XitAdapter is a separate class, so the edit state is passed in with
							// setEdit before the redraw; both calls are needed for its checkboxes
							// to change.
							xitAdapter.setEdit(isEdit);
							xitAdapter.notifyDataSetChanged();
						}
					} else {
						error_delete_button
								.setBackgroundResource(R.drawable.delete_no);
						error_bottom_layout.setVisibility(View.GONE);
						error_bianji_textView.setText("编辑");
						isEdit = false;
						//取消编辑按钮
						for (int i = 0; i < selectedList.size(); i++) {
							selectedList.set(i, false);
						}
						ids.clear();
						if (xitAdapter != null) {
							xitAdapter.setEdit(isEdit);
							xitAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case R.id.error_clear_button:
				//清空记录
				if(extra.equals(getResources().getString(R.string.practice_history))){
					// Clearing ignores which rows are checked and asks the server to empty the
					// whole history or collection for this user and course.
					clearHistory(""+userId, courseId);
				}else{
					clearCollection(""+userId, courseId);
				}

				break;
			case R.id.error_delete_button:
					// With nothing checked the button does nothing, which also keeps deleteCharAt
					// below from running on an empty builder.
					if (ids.isEmpty()) {
						break;
					}
					// Joins the checked ids with commas and then drops the trailing one: ids [12,
					// 7] give "12,7," and then "12,7".
					StringBuilder sb = new StringBuilder();
					for (Integer id : ids){
						sb.append(id).append(",");
					}
					sb = sb.deleteCharAt(sb.length() - 1);
					if(extra.equals(getResources().getString(R.string.practice_history))){
						removeHistory(sb.toString());
					}else{
						removeCollection(""+userId, sb.toString());
					}
				break;
			case R.id.lianxi_lishi_layout:
				// Switching to history clears both lists and reloads at the current currentPage
				// value, which stays above 1 after a pull-up.
				if (entityPublics!=null) {
					entityPublics.clear();
				}
				if (queryQuestionList!=null) {
					queryQuestionList.clear();
				}
					tab = false;
					frameLayout_two.setVisibility(View.GONE);
					title_name.setText(R.string.practice_history);
					getLianXi_lishi_Data(userId, courseId,currentPage);
				break;
			case R.id.error_jilu_layout:
	        //错题记录点击跳转
				{
					// Error records are shown on another screen; this branch only opens it with
					// the error_record title and collapses the panel.
					Intent intent = new Intent(this,Activity_AllError.class);
					intent.putExtra("name", getResources().getString(R.string.error_record));
					

					startActivity(intent);
					
					tab = false;
					frameLayout_two.setVisibility(View.GONE);
					break;
				}
					
			case R.id.xiti_collect_layout:
				// The new title makes onItemClick treat rows as collected questions, and the load
				// goes through getAllCollect rather than the course loader.
				tab = false;
				frameLayout_two.setVisibility(View.GONE);
				title_name.setText(R.string.practice_collect);
				

				if (entityPublics!=null) {
					entityPublics.clear();
				}
				if (queryQuestionList!=null) {
					queryQuestionList.clear();
				}
				getAllCollect(userId, currentPage);
				break;
				
			case R.id.searchLayout:
				// tab mirrors frameLayout_two's visibility; each branch that hides the panel also
				// sets tab to false so the next tap here opens it.
				if (tab) {
					tab = false;
					frameLayout_two.setVisibility(View.GONE);
				} else {
					tab = true;
					frameLayout_two.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}

		}

		/**
		 * In edit mode a tap toggles the row's flag, swaps that row's checkbox image directly and
		 * keeps ids in step with the flags. Outside edit mode it opens the row's detail screen.
		 * position indexes both selectedList and the current mode's list, so the two must have the
		 * same length.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Boolean checked =false;
			if(!error_bianji_textView.getText().toString().equals("编辑")){
				ImageView image =(ImageView) view.findViewById(R.id.error_lianxi_checkBox);
				  if (selectedList.get(position)) {
                      image.setBackgroundResource(R.drawable.checkno);
                      selectedList.set(position, false);
                      if(extra.equals(getResources().getString(R.string.practice_history))){
						  // Integer.valueOf forces List.remove(Object): with ids [5, 9], removing
						  // Integer 9 drops the value 9, while remove(9) would treat 9 as an index
						  // and throw.
						  ids.remove(Integer.valueOf(entityPublics.get(position).getId()));
					  }else{
						  ids.remove(Integer.valueOf(queryQuestionList.get(position).getId()));
					  }
                  }else{
                      // Checking any row activates the delete button right away.
                      image.setBackgroundResource(R.drawable.check);
                      selectedList.set(position, true);
                      error_delete_button.setBackgroundResource(R.drawable.delete);
					if(extra.equals(getResources().getString(R.string.practice_history))){
						ids.add(entityPublics.get(position).getId());
					}else{
						ids.add(queryQuestionList.get(position).getId());
					}
                      delete=true;
                  }
				// Returns as soon as any row is still checked, which leaves the delete button
				// active. The button only reverts to delete_no when no flag is true. An empty
				// selectedList also reaches that reset, because checked stays false.
				for (int i = 0; i < selectedList.size(); i++) {
					checked =selectedList.get(i);
				if(checked){
                  return;
				}
				}
                if(!checked){
                      error_delete_button.setBackgroundResource(R.drawable.delete_no);
                      delete=false;
                  }
				return;
			}
			
			 // The title text decides the target here, not extra: under the collection title a row
			 // opens ActivityErrorCollectAnalysis with flag "b" and the question id as a string.
			 if (title_name.getText().toString().equals(getResources().getString(R.string.practice_collect))) {
				 //习题收藏
				 Intent intent = new Intent(this,ActivityErrorCollectAnalysis.class);
				 intent.putExtra("flag", "b");
				 intent.putExtra("qstId", ""+queryQuestionList.get(position).getId());
				 startActivity(intent);
			}else{
				//练习历史
				if (entityPublics.get(position).getPaperName().equals("精讲试题练习")) {
					// A history row named "精讲试题练习" opens ActivityAnalysis with the record id and
					// its course; any other history row opens Activity_PracticeTests with the
					// record id as examId. Both branches reuse the intent field built in initView.
					this.intent.setClass(this, ActivityAnalysis.class);
					this.intent.putExtra("id", "" + entityPublics.get(position).getId());
					this.intent.putExtra("subId", entityPublics.get(position).getCourseId());
					startActivity(this.intent);
					// 跳转到ActivityAnalysis
				} else {
					this.intent.setClass(this, Activity_PracticeTests.class);
					this.intent.putExtra("title", "我的练习");
					this.intent.putExtra("examId", entityPublics.get(position).getId());
					startActivity(this.intent);
					// 跳转到Activity_PracticeTests
				}
			}
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Pull-down restarts at page 1 and empties entityPublics before the request; the
			// collection list is cleared later by its own loader.
			currentPage = 1;
			entityPublics.clear();
			if(extra.equals("练习历史")){
				getLianXi_lishi_Data(userId,courseId,currentPage);
			}else if(extra.equals("习题收藏")){
				getxiTi_Collect_Data(userId,courseId,currentPage);
			}
			super.onPullDownToRefresh(refreshView);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Pull-up moves to the next page. Because the loaders replace the rows, page 2 is
			// shown alone rather than after page 1. For any extra other than the two literal
			// names, currentPage still increments but nothing loads.
			currentPage++;
			if(extra.equals("练习历史")){
				getLianXi_lishi_Data(userId,courseId,currentPage);
			}else if(extra.equals("习题收藏")){
				getxiTi_Collect_Data(userId,courseId,currentPage);
			}
			super.onPullUpToRefresh(refreshView);
		}

		/**
		 * Draws history records from the list it is given, which is the activity's entityPublics
		 * object; checkbox state comes from the activity's isEdit and selectedList fields.
		 */
		class Myadapter extends BaseAdapter {
			private List<EntityPublic> entityPublics;

			public Myadapter(List<EntityPublic> entityPublics) {
				this.entityPublics = entityPublics;
			}
			@Override
			public int getCount() {
				return entityPublics.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns the position, not the record; code that needs the data indexes the list
				// directly, as onItemClick does.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.item_lianxi_lishi, null);
					holder.title_Name = (TextView) convertView.findViewById(R.id.lishi_title_textView);
					holder.lianxi_lishi_time = (TextView) convertView.findViewById(R.id.lianxi_lishi_time);
					holder.error_lianxi_checkBox = (ImageView) convertView.findViewById(R.id.error_lianxi_checkBox);
					holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
					holder.content = (TextView) convertView.findViewById(R.id.content);
					holder.content_img = (ImageView) convertView.findViewById(R.id.content_img);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Checkboxes are shown only in edit mode, and their state comes from selectedList
				// at the same position.
				if (isEdit) {
					if (selectedList.get(position)) {
						holder.error_lianxi_checkBox.setBackgroundResource(R.drawable.check);

					} else {

						holder.error_lianxi_checkBox.setBackgroundResource(R.drawable.checkno);

					}

					holder.error_lianxi_checkBox.setVisibility(View.VISIBLE);
				} else {
					holder.error_lianxi_checkBox.setVisibility(View.GONE);
				}
				// Row layout depends on paperName. A name containing "模拟" shows the name, time and
				// first question. A name containing .jpg or .png is passed to ImageLoader as the
				// image address. Any other name shows the exam point name, time and first
				// question, plus the extra title line only for "精讲试题练习".
				String paperName = entityPublics.get(position).getPaperName();
				if(paperName.contains("模拟")){
					holder.title_Name.setVisibility(View.VISIBLE);
					holder.title_Name.setText(entityPublics.get(position).getPaperName());
					holder.lianxi_lishi_time.setText(entityPublics.get(position).getAddTime());
					holder.content.setText(entityPublics.get(position).getFirstQuestionContent());
				}else if((paperName.contains(".jpg"))||paperName.contains(".png")){
					holder.content_img.setVisibility(View.VISIBLE);
					imageLoader.displayImage(paperName, holder.content_img);
				}else{
					holder.title_Name.setText(entityPublics.get(position).getExamPointName());
					holder.lianxi_lishi_time.setText(entityPublics.get(position).getAddTime());
					holder.content.setText(entityPublics.get(position).getFirstQuestionContent());
					if(paperName.equals("精讲试题练习")){
						holder.title_text.setVisibility(View.VISIBLE);
						holder.title_text.setText(entityPublics.get(position).getPointName());
					}
					else {
						holder.title_text.setVisibility(View.GONE);
					}
				}
				return convertView;
			}

			/**
			 * Caches the row's views in the tag of a recycled convertView, so findViewById runs
			 * once per inflated row view.
			 */
			class ViewHolder {
				private TextView title_Name, lianxi_lishi_time,title_text,content;
				private ImageView error_lianxi_checkBox,content_img;

			}

		}
	}
