/*
 * An Android screen that loads one simulated exam paper for the signed-in user and shows each
 * question on its own swipeable page. initView reads the paper id and subject id from the
 * launching intent and the user id from preferences, then posts them to Address.LOOK_PARSER if the
 * network is available. The success callback flattens every section's questions into one list of
 * QstMiddleEntity objects. It wraps each one in a FragmentAnalysis that carries its position and
 * the total, and hands those fragments to a FragmentStatePagerAdapter on the no-preload pager.
 * Tapping the back image closes the screen.
 */
package com.talneren.rendajingji;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.OptionsEntity;
import com.talneren.entivity.QstMiddleEntity;
import com.talneren.entivity.SumulationPaperEntity;
import com.talneren.fragment.FragmentAnalysis;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.Logs;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoPreloadViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ActivitySimulationPaper extends BaseActivity{
    private int userId;
    private int subId;
    private AsyncHttpClient httpClient;
    private ProgressDialog progressDialog;
    private List<FragmentAnalysis> fragmentList;
    private String id;
    private NoPreloadViewPager test_vp;
    private ImageView backImage;
    /**
     * Sections of the paper from the last successful response, each holding its own question list.
     */
    private List<SumulationPaperEntity.EntityBean.PaperMiddleListBean> paperMiddleList;
    /**
     * Stays null until a response reports success, which is why the success callback checks it for
     * null before building pages.
     */
    private List<QstMiddleEntity> qList;
    private TextView paperTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_simulation_paper);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        httpClient = new AsyncHttpClient();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // Both ids fall back to 0 when absent: subId when the intent lacks the extra, userId when
        // no id has been stored under the "userId" preferences file.
        subId = intent.getIntExtra("subId", 0);
        SharedPreferences sp = getSharedPreferences("userId", Context.MODE_PRIVATE);
        userId = sp.getInt("id", 0);
        test_vp= (NoPreloadViewPager) findViewById(R.id.test_vp);
        paperTitle = (TextView) findViewById(R.id.paperTitle);
        backImage = (ImageView) findViewById(R.id.backImage);
        boolean isNetworkAvailable = HttpManager.isNetworkAvailable(this);
        if (isNetworkAvailable) {
            // The dialog is created only on this branch, and getPaperData is only called here, so
            // the request callbacks always receive a non-null dialog.
            progressDialog = new ProgressDialog(this);
            getPaperData(id, userId, subId);
        } else {
            // Without a network no request is made and the pager never gets an adapter, so the
            // screen stays empty apart from the title bar views.
            ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
        }
    }

    @Override
    public void addOnClick() {
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.backImage:
                finish();
                break;
        }

    }

    /**
     * 获取模拟试卷内容
     */
    private void getPaperData(final String id, int userId, int subId) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("cusId", userId);
        params.put("subId", subId);
        // Logs the endpoint, the encoded parameters and the paper id for each request.
        Log.i("lala", Address.LOOK_PARSER + "?"  + params + "  -------------------模拟试卷----" + id);
        httpClient.post(Address.LOOK_PARSER, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Constant.showProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request only hides the progress dialog; no pages are built.
                Constant.exitProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                QstMiddleEntity qEntity;
                try {
                    // Any failure while parsing or walking the response, such as a null entity,
                    // paper or list, lands in the catch below. Because qList is assigned before
                    // the loop, questions added before the failure are still shown.
                    SumulationPaperEntity sumulationPaperEntity = JSON.parseObject(response, SumulationPaperEntity.class);
                    if (sumulationPaperEntity.isSuccess()) {
                        SumulationPaperEntity.EntityBean entity = sumulationPaperEntity.getEntity();
                        paperTitle.setText(entity.getPaper().getName());
                        paperMiddleList = entity.getPaperMiddleList();
                        qList = new ArrayList<>();
                        // Sections are flattened in order; for example, sections with 3 and 2
                        // questions give a qList of 5, with the second section's questions at
                        // positions 3 and 4.
                        for (int i = 0; i < paperMiddleList.size(); i++) {
                            SumulationPaperEntity.EntityBean.PaperMiddleListBean qObject = paperMiddleList.get(i);
                            List<SumulationPaperEntity.EntityBean.PaperMiddleListBean.QstMiddleListBean> qstMiddleList = qObject.getQstMiddleList();
                            for (int k = 0; k < qstMiddleList.size(); k++) {
                                qEntity = new QstMiddleEntity();
                                SumulationPaperEntity.EntityBean.PaperMiddleListBean.QstMiddleListBean qstMiddleListBean = qstMiddleList.get(k);
                                qEntity.setId("" + qstMiddleListBean.getId());
                                qEntity.setQstType(qstMiddleListBean.getQstType());
                                qEntity.setQstContent(qstMiddleListBean.getQstContent());
                                // An empty isAsr string is stored as null, so later code sees a
                                // single "no value" form.
                                qEntity.setIsAsr(TextUtils.isEmpty(qstMiddleListBean.getIsAsr()) ? null: qstMiddleListBean.getIsAsr());
                                qEntity.setUserAnswer(qstMiddleListBean.getUserAnswer());
                                qEntity.setQstAnalyze(qstMiddleListBean.getQstAnalyze());
                                qEntity.setStatus(qstMiddleListBean.getStatus());
                                // Favorites id is always set to 0 for questions loaded here.
                                qEntity.setFavoritesId(0);

                                List<OptionsEntity> oList = new ArrayList<>();
                                List<SumulationPaperEntity.EntityBean.PaperMiddleListBean.QstMiddleListBean.OptionListBean> optionList = qstMiddleListBean.getOptionList();
                                // Options are copied only when a question has more than one; a
                                // question with zero or one option gets an empty list.
                                if (optionList.size() > 1) {
                                    for (int optionIndex = 0; optionIndex < optionList.size(); optionIndex++) {
                                        OptionsEntity oEntity = new OptionsEntity();
                                        oEntity.setOptContent(optionList.get(optionIndex).getOptContent());
                                        oEntity.setOptOrder(optionList.get(optionIndex).getOptOrder());
                                        oEntity.setQstType(optionList.get(optionIndex).getQstType());
                                        oList.add(oEntity);
                                    }
                                }
                                qEntity.setOptionList(oList);
                                qList.add(qEntity);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logs.info(e.toString());
                }

                // The dialog is dismissed whether or not parsing succeeded, before any pages are
                // built.
                Constant.exitProgressDialog(progressDialog);
                // Skips page building when the response was not a success, when parsing failed
                // before qList was created, or when the paper has no questions.
                if (qList != null && qList.size() != 0) {
                    fragmentList = new ArrayList<>();
                    for(int i=0;i<qList.size();i++){
                        FragmentAnalysis currentFragment = new FragmentAnalysis();
                        Bundle bundle = new Bundle();
                        // Positions are 1-based: the third of five questions gets index 3 and
                        // total 5.
                        bundle.putInt("index", i+1);
                        bundle.putInt("total", qList.size());
                        bundle.putSerializable("question", qList.get(i));
                        currentFragment.setArguments(bundle);
                        fragmentList.add(currentFragment);
                    }
                    // The adapter reads the fragmentList field directly, so that list must be
                    // fully filled before the adapter is attached.
                    test_vp.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
                    test_vp.setOnPageChangeListener(onPageChangeListener);
                }
            }
        });
    }

    NoPreloadViewPager.OnPageChangeListener onPageChangeListener = new NoPreloadViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            test_vp.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Serves the fragments built in the success callback by position, so the page count always
     * equals the number of parsed questions.
     */
    class MyViewPagerAdapter extends FragmentStatePagerAdapter{

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created up front rather than a new fragment, so each page keeps
            // the arguments bundle it was given when the list was built.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
