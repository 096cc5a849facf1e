/*
 * Shows a list of courses as rows with logo, title, lesson count and current price, reading every
 * field straight from the entity at the bound position. Inflated rows keep a holder in their tag,
 * so later binds on a recycled row skip the view lookups. Each bind still overwrites all four
 * views, so nothing from the previously bound course stays on the row.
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

public class MyChildCourseAdapter extends BaseAdapter {
    private ImageLoader imageLoader;
    private Context myContext;
    private List<CourseEntity> newCourseList;
    private StringBuffer stringBuffer;

    public MyChildCourseAdapter(Context context, List<CourseEntity> list) {
        this.newCourseList = list;
        myContext = context;
        this.imageLoader = ImageLoader.getInstance();
    }

    public int getCount() {
        return this.newCourseList.size();
    }

    public Object getItem(int position) {
        // Hands back the boxed position, not the course entity.
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means a fresh row; otherwise the holder saved in the tag on inflation is
        // reused.
        if (view == null) {
            view = LayoutInflater.from(this.myContext).inflate(R.layout.item_course, null);
            holder = new ViewHolder();
            holder.newImage = (ImageView) view.findViewById(R.id.new_image);
            holder.newTitle = (TextView) view.findViewById(R.id.new_title);
            holder.newPrice = (TextView) view.findViewById(R.id.new_price);
            holder.course_num = (TextView) view.findViewById(R.id.course_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The logo address is the shared image base followed by the course's logo path, fetched
        // asynchronously with the common display options.
        this.imageLoader.displayImage(Address.IMAGE_NET + this.newCourseList.get(position).getLogo(), holder.newImage, ShowUtils.getDisPlay());
        holder.newTitle.setText(this.newCourseList.get(position).getTitle());
        // The lesson count is appended to a fixed label, so the row reads the label followed by
        // the number.
        holder.course_num.setText("课时：" + this.newCourseList.get(position).getLessionnum());
        holder.newPrice.setText(this.newCourseList.get(position).getCurrentprice());
        return view;
    }

    class ViewHolder {
        TextView course_num;
        ImageView newImage;
        TextView newPrice;
        TextView newTitle;

        ViewHolder() {
        }
    }
}
