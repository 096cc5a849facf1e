// Stand-in for EasyRefreshLayout (com.ajguan.library): a FrameLayout holding a RecyclerView child.
// Load-more fires when that RecyclerView is scrolled down to its end; no pull-down gesture.
package com.ajguan.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyRefreshLayout extends FrameLayout {
	private final List<EasyEvent> events = new ArrayList<>();
	private LoadModel loadModel = LoadModel.COMMON_MODEL;
	private boolean loading;

	public interface EasyEvent {
		void onLoadMore();

		void onRefreshing();
	}

	public EasyRefreshLayout(Context context) {
		super(context);
	}

	public EasyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (child instanceof RecyclerView) {
			((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					if (dy > 0 && !recyclerView.canScrollVertically(1) && loadModel == LoadModel.COMMON_MODEL && !loading) {
						loading = true;
						for (EasyEvent event : new ArrayList<>(events)) {
							event.onLoadMore();
						}
					}
				}
			});
		}
	}

	public void addEasyEvent(EasyEvent event) {
		events.add(event);
	}

	public void setLoadMoreModel(LoadModel loadModel) {
		this.loadModel = loadModel;
	}

	public void loadMoreComplete() {
		loading = false;
	}

	/**
	 * Empty here, since this stub never starts a refresh, while the library's version ends the
	 * pull-down refresh.
	 */
	public void refreshComplete() {
	}
}
