/*
 * Draws a flattened tree of Element nodes as an indented list. elements holds the rows shown,
 * while elementsData is only stored and handed out through its getter. Each bind takes the row's
 * indentation from the node level, the indicator icon from its children and expanded flags, and
 * the text colour from its watched and current-video flags. Two markers come from its video URL,
 * free flag and jiangyiId. The level-0 node at position 0 is bound as a hidden root, and tapping
 * the img marker opens Activity_PracticeTest with that node's jiangyiId.
 */
package com.talneren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.entivity.Element;
import com.talneren.rendajingji.Activity_PracticeTest;
import com.talneren.rendajingji.R;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ToolsUtils;

import java.util.ArrayList;

public class TreeViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Element> elements;// 全部节点
    private ArrayList<Element> elementsData;
    private LayoutInflater inflater;
    /**
     * Fixed at 50 by the constructor and multiplied by the adjusted level to get the indicator's
     * left padding.
     */
    private int indentionBase;// 每层的缩进像素
    public boolean isFirst = true;
    /**
     * Assigned from the root row's height whenever it is still 0, so it keeps the first nonzero
     * height read.
     */
    private int saveHeight;
    private String jiangyiId;

    public TreeViewAdapter(Context context, ArrayList<Element> elements,
                           ArrayList<Element> elementsData, LayoutInflater inflater) {
        this.context = context;
        this.elements = elements;
        this.elementsData = elementsData;
        this.inflater = inflater;
        this.indentionBase = 50;
    }

    public ArrayList<Element> getElements() {
        return this.elements;
    }

    public ArrayList<Element> getElementsData() {
        return this.elementsData;
    }

    public int getCount() {
        return this.elements.size();
    }

    public Object getItem(int position) {
        return this.elements.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        int level = 0;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.treeview_item, null);
            holder.disclosureImg = (ImageView) convertView.findViewById(R.id.item_indicator);
            holder.contentText = (TextView) convertView.findViewById(R.id.onetext);
            holder.shiting = (TextView) convertView.findViewById(R.id.shiting);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset to VISIBLE first, because a recycled view may be the one hidden as root on an
        // earlier bind.
        convertView.setVisibility(View.VISIBLE);
        final Element element = this.elements.get(position);
        // The shiting badge appears only for a node with isfree 1 and a non-empty video URL.
        // Across both branches, the img marker ends up visible exactly when the video URL is
        // non-empty and jiangyiId is not "0". getVideoUrl and getJiangyiId must not return null,
        // as equals is called on them.
        if (this.elements.get(position).getIsfree() == 1 && !this.elements.get(position).getVideoUrl().equals("")) {
            holder.shiting.setVisibility(View.VISIBLE);

            if (this.elements.get(position).getJiangyiId().equals("0")) {
                holder.img.setVisibility(View.GONE);
            } else {
                holder.img.setVisibility(View.VISIBLE);
            }
        } else {
            holder.shiting.setVisibility(View.GONE);
            if (!this.elements.get(position).getVideoUrl().equals("")) {
                if (this.elements.get(position).getJiangyiId().equals("0")) {
                    holder.img.setVisibility(View.GONE);
                } else {
                    holder.img.setVisibility(View.VISIBLE);
                }
            } else {
                holder.img.setVisibility(View.GONE);
            }
        }
        level = element.getLevel();
        System.out.println("level:" + level);
        // The root (the level-0 row at position 0) is blanked and hidden on every bind. isFirst
        // only records that it has been bound once.
        if (level == 0 && position == 0) {
            holder.contentText.setText("");
            holder.disclosureImg.setImageDrawable(null);
            convertView.setVisibility(View.GONE);
            if (this.saveHeight == 0) {
                this.saveHeight = convertView.getHeight();
            }
            ToolsUtils.adjustImgSize(this.context, convertView, ScreenUtil.getInstance(this.context).getScreenWidth(), 1);
            this.isFirst = false;
        } else {
            // Non-root levels shift down by one so level-1 nodes get the base indent. With a base
            // of 50, level 1 pads 50 px and level 2 pads 100 px, while a level-0 node at any
            // position other than 0 drops to -1 and pads 0.
            level--;
        }
        holder.disclosureImg.setPadding(this.indentionBase * (level + 1), holder.disclosureImg.getPaddingTop(),
                holder.disclosureImg.getPaddingRight(), holder.disclosureImg.getPaddingBottom());
        // Collapsed parents show the expand icon and expanded parents the inexpand icon; leaves
        // keep inexpand but invisible.
        if (element.isHasChildren() && !element.isExpanded()) {
            holder.disclosureImg.setImageResource(R.drawable.expand);
            // INVISIBLE below keeps the space so leaf text lines up with its siblings.
            holder.disclosureImg.setVisibility(View.VISIBLE);
        } else if (element.isHasChildren() && element.isExpanded()) {
            holder.disclosureImg.setImageResource(R.drawable.inexpand);
            holder.disclosureImg.setVisibility(View.VISIBLE);
        } else if (!element.isHasChildren()) {
            holder.disclosureImg.setImageResource(R.drawable.inexpand);
            holder.disclosureImg.setVisibility(View.INVISIBLE);
        }
        if (element.isHasWatchVideo()) {
            holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.color_5B6DBF));
        } else {
            holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.color_2D));
        }
        // Checked after the watched colour, so the current video's red overrides it.
        if (element.isCurrentVideo()) {
            holder.contentText.setTextColor(Color.RED);
        }
        holder.contentText.setText(element.getContentText());
        // A new listener is attached on every bind. It reads elements at click time, so it uses
        // whatever node sits at that position when tapped, and it stores the id in the jiangyiId
        // field before starting the activity.
        holder.img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                jiangyiId = elements.get(position).getJiangyiId();
                Intent intent = new Intent();
                intent.setClass(context, Activity_PracticeTest.class);
                intent.putExtra("jiangyiId", jiangyiId);
                // isCourseMulu is always sent as true from this adapter.
                intent.putExtra("isCourseMulu", true);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView contentText;
        ImageView disclosureImg;
        ImageView img;
        TextView shiting;
    }
}
