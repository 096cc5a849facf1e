// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library.adapter.base):
// only the members this app calls, on support-library RecyclerView.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
	private static final int EMPTY_VIEW = 0x555;
	private final int layoutResId;
	private List<T> data;
	private RecyclerView recyclerView;
	private FrameLayout emptyLayout;
	private OnItemClickListener onItemClickListener;
	private OnItemChildClickListener onItemChildClickListener;

	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

	public interface OnItemChildClickListener {
		void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
	}

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		this.layoutResId = layoutResId;
		this.data = data == null ? new ArrayList<T>() : data;
	}

	protected abstract void convert(K helper, T item);

	public void setNewData(List<T> data) {
		this.data = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	public void bindToRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		recyclerView.setAdapter(this);
	}

	/** Shown in place of the rows while the data is empty; needs bindToRecyclerView first. */
	public void setEmptyView(int layoutResId) {
		emptyLayout = new FrameLayout(recyclerView.getContext());
		emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, emptyLayout, true);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemChildClickListener(OnItemChildClickListener listener) {
		onItemChildClickListener = listener;
	}

	void onChildClick(View view, int position) {
		if (onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
			onItemChildClickListener.onItemChildClick(this, view, position);
		}
	}

	private boolean showEmpty() {
		return emptyLayout != null && data.isEmpty();
	}

	@Override
	public int getItemCount() {
		return showEmpty() ? 1 : data.size();
	}

	@Override
	public int getItemViewType(int position) {
		return showEmpty() ? EMPTY_VIEW : 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == EMPTY_VIEW) {
			if (emptyLayout.getParent() != null) {
				((ViewGroup) emptyLayout.getParent()).removeView(emptyLayout);
			}
			return (K) new BaseViewHolder(emptyLayout, this);
		}
		// Row holders here are always plain BaseViewHolder instances cast to K, whereas the real
		// adapter creates the subclass named by K through reflection.
		final K holder = (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false), this);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getLayoutPosition();
				if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
					onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		if (holder.getItemViewType() != EMPTY_VIEW) {
			convert(holder, data.get(position));
		}
	}
}
