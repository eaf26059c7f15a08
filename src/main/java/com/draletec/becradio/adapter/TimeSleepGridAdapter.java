/*
 * Binds a list of TimeSleep choices to a grid of rounded cells, showing each item's time text and
 * marking checked items with a red background and white text. The selection lives in the TimeSleep
 * items themselves, not in the adapter, so it is read afresh on every bind.
 */
package com.draletec.becradio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.draletec.becradio.model.TimeSleep;

import java.util.List;

public class TimeSleepGridAdapter extends BaseAdapter {
	private Context context;
	private List<TimeSleep> data;
	/**
	 * Shared across calls and overwritten by each getView, so it is only valid inside one bind.
	 */
	private ViewHolder holder;

	public TimeSleepGridAdapter(Context context, List<TimeSleep> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TimeSleep getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.grid_item_timesleep, null);
			holder = new ViewHolder();
			holder.panelRoot = convertView.findViewById(R.id.setting_item_panel_root);
			holder.txtTime = convertView.findViewById(R.id.setting_item_txt_time);
			holder.txtMin = convertView.findViewById(R.id.setting_item_txt_min);
			convertView.setTag(holder);
		} else {
			// A recycled cell already carries its holder in the tag, and the lookups below refresh
			// that holder's view references from the cell.
			holder = (ViewHolder) convertView.getTag();
			holder.panelRoot = convertView.findViewById(R.id.setting_item_panel_root);
			holder.txtTime = convertView.findViewById(R.id.setting_item_txt_time);
			holder.txtMin = convertView.findViewById(R.id.setting_item_txt_min);
		}

		// Both branches set the background and both text colors, because a recycled cell may still
		// show the other state.
		if (data.get(position).isCheck()) {
			holder.panelRoot.setBackgroundResource(R.drawable.bg_round_red);
			holder.txtTime.setTextColor(Color.WHITE);
			holder.txtMin.setTextColor(Color.WHITE);
		}else{
			holder.panelRoot.setBackgroundResource(R.drawable.bg_round_stroke);
			holder.txtTime.setTextColor(Color.BLACK);
			holder.txtMin.setTextColor(Color.BLACK);
		}
		// Only the time text is set here; the minutes label keeps the text its layout gives it,
		// and only its color changes.
		holder.txtTime.setText(data.get(position).getTime());
		return convertView;
	}

	static class ViewHolder {
		LinearLayout panelRoot;
		TextView txtTime;
		TextView txtMin;
	}
}
