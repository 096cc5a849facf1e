/*
 * Binds a list of exchange records to list rows, one row per entity. Each row shows the course
 * name, the end time behind a fixed label, and a logo loaded asynchronously through the shared
 * image loader. Rows reuse a holder stored as the view's tag, so the view lookups run once per
 * inflated row.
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
import com.talneren.entivity.DuiHuanEntity;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

public class ExchangeHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * 图片加载对象
     */
    private ImageLoader imageLoader;
    private List<DuiHuanEntity> list;

    public ExchangeHistoryAdapter(Context context, List<DuiHuanEntity> list) {
        this.context = context;
        this.list = list;
        /**
         * 图片对象实例化
         */
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entity, so callers must read records from
        // their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vhHolder = null;
        // Only a newly inflated row gets a new holder; a recycled row brings back the holder set
        // as its tag, and every field below is rewritten on each bind.
        if (convertView == null) {
            vhHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange_history, null);
            vhHolder.img = (ImageView) convertView.findViewById(R.id.history_img);
            vhHolder.content = (TextView) convertView.findViewById(R.id.history_content);
            vhHolder.time = (TextView) convertView.findViewById(R.id.history_time);
            convertView.setTag(vhHolder);
        } else {
            vhHolder = (ViewHolder) convertView.getTag();
        }
        vhHolder.content.setText(list.get(position).getCourseName());
        vhHolder.time.setText("兑换时间："+ list.get(position).getEndTime());
        // The image address is the common image base joined with the entity's mobile logo path,
        // loaded with the shared display options.
        imageLoader.displayImage(Address.IMAGE_NET + list.get(position).getMobileLogo(), vhHolder.img, ShowUtils.getDisPlay());
        return convertView;
    }

    class ViewHolder {
        private ImageView img;
        private TextView content,time;
    }
}
