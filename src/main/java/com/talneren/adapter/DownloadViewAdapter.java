/*
 * Feeds a ListView with one row per DownloadInfo, showing a shortened title, a progress bar, the
 * progress text and a status line. The list is held by reference. refresh replaces it and
 * removeItem deletes from it, and both call notifyDataSetChanged so the ListView asks again for
 * the count and the views.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talneren.entivity.DownloadInfo;
import com.talneren.rendajingji.R;

import java.util.List;

public class DownloadViewAdapter extends BaseAdapter{
	private  Context context;
	private List<DownloadInfo> downloadInfos = null;

	public DownloadViewAdapter(Context context, List<DownloadInfo> downloadInfos){
		this.context = context;
		this.downloadInfos = downloadInfos;
	}

	public void refresh(List<DownloadInfo> downloadInfos){
		this.downloadInfos = downloadInfos;
		notifyDataSetChanged();
	}
	/**
	 * Removes by index, so position must be valid in the current list.
	 */
	public void removeItem(int position){
		downloadInfos.remove(position);
		notifyDataSetChanged();
	}


	/**
	 * A null list is reported as zero rows, so the ListView requests no items or views from it.
	 */
	public int getCount() {
		return downloadInfos == null ? 0 : downloadInfos.size();
	}

	public Object getItem(int position) {
		return downloadInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.downloadingitem, null);
			vh.title = (TextView)convertView.findViewById(R.id.title);
			vh.size = (TextView)convertView.findViewById(R.id.size);
			vh.bar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			vh.state = (TextView)convertView.findViewById(R.id.statetext);
			convertView.setTag(vh);
		}
		else {
			vh = (ViewHolder) convertView.getTag();
		}

		final DownloadInfo downloadInfo = downloadInfos.get(position);

		// The title must contain "--". The text after the first "--" is shown, cut at its first
		// "-", so "A--B-C" displays "B" and "A--B" displays "B".
		String title_front[] = downloadInfo.getTitle().split("--");
		if(title_front[1].contains("-")){
			String name[] = title_front[1].split("-");
			vh.title.setText(name[0]);
		}else{
			vh.title.setText(title_front[1]);
		}
		// The progress value goes straight to the bar, so it is measured on the bar's own scale
		// from zero to its max.
		vh.bar.setProgress(downloadInfo.getProgress());
		vh.size.setText(downloadInfo.getProgressText());
		vh.state.setText(downloadInfo.getStatusInfo());
		return convertView;
	}

	class ViewHolder{
		public ProgressBar bar;
		public TextView state;
		public TextView size;
		public TextView title;
	}

}
