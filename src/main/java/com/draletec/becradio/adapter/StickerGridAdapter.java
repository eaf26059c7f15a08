/*
 * Feeds a list of Feeling items to a grid, one image cell per item, with each picture fetched by
 * Picasso from the item's image value. Cells are recycled through a ViewHolder stored as the view
 * tag.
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
import com.draletec.becradio.model.Feeling;

import java.util.List;

public class StickerGridAdapter extends BaseAdapter {
	private Context context;
	private List<Feeling> data;
	/**
	 * Overwritten on every getView call, so it only refers to the cell being bound at that moment.
	 */
	private ViewHolder holder;

	public StickerGridAdapter(Context context, List<Feeling> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Feeling getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.grid_item_sticker, null);
			holder = new ViewHolder();
			holder.imageView = convertView.findViewById(R.id.item_grid_img_sticker);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.imageView = convertView.findViewById(R.id.item_grid_img_sticker);
		}
		// Picasso loads asynchronously, and calling into on a recycled ImageView replaces any
		// earlier request made for it.
		Picasso.get().load(data.get(position).getImage()).into(holder.imageView);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView; // Sticker Image
	}
}
