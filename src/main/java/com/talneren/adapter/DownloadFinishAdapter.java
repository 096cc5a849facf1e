/*
 * Binds each DownloadInfo in the finished-downloads RecyclerView to its row: a trimmed course
 * name, the total size, a logo loaded by the shared ImageLoader from Address.IMAGE_NET plus the
 * logo path, and a check box. The check box is visible only in edit mode. Clicks on the delete
 * button, the row content and the check box are registered as child clicks, which BaseQuickAdapter
 * forwards to its item-child click listener.
 */
package com.talneren.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.DownloadInfo;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;

import java.util.List;

/**
 * 已下载列表适配器
 */

public class DownloadFinishAdapter extends BaseQuickAdapter<DownloadInfo, BaseViewHolder> {
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    private boolean editStatus; //是否编辑状态

    public DownloadFinishAdapter(@Nullable List<DownloadInfo> data) {
        super(R.layout.item_download_recycle_layout, data);
    }

    /**
     * Only stores the flag. Rows pick it up the next time convert runs, so the caller must rebind
     * the list for the change to show.
     */
    public void setEditStatus(boolean editStatus) {
        this.editStatus = editStatus;
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadInfo item) {
        // The title must contain "--" so that title[1] exists. For example, "A--B-C" splits to
        // ["A","B-C"], and because "B-C" contains "-", only "B" is shown. The size is the part
        // after the first "/" of the progress text, so "3M/20M" gives "20M".
        String title[] = item.getTitle().split("--");
        helper.setText(R.id.course_name, title[1].contains("-") ? title[1].split("-")[0] : title[1])
                .setText(R.id.course_size, "缓存完成 大小:" + item.getProgressText().split("/")[1])
                .addOnClickListener(R.id.delete_download)
                .addOnClickListener(R.id.content)
                .addOnClickListener(R.id.item_check);
        imageLoader.displayImage(Address.IMAGE_NET+item.getCourseLogo(), (ImageView) helper.getView(R.id.course_img));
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

    }
}
