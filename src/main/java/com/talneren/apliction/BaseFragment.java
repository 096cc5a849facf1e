/*
 * Base class for fragments: onCreateView gets the layout from getLayoutView, passes it to
 * initView, calls addOnClick and returns the same view. The click, item-click and pull-to-refresh
 * listeners have empty defaults, so a subclass overrides only the ones it uses. Unlike
 * BaseActivity, a fragment does not register itself anywhere.
 */
package com.talneren.apliction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Fragment基类：onCreateView 依次执行 getLayoutView、initView、addOnClick。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getView() still returns null while onCreateView is running, so initView must look up
		// views on layoutView. getLayoutView must return the inflated view, which is also the
		// fragment's view.
		View layoutView = getLayoutView(inflater, container, savedInstanceState);
		initView(layoutView);
		addOnClick();
		return layoutView;
	}

	public abstract View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void initView(View layoutView);

	public abstract void addOnClick();

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}
}
