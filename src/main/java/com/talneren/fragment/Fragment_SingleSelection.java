/*
 * Shows one single-choice question, picked by position from a question set passed in the fragment
 * arguments. The question stem is shown either as an image or as HTML text, and the options appear
 * in a list. Tapping an option stores its order value in two StaticUtils answer lists and
 * highlights that row. The collect area reads its own label to choose whether CollectUtil adds or
 * removes the favorite, and it swaps the label and icon only when the server reports success.
 * onCreate must fill entityPublic and index before onCreateView, because initView and the adapter
 * read the question list through them.
 */
package com.talneren.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.EntityPublic;
import com.talneren.rendajingji.R;
import com.talneren.util.CollectUtil;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollListView;

import org.json.JSONException;

public class Fragment_SingleSelection extends Fragment implements
		View.OnClickListener {
	/**
	 * Root inflated in onCreateView; initView finds every child inside it, so it must be assigned
	 * first.
	 */
	private View view;
	private TextView quset_index;
	private TextView quest_total;
	private TextView quest_type;
	private ImageView collect_img, content_text;
	private TextView collect_text;
	private LinearLayout collect_layout;
	private TextView exam_context;
	private NoScrollListView listView;
	private MyAdapter adapter;
	private EntityPublic entityPublic;
	/**
	 * Position in the whole question list, zero-based; it picks the stem, the options and the
	 * overall answer slot.
	 */
	private int index;
	private String questType = "单选题";
	/**
	 * Slot in the single-choice answer list, kept apart from index.
	 */
	private int danIndex;
	private int userId;
	/**
	 * qstId and subjectId are filled on each collect tap, not when the view is built.
	 */
	private int qstId;
	private int subjectId;
	/**
	 * 图片加载
	 */
	private ImageLoader imageLoader;

	/**
	 * With no arguments, entityPublic stays null and initView would fail when it reads the
	 * question list.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			entityPublic = (EntityPublic) getArguments().getSerializable(
					"entity");
			index = getArguments().getInt("index");
			danIndex = getArguments().getInt("dan_index");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params on the XML root are not resolved against the
		// container.
		view = inflater.inflate(R.layout.fragment_single, null);
		initView();
		addClick();
		return view;
	}

	private void addClick() {
		collect_layout.setOnClickListener(this);
	}

	private void initView() {
		// Falls back to 0 when no id has been stored.
		userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
		quset_index = (TextView) view.findViewById(R.id.quset_index);
		quest_total = (TextView) view.findViewById(R.id.quest_total);
		quest_type = (TextView) view.findViewById(R.id.quest_type);
		collect_img = (ImageView) view.findViewById(R.id.collect_img);
		collect_text = (TextView) view.findViewById(R.id.collect_text);
		collect_layout = (LinearLayout) view.findViewById(R.id.collect_layout);
		exam_context = (TextView) view.findViewById(R.id.exam_context);
		listView = (NoScrollListView) view.findViewById(R.id.exma_option);
		content_text = (ImageView) view.findViewById(R.id.content_text);
		// Shown one-based, so index 0 displays "1" next to "/N", where N is the list size.
		quset_index.setText(index + 1 + "");
		quest_total.setText("/" + entityPublic.getQueryQuestionList().size());
		quest_type.setText(questType + ":");
		// A favoritesId of 0 shows the collect label and any other value shows the cancel label.
		// onClick later compares this exact text to decide which request to send.
		if (entityPublic.getQueryQuestionList().get(index).getFavoritesId() == 0) {
			collect_img.setImageResource(R.drawable.img_collect);
			collect_text.setText("收藏");
		}else{
			collect_img.setImageResource(R.drawable.img_collected);
			collect_text.setText("取消收藏");
		}
		String optContent = entityPublic.getQueryQuestionList().get(index)
				.getQstContent();
		// getView in the adapter also uses this loader, so it must be set before the adapter is
		// attached.
		imageLoader = ImageLoader.getInstance();
		System.out.println("QstAnalyze===="+entityPublic.getQueryQuestionList().get(index)
				.getQstAnalyze());
		// A stem containing ".jpg" or ".png" anywhere is loaded as an image URL; for example,
		// ".../q1.png" goes to the image view and hides the text view.
		if (optContent.contains(".jpg") || optContent.contains(".png")) {
			content_text.setVisibility(View.VISIBLE);
			exam_context.setVisibility(View.GONE);
			imageLoader.displayImage(optContent, content_text);
		} else {
			content_text.setVisibility(View.GONE);
			exam_context.setVisibility(View.VISIBLE);
			exam_context.setText(Html.fromHtml(optContent));
		}

		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the options list directly, because getCount returns that
				// list's size.
				String optOrder = entityPublic.getQueryQuestionList()
						.get(index).getOptions().get(position).getOptOrder();
				// Each tap overwrites both slots, so only the last chosen option is kept.
				StaticUtils.setDanListSize(danIndex, optOrder);
				StaticUtils.setZongListSize(index, optOrder);
				// Only one row is highlighted. Picking another row replaces selectedPosition, and the redraw
				// clears the old highlight.
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Removes each substring from a "<" to the nearest following ">", since the match is
	 * non-greedy. For example, "<p>A</p>" becomes "A", and null or empty input gives "".
	 */
	public static String replaceTagHTML(String src) {
		String regex = "\\<(.+?)\\>";
		return (!TextUtils.isEmpty(src))?src.replaceAll(regex, ""):"";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_layout:
			// With an empty question list the tap does nothing.
			if (entityPublic.getQueryQuestionList().size() != 0) {
				qstId = entityPublic.getQueryQuestionList().get(index)
						.getId();
				subjectId = entityPublic.getQueryQuestionList().get(index)
						.getCourseId();
				// The current label text, not favoritesId, decides whether to add or remove.
				String collect = collect_text.getText().toString();
				if (TextUtils.equals(collect, "收藏")) {
					CollectUtil.collectTopic(userId, qstId, subjectId,
							new CollectUtil.CollectListener() {

								@Override
								public void onSuccess(String data) {
									// A null or empty response leaves the label and icon
									// unchanged.
									if (data!=null&&!data.isEmpty()) {
										com.alibaba.fastjson.JSONObject jsonObject =com.alibaba.fastjson.JSONObject.parseObject(data);
										Boolean success = jsonObject.getBoolean("success");
										String message = jsonObject.getString("message");
										if (success) {
											ShowUtils.showMsg(getActivity(), "收藏成功");
											collect_text.setText("取消收藏");
											collect_img.setImageResource(R.drawable.img_collected);
										}else {
											ShowUtils.showMsg(getActivity(), message);
										}
									}
								}
								@Override
								public void onFailed(Throwable error) {
								}
							});
				} else if (TextUtils.equals(collect, "取消收藏")) {
					CollectUtil.cancelCollect(userId, qstId,
							new CollectUtil.CollectListener() {

								@Override
								public void onSuccess(String data) {
									// A missing "message" or "success" key throws JSONException,
									// which is caught and shows a generic error.
									try {
										org.json.JSONObject object = new org.json.JSONObject(data);
										String message = object.getString("message");
										boolean success = object.getBoolean("success");
										if (success) {
											collect_img.setImageResource(R.drawable.img_collect);
											collect_text.setText("收藏");
											ShowUtils.showMsg(getActivity(), "取消成功");
										}else {
											ShowUtils.showMsg(getActivity(), message);
										}
									} catch (JSONException e) {
										ShowUtils.showMsg(getActivity(), "获取数据异常,请稍后再试！");
										e.printStackTrace();
									}
									
								}

								@Override
								public void onFailed(Throwable error) {
								}
							});

				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Holder for image options, cached in the row's tag so a recycled row skips findViewById.
	 */
	class ViewHolder {
		private TextView option_text;
		private ImageView content_text;
	}

	/**
	 * Holder for text options, used for view type 1.
	 */
	class Holder {
		private TextView option_text;
		private TextView content_text;
	}

	class MyAdapter extends BaseAdapter {
		/**
		 * -1 matches no position, so no row is highlighted until the first tap.
		 */
		private int selectedPosition = -1;

		@Override
		public int getCount() {
			return entityPublic.getQueryQuestionList().get(index).getOptions()
					.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the option object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public int getItemViewType(int position) {
			String optContent = entityPublic.getQueryQuestionList().get(index)
					.getOptions().get(position).getOptContent();
			return (optContent.contains(".jpg") || optContent.contains(".png") || optContent
					.contains("http://")) ? 0 : 1;
		}

		/**
		 * Two types let the ListView reuse a row only for the same type, so the getTag cast in
		 * getView gets the matching holder class.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			switch (getItemViewType(position)) {
			case 0:
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_beginexam, null);
					holder.option_text = (TextView) convertView
							.findViewById(R.id.option_text);
					holder.content_text = (ImageView) convertView
							.findViewById(R.id.content_text);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The badge shows the order value, and the option content is used as the image
				// URL.
				holder.option_text.setText(entityPublic.getQueryQuestionList()
						.get(index).getOptions().get(position).getOptOrder());
				imageLoader.displayImage(
						entityPublic.getQueryQuestionList().get(index)
								.getOptions().get(position).getOptContent(),
						holder.content_text);
				// Only the badge changes colour in image rows; the image itself is not marked.
				if (selectedPosition == position) {
					holder.option_text
							.setBackgroundResource(R.drawable.item_selected);
					holder.option_text.setTextColor(getResources().getColor(
							R.color.bgWhite));
				} else {
					holder.option_text
							.setBackgroundResource(R.drawable.item_select);
					holder.option_text.setTextColor(getResources().getColor(
							R.color.color_5B6DBF));
				}
				break;
			case 1:
				Holder myholder = null;
				if (convertView == null) {
					myholder = new Holder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_single_select, null);
					myholder.option_text = (TextView) convertView
							.findViewById(R.id.option_text);
					myholder.content_text = (TextView) convertView
							.findViewById(R.id.content_text);
					convertView.setTag(myholder);
				} else {
					myholder = (Holder) convertView.getTag();
				}
				
				myholder.option_text.setText(entityPublic
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptOrder());
				// Text options are rendered as HTML.
				myholder.content_text.setText(Html.fromHtml(entityPublic
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptContent()));
				// In text rows the selected option also recolours its content text, and unselected
				// rows go back to the plain content colour.
				if (selectedPosition == position) {
					myholder.option_text
							.setBackgroundResource(R.drawable.item_selected);
					myholder.option_text.setTextColor(getResources().getColor(
							R.color.bgWhite));
					myholder.content_text.setTextColor(getResources().getColor(
							R.color.color_5B6DBF));
				} else {
					myholder.option_text
							.setBackgroundResource(R.drawable.item_select);
					myholder.option_text.setTextColor(getResources().getColor(
							R.color.color_5B6DBF));
					myholder.content_text.setTextColor(getResources().getColor(
							R.color.color_666));
				}
				break;

			default:
				break;
			}

			return convertView;
		}

	}
}
