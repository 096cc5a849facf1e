// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (com.chad.library.adapter.base):
// only the members this app calls.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
	private final SparseArray<View> views = new SparseArray<>();
	private final BaseQuickAdapter adapter;

	/**
	 * The adapter is passed in here; the real BaseViewHolder constructor takes only the view.
	 */
	public BaseViewHolder(View view, BaseQuickAdapter adapter) {
		super(view);
		this.adapter = adapter;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (V) view;
	}

	public BaseViewHolder setText(int viewId, CharSequence value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	/** Taps on this child go to the adapter's OnItemChildClickListener with the row's position. */
	public BaseViewHolder addOnClickListener(int viewId) {
		View view = getView(viewId);
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.onChildClick(v, getLayoutPosition());
			}
		});
		return this;
	}
}
