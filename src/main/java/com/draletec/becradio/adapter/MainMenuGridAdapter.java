/*
 * Fills a grid of main menu cells from Menu objects, each showing a name, a thumbnail loaded by
 * Picasso and an optional new-content badge. getView reuses the tagged ViewHolder of a recycled
 * cell or inflates grid_item_menu, then binds the item at the position. The badge depends on state
 * held by the hosting activity: it shows only for a menu whose type id is "1" while
 * MainActivity.getNewPro() returns 1.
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
import com.squareup.picasso.Picasso;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.model.Menu;

import java.util.List;

public class MainMenuGridAdapter extends BaseAdapter {

    private Context context;
    private List<Menu> data;
    private ViewHolder holder;

    public MainMenuGridAdapter(Context context, List<Menu> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Menu getItem(int position) {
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
            convertView = inflater.inflate(R.layout.grid_item_menu, null);
            // inflate views
            holder = new ViewHolder();
            holder.txtMenu = convertView.findViewById(R.id.menu_item_txt);
            holder.imgIcon = convertView.findViewById(R.id.menu_item_img);
            holder.imgNew = convertView.findViewById(R.id.menu_item_img_new);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            holder.txtMenu = convertView.findViewById(R.id.menu_item_txt);
            holder.imgIcon = convertView.findViewById(R.id.menu_item_img);
            holder.imgNew = convertView.findViewById(R.id.menu_item_img_new);
        }

        holder.txtMenu.setText(data.get(position).getName());
        // Picasso loads the thumbnail asynchronously; when the same ImageView is reused for
        // another position, the new request replaces the earlier one.
        Picasso.get().load(data.get(position).getThumbnail()).into(holder.imgIcon);

        // new-content marker, only for menus of type "1"
        if(data.get(position).getType().getId().equals("1")){
            // This cast requires the adapter to be built with a MainActivity as its context; any
            // other Context throws ClassCastException here when a type "1" menu is bound.
            if(((MainActivity)context).getNewPro() == 1){
                holder.imgNew.setVisibility(View.VISIBLE);
            }else{
                // Every branch sets the badge's visibility because a recycled cell may still show
                // the badge from its previous position.
                holder.imgNew.setVisibility(View.GONE);
            }

        }else{
            holder.imgNew.setVisibility(View.GONE);
        }

        return convertView;

    }

    static class ViewHolder {
        TextView txtMenu;
        ImageView imgIcon;
        ImageView imgNew;
    }

}
