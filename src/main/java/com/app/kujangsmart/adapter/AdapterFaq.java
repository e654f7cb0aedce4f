/*
 * Binds FAQ records to rows of the datarow_faq layout, setting the id, question and answer text on
 * each bind. Recycled rows are refilled in place rather than inflated again.
 */
package com.app.kujangsmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.kujangsmart.R;
import com.ixralix.DataRowFaq;

import java.util.List;

public class AdapterFaq extends BaseAdapter
{
    private String TAG = Activity.class.getSimpleName();
    private Activity activity;
    private LayoutInflater inflater;
    private List<DataRowFaq> items;
    private Context context;
    private AlertDialog alertDialog;

    LinearLayout layout_produkdetail;
    TextView label_id, label_question, label_answer;

    public AdapterFaq(Activity activity, List<DataRowFaq> items)
    {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int location)
    {
        return items.get(location);
    }

    @Override
    public long getItemId(int position)
    {
        // The item id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // The inflater is fetched lazily from the activity once and reused for every row.
        if (inflater == null)
            inflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated only when there is no recycled view to refill.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.datarow_faq, null);

        // inisialisasi layout untuk data faq
        layout_produkdetail = (LinearLayout) convertView
                .findViewById(R.id.layout_produkdetail);
        label_id = (TextView) convertView.findViewById(R.id.label_id);
        label_question = (TextView) convertView.findViewById(R.id.label_question);
        label_answer = (TextView) convertView.findViewById(R.id.label_answer);

        // getting data for the row
        DataRowFaq m = (DataRowFaq) getItem(position);

        String Id           = m.getId();
        String Question     = m.getQuestion();
        String Answer       = m.getAnswer();
        m.getTglPosting();

        // All three labels are set on every bind, so a recycled row never keeps text from another
        // entry.
        label_id.setText(Id);
        label_question.setText(Question);
        label_answer.setText(Answer);

        return convertView;
    }
}
