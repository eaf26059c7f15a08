/*
 * Shows the current station's playlist in a swipe list and lets the user page through it or search
 * it by keyword. Every load goes through getPlaylist, which finds the endpoint in the station's
 * menu and, on success, adds the returned items to the shared charts list that the adapter shows.
 * Scroll events do two jobs: they slide the search panel out of view or back in, depending on
 * scroll direction, and outside a search they ask for the next page once the last row comes into
 * view. Submitting a search or pressing back starts again from page "1" with a fresh list. Each
 * non-empty response also passes its video ad link to getVastAds, which may store the result in
 * Constants.adFullScreen.
 */
package com.draletec.becradio.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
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
import com.draletec.becradio.connect.ApiClientPlaylist;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.listener.GetAdsListener;
import com.draletec.becradio.listener.GetChartListener;
import com.draletec.becradio.manager.ModelManager;
import com.draletec.becradio.manager.SettingsManager;
import com.draletec.becradio.model.AdFullScreen;
import com.draletec.becradio.model.Chart;
import com.draletec.becradio.model.ChartItem;
import com.draletec.becradio.model.Menu;
import com.draletec.becradio.model.Station;
import com.draletec.becradio.util.Constants;
import com.draletec.becradio.views.CropLeftImageView;

import java.util.ArrayList;

public class PlaylistFragment extends BaseFragment implements Animation.AnimationListener {

    /**
     * Backing list for the adapter. It is replaced, not cleared, before a search or a return from
     * a search, so an adapter built on the old list keeps its old items until page "1" builds a
     * new one.
     */
    private ArrayList<ChartItem> charts;
    private SwipeListView swipeListView;
    private ChartListAdapter adapter;
    private String stationId;

    /**
     * True while the search panel is shown. Scrolling flips it, so each direction change starts
     * its animation only once.
     */
    private boolean isSlideDown = true;
    private CropLeftImageView imgTitle;
    private TextView txtDes, txtResultl;
    private ProgressBar progressBar;
    private LinearLayout panelRoot, panelSearch;
    private EditText edtSearch;
    private ImageView imgClear, imgBack, imgSearch;
    private Animation slideUp, slideDown;
    /**
     * Static, so one value is shared by every instance and readable from other classes.
     */
    public static boolean isChart;
    /**
     * Turns off scroll paging while search results are shown, and is passed to each new adapter.
     */
    private Boolean isSearching = false;
    /**
     * Set once a next-page request goes out and cleared when the list scrolls away from its end,
     * so staying at the bottom sends only one request.
     */
    private boolean isPaging = false;
    /**
     * Page number the server reported in its last non-empty response, kept as text. The next
     * scroll request asks for this value plus one.
     */
    private String currentPage = "1";
    private InputMethodManager imm;
    /**
     * First visible row at the previous scroll callback. Comparing it with the new value gives the
     * scroll direction.
     */
    private int mLastFirstVisibleItem;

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

