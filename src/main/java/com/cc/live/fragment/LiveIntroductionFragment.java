/*
 * Shows a live course's title, introduction text and live date range, taken from the course entity
 * passed in the fragment arguments under "liveInfoEntity". onCreateView reads that entity before
 * inflating the layout, and initView fills the three text views from its course info.
 * getAlerDialog offers the order screen for a course id, like the directory fragment's dialog but
 * without the resource extra.
 */
package com.cc.live.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.live.entity.LiveInfoEntity;
import com.talneren.rendajingji.ConfirmOrderActivity;
import com.talneren.rendajingji.R;

public class LiveIntroductionFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private int userId;
    private TextView time;
    private TextView title;
    private View inflate;
    private TextView course_text_view;
    private LiveInfoEntity.EntityBean liveInfoEntity;

    public LiveIntroductionFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing argument bundle throws here; a missing entity only reaches the else branch of
        // initView.
        liveInfoEntity = (LiveInfoEntity.EntityBean) getArguments().getSerializable("liveInfoEntity");
        inflate = inflater.inflate(R.layout.fragment_live_introduction, container, false);
        initView();
        addListener();
        return inflate;
    }

    private void initView() {

        // userId falls back to 0 when nothing is stored under "id".
        SharedPreferences sp = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE);
        userId = sp.getInt("id", 0);

        title = (TextView) inflate.findViewById(R.id.title);
        course_text_view = (TextView) inflate.findViewById(R.id.course_text_view);
        time = (TextView) inflate.findViewById(R.id.time);
        //界面显示简介、题目、直播时间
        if (liveInfoEntity != null) {
            // Once the entity exists, courseInfo and its name and times are used without null
            // checks.
            title.setText(liveInfoEntity.getCourseInfo().getName().trim());
            course_text_view.setText(liveInfoEntity.getCourseInfo().getContext());
            String beginTime = liveInfoEntity.getCourseInfo().getLiveBeginTime();
            String endTime = liveInfoEntity.getCourseInfo().getLiveEndTime();
            // Each time keeps only its text before the first space, so a date-and-time pair shows
            // as two dates joined by " 至 ".
            time.setText("直播时间：" + beginTime.split(" ")[0] + " 至 " + endTime.split(" ")[0]);
        } else {
            // Without an entity only the title is cleared; the introduction and time views keep
            // whatever the layout sets.
            title.setText("");
        }



    }

    private void addListener() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /*
     * 提示在线交易的对话框
	 */
    public void getAlerDialog(final int courseId) {

        // Confirming starts ConfirmOrderActivity with just the course id, and any exception there
        // is caught and shown as a remote_call_failed toast. Cancelling dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示！")//标题
                .setMessage("您未购买该课程,是否购买该课程!")//内容
                .setIcon(android.R.drawable.ic_dialog_alert)//图标
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            Intent pay_intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                            pay_intent.putExtra("courseId", courseId);
                            startActivity(pay_intent);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(getActivity(), R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();// 创建对话框

        alertDialog.show();// 显示对话框
    }
}
