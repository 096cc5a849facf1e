/*
 * Drives an expandable list of exam points taken from entityPublic: each group is an entry of
 * getPointList, and its children are that entry's getExamPointList. Group rows color the chapter
 * prefix of the name and show an expand arrow. Child rows color the numbered prefix of the point
 * name and style the practice button by isHasPractice. Both child buttons use the same gate: a
 * userId of 0 shows the login dialog, a paid course opens an activity for that point, and an
 * unpaid one calls getAlerDialog to offer ConfirmOrderActivity. One Intent, made in the
 * constructor, is reused for every button press.
 */
package com.talneren.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talneren.entivity.EntityPublic;
import com.talneren.rendajingji.Activity_Begin_Exam;
import com.talneren.rendajingji.Activity_Login;
import com.talneren.rendajingji.Activity_PracticeTest;
import com.talneren.rendajingji.ConfirmOrderActivity;
import com.talneren.rendajingji.R;
import com.talneren.util.ShowUtils;

import java.util.List;

public class ExamAdapter extends BaseExpandableListAdapter {
	private EntityPublic entityPublic;
	private Context context;
	private boolean isPay;
	private int userId,courseId,subjectId;
	private List<Boolean> groupList;
	private Intent intent;
	private String title;
	/**
	 * isPay and userId are fixed for the adapter's lifetime, since nothing here changes them. The
	 * shared intent starts out aimed at Activity_Begin_Exam, but each press resets its target with
	 * setClass before starting it.
	 */
	public ExamAdapter(Context context,EntityPublic entityPublic,List<Boolean> groupList,String title,int courseId,boolean isPay,int userId){
		this.context=context;
		this.entityPublic=entityPublic;
		this.title=title;
		this.courseId=courseId;
		this.isPay=isPay;
		this.userId=userId;
		this.groupList=groupList;
		this.intent=new Intent(context, Activity_Begin_Exam.class);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return entityPublic.getPointList().get(groupPosition).getExamPointList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
							 ViewGroup parent) {
		ChildHodler childHodler;
		if (convertView==null) {
			childHodler=new ChildHodler();
			 convertView=LayoutInflater.from(context).inflate(R.layout.item_exam, null);
			childHodler.childTitle=(TextView)convertView.findViewById(R.id.kpoint_name);
			childHodler.exam_analysis=(TextView)convertView.findViewById(R.id.exam_analysis);
			childHodler.exam_exercise=(TextView)convertView.findViewById(R.id.exam_exercise);
			childHodler.exam_left=(ImageView)convertView.findViewById(R.id.exam_left);
			convertView.setTag(childHodler);
		}else {
			childHodler=(ChildHodler)convertView.getTag();
		}
		// When the title equals that fixed text, the left image is hidden. Otherwise the analysis
		// button shows only when getPointNameAndId is non-empty.
		if(title.equals("考点练习")){
			childHodler.exam_left.setVisibility(View.GONE);
		}else if (TextUtils.isEmpty(entityPublic.getPointList().get(groupPosition).getExamPointList().get(childPosition).getPointNameAndId())) {
			childHodler.exam_analysis.setVisibility(View.GONE);
		}else {
			childHodler.exam_analysis.setVisibility(View.VISIBLE);
		}
		// A point that already has practice gets the cancel background and color_A1A8B9 text; any
		// other point gets the normal background and color_5B6DBF text.
		if (entityPublic.getPointList().get(groupPosition).getExamPointList().get(childPosition).isHasPractice()) {
			childHodler.exam_exercise.setBackgroundResource(R.drawable.button_cancel);
			childHodler.exam_exercise.setTextColor(ContextCompat.getColor(context,R.color.color_A1A8B9));
		}else {
			childHodler.exam_exercise.setBackgroundResource(R.drawable.button_nomal);
			childHodler.exam_exercise.setTextColor(ContextCompat.getColor(context,R.color.color_5B6DBF));
		
		}
		String kpointName=entityPublic.getPointList().get(groupPosition).getExamPointList().get(childPosition).getName();
		// Colors the name from its start through the first ".". For example, "3.Markets" gives end
		// 1 and colors "3."; with no ".", end is -1 and the span covers nothing.
		int end=kpointName.indexOf(".");
		SpannableString spannableString=new SpannableString(kpointName);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#A1A8B9")), 0, end+1, spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		childHodler.childTitle.setText(spannableString);
		
	
		// The listeners are set again on every bind and replace those of the reused view, so the
		// positions captured here always match the row now shown.
		childHodler.exam_analysis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(userId==0){
					ShowUtils.showDiaLog(context,"温馨提示","你还没有登录，请前去登录!",Activity_Login.class);
				}else if (isPay) {
					// Because the intent is shared, extras put on it by an earlier press of either
					// button stay alongside these. The target screen receives the whole entity
					// plus the group and child positions to locate the point.
					intent.setClass(context, Activity_PracticeTest.class);
					intent.putExtra("title", title);
					intent.putExtra("entityPublic", entityPublic);
					intent.putExtra("groupPosition", groupPosition);
					intent.putExtra("childPosition", childPosition);
					context.startActivity(intent);
				}else {
					getAlerDialog();
				}
				
			}
		});
		childHodler.exam_exercise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(userId==0){
					ShowUtils.showDiaLog(context,"温馨提示","你还没有登录，请前去登录!", Activity_Login.class);
				}else if (isPay) {
					intent.setClass(context, Activity_Begin_Exam.class);
					intent.putExtra("title", title);
					// The exercise screen receives the point's subject id, the course id and the
					// point id as a string, along with the fixed "10" and position extras.
					intent.putExtra("10", 10);
					intent.putExtra("SubId", entityPublic.getPointList().get(groupPosition).getExamPointList().get(childPosition).getSubjectId());
					intent.putExtra("position", 1);
					intent.putExtra("courseId", courseId);
					intent.putExtra("text_Id", ""+entityPublic.getPointList().get(groupPosition).getExamPointList().get(childPosition).getId());
					context.startActivity(intent);
				}else {
					getAlerDialog();
				}
				
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return entityPublic.getPointList().get(groupPosition).getExamPointList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return entityPublic.getPointList().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return entityPublic.getPointList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHodler groupHodler;
		if (convertView==null) {
			groupHodler=new GroupHodler();
			convertView=LayoutInflater.from(context).inflate(R.layout.exam_head, null);
			groupHodler.groupTitle=(TextView)convertView.findViewById(R.id.group_title);
			groupHodler.isExpand=(ImageView)convertView.findViewById(R.id.isExpanded);
			convertView.setTag(groupHodler);
		}else {
			groupHodler=(GroupHodler)convertView.getTag();
		}
		String   chapterName=entityPublic.getPointList().get(groupPosition).getName();
		// Uses the same coloring as the child titles, up to and including the first "章"; without
		// one, the span is empty.
		int end=chapterName.indexOf("章");
		SpannableString spannableString=new SpannableString(chapterName);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#A1A8B9")), 0, end+1, spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		groupHodler.groupTitle.setText(spannableString);
		if (isExpanded) {
			
			groupHodler.isExpand.setImageResource(R.drawable.inexpand);
		}else {
			groupHodler.isExpand.setImageResource(R.drawable.expand);
		}
		return convertView;
	}
	

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	class GroupHodler{
		private TextView groupTitle;
		private ImageView isExpand;
	}
	class ChildHodler{
		private TextView childTitle;
		private TextView exam_analysis;
		private TextView exam_exercise;
		private ImageView exam_image,exam_left;
	}
	/**
	 * Builds and shows a new dialog on each call. Confirming opens ConfirmOrderActivity with
	 * courseId; any exception while starting it is printed and reported with the
	 * remote_call_failed toast. Cancel only dismisses the dialog.
	 */
	public void getAlerDialog(){
		
		
		AlertDialog alertDialog=new AlertDialog.Builder(context).setTitle("温馨提示！").setMessage("您未购买该课程,是否购买该课程!").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent pay_intent = new Intent(
									context,
									ConfirmOrderActivity.class);
							pay_intent.putExtra("courseId", courseId);
			                    context.startActivity(pay_intent);
			             
						} catch (Exception ex) {
							ex.printStackTrace();
							Toast.makeText(context,
									R.string.remote_call_failed,
									Toast.LENGTH_SHORT).show();
						}
						
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				}).create();
		alertDialog.show();
	}

}
