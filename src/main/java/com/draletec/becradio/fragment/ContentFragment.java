/*
 * Hosts the main screen's title, content and bottom-banner panels and decides which fragment fills
 * the content panel. init runs from initFragment. After a return from the chart it shows
 * ChartFragment. Otherwise it maps AppConfig.tabIndex to a screen and sets MenuFragment.meunTitle
 * from the current station's menu. A payload received through setArguments is passed to
 * MainActivity.launchBanner once the panels are filled. The other public methods let screens show
 * or hide the title and banner panels.
 */
package com.draletec.becradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.manager.ModelManager;
import com.draletec.becradio.model.Station;
import com.draletec.becradio.util.AppConfig;

public class ContentFragment extends BaseFragment {
	private FrameLayout panelTitle;
	private FrameLayout panelBanner;

	/**
	 * Set in setArguments and read at the end of init, so the arguments must arrive before
	 * initFragment runs.
	 */
	private String payload;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_content, container, false);
	}

	@Override
	public void initFragment() {
		panelTitle = findViewById(R.id.content_panel_title);
		panelBanner = findViewById(R.id.content_panel_banner);

		init();
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
	}

	public void showBanner() {
		panelBanner.setVisibility(View.VISIBLE);
	}

	void init() {
		BaseFragment rootFragment = null;
		if(((MainActivity)getActivity()).isBackFromChart()) {
			getZFragmentActivity().replaceFragment(R.id.content_panel_title, new TitleBarFragment());
			rootFragment = new ChartFragment();
			getZFragmentActivity().replaceFragment(R.id.content_panel_content, rootFragment);
		} else {
			// Example: tabIndex 4 shows ChartFragment and takes its title from the menu entry
			// whose type id is "5". Tabs 2 and 3 both open WebcamVideoFragment under type "3". Tab
			// 1 shows the first menu screen but keeps the current meunTitle. Any other value, 0
			// included, takes both the screen and the title from the first menu entry.
			int tabIndex = AppConfig.tabIndex;
			switch (tabIndex) {
				case 1:
					rootFragment = getDefaultFragment();
					break;
				case 2:
					MenuFragment.meunTitle = getMenuName("3");
					getZFragmentActivity().replaceFragment(R.id.content_panel_title, new TitleBarFragment());
					rootFragment = new WebcamVideoFragment();

					break;
				case 3:
					MenuFragment.meunTitle = getMenuName("3");
					getZFragmentActivity().replaceFragment(R.id.content_panel_title, new TitleBarFragment());
					rootFragment = new WebcamVideoFragment();

					break;
				case 4:
					MenuFragment.meunTitle = getMenuName("5");
					getZFragmentActivity().replaceFragment(R.id.content_panel_title, new TitleBarFragment());
					rootFragment = new ChartFragment();

					break;
				case 5:
					MenuFragment.meunTitle = getMenuName("1");
					getZFragmentActivity().replaceFragment(R.id.content_panel_title, new TitleBarFragment());
					rootFragment = new PromotionFragment();

					break;
				default:
					MenuFragment.meunTitle = getDefaultMenuName();
					rootFragment = getDefaultFragment();

					break;
			}

			// The title bar is replaced here for every tab, after the per-case replacements above.
			// With no current station, rootFragment is null and the content panel keeps what it
			// held.
			getZFragmentActivity().replaceFragment(R.id.content_panel_title, new TitleBarFragment());
			if(rootFragment != null) getZFragmentActivity().replaceFragment(R.id.content_panel_content, rootFragment);
		}


		getZFragmentActivity().replaceFragment(R.id.content_panel_banner, new BottomBannerFragment());

		if(payload != null) {
			((MainActivity)getActivity()).launchBanner(payload);
		}
	}

	private BaseFragment getDefaultFragment() {
		Station currentRadio = ModelManager.getCurrentRadioStation(getActivity());
		if (currentRadio == null)
			return null;
		// Only the first menu entry decides the default screen. Its type id goes through
		// Integer.parseInt, so a non-numeric id throws, and an id with no case, such as 7, 11 or
		// 12, returns null.
		String menuId = currentRadio.getRadio().getMenu().get(0).getType().getId();
		BaseFragment fragment = null;
		switch (Integer.parseInt(menuId)) {
			case 1:
				fragment = new PromotionFragment();
				break;
			case 2:
				// The link is passed through the static YouChooseFragment.url, which is set before
				// the fragment is created.
				YouChooseFragment.url = currentRadio.getRadio().getMenu().get(0).getLink();
				fragment = new YouChooseFragment();
				break;
			case 3:
				fragment = new WebcamVideoFragment();
				break;
			case 4:
				fragment = new ChatFragment();
				break;
			case 5:
				fragment = new ChartFragment();
				break;
			case 6:
				fragment = new SettingFragment();
				break;
			case 8:
				fragment = new SoundRequestFragment();
				break;
			case 9:
				fragment = new HelpFragment();
				break;
			case 10:
				fragment = new SocialFragment();
				break;
			case 13:
				fragment = new NowPlayingFragment();
				break;
			case 14:
				fragment = new PlaylistFragment();
				break;
		}

		return fragment;
	}

	private String getDefaultMenuName() {
		String menuName = "";
		Station currentRadio = ModelManager.getCurrentRadioStation(getActivity());
		// Returns "" when no station is selected.
		if (currentRadio != null)
			menuName = currentRadio.getRadio().getMenu().get(0).getName();
		return menuName;
	}

	/**
	 * When several entries share a type, the last match wins; with no match or no current station
	 * the result is "".
	 */
	private String getMenuName(String type) {
		Station currentRadio = ModelManager.getCurrentRadioStation(getActivity());

		String menuName = "";
		if (currentRadio == null)
			return menuName;
		for (int i = 0; i < currentRadio.getRadio().getMenu().size(); i++) {
			// Type ids are compared as strings, so "5" matches only "5" and not, for example,
			// "05".
			if (currentRadio.getRadio().getMenu().get(i).getType().getId().equals(type))
				menuName = currentRadio.getRadio().getMenu().get(i).getName();
		}
		return menuName;
	}

	public void hideTitle() {
		panelTitle.setVisibility(View.GONE);
	}
	public void showTitle() {
		panelTitle.setVisibility(View.VISIBLE);
	}
	public void hideBanner() {
		panelBanner.setVisibility(View.GONE);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// A null bundle leaves payload unchanged; a bundle without the key sets it to null.
		if (args != null) {
			payload = args.getString("payload");
		}
	}
}
