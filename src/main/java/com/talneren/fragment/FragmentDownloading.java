/*
 * Shows the current user's unfinished downloads and lets the user pause, resume and delete them.
 * initView reads the user id, wires the views, registers a receiver for edit, cancel and service
 * broadcasts, rebuilds SDK Downloader objects for unfinished CC records, binds DownloadServices
 * and then calls initData, which fills the list, sets up the adapter and starts a timer. The timer
 * thread requeries the DAO and posts to handler, which pushes the new list into the adapter;
 * polling is skipped while edit mode is on. Row clicks either toggle a check counted in selectNum
 * or switch a download between running and paused, through the bound binder for CC items or
 * through intents to the TX service. When the service broadcasts that a title has finished, the
 * first other unfinished CC or TX item in the list is started.
 */
package com.talneren.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talneren.adapter.DownloadingAdapter;
import com.talneren.apliction.BaseFragment;
import com.talneren.database.DataSet;
import com.talneren.entivity.DownloadInfo;
import com.talneren.rendajingji.R;
import com.talneren.service.DownloadServices;
import com.talneren.service.TencentDownloadService;
import com.talneren.service.ThreadImpl;
import com.talneren.util.Const;
import com.talneren.util.Logs;
import com.talneren.util.PhoneUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentDownloading extends BaseFragment {
    private TextView cashSize;
    private RecyclerView downloadingRecycle;
    /**
     * Starts false; the handler sets it once it has pushed an empty list, and later handler runs
     * skip the adapter until a poll returns rows again.
     */
    private boolean isEmpty;
    /**
     * Each poll replaces this reference with a new list, so code that keeps an older reference
     * sees stale rows.
     */
    private List<DownloadInfo> downloadingList;
    private DownloadingAdapter adapter;
    private Timer timter;
    private DownloadBroadcast downloadBroadcast;
    private DownloadServices.DownloadBinder binder;
    private ThreadImpl mDAO;
    /**
     * Read from the "userId" preferences under key "id", 0 when absent, and passed to every DAO
     * query.
     */
    private int userId;
    private File file;
    /**
     * Kept in step by onHiddenChanged; the Edit and Cancel broadcasts leave the list alone while
     * this is true.
     */
    private boolean isHidden;
    /**
     * Set only in initData from the first query's row count; Edit and Cancel broadcasts are
     * ignored while it is false.
     */
    public boolean canEdit;
    private LinearLayout eidtLayout;
    private LinearLayout deleteSection;
    private TextView deleteAll;
    /**
     * True between an Edit and a Cancel broadcast; getDownloadInfo returns early while it is set.
     */
    private boolean isEditing;
    private TextView delete_num;
    /**
     * Number of checked rows: moved by one on each item_check toggle, set to the list size by
     * deleteAll, and reset to 0 by deleteCourse and Cancel.
     */
    private int selectNum = 0;
    /**
     * Working values overwritten for each record in initDownloaderHashMap; matchCC reads ccAccount
     * and writes ccUSERID and ccAPI_KEY.
     */
    private int kpointId;
    private String videoId;
    private String title;
    private String ccAccount;
    private String ccUSERID;
    private String ccAPI_KEY;
    private Intent service;
    private ServiceConnection serviceConnection;


    public static FragmentDownloading newInstance() {

        return new FragmentDownloading();
    }

    /**
     * Runs on the Timer's background thread, so it only queries and posts; the 200 becomes
     * msg.what, which the handler does not read.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            getDownloadInfo(200);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloaded, container, false);
    }

    @Override
    public void initView(View layoutView) {
        // A missing id yields 0, which is then used as the user id in queries.
        userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
        downloadingList = new ArrayList<>();
        cashSize = (TextView) layoutView.findViewById(R.id.cashSize);
        downloadingRecycle = (RecyclerView) layoutView.findViewById(R.id.finishRecycle);
        eidtLayout = (LinearLayout) layoutView.findViewById(R.id.eidt_layout);
        deleteSection = (LinearLayout) layoutView.findViewById(R.id.deleteSection);
        deleteAll = (TextView) layoutView.findViewById(R.id.deleteAll);
        delete_num = (TextView) layoutView.findViewById(R.id.delete_num);
        downloadingRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDAO = new ThreadImpl(getActivity());
        // 获取内置SD卡的信息
        String sdTotalSize = PhoneUtils.getSDTotalSize(getActivity());
        String sdAvailableSize = PhoneUtils.getSDAvailableSize(getActivity());
        // Shows total and available space as "total X / remaining Y".
        cashSize.setText("总空间" + sdTotalSize + "/ 剩余" + sdAvailableSize);
        downloadBroadcast = new DownloadBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Edit");
        filter.addAction("Cancel");
        filter.addAction("demo.service.downloading");
        filter.addAction("demo.service.downloaded");
        // Registered here and unregistered in onDestroy; with no Handler argument, onReceive runs
        // on the main thread.
        getActivity().registerReceiver(downloadBroadcast, filter);
        initDownloaderHashMap(); //从数据库创建Downloader表,以title为键
        // Binding is asynchronous: binder stays null until onServiceConnected runs.
        bindServer();
        initData();
    }


    @Override
    public void addOnClick() {
        deleteAll.setOnClickListener(this);
        deleteSection.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.deleteAll:
                // Checks every row and sets the count to the list size before asking; if the
                // dialog is cancelled the rows stay checked.
                for (DownloadInfo info : downloadingList) {
                    info.setChecked(true);
                }
                selectNum = downloadingList.size();
                delete_num.setText("(" + selectNum + ")");
                adapter.setNewData(downloadingList);
                if (downloadingList.size() > 0) {
                    showDeleteDiaLog(getActivity(), "删除课程", "是否要删除全部课程？");
                }
                break;
            case R.id.deleteSection:
                // Asks only when at least one row is checked.
                if (downloadingList.size() > 0 && selectNum > 0) {
                    showDeleteDiaLog(getActivity(), "删除课程", "是否要删除选中课程？");
                }

                break;
        }
    }

    /**
     * 提示删除
     */

    public void showDeleteDiaLog(Context context, String title, String message) {
        // Builds a two-button confirmation dialog; only the confirm button deletes, both close it.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show, null);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        // Divides before multiplying in integers: width 1080 gives 360 * 2 = 720, width 1000 gives
        // 333 * 2 = 666.
        int dialogWidth = width / 3 * 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = dialogWidth;

        view.setLayoutParams(layoutParams);
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);
        dialog.show();
        Button btnsure = ((Button) view.findViewById(R.id.dialogbtnsure));
        TextView textView = (TextView) view.findViewById(R.id.textmessage);
        textView.setText(message);
        TextView titles = (TextView) view.findViewById(R.id.texttitles);
        titles.setText(title);
        btnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes before closing, so the list is already updated when the dialog goes
                // away.
                deleteCourse();
                dialog.cancel();
            }

        });
        Button btncancle = (Button) view.findViewById(R.id.dialogbtncancle);
        btncancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });


    }

    /**
     * Removes each checked row from the DataSet store by title, deletes its file at getPath, and
     * drops it from the list; the result of File.delete is not checked.
     */
    private void deleteCourse() {
        // Iterator.remove is used so rows can be removed while looping without a
        // ConcurrentModificationException.
        Iterator<DownloadInfo> it = downloadingList.iterator();
        while (it.hasNext()) {
            DownloadInfo downloadInfo = it.next();
            if (downloadInfo.isChecked()) {

                DataSet.removeDownloadInfo(downloadInfo.getTitle());
                file = new File(downloadInfo.getPath());
                file.delete();
                it.remove();
            }
        }
        // Nothing is checked any more, so the count and its label start again from zero.
        selectNum = 0;
        delete_num.setText("");

        if (adapter != null) {
            // Posts the adapter refresh to the UI thread, so it runs after the current dialog
            // click handler returns.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setNewData(downloadingList);
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadBroadcast != null) {
            getActivity().unregisterReceiver(downloadBroadcast);
        }

        // Pairs with bindService in bindServer; timerTask.cancel stops further polls.
        getActivity().unbindService(serviceConnection);
        timerTask.cancel();
    }

    /**
     * Reads all records from DataSet, and for each one that is not status 400 and has type "CC",
     * creates its file from the title, resolves the account keys and registers a new SDK
     * Downloader in Const under that title. Records of other types, and records whose createFile
     * returns null, are skipped.
     */
    private void initDownloaderHashMap() {
        List<DownloadInfo> downloadInfoList = DataSet.getDownloadInfos();
        for (int i = 0; i < downloadInfoList.size(); i++) {
            DownloadInfo downloadInfo = downloadInfoList.get(i);
            if (downloadInfo.getStatus() != 400) { //过滤掉下载完成的
                if ("CC".equals(downloadInfo.getVideoType())) {
                    title = downloadInfo.getTitle();
                    File file = Const.createFile(getActivity(), title);
                    if (file != null) {
                        videoId = downloadInfo.getVideoId();
                        kpointId = downloadInfo.getKpointId();
                        ccAccount = downloadInfo.getCcAccount();
                        matchCC();
                        // Uses the ccUSERID and ccAPI_KEY that matchCC just set for this record.
                        Downloader downloader = new Downloader(file, videoId, ccUSERID, ccAPI_KEY);
                        Const.set(title, downloader);
                    }
                }
            }
        }
    }

    /**
     * Maps the record's account name to a user id and key. A null or empty name uses fallback pair
     * 1; "CCId1" to "CCId6" read CCIdN and CCKeyN from the "ccType" preferences with the matching
     * fallback constants. Any other name leaves both fields as they were.
     */
    private void matchCC() {
        if ((TextUtils.isEmpty(ccAccount)) || (ccAccount.equals(""))) {
            //将默认值设置为帐号1
            ccUSERID = "YOUR_CC_USER_ID_1";
            ccAPI_KEY = "YOUR_CC_API_KEY_1";

        } else if (ccAccount.equals("CCId1")) {
            ccUSERID = getActivity().getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCId1", "YOUR_CC_USER_ID_1");
            ccAPI_KEY = getActivity().getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCKey1", "YOUR_CC_API_KEY_1");
        } else if (ccAccount.equals("CCId2")) {
            ccUSERID = getActivity().getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCId2", "YOUR_CC_USER_ID_2");
            ccAPI_KEY = getActivity().getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCKey2", "YOUR_CC_API_KEY_2");
        } else if (ccAccount.equals("CCId3")) {
            ccUSERID = getActivity().getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCId3", "YOUR_CC_USER_ID_3");
            ccAPI_KEY = getActivity().getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCKey3", "YOUR_CC_API_KEY_3");
        } else if (ccAccount.equals("CCId4")) {
            ccUSERID = getActivity().getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCId4", "YOUR_CC_USER_ID_4");
            ccAPI_KEY = getActivity().getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCKey4", "YOUR_CC_API_KEY_4");
        } else if (ccAccount.equals("CCId5")) {
            ccUSERID = getActivity().getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCId5", "YOUR_CC_USER_ID_5");
            ccAPI_KEY = getActivity().getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCKey5", "YOUR_CC_API_KEY_5");
        } else if (ccAccount.equals("CCId6")) {
            ccUSERID = getActivity().getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCId6", "YOUR_CC_USER_ID_6");
            ccAPI_KEY = getActivity().getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCKey6", "YOUR_CC_API_KEY_6");
        }
    }

    //绑定服务
    private void bindServer() {
        service = new Intent(getActivity(), DownloadServices.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.i("service disconnected", componentName + "");
            }

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

                // This cast requires the service to return a DownloadBinder from onBind in the
                // same process.
                binder = (DownloadServices.DownloadBinder) iBinder;
            }
        };

        // BIND_AUTO_CREATE creates the service if it is not already running.
        getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initData() {
        // Same query as each poll, run once here to fill the list before the adapter is built.
        List<DownloadInfo> downloadInfos = mDAO.selectAllDownloadInfo(400, false, userId);
        for (DownloadInfo d : downloadInfos) {
            downloadingList.add(d);
        }
        // canEdit reflects only this first load; later polls do not change it.
        if (downloadingList.size() > 0) {
            canEdit = true;
        } else {
            canEdit = false;
        }
        adapter = new DownloadingAdapter(getActivity(), downloadingList);
        adapter.bindToRecyclerView(downloadingRecycle);
        // Shows the empty layout whenever the adapter's data is empty.
        adapter.setEmptyView(R.layout.empty_list_layout);
        downloadingRecycle.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the current downloadingList, which the last setNewData also
                // gave the adapter, so both match as of the last refresh.
                DownloadInfo downloadInfo = downloadingList.get(position);
                switch (view.getId()) {
                    case R.id.item_check:
                        if (downloadInfo.isChecked()) {
                            downloadInfo.setChecked(false);
                            selectNum--;
                        } else {
                            downloadInfo.setChecked(true);
                            selectNum++;

                        }
                        // Example: three checked rows show "(3)"; at 0 the label is cleared.
                        if (selectNum < 1) {
                            delete_num.setText("");
                        } else
                            delete_num.setText("(" + selectNum + ")");
                        break;

                    case R.id.download_status:
                        changDownloadStatus(position, downloadInfo);
                        break;
                }
                adapter.setNewData(downloadingList);
            }
        });
        timter = new Timer();
        // First poll after 1000 ms, then every 2000 ms.
        timter.schedule(timerTask, 1000, 2000);
    }

    /**
     * For CC items, if the binder reports stopped, the service is started for this title and
     * account, and the item is marked 200 and saved to DataSet whatever its previous status was.
     * Otherwise 100 or 300 becomes 200 and starts the task, and 200 becomes 300 and pauses. For TX
     * items, 100 or 300 starts through startDownLoadTX, and 200 saves 300 in the DAO and sends
     * MSG_STOP. Any other status does nothing.
     */
    private void changDownloadStatus(int position, DownloadInfo downloadInfo) {
        if (downloadInfo.getVideoType().equals("CC")) {
            if (binder.isStop()) {
                Intent service = new Intent(getActivity(), DownloadServices.class);
                service.putExtra("title", downloadInfo.getTitle());
                service.putExtra("ccAccount", downloadInfo.getCcAccount());
                getActivity().startService(service);
                downloadInfo.setStatus(200);
                DataSet.updateDownloadInfo(downloadInfo, downloadInfo.getTitle());
            } else {
                switch (downloadInfo.getStatus()) {
                    case 100:
                    case 300:
                        Logs.info("暂停状态--点击后开始下载" + position + "");
                        downloadInfo.setStatus(200);
                        DataSet.updateDownloadInfo(downloadInfo, downloadInfo.getTitle());
                        binder.startDownloadTask(downloadInfo.getTitle(), downloadInfo.getCcAccount());
                        break;
                    case 200:
                        Logs.info("下载状态--点击后暂停" + position + "");
                        downloadInfo.setStatus(300);
                        DataSet.updateDownloadInfo(downloadInfo, downloadInfo.getTitle());
                        binder.pause();
                        break;
                }

            }
        } else if (downloadInfo.getVideoType().equals("TX")) {
            Intent intent = new Intent(getActivity(), TencentDownloadService.class);
            switch (downloadInfo.getStatus()) {
                case 100:
                case 300:
                    startDownLoadTX(downloadInfo);
                    break;
                case 200:
                    if (mDAO != null) {
                        mDAO.updateDownloadStatus(downloadInfo.getVideoId(), 300);
                    }
                    intent.setAction("MSG_STOP");
                    intent.putExtra("url", downloadInfo.getVideoId());
                    getActivity().startService(intent);
                    // Only the in-memory status is set here; the DAO was already updated above,
                    // and DataSet is not touched for TX items.
                    downloadInfo.setStatus(300);
                    break;
            }
        }
    }

    private void getDownloadInfo(int type) {
        if (mDAO == null || isEditing)
            return;
        // Each poll replaces downloadingList with fresh objects from the query, in a list of its
        // own: the DAO clears and refills one list on each query, and this thread must not change
        // the list the adapter shows. The early return while isEditing is what keeps the checked
        // flags set in edit mode from being overwritten.
        downloadingList = new ArrayList<>(mDAO.selectAllDownloadInfo(400, false, userId));
        // An empty result leaves isEmpty as it is, so the handler decides whether to push the
        // empty list.
        if (downloadingList.size() > 0) {
            isEmpty = false;
        }
        // handler was created with the fragment and has no Looper argument, so its messages run on
        // that thread's looper.
        handler.sendEmptyMessage(type);
    }

    /**
     * Starts a CC item whatever its status, through startService if the binder reports stopped and
     * through the binder otherwise. It then sends ACTION_STOP_OTHER to the TX service.
     */
    private void startDownLoadCC(DownloadInfo downloadInfo) {
        if (binder.isStop()) {
            Intent service = new Intent(getActivity(), DownloadServices.class);
            service.putExtra("title", downloadInfo.getTitle());
            service.putExtra("ccAccount", downloadInfo.getCcAccount());
            getActivity().startService(service);
            downloadInfo.setStatus(200);

            DataSet.updateDownloadInfo(downloadInfo, downloadInfo.getTitle());
        } else {
            downloadInfo.setStatus(200);
            DataSet.updateDownloadInfo(downloadInfo, downloadInfo.getTitle());
            binder.startDownloadTask(downloadInfo.getTitle(), downloadInfo.getCcAccount());
        }

        stopTXOtherDownload(downloadInfo);
    }

    private void stopTXOtherDownload(DownloadInfo downloadInfo) {

        Intent intent = new Intent(getActivity(), TencentDownloadService.class);
        intent.setAction("ACTION_STOP_OTHER");
        intent.putExtra("url", downloadInfo.getVideoId());
        getActivity().startService(intent);
    }

    /**
     * Saves status 200 in the DAO, sends MSG_START with the video id and the whole DownloadInfo,
     * sends ACTION_STOP_OTHER, and pauses the CC binder if it is bound.
     */
    private void startDownLoadTX(DownloadInfo downloadInfo) {
        if (mDAO != null) {
            mDAO.updateDownloadStatus(downloadInfo.getVideoId(), 200);
        }
        Intent intent = new Intent(getActivity(), TencentDownloadService.class);
        intent.setAction("MSG_START");
        intent.putExtra("url", downloadInfo.getVideoId());


        // putExtra with an object needs DownloadInfo to be Serializable or Parcelable.
        intent.putExtra("fileInfo", downloadInfo);
        getActivity().startService(intent);

        stopTXOtherDownload(downloadInfo);
        if (binder != null) {
            binder.pause();
        }
    }

    /**
     * Ignores msg.what. Example: polls returning 2, 0, 0 and 1 rows push 2 rows, then an empty
     * list (setting isEmpty), skip the third, and push 1 row after getDownloadInfo clears isEmpty.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isEmpty) {
                if (downloadingList.size() == 0) {
                    isEmpty = true;
                }
                adapter.setNewData(downloadingList);
            }
        }
    };


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
    }

    /**
     * Handles edit-mode toggles from the host screen, error codes from the download service, and
     * completion notices that start the next item.
     */
    class DownloadBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "Edit":
                    // cashSize is hidden even while the fragment is hidden, but edit mode and the
                    // edit bar change only when it is visible.
                    if (canEdit) {
                        if (!isHidden) {
                            isEditing = true;
                            eidtLayout.setVisibility(View.VISIBLE);
                            adapter.setEditStatus(true);
                        }
                        cashSize.setVisibility(View.GONE);
                    }
                    break;
                case "Cancel":
                    // Leaves edit mode, clears every check and resets the count so polling can
                    // resume.
                    if (canEdit && !isHidden) {
                        isEditing = false;
                        selectNum = 0;
                        eidtLayout.setVisibility(View.GONE);
                        for (DownloadInfo downloadInfo : downloadingList) {
                            downloadInfo.setChecked(false);
                        }
                        delete_num.setText("");
                        adapter.setEditStatus(false);
                        cashSize.setVisibility(View.VISIBLE);
                    }
                    break;
                case "demo.service.downloading":
                    // -1 when the extra is absent; network errors stay silent, PROCESS_FAIL asks
                    // to retry, INVALID_REQUEST asks to check the account, and other codes show
                    // nothing.
                    int errorCode = intent.getIntExtra("errorCode", -1);
                    if (errorCode == ErrorCode.NETWORK_ERROR.Value()) {
                        // 网络错误不提示
                    } else if (errorCode == ErrorCode.PROCESS_FAIL.Value()) {
                        Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                    } else if (errorCode == ErrorCode.INVALID_REQUEST.Value()) {
                        Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "demo.service.downloaded":
                    // Scans the list in order and starts only the first item whose title differs
                    // from the finished one, whose type is CC or TX and whose status is not 400.
                    String title = intent.getStringExtra("title");
                    if (!downloadingList.isEmpty()) {
                        for (DownloadInfo downloadInfo : downloadingList) {
                            if (!title.equals(downloadInfo.getTitle())) {
                                if ("CC".equals(downloadInfo.getVideoType()) && downloadInfo.getStatus() != 400) {
                                    startDownLoadCC(downloadInfo);
                                    break;
                                } else if ("TX".equals(downloadInfo.getVideoType()) && downloadInfo.getStatus() != 400) {
                                    startDownLoadTX(downloadInfo);
                                    break;
                                }
                            }
                        }
                    }
                    adapter.setNewData(downloadingList);
                    break;
            }
            // Runs after every action, so the downloaded case refreshes the adapter twice.
            adapter.setNewData(downloadingList);
        }
    }
}
