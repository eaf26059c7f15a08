/*
 * Shows a station's chart: a title image, a description and a swipeable list of chart items
 * fetched through ApiClientChart. initialize picks the chart station when MainActivity reports a
 * return from the chart, and the main station otherwise. It then resets that flag, starts the
 * download and configures the list's swipe behaviour. A successful download also requests a VAST
 * ad. onResume and onPause report the screen to MainActivity and toggle chart visibility and the
 * static isChart flag.
 */
package com.draletec.becradio.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.squareup.picasso.Picasso;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.adapter.ChartListAdapter;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.ApiClientAds;
import com.draletec.becradio.connect.ApiClientChart;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.listener.GetAdsListener;
import com.draletec.becradio.listener.GetChartListener;
import com.draletec.becradio.manager.SettingsManager;
import com.draletec.becradio.model.AdFullScreen;
import com.draletec.becradio.model.Chart;
import com.draletec.becradio.util.Constants;
import com.privolor.libs.fn.ZSharePref;

public class ChartFragment extends BaseFragment {
	private ImageView imgTitle;
	private String stationId;
	private LinearLayout panelRoot;
	private TextView txtDes;
	private ProgressBar progressBar;
	/**
	 * Static so other classes can read it. It is set in initialize and cleared in onPause.
	 */
	public static boolean isChart = false;

	private SwipeListView swipeListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chart, container, false);
	}

	@Override
	public void initFragment() {
		swipeListView = findViewById(R.id.chart_list);
		imgTitle = findViewById(R.id.chart_img_title);
		panelRoot = findViewById(R.id.chart_panel_root);
		txtDes = findViewById(R.id.chart_txt_des);
		progressBar = findViewById(R.id.chart_prgs);
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		// The flag is read once here and set to false just below, so only the first chart screen
		// after it is raised uses the chart station's id, name and colour.
		if (((MainActivity)getActivity()).isBackFromChart()) {
			((MainActivity)getActivity()).setTitleMenu(MenuFragment.meunTitle, Constants.cRadioStation_Chart_Name);
			panelRoot.setBackgroundColor(Color.parseColor(Constants.cRadioStation_Chart_Theme_Color));
			stationId = Constants.cRadioStation_Chart_Id;
		} else {
			((MainActivity)getActivity()).setTitleMenu(MenuFragment.meunTitle, Constants.cRadioStation_Name);
			panelRoot.setBackgroundColor(Color.parseColor(Constants.cRadioStation_Theme_Color));
			stationId = Constants.cRadioStation_Id;
		}
		((MainActivity)getActivity()).setBackFromChart(false);

		getChart();

		// Clears any ad stored by an earlier screen. getVastAds stores a new one only on success
		// with a media file.
		Constants.adFullScreen = null;
		isChart = true;

		reload();
	}

	private void getChart() {
		ApiClientChart.getChart(getActivity(), stationId, new GetChartListener() {
			@Override
			public void onDownloadSuccess(String url, Chart chart) {
				// Both outcomes hide the progress bar. On error the list stays empty and no ad is
				// requested.
				progressBar.setVisibility(View.GONE);
				txtDes.setText(chart.getChartDescription());
				getVastAds(chart.getVideoAds());
				Picasso.get().load(chart.getChartImage()).into(imgTitle);

				ChartListAdapter adapter = new ChartListAdapter(getActivity(), chart.getChartItems());
				swipeListView.setAdapter(adapter);
			}

			@Override
			public void onDownloadError(String url, String code) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	private void getVastAds(String url) {
		ApiClientAds.getVastAds(getActivity(), url, new GetAdsListener() {
			@Override
			public void onDownloadSuccess(String url, AdFullScreen ad) {
				// An ad without a media file is ignored, leaving Constants.adFullScreen as it was.
				if(ad.getMediaFile() != null) {
					Constants.adFullScreen = ad;
				}
			}

			@Override
			public void onDownloadError(String url, String code) {

			}
		});
	}

	/**
	 * Zeroes the shared swipe offsets in SettingsManager, then copies the swipe mode, actions,
	 * animation time and long-press setting onto the list. The left offset comes from the
	 * chart_item_list_hight dimension rather than from the settings, and the right offset is 0.
	 */
	private void reload() {
		SettingsManager settings = SettingsManager.getInstance();

		settings.setSwipeOffsetLeft(0f);
		settings.setSwipeOffsetRight(0f);

		swipeListView.setSwipeMode(settings.getSwipeMode());
		swipeListView.setSwipeActionLeft(settings.getSwipeActionLeft());
		swipeListView.setSwipeActionRight(settings.getSwipeActionRight());
		swipeListView.setOffsetLeft(getResources().getDimension(R.dimen.chart_item_list_hight));
		swipeListView.setOffsetRight(0);
		swipeListView.setAnimationTime(settings.getSwipeAnimationTime());
		swipeListView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity)getZFragmentActivity()).setLastStack(true);
		((MainActivity)getZFragmentActivity()).setLastStack(new ChartFragment());
		// Sends a request to the chart URL built for NowPlayingFragment.songTruehitzId. The
		// response is not used here.
		ApiClient.get(getActivity(), GetUrlTrueHit.getUrlChart(NowPlayingFragment.songTruehitzId));
		((MainActivity)getActivity()).setChartVisible(true);
		((MainActivity)getActivity()).showOtherStation();
		((MainActivity)getActivity()).showBanner();
		((MainActivity)getActivity()).showTitle();

		// The overlay appears only once. The first resume with no stored value writes "0" and adds
		// OverlayFragment; later resumes find the key and skip it.
		String overlay = ZSharePref.getString(getActivity(), KEYS.KEY.SHAREPREF_OVERLAY3.GETKEY());
		if(overlay == null) {
			ZSharePref.putString(getActivity(), KEYS.KEY.SHAREPREF_OVERLAY3.GETKEY(), "0");
			getZFragmentActivity().addFragmentToBackStack(R.id.content_panel_overlay, new OverlayFragment());
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		((MainActivity)getZFragmentActivity()).setLastStack(false);
		((MainActivity)getActivity()).setChartVisible(false);
		isChart = false;
	}
}
