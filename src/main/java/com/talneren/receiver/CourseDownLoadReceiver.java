/*
 * Starts the next queued download when a broadcast reports status 400, and shows a toast for two
 * download error codes. Each broadcast first rebuilds the pending list from DataSet. The first
 * entry of that list is then handed to DownloadServices by title and CC account.
 */
package com.talneren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.talneren.database.DataSet;
import com.talneren.entivity.DownloadInfo;
import com.talneren.service.DownloadServices;

import java.util.ArrayList;
import java.util.List;

public class CourseDownLoadReceiver extends BroadcastReceiver {
    /**
     * Rebuilt from DataSet on every broadcast, so it only reflects the queue at the time of the
     * latest onReceive. Index 0 is the entry started next.
     */
    private List<DownloadInfo> list = new ArrayList<DownloadInfo>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // 下载
        String title = null;

        if (intent.getStringExtra("title") != null) {
            title = intent.getStringExtra("title");
        }

        // Defaults to -1 when the sender omits the extra, which never equals 400, so no service is
        // started.
        int status = intent.getIntExtra("status", -1);

        // Must run before the status check so list.get(0) reads the current DataSet, not the
        // previous broadcast's snapshot.
        changeData();
        if (status == 400) {
            if(!list.isEmpty()){
                String currentDownloadTitle = list.get(0).getTitle();
                String ccAccount = list.get(0).getCcAccount();

                //开启下一个服务
                Intent serviceIntent = new Intent(context, DownloadServices.class);
                serviceIntent.putExtra("title", currentDownloadTitle);
                serviceIntent.putExtra("ccAccount", ccAccount);
                context.startService(serviceIntent);
            }
        }
        int errorCode = intent.getIntExtra("errorCode", -1);
        Log.i("inff", "---" + errorCode + "--" + ErrorCode.INVALID_REQUEST.Value() + "--" + ErrorCode.NETWORK_ERROR.Value() + "--" + ErrorCode.PROCESS_FAIL.Value());

        // A NETWORK_ERROR code shows no toast. Codes other than PROCESS_FAIL and INVALID_REQUEST
        // show none either.
        if (errorCode != ErrorCode.NETWORK_ERROR.Value()) {
            if (errorCode == ErrorCode.PROCESS_FAIL.Value()) {
                Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
            } else if (errorCode == ErrorCode.INVALID_REQUEST.Value()) {
                Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills list with DataSet's CC entries (DownloadServices downloads only these) whose status is not 400, keeping DataSet order.
     */
    private void changeData() {
        List<DownloadInfo> downloadInfos = DataSet.getDownloadInfos();
        // Cleared first so entries from earlier broadcasts are not added twice.
        list.clear();

        for (int i = 0; i < downloadInfos.size(); i++) {
            if (downloadInfos.get(i).getStatus() != 400 && "CC".equals(downloadInfos.get(i).getVideoType())) {
                list.add(downloadInfos.get(i));
                System.out.println("downloadinfo status:" + downloadInfos.get(i).getStatus());
            }
        }
    }
}
