/*
 * Shows one exam question with its answer marked. The question is passed to the constructor,
 * stored in the arguments and read back in onCreate, and onCreateView then builds the view.
 * initView finds the views, TiContent labels the question type and loads its HTML, and MyAdapter
 * lists the options, highlighting those that match the answer string from getIsAsr. Every part
 * reads the shared qstMiddleEntity, so it must be set before the view is built.
 */
package com.talneren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.entivity.QstMiddleEntity;
import com.talneren.rendajingji.R;

import java.util.List;

public class Exam_Fragment extends Fragment {

    private WebView text_danxuanti;
    private ListView listViewti;
    private MyAdapter adapter;
    private TextView text_type_colorti;

    /**
     * Position of the shown question in list; it is used only in the constructor to pick the
     * entry.
     */
    private int index;
    /**
     * The question every view and the adapter read. The constructor sets it, and onCreate replaces
     * it with the copy from the arguments.
     */
    QstMiddleEntity qstMiddleEntity;
    private List<QstMiddleEntity> list;
    private View view;

    /** For the system, which re-creates the fragment after a restart; the question comes back from the arguments. */
    public Exam_Fragment() {
    }

    /**
     * index must be a valid position in list. An empty or null list leaves qstMiddleEntity null,
     * but onCreateView still reads it, so a non-empty list is needed before the view is built.
     * The question is kept in the arguments, so a re-created fragment shows it again.
     */
    public Exam_Fragment(List<QstMiddleEntity> list, int index) {
        this.list = list;
        this.index = index;
        if (list != null && list.size() != 0) {
            qstMiddleEntity = list.get(index);
            Log.i("isArsa", qstMiddleEntity.getIsAsr());
        }
        Bundle args = new Bundle();
        args.putSerializable("question", qstMiddleEntity);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast expects a QstMiddleEntity under "question"; when the constructor had an
            // empty list, null was stored and null comes back.
            qstMiddleEntity = (QstMiddleEntity) getArguments().getSerializable("question");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.ti_fragment_item, null);
        initView();
        return view;
    }

    private void initView() {
        text_danxuanti = (WebView) view.findViewById(R.id.text_danxuanti);
        listViewti = (ListView) view.findViewById(R.id.listViewti);
        text_type_colorti = (TextView) view.findViewById(R.id.text_type_colorti);
        // TiContent writes to text_type_colorti and text_danxuanti, so it has to run after both
        // are found.
        TiContent();
        adapter = new MyAdapter();
        listViewti.setAdapter(adapter);
    }

    private void TiContent() {
        String qstContent = qstMiddleEntity.getQstContent();
        // Types 1, 2, 3 and 5 get their own label. Any other type keeps the layout's label text,
        // though the orange colour below is still applied.
        if (qstMiddleEntity.getQstType() == 1) {
            text_type_colorti.setText("(单选题)");
        } else if (qstMiddleEntity.getQstType() == 2) {
            text_type_colorti.setText("(多选题)");
        } else if (qstMiddleEntity.getQstType() == 3) {
            text_type_colorti.setText("(判断题)");
        } else if (qstMiddleEntity.getQstType() == 5) {
            text_type_colorti.setText("(不定项题)");
        }
        text_type_colorti.setTextColor(getResources().getColor(R.color.orange));
        // The question text is HTML, so it is rendered in a WebView rather than set on a TextView.
        text_danxuanti.loadDataWithBaseURL(null, qstContent, "text/html", "utf-8", "");
    }

    /**
     * One row per entry in the question's option list, with the row position as its id. Each call
     * reads qstMiddleEntity afresh rather than a copy.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return qstMiddleEntity.getOptionList().size();
        }

        @Override
        public Object getItem(int position) {
            return qstMiddleEntity.getOptionList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The answer string is compared with each option's optOrder. For single choice it must
            // match one option exactly, such as "B"; for multiple choice it holds several letters,
            // such as "ACD".
            String isAsr = qstMiddleEntity.getIsAsr();

            ViewHolder holder = null;
            // Rows are inflated once and then recycled; the ViewHolder in the tag saves the
            // findViewById lookups on reuse.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.look_parser, null);
                holder = new ViewHolder();
                holder.current_content = (WebView) convertView.findViewById(R.id.current_content);
                holder.current_text = (TextView) convertView.findViewById(R.id.current_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String optOrder = qstMiddleEntity.getOptionList().get(position).getOptOrder();
            holder.current_text.setText(optOrder);

            String content = qstMiddleEntity.getOptionList().get(position).getOptContent();
            holder.current_content.loadDataWithBaseURL(null, content, "text/html", "utf_8", null);
            // The colour is set on every bind, so a recycled row gets it too.
            holder.current_text.setTextColor(getResources().getColor(R.color.blue));
            Log.i("optOrder", optOrder);
            Log.i("isAsr", isAsr);

            // For single choice, a row gets the yes background only when its optOrder equals the
            // whole answer. With answer "B", the row "B" is marked and rows "A", "C" and "D" get
            // the no background. Both branches set a background, so a recycled row does not keep
            // its previous one.
            if (qstMiddleEntity.getQstType() == 1) {
                if (!optOrder.equals(isAsr)) {
                    holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
                } else if (optOrder.equals(isAsr)) {
                    holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
                }
            } else if (qstMiddleEntity.getQstType() == 2) {
                setDoublePostion(position, holder, isAsr);

            } else if (qstMiddleEntity.getQstType() == 3) {
            } else if (qstMiddleEntity.getQstType() == 5) {
                // Type 3 rows get no answer marking; type 5 is marked by letter position in the
                // same way as type 2.
                setDoublePostion(position, holder, isAsr);
            }

            return convertView;
        }

        /**
         * Maps position 0..9 to letters A..J. For example, answer "ACD" marks positions 0, 2 and
         * 3. Letter order in the answer does not matter, and options past the tenth are never
         * marked. The row first gets the layout's plain background back, for a reused row.
         */
        private void setDoublePostion(int position, ViewHolder holder, String isAsr) {
            holder.current_text.setBackgroundResource(R.drawable.item_select);
            if (isAsr.contains("A") && position == 0) {
                holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
            }
            if (isAsr.contains("B") && position == 1) {
                holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
            }
            if (isAsr.contains("C") && position == 2) {
                holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
            }
            if (isAsr.contains("D") && position == 3) {
                holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
            }
            if (isAsr.contains("E") && position == 4) {
                holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
            }
            if (isAsr.contains("F") && position == 5) {
                holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
            }
            if (isAsr.contains("G") && position == 6) {
                holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
            }
            if (isAsr.contains("H") && position == 7) {
                holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
            }
            if (isAsr.contains("I") && position == 8) {
                holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
            }
            if (isAsr.contains("J") && position == 9) {
                holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
            }
        }

        /**
         * Caches the option text and content views of one row, so they are looked up only when the
         * row is first inflated.
         */
        class ViewHolder {
            private WebView current_content;
            private TextView current_text;

        }
    }
}
