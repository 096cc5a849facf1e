/*
 * Shows the course-choice menu, where each row has a title from a CourseEntity and an icon picked
 * by keywords in that title. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.CourseEntity;
import com.talneren.rendajingji.R;

import java.util.List;

/**
 * 课程选择界面数据
 * 
 */
public class CourseChooseAdapter extends BaseAdapter {
	private List<CourseEntity> courEntities;
	private Context context;
	private ImageLoader imageLoader;

	public CourseChooseAdapter(Context context,
			List<CourseEntity> courEntities) {
		super();
		this.context = context;
		this.courEntities = courEntities;
		this.imageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		return courEntities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the CourseEntity at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vhHolder = null;
		if (convertView == null) {
			vhHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_course_choose, null);
			vhHolder.title = (TextView) convertView
					.findViewById(R.id.textView);
			vhHolder.img = (ImageView) convertView.findViewById(R.id.image);
			vhHolder.togoCourse = (LinearLayout) convertView
					.findViewById(R.id.togoCourse);
			convertView.setTag(vhHolder);
		} else {
			vhHolder = (ViewHolder) convertView.getTag();
		}
		// A null name would throw at contains below, so every entity is expected to carry a name.
		String name = courEntities.get(position).getName();
		vhHolder.title.setText(name);
		
		// The first keyword found decides the icon, checked in this order; a name with none of
		// them leaves the image view as it was, which for a recycled row is the previous row's
		// icon.
		if (name.contains("视频课程")) {
			vhHolder.img.setImageResource(R.drawable.course_video);
		} else if (name.contains("知识点解析")) {
			vhHolder.img.setImageResource(R.drawable.course_knowledge);
		} else if (name.contains("精品试卷库")) {
			vhHolder.img.setImageResource(R.drawable.course_library);
		} else if (name.contains("我的练习")) {
			vhHolder.img.setImageResource(R.drawable.course_practice);
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout togoCourse;
		TextView title;
		ImageView img;
	}

}
