/*
 * Shows one of several per-user exercise lists for a course: practice history, collected questions
 * or question notes. The "name" extra picks which list. The user id comes from shared preferences
 * and the course id from the launching intent. initView picks a loader by comparing the name with
 * string resources, and the pull-to-refresh callbacks repeat that choice with currentPage reset or
 * advanced. History records fill entityPublics and show through the inner Myadapter, collected
 * questions fill queryQuestionList and show through XitAdapter, and onItemClick indexes whichever
 * list matches the title. The classify menu opens other list screens for the same course.
 */
package com.talneren.rendajingji;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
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

public class Activity_LianXi_LiShi extends BaseActivity {
	private ImageView backImage;
	private TextView title_name;
	private LinearLayout back_layout;
	private LinearLayout history, error, collect;
	private NoScrollListView cuotijilu_listView;
	private PullToRefreshScrollView refreshScrollView;
	private LinearLayout null_layout;
	private TextView list_null_text;
	private LinearLayout error_bottom_layout;
	private TextView error_bianji_textView;
	private Button error_clear_button;
	private Button error_delete_button;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private int userId;
	private String courseId;
	private XitAdapter xitAdapter;
	private String ids;
	private int subId;
	private LinearLayout searchLayout;
	private Intent intent;
	/**
	 * Backing list for practice-history rows. The same instance is handed to each new Myadapter
	 * and read by onItemClick, so a row's position in the list view is its index here.
	 */
	private List<EntityPublic> entityPublics;
	/**
	 * The "name" extra. It sets the title and decides which loader initView and the two refresh
	 * callbacks call.
	 */
	private String extra;
	private Myadapter adapter;
	/**
	 * When true, getView shows each row's checkbox image.
	 */
	private boolean isEdit = false;
	/**
	 * Page number sent as page.currentPage, starting at 1. Pull-down resets it to 1 and pull-up
	 * increments it.
	 */
	private int currentPage = 1;
	private ImageView img;
	private RelativeLayout frameLayout_two;
	private boolean tab;// 分类菜单展开开关
	/**
	 * Collected questions filled by the collect loader. onItemClick reads an item's id from here
	 * when the title is the collect title.
	 */
	private List<QueryQuestionList> queryQuestionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and the intent is read before super.onCreate, so userId, subId,
		// courseId and extra already hold values while the base class's onCreate runs.
		setContentView(R.layout.activity_error_lianxi);

		getIntentMessage();

