/*
 * Binds ContextEntity items to article rows that show a title, a description, the update time and
 * a picture. It uses the same view-holder reuse as the other list adapters: item_article is
 * inflated only when no row is recycled. Images are requested from the Universal Image Loader
 * singleton, which RenDaApplication initializes at startup, with a URL made by prefixing
 * Address.IMAGE_NET to the item's picture path.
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
import com.talneren.entivity.ContextEntity;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

/**
 * 资讯文章列表：图片、标题、简介、更新时间
 */
public class ArticleAdapter extends BaseAdapter {
	private Context context;
	private List<ContextEntity> list;

	public ArticleAdapter(Context context, List<ContextEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ContextEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id is tied to a row's place in the list and not to
		// the article.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their four views are cached in the tag. Recycled rows reuse
		// the cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContextEntity entity = list.get(position);
		holder.title.setText(entity.getTitle());
		holder.content.setText(entity.getDescription());
		holder.time.setText(entity.getUpdateTime());
		// The URL is plain string concatenation, so a null picture produces a URL ending in
		// "null". The display options come from ShowUtils.getDisPlay().
		ImageLoader.getInstance().displayImage(Address.IMAGE_NET + entity.getPicture(), holder.picture, ShowUtils.getDisPlay());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
		ImageView picture;
	}
}
