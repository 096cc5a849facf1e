/*
 * Shows the analysis of one answered question: its type, the correct answer (and for some types
 * the user's choice), the options with correct and wrong ones marked, an explanation, and a toggle
 * to add or remove it from favourites. onCreate reads the question from the arguments,
 * onCreateView inflates the layout, and onActivityCreated calls initViews, which binds the views
 * and passes the question to currentAsk. For choice questions, currentAsk builds a MyAdapter,
 * whose getView colours each option row and also writes the question stem into the fragment's own
 * views. The favourite state lives only in the label text of collect_text, which collectEvent
 * reads to choose between adding and cancelling and updates when the server reports success.
 */
package com.talneren.fragment;

import android.app.Activity;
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
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.QstMiddleEntity;
import com.talneren.rendajingji.R;
import com.talneren.util.CollectUtil;
import com.talneren.util.Logs;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * One instance per question; the host passes "index", "total" and a Serializable QstMiddleEntity
 * under "question" in the arguments Bundle.
 */
public class FragmentAnalysis extends Fragment {
	private View rootView;

	/**
	 * Shown as "index/total" in the header; both stay 0 when no arguments were given.
	 */
	private int index;
	private int total;
	private QstMiddleEntity question;
	private TextView quset_index; // 题目当前题号
	private TextView quest_total; // 题目总数
	private TextView quest_type; // 题型

	private ImageView collect_img;
	private TextView collect_text;
	private LinearLayout collect_layout;

	private View line_view;

	private NoScrollListView listView; // 看解析
	private WebView content_text;// 选择题答案
	private WebView content_web;
	private TextView content; // 知识点，题干解析
	private ImageView img_danxuan; // 单选题
	private ImageView zhuanxiang_iv;

	private TextView result_correct; // 正确答案，您的答案
	private TextView text_danxuan; // 单选 题干；判断题

	/**
	 * Option letters by list position (0 is "A"); filled in initViews, so the adapter must not be
	 * asked for rows before then, and an option list longer than 26 would run past the array.
	 */
	private String[] number;
	/**
	 * Read from shared preferences in initViews and sent with every favourite request.
	 */
	private int userId;
	private List<Boolean> collect = new ArrayList<>();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fields keep their defaults, question stays null and initViews then
		// skips currentAsk, leaving an empty page.
		if (getArguments() != null) {
			index = getArguments().getInt("index");
			total = getArguments().getInt("total");
			question = (QstMiddleEntity) getArguments().getSerializable("question");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in rootView because initViews runs later, from onActivityCreated, and
		// looks up every child through it.
		rootView = inflater.inflate(R.layout.fragment_zhuanxiang, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound here rather than in onCreateView because initViews needs getActivity()
		// for shared preferences and the adapter's inflater.
		initViews();
	}

	public void initViews() {
		// The stored id defaults to 0 when none has been saved, and that 0 is then sent to
		// CollectUtil as is.
		userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);

		quset_index = (TextView) rootView.findViewById(R.id.quset_index);
		quest_total = (TextView) rootView.findViewById(R.id.quest_total);
		quest_type = (TextView) rootView.findViewById(R.id.quest_type);

		collect_img = (ImageView) rootView.findViewById(R.id.collect_img);
		collect_text = (TextView) rootView.findViewById(R.id.collect_text);
		collect_layout = (LinearLayout) rootView.findViewById(R.id.collect_layout);

		line_view = rootView.findViewById(R.id.line_view);

		listView = (NoScrollListView) rootView.findViewById(R.id.listView);
		content_text = (WebView) rootView.findViewById(R.id.content_text);
		// Both WebViews hide the horizontal bar so wide HTML content does not show a scroll bar in
		// the page.
		content_text.setHorizontalScrollBarEnabled(false);
		content_web = (WebView) rootView.findViewById(R.id.content_web);
		content_web.setHorizontalScrollBarEnabled(false);
		content = (TextView) rootView.findViewById(R.id.content);
		img_danxuan = (ImageView) rootView.findViewById(R.id.img_danxuan);
		zhuanxiang_iv = (ImageView) rootView.findViewById(R.id.zhuanxiang_iv);
		result_correct = (TextView) rootView.findViewById(R.id.result_correct);
		text_danxuan = (TextView) rootView.findViewById(R.id.text_danxuan);

		number = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
				"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		// Concatenated with "" because TextView.setText(int) would treat the number as a string
		// resource id.
		quset_index.setText(index + "");
		quest_total.setText("/" + total);

		// All content depends on the question, so nothing below the header is filled when it is
		// missing.
		if (question != null)
			currentAsk(question);

	}

