/*
 * Lists articles page by page from Address.HANGYE_URL in a pull-to-refresh scroll view.
 * getHttpDate posts a page number and appends the returned articles to EntityList, which a fresh
 * ArticleAdapter then shows. Pulling down clears the list and starts again at page 1, and pulling
 * up asks for the next page. After the last page arrives, only pull-down stays enabled until the
 * next refresh. Tapping a row opens ActivityAticleInfo with that article's id.
 */
package com.talneren.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.ArticleAdapter;
import com.talneren.entivity.ContextEntity;
import com.talneren.entivity.ZhiXunEntivity;
import com.talneren.rendajingji.ActivityAticleInfo;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FragmentArticleList extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private PullToRefreshScrollView pulltorefreshScrollView;
	private NoScrollListView noScrollListView;
	private AsyncHttpClient httpClient;

	private ArticleAdapter adapter;
	/**
	 * Every article loaded so far, across pages and in arrival order. Only a pull-down with
	 * network clears it.
	 */
	private List<ContextEntity> EntityList;
	private ZhiXunEntivity entivity;
	private ImageView empty_layout;

	private ProgressDialog progressDialog;
	private View rootView;
	/**
	 * The page number sent as currentPage. It starts at 1 and is reset to 1 on pull-down; a failed
	 * request sets it back to the page before.
	 */
	private int currentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_article_list, null);

		initView();

		addOnClick();

		// The first page is requested as soon as the view exists, before any pull.
		getHttpDate(currentPage);

		return rootView;

	}

	private void addOnClick() {
		pulltorefreshScrollView.setOnRefreshListener(this);
		noScrollListView.setOnItemClickListener(this);

	}

	private void initView() {
		httpClient = new AsyncHttpClient();

		progressDialog = new ProgressDialog(getActivity());

		EntityList = new ArrayList<>();

		pulltorefreshScrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.pulltorefreshScrollView);

		// BOTH enables pull-down to refresh and pull-up to load the next page.
		pulltorefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		noScrollListView = (NoScrollListView) rootView
				.findViewById(R.id.noScrollListView);
		empty_layout = (ImageView) rootView.findViewById(R.id.empty_layout);
	}

	private void getHttpDate(final int page) {
		// The progress dialog is shown for every request; both callbacks close it on their success
		// and failure paths.
		Constant.showProgressDialog(progressDialog);
		// 请求参数设置
		RequestParams params = new RequestParams();
		params.put("currentPage", page);

		httpClient.post(Address.HANGYE_URL, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {

						Constant.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(data)) {
							try {
								entivity = JSONObject.parseObject(data,
										ZhiXunEntivity.class);
								String message = entivity.getMessage();
								boolean success = entivity.isSuccess();

								if (success) {

									List<ContextEntity> list = entivity
											.getEntity().getArticleList();
									// Pull-up is switched off when this page is the last one, for
									// example totalPageSize 3 with page 3, or when the server
									// reports no pages at all. onPullDownToRefresh turns BOTH back
									// on.
									if (entivity.getEntity().getTotalPageSize() == page
											|| entivity.getEntity()
													.getTotalPageSize() == 0) {
										pulltorefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
									// Each page is appended, so after pages 1 and 2 the list holds
									// both in order.
									for (int i = 0; i < list.size(); i++) {
										EntityList.add(list.get(i));
									}
									
									if (EntityList != null
											&& EntityList.size() > 0) {

										setDataVisiable();
									} else {
										setEmpty();
									}
									// A new adapter is built over the whole accumulated list after
									// each successful page, so the list redraws with every page
									// loaded so far.
									adapter = new ArticleAdapter(getActivity(),
											EntityList);
									noScrollListView.setAdapter(adapter);
									pulltorefreshScrollView.onRefreshComplete();
								} else {

									// A reply with success false is handled like a failed request:
									// the page is rolled back and the server's message is shown.
									currentPage = page - 1;
									if (EntityList.isEmpty()) {
										setEmpty();
									}
									Constant.exitProgressDialog(progressDialog);
									ShowUtils.showMsg(getActivity(), message);
									pulltorefreshScrollView.onRefreshComplete();
								}
							} catch (Exception e) {
								// A parse error or a missing field hides the list, even when
								// earlier pages had loaded.
								setEmpty();
							}
						} else {
							// An empty response body is also shown as the empty state.
							setEmpty();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getActivity(), "获取数据失败");
						// The failed page counts as not loaded, so the next pull-up asks for it
						// again, and the articles already loaded stay shown.
						currentPage = page - 1;
						if (EntityList.isEmpty()) {
							setEmpty();
						}
						pulltorefreshScrollView.onRefreshComplete();

					}
				});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		try {
			Intent intent = new Intent(getActivity(), ActivityAticleInfo.class);
			// position indexes EntityList directly, because the adapter was built over the same
			// list. Any exception is printed instead of being thrown.
			intent.putExtra("id", EntityList.get(position).getId());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

		boolean network = HttpManager.isNetworkAvailable(getActivity());
		// Without a network, the list and page number stay as they are and only the refresh
		// indicator is stopped.
		if (network == true) {
			EntityList.clear();
			// Pull-down starts over: the list is cleared, the page is reset to 1 and pull-up is
			// re-enabled.
			currentPage = 1;
			pulltorefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
			getHttpDate(currentPage);
		} else {
			ShowUtils.showMsg(getActivity(), "网络不可用");
			pulltorefreshScrollView.onRefreshComplete();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The page number goes up before the request; a failed request puts it back, so currentPage holds
		// the last page that was loaded or is being asked for.
		currentPage++;
		getHttpDate(currentPage);

	}

	private void setEmpty() {
		noScrollListView.setVisibility(View.GONE);
		empty_layout.setVisibility(View.VISIBLE);
	}

	private void setDataVisiable() {
		// Visibility only changes when the list is not already showing, so the empty image is
		// hidden just once.
		if (!noScrollListView.isShown()) {
			noScrollListView.setVisibility(View.VISIBLE);
			empty_layout.setVisibility(View.GONE);
		}
	}

}
