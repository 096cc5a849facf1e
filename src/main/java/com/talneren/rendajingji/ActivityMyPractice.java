/*
 * Shows one course's practice data for the signed-in user as three server-backed lists: practice
 * history, error records and collected questions. All three share one RecyclerView and one
 * PracticeAdapter, which gets a new type and a new backing list whenever a tab is selected. Each
 * list has its own page counter and a flag for whether more pages exist. Pull-to-refresh resets
 * the current counter to 1, and load-more raises it; the fetch callbacks replace the list on page
 * 1 and append to it otherwise. The edit toggle changes item clicks from opening a detail screen
 * to marking rows, and the confirm dialog then deletes the marked ids or clears the whole list
 * before reloading or emptying it.
 */
package com.talneren.rendajingji;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.PracticeAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.Logs;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * History and collection pages are fetched with AsyncHttpClient POSTs carrying form parameters.
 * Error records and all delete and clear calls use Volley StringRequests built from Address URLs,
 * which Volley sends as GET.
 */
public class ActivityMyPractice extends BaseActivity
{
	private ImageView back;
	private TextView textHistory;
	private View viewHistory;
	private TextView textRecord;
	private View viewRecord;
	private TextView textCollect;
	private View viewCollect;
	private TextView textEdit;
	/**
	 * Hosts both pull-to-refresh and load-more; every fetch callback ends both indicators,
	 * whichever gesture started the request.
	 */
	private EasyRefreshLayout easylayout;
	private RecyclerView practiceRecycle;
	/**
	 * Stays null until the first successful list fetch creates it, and is then reused for every
	 * tab. Code that calls it directly, such as the edit toggle, relies on a fetch having
	 * completed.
	 */
	private PracticeAdapter practiceAdapter;
	/**
	 * Each list is null until its first fetch or tab selection creates it. After that the same
	 * instance is cleared and refilled in place and handed to the adapter again.
	 */
	List<EntityPublic> historyList;
	List<EntityPublic> recordList;
	List<EntityPublic> collectList;
	private LinearLayout deleteLayout;
	private LinearLayout delete;
	private TextView deleteAll;

	private TextView deleteNum;
	/**
	 * Count of rows marked in the current list. It goes up and down one per item click in edit
	 * mode and is reset to 0 when leaving edit mode or after a delete or clear succeeds.
	 */
	private int selectNum;
	
