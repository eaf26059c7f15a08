/*
 * Hosts a web banner sized 320 by 40 dp. The page loads with JavaScript enabled, and any link it
 * tries to open goes to MainActivity.launchBanner instead of loading inside the banner.
 */
package com.draletec.becradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.util.AppConfig;
import com.draletec.becradio.util.Constants;

public class BottomBannerFragment extends BaseFragment {
	WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bottombanner, null);
	}

	@Override
	public void initFragment() {
		webView = findViewById(R.id.bottombanner_fragment);

	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				FragmentActivity activity = getActivity();
				if(activity != null) {
					((MainActivity) activity).launchBanner(url);
				}
				return true;
			}
		});
		webView.loadUrl(Constants.BOTTOM_BANNER);

		// The sizes are given in dp and converted for the screen density, so the banner covers the
		// same physical area on any device.
		webView.getLayoutParams().width = AppConfig.convertDpToPixel(getActivity(), 320);
		webView.getLayoutParams().height = AppConfig.convertDpToPixel(getActivity(), 40);
		// A fully transparent background lets the views behind the WebView show through the page's
		// transparent areas.
		webView.setBackgroundColor(0x00000000);
	}
}
