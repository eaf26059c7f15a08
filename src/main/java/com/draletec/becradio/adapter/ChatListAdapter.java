/*
 * Supplies message rows to a list widget from a caller-owned list of TalktoDJMessage objects. When
 * no recycled row is offered, getView inflates list_item_talktodj, keeps its two text views in a
 * ViewHolder and stores that holder as the row's tag. It then fills in the message text and a line
 * built from the sender's name and date. Count, item and id are all read straight from the list,
 * so the widget must be notified after the list changes.
 */
package com.draletec.becradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.draletec.becradio.model.TalktoDJMessage;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {

    private Context context;
    private List<TalktoDJMessage> data;
    /**
     * Each getView call overwrites this, so it carries no per-row state between calls.
     */
    private ViewHolder holder;

    public ChatListAdapter(Context context, List<TalktoDJMessage> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TalktoDJMessage getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_talktodj, null);
            // inflate views
            holder = new ViewHolder();
            holder.txtMsg = convertView.findViewById(R.id.chat_item_txt_msg);
            holder.txtDes = convertView.findViewById(R.id.chat_item_txt_des);

            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder that was set as its tag when it was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();

            holder.txtMsg = convertView.findViewById(R.id.chat_item_txt_msg);
            holder.txtDes = convertView.findViewById(R.id.chat_item_txt_des);
        }

        holder.txtMsg.setText(data.get(position).getMessage());
        // String concatenation turns a null name or date into the text null rather than failing;
        // the fixed suffix is always appended after the date.
        holder.txtDes.setText("by " + data.get(position).getName() + " on " + data.get(position).getDate() + " แจ้งลบ");

        return convertView;

    }

    static class ViewHolder {
        TextView txtMsg,txtDes;
    }

}
