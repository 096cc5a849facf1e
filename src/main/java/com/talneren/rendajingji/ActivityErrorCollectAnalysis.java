/*
 * Shows one question the user answered before, as an error record or a saved question, with its
 * options, the correct answer, the user's answer and the analysis, and lets the user save or
 * unsave it or open the feedback screen. onCreate reads the question id and a mode flag, then
 * loadQuestion fetches the JSON on a worker thread, stores it in dataString and posts to handler,
 * which runs getJsonData on the main thread to fill the header, answer line, analysis and option
 * list. MyAdapter draws one lettered row per option and colours it from qstType, rightAnswer and
 * userAnswer, so getJsonData must set those before it attaches the adapter. Collect taps call
 * addCollect or removeCollect through Volley, chosen by the current text of questCollect, and each
 * successful response flips that text and the icon.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.OptionsEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.Logs;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题记录 或者 试题收藏
 */
public class ActivityErrorCollectAnalysis extends Activity implements View.OnClickListener {

	private ListView error_list;
	private ImageView error_img;
	/**
	 * Options parsed from the response in server order; row i of the list shows entry i. Stays
	 * null until getJsonData reaches its success branch.
	 */
	private List<OptionsEntity> list;

	private OptionsEntity optionsEntity;
	private ImageLoader imageLoader;
	private TextView questType;
	private LinearLayout backlas;
	private LinearLayout add_biji_text;
	private TextView questCollect;
	private TextView text_danxuan;
	private TextView sure_answore;
	private WebView error_fenxi;
	private String qstId;
	private String rightAnswer;
	private ImageView img_collect;
	private ImageView img_danxuan;
	private LinearLayout collect;
	private TextView number_one_da;
	private TextView collect_text;
	private View subview;
	/**
	 * Raw response body, written by the worker thread in loadQuestion and read by getJsonData on
	 * the main thread once message 0 arrives.
	 */
	private String dataString;
	private String qstContent;
	/**
	 * Row labels by position: row 0 shows A and row 25 shows Z, one label for each of the 26
	 * entries.
	 */
	private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private SharedPreferences preferences;
	/**
	 * Read from the "userId" preferences file under the key "id"; 0 when nothing is stored there.
	 */
	private int userId;
	/**
	 * Subject id taken from the response; it stays 0 until getJsonData succeeds and is passed to
	 * the feedback screen and to addCollect.
	 */
	private int subId;
	private String qstAnalyze;
	private ProgressDialog dialog;

	/**
	 * Letters the user chose, as sent by the server; compared with rightAnswer to decide which
	 * rows get the wrong mark.
	 */
	private String userAnswer;

