/*
 * Shows a list of Venue records, one row each with the name, a distance-and-address line and a
 * check-in count line. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.draletec.becradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.draletec.becradio.model.Venue;

import java.util.List;

public class VenuesListAdapter extends BaseAdapter {
	private Context context;
	private List<Venue> data;
	private ViewHolder holder;

	public VenuesListAdapter(Context context, List<Venue> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Venue getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The row position serves as the id, so an id is not tied to a particular venue.
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_venue, null);
			holder = new ViewHolder();
			holder.name = convertView.findViewById(R.id.venue_item_txt_name);
			holder.txtAddress = convertView.findViewById(R.id.venue_item_txt_address);
			holder.txtCheckin = convertView.findViewById(R.id.venue_item_txt_checkin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.name = convertView.findViewById(R.id.venue_item_txt_name);
			holder.txtAddress = convertView.findViewById(R.id.venue_item_txt_address);
			holder.txtCheckin = convertView.findViewById(R.id.venue_item_txt_checkin);
		}
		// A null address becomes an empty string so the row never prints the word null.
		String address = "";
		if (data.get(position).getAddress() != null)
			address = data.get(position).getAddress();

		holder.name.setText(data.get(position).getName());
		// With distance 120 and address Main St this reads 120 m Main St; with no address the text
		// ends after the unit and a space.
		holder.txtAddress.setText(data.get(position).getDistance() + " m " + address);
		// The check-in value is joined to fixed text, so 5 shows as 5 were here.
		holder.txtCheckin.setText(data.get(position).getCheckin() + " were here");

		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView txtAddress;
		TextView txtCheckin;
	}
}
