/*
 * Shows the user's finished downloads and lets them be played or deleted. initView reads the user
 * id, registers a receiver for "Edit" and "Cancel" broadcasts, and has initData load the
 * status-400 records from ThreadImpl into downloadList, which DownloadFinishAdapter displays.
 * onHiddenChanged reloads the records when the fragment is shown again. In edit mode, rows are
 * checked one by one or all at once, selectNum counts them, and a confirm dialog removes each
 * checked record and its file. The receiver lives from initView until onDestroy.
 */
package com.talneren.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talneren.adapter.DownloadFinishAdapter;
import com.talneren.apliction.BaseFragment;
import com.talneren.database.DataSet;
import com.talneren.entivity.DownloadInfo;
import com.talneren.rendajingji.MediaPlayActivity_CC;
import com.talneren.rendajingji.R;
import com.talneren.service.ThreadImpl;
import com.talneren.util.PhoneUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FragmentDownloaded extends BaseFragment{
    private RecyclerView finishRecycle;
    private List<DownloadInfo> downloadList;
    /**
     * Read from the "userId" preferences under "id"; it is 0 when no id has been stored.
     */
    private int userId;
    private ThreadImpl mDAO;
    /**
     * The file being deleted; both deleteCourse methods reuse it.
     */
    private File file;
    private TextView deleteAll;
    /**
     * How many rows are checked. Row taps, deleteAll, Cancel and the bulk delete keep it in step,
     * and delete_num shows it as "(n)", or empty at zero.
     */
    private int selectNum=0;
    private LinearLayout eidtLayout,deleteSection;
    private TextView delete_num,cashSize;
    /**
     * Set only in initData: true when at least one finished download was found. The Edit and
     * Cancel broadcasts change nothing while it is false.
     */
    public boolean canEdit;
    private DownloadFinishAdapter adapter;
    /**
     * Mirrors onHiddenChanged. While hidden, Edit and Cancel only toggle cashSize and leave the
     * edit bar and checks alone.
     */
    private boolean isHidden;

    private FinishedBroadcast finishedBroadcast;

    public static FragmentDownloaded newInstance() {
        return new FragmentDownloaded();
    }

    public FragmentDownloaded(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloaded, container, false);
    }

    @Override
    public void initView(View layoutView) {
        downloadList = new ArrayList<>();
        // The stored user id selects whose downloads the DAO returns.
        userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("id", 0);
        finishRecycle = (RecyclerView) layoutView.findViewById(R.id.finishRecycle);
        eidtLayout= (LinearLayout) layoutView.findViewById(R.id.eidt_layout);
        deleteSection= (LinearLayout) layoutView.findViewById(R.id.deleteSection);
        deleteAll= (TextView) layoutView.findViewById(R.id.deleteAll);
        delete_num= (TextView) layoutView.findViewById(R.id.delete_num);
        cashSize= (TextView) layoutView.findViewById(R.id.cashSize);

        finishRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDAO = new ThreadImpl(getActivity());

        finishedBroadcast = new FinishedBroadcast();
        IntentFilter filter=new IntentFilter();
        filter.addAction("Edit");
        filter.addAction("Cancel");
        // The receiver is registered on the activity, so broadcasts arrive even while this
        // fragment is hidden. onDestroy unregisters it.
        getActivity().registerReceiver(finishedBroadcast,filter);
        // initData uses mDAO, finishRecycle and cashSize, so it must run after they are set up
        // above.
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
        switch (v.getId()){
            case R.id.deleteAll:
                // Checks every row and sets the count to the list size, so four rows show "(4)".
                // The dialog opens only when there is something to delete, and cancelling it
                // leaves all rows checked.
                for (DownloadInfo info : downloadList) {
                    info.setChecked(true);
                }
                selectNum=downloadList.size();
                delete_num.setText("("+selectNum+")");
                adapter.setNewData(downloadList);
                if(downloadList.size()>0){

                    showDeleteDiaLog(getActivity(),"删除课程", "是否要删除全部课程？");
                }
                break;
            case R.id.deleteSection:

               //删除分段功能
                if(downloadList.size()>0&&selectNum>0){
                    showDeleteDiaLog(getActivity(),"删除课程", "是否要删除选中课程？");
                }

                break;

        }
    }


    public void showDeleteDiaLog(Context context,String title,String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show, null);
        WindowManager manager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        // Integer division comes first: a width of 1080 gives 360 * 2 = 720, and 1000 gives 333 *
        // 2 = 666.
        int dialogWidth = width / 3 * 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = dialogWidth;
        view.setLayoutParams(layoutParams);
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);
        // The buttons are looked up in the same inflated view after show() and get their listeners
        // there.
        dialog.show();
        Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
        TextView textView = (TextView) view.findViewById(R.id.textmessage);
        textView.setText(message);
        TextView titles= (TextView) view.findViewById(R.id.texttitles);
        titles.setText(title);
        btnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both delete buttons end here, so confirming removes every checked row, whichever
                // button opened the dialog.
                deleteCourse();
                dialog.cancel();
            }
        });
        Button btncancle = (Button) view.findViewById(R.id.dialogbtncancle);
        btncancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(finishedBroadcast!=null){
            getActivity().unregisterReceiver(finishedBroadcast);
        }
    }

    private void initData() {
        // Even among the rows the query returns, only records whose status is 400 are kept.
        List<DownloadInfo> downloadInfos = mDAO.selectAllDownloadInfo(400, true, userId);
        for (DownloadInfo downloadInfo : downloadInfos) {
            if(downloadInfo.getStatus()==400){
                downloadList.add(downloadInfo);
            }
        }
        if(downloadList.size()>0){
            canEdit=true;
        }else{
            canEdit=false;
        }
        adapter = new DownloadFinishAdapter(downloadList);
        adapter.bindToRecyclerView(finishRecycle);
        // setEmptyView with a layout id inflates against the bound RecyclerView, so
        // bindToRecyclerView must come first.
        adapter.setEmptyView(R.layout.empty_list_layout);
        finishRecycle.setAdapter(adapter);

        String sdTotalSize = PhoneUtils.getSDTotalSize(getActivity());
        String sdAvailableSize = PhoneUtils.getSDAvailableSize(getActivity());
        // The storage sizes come back as ready-made strings from PhoneUtils and are joined into
        // one label.
        cashSize.setText("总空间"+sdTotalSize+"/ 剩余"+sdAvailableSize);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter holds the same list, so the click position indexes downloadList
                // directly.
                DownloadInfo downloadInfo = downloadList.get(position);
                switch (view.getId()){
                    case R.id.content:
                       Intent intent=new Intent(getActivity(), MediaPlayActivity_CC.class);
                        intent.putExtra("URL",downloadList.get(position).getPath());
                        intent.putExtra("ccAccount",downloadList.get(position).getCcAccount());
                        // Passes the stored path and CC account, with playType true, to the
                        // player.
                        intent.putExtra("playType",true);
                        startActivity(intent);
                        break;
                    case R.id.item_check:
                        // Toggles the row and moves the count with it. Checking two rows shows
                        // "(2)", and unchecking both clears the label.
                        if(downloadInfo.isChecked()){
                            downloadInfo.setChecked(false);
                            selectNum--;
                        }else{
                            downloadInfo.setChecked(true);
                            selectNum++;
                        }
                        if(selectNum<1){
                            delete_num.setText("");
                        }else{
                            delete_num.setText("("+selectNum+")");
                        }
                        break;
                    case R.id.delete_download:

                        // Removes one row's record, file and list entry; selectNum is not changed
                        // here.
                        deleteCourse(position,downloadInfo);
                        break;


                }
                // Redraws after any child click, so a toggled check or a removed row shows at
                // once.
                adapter.setNewData(downloadList);
            }
        });
    }

    private void deleteCourse() {

        // 删除选中课程
        Iterator<DownloadInfo> it = downloadList.iterator();
        while (it.hasNext()) {
            DownloadInfo next = it.next();
            if (next.isChecked()) {
                // The database record is removed by title, and the file on disk by its path.
                DataSet.removeDownloadInfo(next.getTitle());
                file= new File(next.getPath());
                file.delete();
                it.remove();
            }
        }
        // Nothing is checked any more, so the count and its label start again from zero.
        selectNum=0;
        delete_num.setText("");
        if(adapter!=null){
            // runOnUiThread runs the update at once when it is already on the UI thread, as from
            // the dialog button.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setNewData(downloadList);
                }
            });

        }

    }
    /**
     * position must still index downloadInfo in downloadList, since that entry is removed by index
     * after its record and file.
     */
    private void deleteCourse(int position,DownloadInfo downloadInfo) {
        DataSet.removeDownloadInfo(downloadInfo.getTitle());
        file= new File(downloadInfo.getPath());
        file.delete();
        downloadList.remove(position);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
            isHidden=hidden;
        // Nothing is reloaded while hidden; the list is refreshed on the next show.
        if(hidden)return;
        // A null adapter means initData has not run yet and will do the first load itself.
        if(adapter!=null){
            downloadList.clear();
            List<DownloadInfo> downloadInfos = mDAO.selectAllDownloadInfo(400, true, userId);
            for (DownloadInfo downloadInfo : downloadInfos) {
                if(downloadInfo.getStatus()==400){
                    downloadList.add(downloadInfo);
                }
            }
            // Also when nothing is left, so the list shows the empty view instead of stale rows.
            adapter.setNewData(downloadList);
        }
    }
    class FinishedBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()){
                case "Edit":

                    // Edit shows the delete bar and checkboxes only if the fragment is visible,
                    // but hides the storage label whenever there are downloads.
                    if(canEdit){
                        if(!isHidden){
                            eidtLayout.setVisibility(View.VISIBLE);
                            adapter.setEditStatus(true);
                        }
                        cashSize.setVisibility(View.GONE);
                    }

                    break;
                case "Cancel":

                    if(canEdit) {

                        if(!isHidden){
                            // Cancel clears every check and the count, so a later edit session
                            // starts with nothing selected.
                            selectNum=0;
                            eidtLayout.setVisibility(View.GONE);
                            for (DownloadInfo info : downloadList) {
                                info.setChecked(false);
                            }
                            delete_num.setText("");
                            adapter.setEditStatus(false);
                        }
                        cashSize.setVisibility(View.VISIBLE);
                    }

                    break;
            }
            // Redraws after either action, so the edit state and cleared checks show in the rows.
            adapter.setNewData(downloadList);
        }
    }
}
