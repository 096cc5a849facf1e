/*
 * Feeds an expandable catalog list where groups are chapters and children are their videos. Only
 * the first inner list of the list of lists given to the constructor or refresh becomes the group
 * list, after its head entry is dropped when that entry has no child list. Group rows show the
 * title and an open or closed arrow; child rows show the video name with its chapter prefix
 * greyed, a colour marking watched videos, and a free-study marker.
 */
package com.talneren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.entivity.CatalogEntity;
import com.talneren.entivity.ChildeEntity;
import com.talneren.rendajingji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线学习 课程目录 expendadapter
 */
public class CourseDirectoryExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * The same list object the caller passed as the first inner list, not a copy.
	 */
	List<CatalogEntity> groupList;
	Context mContext;

	public CourseDirectoryExpandAdapter(Context mContext,
			List<List<CatalogEntity>> catalogList) {
		super();
		this.mContext = mContext;
		// Only the first inner list is used; an empty one gives no groups.
		if (catalogList.size() > 0) {
			/**
			 * 首项没有子列表时将其去掉
			 */
			if (!catalogList.get(0).isEmpty() && catalogList.get(0).get(0).getChildList() == null) {
				// The removal edits the caller's inner list in place. Only the head entry is
				// checked, so later entries must have a non-null child list for getChildrenCount
				// and getChildView.
				catalogList.get(0).remove(0);
			}
			groupList = catalogList.get(0);
		} else {
			groupList = new ArrayList<CatalogEntity>();
		}
	}

	/**
	 * Applies the same selection as the constructor to a new list of lists, then redraws the list
	 * view.
	 */
	public void refresh(List<List<CatalogEntity>> catalogList) {
		if (catalogList.size() > 0) {
			
			/**
			 * 首项没有子列表时将其去掉
			 */
			if (!catalogList.get(0).isEmpty() && catalogList.get(0).get(0).getChildList() == null) {
				catalogList.get(0).remove(0);
			}
			groupList = catalogList.get(0);
		} else {
			groupList = new ArrayList<CatalogEntity>();
		}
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

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only the position within the group, so they repeat across groups.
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
			groupHodler = new GroupHodler();
			convertView = View.inflate(mContext,
					R.layout.item_down_group_layout, null);
			groupHodler.textTitle = (TextView) convertView
					.findViewById(R.id.text_title);
			groupHodler.imgExpand = (ImageView) convertView
					.findViewById(R.id.img_expand);
			convertView.setTag(groupHodler);
		} else {
			groupHodler = (GroupHodler) convertView.getTag();
		}
		/**
		 * 判断章节的开合状态
		 */
		if (isExpanded) {
			groupHodler.imgExpand.setImageResource(R.drawable.inexpand);
		} else {
			groupHodler.imgExpand.setImageResource(R.drawable.expand);
		}

		groupHodler.textTitle.setText(groupList.get(groupPosition)
				.getVideoName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHodler childHodler;
		if (convertView == null) {
			childHodler = new ChildHodler();
			convertView = View.inflate(mContext,
					R.layout.item_course_dirctory_child_layout, null);
			childHodler.courseName = (TextView) convertView
					.findViewById(R.id.text_name);
			childHodler.free = (TextView) convertView
					.findViewById(R.id.text_learn);
			convertView.setTag(childHodler);
		} else {
			childHodler = (ChildHodler) convertView.getTag();
		}
		ChildeEntity childeEntity = groupList.get(groupPosition)
				.getChildList().get(childPosition);
		String videoName = childeEntity.getVideoName();

		/**
		 * 改变课程的颜色状态
		 */
		if (childeEntity.isHasWatchVideo()) {
			// Watched and unwatched videos get different colours; both branches set one so a
			// recycled row never keeps the old colour.
			childHodler.courseName
					.setTextColor(ContextCompat.getColor(mContext,R.color.color_5B6DBF));
		} else {
			childHodler.courseName
					.setTextColor(ContextCompat.getColor(mContext,R.color.color_2D));
		}

		// Greys everything up to and including the first 章: for "第1章 概述" indexOf gives 2, so the
		// span covers indexes 0 to 2 and the rest keeps the row colour.
		if (videoName.contains("章")) {
			int end = videoName.indexOf("章");
			SpannableString spannableString = new SpannableString(videoName);
			spannableString.setSpan(new ForegroundColorSpan(Color
					.parseColor("#A1A8B9")), 0, end + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			childHodler.courseName.setText(spannableString);
		} else {
			childHodler.courseName.setText(videoName);
		}
		/**
		 * 判断是否免费学习
		 */
		if (childeEntity.getIsfree() == 1) {
			// An isfree of exactly 1 shows the free label; any other value hides it.
			childHodler.free.setVisibility(View.VISIBLE);
		} else {
			childHodler.free.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so child clicks reach any registered click listener.
		return true;
	}

	class GroupHodler {
		private TextView textTitle;
		private ImageView imgExpand;
	}

	class ChildHodler {
		private TextView courseName;
		private TextView free;
	}

}
