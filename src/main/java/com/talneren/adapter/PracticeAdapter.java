/*
 * Renders practice question rows in a RecyclerView through the quick adapter base, in one of three
 * modes chosen by type: history, record and collection. Each mode picks which question text and
 * timestamp go into the row and how the source label looks. All three share the same
 * selection-icon logic driven by isEdit. setEdit redraws every row, while a type set through
 * setType only affects rows bound afterwards.
 */
package com.talneren.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneren.entivity.EntityPublic;
import com.talneren.rendajingji.R;

import java.util.List;

public class PracticeAdapter extends BaseQuickAdapter<EntityPublic, BaseViewHolder> {
    private Context context;
    private boolean isEdit;
    /**
     * Only 1, 2 and 3 lead to any binding; with any other value convert sets nothing on the row.
     */
    int type;
    private static final int TYPE_HISTORY=1;
    private static final int TYPE_RECORD=2;
    private static final int TYPE_COLLECT=3;

    public PracticeAdapter(int type, @Nullable List<EntityPublic> data,Context context) {
        super(R.layout.item_practice_recycle_layout, data);
        this.type = type;
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, EntityPublic item) {
        ImageView itemSelect = helper.getView(R.id.item_select);
        TextView qustype = helper.getView(R.id.questSource);
        // History rows take the first question's content and the add time. They choose the label
        // text and colour by the item's own type: 1 gives the color_F4AF2B label, anything else
        // the color_5CD0A3 one.
        if (type==TYPE_HISTORY) {
            helper.setText(R.id.questText,item.getFirstQuestionContent()).setText(R.id.questTime,item.getAddTime());
            if(item.getType()==1){
                qustype.setText("知识点练习");
                qustype.setTextColor(ContextCompat.getColor(context,R.color.color_F4AF2B));;
            }else {
                qustype.setText("精品试卷库");
                qustype.setTextColor(ContextCompat.getColor(context,R.color.color_5CD0A3));

            }
            // In edit mode the icon is shown and reflects the item's hasSelect flag; outside it
            // the icon is GONE and takes no space.
            if(isEdit){
                itemSelect.setVisibility(View.VISIBLE);
                if(item.isHasSelect()){
                    itemSelect.setImageResource(R.drawable.pay_selected);
                }else {
                    itemSelect.setImageResource(R.drawable.pay_not_selected);
                }
            }else {
                itemSelect.setVisibility(View.GONE);
            }
        } else if(type==TYPE_RECORD){
            // Only the record branch forces the label visible; the other modes leave its
            // visibility as it was.
            qustype.setVisibility(View.VISIBLE);
            helper.setText(R.id.questText,item.getQstContent()).setText(R.id.questTime,item.getAddTime());
            qustype.setText("知识点练习");
            qustype.setTextColor(ContextCompat.getColor(context,R.color.color_F4AF2B));
            if(isEdit){
                itemSelect.setVisibility(View.VISIBLE);
                if(item.isHasSelect()){
                    itemSelect.setImageResource(R.drawable.pay_selected);
                }else {
                    itemSelect.setImageResource(R.drawable.pay_not_selected);
                }
            }else {
                itemSelect.setVisibility(View.GONE);
            }
        }else if(type==TYPE_COLLECT){
            // Collection rows use getAddColTime instead of getAddTime for the time view.
            helper.setText(R.id.questText,item.getQstContent()).setText(R.id.questTime,item.getAddColTime());
            qustype.setText("知识点练习");
            qustype.setTextColor(ContextCompat.getColor(context,R.color.color_F4AF2B));
            if(isEdit){
                itemSelect.setVisibility(View.VISIBLE);
                if(item.isHasSelect()){
                    itemSelect.setImageResource(R.drawable.pay_selected);
                }else {
                    itemSelect.setImageResource(R.drawable.pay_not_selected);
                }
            }else {
                itemSelect.setVisibility(View.GONE);
            }
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * notifyDataSetChanged rebinds all rows, so the selection icons appear or vanish together.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public int getType() {
        return type;
    }

    /**
     * Does not refresh the list; rows already bound keep their old mode until they are rebound.
     */
    public void setType(int type) {
        this.type = type;
    }
}
