/*
 * Runs a question-practice screen: it reads the user id and intent extras, posts to one of two
 * question endpoints, and turns the returned question list into a paged set of fragments, one per
 * recognised question type plus a blank final page. The fetch handlers fill the shared state
 * (entityPublic, fragments and the per-question answer lists) and publish those lists through
 * StaticUtils. The page listener, the previous/next/answer-sheet buttons and the broadcast
 * receiver all read that state afterwards. Reaching the blank final page opens the answer sheet,
 * and broadcasts from elsewhere can jump the pager to a given question.
 */
package com.talneren.rendajingji;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.fragment.Fragment_MoreSelection;
import com.talneren.fragment.Fragment_SingleSelection;
import com.talneren.fragment.Fragment_Subjective;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.Logs;
import com.talneren.util.StaticUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as its own click listener and page-change listener, so onClick and onPageSelected both run
 * against the same fields that the fetch callbacks fill in.
 */
public class Activity_Begin_Exam extends BaseActivity {

    private ProgressDialog progressDialog;
    private AsyncHttpClient httpClient;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private List<EntityPublic> questionList;
    /**
     * The whole response entity. It is serialized into every question fragment's arguments and
     * into every answer-sheet intent, so each of them gets the full question list rather than a
     * single question.
     */
    private EntityPublic entityPublic;
    private TextView exam_title;
    private String title = "";
    /**
     * danList, duoList, zongList and subjectiveList get one empty string per question of their
     * kind (zongList gets one per recognised question) and are handed to StaticUtils, which makes
     * them the shared answer slots.
     */
    private List<String> danList;
    private List<String> duoList;
    private List<String> zongList;
    /**
     * Holds getIsAsr() for each recognised question, in the same order as zongList and fragments.
     */
    private List<String> rightList;
    private List<String> subjectiveList;
    /**
     * Running per-kind counters that start at -1, so the first question of a kind gets 0. They are
     * not reset when a fetch runs.
     */
    private int danIndex = -1;
    private int duoIndex = -1;
    private Chronometer timer_counter;
    private int userId;
    /**
     * The page last selected. showShare reads it as a position in the question list.
     */
    private int index = 0;
    /**
     * One false entry per recognised question. It is filled only during a fetch.
     */
    private List<Boolean> booleanList;
    private LinearLayout previous_layout;
    private LinearLayout answer_sheet_layout;
    private LinearLayout next_layout;
    private ImageView img_back;
    private ImageView img_previous;
    private TextView text_previous;
    private TextView text_next;
    private int subjectId, courseId, qstId, majorId;
    /**
     * Sent as pointIds. It is set only when the intent's position extra is 1, and otherwise stays
     * null.
     */
    private String test_Id;
    private BroadCast cast;
    private int subjectiveIndex = -1;
    /**
     * Cleared when the response has no question list. That disables the answer-sheet and next
     * buttons.
     */
    private boolean isExam = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentMessage runs before super.onCreate, so title, userId, courseId and test_Id are
        // already in fields when anything triggered from the base onCreate reads them.
        setContentView(R.layout.activity_begin_exam);
        getIntentMessage();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        progressDialog = new ProgressDialog(this);
        httpClient = new AsyncHttpClient();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        exam_title = (TextView) findViewById(R.id.exam_title);
        viewPager.addOnPageChangeListener(this);
        timer_counter = (Chronometer) findViewById(R.id.timer_counter);
        // The chronometer starts as soon as the views are bound, before the questions have loaded.
        timer_counter.start();
        previous_layout = (LinearLayout) findViewById(R.id.previous_layout);
        answer_sheet_layout = (LinearLayout) findViewById(R.id.answer_sheet_layout);
        next_layout = (LinearLayout) findViewById(R.id.next_layout);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_previous = (ImageView) findViewById(R.id.img_previous);
        text_previous = (TextView) findViewById(R.id.text_previous);
        text_next = (TextView) findViewById(R.id.text_next);
        previous_layout.setOnClickListener(this);
        next_layout.setOnClickListener(this);
        answer_sheet_layout.setOnClickListener(this);
        // The title extra chooses the endpoint. A match calls the practice endpoint with courseId
        // as subId; any other title calls the knowledge-point endpoint without a course.
        if (title.equals("考点练习")) {
           getExercisesData(10000, userId, courseId, test_Id);
        } else {
            // The second argument is userId. It is sent as "cusId".
            getKnowledgePointData(10000, userId, test_Id);
        }
    }

    /**
     * Posts cusId, pointIds and a count of 10000 to TESTQUESTIONS, then builds the pager from the
     * response. The progress dialog is shown in onStart and closed in both onSuccess and
     * onFailure, so it never stays open after the request ends.
     */
    private void getKnowledgePointData(int num, int cusId, String test_Id) {
        RequestParams params = new RequestParams();
        params.put("cusId", cusId);
        params.put("pointIds", test_Id);
        params.put("num", num);
        Log.e("tag", Address.TESTQUESTIONS + "?" + params.toString());
        httpClient.post(Address.TESTQUESTIONS, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Constant.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String response) {
                Constant.exitProgressDialog(progressDialog);
                Log.e("tag", response);
                // An empty body, an unsuccessful result or an empty question list leaves the pager
                // without an adapter. Only a null question list also clears isExam and shows a
                // toast.
                if (!TextUtils.isEmpty(response)) {
                    PublicEntity publicEntity = JSON.parseObject(response, PublicEntity.class);
                    publicEntity.getMessage();
                    if (publicEntity.isSuccess()) {
                        entityPublic = publicEntity.getEntity();
                        exam_title.setText(entityPublic.getPaperTitle());
                        if (null != entityPublic.getQueryQuestionList()) {
                            questionList = entityPublic.getQueryQuestionList();
                            if (!questionList.isEmpty()) {
                                // The lists are created fresh for each successful response, so
                                // their sizes always match this response's question list.
                                danList = new ArrayList<String>();
                                duoList = new ArrayList<String>();
                                subjectiveList = new ArrayList<String>();
                                zongList = new ArrayList<String>();
                                rightList = new ArrayList<String>();
                                fragments = new ArrayList<Fragment>();
                                booleanList = new ArrayList<Boolean>();
                                // Each question is given its position x in the full list plus its
                                // position within its own kind. For types 1,6,2,3: x=0 gets
                                // dan_index 0, x=1 gets subject_index 0, x=2 gets duo_index 0, x=3
                                // gets dan_index 1, and fragments ends with five pages once the
                                // blank page is added.
                                for (int x = 0; x < questionList.size(); x++) {
                                    int qstType = questionList.get(x).getQstType();
                                    Logs.info("qstType:" + qstType);
                                    // Types 1 and 3 are handled identically, as single-selection
                                    // pages sharing danList and danIndex.
                                    if (qstType == 1) {
                                        danList.add("");
                                        zongList.add("");
                                        rightList.add(questionList.get(x).getIsAsr());
                                        booleanList.add(false);
                                        danIndex++;
                                        Fragment_SingleSelection fragment_singleSelection = new Fragment_SingleSelection();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("entity", entityPublic);
                                        bundle.putInt("index", x);
                                        bundle.putInt("dan_index", danIndex);
                                        fragment_singleSelection.setArguments(bundle);
                                        fragments.add(fragment_singleSelection);
                                    } else if (qstType == 2) {
                                        duoList.add("");
                                        zongList.add("");
                                        rightList.add(questionList.get(x).getIsAsr());
                                        booleanList.add(false);
                                        duoIndex++;
                                        Fragment_MoreSelection fragment_moreSelection = new Fragment_MoreSelection();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("entity", entityPublic);
                                        bundle.putInt("index", x);
                                        bundle.putInt("duo_index", duoIndex);
                                        fragment_moreSelection.setArguments(bundle);
                                        fragments.add(fragment_moreSelection);
                                    } else if (qstType == 3) {
                                        danList.add("");
                                        zongList.add("");
                                        rightList.add(questionList.get(x).getIsAsr());
                                        booleanList.add(false);
                                        danIndex++;
                                        Fragment_SingleSelection fragment_singleSelection = new Fragment_SingleSelection();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("entity", entityPublic);
                                        bundle.putInt("index", x);
                                        bundle.putInt("dan_index", danIndex);
                                        fragment_singleSelection.setArguments(bundle);
                                        fragments.add(fragment_singleSelection);
                                    } else if (qstType == 5) {
                                        duoList.add("");
                                        zongList.add("");
                                        rightList.add(questionList.get(x).getIsAsr());
                                        booleanList.add(false);
                                        duoIndex++;
                                        Fragment_MoreSelection fragment_moreSelection = new Fragment_MoreSelection();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("entity", entityPublic);
                                        bundle.putInt("index", x);
                                        bundle.putInt("duo_index", duoIndex);
                                        fragment_moreSelection.setArguments(bundle);
                                        fragments.add(fragment_moreSelection);
                                    } else if (qstType == 6) {
                                        subjectiveList.add("");
                                        zongList.add("");
                                        rightList.add(questionList.get(x).getIsAsr());
                                        booleanList.add(false);
                                        subjectiveIndex++;
                                        Fragment_Subjective fragment_subjective = new Fragment_Subjective();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("entity", entityPublic);
                                        bundle.putInt("index", x);
                                        bundle.putInt("subject_index", subjectiveIndex);
                                        fragment_subjective.setArguments(bundle);
                                        fragments.add(fragment_subjective);
                                    }
                                }
                                // An empty trailing page. onPageSelected treats landing on it as
                                // the cue to open the answer sheet, and the "lastPage" broadcast
                                // steps back to the page before it.
                                fragments.add(new Fragment());
                                // Publishes the freshly built lists through StaticUtils so that
                                // code holding no reference to this activity can read and write
                                // the answer slots.
                                StaticUtils.setDanList(danList);
                                StaticUtils.setDuoList(duoList);
                                StaticUtils.setZongList(zongList);
                                StaticUtils.setRightList(rightList);
                                StaticUtils.setSubjectiveList(subjectiveList);
                                System.out.println("1111get rightList:" + rightList);
                                // Setting the offscreen limit to the full page count keeps every
                                // question fragment alive rather than recreating it while paging.
                                viewPager.setOffscreenPageLimit(fragments.size());
                                viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
                            }
                        } else {
                            // No question list at all: isExam goes false so the answer-sheet and
                            // next buttons do nothing, and a short toast is shown.
                            isExam = false;
                            Toast.makeText(Activity_Begin_Exam.this, "还没有相关试题", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On failure only the dialog is closed. No pages are built and isExam stays true.
                Constant.exitProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void addOnClick() {
    // Only the back arrow is wired here. The three bottom buttons get their listeners in initView.
    img_back.setOnClickListener(this);
    }

    private void getIntentMessage() {
        // The user id comes from the "userId" preferences file, key "id", and is 0 when nothing
        // has been stored.
        userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // The "SubId" extra is stored as majorId, while the separate "courseId" extra is the value
        // sent to the practice endpoint.
        majorId = intent.getIntExtra("SubId", 0);
        courseId = intent.getIntExtra("courseId", 0);
        int position = intent.getIntExtra("position", 0);
        // The question ids are read from the "text_Id" extra only when position is 1.
        if (position==1){
            test_Id = intent.getStringExtra("text_Id");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check makes sure the receiver is registered only once, even though onResume
        // runs again each time the user returns from the answer sheet. It stays registered while
        // paused, so broadcasts sent while the answer sheet is in front still move this pager.
        if (cast == null) {
            cast = new BroadCast();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("position");
            intentFilter.addAction("lastPage");
            registerReceiver(cast, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the one registration made in onResume.
        unregisterReceiver(cast);
    }

    //专项练习接口
    public void getExercisesData(int num, int cusId, int subId, String pointIds) {
        // Same flow as getKnowledgePointData, but it posts to SPECIAL with subId added. Type 6 is
        // not among its branches, so subjective questions get no page in this mode and
        // subjectiveList is not rebuilt or republished.
        RequestParams params = new RequestParams();
        params.put("num", num); //题目数量
        params.put("cusId", cusId); //用户ID
        params.put("subId", subId); //课程ID
        params.put("pointIds", pointIds);// 知识点ID

        Log.i("xm", Address.SPECIAL + "?" + params.toString() + "---专项练习习题");
        httpClient.post(Address.SPECIAL, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Constant.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String response) {
                Constant.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(response)) {
                    PublicEntity publicEntity = JSON.parseObject(response, PublicEntity.class);
                    publicEntity.getMessage();
                    if (publicEntity.isSuccess()) {
                        entityPublic = publicEntity.getEntity();
                        exam_title.setText(entityPublic.getPaperTitle());
                        if (null != entityPublic.getQueryQuestionList()) {
                            List<EntityPublic> list = entityPublic.getQueryQuestionList();
                            // The page-building loop below matches the one in
                            // getKnowledgePointData for types 1, 2, 3 and 5, including the shared
                            // dan/duo counters and the trailing blank page.
                            if (!list.isEmpty()) {
                                danList = new ArrayList<String>();
                                duoList = new ArrayList<String>();
                                zongList = new ArrayList<String>();
                                rightList = new ArrayList<String>();
                                fragments = new ArrayList<Fragment>();
                                booleanList = new ArrayList<Boolean>();
                                for (int x = 0; x < list.size(); x++) {
                                    int qstType = list.get(x).getQstType();
                                    if (qstType == 1) {
                                        danList.add("");
                                        zongList.add("");
                                        rightList.add(list.get(x).getIsAsr());
                                        booleanList.add(false);
                                        danIndex++;
                                        Fragment_SingleSelection fragment_singleSelection = new Fragment_SingleSelection();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("entity", entityPublic);
                                        bundle.putInt("index", x);
                                        bundle.putInt("dan_index", danIndex);
                                        fragment_singleSelection.setArguments(bundle);
                                        fragments.add(fragment_singleSelection);
                                    } else if (qstType == 2) {
                                        duoList.add("");
                                        zongList.add("");
                                        rightList.add(list.get(x).getIsAsr());
                                        booleanList.add(false);
                                        duoIndex++;
                                        Fragment_MoreSelection fragment_moreSelection = new Fragment_MoreSelection();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("entity", entityPublic);
                                        bundle.putInt("index", x);
                                        bundle.putInt("duo_index", duoIndex);
                                        fragment_moreSelection.setArguments(bundle);
                                        fragments.add(fragment_moreSelection);
                                    } else if (qstType == 3) {
                                        danList.add("");
                                        zongList.add("");
                                        rightList.add(list.get(x).getIsAsr());
                                        booleanList.add(false);
                                        danIndex++;
                                        Fragment_SingleSelection fragment_singleSelection = new Fragment_SingleSelection();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("entity", entityPublic);
                                        bundle.putInt("index", x);
                                        bundle.putInt("dan_index", danIndex);
                                        fragment_singleSelection.setArguments(bundle);
                                        fragments.add(fragment_singleSelection);
                                    } else if (qstType == 5) {
                                        duoList.add("");
                                        zongList.add("");
                                        rightList.add(list.get(x).getIsAsr());
                                        booleanList.add(false);
                                        duoIndex++;
                                        Fragment_MoreSelection fragment_moreSelection = new Fragment_MoreSelection();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("entity", entityPublic);
                                        bundle.putInt("index", x);
                                        bundle.putInt("duo_index", duoIndex);
                                        fragment_moreSelection.setArguments(bundle);
                                        fragments.add(fragment_moreSelection);
                                    }
                                }
                                // The blank last page is added here too, so the answer-sheet
                                // trigger and the "lastPage" arithmetic work the same way in both
                                // modes.
                                fragments.add(new Fragment());
                                StaticUtils.setDanList(danList);
                                StaticUtils.setDuoList(duoList);
                                StaticUtils.setZongList(zongList);
                                StaticUtils.setRightList(rightList);
                                Logs.info("zong- " + zongList + " right- " + rightList);
                                viewPager.setOffscreenPageLimit(fragments.size());
                                viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
                            }
                        } else {
                            isExam = false;
                            Toast.makeText(Activity_Begin_Exam.this, "还没有该类型试题", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.previous_layout:
                // Stays put on the first page instead of asking for page -1.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.answer_sheet_layout:
                // Opens the answer sheet with isAnswer true. Reaching the blank page opens it with
                // isAnswer false, so the sheet can tell which way it was opened.
                if (isExam) {
                    Intent intent = new Intent(this, Activity_Answer_Sheet.class);
                    intent.putExtra("entity", entityPublic);
                    intent.putExtra("isAnswer", true);
                    intent.putExtra("courseId", courseId);
                    startActivity(intent);
                }
                break;
            case R.id.next_layout:
                if(isExam){
                    // questions may not be loaded yet
                    if (fragments != null && viewPager.getCurrentItem() < fragments.size()) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
                break;
        }
    }

    private void showShare() {
        // The SDK is initialized before the share dialog is built. Every field is taken from the
        // question at index, and the link is Address.SHARD followed by that question's course id.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(entityPublic.getQueryQuestionList().get(index).getPointName());
        // 标题链接
        oks.setTitleUrl(Address.SHARD + entityPublic.getQueryQuestionList().get(index).getCourseId());
        // 分享文本
        oks.setText(entityPublic.getQueryQuestionList().get(index).getPointName() + "\n" + Address.SHARD + entityPublic.getQueryQuestionList().get(index).getCourseId());
        // 链接
        oks.setUrl(Address.SHARD + entityPublic.getQueryQuestionList().get(index).getCourseId());
        // 评论
        oks.setComment("我是测试评论文本");
        // 网站名称
        oks.setSite(Address.SHARD + entityPublic.getQueryQuestionList().get(index).getCourseId());
        // 网站地址
        oks.setSiteUrl(Address.SHARD + entityPublic.getQueryQuestionList().get(index).getCourseId());
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Records the page so showShare can find the current question.
        index = position;
        // The last page is the blank one appended after the questions. With five pages, selecting
        // page 4 starts the answer sheet.
        if (position == fragments.size() - 1) {
            Intent intent = new Intent(this, Activity_Answer_Sheet.class);
            intent.putExtra("entity", entityPublic);
            intent.putExtra("isAnswer", false);
            intent.putExtra("courseId", courseId);
            startActivity(intent);
        }
        // The previous button turns grey on the first page and blue on every other page, matching
        // the guard in onClick that ignores previous on page 0.
        if (position == 0) {
            text_previous.setTextColor(ContextCompat.getColor(Activity_Begin_Exam.this, R.color.color_7D));
            img_previous.setImageResource(R.drawable.exam_previous);
        } else {
            text_previous.setTextColor(ContextCompat.getColor(Activity_Begin_Exam.this, R.color.color_5B6DBF));
            img_previous.setImageResource(R.drawable.exam_previous_blue);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Keeps a reference to the same list that was passed in, so getCount reports the page count,
     * blank page included.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> myFragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.myFragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the prebuilt fragment for each position. The fragments already carry their
            // arguments from the fetch loop.
            return myFragments.get(i);
        }

        @Override
        public int getCount() {
            return myFragments.size();
        }
    }

    /**
     * Handles the two actions registered in onResume, both of which move the pager.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("lastPage".equals(action)) {
                // "lastPage" goes to size minus 2, the last question page, which skips the blank
                // page. With five pages that is page 3.
                viewPager.setCurrentItem(fragments.size() - 2);
            } else if ("position".equals(action)) {
                // "position" jumps straight to the page index in the extra, and to page 0 when the
                // extra is absent.
                int position = intent.getIntExtra("position", 0);
                viewPager.setCurrentItem(position);
            }
        }
    }
}
