/*
 * Binds a list of LDRHistoryItem records to rows that show the song name, the artist and a
 * shortened date. getView reuses the tagged ViewHolder of a row the list widget passes back;
 * otherwise it inflates list_item_ldrhistory and tags a new holder. It then fills the three text
 * views from the item at the position. formatDate keeps only the part before the first space and
 * turns dashes into slashes.
 */
package com.draletec.becradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.draletec.becradio.model.LDRHistoryItem;

import java.util.List;

public class LDRHistoryListAdapter extends BaseAdapter {

    private Context context;
    private List<LDRHistoryItem> data;
    /**
     * This is rebound on every getView call; only the tag on each row ties a holder to that row's
     * views.
     */
    private ViewHolder holder;

    public LDRHistoryListAdapter(Context context, List<LDRHistoryItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public LDRHistoryItem getItem(int position) {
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
            convertView = inflater.inflate(R.layout.list_item_ldrhistory, null);
            // inflate views
            holder = new ViewHolder();
            holder.txtSong = convertView.findViewById(R.id.ldrhistory_item_song);
            holder.txtArtist = convertView.findViewById(R.id.ldrhistory_item_artist);
            holder.txtDatetime = convertView.findViewById(R.id.ldrhistory_item_datetime);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            holder.txtSong = convertView.findViewById(R.id.ldrhistory_item_song);
            holder.txtArtist = convertView.findViewById(R.id.ldrhistory_item_artist);
            holder.txtDatetime = convertView.findViewById(R.id.ldrhistory_item_datetime);
        }


        holder.txtSong.setText(data.get(position).getName());
        holder.txtArtist.setText(data.get(position).getArtist());
        // The raw value from getDatdatetime passes through formatDate, so only its date part is
        // shown.
        holder.txtDatetime.setText(formatDate(data.get(position).getDatdatetime()));

        return convertView;

    }

    /**
     * Example: "aa-bb-cc dd:ee" splits on spaces to the first part "aa-bb-cc", which is returned
     * as "aa/bb/cc". Input without a space is returned whole with its dashes replaced, and a null
     * input throws NullPointerException.
     */
    private String formatDate(String date){
        String[] initialSplit = date.split(" ");

        String datePart = initialSplit[0];
        datePart = datePart.replace("-", "/");

        return datePart;
    }

    static class ViewHolder {
        TextView txtSong,txtArtist,txtDatetime;
    }

}
