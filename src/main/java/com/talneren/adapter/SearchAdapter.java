/*
 * Shows search results as course rows with logo, name, a struck-through source price and the
 * current price, reusing the course item layout. Each bind fills the views from the entity at its
 * position inside a single try block. An exception from any getter stops binding there, and the
 * row is returned with only the fields set before it.
 */
package com.talneren.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.EntityPublic;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * 课程数据集合
     */
    private List<EntityPublic> searchList;
    /**
     * 图片加载对象
     */
    private ImageLoader imageLoader;

    public SearchAdapter(Context context, List<EntityPublic> searchList) {
        this.context = context;
        this.searchList = searchList;
        /**
         * 图片对象实例化
         */
        imageLoader = ImageLoader.getInstance();
    }


    @Override
    public int getCount() {
        return searchList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the result entity at that position, not just the index.
        return searchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // A holder is created only for newly inflated rows; recycled rows reuse the one kept in
        // their tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course, null);
            //标题
            holderView.new_title = (TextView) convertView.findViewById(R.id.new_title);
            //现价
            holderView.new_price = (TextView) convertView.findViewById(R.id.new_price);
            //图片
            holderView.new_image = (ImageView) convertView.findViewById(R.id.new_image);
             //原价
            holderView.source_price =(TextView)convertView.findViewById(R.id.course_num);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        try {
            imageLoader.displayImage(Address.IMAGE_NET+searchList.get(position).getLogo(), holderView.new_image, ShowUtils.getDisPlay());
            Log.i("xm", Address.IMAGE_NET + searchList.get(position).getLogo() + "---IMAGE_NET");
            holderView.new_title.setText(searchList.get(position).getName());
            // setFlags replaces the paint's whole flag set with strike-through, marking the source
            // price shown in the layout's course_num view.
            holderView.source_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Concatenating with an empty string turns the price into a String (null becomes
            // "null"), so setText always receives text.
            holderView.source_price.setText(""+searchList.get(position).getSourcePrice());
            holderView.new_price.setText(""+searchList.get(position).getCurrentPrice());
        } catch (Exception e) {

        }
        return convertView;
    }

    class HolderView {
        private ImageView new_image;
        private TextView new_teacher;
        private TextView new_title, source_price,new_price;
    }
}
