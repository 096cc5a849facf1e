/*
 * Lists course-center entries, each row showing a logo, name, teachers, and either a price pair or
 * a status label. The row state comes from each entity: a bought course shows a status text, a
 * paid one shows the current and struck-through original price, and a zero or lower price shows a
 * free label. refresh replaces the backing list and redraws. getAlerDialog is separate from row
 * binding: it asks whether to buy the course at a position and, on confirm, opens
 * ConfirmOrderActivity with that course's id.
 */
package com.talneren.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.EntityPublic;
import com.talneren.rendajingji.ConfirmOrderActivity;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

public class CourseCenterAdapter extends BaseAdapter {
	/**
	 * Must not be null: getCount calls size on it directly.
	 */
	private List<EntityPublic> newCourseList;
	private Context myContext;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	public CourseCenterAdapter(Context mContext, List<EntityPublic> list) {
		this.newCourseList = list;
		this.myContext = mContext;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return newCourseList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the EntityPublic at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(
					R.layout.item_course_center, null);
			holder = new ViewHolder();
			holder.newImage = (ImageView) convertView
					.findViewById(R.id.new_image);
			holder.newTitle = (TextView) convertView
					.findViewById(R.id.new_title);
			holder.newTeacher = (TextView) convertView
					.findViewById(R.id.new_teacher);
			holder.newPrice = (TextView) convertView
					.findViewById(R.id.new_price);
			holder.courseStatus = (TextView) convertView
					.findViewById(R.id.course_status);
			holder.sourcePrice = (TextView) convertView
					.findViewById(R.id.source_price);
			holder.priceLayout = (LinearLayout) convertView
					.findViewById(R.id.price_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The logo path is joined to the Address.IMAGE_NET prefix and loaded asynchronously into
		// the recycled image view.
		imageLoader.displayImage(Address.IMAGE_NET
				+ newCourseList.get(position).getLogo(), holder.newImage,
				ShowUtils.getDisPlay());
		holder.newTitle.setText(newCourseList.get(position).getName());
		// Uses the teacher list's own toString, so the text follows how the list and its elements
		// render.
		holder.newTeacher.setText("讲师: "
				+ newCourseList.get(position).getTeacherList().toString());

		/**
		 * 判断是现在的价钱
		 */

		float currentPrice = (float) newCourseList.get(position)
				.getCurrentPrice();
		// The price narrowed to float is also used below to pick the row state, so for example 0.0
		// leads to the free branch.
		holder.newPrice.setText(currentPrice + "");
		/**
		 * 设置原价
		 */
		holder.sourcePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.sourcePrice.setText(newCourseList.get(position)
				.getSourcePrice() + "");

		// The bought check comes first, so it wins even when a price is set; only then does a
		// positive price show the price layout, while 0 or a negative price falls to the free
		// label. Every branch sets both visibilities because a recycled row may arrive in either
		// state.
		if (newCourseList.get(position).isHasBuy()) {
			holder.courseStatus.setVisibility(View.VISIBLE);
			holder.priceLayout.setVisibility(View.GONE);
			holder.courseStatus.setText("已购买");
		} else if (currentPrice > 0) {
			holder.courseStatus.setVisibility(View.GONE);
			holder.priceLayout.setVisibility(View.VISIBLE);
		} else {
			holder.courseStatus.setVisibility(View.VISIBLE);
			holder.priceLayout.setVisibility(View.GONE);
			holder.courseStatus.setText("免费");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView newImage;
		TextView newTitle;
		TextView newTeacher;
		TextView newPrice;
		TextView courseStatus;
		TextView sourcePrice;
		LinearLayout priceLayout;
	}

	/**
	 * 用于刷新界面
	 */
	public void refresh(List<EntityPublic> list) {
		this.newCourseList = list;
		notifyDataSetChanged();
	}

	/**
	 * Builds and shows a confirm dialog for the course at position; position is final so the click
	 * listener can read it later.
	 */
	public void getAlerDialog(final int position) {
		AlertDialog alertDialog = new AlertDialog.Builder(myContext)
				.setTitle("温馨提示！")
				.setMessage("您未购买该课程,是否购买该课程!")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any exception while building the intent or starting the activity, such
						// as a position outside the list, is logged and reported with a short
						// toast instead of propagating.
						try {
							/***
							 * 点击确定跳转到确认订单界面
							 */
							Intent pay_intent = new Intent(myContext,
									ConfirmOrderActivity.class);
							pay_intent.putExtra("courseId",
									newCourseList.get(position).getCourseId());
							myContext.startActivity(pay_intent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(myContext,
									R.string.remote_call_failed,
									Toast.LENGTH_SHORT).show();
						}
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismisses only; nothing else changes.
						dialog.dismiss();
					}
				}).create();

		alertDialog.show();
	}
}
