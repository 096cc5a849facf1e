/*
 * Fills list rows with courses, each row showing the course name, its teachers, the current and
 * original price, and a picture. The list passed in, or given later through updataAdapter, is the
 * only data source, and setList turns null into an empty list so the count and item methods never
 * see null. Rows are recycled through a ViewHolder kept in the view tag, and pictures load
 * asynchronously through the shared Universal Image Loader instance.
 */
package com.talneren.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.XiangKeEntivity;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

public class CoursAdapter extends BaseAdapter {
	private List<XiangKeEntivity> list;
	private LayoutInflater inflater;
	private ImageLoader loader;

	public CoursAdapter(Context mContext, List<XiangKeEntivity> list,
			ListView listView) {
		super();
		setList(list);
		this.inflater = LayoutInflater.from(mContext);
		// Nothing sends through this queue, so its dispatcher threads are stopped at once.
		Volley.newRequestQueue(mContext).stop();
		this.loader = ImageLoader.getInstance();
	}

	/**
	 * Keeps the caller's list itself, not a copy; null becomes a new empty list, so getCount then
	 * returns 0.
	 */
	public void setList(List<XiangKeEntivity> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<XiangKeEntivity>();
		}

	}

	/**
	 * Replaces the data and asks the list to redraw; setList alone changes the data without
	 * notifying the list view.
	 */
	public void updataAdapter(List<XiangKeEntivity> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not tied to the entity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new builder per call means names from a recycled row never carry over.
		StringBuilder builder = new StringBuilder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_aboutcourse, null);
			holder = new ViewHolder();
			holder.courseName = (TextView) convertView
					.findViewById(R.id.textTitle);
			holder.teacherName = (TextView) convertView
					.findViewById(R.id.teacherName);
			holder.image_item = (ImageView) convertView
					.findViewById(R.id.image_item);
			holder.currentPrice = (TextView) convertView
					.findViewById(R.id.currentPrice);
			holder.sourcePrice = (TextView) convertView
					.findViewById(R.id.sourcePrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		XiangKeEntivity entivity = (XiangKeEntivity) getItem(position);
		holder.courseName.setText(entivity.getCourseName());
		// Each teacher name is followed by a space: teachers "A" and "B" give "A B " after the
		// label.
		for (int i = 0; i < entivity.getTeacherList().size(); i++) {
			String name = entivity.getTeacherList().get(i).getName();
			builder.append(name + " ");
		}
		holder.teacherName.setText("主讲人：" + builder);
		holder.currentPrice.setText(entivity.getCurrentPrice() + "");
		holder.sourcePrice.setText(entivity.getSourcePrice() + "");
		// setFlags replaces the paint's whole flag set with strike-through, marking this as the
		// former price.
		holder.sourcePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		String path = entivity.getPicterUrl();
		// A null picture path falls back to a bundled drawable; otherwise the path is appended to
		// the Address.IMAGE_NET prefix.
		if (path != null) {
			loader.displayImage(Address.IMAGE_NET + path,
					holder.image_item, ShowUtils.getDisPlay());
		} else {
			holder.image_item.setImageResource(R.drawable.sprite);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView image_item;
		TextView courseName;
		TextView teacherName;
		TextView currentPrice;
		TextView sourcePrice;
	}

}
