/*
 * Fills a grid of station cells, each showing the station's name and a logo read from a local file
 * path. getView reuses the tagged ViewHolder of a recycled cell or inflates grid_item_station,
 * then binds the Station at the position. Picasso loads the logo from disk with its memory cache
 * bypassed. Each bind therefore reads the file again, and a logo file replaced at the same path
 * shows up the next time the cell is drawn.
 */
package com.draletec.becradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.draletec.becradio.model.Station;

import java.io.File;
import java.util.List;

public class StationMenuGridAdapter extends BaseAdapter {

    private Context context;
    private List<Station> data;
    private ViewHolder holder;

    public StationMenuGridAdapter(Context context, List<Station> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Station getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_item_station, null);
            // inflate views
            holder = new ViewHolder();
            holder.txtMenu = convertView.findViewById(R.id.station_item_txt);
            holder.imgIcon = convertView.findViewById(R.id.station_item_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            holder.txtMenu = convertView.findViewById(R.id.station_item_txt);
            holder.imgIcon = convertView.findViewById(R.id.station_item_img);
        }

        holder.txtMenu.setText(data.get(position).getStationName());

        // getPathLogo must return a non-null path, since the File constructor throws
        // NullPointerException on null.
        File f = new File(data.get(position).getPathLogo());
        Picasso.get().load(f).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.imgIcon);

        return convertView;

    }

    static class ViewHolder {
        TextView txtMenu;
        ImageView imgIcon;
    }

}