        // search box
        panelSearch = findViewById(R.id.playlist_panel_search);
        edtSearch = findViewById(R.id.playlist_edt_search);
        imgClear = findViewById(R.id.playlist_img_clear);
        imgBack = findViewById(R.id.playlist_img_back);
        imgSearch = findViewById(R.id.playlist_img_search);
        txtResultl = findViewById(R.id.playlist_txt_notfound);
    }

    /**
     * Builds the screen state and starts the first load before it sets up the list and its
     * listeners. The input method manager is fetched last, and the listeners read it only when
     * they fire.
     */
    @Override
    public void initialize(Bundle savedInstanceState) {
        charts = new ArrayList<>();
        panelSearch.setVisibility(View.VISIBLE);
        slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        slideUp.setAnimationListener(this);
        slideDown.setAnimationListener(this);

        ((MainActivity) getActivity()).setTitleMenu(MenuFragment.meunTitle, Constants.cRadioStation_Name);
        panelRoot.setBackgroundColor(Color.parseColor(Constants.cRadioStation_Theme_Color));
        stationId = Constants.cRadioStation_Id;

        // First load: no keyword, page "1", into the empty list just created.
        getPlaylist("", "1");

        // clear any previously held full screen ad
        Constants.adFullScreen = null;

        settingListView();
        swipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // A higher first row means the list moved toward later rows, so the panel slides
                // up and onAnimationEnd hides it. A lower first row brings it back. The panel has
                // to be made visible before slide-down starts, because slide-up left it GONE. An
                // equal value changes nothing.
                if (firstVisibleItem > mLastFirstVisibleItem) {
                    if (isSlideDown) {
                        panelSearch.startAnimation(slideUp);
                        isSlideDown = false;
                    }
                } else if (firstVisibleItem < mLastFirstVisibleItem) {
                    if (!isSlideDown) {
                        panelSearch.setVisibility(View.VISIBLE);
                        panelSearch.startAnimation(slideDown);
                        isSlideDown = true;
                    }
                }
                mLastFirstVisibleItem = firstVisibleItem;

                // Paging runs only outside a search, so search results stay on the page that first
                // came back.
                if (!isSearching) {
                    // End-of-list check. For example, with first 15, visible 5 and total 20, 15 +
                    // 5 == 20, so if currentPage is "1", page "2" is requested. The check on
                    // totalItemCount keeps an empty list from counting as its own end.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                        if (!isPaging) {
                            int page = Integer.parseInt(currentPage);
                            page++;
                            getPlaylist("", String.valueOf(page));
                            isPaging = true;
                        }
                    } else {
                        isPaging = false;
                    }
                }
            }
        });

        // Runs for any editor action, even with an empty keyword. The list is hidden until the
        // success callback shows it again, and a fresh charts list keeps results from being added
        // to the playlist. Returning false leaves the action to the default handling as well.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                isSearching = true;
                charts = new ArrayList<>();
                getPlaylist(edtSearch.getText().toString(), "1");
                swipeListView.setVisibility(View.GONE);
                imgSearch.setVisibility(View.GONE);
                imgBack.setVisibility(View.VISIBLE);
                imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                return false;
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
                // Shows the clear icon only while the box holds text. Clearing the text, from the
                // clear icon or from back, hides it again here.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (charSequence.length() > 0) {
                            imgClear.setVisibility(View.VISIBLE);
                        } else imgClear.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Leaves search mode: swaps the back icon for the search icon, empties the box and reloads
        // page "1" of the unfiltered playlist into a fresh list.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSearching = false;
                imgSearch.setVisibility(View.VISIBLE);
                edtSearch.setText("");
                imgBack.setVisibility(View.GONE);
                imgClear.setVisibility(View.GONE);
                swipeListView.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                charts = new ArrayList<>();
                getPlaylist("", "1");
            }
        });
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtSearch.setText("");
            }
        });

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);


    }

    /**
     * An empty keyword means no filter. Page "1" builds a new adapter over charts, and any other
     * page appends to the current one. The endpoint is the link of the current station's playlist
     * menu entry (type 14).
     */
    private void getPlaylist(String keyword, String page) {
        // If no menu entry has type "14", url stays null. If several do, the last one wins.
        txtResultl.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Station station = ModelManager.getCurrentRadioStation(getActivity());
        String url = null;
        for (Menu menu : station.getRadio().getMenu())
            if (menu.getType().getId().equals("14"))
                url = menu.getLink();
        ApiClientPlaylist.getPlaylist(getActivity(), url, keyword, page, new GetChartListener() {
            @Override
            public void onDownloadSuccess(String tag, Chart chart) {
                // The result can arrive after the fragment has left its activity. It is then
                // dropped, so no view or dialog is touched.
                if (getActivity() == null)
                    return;
                swipeListView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Log.i("PanithaZ", "charts : " + chart.getChartItems().size());
                if (chart != null) {
                    if (chart.getChartItems().size() > 0) {

                        getVastAds(chart.getVideoAds());

                        txtDes.setText(chart.getChartDescription());
                        Picasso.get().load(chart.getChartImage()).into(imgTitle);
                        // Page number read from the response's page info. The scroll listener adds
                        // one to it for the next request.
                        currentPage = chart.getPageInfo().getNumber();
                        charts.addAll(chart.getChartItems());
                        if (adapter != null && !page.equals("1")) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // A new adapter is built for page "1", or whenever no adapter exists
                            // yet, using the current charts list and search flag.
                            adapter = new ChartListAdapter(getActivity(), charts, false, isSearching);
                            swipeListView.setAdapter(adapter);
                        }
                    } else {
                        // Any page with no items, including a page past the end reached by
                        // scrolling, shows the not-found text and leaves charts and the adapter as
                        // they were.
                        txtResultl.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onDownloadError(String tag, String throwError) {
                // Same detached-fragment guard as the success path. On failure the spinner goes
                // and the server's reason is shown in a dialog.
                if (getActivity() == null)
                    return;
                progressBar.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(throwError);
                builder.setPositiveButton("OK", null);
                builder.create().show();
            }
        });
    }

    /**
     * Looks up the ad behind the link given in a playlist response. The ad is stored only when it
     * has a media file. Errors are ignored, so whatever value was stored before stays.
     */
    private void getVastAds(String url) {
        ApiClientAds.getVastAds(getActivity(), url, new GetAdsListener() {
            @Override
            public void onDownloadSuccess(String tag, AdFullScreen adFullScreen) {
                if (adFullScreen.getMediaFile() != null) {
                    Constants.adFullScreen = adFullScreen;
                }
            }

            @Override
            public void onDownloadError(String tag, String throwError) {
            }
        });
    }

    /**
     * Sets both offsets in the shared SettingsManager to zero, then copies its swipe mode,
     * actions, animation time and long-press setting onto the list. The left offset comes from a
     * dimension resource, not from the settings.
     */
    private void settingListView() {
        final SettingsManager settings = SettingsManager.getInstance();
        settings.setSwipeOffsetLeft(0);
        settings.setSwipeOffsetRight(0);
        swipeListView.setSwipeMode(settings.getSwipeMode());
        swipeListView.setSwipeActionLeft(settings.getSwipeActionLeft());
        swipeListView.setSwipeActionRight(settings.getSwipeActionRight());
        swipeListView.setOffsetLeft(getResources().getDimension(R.dimen.chart_item_list_hight));
        swipeListView.setOffsetRight(0);
        swipeListView.setAnimationTime(settings.getSwipeAnimationTime());
        swipeListView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
    }

    /**
     * Each resume marks this screen as the last stack entry with a new PlaylistFragment, sends a
     * GET hit built from NowPlayingFragment.songTruehitzId, and sets the title from the station's
     * first menu entry.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getZFragmentActivity()).setLastStack(true);
        ((MainActivity) getZFragmentActivity()).setLastStack(new PlaylistFragment());
        ApiClient.get(getActivity(), GetUrlTrueHit.getUrlChart(NowPlayingFragment.songTruehitzId));
        ((MainActivity) getActivity()).setTitleMenu(getDefaultMenuName(), Constants.cRadioStation_Name);
        ((MainActivity) getActivity()).hideOtherStation();
        ((MainActivity) getActivity()).showBanner();
        ((MainActivity) getActivity()).showTitle();
    }

    /**
     * Name of the station's first menu entry. An empty menu list makes get(0) throw.
     */
    private String getDefaultMenuName() {
        Station station = ModelManager.getCurrentRadioStation(getActivity());
        return station.getRadio().getMenu().get(0).getName();
    }

    @Override
    public void onPause() {
        // Clears the last-stack flag that onResume set.
        super.onPause();
        ((MainActivity) getZFragmentActivity()).setLastStack(false);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end of slide-up hides the panel. Slide-down ends with the panel still visible.
        if (animation == slideUp) {
            panelSearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
