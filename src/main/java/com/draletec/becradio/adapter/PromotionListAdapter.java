/*
 * Lists PromotionItem entries, drawing the first as a large header and the rest as normal rows.
 * The constructor looks up the current station through ModelManager and decodes its default image
 * from disk into one BitmapDrawable. That drawable is shared by every row as the Picasso
 * placeholder. Each row inflates list_item_promotion, which holds both a header panel and a normal
 * panel, and getView shows one and hides the other by position, so any recycled row can take
 * either role. Position 0 loads the L image from getPromotionImageses and every other position
 * loads the M image.
 */
package com.draletec.becradio.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.squareup.picasso.Picasso;
import com.draletec.becradio.manager.ModelManager;
import com.draletec.becradio.model.PromotionItem;
import com.draletec.becradio.model.Station;

import java.io.File;
import java.util.List;

public class PromotionListAdapter extends BaseAdapter {

    private Context context;
    private List<PromotionItem> data;
    private ViewHolder holder;

    /**
     * The image is decoded once, at construction, rather than on each row.
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, which
     * leaves this drawable without a bitmap.
     */
    private final BitmapDrawable drawable;

    public PromotionListAdapter(Context context, List<PromotionItem> data) {
        this.context = context;
        this.data = data;
        // A current station must already be available from ModelManager when the adapter is
        // created, since its default path is read here.
        Station radioStation = ModelManager.getCurrentRadioStation(context);
        File file = new File(radioStation.getPathDefault());

        // station default image used as placeholder
        drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PromotionItem getItem(int position) {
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
            convertView = inflater.inflate(R.layout.list_item_promotion, null);
            // inflate views
            holder = new ViewHolder();
            holder.panelItem = convertView.findViewById(R.id.promotion_item_panel);
            holder.imageView = convertView.findViewById(R.id.promotion_item_img);
            holder.txtTitle = convertView.findViewById(R.id.promotion_txt_tilte);
            holder.txtDes = convertView.findViewById(R.id.promotion_txt_des);
            holder.panelTop = convertView.findViewById(R.id.promotion_item_panel_top);
            holder.imageViewTop = convertView.findViewById(R.id.promotion_item_imgtop);
            holder.txtTitleTop = convertView.findViewById(R.id.promotion_txt_tiltetop);
            holder.txtDesTop = convertView.findViewById(R.id.promotion_txt_destop);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            holder.panelItem = convertView.findViewById(R.id.promotion_item_panel);
            holder.imageView = convertView.findViewById(R.id.promotion_item_img);
            holder.txtTitle = convertView.findViewById(R.id.promotion_txt_tilte);
            holder.txtDes = convertView.findViewById(R.id.promotion_txt_des);
            holder.panelTop = convertView.findViewById(R.id.promotion_item_panel_top);
            holder.imageViewTop = convertView.findViewById(R.id.promotion_item_imgtop);
            holder.txtTitleTop = convertView.findViewById(R.id.promotion_txt_tiltetop);
            holder.txtDesTop = convertView.findViewById(R.id.promotion_txt_destop);
        }

        // Both panels live in every row, so both visibilities are set on each bind; otherwise a
        // row recycled from position 0 would keep showing the header panel.
        if(position == 0) {
            holder.panelItem.setVisibility(View.GONE);
            holder.panelTop.setVisibility(View.VISIBLE);
            // The header puts the L image into imageViewTop; inside this branch data.get(0) is the
            // same item as data.get(position).
            Picasso.get().load(data.get(0).getPromotionImageses().getL()).placeholder(drawable).into(holder.imageViewTop);
            holder.txtTitleTop.setText(data.get(0).getTitle());
            holder.txtDesTop.setText(data.get(0).getDescription());
        } else {
            holder.panelItem.setVisibility(View.VISIBLE);
            holder.panelTop.setVisibility(View.GONE);
            // Other rows put the M image into the smaller imageView, with the shared placeholder
            // shown until Picasso finishes loading.
            Picasso.get().load(data.get(position).getPromotionImageses().getM()).placeholder(drawable).into(holder.imageView);
            holder.txtTitle.setText(data.get(position).getTitle());
            holder.txtDes.setText(data.get(position).getDescription());
        }

        return convertView;

    }

    static class ViewHolder {
        LinearLayout panelItem;
        ImageView imageView;
        TextView txtTitle,txtDes;
        FrameLayout panelTop;
        ImageView imageViewTop;
        TextView txtTitleTop,txtDesTop;
    }

}
