/*
 * Lists the user's own courses with a logo, name and teachers, and hides the price views of the
 * row layout for every row. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.CourseEntity;
import com.talneren.entivity.TeacherEntity;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

/**
 * 我的课程界面数据
 * 
 */
public class CourseMyAdapter extends BaseAdapter {
	private List<CourseEntity> newCourseList;
	private Context myContext;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	/**
	 * Shared across getView calls but replaced with a new buffer for each row, so it holds only
	 * the row being bound.
	 */
	private StringBuffer stringBuffer;

	public CourseMyAdapter(Context mContext, List<CourseEntity> list) {
		this.newCourseList = list;
		this.myContext = mContext;
		this.imageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		return newCourseList.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.item_course, null);
			holder = new ViewHolder();
			holder.newImage = (ImageView) convertView.findViewById(R.id.new_image);
			holder.newTitle = (TextView) convertView.findViewById(R.id.new_title);
			holder.newTeacher = (TextView) convertView.findViewById(R.id.new_teacher);
			holder.newPrice = (TextView) convertView.findViewById(R.id.new_price);
			holder.source_price = (TextView) convertView.findViewById(R.id.source_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(Address.IMAGE_NET + newCourseList.get(position).getLogo(), holder.newImage,
				ShowUtils.getDisPlay());
		holder.newTitle.setText(newCourseList.get(position).getName());
		
		stringBuffer=new StringBuffer();
		List<TeacherEntity> teacherList= newCourseList.get(position).getTeacherList();
		// Each name is followed by a comma: teachers "A" and "B" give "A,B," after the label, and
		// an empty list leaves only the label.
		for (int i = 0; i < teacherList.size(); i++) {
			stringBuffer.append(teacherList.get(i).getName()+",");
		}
		
		holder.newTeacher.setText("主讲人: "+stringBuffer.toString());
		// GONE removes the current price from the layout, while INVISIBLE keeps the original
		// price's space.
		holder.newPrice.setVisibility(View.GONE);
		holder.source_price.setVisibility(View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		ImageView newImage;
		TextView newTitle;
		TextView newTeacher;
		TextView newPrice;
		TextView payCourse;
		TextView source_price;
	}
	

}