	/**
	 * These values are also what PracticeAdapter.setType receives, so they must not be renumbered.
	 */
	private final int TYPE_HISTORY=1;
	private final int TYPE_RECORD=2;
	private final int TYPE_COLLECT=3;
	/**
	 * Decides which list, page counter and endpoint the refresh events, delete actions and item
	 * clicks use; only setSelectType changes it.
	 */
	private int currentType=TYPE_HISTORY;
	/**
	 * Page counters start at 1. onRefreshing sets the current one back to 1, and onLoadMore
	 * increments it before requesting, so page 1 then asks for page 2.
	 */
	private int historyPage=1;
	private int recordPage=1;
	private int collectPage=1;
	/**
	 * Read in initView: userId from the "userId" preferences key "id", courseId from the
	 * "courseId" intent extra; both default to 0. Requests get courseId as text, so 12 becomes
	 * "12".
	 */
	private int userId;
	private int courseId;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	/**
	 * True when the last fetch for that list reported more pages. setSelectType reads these flags
	 * to restore the load-more mode when a tab is shown again, because the mode belongs to the one
	 * shared layout.
	 */
	private boolean historyRefresh;
	private boolean recordRefresh;
	private boolean collectRefresh;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_my_practice);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Binds the views, reads the ids and registers the refresh events, then requests page 1 of
	 * history, which makes history the initial tab.
	 */
	@Override
	public void initView()
	{
		httpClient=new AsyncHttpClient();
		progressDialog=new ProgressDialog(this);
		courseId =getIntent().getIntExtra("courseId",0);
		SharedPreferences sp=getSharedPreferences("userId",MODE_PRIVATE);
		userId =sp.getInt("id",0);
		back=(ImageView) findViewById(R.id.back);
		textHistory =(TextView) findViewById(R.id.textHistory);
		viewHistory =findViewById(R.id.viewHistory);
		textRecord =(TextView) findViewById(R.id.textRecord);
		viewRecord =findViewById(R.id.viewRecord);
		textCollect =(TextView) findViewById(R.id.textCollect);
		viewCollect =findViewById(R.id.viewCollect);
		textEdit =(TextView) findViewById(R.id.text_edit);
		easylayout = (EasyRefreshLayout) findViewById(R.id.easylayout);
		practiceRecycle = (RecyclerView) findViewById(R.id.practiceRecycle);
		practiceRecycle.setLayoutManager(new LinearLayoutManager(this));
		deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
		delete = (LinearLayout) findViewById(R.id.delete);
		deleteAll = (TextView) findViewById(R.id.deleteAll);
		deleteNum= (TextView) findViewById(R.id.deleteNum);
		// Each handler dispatches on currentType, so a gesture only ever reloads the list that is
		// on screen.
		easylayout.addEasyEvent(new EasyRefreshLayout.EasyEvent(){

			@Override
			public void onLoadMore() {
				if(currentType==TYPE_HISTORY){
					// Raising the counter before the call means the callback receives a page above
					// 1 and appends rather than replaces.
					historyPage++;
					getPacticeHistory(userId,courseId+"",historyPage);
				}else if(currentType==TYPE_RECORD){
					recordPage++;
					getErrorRecord(userId,courseId+"",recordPage);
				}else if (currentType==TYPE_COLLECT){
					collectPage++;
					getPracticeCollect(userId,courseId+"",collectPage);
				}
			}

			@Override
			public void onRefreshing() {
				if(currentType==TYPE_HISTORY){
					// Resetting to 1 makes the callback clear the old rows before adding the new
					// ones.
					historyPage=1;
					getPacticeHistory(userId,courseId+"",historyPage);

				}else if(currentType==TYPE_RECORD){
					recordPage=1;
					getErrorRecord(userId,courseId+"",recordPage);
				}else if (currentType==TYPE_COLLECT){
					collectPage=1;
					getPracticeCollect(userId,courseId+"",collectPage);
				}
			}
		});
		getPacticeHistory(userId,courseId+"",historyPage);
	}

	@Override
	public void addOnClick()
	{
		back.setOnClickListener(this);
		textEdit.setOnClickListener(this);
		textHistory.setOnClickListener(this);
		textRecord.setOnClickListener(this);
		textCollect.setOnClickListener(this);
		deleteAll.setOnClickListener(this);
		delete.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		// Lets BaseActivity handle the click before the switch below.
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.textHistory:
				// The toggle's label doubles as the edit-mode flag: 取消 while editing, 编辑
				// otherwise. Tabs are ignored while editing, so marks made in one list cannot be
				// carried into another.
				if(!textEdit.getText().toString().equals("取消"))
					setSelectType(TYPE_HISTORY);
				break;
			case R.id.textRecord:
				if(!textEdit.getText().toString().equals("取消"))
					setSelectType(TYPE_RECORD);
				break;
			case R.id.textCollect:
				if(!textEdit.getText().toString().equals("取消"))
					setSelectType(TYPE_COLLECT);
				break;
			case R.id.text_edit:
				String text=textEdit.getText().toString();
				if(text.equals("编辑"))
				{
					textEdit.setText("取消");
					deleteLayout.setVisibility(View.VISIBLE);
					// Puts the adapter in edit mode; item clicks check the label rather than the
					// adapter to choose between marking and opening.
					practiceAdapter.setEdit(true);
				}else if(text.equals("取消")){
					textEdit.setText("编辑");
					deleteLayout.setVisibility(View.GONE);
					// Leaving edit mode clears the counter and the marks. Only the current list
					// needs to be cleared, because tabs cannot change while editing.
					selectNum=0;
					deleteNum.setText("");
					if(currentType==TYPE_HISTORY){
						for (EntityPublic bean : historyList){
							if (bean.isHasSelect())
								bean.setHasSelect(false);
						}
					}else if(currentType==TYPE_RECORD){
						for (EntityPublic bean : recordList){
							if (bean.isHasSelect())
								bean.setHasSelect(false);
						}
					}else if(currentType==TYPE_COLLECT){
						for (EntityPublic bean : collectList){
							if (bean.isHasSelect())
								bean.setHasSelect(false);
						}
					}
					practiceAdapter.setEdit(false);
				}
				break;
			case R.id.deleteAll:
				// The third argument picks the action on confirm: true clears the whole list,
				// false deletes only the marked rows.
				showDeleteDialog("确定要删除全部？","温馨提示",true);
				break;
			case R.id.delete:
				showDeleteDialog("确定要删除？","温馨提示",false);
				break;
		}
	}

	//删除选中的
	private void deletePart()
	{
		// Joins the ids of marked rows with commas for the current list and calls the matching
		// remove method. Nothing is sent if the list is empty, and a message is shown if there is
		// no network.
		if(currentType==TYPE_HISTORY){
			Log.i("lala","删除历史");
			if(historyList.size()>0){
				if(HttpManager.isNetworkAvailable(getApplicationContext())){
					StringBuffer sb=new StringBuffer();
					for (EntityPublic bean : historyList){
						if(bean.isHasSelect()){
							sb.append(bean.getId() + ",");
						}
					}
					// For history and collection, an empty buffer means nothing is marked, so no
					// progress dialog or request follows. Otherwise the last comma is cut, so ids
					// 5 and 9 give "5,9," and then "5,9".
					if(sb.length()>0){
						Constant.showProgressDialog(progressDialog);
						removeHistory(sb.substring(0,sb.length()-1));
					}
				}else{
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			}
		}else if(currentType==TYPE_RECORD)
		{
			if(recordList.size()>0){
				if(HttpManager.isNetworkAvailable(getApplicationContext())){
					StringBuffer sb=new StringBuffer();
					for (EntityPublic bean : recordList){
						if(bean.isHasSelect()){
							sb.append(bean.getId() + ",");
							Log.i("lala",bean.getId() + ",");
						}
					}
					Constant.showProgressDialog(progressDialog);
					removeError(sb.toString());
				}else{
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			}
		}else if(currentType==TYPE_COLLECT)
		{
			Log.i("lala","删除收藏");
			if(collectList.size()>0){
				if(HttpManager.isNetworkAvailable(getApplicationContext())){
					StringBuffer sb=new StringBuffer();
					for (EntityPublic bean : collectList){
						if(bean.isHasSelect()){
							sb.append(bean.getId()+",");
							Log.i("lala",bean.getId() + ",");
						}
					}
					if(sb.length()>0){
						Constant.showProgressDialog(progressDialog);
						removeCollection(userId+"",sb.substring(0,sb.length()-1));
					}
				}else{
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			}
		}
	}
	//全部清除
	private void deleteAll()
	{
		// Clears the whole current list on the server. The subject id sent is the course id of the
		// list's first entry, not the intent's courseId, so an empty list sends nothing.
		if(currentType==TYPE_HISTORY){
			Log.i("lala","全部删除历史");
			if(historyList.size()>0){
				int subId = historyList.get(0).getCourseId();
				if(HttpManager.isNetworkAvailable(getApplicationContext())){
					Constant.showProgressDialog(progressDialog);
					clearHistory(userId+"",subId+"");
				}else{
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			}
		}else if(currentType==TYPE_RECORD)
		{
			if(recordList.size()>0){
				int subId = recordList.get(0).getCourseId();
				if(HttpManager.isNetworkAvailable(getApplicationContext())){
					Constant.showProgressDialog(progressDialog);
					clearError(userId,subId);
				}else{
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			}
		}else if(currentType==TYPE_COLLECT)
		{
			Log.i("lala","全部删除收藏");

			if(collectList.size()>0){
				int subId = collectList.get(0).getCourseId();
				if(HttpManager.isNetworkAvailable(getApplicationContext())){
					Constant.showProgressDialog(progressDialog);
					clearCollection(userId+"",subId+"");
				}else{
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			}
		}
	}
	/**
	 * Builds a custom dialog from dialog_show with the given message and title. Its confirm button
	 * runs deleteAll or deletePart as chosen by the flag, and its cancel button only closes it.
	 */
	private void showDeleteDialog(String message, String title, final boolean deleteAll)
	{
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_show, null);
		WindowManager wm= (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The dialog width is two thirds of the screen width, divided before
		// multiplying, so 1080 gives 720 and 1000 gives 666.
		int dialogWidth = width/3*2;
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.width = dialogWidth;
		view.setLayoutParams(layoutParams);
		final Dialog dialog = new Dialog(this,R.style.custom_dialog);
		dialog.setContentView(view);
		dialog.show();

		Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
		TextView textView=(TextView) view.findViewById(R.id.textmessage);
		textView.setText(message);
		TextView titles=(TextView) view.findViewById(R.id.texttitles);
		titles.setText(title);
		btnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The delete methods only start asynchronous requests, so the dialog closes at
				// once. Results arrive later in the request callbacks, which also dismiss the
				// progress dialog.
				if(deleteAll)
					deleteAll();
				else
					deletePart();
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

	//设置练习类型
	private void setSelectType(int type){
		// Sets all three tabs to the inactive colour with hidden underlines, then highlights the
		// chosen one. Doing it in this order means a tab selected twice stays highlighted.
		textHistory.setTextColor(ContextCompat.getColor(this,R.color.color_A1A8B9));
		viewHistory.setVisibility(View.INVISIBLE);
		textRecord.setTextColor(ContextCompat.getColor(this,R.color.color_A1A8B9));
		viewRecord.setVisibility(View.INVISIBLE);
		textCollect.setTextColor(ContextCompat.getColor(this,R.color.color_A1A8B9));
		viewCollect.setVisibility(View.INVISIBLE);
		switch (type){
			case TYPE_HISTORY:
				currentType=TYPE_HISTORY;
				textHistory.setTextColor(ContextCompat.getColor(this,R.color.color_5B6DBF));
				textEdit.setVisibility(View.VISIBLE);
				viewHistory.setVisibility(View.VISIBLE);
				// Restores this tab's load-more mode from the flag saved by its last fetch.
				// Without this, the previous tab's mode would stay on the shared layout.
				if(historyRefresh)
					easylayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
				else
					easylayout.setLoadMoreModel(LoadModel.NONE);
				if(historyList==null)
					historyList=new ArrayList<EntityPublic>();
				// A non-empty cached list is shown without a request. An empty one is fetched at
				// its stored page counter, which is not reset here; a counter left at 3 asks for
				// page 3.
				if(historyList.size()>0)
				{
					practiceAdapter.setType(TYPE_HISTORY);
					practiceAdapter.setNewData(historyList);
				}else
					getPacticeHistory(userId,courseId+"",historyPage);
				break;
			case TYPE_RECORD:
				currentType=TYPE_RECORD;
				textRecord.setTextColor(ContextCompat.getColor(this,R.color.color_5B6DBF));
				textEdit.setVisibility(View.VISIBLE);
				viewRecord.setVisibility(View.VISIBLE);
				if(recordRefresh)
					easylayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
				else
					easylayout.setLoadMoreModel(LoadModel.NONE);
				if(recordList==null)
					recordList=new ArrayList<EntityPublic>();
				if(recordList.size()>0)
				{
					practiceAdapter.setType(TYPE_RECORD);
					practiceAdapter.setNewData(recordList);
				}else
					getErrorRecord(userId,courseId+"",recordPage);
				break;
			case TYPE_COLLECT:
				currentType=TYPE_COLLECT;
				textCollect.setTextColor(ContextCompat.getColor(this,R.color.color_5B6DBF));
				textEdit.setVisibility(View.VISIBLE);
				viewCollect.setVisibility(View.VISIBLE);
				if(collectRefresh)
					easylayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
				else
					easylayout.setLoadMoreModel(LoadModel.NONE);
				if(collectList==null)
					collectList=new ArrayList<>();
				if(collectList.size()>0)
				{
					practiceAdapter.setType(TYPE_COLLECT);
					practiceAdapter.setNewData(collectList);
				}else
					getPracticeCollect(userId,courseId+"",collectPage);
				break;
		}
	}

	//获取练习历史记录
	private void getPacticeHistory(final int userId,String courseId, final int page){
		// Posts the user id as cusId, the course id as subId and the page as page.currentPage. The
		// response handler shows the progress dialog when the request starts and fills historyList
		// when it succeeds.
		RequestParams params=new RequestParams();
		params.put("cusId", userId);
		params.put("subId", courseId);
		params.put("page.currentPage", page);
		Log.i("lala",Address.LIANXI_LISHI+"?"+params+"  -------------------练习历史----"+courseId);

		httpClient.post(Address.LIANXI_LISHI,params,
				new TextHttpResponseHandler() {

					//请求开始
					@Override
					public void onStart() {
						super.onStart();
						Constant.showProgressDialog(progressDialog);
					}

					//请求成功
					@Override
					public void onSuccess(int arg0, Header[] arg1, String data) {
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						//关闭刷新加载
						easylayout.loadMoreComplete();
						easylayout.refreshComplete();
						//如果数据不为空并且能正常解析则进行业务操作
						if(!TextUtils.isEmpty(data))
						{
							// Parsed with fastjson into PublicEntity. A response that is not
							// successful changes nothing, and any exception during parsing or the
							// steps below is only logged, leaving the list as it was.
							try
							{
								//根据data 解析实体类
								PublicEntity entity=JSON.parseObject(data,PublicEntity.class);
								entity.getMessage();
								if(entity.isSuccess())
								{
									//解析返回的值
									EntityPublic entityPublic=entity.getEntity();
									//当当前页大于等于总页数时设置Refresh为false否则为true
									if(entityPublic.getPage().getCurrentPage()>=entityPublic.getPage().getTotalPageSize())
									{
										// Reached when currentPage is at or past totalPageSize:
										// page 2 of 2, or page 1 of 0, turns load-more off. Page 1
										// of 3 takes the else branch and turns it on.
										historyRefresh =false;
										easylayout.setLoadMoreModel(LoadModel.NONE);
									}else
									{
										historyRefresh =true;
										easylayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
									}
									if(historyList==null)
										historyList=new ArrayList<>();
									List<EntityPublic> list=entityPublic.getQueryPaperRecordList();
									//如果是刷新界面之前数据大于0清空
									if(page==1)
									{
										// Uses the page argument, not the field, so a reload with
										// page 1 after a delete also clears the list first.
										// historyPage itself keeps its value.
										if(historyList.size()>0)
											historyList.clear();
									}
									if(list!=null)
										historyList.addAll(list);
									// The first successful fetch of any tab creates the shared
									// adapter. Here it is also bound to the RecyclerView and given
									// an empty-list layout and the shared click listener.
									if(practiceAdapter==null)
									{
										practiceAdapter =new PracticeAdapter(TYPE_HISTORY,historyList,ActivityMyPractice.this);
										practiceRecycle.setAdapter(practiceAdapter);
										practiceAdapter.bindToRecyclerView(practiceRecycle);
										practiceAdapter.setEmptyView(R.layout.empty_list_layout);
										practiceAdapter.setOnItemClickListener(onItemClickListener);
									}else
									{
										// Later fetches switch the type first, then pass the same
										// list instance, so the adapter shows history rows with
										// history layout.
										practiceAdapter.setType(TYPE_HISTORY);
										practiceAdapter.setNewData(historyList);
									}
								}
							}catch (Exception e)
							{
								Logs.info(e.toString());
							}
						}
					}

					//请求失败
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
										  Throwable arg3) {
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						//关闭刷新加载
						easylayout.loadMoreComplete();
						// A failed request only ends the indicators; the list and the page counter
						// stay as they were.
						easylayout.refreshComplete();
					}
				});

	}

	//查询错题记录
	private void getErrorRecord(final int userId, String courseId, final int page){
		// Requests one page of error records with a URL built from the user, course and page. This
		// path never shows the progress dialog itself, but it dismisses one shown by a delete or
		// clear action.
		Log.i("lala",Address.getError_jiLu_Url(userId, courseId, page)+"  -------------------错题记录----"+courseId);
		StringRequest request=new StringRequest(Address.getError_jiLu_Url(userId, courseId, page), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				//关闭加载框
				Constant.exitProgressDialog(progressDialog);
				//关闭刷新加载
				easylayout.loadMoreComplete();
				easylayout.refreshComplete();
				//如果数据不为空并且能正常解析则进行业务操作
				if(!TextUtils.isEmpty(response))
				{
					try
					{
						//根据data 解析实体类
						PublicEntity entity=JSON.parseObject(response,PublicEntity.class);
						if(entity.isSuccess())
						{
							//格式化数据
							EntityPublic entityPublic=entity.getEntity();
							if(entityPublic.getPage().getCurrentPage()>=entityPublic.getPage().getTotalPageSize())
							{
								recordRefresh =false;
								easylayout.setLoadMoreModel(LoadModel.NONE);
							}else
							{
								recordRefresh =true;
								easylayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
							}
							if(recordList==null)
								recordList=new ArrayList<>();
							// Error records come from the question list of the response, while
							// history uses the paper-record list.
							List<EntityPublic> list=entityPublic.getQueryQuestionList();

							if(page==1)
							{
								if(recordList.size()>0)
									recordList.clear();
							}
							if(list!=null)
								recordList.addAll(list);
							if(practiceAdapter==null)
							{
								// When this fetch creates the adapter, no empty-list layout is set
								// and bindToRecyclerView is not called, unlike the history path.
								practiceAdapter =new PracticeAdapter(TYPE_RECORD,recordList,ActivityMyPractice.this);
								practiceRecycle.setAdapter(practiceAdapter);
								practiceAdapter.setOnItemClickListener(onItemClickListener);
							}else{
								practiceAdapter.setType(TYPE_RECORD);
								practiceAdapter.setNewData(recordList);
							}
						}
					}catch(Exception e){
						// A parse failure is reported to the user, whereas the history and
						// collection handlers only log it.
						ShowUtils.showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
						e.printStackTrace();
					}
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				//关闭加载框
				Constant.exitProgressDialog(progressDialog);
				easylayout.loadMoreComplete();
				easylayout.refreshComplete();
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
			}
		});
		// Each call builds a new Volley request queue for its one request.
		Volley.newRequestQueue(this).add(request);
	}

	//删除错题记录
	private void removeError(String ids){
		// Deletes the given error-record ids on the server. The response is read with org.json,
		// and only its "success" field is used.
		Log.i("lala","clearHistory:"+Address.getRemoveError(ids));

		StringRequest request=new StringRequest(Address.getRemoveError(ids), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object=new JSONObject(response);
					boolean success=object.getBoolean("success");
					if(success){
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(),"删除数据成功!");
						selectNum=0;
						deleteNum.setText("");
						practiceAdapter.setType(TYPE_RECORD);
						practiceAdapter.setNewData(recordList);
						// Reloading page 1 clears recordList and refills it from the server, so
						// deleted rows disappear. recordPage keeps its old value.
						getErrorRecord(userId,courseId+"",1);
					}else{
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(),"删除数据失败!");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				//关闭加载框
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(),"删除数据失败!");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}

	//清空错题记录
	private void clearError(final int userId, int subId){

		// Clears every error record for the user and subject. Success empties the local list
		// directly instead of fetching again.
		StringRequest request=new StringRequest(Address.getCalearError(userId, subId), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object=new JSONObject(response);
					boolean success=object.getBoolean("success");
					if(success){
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "数据已清空");
						selectNum=0;
						deleteNum.setText("");
						recordList.clear();
						practiceAdapter.setType(TYPE_RECORD);
						// Handing the adapter an empty list leaves it with no rows to show.
						practiceAdapter.setNewData(recordList);
					}else{
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "清空数据失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				//关闭加载框
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "清空数据失败");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}

	//获取习题收藏数据
	private void getPracticeCollect(int userId,String courseId, final int page){
		// Same request shape and paging rules as the history fetch, but for collected questions.
		// It reads the question list of the response and keeps collectRefresh up to date.
		RequestParams params=new RequestParams();
		params.put("cusId", userId);
		params.put("subId", courseId);
		params.put("page.currentPage", page);
		Log.i("lala",Address.TESTCOLLECTLIST+params+"  ---data   习题收藏---");
		httpClient.post(Address.TESTCOLLECTLIST,
				params,
				new TextHttpResponseHandler() {

					//请求开始
					@Override
					public void onStart() {
						super.onStart();
						Constant.showProgressDialog(progressDialog);
					}

					//请求成功
					@Override
					public void onSuccess(int arg0, Header[] arg1, String data) {
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						//关闭刷新加载
						easylayout.loadMoreComplete();
						easylayout.refreshComplete();
						//如果数据不为空并且能正常解析则进行业务操作
						if(!TextUtils.isEmpty(data))
						{
							try
							{
								//根据data 解析实体类
								PublicEntity entity=JSON.parseObject(data,PublicEntity.class);
								if(entity.isSuccess())
								{
									//解析返回的值
									EntityPublic entityPublic=entity.getEntity();
									//当当前页大于等于总页数时设置Refresh为false否则为true
									if(entityPublic.getPage().getCurrentPage()>=entityPublic.getPage().getTotalPageSize())
									{
										collectRefresh=false;
										easylayout.setLoadMoreModel(LoadModel.NONE);
									}else
									{
										collectRefresh=true;
										easylayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
									}
									if(collectList==null)
										collectList=new ArrayList<>();
									List<EntityPublic> list=entityPublic.getQueryQuestionList();
									//如果是刷新界面之前数据大于0清空
									if(page==1)
									{
										// On page 1, old collection rows are dropped before the
										// new page is added. Later pages are appended to what is
										// already there.
										if(collectList.size()>0)
											collectList.clear();
									}
									if(list!=null)
										collectList.addAll(list);
									if(practiceAdapter==null)
									{
										practiceAdapter =new PracticeAdapter(TYPE_RECORD,collectList,ActivityMyPractice.this);
										practiceRecycle.setAdapter(practiceAdapter);
										practiceAdapter.setOnItemClickListener(onItemClickListener);
									}else
									{
										// Switching the type before the data makes the adapter
										// show collection rows with collection layout.
										practiceAdapter.setType(TYPE_COLLECT);
										practiceAdapter.setNewData(collectList);
									}
								}
							}catch (Exception e)
							{
								Logs.info(e.toString());
							}
						}
					}

					//请求失败
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
										  Throwable arg3) {
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						easylayout.loadMoreComplete();
						easylayout.refreshComplete();
					}
				});
	}

	//清空历史记录
	private void clearHistory(String userid,String courseid){
		// Clears all history for the user and the subject id taken from the first history entry.
		// Success empties historyList locally without a new fetch.
		Log.i("lala","clearHistory:"+Address.getClearHistory(userid, courseid));

		StringRequest request=new StringRequest(Address.getClearHistory(userid,courseid), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object=new JSONObject(response);
					boolean success=object.getBoolean("success");
					if(success){
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "数据已清空");
						selectNum=0;
						deleteNum.setText("");
						historyList.clear();
						practiceAdapter.setType(TYPE_HISTORY);
						practiceAdapter.setNewData(historyList);
					}else{
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "清空数据失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				//关闭加载框
				Constant.exitProgressDialog(progressDialog);
				// A failed request only dismisses the progress dialog and prints a message to
				// standard output; the user sees no toast.
				System.out.println("清空历史记录失败");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}
	//清空收藏记录
	private void clearCollection(String userid,String courseid){
		// Clears all collected questions for the user and subject. Success empties collectList
		// locally; a failed request only prints a message.
		Log.i("lala","clearCollection:"+Address.getClearCollection(userid, courseid));
		StringRequest request=new StringRequest(Address.getClearCollection(userid, courseid), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object=new JSONObject(response);
					boolean success=object.getBoolean("success");
					if(success){
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "数据已清空");
						selectNum=0;
						deleteNum.setText("");
						collectList.clear();
						practiceAdapter.setType(TYPE_COLLECT);
						practiceAdapter.setNewData(collectList);
					}else{
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "清空数据失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Constant.exitProgressDialog(progressDialog);
				System.out.println("清空收藏记录失败");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}

	//删除历史记录选中的
	private void removeHistory(String ids)
	{
		// Deletes the comma-joined history ids. On success it resets the selection and reloads
		// history from page 1.
		Log.i("lala","removeHistory:"+Address.getRemoveHistory(ids));
		StringRequest request=new StringRequest(Address.getRemoveHistory(ids), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object=new JSONObject(response);
					boolean success=object.getBoolean("success");
					Log.i("lalal",""+success);
					if(success){
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "删除数据成功!");
						selectNum=0;
						deleteNum.setText("");
						practiceAdapter.setType(TYPE_HISTORY);
						practiceAdapter.setNewData(historyList);
						// The reload uses the activity's fields, not this method's arguments, for
						// the user and course.
						getPacticeHistory(userId,courseId+"",1);
					}else{
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "删除数据失败!");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Constant.exitProgressDialog(progressDialog);
				System.out.println("移除历史记录失败");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}

	//删除收藏记录选中的
	private void removeCollection(String userid,String ids)
	{
		// Deletes the comma-joined collection ids for the given user. On success it reloads
		// collections from page 1, so removed rows disappear.
		Log.i("lala","removeCollection:"+Address.getRemoveCollection(userid, ids));

		StringRequest request=new StringRequest(Address.getRemoveCollection(userid, ids), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object=new JSONObject(response);
					boolean success=object.getBoolean("success");
					Log.i("lalal",""+success);
					if(success){
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "删除数据成功!");
						selectNum=0;
						deleteNum.setText("");
						practiceAdapter.setType(TYPE_COLLECT);
						practiceAdapter.setNewData(collectList);
						getPracticeCollect(userId,courseId+"",1);
					}else{
						//关闭加载框
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "删除数据失败!");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Constant.exitProgressDialog(progressDialog);
				System.out.println("移除收藏记录失败");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}

	/**
	 * Shared by every tab. Its behaviour depends on currentType and on the edit toggle's label:
	 * outside edit mode it opens a detail screen, in edit mode it marks or unmarks the clicked
	 * row.
	 */
	BaseQuickAdapter.OnItemClickListener onItemClickListener=new OnItemClickListener()
	{
		@Override
		public void onItemClick(BaseQuickAdapter adapter, View view, int position)
		{
			Intent intent=new Intent();
			String text=textEdit.getText().toString();
			if(currentType==TYPE_RECORD)//错题记录点击
			{
				if(text.equals("编辑"))
				{
					// A detail screen opens only if the position is inside the list.
					if(recordList!=null&&recordList.size()>position)
					{
						intent.setClass(ActivityMyPractice.this,ActivityErrorCollectAnalysis.class);
						intent.putExtra("qstId",recordList.get(position).getId()+"");
						// Error records and collections open the same analysis screen. The flag
						// tells them apart: "a" for records here, "b" for collections below.
						intent.putExtra("flag","a");
						startActivity(intent);
					}
				}else{
					// Marking flips the row's hasSelect and moves selectNum by one, so the count
					// stays equal to the number of marked rows. For example, marking three rows
					// and unmarking one gives 2.
					if(recordList.get(position).isHasSelect())
					{
						selectNum--;
						recordList.get(position).setHasSelect(false);
					}else{
						selectNum++;
						recordList.get(position).setHasSelect(true);
					}
					// A positive count shows as "(2)" next to delete; zero clears the label.
					if(selectNum>0)
						deleteNum.setText("("+selectNum+")");
					else
						deleteNum.setText("");
					// Passing the same list again makes the adapter redraw the marked state.
					practiceAdapter.setType(TYPE_RECORD);
					practiceAdapter.setNewData(recordList);
				}

			}else if(currentType==TYPE_HISTORY)//历史记录点击
			{
				if(text.equals("编辑"))
				{
					if(historyList!=null&&historyList.size()>position)
					{
						intent.putExtra("id",historyList.get(position).getId()+"");
						// History screens get the record id as text and the subject id as stored
						// on the entry.
						intent.putExtra("subId",historyList.get(position).getSubjectId());
						// Only a paper whose name exactly matches this string opens
						// ActivityAnalysis; every other paper opens ActivitySimulationPaper.
						if(historyList.get(position).getPaperName().equals("精讲试题练习")){
							intent.setClass(ActivityMyPractice.this,ActivityAnalysis.class);
							startActivity(intent);
						}else{
							intent.setClass(ActivityMyPractice.this,ActivitySimulationPaper.class);
							startActivity(intent);
						}

					}
				}else{
					// Same marking rule as for error records, applied to history rows.
					if(historyList.get(position).isHasSelect())
					{
						selectNum--;
						historyList.get(position).setHasSelect(false);
					}else{
						selectNum++;
						historyList.get(position).setHasSelect(true);
					}
					if(selectNum>0)
						deleteNum.setText("("+selectNum+")");
					else
						deleteNum.setText("");
					practiceAdapter.setType(TYPE_HISTORY);
					practiceAdapter.setNewData(historyList);
				}
			}else if(currentType==TYPE_COLLECT)//收藏点击
			{

				if(text.equals("编辑"))
				{
					if(collectList!=null&&collectList.size()>position)
					{
						intent.setClass(ActivityMyPractice.this,ActivityErrorCollectAnalysis.class);
						intent.putExtra("flag","b");
						// The question id is sent as text, matching the error-record branch above.
						intent.putExtra("qstId",collectList.get(position).getId()+"");
						startActivity(intent);
					}
				}else{
					// Same marking rule as the other tabs, applied to collection rows. The counter
					// and label update the same way.
					if(collectList.get(position).isHasSelect())
					{
						selectNum--;
						collectList.get(position).setHasSelect(false);
					}else{
						selectNum++;
						collectList.get(position).setHasSelect(true);
					}
					if(selectNum>0)
						deleteNum.setText("("+selectNum+")");
					else
						deleteNum.setText("");
					practiceAdapter.setType(TYPE_COLLECT);
					practiceAdapter.setNewData(collectList);
				}

			}

		}
	};
}
