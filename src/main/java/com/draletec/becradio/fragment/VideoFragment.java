/*
 * Shows a paged grid of the station's videos, with a search panel that slides away on scroll, and
 * opens a player for the tapped video. getVideo is the only path to ApiClientVideo. initialize
 * loads page 1, and the scroll listener requests the next page when the grid's end is visible and
 * no search is active. The search action and the back button replace videoItems and reload page 1.
 * Each non-empty reply is appended to videoItems and shown through a new or refreshed
 * VideoGridAdapter. It also triggers a VAST ad request whose result is kept in
 * Constants.adFullScreen, which onItemClick reads to choose between VastVideoActivity and
 * FullscreenDemoActivity.
 */
package com.draletec.becradio.fragment;

import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.FullscreenDemoActivity;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.activity.VastVideoActivity;
import com.draletec.becradio.adapter.VideoGridAdapter;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.ApiClientAds;
import com.draletec.becradio.connect.ApiClientVideo;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.connect.GoogleEasyTracker;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.listener.GetAdsListener;
import com.draletec.becradio.listener.GetVideoListener;
import com.draletec.becradio.model.AdFullScreen;
import com.draletec.becradio.model.Video;
import com.draletec.becradio.model.VideoItem;
import com.draletec.becradio.util.AppConfig;
import com.draletec.becradio.util.Constants;

import java.util.ArrayList;

public class VideoFragment extends BaseFragment implements AdapterView.OnItemClickListener, Animation.AnimationListener, View.OnClickListener {

