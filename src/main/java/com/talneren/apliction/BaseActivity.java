/*
 * Base class for screens: onCreate adds the activity to the application's activity list, then runs
 * initView and then addOnClick. onDestroy removes the activity from that list. The class
 * implements click, item-click, pull-to-refresh, page-change and radio-group listeners with empty
 * bodies, so a subclass can pass this as any of them and override only the callbacks it needs.
 * Because initView runs inside onCreate, a subclass must call setContentView before
 * super.onCreate.
 */
package com.talneren.apliction;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 界面基类：子类先 setContentView 再调用 super.onCreate，这里依次执行 initView、addOnClick。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This pairs with the removal in onDestroy. A subclass that overrides onDestroy without
		// calling super leaves its activity in the list, and the list keeps it reachable.
		RenDaApplication.getInstance().activities.add(this);
		initView();
		// addOnClick runs after initView, so listeners can be attached to views that initView has
		// already found or set up.
		addOnClick();
	}

	@Override
	protected void onDestroy() {
		RenDaApplication.getInstance().activities.remove(this);
		super.onDestroy();
	}

	public abstract void initView();

	public abstract void addOnClick();

	/**
	 * Empty default. A subclass that passes this as a listener without overriding the callback
	 * gets no reaction.
	 */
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

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
}
