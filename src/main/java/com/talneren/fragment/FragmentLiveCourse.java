/*
 * Shows a paged list of live courses filtered by one of three tabs, fetching each page from the
 * server with a POST and appending the results to a list that backs the adapter. onCreateView
 * binds the views, wires the listeners, then requests page 1 of status 2. A tab click resets
 * status and page, clears the list and reloads; pull-down reloads page 1, and pull-up asks for the
 * next page. The request callback and the handlers share status, page and mList, and the callback
 * limits refresh to pull-down once the last page has arrived.
 */
package com.talneren.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cc.live.LiveDetailsActivity;
import com.cc.live.adapter.LiveCourseAdapter;
import com.cc.live.entity.LiveEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.rendajingji.Activity_Login;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;

import org.apache.http.Header;

public class FragmentLiveCourse extends Fragment implements OnClickListener,OnItemClickListener,OnRefreshListener2<ScrollView>
{
	private View viewLive;
	private LinearLayout is_live_layout,live_preview_layout,to_review_layout,live_list_layout;
	private TextView is_live_text,live_preview_text,to_review_text,nullTextView;
	private ImageView is_live_image,live_preview_image,to_review_image;
	private NoScrollListView mListView;
	private LiveCourseAdapter adapter;
	/**
	 * Selects the tab whose courses are requested and is sent as liveStatus: 2 for the is_live tab
	 * (the initial one), 1 for preview and 3 for review, as set in onClick.
	 */
	private int status = 2;
	/**
	 * One-based page sent as page.currentPage; pull-up increments it, while tab clicks and
	 * pull-down reset it to 1.
	 */
	private int page = 1;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private int userId;
	private LiveEntity.EntityBean liveEntity;
	/**
	 * The same list object is handed to the adapter in initView and is only cleared and appended
	 * to afterwards, never reassigned.
	 */
	private ArrayList<LiveEntity.EntityBean.CourseLiveListBean> mList;
	private PullToRefreshScrollView refreshScrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) 
	{
		// initView must run first because addListener needs the bound views and getLive needs the
		// httpClient and progressDialog created there.
		viewLive=inflater.inflate(R.layout.fragment_live_course, null);
		initView();
		addListener();
		getLive();
		return viewLive;
	}

	public void initView()
	{
		is_live_layout = (LinearLayout) viewLive.findViewById(R.id.is_live_layout);
		live_preview_layout = (LinearLayout) viewLive.findViewById(R.id.live_preview_layout);
		to_review_layout = (LinearLayout) viewLive.findViewById(R.id.to_review_layout);
		live_list_layout = (LinearLayout) viewLive.findViewById(R.id.live_list_layout);
		is_live_text = (TextView) viewLive.findViewById(R.id.is_live_text);
		live_preview_text = (TextView) viewLive.findViewById(R.id.live_preview_text);
		to_review_text = (TextView) viewLive.findViewById(R.id.to_review_text);
		is_live_image = (ImageView) viewLive.findViewById(R.id.is_live_image);
		live_preview_image = (ImageView) viewLive.findViewById(R.id.live_preview_image);
		to_review_image = (ImageView) viewLive.findViewById(R.id.to_review_image);
		mListView = (NoScrollListView) viewLive.findViewById(R.id.live_list);
		nullTextView = (TextView) viewLive.findViewById(R.id.null_text);
		refreshScrollView = (PullToRefreshScrollView) viewLive.findViewById(R.id.refreshScrollView);
		// Both directions are allowed until a response reports the page count.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(getActivity());

		// A missing stored id reads as 0, which onItemClick treats as not logged in. onItemClick
		// reads the id again, so a login made since then counts.
		userId = getActivity().getSharedPreferences("userId",Activity.MODE_PRIVATE).getInt("id",0);
		mList=new ArrayList<LiveEntity.EntityBean.CourseLiveListBean>();
		adapter = new LiveCourseAdapter(getActivity(),mList);
		mListView.setAdapter(adapter);
	}

	private void getLive()
	{
		RequestParams params = new RequestParams();
		params.put("page.currentPage",page);
		params.put("liveStatus",status);
		Log.i("xm",Address.LIVE +"?" + params.toString()+"直播列表");
		httpClient.post(Address.LIVE, params, new TextHttpResponseHandler(){
			@Override
			public void onStart() 
			{
				super.onStart();
				Constant.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) 
			{
				Constant.exitProgressDialog(progressDialog);
				if(!TextUtils.isEmpty(response)){
					try 
					{
						LiveEntity live = JSONObject.parseObject(response,LiveEntity.class);
						// If totalPageSize is 3 and page is 3, then 3<=3, so pull-up is turned
						// off; if page is 2, both directions stay enabled.
						if(live.isSuccess()){
							liveEntity = live.getEntity();
							// No further pages: only allow pull-down refresh
							if (liveEntity.getPage().getTotalPageSize()<=page){
								refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							// Results are appended rather than replacing the list, so pulled-up
							// pages accumulate; every path that starts again from page 1 clears
							// mList before calling getLive.
							mList.addAll(liveEntity.getCourseLiveList());

							// When the list is still empty, the clickable empty-text view is shown
							// instead, and clicking it retries the request.
							if(!mList.isEmpty())
							{
								nullTextView.setVisibility(View.GONE);
								live_list_layout.setVisibility(View.VISIBLE);
								// The adapter records the status of the data it is showing, and
								// onItemClick reads the status back from the adapter rather than
								// from the status field.
								adapter.setType(status);
								adapter.notifyDataSetChanged();
							}else
							{
								nullTextView.setVisibility(View.VISIBLE);
								live_list_layout.setVisibility(View.GONE);
							}
							refreshScrollView.onRefreshComplete();
						}else {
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
                Log.i("xm","请求失败");
			}
		});
	}

	private void addListener()
	{
		is_live_layout.setOnClickListener(this);
		live_preview_layout.setOnClickListener(this);
		to_review_layout.setOnClickListener(this);
		nullTextView.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		refreshScrollView.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.is_live_layout:
				setDefaultLayout();
				is_live_text.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_5B6DBF));
				is_live_image.setVisibility(View.VISIBLE);
				// Because the list is cleared below, the empty view is shown and the list is
				// hidden until the new response fills it.
				nullTextView.setVisibility(View.VISIBLE);
				live_list_layout.setVisibility(View.GONE);
				status = 2;
				page = 1;
				mList.clear();
				getLive();
				break;

			case R.id.live_preview_layout:
				setDefaultLayout();
				live_preview_text.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_5B6DBF));
				live_preview_image.setVisibility(View.VISIBLE);
				nullTextView.setVisibility(View.VISIBLE);
				live_list_layout.setVisibility(View.GONE);
				status = 1;
				page = 1;
				mList.clear();
				getLive();
				break;

			case R.id.to_review_layout:
				setDefaultLayout();
				to_review_text.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_5B6DBF));
				to_review_image.setVisibility(View.VISIBLE);
				nullTextView.setVisibility(View.VISIBLE);
				live_list_layout.setVisibility(View.GONE);
				status = 3;
				page = 1;
				mList.clear();
				getLive();
				break;

			// Retries with the current status and page without clearing, so any rows already
			// loaded are kept.
			case R.id.null_text:
				getLive();
				break;
		}
	}

	/**
	 * Resets all three tabs to the unselected color and hides their indicator images; each tab
	 * case in onClick then highlights its own tab.
	 */
	public void setDefaultLayout() 
	{
		is_live_text.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_A1A8B9));
		live_preview_text.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_A1A8B9));
		to_review_text.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_A1A8B9));
		is_live_image.setVisibility(View.INVISIBLE);
		live_preview_image.setVisibility(View.INVISIBLE);
		to_review_image.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Intent intent = new Intent();
		userId = getActivity().getSharedPreferences("userId",Activity.MODE_PRIVATE).getInt("id",0);
		// A stored id of 0, or no stored id at all, sends the user to the login screen instead of
		// the course details.
		if (userId==0){
			intent.setClass(getActivity(),Activity_Login.class);
			getActivity().startActivity(intent);
		}else{
			intent.setClass(getActivity(),LiveDetailsActivity.class);
			// position indexes mList directly, which holds because the adapter was built over this
			// same list.
			intent.putExtra("courseId",mList.get(position).getId());
			intent.putExtra("status",adapter.getType());
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Starts again from the first page; the list is cleared so that the results are not
		// appended to the old rows.
		page =1;
		mList.clear();
		getLive();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The page is incremented before the request, so from page 2 this asks for page 3, and
		// onSuccess compares 3 against totalPageSize.
		page ++;
		getLive();
	}
}