    private ImageView imageView, imgClear, imgBack, imgSearch;
    private GridView gridView;
    private TextView txtView, txtNotfound;
    private Animation slideUp, slideDown;
    /**
     * True while the search panel is shown; it keeps each slide animation from restarting on every
     * scroll event in the same direction.
     */
    private boolean isSlideDown = true;
    /**
     * First visible position from the previous scroll event, compared with the new one to tell
     * scroll direction.
     */
    private int mLastFirstVisibleItem;
    private ArrayList<VideoItem> videoItems;
    private ProgressBar progressBar;
    private LinearLayout panelSearch;
    private EditText edtSearch;
    private VideoGridAdapter adapter;
    private InputMethodManager imm;
    /**
     * Latch set after a next-page request while the grid's end stays visible and cleared once the
     * end leaves view, so reaching the end sends one request.
     */
    private boolean isPaging = false;
    /**
     * Page number as a string, taken from the server's page info; the next request uses its
     * integer value plus one, for example "3" becomes "4".
     */
    private String currentPage = "1";
    /**
     * While true, the scroll listener neither pages nor resets the paging latch.
     */
    private boolean isSearching = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, null);
    }

    @Override
    public void initFragment() {
        gridView = findViewById(R.id.video_grid);
        imageView = findViewById(R.id.video_img_top);
        txtView = findViewById(R.id.video_txt_top);
        panelSearch = findViewById(R.id.video_panel_search);
        imgClear = findViewById(R.id.video_img_clear);
        imgBack = findViewById(R.id.video_img_back);
        imgSearch = findViewById(R.id.video_img_search);
        edtSearch = findViewById(R.id.video_edt_search);
        progressBar = findViewById(R.id.video_prgs);
        txtNotfound = findViewById(R.id.video_txt_notfound);

    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // The list must exist before getVideo, because getVideo captures it to match the reply.
        videoItems = new ArrayList<VideoItem>();
        getVideo("", "1");
        // Drops any ad kept from an earlier screen, so a tap before a new ad arrives opens the
        // plain player.
        Constants.adFullScreen = null;
        slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        slideUp.setAnimationListener(this);
        slideDown.setAnimationListener(this);
        imgClear.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // A growing first position means scrolling down and hides the panel with slideUp;
                // onAnimationEnd then makes it GONE. Scrolling back up makes it visible before
                // slideDown plays.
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
                if (!isSearching) {
                    // Example: with 20 items, first visible 14 and 6 visible, 14 + 6 == 20, so the
                    // next page is requested; the non-zero check keeps an empty grid from paging.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount
                            && totalItemCount != 0) {
                        if (!isPaging) {

                            // Integer.parseInt throws NumberFormatException if the server's page
                            // number is not an integer.
                            getVideo("", String.valueOf(Integer.parseInt(currentPage) + 1));
                            isPaging = true;
                        }
                    } else {
                        isPaging = false;
                    }
                }
                Log.i(AppConfig.TAG, firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The clear icon is shown only while the search box holds text.
                        if (charSequence.length() > 0) {
                            imgClear.setVisibility(View.VISIBLE);
                        } else {
                            imgClear.setVisibility(View.GONE);
                        }
                    }
                });

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtSearch.setImeActionLabel("Search", 0);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action starts a search. Replacing videoItems makes getVideo's reply
                // check drop a page reply still in flight, and returning false leaves the default
                // editor handling in place.
                isSearching = true;
                videoItems = new ArrayList<>();
                getVideo(edtSearch.getText().toString(), "1");
                gridView.setVisibility(View.GONE);
                imgSearch.setVisibility(View.GONE);
                imgBack.setVisibility(View.VISIBLE);
                imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                return false;
            }
        });

        // Assigned last, but only user actions use it, and those arrive after initialize.
        imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No adapter exists if no non-empty page ever arrived, so there is no timer to stop.
        if (adapter != null) {
            adapter.stopTimer();
        }
    }

    /**
     * An empty search string asks for the normal list; page is the page number as a string.
     */
    private void getVideo(String search, final String page) {
        progressBar.setVisibility(View.VISIBLE);
        txtNotfound.setVisibility(View.GONE);
        // The list this request fills; search and back replace videoItems with a new one.
        final ArrayList<VideoItem> items = videoItems;
        ApiClientVideo.getVideo(getActivity(), Constants.cRadioStation_Id, page, search, new GetVideoListener() {

            @Override
            public void onDownloadSuccess(String url, Video video) {
                // A reply for a list that has since been replaced belongs to no shown list.
                if (items != videoItems) return;
                progressBar.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                // A null or empty first page shows the not-found text and hides the grid. An empty
                // later page only ends the paging, and the loaded items stay shown.
                if (video != null && video.getVideoItems().size() > 0) {
                    // Each non-empty page triggers an ad request. A later ad replaces the stored
                    // one only when it has a media file.
                    getVastAds(video.getVideoAds());
                    // The next page is counted from the server's page number, not from the page
                    // that was requested.
                    currentPage = video.getPageInfo().getNumber();

                    videoItems.addAll(video.getVideoItems());
                    // Page 1, including a fresh search or back, gets a new adapter over the
                    // current list; later pages only refresh the existing adapter.
                    if (adapter == null || page.equals("1")) {
                        adapter = new VideoGridAdapter(getActivity(), videoItems);
                        gridView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    gridView.setOnItemClickListener(VideoFragment.this);

                } else if (page.equals("1")) {
                    txtNotfound.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }


            }

            @Override
            public void onDownloadError(String url, String error) {
                progressBar.setVisibility(View.GONE);
                // The grid that search or back hid comes back with what it held.
                gridView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getVastAds(String vastTaget) {
        ApiClientAds.getVastAds(getActivity(), vastTaget, new GetAdsListener() {
            @Override
            public void onDownloadSuccess(String url, AdFullScreen adFullScreen) {
                // Only an ad with a media file is stored, and a failed request leaves
                // Constants.adFullScreen as it was.
                if (adFullScreen.getMediaFile() != null) {
                    Constants.adFullScreen = adFullScreen;
                }
            }

            @Override
            public void onDownloadError(String url, String error) {

            }
        });
    }

    private String getYouTubeToken(String url) {
        // Returns the text between the first and second "=", so "watch?v=abc123" gives "abc123"
        // and "a=1&b=2" gives "1&b". A URL without "=" throws ArrayIndexOutOfBoundsException.
        return url.split("=")[1];
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The play event is tracked with the video title, and the radio is stopped before any
        // player opens.
        GoogleEasyTracker.
                trackEvent(getActivity(),
                        KEYS.KEY.ANALYTIC_EVEN_PLAY.GETKEY(),
                        videoItems.get(position).getTitle());
        ((MainActivity) getActivity()).stopRadio();
        // A stored ad with a media file opens VastVideoActivity, and no stored ad opens
        // FullscreenDemoActivity; both receive the token and the id as a string.
        if (Constants.adFullScreen != null) {
            if (Constants.adFullScreen.getMediaFile() != null) {
                Intent intent = new Intent(getActivity(), VastVideoActivity.class);
                intent.putExtra("token", getYouTubeToken(videoItems.get(position).getUrl()));
                intent.putExtra("id", videoItems.get(position).getId() + "");
                getActivity().startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getActivity(), FullscreenDemoActivity.class);
            intent.putExtra("token", getYouTubeToken(videoItems.get(position).getUrl()));
            intent.putExtra("id", videoItems.get(position).getId() + "");
            getActivity().startActivity(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the VDO tracking URL each time the fragment resumes.
        ApiClient.get(getActivity(), GetUrlTrueHit.getUrlVDO());
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end of slideUp hides the panel, so the panel takes no space or touches while
        // scrolled away; slideDown leaves it visible.
        if (animation == slideUp) {
            panelSearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_img_clear:
                edtSearch.setText("");
                break;
            case R.id.video_img_back:
                // Back leaves search mode. It hides the grid and reloads page 1 of the normal list
                // into a new list, so a search reply still in flight is dropped.
                isSearching = false;
                videoItems = new ArrayList<>();
                imgSearch.setVisibility(View.VISIBLE);
                edtSearch.setText("");
                imgBack.setVisibility(View.GONE);
                imgClear.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                getVideo("", "1");
                break;
        }
    }
}
