/*
 * Lists question entries; each row shows the entry's point name, its question content, its time
 * and its analysis. The content appears either as HTML-rendered text or as an image whose address
 * is pulled from it by getImgFromHtml. In selection mode, toggled by setEdit, a checkbox icon per
 * row mirrors the caller's selectedList. setEdit only stores the flag, so the caller must refresh
 * the list before rows change.
 */
package com.talneren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.QueryQuestionList;
import com.talneren.rendajingji.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XitAdapter extends BaseAdapter {
    private Context context;
    /**
     * 题目数据集合
     */
    private List<QueryQuestionList> queryQuestionList;
    /**
     * 图片加载对象
     */
    private ImageLoader imageLoader;
    private boolean isEdit;
    /**
     * Parallel to queryQuestionList, giving each row's selected state. It is read only when isEdit
     * is set.
     */
    private List<Boolean> selectedList;

    public XitAdapter(Context context, List<QueryQuestionList> queryQuestionList, List<Boolean> selectedList) {
        this.context = context;
        this.queryQuestionList = queryQuestionList;
        this.selectedList = selectedList;
        /**
         * 图片对象实例化
         */
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return queryQuestionList.size();
    }

    @Override
    public Object getItem(int position) {
        return queryQuestionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xitishoucang, null);
            //标题
            holderView.title = (TextView) convertView.findViewById(R.id.title);
            //题目
            holderView.title_xiti = (TextView) convertView.findViewById(R.id.title_xiti);
            //时间
            holderView.time_xiti = (TextView) convertView.findViewById(R.id.time_xiti);
            holderView.content_web = (WebView) convertView.findViewById(R.id.content_web);
            //解析
            holderView.content_xiti = (TextView) convertView.findViewById(R.id.content_xiti);
            //图片
            holderView.title_img = (ImageView) convertView.findViewById(R.id.title_img);
          //是否被选中删除
            holderView.error_lianxi_checkBox=(ImageView)convertView.findViewById(R.id.error_lianxi_checkBox);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // A null title makes the contains check throw inside the try below, leaving the row only
        // partly bound.
        String title = queryQuestionList.get(position).getQstContent();
        String time = queryQuestionList.get(position).getAddColTime();
        // In selection mode the checkbox background shows this row's entry in selectedList. That
        // list must be at least as long as the question list.
        if (isEdit) {
            // Entries must be non-null, as the Boolean is unboxed for this test.
            if (selectedList.get(position)){
                holderView.error_lianxi_checkBox.setBackgroundResource(R.drawable.check);
            }else {
                holderView.error_lianxi_checkBox.setBackgroundResource(R.drawable.checkno);
            }
            // Outside edit mode the icon is GONE, so it takes no layout space.
            holderView.error_lianxi_checkBox.setVisibility(View.VISIBLE);
        } else {
            holderView.error_lianxi_checkBox.setVisibility(View.GONE);
        }





        // Any exception while binding is caught and dropped; the row keeps whatever was set before
        // it.
        try {
            // Titles containing ".jpg" or ".png" switch the row to the image view, loaded from the
            // title's image address, and hide the text. The web view is hidden in both cases.
            if (title.contains(".jpg") || title.contains(".png")) {
                holderView.title_xiti.setVisibility(View.GONE);
                holderView.content_web.setVisibility(View.GONE);
                holderView.title_img.setVisibility(View.VISIBLE);
                // Loaded without display options, so the loader's own defaults apply.
                imageLoader.displayImage(getImgFromHtml(title), holderView.title_img);
            } else {
                holderView.title_xiti.setVisibility(View.VISIBLE);
                holderView.content_web.setVisibility(View.GONE);
                holderView.title_img.setVisibility(View.GONE);
                // This plain text is replaced a few lines below by the HTML-rendered title, so the
                // text case always ends up showing parsed HTML.
                holderView.title_xiti.setText(title);
            }

            holderView.title.setText(queryQuestionList.get(position).getPointName());
            holderView.title_xiti.setTextColor(Color.GRAY);

            holderView.time_xiti.setTextColor(Color.GRAY);
            // Runs for both branches, even when title_xiti is GONE; Html.fromHtml turns tags into
            // styled text.
            holderView.title_xiti.setText(Html.fromHtml(title));
            holderView.content_xiti.setText(queryQuestionList.get(position).getQstAnalyze());

            holderView.time_xiti.setText(time);


        } catch (Exception e) {

        }
        return convertView;
    }

    /**
     * 从内容中找到第一个<img>标签的图片链接。
     */
    public String getImgFromHtml(String htmlcontent) {
        if (htmlcontent != null) {
            // Content with no ">" is taken as a bare address and returned unchanged; null content
            // gives the empty string.
            if (!htmlcontent.contains(">")) {
                return htmlcontent;
            } else {
                // The match found is a case-insensitive span starting at the first "<img" and
                // ending at a ">"; the src value is then pulled out of that span.
                String regs = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
                Pattern p_image = Pattern.compile(regs, Pattern.CASE_INSENSITIVE);
                Matcher m_image = p_image.matcher(htmlcontent);

                if (m_image.find()) {
                    String img = m_image.group(0);
                    // 匹配 src
                    Matcher m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(img);
                    // Worked case: for <img src="a.png"> the second pattern matches src="a.png".
                    // substring(5, length - 1) drops the five characters src=" and the closing
                    // quote, giving a.png. The offset of 5 fits the form src=" with no spaces. If
                    // a tag is found but no src matches, the method falls through to return the
                    // empty string.
                    if (m.find() && m.group(0) != null) {
                        return m.group(0).substring(5, m.group(0).length() - 1);
                    }
                } else {
                    return "";
                }
            }
        }
        return "";
    }

    class HolderView {
        private ImageView title_img,error_lianxi_checkBox;
        private TextView title, title_xiti, time_xiti, content_xiti;
        private WebView content_web;
    }
}
