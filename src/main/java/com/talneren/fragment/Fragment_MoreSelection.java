/*
 * Shows one multiple-choice question from a question list and records the chosen options as an
 * answer string. onCreate takes three things from the arguments: the list, the question's position
 * in the whole list, and its position among the multiple-choice questions. initView then fills the
 * header, the favourite toggle and the option list. MyAdapter renders each option either as an
 * image or as HTML text, and each row click toggles that option's slot in answerList. After each
 * toggle the selected option labels are joined in option order and written to StaticUtils under
 * both positions, which is how the chosen answer leaves this fragment.
 */
package com.talneren.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.EntityPublic;
import com.talneren.rendajingji.R;
import com.talneren.util.CollectUtil;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Fragment_MoreSelection extends Fragment {

	/**
	 * Holds the whole question list. Every lookup below goes through
	 * getQueryQuestionList().get(index), so index must be a valid position in it.
	 */
	private EntityPublic entityPublic;
	private int index;
	/**
	 * This is kept apart from index because StaticUtils keeps two lists: one for multiple-choice
	 * answers, keyed by this value, and one for all answers, keyed by index.
	 */
	private int duoIndex;
	private View view;
	private TextView quset_index;
	private TextView quest_total;
	private TextView quest_type;
	private String questType = "多选题";
	private NoScrollListView listView;
	private TextView exam_context;
	/**
	 * Holds one slot per option, in the same order as the options. An empty string means the
	 * option is not chosen; otherwise the slot holds that option's order label.
	 */
	private List<String> answerList;
	/**
	 * Rebuilt on every row click, so it only ever holds the current answer string.
	 */
	private StringBuffer buffer;
	private LinearLayout collect_layout;
    private ImageView collect_img;
	private TextView collect_text;
	/**
	 * Filled from the current question at click time, just before a favourite request.
	 */
	private int qstId;
	private int subjectId;
	private int userId;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			//传入的数据：题目列表、题的序号
			entityPublic = (EntityPublic) getArguments().getSerializable(
					"entity");
			index = getArguments().getInt("index");
			duoIndex = getArguments().getInt("duo_index");	//多选题中的序号

		}

	}

	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//获得的是多选的页面
		view = inflater.inflate(R.layout.fragment_single,null);
		//获得UI组件
		initView();
		return view;
	}

	private void initView() {
		userId = getActivity().getSharedPreferences("userId",
				Context.MODE_PRIVATE).getInt("id", 0);


		// For example, a question with four options starts as four empty strings, so every option
		// reads as unselected.
		answerList = new ArrayList<String>();
		//每个选项对应一个答案位
		for (int i = 0; i < entityPublic.getQueryQuestionList().get(index)
				.getOptions().size(); i++) {

			answerList.add("");
		}




		// 初始化UI 组件   题序号、总题数、多选单选判断题、网页显示题的内容
		quset_index = (TextView) view.findViewById(R.id.quset_index);
		quest_total = (TextView) view.findViewById(R.id.quest_total);
		quest_type = (TextView) view.findViewById(R.id.quest_type);
		collect_layout = (LinearLayout) view.findViewById(R.id.collect_layout);
		exam_context = (TextView) view.findViewById(R.id.exam_context);
		collect_img = (ImageView)view.findViewById(R.id.collect_img);
		collect_text = (TextView)view.findViewById(R.id.collect_text);


		// index is zero-based, and the addition happens before the string concatenation, so index
		// 0 shows "1".
		quset_index.setText(index + 1 + "");

		// With 20 questions this reads "/20", shown after the current number.
		quest_total.setText("/" + entityPublic.getQueryQuestionList().size());
		quest_type.setText(questType + ":");

		// A favoritesId of 0 means the question is not yet favourited. The label set here is also
		// the state that the click handler below reads back.
		if(entityPublic.getQueryQuestionList().get(index).getFavoritesId() == 0){
			collect_img.setImageResource(R.drawable.img_collect);
			collect_text.setText("收藏");
		}else{
			collect_img.setImageResource(R.drawable.img_collected);
			collect_text.setText("取消收藏");
		}

		listView = (NoScrollListView) view.findViewById(R.id.exma_option);

		exam_context.setText(Html.fromHtml(entityPublic.getQueryQuestionList()
				.get(index).getQstContent()));
		listView.setAdapter(new MyAdapter());
		// Row taps are handled by the listeners that getView attaches to each row view, so this
		// listener does nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		collect_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// qstId and subjectId are taken from the current question at click time, and the
				// question's course id is sent as the subject id.
				if(entityPublic.getQueryQuestionList().size() != 0){
					qstId = entityPublic.getQueryQuestionList().get(index).getId();
					subjectId = entityPublic.getQueryQuestionList().get(index).getCourseId();
					String collectText = collect_text.getText().toString();
					// Which request is sent depends only on the current label text. The label
					// changes only after a successful reply, so it tracks the last confirmed
					// server state.
					if(TextUtils.equals(collectText,"收藏")){
						CollectUtil.collectTopic(userId, qstId, subjectId, new CollectUtil.CollectListener() {
							@Override
							public void onSuccess(String data) {
								// The reply is parsed with fastjson. On success the label and icon
								// switch to the favourited state; otherwise the server's message
								// is shown.
								if (data != null && !data.isEmpty()) {
									JSONObject jsonObject = JSONObject
											.parseObject(data);
									Boolean success = jsonObject
											.getBoolean("success");
									String message = jsonObject
											.getString("message");

									if (success) {
										ShowUtils.showMsg(getActivity(),
												"收藏成功");
										collect_text.setText("取消收藏");
										collect_img.setImageResource(R.drawable.img_collected);
									} else {
										ShowUtils.showMsg(getActivity(), message);
									}
								}
							}

							@Override
							public void onFailed(Throwable error) {

							}
						});
					}else if(TextUtils.equals(collectText,"取消收藏")){
						CollectUtil.cancelCollect(userId, qstId, new CollectUtil.CollectListener() {
							@Override
							public void onSuccess(String data) {
								// This reply is parsed with org.json. Malformed JSON shows a
								// generic error and keeps the favourited state.
								try {
									final org.json.JSONObject jsonObject = new org.json.JSONObject(
											data);
									String message = jsonObject
											.getString("message");
									boolean success = jsonObject
											.getBoolean("success");
									if (success) {
										collect_img.setImageResource(R.drawable.img_collect);
										collect_text.setText("收藏");
										ShowUtils.showMsg(getActivity(),
												"取消成功");
									} else {
										ShowUtils.showMsg(getActivity(), message);
									}
								} catch (JSONException e) {
									ShowUtils.showMsg(getActivity(),
											"获取数据异常,请稍后再试！");
									e.printStackTrace();
								}
							}

							@Override
							public void onFailed(Throwable error) {

							}
						});
					}

				}
			}
		});

	}

	// 先判断是什么类型的试题 然后进行相应的填充
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {	//选项数目
			return entityPublic.getQueryQuestionList().get(index).getOptions()
					.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			String optContent = entityPublic.getQueryQuestionList().get(index)
					.getOptions().get(position).getOptContent();
			if (optContent.contains(".jpg") || optContent.contains(".png")
					|| optContent.contains("http://")) {
				return 0;
			} else

				return 1;
		}

		@Override
		public int getViewTypeCount() {
			// With two view types, the list recycles only rows of the same type, so the getTag
			// casts below always get the matching holder class.
			return 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			switch (getItemViewType(position)) {
			case 0:
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_beginexam_more, null);
					holder.option_text = (TextView) convertView
							.findViewById(R.id.option_text);
					holder.content_text = (ImageView) convertView
							.findViewById(R.id.content_text);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder)convertView.getTag();
				}

				holder.option_text.setText(entityPublic.getQueryQuestionList()
						.get(index).getOptions().get(position).getOptOrder());
				ImageLoader.getInstance().displayImage(
						entityPublic.getQueryQuestionList().get(index)
								.getOptions().get(position).getOptContent(),
						holder.content_text);

				// The listener is set again on every bind so that it captures this call's
				// position.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						buffer = new StringBuffer();

						TextView option_text = (TextView) v.findViewById(R.id.option_text);
						// An empty slot means the option was unselected. It now becomes selected:
						// its order label fills the slot and it gets the highlighted style.
						// Otherwise the slot is cleared and the style is reset.
						if ("".equals(answerList.get(position))) {
							answerList
									.set(position,
											entityPublic
													.getQueryQuestionList()
													.get(index).getOptions()
													.get(position)
													.getOptOrder());
							option_text
									.setBackgroundResource(R.drawable.item_selected);
							option_text.setTextColor(getResources().getColor(
									R.color.bgWhite));
							// Joining the slots in option order makes the answer independent of
							// tap order. With options A to D, tapping C and then A leaves the
							// slots "A", "", "C", "" and the string "AC".
							for (int i = 0; i < answerList.size(); i++) {
								String answer = answerList.get(i);

								if (answer.equals("")) {
									buffer.append("");
								} else {
									buffer.append(answer);
								}

							}

							// The same string is stored under the multiple-choice position and
							// under the overall position, so both lists reflect the latest toggle.
							StaticUtils.setDuoListSize(duoIndex,
									buffer.toString());
							StaticUtils.setZongListSize(index, buffer.toString());
							Log.i("lala", StaticUtils.getZongList().toString());
						} else {
							answerList.set(position, "");
							option_text
									.setBackgroundResource(R.drawable.item_select);
							option_text.setTextColor(getResources().getColor(
									R.color.color_5B6DBF));
							for (int i = 0; i < answerList.size(); i++) {
								String answer = answerList.get(i);

								if (answer.equals("")) {
									buffer.append("");
								} else {
									buffer.append(answer);
								}

							}
							if(buffer == null || buffer.length() == 0){

							}

								// Clearing the last selected option stores an empty string in both
								// lists.
								StaticUtils.setDuoListSize(duoIndex,
										buffer.toString());
								StaticUtils.setZongListSize(index, buffer.toString());

								Log.i("lala", StaticUtils.getZongList().toString());

						}

					}

				});

				break;
			case 1:
				// Declared final because the click listener below recolours this row's content
				// text through the holder.
				final Holder myHolder;

				if (convertView == null) {
					myHolder = new Holder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_more_select, null);
					myHolder.option_text = (TextView) convertView
							.findViewById(R.id.option_text);
					myHolder.content_text = (TextView) convertView
							.findViewById(R.id.content_text);
					convertView.setTag(myHolder);
				} else {
					myHolder = (Holder) convertView.getTag();
				}
				myHolder.option_text.setText(entityPublic.getQueryQuestionList()
						.get(index).getOptions().get(position).getOptOrder());
				myHolder.content_text.setText(Html.fromHtml(entityPublic
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptContent()));


				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						buffer = new StringBuffer();

						TextView option_text = (TextView) v.findViewById(R.id.option_text);
						if ("".equals(answerList.get(position))) {
							answerList
									.set(position,
											entityPublic
													.getQueryQuestionList()
													.get(index).getOptions()
													.get(position)
													.getOptOrder());
							option_text
									.setBackgroundResource(R.drawable.item_selected);
							option_text.setTextColor(getResources().getColor(
									R.color.bgWhite));
							// Text options also recolour the option content, which image options
							// do not have.
							myHolder.content_text.setTextColor(getResources().getColor(R.color.color_5B6DBF));

							for (int i = 0; i < answerList.size(); i++) {
								String answer = answerList.get(i);

								if (answer.equals("")) {
									buffer.append("");
								} else {
									buffer.append(answer);
								}

							}

							StaticUtils.setDuoListSize(duoIndex,
									buffer.toString());
							StaticUtils.setZongListSize(index, buffer.toString());

							Log.i("lala", StaticUtils.getZongList().toString());
						} else {
							answerList.set(position, "");
							option_text
									.setBackgroundResource(R.drawable.item_select);
							option_text.setTextColor(getResources().getColor(
									R.color.color_5B6DBF));
							myHolder.content_text.setTextColor(getResources().getColor(R.color.color_666));
							for (int i = 0; i < answerList.size(); i++) {
								String answer = answerList.get(i);

								if (answer.equals("")) {
									buffer.append("");
								} else {
									buffer.append(answer);
								}

							}
							if(buffer == null || buffer.length() == 0){

							}

							StaticUtils.setDuoListSize(duoIndex,
									buffer.toString());
							StaticUtils.setZongListSize(index, buffer.toString());

							Log.i("lala", StaticUtils.getZongList().toString());

						}

					}

				});
				break;
			default:

				break;

			}

			return convertView;
		}

		// 选择题型为0时 图片题填充 ViewHolder 机制
		class ViewHolder {
			/**
			 * content_text is an ImageView here because the option content is an image URL.
			 */
			private TextView option_text;
			private ImageView content_text;
		}
		// 选择题型为1时 文字题填充 ViewHolder 机制
		class Holder {
			private TextView option_text;
			private TextView content_text;
		}


	}
}
