/*
 * Shows one subjective question from a serialized question set passed in the arguments, with a
 * text box for the answer. If the stem contains ".jpg" or ".png" it is loaded as HTML into a
 * WebView; otherwise it is rendered as HTML text. Every edit stores the trimmed answer in two
 * StaticUtils lists, one keyed by subjectiveIndex and one by the overall index. The collect area
 * reads its label to call CollectUtil to add or remove the favorite, and it swaps the label only
 * when the server reports success.
 */
package com.talneren.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.entivity.EntityPublic;
import com.talneren.rendajingji.R;
import com.talneren.util.CollectUtil;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;

import org.json.JSONException;

public class Fragment_Subjective extends Fragment implements View.OnClickListener {
	private View view;
	private TextView quset_index;
	private TextView quest_total;
	private TextView quest_type;
	private ImageView collect_img;
	private TextView collect_text;
	private LinearLayout collect_layout;
	private TextView exam_context;
	private WebView content_text;
	private EntityPublic entityPublic;
	/**
	 * Position in the whole question list; it drives the counter, the stem and the overall answer
	 * slot.
	 */
	private int index;
	private String questType="主观题";
	private EditText answer;
	/**
	 * Slot in the subjective answer list, separate from index.
	 */
	private int subjectiveIndex;
	private int userId;
	private int qstId;
	private int subjectId;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, entityPublic stays null and initView would fail when it reads the
		// question list.
		if (getArguments()!=null) {
			entityPublic = (EntityPublic) getArguments().getSerializable("entity");
			index = getArguments().getInt("index");
			subjectiveIndex = getArguments().getInt("subject_index");
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fubjective, null);
		initView();
		addClick();
		return view;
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
		answer = (EditText) view.findViewById(R.id.fubjective_answer);
		// Cleared before the watcher is attached, so this reset writes nothing to the answer
		// lists, and a stored answer is not put back into the box.
		answer.setText("");
		exam_context = (TextView) view.findViewById(R.id.exam_context);
		content_text = (WebView) view.findViewById(R.id.content_text);
		quset_index.setText(index+1+"");
		quest_total.setText("/"+entityPublic.getQueryQuestionList().size());
		quest_type.setText(questType);
		// A favoritesId of 0 shows the collect label and any other value shows the cancel label;
		// onClick chooses its request by comparing this text.
		if (entityPublic.getQueryQuestionList().get(index).getFavoritesId() == 0) {
			collect_img.setImageResource(R.drawable.img_collect);
			collect_text.setText("收藏");
		}else{
			collect_img.setImageResource(R.drawable.img_collected);
			collect_text.setText("取消收藏");
		}
		String optContent=entityPublic.getQueryQuestionList().get(index).getQstContent();
		if (optContent.contains(".jpg") || optContent.contains(".png")) {
			// The whole stem is loaded as HTML with no base URL, so relative image paths have
			// nothing to resolve against.
			content_text.loadDataWithBaseURL(null,optContent, "text/html", "UTF-8", null);
		}else{
			exam_context.setText(Html.fromHtml(entityPublic.getQueryQuestionList().get(index).getQstContent()));
		}
		answer.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Surrounding whitespace is dropped, so "  abc " is stored as "abc", and
				// whitespace-only input stores "" in both lists.
				String trim = s.toString().trim();
				if (TextUtils.isEmpty(trim)) {
					StaticUtils.setSubjectListSize(subjectiveIndex, "");
					StaticUtils.setZongListSize(index,"");
				}else {
					StaticUtils.setSubjectListSize(subjectiveIndex, trim);
					StaticUtils.setZongListSize(index,trim);
				}
				
			}
		});
	}
	private void addClick() {
		collect_layout.setOnClickListener(this);
		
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
				// The label text, not favoritesId, decides whether to add or remove.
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
									// A missing key or malformed body throws JSONException, which
									// is caught and shows a generic error.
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
	
	
	

}
