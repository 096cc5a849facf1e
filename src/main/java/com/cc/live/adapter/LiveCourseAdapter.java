/*
 * Binds a list of live course entries to list rows, showing each entry's logo, name and price,
 * and, depending on the type field, its live date range and a people count. getView reuses rows
 * through a ViewHolder stored as the row's tag, so each inflated row looks up its child views
 * once. setType only stores the mode, so call it before the list is drawn, or call
 * notifyDataSetChanged afterwards for the rows to change.
 */
package com.cc.live.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.live.entity.LiveEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

public class LiveCourseAdapter extends BaseAdapter {
    /**
     * Held by reference, and getCount and getView read it on every call, so a caller that changes
     * the list must call notifyDataSetChanged afterwards.
     */
    private List<LiveEntity.EntityBean.CourseLiveListBean> listLive;
    private Context context;
    private ImageLoader imageLoader;

    public LiveCourseAdapter(Context context, List<LiveEntity.EntityBean.CourseLiveListBean> listLive) {
        this.context = context;
        this.listLive = listLive;
        imageLoader = ImageLoader.getInstance();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * getView checks for 3 first; after that, 1 and 2 only decide the people count text.
     */
    private int type = 0;//0默认值1未来2回看3历史

    @Override
    public int getCount() {
        return listLive.size();
    }

    @Override
    public LiveEntity.EntityBean.CourseLiveListBean getItem(int position) {
        return listLive.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the list has no row to recycle; otherwise the holder saved in
        // the tag gives the child views without another lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_course_layout, null);
            holder.live_image = (ImageView) convertView.findViewById(R.id.live_image);
            holder.time = (TextView) convertView.findViewById(R.id.live_time);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.people_number = (TextView) convertView.findViewById(R.id.people_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        imageLoader.displayImage(Address.IMAGE_NET +
                        listLive.get(position).getMobileLogo(),
                holder.live_image, ShowUtils.getDisPlay());
        holder.title.setText(listLive.get(position).getName());
        double currentPrice = listLive.get(position).getCurrentprice();
        // Only an exact 0.0 counts as free. Any other price is shown through double-to-string, so
        // a price of 99 appears as "99.0".
        if (currentPrice == 0.0) {
            holder.price.setText("免费");
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.color_5CC982));
        } else {
            holder.price.setText(currentPrice + "");
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.color_12));
        }
        if (type == 3) {//历史
            holder.time.setVisibility(View.GONE);//日期不显示
            holder.people_number.setText(listLive.get(position).getViewusercount() + "人学习过");
        } else {
            holder.time.setVisibility(View.VISIBLE);
            String liveBeginTime = listLive.get(position).getLiveBeginTime();
            String liveEndTime = listLive.get(position).getLiveEndTime();
            // Keeps only the text before the first space, so a date-and-time value shows just its
            // date.
            liveBeginTime = liveBeginTime.split(" ")[0];
            liveEndTime = liveEndTime.split(" ")[0];
            holder.time.setText("直播时间：" + liveBeginTime + "至" + liveEndTime);
            if (type == 1) {//未来
                int buycount = listLive.get(position).getBuycount();
                // A count of zero or less clears the text rather than showing "0".
                if (buycount > 0) {
                    holder.people_number.setText(buycount + "人想学习");
                } else {
                    holder.people_number.setText("");
                }
            } else if (type == 2) {
                holder.people_number.setText("");
            }
        }
        return convertView;
    }

    /**
     * Child views of one row, cached in its tag.
     */
    class ViewHolder {
        private ImageView live_image;
        private TextView title;
        private TextView time;
        private TextView people_number;
        private TextView price;
    }

}