	/**
	 * 1 single choice, 2 multiple choice, 3 true/false, 5 indefinite choice; any other value is
	 * shown as a subjective question with no option list.
	 */
	private int qstType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_analyze);
		dialog = new ProgressDialog(this);
		Intent intent = getIntent();
		qstId = intent.getStringExtra("qstId");
		String flag = intent.getStringExtra("flag");
		preferences = getSharedPreferences("userId", MODE_PRIVATE);
		userId = preferences.getInt("id", 0);
		initview();
		// The value "a" titles the screen as an error record; any other value titles it as a saved
		// question.
		if (flag.equals("a")) {
			number_one_da.setText(getResources().getString(R.string.error_record));
		} else {
			number_one_da.setText(getResources().getString(R.string.practice_collect));
		}
		// Called after initview, so the dialog and every view the response fills already exist.
		loadQuestion(qstId, userId);
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * getJsonData may touch views. Message 0 means a body arrived, message 1 means the fetch
	 * returned null.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getJsonData();
				break;
			case 1:
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(ActivityErrorCollectAnalysis.this, "未加载相关数据！");
				break;
			default:
				break;
			}
		}
	};

	private void initview() {
		imageLoader = ImageLoader.getInstance();
		error_list = (ListView) findViewById(R.id.error_list);
		number_one_da = (TextView) findViewById(R.id.number_one_da);
		questType = (TextView) findViewById(R.id.questType);
		backlas = (LinearLayout) findViewById(R.id.backlas);
		add_biji_text = (LinearLayout) findViewById(R.id.add_biji_text);
		text_danxuan = (TextView) findViewById(R.id.text_danxuan);
		questCollect = (TextView) findViewById(R.id.questCollect);
		sure_answore = (TextView) findViewById(R.id.sure_answore);
		error_fenxi = (WebView) findViewById(R.id.error_fenxi);
		// A fully transparent colour, so the layout background shows behind the WebView content.
		error_fenxi.setBackgroundColor(Color.TRANSPARENT);
		error_img = (ImageView) findViewById(R.id.error_img);
		img_collect = (ImageView) findViewById(R.id.img_collect);
		img_danxuan = (ImageView) findViewById(R.id.img_danxuan);
		collect_text = (TextView) findViewById(R.id.collect_image);
		subview = findViewById(R.id.subview);
		addListener();
	}

	private void addListener() {
		backlas.setOnClickListener(this);
		add_biji_text.setOnClickListener(this);
		questCollect.setOnClickListener(this);
		img_collect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlas:
			finish();
			break;
		case R.id.add_biji_text:
			// subId is still 0 if this is tapped before the question has loaded. The feedback
			// screen receives the subject, the question id and flag 1.
			Intent intent = new Intent();
			intent.putExtra("subId", subId);
			intent.putExtra("qstId", qstId);
			intent.putExtra("flag", 1);
			intent.setClass(this, Activity_Feedback.class);
			startActivity(intent);
			break;
		// The label and the icon share one handler: this case has no break and falls into the
		// img_collect case.
		case R.id.questCollect:
			// 收藏
		case R.id.img_collect:
			// The label's text holds the collection state: "取消收藏" means saved, so a tap removes
			// it; "收藏" adds it; any other text ignores the tap. qstId arrived as a string extra
			// and is parsed with Integer.valueOf.
			if (questCollect.getText().toString().equals("取消收藏")) {
				if (HttpManager.isNetworkAvailable(getApplicationContext())) {
					if (HttpManager.isNetworkAvailable(getApplicationContext())) {
						Constant.showProgressDialog(dialog);
						removeCollect(userId, Integer.valueOf(qstId));
					}
				} else {
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			} else {
				if (questCollect.getText().toString().equals("收藏")) {
					if (HttpManager.isNetworkAvailable(getApplicationContext())) {
						Constant.showProgressDialog(dialog);
						addCollect(userId, Integer.valueOf(qstId), subId);
					} else {
						ShowUtils.showMsg(getApplicationContext(), "网络不可用");
					}
				} else {
					return;
				}

			}
			break;
		default:
			break;
		}
	}

	public void getJsonData() {
		// Dismissed first, so the dialog shown by loadQuestion closes on every path below,
		// including the parse error.
		Constant.exitProgressDialog(dialog);
		try {
			Logs.info("datastring:" + dataString);
			JSONObject jsonObject = new JSONObject(dataString);
			if (jsonObject != null) {
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					// The question and its options sit under entity.queryQuestion.
					JSONObject queryQuestionJsonObject = jsonObject.getJSONObject("entity").getJSONObject("queryQuestion");
					// Made before the options are read, so a question without them shows no rows.
					list = new ArrayList<OptionsEntity>();
					try {
						// Any failure while reading options is swallowed and list keeps the rows
						// read before it; if the third option lacks optOrder, only two rows show.
						JSONArray array = queryQuestionJsonObject.getJSONArray("options");
						for (int i = 0; i < array.length(); i++) {
							optionsEntity = new OptionsEntity();
							optionsEntity.setOptContent(array.getJSONObject(i).getString("optContent"));

							optionsEntity.setOptOrder(array.getJSONObject(i).getString("optOrder"));
							optionsEntity.setQstType(array.getJSONObject(i).getInt("qstType"));
							list.add(optionsEntity);
						}

					} catch (Exception e) {

					}

					// These getString and getInt calls throw JSONException when a key is missing,
					// which jumps to the catch and shows the load-error message with the screen
					// only partly filled.
					qstContent = queryQuestionJsonObject.getString("qstContent");
					userAnswer = queryQuestionJsonObject.getString("userAnswer");

					// isAsr holds the correct answer letters. When the key is absent, rightAnswer is
					// empty and no row is marked correct.
					rightAnswer = queryQuestionJsonObject.optString("isAsr");
					qstAnalyze = queryQuestionJsonObject.getString("qstAnalyze");
					qstType = queryQuestionJsonObject.getInt("qstType");
					subId = queryQuestionJsonObject.getInt("subjectId");

					// Both are shown here and hidden again only by the subjective branch below, so
					// a type outside 1, 2, 3 and 5 gets no option list.
					error_list.setVisibility(View.VISIBLE);
					subview.setVisibility(View.VISIBLE);

					if (qstType == 1) {
						// Content containing ".png" or ".jpg" is taken as an image URL for
						// img_danxuan; anything else is set as plain text. The same test repeats
						// for each type, only the label differs.
						if (qstContent.contains(".png") || qstContent.contains(".jpg")) {
							questType.setText("单选题：");
							imageLoader.displayImage(qstContent, img_danxuan);
						} else {
							questType.setText("单选题：");
							text_danxuan.setText(qstContent);
						}
					} else if (qstType == 2) {

						if (qstContent.contains(".png") || qstContent.contains(".jpg")) {
							questType.setText("多选题：");
							imageLoader.displayImage(qstContent, img_danxuan);
						} else {
							questType.setText("多选题：");
							text_danxuan.setText(qstContent);
						}
					} else if (qstType == 3) {

						if (qstContent.contains(".png") || qstContent.contains(".jpg")) {
							questType.setText("判断题：");
							imageLoader.displayImage(qstContent, img_danxuan);
						} else {
							questType.setText("判断题：");
							text_danxuan.setText(qstContent);
						}
					} else if (qstType == 5) {
						if (qstContent.contains(".png") || qstContent.contains(".jpg")) {
							questType.setText("不定项题：");
							imageLoader.displayImage(qstContent, img_danxuan);
						} else {
							questType.setText("不定项题：");
							text_danxuan.setText(qstContent);
						}

					} else {
						error_list.setVisibility(View.GONE);
						subview.setVisibility(View.GONE);
						if (qstContent.contains(".png") || qstContent.contains(".jpg")) {
							questType.setText("主观题：");
							imageLoader.displayImage(qstContent, img_danxuan);

						} else {
							questType.setText("主观题：");
							text_danxuan.setText(qstContent);
						}
					}

					// Builds the answer line: the correct letters, then, for types 2 and 5 with a
					// non-empty user answer, the user's letters. With rightAnswer "ACD" and
					// userAnswer "AC", type 2 gives "ACD   您的选项：AC", while type 1 gives just
					// "ACD".
					StringBuffer answer = new StringBuffer();
					if (!TextUtils.isEmpty(rightAnswer)) {
						answer.append(rightAnswer);
					}
					// 如果是多选题或者不定项
					if (!TextUtils.isEmpty(userAnswer)) {
						if (qstType == 2 || qstType == 5) {
							answer.append("   您的选项：");
							answer.append(userAnswer);
						}
					}
					sure_answore.setText(answer.toString());

					// An analysis containing an image extension goes to error_img and hides the
					// WebView; otherwise it is rendered as HTML in the WebView with no base URL,
					// and the image view is hidden.
					if (qstAnalyze.contains(".jpg") || qstAnalyze.contains(".png")) {
						error_fenxi.setVisibility(View.GONE);
						error_img.setVisibility(View.VISIBLE);
						imageLoader.displayImage(qstAnalyze, error_img);
					} else {
						error_fenxi.setVisibility(View.VISIBLE);
						error_img.setVisibility(View.GONE);
						error_fenxi.loadDataWithBaseURL(null, qstAnalyze, "text/html", "utf-8", null);
					}

					// The adapter is set only after qstType, rightAnswer and userAnswer are assigned,
					// since getView reads those fields for its marks.
					error_list.setAdapter(new MyAdapter());

				} else {
					ShowUtils.showMsg(this, "未加载到相关数据！");
				}
			}

		} catch (JSONException e) {
			ShowUtils.showMsg(this, "数据加载异常,请稍后再试！");
			e.printStackTrace();
		}

	}

	/**
	 * 取消收藏
	 */
	private void removeCollect(int userId, int qstId) {
		// Sends a GET, since this StringRequest constructor takes only a URL, and Volley runs both
		// listeners on the main thread. On success the label returns to "收藏" and the icon resets,
		// so the next tap goes to addCollect; a server refusal shows the server's message; a
		// network error shows the failure text. The parameters shadow the fields of the same name.
		StringRequest request = new StringRequest(Address.getCancelCollectUrl(userId, qstId), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String message = object.getString("message");
					boolean success = object.getBoolean("success");
					if (success) {
						Constant.exitProgressDialog(dialog);
						questCollect.setText("收藏");
						img_collect.setImageResource(R.drawable.img_collect);
						ShowUtils.showMsg(getApplicationContext(), "取消收藏成功!");
					} else {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(getApplicationContext(), "取消收藏失败,请检查网络");
			}
		});
		Volley.newRequestQueue(ActivityErrorCollectAnalysis.this).add(request);
	}

	/**
	 * 添加收藏
	 */
	private void addCollect(int userId, int qstId, int subId) {
		// Mirror of removeCollect: on success the label becomes "取消收藏" and the icon switches to
		// the saved image, so the next tap goes to removeCollect. A refusal shows the server's
		// message and a network error shows the failure text.
		StringRequest request = new StringRequest(Address.getTestCollectUrl(userId, qstId, subId), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String message = object.getString("message");
					boolean success = object.getBoolean("success");
					if (success) {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(getApplicationContext(), "收藏成功!");
						img_collect.setImageResource(R.drawable.img_collected);
						questCollect.setText("取消收藏");
					} else {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(getApplicationContext(), "收藏失败,请检查网络");
			}
		});
		Volley.newRequestQueue(ActivityErrorCollectAnalysis.this).add(request);
	}

	/**
	 * Rows are backed by list; getView also reads qstType, userAnswer and rightAnswer from the
	 * activity, so the adapter is only valid after getJsonData has set them.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A view is inflated only when none is offered for recycling; the holder caches the
			// three child lookups on it through the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.look_parser, null);

				holder = new ViewHolder();
				holder.current_text = (TextView) convertView.findViewById(R.id.current_text);
				holder.current_content = (WebView) convertView.findViewById(R.id.current_content);
				holder.current_content.setHorizontalScrollBarEnabled(false);
				holder.lookparser_iv = (ImageView) convertView.findViewById(R.id.look_parser_iv);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			String content = list.get(position).getOptContent();
			// The label comes from the row position, not from the option's optOrder.
			holder.current_text.setText(letters[position]);

			// An image option may be wrapped in HTML; getImgFromHtml pulls the URL out before it
			// is handed to the image loader.
			if (content.contains(".jpg") || content.contains(".png")) {

				String htmlStr = getImgFromHtml(content);
				holder.lookparser_iv.setVisibility(View.VISIBLE);
				holder.current_content.setVisibility(View.GONE);
				imageLoader.displayImage(htmlStr, holder.lookparser_iv);
			} else {
				holder.lookparser_iv.setVisibility(View.GONE);
				holder.current_content.setVisibility(View.VISIBLE);
				holder.current_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				// Set after loading, so the row background shows through the option text.
				holder.current_content.setBackgroundColor(Color.TRANSPARENT);
			}

			// 单选
			if (qstType == 1) {
				// Each type first resets the label colour and background because a recycled row
				// may still carry marks from another position. The user's choice then gets the
				// wrong mark and the correct answer is applied last, so it wins on any row in
				// both. Type 1 with userAnswer "B" and rightAnswer "C": row B is marked wrong, row
				// C right, the rest plain.
				holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.color_5B6DBF));
				holder.current_text.setBackgroundResource(R.drawable.item_select);

				if (!TextUtils.isEmpty(userAnswer) && !TextUtils.equals(userAnswer, rightAnswer)) {
					setSinglePostion(position, holder, userAnswer, false);
				}
				setSinglePostion(position, holder, rightAnswer, true);

			} else if (qstType == 2) {
				// 多选
				holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.color_5B6DBF));
				holder.current_text.setBackgroundResource(R.drawable.item_select);

				// With userAnswer "AB" and rightAnswer "AC", the wrong pass marks A and B, and the
				// right pass re-marks A and marks C, so A and C show as right and B as wrong. An
				// exact match skips the wrong pass.
				if (!TextUtils.isEmpty(userAnswer) && !TextUtils.equals(userAnswer, rightAnswer)) {
					setDoublePostion(position, holder, userAnswer, false);
				}
				setDoublePostion(position, holder, rightAnswer, true);
			} else if (qstType == 3) {
				holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.color_5B6DBF));
				holder.current_text.setBackgroundResource(R.drawable.item_select);

				// Type 3 runs the wrong pass whenever an answer exists, even a correct one; the
				// right pass then overwrites that row, so user "A" with right answer "A" leaves
				// row A marked right.
				if (!TextUtils.isEmpty(userAnswer)) {
					setSinglePostion(position, holder, userAnswer, false);
				}
				setSinglePostion(position, holder, rightAnswer, true);
			} else if (qstType == 5) {
				// 不定项
				holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.color_5B6DBF));
				holder.current_text.setBackgroundResource(R.drawable.item_select);

				if (!TextUtils.isEmpty(userAnswer) && !TextUtils.equals(userAnswer, rightAnswer)) {
					setDoublePostion(position, holder, userAnswer, false);
				}
				setDoublePostion(position, holder, rightAnswer, true);

			}
			return convertView;
		}

		class ViewHolder {
			private TextView current_text;
			private WebView current_content;
			private ImageView lookparser_iv;
		}

		/**
		 * 多选设置选项
		 */
		private void setDoublePostion(int position, ViewHolder holder, String isAsr, boolean isRight) {
			// Marks the row when its letter occurs anywhere in isAsr, so the order of letters
			// doesn't matter: "CA" marks rows 0 and 2. Letters A to J cover rows 0 to 9; rows
			// after that are never marked here. A marked row gets white text and sureback for the
			// right answer, item_wrong otherwise.
			if (isAsr.contains("A")) {
				if (position == 0) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			}
			if (isAsr.contains("B")) {
				if (position == 1) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			}
			if (isAsr.contains("C")) {
				if (position == 2) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}

				}
			}
			if (isAsr.contains("D")) {
				if (position == 3) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			}
			if (isAsr.contains("E")) {
				if (position == 4) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			}
			if (isAsr.contains("F")) {
				if (position == 5) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			}
			if (isAsr.contains("G")) {
				if (position == 6) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			}
			if (isAsr.contains("H")) {
				if (position == 7) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			}
			if (isAsr.contains("I")) {
				if (position == 8) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			}
			if (isAsr.contains("J")) {
				if (position == 9) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));

					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}

				}
			}
		}

		/**
		 * 单选设置选中选项
		 */
		private void setSinglePostion(int position, ViewHolder holder, String isAsr, boolean isRight) {
			if (isAsr.equals("A")) {
				if (position == 0) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			} else if (isAsr.equals("B")) {

				if (position == 1) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			} else if (isAsr.equals("C")) {

				if (position == 2) {

					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}

				}

			} else if (isAsr.equals("D")) {
				if (position == 3) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			} else if (isAsr.equals("E")) {
				if (position == 4) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			} else if (isAsr.equals("F")) {
				if (position == 5) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			} else if (isAsr.equals("G")) {
				if (position == 6) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			} else if (isAsr.equals("H")) {
				if (position == 7) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			} else if (isAsr.equals("I")) {
				if (position == 8) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}

			} else if (isAsr.equals("j")) {
				if (position == 9) {
					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}
				}
			} else if (isAsr.equals("k")) {
				if (position == 10) {

					holder.current_text.setTextColor(ContextCompat.getColor(ActivityErrorCollectAnalysis.this, R.color.white));
					if (isRight) {
						holder.current_text.setBackgroundResource(R.drawable.sureback);
					} else {
						holder.current_text.setBackgroundResource(R.drawable.item_wrong);
					}

				}
			}

		}
	}

	/**
	 * The dialog is shown on the calling main thread, while the blocking fetch runs on a new
	 * thread; the result comes back only through handler, because views may be changed only on the
	 * main thread.
	 */
	public void loadQuestion(final String qstId, final int userId) {
		Constant.showProgressDialog(dialog);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.myLooper();
				Looper.prepare();
				String url = Address.getCuoTi_UrlString(qstId, userId);
				System.out.println("错题记录: " + url);
				dataString = HttpManager.getStringContent(url);
				// A null body means nothing was loaded and sends message 1; any other body, even
				// one that isn't JSON, goes to getJsonData through message 0.
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 从html里面获取图片路径
	 */
	public String getImgFromHtml(String htmlcontent) {
		// Null yields an empty string; text with no ">" holds no tag and is returned unchanged as
		// a bare URL.
		if (htmlcontent == null) {
			return "";
		}
		if (!htmlcontent.contains(">")) {
			return htmlcontent;
		}

		Pattern p_image;
		Matcher m_image;
		// Finds the first img tag, ignoring case; only that first tag is searched for a src.
		String regEx_img = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
		p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		m_image = p_image.matcher(htmlcontent);
		if (m_image.find()) {
			// 得到<img />数据
			String img = m_image.group(0);
			// 匹配<img>中的src数据
			Matcher m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(img);
			if (m.find() && m.group(0) != null) {
				// Cuts the first five characters and the last one from the match. For the tag <img
				// src="pic/a.png" />, the match is src="pic/a.png", 15 characters, and
				// substring(5, 14) gives pic/a.png.
				return m.group(0).substring(5, m.group(0).length() - 1);
			}
		}
		// Reached when there is no img tag or no src in it, so the caller gets an empty URL.
		return "";
	}

}
