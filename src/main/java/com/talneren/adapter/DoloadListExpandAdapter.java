/*
 * Binds an expandable list where each group is a Scarde_Entity and its children are the
 * Course_childListEntity items from that group's getChildList. Group rows show the two names and
 * an expand arrow. Child rows show the video name and a status icon chosen by the child's download
 * status. Tapping a status icon whose status is negative passes the row's positions to the
 * OnItemChildClickLinsenter; any other status only raises a toast. Rows reuse their inflated views
 * through the holder kept in each view's tag, and refresh swaps in a new list before redrawing.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talneren.entivity.Course_childListEntity;
import com.talneren.entivity.Scarde_Entity;
import com.talneren.rendajingji.R;

import java.util.List;

public class DoloadListExpandAdapter extends BaseExpandableListAdapter {
	List<Scarde_Entity> groupList;
	OnItemChildClickLinsenter childClickLisenter;
	Context mContext;

	/**
	 * The list is kept by reference, so later changes to it appear on the next redraw. Each group
	 * must have a non-null child list, because the counts and views call size and get on it
	 * directly.
	 */
	public DoloadListExpandAdapter(Context  mContext,List<Scarde_Entity> scarde_list,
			OnItemChildClickLinsenter childClickLisenter) {
		this.groupList=scarde_list;
		this.mContext = mContext;
		this.childClickLisenter = childClickLisenter;
	}
	public void refresh(List<Scarde_Entity> scarde_list){
		this.groupList=scarde_list;
		notifyDataSetChanged();
	}
	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupList.get(groupPosition).getChildList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getChildList().get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds returns false, so the widget does not use ids to
	 * track rows across a refresh.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHodler groupHodler;
		if (convertView == null) {
			groupHodler=new GroupHodler();
			convertView=View.inflate(mContext, R.layout.item_down_group_layout, null);
			groupHodler.textTitle=(TextView)convertView.findViewById(R.id.text_title);
			groupHodler.imgExpand=(ImageView)convertView.findViewById(R.id.img_expand);
			convertView.setTag(groupHodler);
		}else {
			groupHodler=(GroupHodler)convertView.getTag();
		}
		if (isExpanded) {
			groupHodler.imgExpand.setImageResource(R.drawable.inexpand);
		}else {
			groupHodler.imgExpand.setImageResource(R.drawable.expand);
		}
		// The title is the video name followed by the course name in parentheses; for example,
		// "Video" and "Course" give "Video(Course)".
		groupHodler.textTitle.setText(groupList.get(groupPosition).getVieoNameString()+"("+groupList.get(groupPosition).getCourseNameString()+")");
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHodler childHodler;
		if (convertView==null) {
			childHodler=new ChildHodler();
			 convertView=View.inflate(mContext,R.layout.item_down_child_layout,null);
			childHodler.courseName=(TextView)convertView.findViewById(R.id.text_name);
			childHodler.courseStatus=(ImageView)convertView.findViewById(R.id.course_status);
			childHodler.local=(TextView)convertView.findViewById(R.id.text_local);
			convertView.setTag(childHodler);			
		}else {
			childHodler=(ChildHodler)convertView.getTag();
		}
		Scarde_Entity scarde_Entity=groupList.get(groupPosition);
		Course_childListEntity course_childListEntity=scarde_Entity.getChildList().get(childPosition);
		childHodler.courseName.setText(course_childListEntity.getVideoName());
		
		// There are three cases. A status below zero shows the download icon and hides the local
		// label. Exactly 400 shows the delete icon and the label. Any other value shows the
		// unfinished icon and hides the label.
		int stacte=course_childListEntity.getDownloadStatus();
		if(stacte<0)
		{
			childHodler.courseStatus.setImageResource(R.drawable.course_download);
			childHodler.local.setVisibility(View.GONE);
		}else
		{
			if(stacte==400)
			{
				childHodler.courseStatus.setImageResource(R.drawable.course_delete);
				childHodler.local.setVisibility(View.VISIBLE);
			}else{
				childHodler.courseStatus.setImageResource(R.drawable.course_not_finish);
				childHodler.local.setVisibility(View.GONE);
			}
		}
		// The status is read again from groupList when the icon is tapped, so a list swapped in by
		// refresh is judged by its current contents. Only a negative status reaches the listener.
		childHodler.courseStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (groupList.get(groupPosition).getChildList().get(childPosition).getDownloadStatus()<0) {
					childClickLisenter.onClick(groupPosition, childPosition, true);
				}else {
					if (groupList.get(groupPosition).getChildList().get(childPosition).getDownloadStatus()==400) {
						Toast.makeText(mContext, "已下载完成",Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(mContext, "已加到下载列表",Toast.LENGTH_SHORT).show();
					}
					
				}
			
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Receives the group and child positions of the tapped row; down is true on every call made
	 * from this adapter.
	 */
	public interface OnItemChildClickLinsenter{
		void onClick(int groupPosition,int childPosition,boolean down);
	}
	/**
	 * Holders cache the child views found in a row, so a recycled view skips the findViewById
	 * lookups.
	 */
	class ChildHodler{
		private TextView courseName,local;
		private ImageView courseStatus;
	}
	class GroupHodler{
		private ImageView imgExpand;
		private TextView textTitle;
	}
}
