/*
 * Binds each DownloadInfo in the in-progress downloads RecyclerView: a trimmed course name, a logo
 * loaded with Glide from Address.IMAGE_NET plus the logo path, a progress bar, a status text and a
 * status button. The status button and the check box are registered as child clicks, so whoever
 * listens on the adapter handles them. The check box is shown only while editStatus is true.
 */
package com.talneren.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneren.entivity.DownloadInfo;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;

import java.util.List;

/**
 *下载中列表适配器
 */

public class DownloadingAdapter extends BaseQuickAdapter<DownloadInfo, BaseViewHolder> {
    private boolean editStatus; //是否编辑状态
    Context context;
    /**
     * The context is kept only for the Glide call in convert.
     */
    public DownloadingAdapter(Context context, @Nullable List<DownloadInfo> data) {
        super(R.layout.item_downloading_recycle_layout, data);
        this.context=context;
    }

    /**
     * Only stores the flag. Rows change on their next convert, so the caller must rebind the list
     * afterwards.
     */
    public void setEditStatus(boolean editStatus) {
        this.editStatus = editStatus;
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadInfo item) {
        // The title must contain "--". For example, "A--B-C" gives title[1] "B-C", which is cut at
        // its "-" to show "B".
        String title[] = item.getTitle().split("--");
        helper.setText(R.id.course_name, title[1].contains("-") ? title[1].split("-")[0] : title[1])
                .addOnClickListener(R.id.download_status)
                .addOnClickListener(R.id.item_check);

        Glide.with(context)
                .load(Address.IMAGE_NET+item.getCourseLogo())
                .into((ImageView) helper.getView(R.id.course_img));
        ImageView item_check = helper.getView(R.id.item_check);
        if (editStatus) {
            item_check.setVisibility(View.VISIBLE);
            if (item.isChecked()) {
                item_check.setImageResource(R.drawable.download_checked);
            } else {
                item_check.setImageResource(R.drawable.download_nomal);
            }
        } else {
            item_check.setVisibility(View.GONE);
        }

        ProgressBar progressBar=helper.getView(R.id.progressBar);

        progressBar.setProgress(item.getProgress());

        TextView course_size=helper.getView(R.id.course_size);
        ImageView download_status=helper.getView(R.id.download_status);

        // Any status other than 200 or 100 falls into the paused branch, which still shows the
        // progress text and offers the download button.
        int stacte=item.getStatus();
        if(stacte==200) //下载中
        {
            course_size.setText("下载中:"+item.getProgressText());
            download_status.setImageResource(R.drawable.course_pause);
        }else if(stacte==100){ //等待下载
            course_size.setText("等待下载");
            download_status.setImageResource(R.drawable.course_download);
        }else{
            course_size.setText("已暂停:"+item.getProgressText());
            download_status.setImageResource(R.drawable.course_download);
        }

    }

}
