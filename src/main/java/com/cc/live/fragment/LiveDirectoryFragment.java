/*
 * Lists the live sessions of one course and decides what a tap on a session does. onCreateView
 * reads the course entity from the fragment arguments under "liveInfoEntity", so it must be
 * supplied before the fragment is created. initView then fills the list and addListener wires
 * taps. onItemClick looks up the tapped session in mList: if the course's isIsOk flag is true it
 * hands the session on by local broadcast or shows a not-started message, and otherwise
 * getAlerDialog offers the order screen for the course.
 */
package com.cc.live.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cc.live.adapter.LiveDirectoryAdapter;
import com.cc.live.entity.LiveInfoEntity;
import com.talneren.rendajingji.ConfirmOrderActivity;
import com.talneren.rendajingji.R;
import com.talneren.util.ConstantUtils;
import com.talneren.util.Logs;

import java.util.ArrayList;
import java.util.List;

public class LiveDirectoryFragment extends Fragment implements AdapterView.OnItemClickListener{

    private int userId;
    private LiveInfoEntity.EntityBean liveInfoEntity;
    private LiveDirectoryAdapter adapter;
    private ListView list_view;
    private List<LiveInfoEntity.EntityBean.CourseLiveListBean> mList;


    private View inflate;

    public LiveDirectoryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_live_directory, container, false);
        // Read with no null check on the arguments or the entity; initView then dereferences it.
        liveInfoEntity = (LiveInfoEntity.EntityBean) getArguments().getSerializable("liveInfoEntity");
        initView();
        addListener();
        return inflate;
    }

    private void initView() {
        // mList is the list onItemClick indexes by row position, and the adapter is built on it,
        // so taps map to the entries shown.
        mList = new ArrayList<LiveInfoEntity.EntityBean.CourseLiveListBean>();
        SharedPreferences sp = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE);
        // Falls back to 0 when no id has been stored.
        userId = sp.getInt("id", 0);
        list_view = (ListView) inflate.findViewById(R.id.course_listview);
        adapter = new LiveDirectoryAdapter(getActivity(), mList);
        list_view.setAdapter(adapter);
        // A course with no session list leaves the list empty rather than failing.
        if (liveInfoEntity.getCourseLiveList() != null) {
            mList.addAll(liveInfoEntity.getCourseLiveList());
            adapter.notifyDataSetChanged();
        }
    }

    private void addListener() {
        list_view.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LiveInfoEntity.EntityBean.CourseLiveListBean entityLive = mList.get(position);
        Logs.info("liveStatus:" + entityLive.getLivePlayStatu() + "   isLookBack:" + entityLive.getIsLookBack());
        Intent intent = new Intent();
        // The branch depends only on the course-level flag, not on the tapped session; the
        // session's status picks the action only when the flag is true.
        if (liveInfoEntity.isIsOk()) {
            //1为正在直播，2为直播尚未开始，3为直播已经结束
            if (entityLive.getLivePlayStatu() == 3) {//回放
                // Playback is not started here. A local broadcast (within this app) carries the
                // session under entityLive to whatever receiver handles liveReplay or livePlay.
                // Status values other than 1, 2 and 3 do nothing.
                intent.setAction("liveReplay");
                intent.putExtra("entityLive", entityLive);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            } else if (entityLive.getLivePlayStatu() == 1) {//直播
                intent.setAction("livePlay");
                intent.putExtra("entityLive", entityLive);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            } else if (entityLive.getLivePlayStatu() == 2) {//提示
                // A session that hasn't started yet only gets a message; no intent is sent.
                ConstantUtils.showMsg(getActivity(), "还未开始");
            }
        } else {//提示购买
            // The course id comes from the course info, not from the tapped session, so every
            // session of an unbought course leads to the same order.
            getAlerDialog(liveInfoEntity.getCourseInfo().getId());
        }
    }

    /**
     * 提示在线交易的对话框
     */

    public void getAlerDialog(final int courseId) {

        // Confirming opens ConfirmOrderActivity with the course id and resource "livePay";
        // cancelling just dismisses. The dialog is shown at once and needs the fragment to be
        // attached to an activity.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示！")//标题
                .setMessage("您未购买该课程,是否购买该课程!")//内容
                .setIcon(android.R.drawable.ic_dialog_alert)//图标
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any exception while building or starting the order screen is caught and
                        // reported as a short remote_call_failed toast instead of crashing.
                        try {

                            Intent pay_intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                            pay_intent.putExtra("courseId", courseId);
                            pay_intent.putExtra("resource", "livePay");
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
