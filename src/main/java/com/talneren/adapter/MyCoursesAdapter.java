/*
 * Lists the user's courses as rows with logo, name, a comma-joined list of teacher names and a
 * learning-progress line. Each bind rebuilds the teacher text in the stringBuffer field before
 * writing it, so that buffer only holds the current row's names while getView runs. Recycled rows
 * carry their holder in the view tag and have every field rewritten.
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
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

public class MyCoursesAdapter extends BaseAdapter {
    private ImageLoader imageLoader;
    private Context myContext;
    private List<CourseEntity> newCourseList;
    private StringBuffer stringBuffer;

    public MyCoursesAdapter(Context context, List<CourseEntity> list) {
        this.newCourseList = list;
        myContext = context;
        this.imageLoader = ImageLoader.getInstance();
    }

    public int getCount() {
        return this.newCourseList.size();
    }

    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.myContext).inflate(R.layout.item_my_course, null);
            holder = new ViewHolder();
            holder.newImage = (ImageView) view.findViewById(R.id.new_image);
            holder.newTitle = (TextView) view.findViewById(R.id.new_title);
            holder.newTeacher = (TextView) view.findViewById(R.id.new_teacher);
            // Progress text goes into the view whose id is source_price in this layout.
            holder.learn_progress = (TextView) view.findViewById(R.id.source_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        this.imageLoader.displayImage(Address.IMAGE_NET + this.newCourseList.get(position).getLogo(), holder.newImage, ShowUtils.getDisPlay());
        holder.newTitle.setText(this.newCourseList.get(position).getName());
        // A fresh buffer per bind keeps names from the previously bound row out of this one.
        this.stringBuffer = new StringBuffer();

        // Adds a comma after every teacher but the last. Teachers A, B and C give "A,B,C", a
        // single teacher gives just "A", and an empty list leaves only the label. The teacher list
        // must not be null, since size() is called on it.
        for (int i = 0; i < this.newCourseList.get(position).getTeacherList().size(); i++) {
            if (i == this.newCourseList.get(position).getTeacherList().size() - 1) {
                this.stringBuffer.append(this.newCourseList.get(position).getTeacherList().get(i).getName());
            } else {
                this.stringBuffer.append(this.newCourseList.get(position).getTeacherList().get(i).getName() + ",");
            }
        }
        holder.newTeacher.setText("主讲人: " + this.stringBuffer.toString());
        // The progress value is appended after the label exactly as the entity returns it.
        holder.learn_progress.setText("已学习  " + this.newCourseList.get(position).getProgress());
        return view;
    }

    class ViewHolder {
        TextView learn_progress;
        ImageView newImage;
        TextView newTeacher;
        TextView newTitle;

        ViewHolder() {
        }
    }
}