		super.onCreate(savedInstanceState);
	}

	private void getIntentMessage() {
		Intent intent = getIntent();
		SharedPreferences preferences = getSharedPreferences("userId", MODE_PRIVATE);
		// Read from the "userId" preferences file under key "id". It is 0 when nothing is stored,
		// and it is sent as the user id with the requests.
		userId = preferences.getInt("id", 0);
		// courseId is read as an int extra and kept as a String, so a missing extra becomes "0".
		// The collect and notes requests send the same course as subId.
		subId = intent.getIntExtra("courseId", 0);
		courseId = subId + "";
		// When the extra is absent this is null, and initView keeps the layout's own title text.
		extra = intent.getStringExtra("name");

	}

	@Override
	public void initView() {
		// All loaders share this dialog, and the async loaders reuse this one client.
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		// One Intent reused by onItemClick for both detail screens. Its target class is set anew
		// on each click.
		intent = new Intent();
		entityPublics = new ArrayList<EntityPublic>();
		queryQuestionList = new ArrayList<QueryQuestionList>();

		back_layout = (LinearLayout) findViewById(R.id.slidingLayout);
		backImage = (ImageView) findViewById(R.id.backImage);
		backImage.setBackgroundResource(R.drawable.back);
		title_name = (TextView) findViewById(R.id.title_text);
		if (!TextUtils.isEmpty(extra)) {
			title_name.setText(extra);
		}
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		searchLayout.setVisibility(View.VISIBLE);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
		// BOTH allows pull-down, which reloads page 1, and pull-up, which loads the next page. A
		// loader narrows this to PULL_FROM_START once the last page arrives.
		refreshScrollView.setMode(Mode.BOTH);
		cuotijilu_listView = (NoScrollListView) findViewById(R.id.cuotijilu_listView);
		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		list_null_text = (TextView) findViewById(R.id.list_null_text);
		error = (LinearLayout) findViewById(R.id.error_jilu_layout);
		error_bianji_textView = (TextView) findViewById(R.id.error_bianji_textView);
		error_clear_button = (Button) findViewById(R.id.error_clear_button);
		error_delete_button = (Button) findViewById(R.id.error_delete_button);
		list_null_text.setText(getResources().getString(R.string.name_listnull_zhenti_mokao));
		error_bottom_layout = (LinearLayout) findViewById(R.id.error_bottom_layout);

		img = (ImageView) findViewById(R.id.title_img);
		img.setBackgroundResource(R.drawable.exam_classify);
		frameLayout_two = (RelativeLayout) findViewById(R.id.frameLayout_two);
		history = (LinearLayout) findViewById(R.id.lianxi_lishi_layout);
		collect = (LinearLayout) findViewById(R.id.xiti_collect_layout);

		// Dispatches by exact match on the name. The practice history title and "我的练习" both load
		// history, and the collect and notes titles load their own lists. Any other name starts no
		// request.
		if (extra.equals(getResources().getString(R.string.practice_history))) {
			getLianXi_lishi_Data(userId, courseId, currentPage);
		} else if (extra.equals(getResources().getString(R.string.practice_collect))) {// 习题收藏
			getxiTi_Collect_Data(userId, subId, currentPage);
		} else if (extra.equals(getResources().getString(R.string.name_xiti_biji))) {// 习题笔记
			getxiTi_biJi_Data(userId, subId, currentPage);
		} else if (extra.equals("我的练习")) {// 我的练习
			getLianXi_lishi_Data(userId, courseId, currentPage);

		}

	}

	@Override
	public void addOnClick() {
		// The activity itself is the click, item-click and refresh listener. onClick, onItemClick
		// and the two refresh callbacks below handle these events.
		back_layout.setOnClickListener(this);
		error_clear_button.setOnClickListener(this);
		error_delete_button.setOnClickListener(this);
		cuotijilu_listView.setOnItemClickListener(this);
		refreshScrollView.setOnRefreshListener(this);
		searchLayout.setOnClickListener(this);
		history.setOnClickListener(this);
		error.setOnClickListener(this);
		collect.setOnClickListener(this);
	}

	// 我的练习
	private void getLianXi_my(int userId, final int page) {
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("appType", "rd_third");
		params.put("page.currentPage", page);
		Log.i("lala", Address.MY_LIANXI + "?" + params + "-------------------我的练习---");
		httpClient.post(Address.MY_LIANXI, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Constant.exitProgressDialog(progressDialog);
				
				// 先判断非空
				if (!TextUtils.isEmpty(data)) {
					try {
						Log.i("xm", data + "---data+++");

						PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
						publicEntity.getMessage();
						if (publicEntity.isSuccess()) {
							EntityPublic entity = publicEntity.getEntity();
							// 判断是否最后一页
							if (page >= entity.getPage().getTotalPageSize()) {
								refreshScrollView.setMode(Mode.PULL_FROM_START);

							}
							// 先判断一下recordList是否为空
							List<EntityPublic> recordList = entity.getQueryPaperRecordList();
							if (!recordList.isEmpty()) {
								// 是拿过来数据 给适配器就行了 不为空add进list容器里面
								entityPublics.addAll(recordList);
							} else {
								// 数据为null并且还没有数据显示 无数据加载
								if (entityPublics.isEmpty()) {
									null_layout.setVisibility(View.VISIBLE);
								}
							}
							cuotijilu_listView.setAdapter(new Myadapter(entityPublics));
							refreshScrollView.onRefreshComplete();
						}
					} catch (Exception e) {
						refreshScrollView.onRefreshComplete();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
				refreshScrollView.onRefreshComplete();
			}
		});
	}

	/**
	 * 练习历史
	 */
	private void getLianXi_lishi_Data(int userId, String courseId, final int page) {
		// Posts cusId, subId and page.currentPage. The response is parsed with fastjson into
		// PublicEntity, and only a true success flag leads to list changes.
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", courseId);
		params.put("page.currentPage", page);
		Log.i("lala", Address.LIANXI_LISHI + "?" + params + "-------------------练习历史----" + courseId);
		httpClient.post(Address.LIANXI_LISHI, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The dialog is shown at request start and is dismissed first in both onSuccess
				// and onFailure.
				Constant.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Constant.exitProgressDialog(progressDialog);

				try {
					if (!TextUtils.isEmpty(data)) {
						PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
						publicEntity.getMessage();
						System.out.println("message:" + data);

						if (publicEntity.isSuccess()) {
							EntityPublic entity = publicEntity.getEntity();
							// 判断是否还有新数据
							if (page >= entity.getPage().getTotalPageSize()) {
								refreshScrollView.setMode(Mode.PULL_FROM_START);
							}

							if (entityPublics != null) {
								// Each successful response clears the list before adding to it, so
								// the view shows only the records of the page just loaded, not an
								// accumulation of pages.
								entityPublics.clear();
							}

							// 先判断一下recordList是否为空
							List<EntityPublic> recordList = entity.getQueryPaperRecordList();
							if (!recordList.isEmpty()) {
								// 是拿过来数据 给适配器就行了 不为空add进list容器里面
								entityPublics.addAll(recordList);
							} else {
								// 数据为null并且还没有数据显示 无数据加载
								if (entityPublics.isEmpty()) {
									// The empty view appears only when the page brought no records
									// and no rows remain. Because of the clear above, any empty
									// page meets this condition.
									null_layout.setVisibility(View.VISIBLE);
								}
							}
							// A new adapter is set on the same backing list rather than notifying
							// an existing one.
							cuotijilu_listView.setAdapter(new Myadapter(entityPublics));
							refreshScrollView.onRefreshComplete();

						}
					}
				} catch (Exception e) {
					// Any parse or null error, for example a missing entity or page object, only
					// stops the refresh animation. The dialog was already dismissed above.
					refreshScrollView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);

				refreshScrollView.onRefreshComplete();

			}
		});
	}

	/**
	 * 习题收藏全部
	 */
	private void getAllCollect(int userId, int page) {
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("appType", "rd_third");
		params.put("page.currentPage", page);

		Log.i("xm", Address.ALLCOLLECTLIST + params + "---我的练习全部收藏---");
		httpClient.post(Address.ALLCOLLECTLIST, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Constant.exitProgressDialog(progressDialog);

				if (!TextUtils.isEmpty(data)) {
					YiEntity yiEntity = JSON.parseObject(data, YiEntity.class);
					if (yiEntity.isSuccess()) {
						ErEntity erEntity = yiEntity.getEntity();
						// 判断是否最后一页
						if (page >= erEntity.getPage().getTotalPageSize()) {
							refreshScrollView.setMode(Mode.PULL_FROM_START);
						}
						List<QueryQuestionList> TempQueryQuestionLists = erEntity.getQueryQuestionList();
						
						if (TempQueryQuestionLists != null && TempQueryQuestionLists.size() > 0) {
							for (int i = 0; i < TempQueryQuestionLists.size(); i++) {
								queryQuestionList.add(TempQueryQuestionLists.get(i));
							}
						}else{
							Toast.makeText(Activity_LianXi_LiShi.this, "还没有收藏", Toast.LENGTH_SHORT).show();
						}
						xitAdapter = new XitAdapter(Activity_LianXi_LiShi.this, queryQuestionList, null);
						cuotijilu_listView.setAdapter(xitAdapter);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
			}
		});
	}

	/**
	 * 习题收藏
	 */
	private void getxiTi_Collect_Data(int userId, int subId, final int page) {
		// Same request shape as the history loader, but posted to the collect list endpoint and
		// parsed as YiEntity, with subId sent as the int course id.
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("page.currentPage", page);
		Log.i("lala", Address.TESTCOLLECTLIST + "?" + params + "----收藏");
		httpClient.post(Address.TESTCOLLECTLIST, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Constant.exitProgressDialog(progressDialog);

				if (!TextUtils.isEmpty(data)) {

					YiEntity yiEntity = JSON.parseObject(data, YiEntity.class);
					if (yiEntity.isSuccess()) {
						ErEntity erEntity = yiEntity.getEntity();
						// 判断是否最后一页
						if (page >= erEntity.getPage().getTotalPageSize()) {
							// Same last-page rule as the history loader: reaching totalPageSize
							// leaves only pull-down.
							refreshScrollView.setMode(Mode.PULL_FROM_START);
						}
						List<QueryQuestionList> TempQueryQuestionLists = erEntity.getQueryQuestionList();

						// queryQuestionList is a field: page 1 replaces it, and later pages are
						// appended to it.
						if (page == 1) {
							queryQuestionList.clear();
						}
						// A null or empty question list adds nothing. On page 1 that leaves the
						// cleared list empty, so the adapter shows no rows.
						if (TempQueryQuestionLists != null && TempQueryQuestionLists.size() > 0) {
							for (int i = 0; i < TempQueryQuestionLists.size(); i++) {
								queryQuestionList.add(TempQueryQuestionLists.get(i));
							}
						}
						refreshScrollView.onRefreshComplete();
						// XitAdapter receives the shared list itself, and onItemClick later
						// indexes that list by row position.
						xitAdapter = new XitAdapter(Activity_LianXi_LiShi.this, queryQuestionList, null);
						cuotijilu_listView.setAdapter(xitAdapter);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failed request leaves queryQuestionList and the current adapter as they were.
				Constant.exitProgressDialog(progressDialog);
				refreshScrollView.onRefreshComplete();

			}
		});
	}

	/**
	 * 习题笔记
	 */
	private void getxiTi_biJi_Data(int userId, int subId, int page) {
		// Unlike the other loaders, this one uses Volley. It sends a GET to a URL built by
		// Address.getXiTi_Biji_Url and creates a new request queue for each call. Volley delivers
		// both listeners on the main thread, so views are updated directly.
		StringRequest stringRequest = new StringRequest(Address.getXiTi_Biji_Url(userId, subId, page),
				new Response.Listener<String>() {
					private XiTiEntity xiTiEntity;

					@Override
					public void onResponse(String response) {
						// The refresh animation stops before parsing, so it ends even when JSON
						// parsing fails below.
						refreshScrollView.onRefreshComplete();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// getString and getBoolean throw JSONException when a key is missing.
							// The catch below then shows a generic load-error message.
							String message = jsonObject.getString("message");
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								JSONObject jsonObject_entity = jsonObject.getJSONObject("entity");
								jsonObject_entity.getJSONObject("page");

								// Searches the entity's JSON text for the list key. When the key
								// is absent, the empty view is shown.
								if (jsonObject_entity.toString().contains("queryQuestionList")) {
									JSONArray jsonArray = jsonObject_entity.getJSONArray("queryQuestionList");
									for (int i = 0; i < jsonArray.length(); i++) {
										xiTiEntity = new XiTiEntity();

										JSONObject jsonObject_list = jsonArray.getJSONObject(i);

										xiTiEntity.setId(jsonObject_list.getString("id"));
										xiTiEntity.setPaperName(jsonObject_list.getString("qstContent"));

										xiTiEntity.setAddTime(jsonObject_list.getString("addTime"));

									}
									Constant.exitProgressDialog(progressDialog);

								} else {
									Constant.exitProgressDialog(progressDialog);
									null_layout.setVisibility(View.VISIBLE);
								}

							} else {
								Constant.exitProgressDialog(progressDialog);
								// When success is false, the server's own message is shown.
								ShowUtils.showMsg(getApplicationContext(), message);
							}
						} catch (JSONException e) {
							ShowUtils.showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP errors dismiss the dialog, stop the refresh and show a
						// fixed failure text.
						Constant.exitProgressDialog(progressDialog);
						refreshScrollView.onRefreshComplete();
						ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
					}
				});
		Volley.newRequestQueue(this).add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingLayout:
			// The back area closes this screen.
			finish();
			break;
		case R.id.error_bianji_textView:// 编辑

			// The label text itself holds the edit state: "编辑" turns editing on, anything else
			// turns it off. isEdit drives the checkbox visibility in getView.
			if (error_bianji_textView.getText().toString().equals("编辑")) {
				error_bottom_layout.setVisibility(View.VISIBLE);
				error_bianji_textView.setText("取消");
				isEdit = true;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				error_bottom_layout.setVisibility(View.GONE);
				error_bianji_textView.setText("编辑");
				isEdit = false;
				adapter.notifyDataSetChanged();
			}
			break;

		case R.id.lianxi_lishi_layout:
			// Each navigation entry closes the classify menu, resets tab and opens another list
			// screen. The course id goes with it as a String extra.
			tab = false;
			// 练习历史
			frameLayout_two.setVisibility(View.GONE);
			Intent intent = new Intent(Activity_LianXi_LiShi.this, CopyActivity_LianXi_LiShi_Two.class);
			intent.putExtra("name", "练习历史");
			intent.putExtra("courseId", courseId);
			startActivity(intent);
			break;
		case R.id.error_jilu_layout:
			// 错题记录
			Intent errorIntent = new Intent(Activity_LianXi_LiShi.this, Activity_AllError.class);
			// The error record screen gets its title from a string resource rather than a literal.
			errorIntent.putExtra("name", getResources().getString(R.string.error_record));
			errorIntent.putExtra("courseId", courseId);
			startActivity(errorIntent);
			tab = false;
			frameLayout_two.setVisibility(View.GONE);
			break;
		case R.id.xiti_collect_layout:
			tab = false;
			frameLayout_two.setVisibility(View.GONE);
			// 习题收藏
			Intent collectIntent = new Intent(Activity_LianXi_LiShi.this, CopyActivity_LianXi_LiShi_Two.class);
			collectIntent.putExtra("name", "习题收藏");
			collectIntent.putExtra("courseId", courseId);
			startActivity(collectIntent);
			break;
		case R.id.searchLayout:
			// tab mirrors the visibility of frameLayout_two. Each tap flips both, and the three
			// navigation cases set both back to closed.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The branch follows the title text, not extra, so it matches when the title was set from
		// the collect name.
		if (title_name.getText().toString().equals(getResources().getString(R.string.practice_collect))) {
			// 习题收藏跳转
			Intent intent = new Intent(this, ActivityErrorCollectAnalysis.class);
			intent.putExtra("flag", "b");
			// Example: tapping row 2 sends the id of item 2 in queryQuestionList as a String
			// qstId, together with flag "b".
			intent.putExtra("qstId", "" + queryQuestionList.get(position).getId());
			startActivity(intent);
		} else {
			// 跳转试题列表
			if (entityPublics.get(position).getPaperName().equals("精讲试题练习")) {
				// 跳转专项
				this.intent.setClass(this, ActivityAnalysis.class);
				this.intent.putExtra("id", entityPublics.get(position).getId() + "");
				this.intent.putExtra("subId", entityPublics.get(position).getCourseId());
				startActivity(this.intent);
			} else {
				this.intent.setClass(this, Activity_PracticeTests.class);
				this.intent.putExtra("title", extra);
				this.intent.putExtra("examId", entityPublics.get(position).getId());
				startActivity(this.intent);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down restarts from page 1 and empties the history list before the request.
		currentPage = 1;
		entityPublics.clear();
		// The collect and notes titles reload their own lists. Every other title reloads
		// practice history on refresh.
		if (extra.equals(getResources().getString(R.string.practice_collect))) {
			getxiTi_Collect_Data(userId, subId, currentPage);
		} else if (extra.equals(getResources().getString(R.string.name_xiti_biji))) {
			getxiTi_biJi_Data(userId, subId, currentPage);
		} else {
			getLianXi_lishi_Data(userId, courseId, currentPage);
		}
		super.onPullDownToRefresh(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-up advances the page first, so the loader receives the next page: from page 1 it
		// requests page 2. No total is checked here; only the mode change after the last page
		// stops further pull-ups.
		currentPage++;
		if (extra.equals(getResources().getString(R.string.practice_collect))) {
			getxiTi_Collect_Data(userId, subId, currentPage);
		} else if (extra.equals(getResources().getString(R.string.name_xiti_biji))) {
			getxiTi_biJi_Data(userId, subId, currentPage);
		} else {
			getLianXi_lishi_Data(userId, courseId, currentPage);
		}
		super.onPullUpToRefresh(refreshView);
	}

	/**
	 * Adapter over a list of practice records. It keeps the caller's list instance, so changes to
	 * that list show once the adapter is notified or replaced.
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
			// Returns the position itself rather than a record. onItemClick reads records from the
			// lists directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// View-holder reuse: inflation and view lookups run only for new rows. A recycled row
			// gets its holder back from the view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_lianxi_lishi, null);
				holder.title_Name = (TextView) convertView.findViewById(R.id.lishi_title_textView);
				holder.lianxi_lishi_time=(TextView)convertView.findViewById(R.id.lianxi_lishi_time);
				holder.error_lianxi_checkBox = (ImageView) convertView.findViewById(R.id.error_lianxi_checkBox);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is set on every bind because a recycled row may still carry the other
			// state.
			if (isEdit) {
				holder.error_lianxi_checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.error_lianxi_checkBox.setVisibility(View.GONE);
			}

			System.out.println("entityPublics.get(position).getPaperName():"+entityPublics.get(position).getPaperName());
			// Papers whose name contains "模拟" show the paper name as the heading. Other records
			// show the exam point name, and "精讲试题练习" records also show the point name in the
			// second title line.
			if (entityPublics.get(position).getPaperName().contains("模拟")) {
				
				holder.title_Name.setVisibility(View.VISIBLE);
				holder.title_Name.setText(entityPublics.get(position).getPaperName());
				// Both branches show the record's add time and the text of its first question.
				holder.lianxi_lishi_time.setText(entityPublics.get(position).getAddTime());
				holder.content.setText(entityPublics.get(position).getFirstQuestionContent());
			} else {
				holder.title_Name.setText(entityPublics.get(position).getExamPointName());
				holder.lianxi_lishi_time.setText(entityPublics.get(position).getAddTime());
				holder.content.setText(entityPublics.get(position).getFirstQuestionContent());
				if (entityPublics.get(position).getPaperName().equals("精讲试题练习")) {
					holder.title_text.setVisibility(View.VISIBLE);
					holder.title_text.setText(entityPublics.get(position).getPointName());
				} else {
					holder.title_text.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		/**
		 * Holds the row's views so getView does not look them up again when a row is reused.
		 */
		class ViewHolder {
			private TextView title_Name, title_text;
			private ImageView error_lianxi_checkBox;
			private TextView content;
			private TextView lianxi_lishi_time;

		}
	}

}
