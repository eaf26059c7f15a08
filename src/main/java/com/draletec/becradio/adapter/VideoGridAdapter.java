/*
 * Binds VideoItem records to a grid with a thumbnail, title, view count and date, and puts a
 * banner ad above the first cell. The thumbnail address is AppConfig's prefix plus the part of
 * each item's url after its first equals sign. The ad unit comes from the current station returned
 * by ModelManager, and a Timer reloads the banner on the UI thread. The timer keeps firing until
 * stopTimer is called, so whoever owns the grid needs to call it when done.
 */
package com.draletec.becradio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.squareup.picasso.Picasso;
import com.draletec.becradio.manager.ModelManager;
import com.draletec.becradio.model.Station;
import com.draletec.becradio.model.VideoItem;
import com.draletec.becradio.util.AppConfig;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoGridAdapter extends BaseAdapter {
	private Context context;
	private List<VideoItem> data;
	private ViewHolder holder;
	/**
	 * Holds at most one running timer, because startAdsTimer cancels the previous one before
	 * creating the next.
	 */
	private Timer timer;
	/**
	 * Read by the timer task each time it fires, so replacing it through updateAds or a rebind of
	 * position 0 sends later loads to the new view.
	 */
	private AdManagerAdView adView;
	private AdManagerAdRequest adRequest;

	public VideoGridAdapter(Context context, List<VideoItem> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public VideoItem getItem(int pos) {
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
			convertView = inflater.inflate(R.layout.grid_item_video, null);
			holder = new ViewHolder();
			holder.imageView = convertView.findViewById(R.id.video_item_img);
			holder.textView = convertView.findViewById(R.id.video_item_txt);
			holder.textViews = convertView.findViewById(R.id.view);
			holder.textDate = convertView.findViewById(R.id.date);
			holder.panelSpace = convertView.findViewById(R.id.video_top_space);
			holder.panelAds = convertView.findViewById(R.id.publisherAdView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.imageView = convertView.findViewById(R.id.video_item_img);
			holder.textView = convertView.findViewById(R.id.video_item_txt);
			holder.textViews = convertView.findViewById(R.id.view);
			holder.textDate = convertView.findViewById(R.id.date);
			holder.panelSpace = convertView.findViewById(R.id.video_top_space);
			holder.panelAds = convertView.findViewById(R.id.publisherAdView);
		}
		// The suffix is added before splitting, so for a url ending in watch?v=abc the token is
		// abc/0.jpg; a url with no equals sign makes the split throw
		// ArrayIndexOutOfBoundsException.
		String videoUrl = AppConfig.youtubeThumnailUrl + getYouTubeToken(data.get(position).getUrl() + "/0.jpg");
		Picasso.get().load(videoUrl).into(holder.imageView);
		holder.textView.setText(data.get(position).getTitle());
		holder.textViews.setText("ดู " + data.get(position).getViews() + " ครั้ง");
		holder.textDate.setText(data.get(position).getDate());
		// Every bind of position 0 destroys the old ad view, builds a new one and restarts the
		// timer. Other positions hide both panels, because a recycled cell may have shown them.
		if (position == 0) {
			holder.panelSpace.setVisibility(View.VISIBLE);
			holder.panelAds.setVisibility(View.VISIBLE);
			holder.panelAds.removeAllViews();
			Station station = ModelManager.getCurrentRadioStation(context);
			if (adView != null)
				adView.destroy();
			adView = new AdManagerAdView(context);
			adView.setAdSizes(AdSize.LARGE_BANNER);
			adView.setAdUnitId(station.getRadio().getApiURL().getGoogleAdsUnit());
			holder.panelAds.addView(adView);
			adRequest = new AdManagerAdRequest.Builder().build();
			startAdsTimer();
		} else {
			holder.panelSpace.setVisibility(View.GONE);
			holder.panelAds.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView textViews;
		TextView textDate;
		FrameLayout panelSpace;
		FrameLayout panelAds;
	}

	public void updateAds(AdManagerAdView mAdView) {
		// Only swaps the reference and redraws; the new view is not added to a layout here, and
		// the next bind of position 0 replaces it again.
		this.adView = mAdView;
		notifyDataSetChanged();
	}

	private String getYouTubeToken(String url) {
		// Returns the text between the first and second equals sign, or up to the end if there is
		// only one.
		return url.split("=")[1];
	}

	// Reloads the banner every ten minutes
	private void startAdsTimer() {
		stopTimer();
		timer = new Timer();
		// A delay of zero makes the first load run at once. The task runs on the timer thread, so
		// it posts the load to the UI thread, which needs context to be an Activity.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						adView.loadAd(adRequest);
					}
				});
			}
		}, 0, 600000L);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

}
