/*
 * Shows the result of one finished exam paper. A worker thread fetches the report for the paper
 * id, user id and subject id, and a main-thread Handler parses it into a score ring, total and
 * correct counts, and a grid of numbered answer cells. The fetched body travels in the shared
 * dataString field, which the worker writes before it posts message 0, or message 1 when the fetch
 * returned null. The grid's cell count comes from the parsed report list. Each cell's look comes
 * from the question list passed in the intent and the two answer lists held in StaticUtils, all
 * read by the same position. Leaving by the back key or the back image broadcasts the "lastPage"
 * action.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.QuestEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.Logs;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollGridView;
import com.talneren.view.RoundProgress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityResultAndReport extends Activity implements View.OnClickListener {
    private NoScrollGridView gridView;
    private TextView title_name, analysis;
    private ProgressDialog progressDialog;
    private String dataString;
    private String id, flag;
    private int subId, cusId;
    String correctNum;
    int qstCount;
    private Intent intent;
    /**
     * Only the handler fills this list, once per response. The adapter takes its cell count from
     * its size, so the grid shows nothing until parsing reaches the adapter step.
     */
    private List<QuestEntity> entityList = new ArrayList<QuestEntity>();
    private EntityPublic entityPublic;
    private QuestEntity entity;
    private SharedPreferences sharedPreferences;
    JSONObject paperRecord;
    private RoundProgress circleProgress;
    private ImageView backImage;
    private TextView total_quest, correct_quest;
    String name;
    JSONObject entityJosn, jsonObject;
    TextView textView;
    /**
     * Created during construction on the main thread, so it is bound to the main looper and its
     * messages run on the UI thread, where views may be touched. Message 0 means a body arrived
     * and message 1 means the fetch returned null; both close the progress dialog first.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Constant.exitProgressDialog(progressDialog);
                    try {
                        jsonObject = new JSONObject(dataString);

                        if (jsonObject != null) {
                            // A missing "message" key throws JSONException, which goes to the
                            // catch below and shows nothing to the user.
                            String message = jsonObject.getString("message");
                            if (message.equals("success")) {
                                entityJosn = jsonObject
                                        .getJSONObject("entity");
                                if (entityJosn.toString().equals("没有该记录")) {
                                    ShowUtils.showMsg(
                                            ActivityResultAndReport.this,
                                            message);
                                } else {
                                    // Both keys must appear in the entity's text before it is
                                    // read; otherwise the server's message is shown instead of a
                                    // report.
                                    if (entityJosn.toString().contains(
                                            "paperRecord")
                                            && entityJosn
                                            .toString()
                                            .contains(
                                                    "queryPaperReport")) {
                                        paperRecord = entityJosn
                                                .getJSONObject("paperRecord");
                                        correctNum = paperRecord
                                                .getString("correctNum");
                                        qstCount = paperRecord
                                                .getInt("qstCount");
                                        // The percentage uses integer arithmetic: 7 correct of 10
                                        // gives 700 / 10 = 70, and 2 of 3 gives 66. A correctNum
                                        // that is not a number, or a qstCount of 0, throws here;
                                        // the catch below swallows it, and the counts and grid
                                        // stay unset.
                                        circleProgress.setProgress(Integer.parseInt(correctNum)*100/qstCount);
                                        total_quest.setText(qstCount + "");
                                        correct_quest.setText(correctNum);
                                        JSONArray array = entityJosn
                                                .getJSONArray("queryPaperReport");
                                        // Copies each report item's status, questionStatus and
                                        // type. getView reads none of them, only the count of
                                        // items in the list.
                                        for (int i = 0; i < array.length(); i++) {
                                            entity = new QuestEntity();
                                            entity.setStatus(array
                                                    .getJSONObject(i).getInt(
                                                            "status"));
                                            entity.setQuestionStatus(array
                                                    .getJSONObject(i).getInt(
                                                            "questionStatus"));
                                            entity.setType(array
                                                    .getJSONObject(i).getInt(
                                                            "type"));
                                            entityList.add(entity);
                                        }
                                        // Set after the loop, so the grid is built once from the
                                        // full list.
                                        gridView.setAdapter(new Myadapter(
                                                ActivityResultAndReport.this));
                                    } else {
                                        ShowUtils.showMsg(
                                                ActivityResultAndReport.this,
                                                message);
                                    }

                                }

                            } else {
                                ShowUtils.showMsg(
                                        ActivityResultAndReport.this, message);
                            }
                        }

                    } catch (Exception e) {
                        // Any parse or view error ends here, with the dialog already closed and no
                        // results on screen.
                        e.printStackTrace();
                    }

                    break;
                case 1:
                    Constant.exitProgressDialog(progressDialog);
                    ShowUtils
                            .showMsg(ActivityResultAndReport.this,
                                    "未加载到相关数据！");
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_report);
        progressDialog = new ProgressDialog(this);
        // This is the same "userId" file that holds the logged-in id; reading it gives 0 when no
        // user is stored.
        sharedPreferences = getSharedPreferences("userId", MODE_PRIVATE);

        title_name = (TextView) findViewById(R.id.title_name);
        cusId = sharedPreferences.getInt("id", 0);
        intent = getIntent();
        flag = intent.getStringExtra("flag");
        // The launching intent must carry "flag". The value "a" titles the screen as a report view
        // and "b" as an exam result; any other value keeps the layout's title.
        if (flag.equals("a")) {
            title_name.setText("查看报告");
        } else if (flag.equals("b")) {
            title_name.setText("考试结果");
        }
        subId = intent.getIntExtra("subId", 0);
        id = intent.getStringExtra("id");
        // Must hold a question list at least as long as the report list, because getView indexes
        // it by cell position.
        entityPublic = (EntityPublic) intent
                .getSerializableExtra("entityPublic");
        // The dialog is shown before the request starts. Either message closes it.
        Constant.showProgressDialog(progressDialog);
        // initview binds the views and also starts the request, so the views exist before the
        // handler can reach them.
        initview();
    }

    private void initview() {
        backImage = (ImageView) findViewById(R.id.back_ImageViewreport);
        gridView = (NoScrollGridView) findViewById(R.id.check_prot_gridview);
        analysis = (TextView) findViewById(R.id.analysis);
        total_quest = (TextView) findViewById(R.id.total_quest);
        correct_quest = (TextView) findViewById(R.id.correct_quest);
        circleProgress = (RoundProgress) findViewById(R.id.circleProgress);// 圆形进度条

        addListener();
        getDataThread(id, cusId, subId);
    }

    /**
     * 设置点击监听
     */
    private void addListener() {
        backImage.setOnClickListener(this);
        analysis.setOnClickListener(this);

    }

    /**
     * Runs the blocking HTTP fetch off the UI thread and reports back only through the handler.
     * The body itself goes through dataString, not in the message.
     */
    public void getDataThread(final String id, final int cusId,
                              final int subId) {

        new Thread() {
            public void run() {
                Looper.myLooper();
                Looper.prepare();
                String url = Address.getProgret_Url(id, cusId, subId);
                Logs.info("考试结果:" + url);

                dataString = HttpManager.getStringContent(url);

                if (dataString != null) {
                    handler.obtainMessage(0).sendToTarget();
                } else {
                    handler.obtainMessage(1).sendToTarget();
                }

            }

            ;


        }.start();
    }

    // 自定义onbackpress
    @Override
    public void onBackPressed() {
        // Besides the normal back handling, this broadcasts "lastPage", the same as the back image
        // does in onClick.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("lastPage");
        sendBroadcast(intent);
        finish();
    }

    /**
     * Grid adapter whose size comes from entityList but whose cell data comes from entityPublic
     * and StaticUtils by the same position, so those lists must be at least as long as entityList.
     */
    class Myadapter extends BaseAdapter {
        LayoutInflater inflater;

        public Myadapter(Context context) {
            inflater = getLayoutInflater(); // 获取实例化对象
            // The inflater from the given context replaces the one set on the line above.
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            Logs.info("***********" + entityList.size());
            return entityList.size();

        }

        @Override
        public Object getItem(int position) {
            return entityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new cell is inflated only when the grid has none to reuse. Every branch below
                // sets both the background and the number, so nothing from a cell's earlier
                // position carries over.
                convertView = inflater.inflate(R.layout.item_proret, null); // 获取已经定义好好的xml文件的布局
            }
            // The cell's own number view, also when the grid hands back a reused cell.
            textView = (TextView) convertView.findViewById(R.id.item_protext);
            int type = entityPublic.getQueryQuestionList().get(position).getQstType();
            // The user's answer and the correct answer for this position, read from the shared
            // StaticUtils lists.
            String userAnswer = StaticUtils.getZongList().get(position);
            String rightAnswer = StaticUtils.getRightList().get(position);
            Logs.info("type = "+ type + "zongList:" +userAnswer + "   rightList:" + rightAnswer);


            // For types 1, 2, 3 and 5, a cell gets sureback only when a non-empty correct answer
            // equals the user's answer exactly, as with "B" against "B". An empty correct answer
            // always gives wrongback.
            if (type == 1|| type == 2|| type==3|| type==5) {
                if (!TextUtils.isEmpty(rightAnswer)) {
                    if (userAnswer.equals(rightAnswer)) {
                        textView.setBackgroundResource(R.drawable.sureback);
                        textView.setText((position + 1) + "");
                    } else {
                        textView.setBackgroundResource(R.drawable.wrongback);
                        textView.setText((position + 1) + "");
                    }
                } else {
                    textView.setBackgroundResource(R.drawable.wrongback);
                    textView.setText((position + 1) + "");
                }

            }else {
                // For every other type, a non-empty user answer against a non-empty correct answer
                // gets sureback without any comparison, so "AB" against "CD" is shown as right.
                if (!TextUtils.isEmpty(userAnswer)
                        && !(TextUtils.isEmpty(rightAnswer))) {
                    Logs.info("-=-=-=");
                    textView.setBackgroundResource(R.drawable.sureback);
                    textView.setText((position + 1) + "");
                } else {

                    // Reached only when one of the two answers is empty. The two static lists must
                    // be the same size to be compared at all; otherwise the cell gets wrongback.
                    if (StaticUtils.getZongList() != null
                            && StaticUtils.getRightList() != null
                            && StaticUtils.getZongList().size() == StaticUtils
                            .getRightList().size()) {

                        if (!TextUtils.isEmpty(rightAnswer)) {
                            // With a non-empty correct answer, the user answer here must be empty,
                            // so the lengths differ (0 against 1 for "" and "A") and the cell gets
                            // wrongback.
                            if (userAnswer.length() == rightAnswer.length()) {
                                if (rightAnswer.equals(userAnswer)) {
                                    textView.setBackgroundResource(R.drawable.sureback);
                                    textView.setText((position + 1) + "");
                                } else {
                                    textView.setBackgroundResource(R.drawable.wrongback);
                                    textView.setText((position + 1) + "");
                                }
                            } else {
                                textView.setBackgroundResource(R.drawable.wrongback);
                                textView.setText((position + 1) + "");
                            }


                        } else {
                            textView.setBackgroundResource(R.drawable.wrongback);
                            textView.setText((position + 1) + "");
                        }
                    } else {
                        textView.setBackgroundResource(R.drawable.wrongback);
                        textView.setText((position + 1) + "");
                    }


                }
            }

            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The back image sends the same "lastPage" broadcast as the back key, then closes the
            // screen.
            case R.id.back_ImageViewreport:

                intent.setAction("lastPage");
                sendBroadcast(intent);
                finish();
                break;

            // Opens the analysis screen for the same paper id and subject id used in the report
            // request.
            case R.id.analysis:
                intent.setClass(ActivityResultAndReport.this,
                        ActivityAnalysis.class);
                intent.putExtra("id", id);
                intent.putExtra("subId", subId);
                startActivity(intent);
                break;
            default:
                break;

        }
    }
}
