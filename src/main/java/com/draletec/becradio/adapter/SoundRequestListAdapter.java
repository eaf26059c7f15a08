/*
 * Shows SoundRequestItem entries as rows with a title, a date-time text and a duration. getView
 * reuses the tagged ViewHolder of a recycled row or inflates list_item_soundrequest, then copies
 * the three values from the item at the position into the text views. The list is read directly on
 * each call, so changes to it appear only after the list widget is told to refresh.
 */
package com.draletec.becradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.draletec.becradio.model.SoundRequestItem;

import java.util.List;

public class SoundRequestListAdapter extends BaseAdapter {

    private Context context;
    private List<SoundRequestItem> data;
    /**
     * This holds whichever row was bound last; the tag on each row is what links that row to its
     * own views.
     */
    private ViewHolder holder;

    public SoundRequestListAdapter(Context context, List<SoundRequestItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SoundRequestItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_soundrequest, null);
            // inflate views
            holder = new ViewHolder();
            holder.txtTitle = convertView.findViewById(R.id.sound_req_txt_title);
            holder.txtDatetime = convertView.findViewById(R.id.sound_req_txt_date);
            holder.txtDuration = convertView.findViewById(R.id.sound_req_txt_duration);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            holder.txtTitle = convertView.findViewById(R.id.sound_req_txt_title);
            holder.txtDatetime = convertView.findViewById(R.id.sound_req_txt_date);
            holder.txtDuration = convertView.findViewById(R.id.sound_req_txt_duration);
        }

        holder.txtTitle.setText(data.get(position).getTitle());
        // The duration is shown with a " Sec" suffix, so 30 becomes "30 Sec"; concatenation
        // accepts whatever type getDuration returns.
        holder.txtDuration.setText(data.get(position).getDuration()+" Sec");
        // The date-time text is shown as stored, unlike the history list, which trims it to the
        // date part.
        holder.txtDatetime.setText(data.get(position).getDatetime());


        return convertView;

    }

    static class ViewHolder {
        TextView txtTitle,txtDuration,txtDatetime;
    }

}