	/**
	 * Fills every part of the page from one question; type 6 hides the option list and shows the
	 * stem as text, every other type shows the list through a new MyAdapter, and every type then
	 * fills the analysis area and the favourite toggle.
	 */
	public void currentAsk(QstMiddleEntity qListEntity) {
		Logs.info("练习解析 ---- :" + qListEntity);
		// The default answer line is just the correct answer; types 2 and 5 overwrite it below
		// when both the answer and the user's choice are non-empty, e.g. "ABD   您的选项：AC".
		result_correct.setText(qListEntity.getIsAsr());
		if (qListEntity.getQstType() == 6) { // 主观题
			quest_type.setText("主观题");
			listView.setVisibility(View.GONE);
			line_view.setVisibility(View.GONE);

			text_danxuan.setText(qListEntity.getQstContent());
		} else {
			if (qListEntity.getQstType() == 1) {
				quest_type.setText("单择题");
			} else if (qListEntity.getQstType() == 2) { // 多选题
				quest_type.setText("多择题");
				if (!TextUtils.isEmpty(qListEntity.getIsAsr()) && !TextUtils.isEmpty(qListEntity.getUserAnswer()))
					result_correct.setText(qListEntity.getIsAsr() + "   您的选项：" + qListEntity.getUserAnswer());
			} else if (qListEntity.getQstType() == 3) {
				quest_type.setText("判断题");
			} else if (qListEntity.getQstType() == 5) {
				quest_type.setText("不定项选择题");
				if (!TextUtils.isEmpty(qListEntity.getIsAsr()) && !TextUtils.isEmpty(qListEntity.getUserAnswer()))
					result_correct.setText(qListEntity.getIsAsr() + "   您的选项：" + qListEntity.getUserAnswer());
			}
			// Any type other than 6 reaches this, including types with no label set above, so the
			// list and divider are shown for them too.
			listView.setVisibility(View.VISIBLE);
			line_view.setVisibility(View.VISIBLE);
			// A fresh adapter per call; its getView also sets the stem views (text_danxuan,
			// img_danxuan, content_text) for types 1, 2, 3 and 5.
			adapter = new MyAdapter(getActivity(), qListEntity);
			listView.setAdapter(adapter);
		}

		// getQstAnalyze must not be null, since contains is called on it at once.
		String optContent = qListEntity.getQstAnalyze();
		// An analysis in HTML ("<p") goes to the WebView below with its images; only a bare image
		// or page address takes the first two branches.
		boolean isHtml = optContent.contains("<p");
		if (!isHtml && (optContent.contains(".jpg") || optContent.contains(".png"))) {
			content.setVisibility(View.GONE);
			content_web.setVisibility(View.GONE);
			zhuanxiang_iv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(optContent, zhuanxiang_iv);
		} else if (!isHtml && optContent.contains("http://")) {
			content.setVisibility(View.GONE);
			zhuanxiang_iv.setVisibility(View.GONE);
			content_web.setVisibility(View.VISIBLE);
			content_web.loadUrl(optContent);
		} else if (optContent.contains("<p")) {
			content.setVisibility(View.GONE);
			zhuanxiang_iv.setVisibility(View.GONE);
			content_web.setVisibility(View.VISIBLE);
			// Each img tag gets an inline style capping its width at 100% so images shrink to the
			// WebView width instead of overflowing.
			String styledContent = optContent.replace("<img", "<img style=\"display:        ;max-width:100%;\"");
			Log.i("lalacontent2", "" + styledContent);
			// A null base URL means relative links in the HTML have no base; absolute image URLs
			// still load.
			content_web.loadDataWithBaseURL(null, styledContent, "text/html", "utf-8", null);
		} else {
			content.setVisibility(View.VISIBLE);
			content_web.setVisibility(View.GONE);
			zhuanxiang_iv.setVisibility(View.GONE);
			content.setText(optContent);
		}

		int favoritesId = qListEntity.getFavoritesId();
		// A favoritesId of 0 means not yet a favourite; the label set here is the exact text
		// collectEvent later compares, so the two sets of strings must stay identical.
		if (favoritesId == 0) {
			collect_img.setImageResource(R.drawable.img_collect);
			collect_text.setText("收藏");
		} else {
			collect_img.setImageResource(R.drawable.img_collected);
			collect_text.setText("取消收藏");
		}

		// The listener captures this call's question, so a later currentAsk call replaces it with
		// one for the new question.
		collect_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectEvent(qListEntity);
			}
		});
	}

	/*
	 * -------------------------------------收藏功能----------------------------
	 * ---------------------------------
	 */
	// 收藏事件
	private void collectEvent(QstMiddleEntity qst) {
		int qstId = qst.getQstId();
		int subjectId = qst.getSubjectId();

		// The current label decides the action; a label matching neither string does nothing.
		String collect = collect_text.getText().toString();
		if (TextUtils.equals(collect, "收藏")) {
			// 收藏
			CollectUtil.collectTopic(userId, qstId, subjectId, new CollectUtil.CollectListener() {

				@Override
				public void onSuccess(String data) {
					// A null or empty reply is ignored without any message, and failures reach the
					// empty onFailed, so the toggle keeps its old state.
					if (data != null && !data.isEmpty()) {

						JSONObject jsonObject = JSONObject.parseObject(data);
						Boolean success = jsonObject.getBoolean("success");
						String message = jsonObject.getString("message");
						if (success) {
							ShowUtils.showMsg(getActivity(), "收藏成功");
							collect_text.setText("取消收藏");
							collect_img.setImageResource(R.drawable.img_collected);
						} else
							ShowUtils.showMsg(getActivity(), message);
					}
				}

				@Override
				public void onFailed(Throwable t) {
				}
			});
		} else if (TextUtils.equals(collect, "取消收藏")) { // 取消收藏
			// Cancelling sends only the user and question ids, not the subject id that adding
			// needs.
			CollectUtil.cancelCollect(userId, qstId, new CollectUtil.CollectListener() {

				@Override
				public void onSuccess(String data) {
					try {
						// Parsed with org.json here rather than fastjson, so a reply missing
						// "message" or "success" throws JSONException and shows the generic error
						// text.
						org.json.JSONObject object = new org.json.JSONObject(data);
						String message = object.getString("message");
						boolean success = object.getBoolean("success");
						if (success) {
							collect_img.setImageResource(R.drawable.img_collect);
							collect_text.setText("收藏");
							ShowUtils.showMsg(getActivity(), "取消成功");
						} else {
							ShowUtils.showMsg(getActivity(), message);
						}
					} catch (JSONException e) {
						ShowUtils.showMsg(getActivity(), "获取数据异常,请稍后再试！");
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Throwable t) {
				}
			});
		}
	}

	/**
	 * Returns the value of the first img tag's src; input with no ">" is returned unchanged (a
	 * bare URL), and null or HTML without an img tag gives "".
	 */
	public String getImgFromHtml(String htmlcontent) {
		String outstr = "";
		if (htmlcontent != null) {
			if (!htmlcontent.contains(">")) {
				return htmlcontent;
			}
			String imgTag;
			Pattern p_image;
			Matcher m_image;
			// 《img的正则表达式》
			String regex_image = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
			p_image = Pattern.compile(regex_image, Pattern.CASE_INSENSITIVE);
			m_image = p_image.matcher(htmlcontent);
			if (m_image.find()) {
				// 匹配整个img标签
				imgTag = m_image.group(0);
				// Captures "src", optional spaces and "=", an optional quote, then the shortest
				// run up to a quote, ">" or whitespace.
				String regex_src = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
				Matcher m = Pattern.compile(regex_src).matcher(imgTag);
				if (m.find()) {
					if (m.group(0) != null) {
						// 取得src属性的值
						outstr = m.group(0).substring(5, m.group(0).length() - 1);
					}
				}
			} else {
				return outstr;
			}
		}
		return outstr;
	}

	/**
	 * Set by currentAsk for choice questions and left null for type 6.
	 */
	private MyAdapter adapter;

	/**
	 * Binds one row per option of a single question, labelling it with a letter from number,
	 * showing its content as image, HTML or text, and marking the correct and the user's options.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private QstMiddleEntity qstMiddleEntity;
		boolean draw = true;
		private ImageLoader imageLoader;

		class ViewHolder {
			private TextView current_text;
			private WebView current_content;
			private TextView look_parse_text;
			private ImageView lookparser_iv;
		}

		/**
		 * The context must be an Activity, because getView casts it to get a layout inflater.
		 */
		public MyAdapter(Context context, QstMiddleEntity qstMiddleEntity) {
			this.context = context;
			this.qstMiddleEntity = qstMiddleEntity;
			imageLoader = ImageLoader.getInstance();
		}

		// set数据
		public void setData(QstMiddleEntity qstMiddleEntity) {
			this.qstMiddleEntity = qstMiddleEntity;
		}

		@Override
		public int getCount() {
			// One row per option, so getOptionList must not be null.
			return qstMiddleEntity.getOptionList().size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder pattern: a new row inflates the layout and stores its child views in the
			// tag, and a recycled row reads them back instead of calling findViewById again.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.look_parser, null);
				holder = new ViewHolder();
				holder.current_text = (TextView) convertView.findViewById(R.id.current_text);
				holder.current_content = (WebView) convertView.findViewById(R.id.current_content);
				holder.look_parse_text = (TextView) convertView.findViewById(R.id.look_parse_text);
				holder.current_content.setHorizontalScrollBarEnabled(false);
				holder.lookparser_iv = (ImageView) convertView.findViewById(R.id.look_parser_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Position maps straight to a letter, so options must be listed in A, B, C order for
			// the marks below to line up.
			holder.current_text.setText(number[position]);
			String content = qstMiddleEntity.getOptionList().get(position).getOptContent();
			Logs.info("content = " + content);
			if (content.contains(".jpg") || content.contains(".png")) {
				String htmlStr = getImgFromHtml(content);
				holder.lookparser_iv.setVisibility(View.VISIBLE);
				holder.current_content.setVisibility(View.GONE);
				holder.look_parse_text.setVisibility(View.GONE);
				imageLoader.displayImage(htmlStr, holder.lookparser_iv);
			} else if (content.contains("http://")) {
				holder.lookparser_iv.setVisibility(View.GONE);
				holder.look_parse_text.setVisibility(View.GONE);
				holder.current_content.setVisibility(View.VISIBLE);
				holder.current_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			} else {
				holder.lookparser_iv.setVisibility(View.GONE);
				holder.look_parse_text.setVisibility(View.VISIBLE);
				holder.current_content.setVisibility(View.GONE);
				holder.look_parse_text.setText(content);
			}

			// Each choice type first resets the letter to the default colour and background,
			// because a recycled row may still carry another row's correct or wrong mark.
			if (qstMiddleEntity.getQstType() == 1) { // 单选题
				holder.current_text.setTextColor(getResources().getColor(R.color.color_5B6DBF));
				holder.current_text.setBackgroundResource(R.drawable.item_select);

				String qstContent = qstMiddleEntity.getQstContent();
				Logs.info("单选题 qstContent --- " + qstContent);
				// The stem is written into the fragment's views on every row's getView, so it is
				// set several times with the same result; non-image stems go through Html.fromHtml
				// for types 1 and 2.
				if (!qstContent.contains(".jpg") && !qstContent.contains(".png")) {
					text_danxuan.setVisibility(View.VISIBLE);
					img_danxuan.setVisibility(View.GONE);
					content_text.setVisibility(View.GONE);
					text_danxuan.setText(Html.fromHtml(qstContent));
				} else {
					text_danxuan.setVisibility(View.GONE);
					content_text.setVisibility(View.GONE);
					img_danxuan.setVisibility(View.VISIBLE);
					imageLoader.displayImage(getImgFromHtml(qstContent), img_danxuan);
				}

				String isAsr = qstMiddleEntity.getIsAsr();
				String userAnswer = qstMiddleEntity.getUserAnswer();
				// When the answers match only the correct row is marked; otherwise the user's row
				// is marked wrong and the correct row right, e.g. answer "B" and choice "C" turn
				// row 2 wrong and row 1 right.
				if (TextUtils.equals(isAsr, userAnswer)) { // 回答正确
					// 正确答案
					setSinglePostion(position, holder, isAsr, false);
				} else { // 回答错误
					// 您的答案(错误答案)
					setSinglePostion(position, holder, userAnswer, true);
					// 正确答案
					setSinglePostion(position, holder, isAsr, false);
				}

			} else if (qstMiddleEntity.getQstType() == 2) { // 多选题

				holder.current_text.setTextColor(getResources().getColor(R.color.color_5B6DBF));
				holder.current_text.setBackgroundResource(R.drawable.item_select);

				String qstContent = qstMiddleEntity.getQstContent();
				Logs.info("多选题 qstContent --- " + qstContent);
				if (!qstContent.contains(".jpg") && !qstContent.contains(".png")) {
					text_danxuan.setVisibility(View.VISIBLE);
					content_text.setVisibility(View.GONE);
					img_danxuan.setVisibility(View.GONE);
					text_danxuan.setText(Html.fromHtml(qstContent));
				} else {
					text_danxuan.setVisibility(View.GONE);
					content_text.setVisibility(View.GONE);
					img_danxuan.setVisibility(View.VISIBLE);
					imageLoader.displayImage(getImgFromHtml(qstContent), img_danxuan);
				}

				String isAsr = qstMiddleEntity.getIsAsr();
				String userAnswer = qstMiddleEntity.getUserAnswer();
				// 先判断是不是正确答案 多个正确答案 "ABD"
				if (!TextUtils.isEmpty(userAnswer) && !TextUtils.equals(userAnswer, isAsr)) {
					setMutiplePostion(position, holder, userAnswer, false);
				}
				setMutiplePostion(position, holder, isAsr, true);

			} else if (qstMiddleEntity.getQstType() == 3) { // 判断题
				holder.current_text.setTextColor(getResources().getColor(R.color.color_5B6DBF));
				holder.current_text.setBackgroundResource(R.drawable.item_select);
				String qstContent = qstMiddleEntity.getQstContent();
				Logs.info("判断题 qstContent --- " + qstContent);
				// Types 3 and 5 set the stem as raw text, without Html.fromHtml or image handling.
				text_danxuan.setText(qstContent);

				String isAsr = qstMiddleEntity.getIsAsr();
				String userAnswer = qstMiddleEntity.getUserAnswer();
				if (TextUtils.equals(isAsr, userAnswer)) { // 回答正确
					// 正确答案
					setSinglePostion(position, holder, isAsr, false);
				} else { // 回答错误
					// 您的答案(错误答案)
					setSinglePostion(position, holder, userAnswer, true);
					// 正确答案
					setSinglePostion(position, holder, isAsr, false);
				}
			} else if (qstMiddleEntity.getQstType() == 5) { // 不定项选择题
				holder.current_text.setTextColor(getResources().getColor(R.color.color_5B6DBF));
				holder.current_text.setBackgroundResource(R.drawable.item_select);
				String qstContent = qstMiddleEntity.getQstContent();
				Logs.info("不定向选择题 qstContent --- " + qstContent);
				text_danxuan.setText(qstContent);

				String isAsr = qstMiddleEntity.getIsAsr();
				String userAnswer = qstMiddleEntity.getUserAnswer();
				// 先判断是不是正确答案 多个正确答案 "ABD"
				if (!TextUtils.isEmpty(userAnswer) && !TextUtils.equals(userAnswer, isAsr)) {
					setMutiplePostion(position, holder, userAnswer, false);
				}
				setMutiplePostion(position, holder, isAsr, true);
			}

			return convertView;
		}

		/**
		 * 单选 : 设置item 社会正确答案还是错误答案
		 * 
		 * @param position
		 * @param holder
		 * @param isAsr
		 * @param isUserAnswer
		 *            false 表示正确答案
		 */
		private void setSinglePostion(int position, ViewHolder holder, String isAsr, boolean isUserAnswer) {
			// Compares the whole string with one letter from A to K and changes only the row at
			// that letter's index, giving it white text and the wrong or correct background; a
			// multi-letter string or a letter past K changes no row.
			if (isAsr.equals("A")) {
				if (position == 0) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isUserAnswer)
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					else
						holder.current_text.setBackgroundResource(R.drawable.sureback);
				}
			} else if (isAsr.equals("B")) {
				if (position == 1) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isUserAnswer)
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					else
						holder.current_text.setBackgroundResource(R.drawable.sureback);
				}
			} else if (isAsr.equals("C")) {
				if (position == 2) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isUserAnswer)
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					else
						holder.current_text.setBackgroundResource(R.drawable.sureback);
				}
			} else if (isAsr.equals("D")) {
				if (position == 3) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isUserAnswer)
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					else
						holder.current_text.setBackgroundResource(R.drawable.sureback);
				}
			} else if (isAsr.equals("E")) {
				if (position == 4) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isUserAnswer)
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					else
						holder.current_text.setBackgroundResource(R.drawable.sureback);
				}
			} else if (isAsr.equals("F")) {
				if (position == 5) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isUserAnswer)
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					else
						holder.current_text.setBackgroundResource(R.drawable.sureback);
				}
			} else if (isAsr.equals("G")) {
				if (position == 6) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isUserAnswer)
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					else
						holder.current_text.setBackgroundResource(R.drawable.sureback);
				}
			} else if (isAsr.equals("H")) {
				if (position == 7) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isUserAnswer)
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					else
						holder.current_text.setBackgroundResource(R.drawable.sureback);
				}
			} else if (isAsr.equals("I")) {
				if (position == 8) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isUserAnswer)
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					else
						holder.current_text.setBackgroundResource(R.drawable.sureback);
				}
			} else if (isAsr.equals("J")) {
				if (position == 9) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isUserAnswer)
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					else
						holder.current_text.setBackgroundResource(R.drawable.sureback);
				}
			} else if (isAsr.equals("K")) {
				if (position == 10) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isUserAnswer)
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					else
						holder.current_text.setBackgroundResource(R.drawable.sureback);
				}
			}
		}

		/**
		 * 多选 : 设置item 社会正确答案还是错误答案
		 * 
		 * @param position
		 * @param holder
		 * @param isAsr
		 */
		private void setMutiplePostion(int position, ViewHolder holder, String isAsr, boolean isRight) {
			// Tests each letter from A to J with contains, so one string can mark several rows;
			// note the flag here is true for correct, the opposite of setSinglePostion's
			// isUserAnswer, and letters past J are never marked.
			if (isAsr.contains("A")) {
				if (position == 0) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isRight)
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					else
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
				}
			}
			if (isAsr.contains("B")) {
				if (position == 1) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isRight)
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					else
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
				}
			}
			if (isAsr.contains("C")) {
				if (position == 2) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isRight)
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					else
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
				}
			}
			if (isAsr.contains("D")) {
				if (position == 3) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isRight)
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					else
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
				}
			}
			if (isAsr.contains("E")) {
				if (position == 4) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isRight)
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					else
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
				}
			}
			if (isAsr.contains("F")) {
				if (position == 5) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isRight)
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					else
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
				}
			}
			if (isAsr.contains("G")) {
				if (position == 6) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isRight)
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					else
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
				}
			}
			if (isAsr.contains("H")) {
				if (position == 7) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isRight)
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					else
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
				}
			}
			if (isAsr.contains("I")) {
				if (position == 8) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isRight)
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					else
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
				}
			}
			if (isAsr.contains("J")) {
				if (position == 9) {
					holder.current_text.setTextColor(getResources().getColor(R.color.white));
					if (isRight)
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					else
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
				}
			}
		}
	}
}
