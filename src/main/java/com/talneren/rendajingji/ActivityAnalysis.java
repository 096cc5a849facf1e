/*
 * Shows the worked answers and analysis of one test paper, one question per ViewPager page.
 * onCreate reads the record id, subject id and stored user id, then issues a single Volley
 * request. The response is parsed into qList, the paper entities and one FragmentAnalysis per
 * question, and only then is the adapter attached. Swipes and the previous/next buttons all pass
 * through invlidateFragment, which keeps currentPos, the button styling and the visible fragment's
 * content in step. The note and report buttons read qList at currentPos, or the whole of qList, to
 * launch other screens.
 */
package com.talneren.rendajingji;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.LookParserEntity;
import com.talneren.entivity.OptionsEntity;
import com.talneren.entivity.PaperEntity;
import com.talneren.entivity.PaperRecordEntity;
import com.talneren.entivity.QstMiddleEntity;
import com.talneren.fragment.FragmentAnalysis;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析
 */
public class ActivityAnalysis extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private ProgressDialog progressDialog;
	private Intent intent;
	private String id;
	private int subId;
	private ViewPager viewPager;
	/**
	 * Null until a successful response is parsed. Position i matches ViewPager page i and
	 * fragmentList entry i.
	 */
	private List<QstMiddleEntity> qList;
	private List<FragmentAnalysis> fragmentList;
    /**
     * Index of the page on screen. It is written by the button handlers and again by
     * invlidateFragment.
     */
    private int currentPos=0;
	private ImageView down_one_icon,up_one_icon,back_imageView;
	private TextView up_one_text,down_one_text,add_biji;
	private LinearLayout baogao_layout,below_layout;
	private RelativeLayout downward_icon,upward_icon;
	/**
	 * Its paper record is only set after a response parses, and the report button relies on that
	 * to know whether data has arrived.
	 */
	private LookParserEntity lookParserEntity;
	private PaperEntity paperEntity;
	private PaperRecordEntity paperRecordEntity;
	private int userId;

	public int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyactivity_lookparse);

		intent=getIntent();
		/**
		 * 获取intent传递的值
		 */
		id=intent.getStringExtra("id");
		// Defaults to 0 when the caller passes no subject id. The user id below is read from the
		// "userId" preferences under key "id", also defaulting to 0.
		subId = intent.getIntExtra("subId", 0);
		SharedPreferences pre=getSharedPreferences("userId", Context.MODE_PRIVATE);
		userId=pre.getInt("id", 0);
		
		initView();
		addListener();

		// Without a network no dialog is created and no request is sent, so the pager stays empty
		// and the buttons below do nothing.
		if (HttpManager.isNetworkAvailable(ActivityAnalysis.this)) {
			progressDialog=new ProgressDialog(ActivityAnalysis.this);	
			Constant.showProgressDialog(progressDialog);
			addVolleyData(id,userId, subId);
		} else {
			ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
		}
		
		
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		back_imageView=(ImageView) findViewById(R.id.back_imageView);
		
		lookParserEntity=new LookParserEntity();
		paperEntity=new PaperEntity();
		
		//我要写笔记
		add_biji=(TextView) findViewById(R.id.add_biji);
		
		paperRecordEntity=new PaperRecordEntity();
		
		//总布局
		below_layout=(LinearLayout) findViewById(R.id.below_layout);
		
		//上一题
		upward_icon=(RelativeLayout) findViewById(R.id.upward_icon);
		
		//下一题
		downward_icon=(RelativeLayout) findViewById(R.id.downward_icon);
				
		//上一题图片框
		up_one_icon=(ImageView) findViewById(R.id.up_one_icon);
		
		//下一题图片框
		down_one_icon=(ImageView)findViewById(R.id.down_one_icon);
		//上一题图片上的文字提示
		up_one_text=(TextView) findViewById(R.id.up_one_text);
		
		//下一题图片上的文字提示
		down_one_text=(TextView) findViewById(R.id.down_one_text);
		//点击查看报告的重新作答按钮
		baogao_layout=(LinearLayout) findViewById(R.id.baogao_layout);
		
		viewPager=(ViewPager) findViewById(R.id.viewpager);
	}
	/**
	 * 添加监听
	 */
	private void addListener() {
		back_imageView.setOnClickListener(this);
		upward_icon.setOnClickListener(this);
		downward_icon.setOnClickListener(this);
		baogao_layout.setOnClickListener(this);
		add_biji.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageView:
			finish();
			break;
		case R.id.add_biji:
			// 题目尚未加载时不处理
			if(qList==null||qList.isEmpty()){
				break;
			}
			
			// Question of the visible page. Its id is shown as a toast and then sent to the
			// feedback screen with flag 1.
			String qstId=qList.get(currentPos).getId();
			ShowUtils.showMsg(getApplicationContext(), qstId+"");
			Intent intent=new Intent(this,Activity_Feedback.class);
			intent.putExtra("subId", subId);
			intent.putExtra("qstId", qstId);
			intent.putExtra("flag", 1);
			startActivity(intent);
			
			break;
		case R.id.upward_icon:
			
			// currentPos is decremented before paging. onPageSelected then calls
			// invlidateFragment, which writes the same value back.
			if(currentPos!=0){
				viewPager.setCurrentItem(--currentPos);
			}

			break;
		case R.id.downward_icon:
			
			// The null check matters because the buttons are live before data arrives. On the last
			// page (index size-1) nothing happens.
			if(qList!=null&&currentPos!=qList.size()-1){
				viewPager.setCurrentItem(++currentPos);//跳转到某个Item项
			}
			
			break;

		case R.id.baogao_layout:
			/**
			 * 解析界面跳到测评报告传的flag值为"a"
			 */
			if(lookParserEntity.getPaperRecord()==null){
				break;
			}
			
			Intent baogao=new Intent(this,ActivityResultAndReport.class);
			baogao.putExtra("id", lookParserEntity.getPaperRecord().getId());
			baogao.putExtra("subId",lookParserEntity.getPaperRecord().getSubjectId());
			baogao.putExtra("flag", "a");
			// All three lists are built in qList order, so index i refers to the same question in
			// each. The answers and isAsr values travel through StaticUtils rather than the
			// intent.
			List<EntityPublic> qsts=new ArrayList<EntityPublic>();
			List<String> zong=new ArrayList<String>(),right=new ArrayList<String>();
			for (QstMiddleEntity q : qList) {
				EntityPublic e=new EntityPublic();
				e.setQstType(q.getQstType());
				qsts.add(e);
				zong.add(q.getUserAnswer());
				right.add(q.getIsAsr());
			}
			EntityPublic paper=new EntityPublic();
			paper.setQueryQuestionList(qsts);
			baogao.putExtra("entityPublic", paper);
			StaticUtils.setZongList(zong);
			StaticUtils.setRightList(right);
			startActivity(baogao);
			
			break;
		}
	}
	
	/**
	 * Volley访问网络,获取试卷详情
	 */
	private void addVolleyData(String id,int userId,int subId) {
		
		Log.i("qqq", Address.getLookParserUrl(id, userId, subId));
		
		StringRequest request=new StringRequest(Address.getLookParserUrl(id, userId, subId),new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				try {
					JSONObject entity=new JSONObject(response);
					String message=entity.getString("message");
					boolean success=entity.getBoolean("success");
					
					if(success){
						// When success is true but message is the literal string "null", the
						// "entity" field is shown as text. The method then returns before any
						// fragments are built.
						if(message.equals("null")){
							
							below_layout.setVisibility(View.GONE);
							
							ShowUtils.showMsg(getApplicationContext(), entity.getString("entity"));
							Constant.exitProgressDialog(progressDialog);
							return;
						}
						// Each getJSONObject/getString throws JSONException on a missing key. The
						// catch below only logs it, leaving every field after the failing one
						// unset.
						JSONObject entityObject = entity.getJSONObject("entity");
						
						JSONObject paperObject=entityObject.getJSONObject("paper");
						paperEntity.setId(paperObject.getString("id"));
						paperEntity.setName(paperObject.getString("name"));
						
						lookParserEntity.setPaper(paperEntity);
						
						JSONObject paperRecordObject = entityObject.getJSONObject("paperRecord");
						paperRecordEntity.setId(paperRecordObject.getString("id"));
						paperRecordEntity.setPaperName(paperRecordObject.getString("paperName"));
						lookParserEntity.setPaperRecord(paperRecordEntity);
						
						qList=new ArrayList<QstMiddleEntity>();
						
						JSONArray queryQuestionList = entityObject.getJSONArray("queryQuestionList");
						for (int i = 0; i < queryQuestionList.length(); i++) {
							QstMiddleEntity qEntity=new QstMiddleEntity();
							JSONObject object = queryQuestionList.getJSONObject(i);
							qEntity.setId(object.getString("id"));
							qEntity.setQstType(object.getInt("qstType"));
							qEntity.setSubjectId(object.getInt("subjectId"));
							qEntity.setQstContent(object.getString("qstContent"));
							// The key counts as present if the text "favoritesId" appears anywhere
							// in the serialized object. Otherwise the question is stored with 0.
							if (object.toString().contains("favoritesId")) {
								qEntity.setFavoritesId(object.getInt("favoritesId"));
								if (object.getInt("favoritesId")>0) {
								}
							}else {
								qEntity.setFavoritesId(0);
							}
							// A JSON null becomes a Java null, not the string "null", so the
							// report's right list can contain nulls.
							String isAsr = object.isNull("isAsr")?null:object.getString("isAsr");
							qEntity.setIsAsr(isAsr);
							qEntity.setUserAnswer(object.getString("userAnswer"));
							qEntity.setQstAnalyze(object.getString("qstAnalyze"));
							qEntity.setStatus(object.getInt("status"));
							qEntity.setQstRecordstatus(object.getInt("qstRecordstatus"));
							
							List<OptionsEntity> oList=new ArrayList<OptionsEntity>();
							JSONArray array = object.getJSONArray("options");
							
							// Options are copied only when there are at least two. A question with
							// one option, or none, gets an empty option list.
							if(array.length()>1){
								for (int a = 0; a < array.length(); a++) {
									OptionsEntity oEntity=new OptionsEntity();
									JSONObject optObject = array.getJSONObject(a);
									oEntity.setOptContent(optObject.getString("optContent"));
									oEntity.setOptOrder(optObject.getString("optOrder"));
									oEntity.setQstType(optObject.getInt("qstType"));
									oList.add(oEntity);
								}
							}
							qEntity.setOptionList(oList);
							
							qList.add(qEntity);
						}
					}else {
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both a parsed response and a JSONException, so the dialog is always
				// closed on this path.
				Constant.exitProgressDialog(progressDialog);
				
				//获取数据后加载Fragmene到viewPager中
				if (qList!=null&&qList.size()!=0) {
					// Each fragment gets its 1-based position and the total. For example, with 3
					// questions the arguments are (1,3), (2,3) and (3,3). invlidateFragment(0)
					// then fills the first page without waiting for a page change.
					fragmentList=new ArrayList<FragmentAnalysis>();
					for (int i = 0; i < qList.size(); i++) {
						FragmentAnalysis analysis = new FragmentAnalysis();
						Bundle bundle = new Bundle();
						bundle.putInt("index",i+1);
						bundle.putInt("total", qList.size());
						analysis.setArguments(bundle);
						fragmentList.add(analysis);
					}
					viewPager.setAdapter(new CustomAdapter(getSupportFragmentManager()));
					invlidateFragment(0);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			// Network or server errors close the dialog and leave qList null.
			Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败,请检查网络");
			}

		});      
		
		// A new request queue is created for this single request.
		Volley.newRequestQueue(this).add(request);
		
	}
	
	/*
	 * ViewPager的适配器
	 */
	class CustomAdapter extends FragmentStatePagerAdapter{
		public CustomAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
		@Override
		public int getCount() {
			return fragmentList.size();
		}
		
	}
	
	@Override
        public void onPageScrollStateChanged(int arg0) {
        }

    @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Fires for both swipes and setCurrentItem calls, so every page change ends up in
            // invlidateFragment.
            invlidateFragment(position);
        }
        
        /*
         * 调用这个方法来刷新页码以及fragment的内容 
         */
        private void invlidateFragment(int position){
        	// Both buttons are first reset to their active styling, then the ends are greyed. With
        	// 3 questions: position 0 greys the previous text; position 2 greys the next text and
        	// makes the previous icon blue; position 1 makes the previous icon blue.
        	currentPos=position;
            down_one_icon.setBackgroundResource(R.drawable.exam_next);
            down_one_text.setTextColor(getResources().getColor(R.color.color_5B6DBF));
            up_one_icon.setBackgroundResource(R.drawable.exam_previous);
            up_one_text.setTextColor(getResources().getColor(R.color.color_5B6DBF));
            
            if(currentPos==0){
                // 第一个Item
                up_one_icon.setBackgroundResource(R.drawable.exam_previous);
                up_one_text.setTextColor(getResources().getColor(R.color.color_7D));
            }else if(currentPos==qList.size()-1){
                // 最后一个Item
                down_one_icon.setBackgroundResource(R.drawable.exam_next);
                down_one_text.setTextColor(getResources().getColor(R.color.color_7D));
                up_one_icon.setBackgroundResource(R.drawable.exam_previous_blue);
                up_one_text.setTextColor(getResources().getColor(R.color.color_5B6DBF));
            } else {
                up_one_icon.setBackgroundResource(R.drawable.exam_previous_blue);
                up_one_text.setTextColor(getResources().getColor(R.color.color_5B6DBF));
            }
            
            // Moves the pager when this is called straight from the response handler. When called
            // from onPageSelected, the pager is already on this page.
            viewPager.setCurrentItem(currentPos);
            
            //在此调用每题的界面刷新方法
            fragmentList.get(currentPos).currentAsk(qList.get(currentPos));
        }
}
