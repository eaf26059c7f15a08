/*
 * Shows a grid of social icons, one cell per Social item, each holding a single image that Picasso
 * loads from the item's icon value. getView reuses the ViewHolder tagged on a recycled cell or
 * inflates grid_item_social and tags a new one. Only the image is bound, so cells get no text or
 * click handling here.
 */
package com.draletec.becradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallafen.radio.R;
import com.squareup.picasso.Picasso;
import com.draletec.becradio.model.Social;

import java.util.List;

public class SocialGridAdapter extends BaseAdapter {

    private Context context;
    private List<Social> data;
    private ViewHolder holder;

    public SocialGridAdapter(Context context, List<Social> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Social getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the index into the list passed to the constructor.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_item_social, null);
            // inflate views
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.social_item_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            holder.imageView = convertView.findViewById(R.id.social_item_img);
        }

        // When an ImageView is reused for a new position, Picasso replaces the request it held for
        // the previous one, so a slow earlier load does not overwrite the new icon.
        Picasso.get().load(data.get(position).getIcon()).into(holder.imageView);

        return convertView;

    }

    static class ViewHolder {
        ImageView imageView;
    }

}
