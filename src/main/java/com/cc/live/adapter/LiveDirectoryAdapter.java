/*
 * Binds a list of live-session beans to list rows, each showing the session name and a status
 * label. getView inflates item_live_directory only when there is no row to recycle, and keeps the
 * row's two TextViews in a ViewHolder stored as the view's tag. On every call it rewrites both
 * texts from the bean at that position. The constructor keeps the list as given and every method
 * reads it directly, so the list must not be null.
 */
package com.cc.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cc.live.entity.LiveInfoEntity;
import com.talneren.rendajingji.R;

import java.util.List;

/**
 * 直播目录：每一节的名称和状态（1直播中，2未开始，3已结束可回看）
 */
public class LiveDirectoryAdapter extends BaseAdapter {
    private Context context;
    private List<LiveInfoEntity.EntityBean.CourseLiveListBean> list;

    public LiveDirectoryAdapter(Context context, List<LiveInfoEntity.EntityBean.CourseLiveListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LiveInfoEntity.EntityBean.CourseLiveListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only identifies the same session while the list
        // order stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // views are looked up once. Otherwise the holder saved in the tag is reused and
        // findViewById is skipped.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_directory, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.state = (TextView) convertView.findViewById(R.id.statetext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveInfoEntity.EntityBean.CourseLiveListBean bean = list.get(position);
        holder.title.setText(bean.getLiveName());
        // Code 1 shows "直播中", 2 shows "未开始" and 3 shows "回看". Any other value, including the
        // default 0, clears the label so a recycled row does not keep the previous row's text.
        switch (bean.getLivePlayStatu()) {
            case 1:
                holder.state.setText("直播中");
                break;
            case 2:
                holder.state.setText("未开始");
                break;
            case 3:
                holder.state.setText("回看");
                break;
            default:
                holder.state.setText("");
        }
        return convertView;
    }

    /**
     * Row view references kept in the row's tag, so a recycled row needs no further lookups.
     */
    class ViewHolder {
        TextView title;
        TextView state;
    }
}
