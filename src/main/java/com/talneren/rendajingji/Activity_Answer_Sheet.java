/*
 * Shows an exam answer sheet as two grids of numbered cells, one for choice questions and one for
 * subjective questions, and highlights each answered cell using the answer lists kept in
 * StaticUtils. Tapping a cell broadcasts a "position" intent with the question's overall index and
 * closes the screen. Leaving without review mode broadcasts "lastPage" instead. The submit button
 * posts every answer in StaticUtils.getZongList() together with question data from the
 * EntityPublic passed in the intent, and a successful reply opens ActivityResultAndReport with the
 * record id returned by the server.
 */
package com.talneren.rendajingji;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.EntityPublic;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.Logs;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollGridView;

import org.apache.http.Header;
import org.json.JSONObject;

public class Activity_Answer_Sheet extends BaseActivity {
	private ImageView answer_sheet_back;
	private Button btn_examination;
	private TextView subject_text;
	private NoScrollGridView select_list, subject_list;// 选择题答题区和主观题答题区
	/**
	 * Cell counts for the two grids. The subjective count stays 0 when the subjective list is
	 * null.
	 */
	private int selectNumber, subjetNumber;// 选择题和主观题的数量
	private int SELECT_TYPE = 0, SUBJECT_TYPE = 1;
	/**
	 * When true, closing the screen sends no "lastPage" broadcast.
	 */
	private boolean isAnswer;
	private int userId, courseId;// 用户ID和课程ID
	private Intent changeIntent;// 用于发送返回广播
	private ProgressDialog dialog;
	private EntityPublic entityPublic;
	private String paperTitle; // 试卷标题
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_answer_sheet);
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}
	/**
	 * 获取上一个activity传过来的信息
	 */
	private void getIntentMessage() {
		Intent intent=getIntent();
		// Must be present, because initView reads the paper title from it without a null check.
		entityPublic=(EntityPublic) intent.getSerializableExtra("entity");
		isAnswer=intent.getBooleanExtra("isAnswer", false);
		courseId=intent.getIntExtra("courseId", 0);
	}
	@Override
	public void initView() {// 初始化控件
		paperTitle=entityPublic.getPaperTitle();
		dialog=new ProgressDialog(this);
		answer_sheet_back = (ImageView) findViewById(R.id.answer_sheet_back);
		btn_examination = (Button) findViewById(R.id.btn_examination);
		subject_text = (TextView) findViewById(R.id.subject_text);
		select_list = (NoScrollGridView) findViewById(R.id.select_list);
		subject_list = (NoScrollGridView) findViewById(R.id.subject_list);

		// Choice cells come first in the overall numbering; for example, 5 single-choice and 3
		// multiple-choice questions give cells numbered 1 to 8.
		selectNumber = StaticUtils.getDanList().size() + StaticUtils.getDuoList().size();// 总选择题的个数就是单选题和多选题的数量之和
		select_list.setAdapter(new MyAdapter(selectNumber, SELECT_TYPE));
		select_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				intent.setAction("position");
				// The zero-based cell position is already the overall question index, because
				// choice questions start at 0.
				intent.putExtra("position", position);
				sendBroadcast(intent);//传递选择的对应的题目数
				finish();
			}
		});
		// 主观题为空的时候隐藏主观题标题
		if (StaticUtils.getSubjectiveList() != null) {
			subjetNumber = StaticUtils.getSubjectiveList().size();
			if (subjetNumber == 0) {
				subject_text.setVisibility(View.GONE);
			} else {
				subject_text.setVisibility(View.VISIBLE);
			}
			subject_list.setAdapter(new MyAdapter(subjetNumber, SUBJECT_TYPE));
			subject_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					Intent intent=new Intent();
					intent.setAction("position");
					// Shifted past the choice questions; with 8 choice questions, subjective cell
					// 0 sends position 8.
					intent.putExtra("position", selectNumber+position);
					sendBroadcast(intent);//传递选择的对应的题目数
					finish();
				}
			});
		}
	}

	@Override
	public void addOnClick() {
		answer_sheet_back.setOnClickListener(this);
		btn_examination.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.answer_sheet_back:
			if (isAnswer) {// 直接结束当前页面
				finish();
			}
			else {
				// Created once and reused by both back paths.
				if(changeIntent==null){
					changeIntent=new Intent();
				}
				changeIntent.setAction("lastPage");
				sendBroadcast(changeIntent);//返回时发送lastPage广播
				finish();
			}
			break;
		case R.id.btn_examination://交卷的操作
			// The progress dialog and the submission start only when the network check passes;
			// otherwise the tap does nothing.
			if(HttpManager.isNetworkAvailable(Activity_Answer_Sheet.this)){
				Constant.showProgressDialog(dialog);
				submitPapers();//提交试卷
			}
			break;
		default:
			break;
		}		
	}	
	/**
	 * 提交试卷
	 * */
	private void submitPapers() {
		// Reads key "id" from the "userId" preferences, falling back to 0 when it is unset.
		userId = getSharedPreferences("userId",
				Context.MODE_APPEND).getInt(
				"id", 0);// 获取用户ID
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("paperRecord.type", "1");
		// The same test time is sent again as testTime below.
		params.put("paperRecord.replyTime", "" + entityPublic.getTestTime());//完成用时
		params.put("paperTitle", paperTitle);
		params.put("optype", "0");
		params.put("cusId", "" + userId);// 用户ID
		params.put("testTime", "" + entityPublic.getTestTime());// 完成用时
		params.put("subId", courseId);// 课程ID
		// Sends the first question's knowledge point, or 0 when the question list is empty.
		params.put("kpointId", entityPublic.getQueryQuestionList().size()>0?entityPublic.getQueryQuestionList().get(0).getPointId():0);//第一道题的知识点
		/*
		 * 遍历试题使用索引拼接参数字符串
		 */
		for (int i = 0; i < StaticUtils.getZongList().size(); i++) {
			params.put("record["+i+"].qstType",""+entityPublic.getQueryQuestionList().get(i).getQstType());//试题类型
			params.put("record["+i+"].pointId",""+entityPublic.getQueryQuestionList().get(i).getPointId());
			params.put("record["+i+"].qstIdsLite",""+entityPublic.getQueryQuestionList().get(i).getId());
			params.put("record["+i+"].answerLite",entityPublic.getQueryQuestionList().get(i).getIsAsr());
			// Every record is sent with the same fixed score and paperMiddle values.
			params.put("record["+i+"].score","10");//分数
			params.put("record["+i+"].paperMiddle","20");
			params.put("record[" + i + "].userAnswer",StaticUtils.getZongList().get(i));//答案
		}

		Logs.info("提交试卷:" + Address.SUBMIT_PAPERS+params);

		client.post(Address.SUBMIT_PAPERS, params,
				new TextHttpResponseHandler() {
			// Holds the id of the submitted record taken from the reply.
			private int entity;
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							JSONObject json = new JSONObject(responseString);
							// getBoolean throws if "success" is missing, which the catch below
							// reports as a failed submission.
							boolean success=json.getBoolean("success");
							if(success){
								entity=json.getInt("entity");
								Constant.exitProgressDialog(dialog);
								Intent baogao = new Intent(Activity_Answer_Sheet.this, ActivityResultAndReport.class);	
								baogao.putExtra("id", ""+entity);
								// The course id for the report comes from the first question
								// rather than from courseId.
								baogao.putExtra("subId",entityPublic.getQueryQuestionList().get(0).getSubjectId());//获取试题的课程id
								baogao.putExtra("entityPublic",entityPublic);//传递试卷对象
								baogao.putExtra("flag","b");
								startActivity(baogao);
								finish();
							}else {
								Constant.exitProgressDialog(dialog);
								ShowUtils.showMsg(getApplicationContext(), "提交试卷失败");
							}
						} catch (Exception e) {
							Constant.exitProgressDialog(dialog);
							ShowUtils.showMsg(getApplicationContext(), "提交试卷失败");
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						// Covers transport and HTTP error replies; the dialog is closed on every
						// outcome.
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(getApplicationContext(), "提交试卷失败!");
					}
				});
	}
	
	
	/**
	 * Serves itemCount cells whose item and id are the position; type selects which answer list
	 * and which numbering offset are used.
	 */
	class MyAdapter extends BaseAdapter {
		int itemCount;
		int type;

		public MyAdapter(int itemCount, int type) {
			this.itemCount = itemCount;
			this.type = type;
		}

		@Override
		public int getCount() {
			return itemCount;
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_proret,
						null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.item_protext);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (type == SELECT_TYPE) {
				holder.textView.setText(position + 1 + "");
				// A cell counts as answered when the entry at the same position is a non-empty
				// string, so getZongList() needs at least selectNumber entries.
				if (!StaticUtils.getZongList().get(position).equals("")) {// 已作答的题目高亮显示
					holder.textView.setTextColor(getResources().getColor(
							R.color.bgWhite));
					holder.textView
							.setBackgroundResource(R.drawable.item_selected);
				} else {// 否则不显示
					holder.textView.setTextColor(getResources().getColor(
							R.color.color_5B6DBF));
					holder.textView
							.setBackgroundResource(R.drawable.item_select);
				}
			} else if (type == SUBJECT_TYPE) {
				// Numbers continue after the choice questions; with 8 choice questions, position 0
				// shows "9".
				holder.textView.setText(selectNumber + position + 1 + "");
				// The subjective grid checks getSubjectiveList() rather than getZongList().
				if (!StaticUtils.getSubjectiveList().get(position).equals("")) {
					holder.textView.setTextColor(getResources().getColor(
							R.color.bgWhite));
					holder.textView
							.setBackgroundResource(R.drawable.item_selected);
				} else {
					holder.textView.setTextColor(getResources().getColor(
							R.color.color_5B6DBF));
					holder.textView
							.setBackgroundResource(R.drawable.item_select);
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}
	@Override
	public void onBackPressed() {
		// The default back handling runs first, then the same finish or "lastPage" logic as the
		// back icon.
		super.onBackPressed();
		if(isAnswer){
			finish();
		}else{
			if(changeIntent==null){
				changeIntent=new Intent();
			}
			changeIntent.setAction("lastPage");
			sendBroadcast(changeIntent);//返回时发送lastPage广播
			finish();
		}
	}
}
