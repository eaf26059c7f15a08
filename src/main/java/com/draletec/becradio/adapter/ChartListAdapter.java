/*
 * Binds a list of ChartItem entries to rows of a SwipeListView, where each row has a front panel
 * twice the screen width that slides to reveal MV, lyric, shopping and share buttons. getView
 * picks one of three layouts from the position and the isSearching flag: an enlarged top entry at
 * position 0, a search spacer at position 0, or the compact row. The isChart flag, fixed at
 * construction, chooses between showing ranking and status arrows or date and view count. Each
 * bind attaches fresh click listeners that report to ApiClient and GoogleEasyTracker and then hand
 * off to MainActivity or to a video activity. Data reaches the share and lyric screens through
 * static fields of ShareStickerPickerFragment, so those fields are written before the fragment is
 * shown, and the context is cast to MainActivity on every click path.
 */
package com.draletec.becradio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.draletec.becradio.activity.FullscreenDemoActivity;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.activity.VastVideoActivity;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.connect.GoogleEasyTracker;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.enums.URLS;
import com.draletec.becradio.fragment.NowPlayingFragment;
import com.draletec.becradio.fragment.ShareFragment;
import com.draletec.becradio.fragment.ShareStickerPickerFragment;
import com.draletec.becradio.manager.ModelManager;
import com.draletec.becradio.model.ChartItem;
import com.draletec.becradio.util.AppConfig;
import com.draletec.becradio.util.Constants;

import java.util.List;

/**
 * Also serves as a click listener on its own, dispatching on the clicked view id in onClick; the
 * listeners that getView attaches are separate anonymous classes.
 */
public class ChartListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * One shared animation instance holds any view it is started on at 30% opacity; it marks icons
     * whose feature is absent, and clearAnimation brings them back to full opacity.
     */
    private AlphaAnimation alpha;

    private Context context;
    private List<ChartItem> data;

    /**
     * Holds whichever row was bound most recently and is reassigned on every getView call, so
     * listeners capture final locals instead of reading this field later.
     */
    private ViewHolder holder;
    /**
     * Placeholder built from the current station's default image file; it stays null when the
     * adapter is constructed with a null context.
     */
    private Drawable drawable;
    private String shoppingUrl = "";
    /**
     * Scratch values reset on each bind and copied into finals right away, so a listener never
     * sees another row's ids.
     */
    private String youTubeIdTemp = null;
    private String mvIdTemp = null;
    /**
     * Shared Universal Image Loader settings: the placeholder covers the loading, empty-URI and
     * failure cases, results are cached in memory and on disk, images fade in over 500 ms, and
     * RGB_565 stores 2 bytes per pixel rather than the 4 of ARGB_8888.
     */
    DisplayImageOptions options;

    /**
     * true shows ranking and status arrows; false hides the numbering panels and shows date and
     * view count.
     */
    private boolean isChart = true;
    /**
     * When true, position 0 gets the search spacer instead of the enlarged top entry.
     */
    private boolean isSearching = false;

    /**
     * Keeps the defaults isChart true and isSearching false. The list is stored without copying,
     * so later changes to it appear after the adapter is notified.
     */
    public ChartListAdapter(Context context, List<ChartItem> data) {
        this.context = context;
        this.data = data;

        // Start and end alpha are both 0.3, so the dim level applies at once; fillAfter keeps it
        // once the zero-length run is over.
        alpha = new AlphaAnimation(0.3F, 0.3F);
        alpha.setDuration(0);
        alpha.setFillAfter(true);

        // Needs ModelManager to return a current station for this context; decodeFile reads the
        // image from that station's default path.
        if (context != null)
            drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(ModelManager.getCurrentRadioStation(context).getPathDefault()));

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(drawable)
                .showImageForEmptyUri(drawable)
                .showImageOnFail(drawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Same setup as the two-argument constructor, with a caller-chosen isChart and isSearching
     * left false.
     */
    public ChartListAdapter(Context context, List<ChartItem> data, boolean isChart) {
        this.context = context;
        this.data = data;
        this.isChart = isChart;

        alpha = new AlphaAnimation(0.3F, 0.3F);
        alpha.setDuration(0);
        alpha.setFillAfter(true);
        if (context != null)
            drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(ModelManager.getCurrentRadioStation(context).getPathDefault()));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(drawable)
                .showImageForEmptyUri(drawable)
                .showImageOnFail(drawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Same setup with both display flags chosen by the caller.
     */
    public ChartListAdapter(Context context, List<ChartItem> data, boolean isChart, boolean isSearching) {
        this.context = context;
        this.data = data;
        this.isChart = isChart;
        this.isSearching = isSearching;

        alpha = new AlphaAnimation(0.3F, 0.3F);
        alpha.setDuration(0);
        alpha.setFillAfter(true);
        if (context != null)
            drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(ModelManager.getCurrentRadioStation(context).getPathDefault()));

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(drawable)
                .showImageForEmptyUri(drawable)
                .showImageOnFail(drawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return data.size();
    }

    @Override
    public ChartItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_chart, null);

            // A new holder is created only with a fresh inflation and is attached through setTag,
            // so recycled views can get it back through getTag.
            holder = new ViewHolder();
            // set up the ViewHolder
            holder.panelFront = view.findViewById(R.id.front);
            holder.panelEmpty = view.findViewById(R.id.front_empty);
            holder.panelOption = view.findViewById(R.id.front_option);
            holder.panelTopChart = view.findViewById(R.id.chart_item_topchart);
            holder.panelRow = view.findViewById(R.id.frame_row);
            holder.panelOverlayCover = view.findViewById(R.id.front_panel_overlay_cover);

            holder.panelNo = view.findViewById(R.id.chart_item_panel_no);
            holder.panelTopNo = view.findViewById(R.id.chart_item_panel_topno);
            holder.panelSpace = view.findViewById(R.id.chart_item_panel_topspace);
            holder.panelSpace2 = view.findViewById(R.id.chart_item_panel_topspace2);
            holder.panelSearchSpace = view.findViewById(R.id.playlist_panel_search_space);


            holder.panelTopChartMv = view.findViewById(R.id.chart_item_topchart_mv);
            holder.panelTopChartLyric = view.findViewById(R.id.chart_item_topchart_lyric);
            holder.panelTopChartShopping = view.findViewById(R.id.chart_item_topchart_shopping);
            holder.panelTopChartShare = view.findViewById(R.id.chart_item_topchart_share);

            holder.panelChartMv = view.findViewById(R.id.chart_item_chart_mv);
            holder.panelChartLyric = view.findViewById(R.id.chart_item_chart_lyric);
            holder.panelChartShopping = view.findViewById(R.id.chart_item_chart_shopping);
            holder.panelChartShare = view.findViewById(R.id.chart_item_chart_share);

            //panel top
            holder.imgCoverTop = view.findViewById(R.id.chart_item_img_topcover);

            holder.txtRankingTop = view.findViewById(R.id.chart_item_txt_topranking);
            holder.txtSongTop = view.findViewById(R.id.chart_item_txt_topsong);
            holder.txtArtistTop = view.findViewById(R.id.chart_item_txt_topartist);
            holder.txtDateTop = view.findViewById(R.id.chart_item_txt_dateTop);
            holder.txtViewTop = view.findViewById(R.id.chart_item_txt_viewTop);


            holder.imgCover = view.findViewById(R.id.chart_item_img_cover);
            holder.txtRanking = view.findViewById(R.id.chart_item_txt_ranking);
            holder.txtSong = view.findViewById(R.id.chart_item_txt_song);
            holder.txtArtist = view.findViewById(R.id.chart_item_txt_artist);
            holder.txtDate = view.findViewById(R.id.chart_item_txt_date);
            holder.txtView = view.findViewById(R.id.chart_item_txt_view);


            holder.imgStatusTop = view.findViewById(R.id.chart_item_img_topstatus);
            holder.imgStatus = view.findViewById(R.id.chart_item_img_status);
            holder.imgMv = view.findViewById(R.id.chart_item_img_mv);
            holder.imgLyric = view.findViewById(R.id.chart_item_img_lyric);
            holder.imgShop = view.findViewById(R.id.chart_item_img_shoping);

            holder.imgMvTop = view.findViewById(R.id.chart_item_txt_topmv);
            holder.imgLyricTop = view.findViewById(R.id.chart_item_txt_toplyric);
            holder.imgShopTop = view.findViewById(R.id.chart_item_txt_topshop);

            // store the holder with the view
            view.setTag(holder);
        } else {
            // The recycled row already carries its holder; the lookups below assign the views from
            // convertView to it once more.
            holder = (ViewHolder) convertView.getTag();

            holder.panelFront = convertView.findViewById(R.id.front);
            holder.panelEmpty = convertView.findViewById(R.id.front_empty);
            holder.panelOption = convertView.findViewById(R.id.front_option);
            holder.panelTopChart = convertView.findViewById(R.id.chart_item_topchart);
            holder.panelRow = convertView.findViewById(R.id.frame_row);
            holder.panelOverlayCover = convertView.findViewById(R.id.front_panel_overlay_cover);

            holder.panelNo = convertView.findViewById(R.id.chart_item_panel_no);
            holder.panelSpace = convertView.findViewById(R.id.chart_item_panel_topspace);
            holder.panelSpace2 = convertView.findViewById(R.id.chart_item_panel_topspace2);
            holder.panelSearchSpace = convertView.findViewById(R.id.playlist_panel_search_space);

            holder.panelTopNo = convertView.findViewById(R.id.chart_item_panel_topno);
            holder.panelTopChartMv = convertView.findViewById(R.id.chart_item_topchart_mv);
            holder.panelTopChartLyric = convertView.findViewById(R.id.chart_item_topchart_lyric);
            holder.panelTopChartShopping = convertView.findViewById(R.id.chart_item_topchart_shopping);
            holder.panelTopChartShare = convertView.findViewById(R.id.chart_item_topchart_share);

            holder.imgCoverTop = convertView.findViewById(R.id.chart_item_img_topcover);

            holder.txtRankingTop = convertView.findViewById(R.id.chart_item_txt_topranking);
            holder.txtSongTop = convertView.findViewById(R.id.chart_item_txt_topsong);
            holder.txtArtistTop = convertView.findViewById(R.id.chart_item_txt_topartist);
            holder.txtDateTop = convertView.findViewById(R.id.chart_item_txt_dateTop);
            holder.txtViewTop = convertView.findViewById(R.id.chart_item_txt_viewTop);


            holder.imgCover = convertView.findViewById(R.id.chart_item_img_cover);
            holder.txtRanking = convertView.findViewById(R.id.chart_item_txt_ranking);
            holder.txtSong = convertView.findViewById(R.id.chart_item_txt_song);
            holder.txtArtist = convertView.findViewById(R.id.chart_item_txt_artist);
            holder.txtDate = convertView.findViewById(R.id.chart_item_txt_date);
            holder.txtView = convertView.findViewById(R.id.chart_item_txt_view);


            holder.imgStatusTop = convertView.findViewById(R.id.chart_item_img_topstatus);
            holder.imgStatus = convertView.findViewById(R.id.chart_item_img_status);
            holder.imgMv = convertView.findViewById(R.id.chart_item_img_mv);
            holder.imgLyric = convertView.findViewById(R.id.chart_item_img_lyric);
            holder.imgShop = convertView.findViewById(R.id.chart_item_img_shoping);

            holder.imgMvTop = convertView.findViewById(R.id.chart_item_txt_topmv);
            holder.imgLyricTop = convertView.findViewById(R.id.chart_item_txt_toplyric);
            holder.imgShopTop = convertView.findViewById(R.id.chart_item_txt_topshop);

        }
        ((SwipeListView) parent).recycle(view, position);

        // By this point SwipeListView.recycle has reset the row's swipe state for this position,
        // so parent has to be a SwipeListView or the cast fails.
        final ChartItem chartItem = data.get(position);

        // Cleared before reading so an item without MV data doesn't keep the ids of the item bound
        // before it.
        youTubeIdTemp = null;
        mvIdTemp = null;
        if (chartItem.getMv() != null) {
            youTubeIdTemp = chartItem.getMv().getYoutubeId();
            mvIdTemp = chartItem.getMv().getMvId();
        }

        // Final copies are what the anonymous listeners capture; the fields themselves are
        // overwritten by the next bind.
        final String youTubeId = youTubeIdTemp;
        final String mvId = mvIdTemp;

        final String lyricUrl = chartItem.getLyric();
        final String lyricUrlWeb = chartItem.getLyricWeb();
        final String coverImage = chartItem.getCoverImage();
        final String song = chartItem.getName();
        final String artist = chartItem.getArtist();
        final String link = chartItem.getLink();

        final String stationWebsite = chartItem.getStationWebsite();

        // In non-chart mode the numbering panels are hidden, and date and view count go into the
        // top views at position 0 or the compact views elsewhere.
        if (!isChart) {
            holder.panelNo.setVisibility(View.GONE);
            holder.panelTopNo.setVisibility(View.GONE);
            if (position == 0) {
                holder.txtDateTop.setText(chartItem.getDate());
                // The view count is placed between fixed Thai words, so a count of 12 appears as
                // the first word, then 12, then the last word.
                holder.txtViewTop.setText("ดู " + chartItem.getView() + " ครั้ง");
            } else {
                holder.txtDate.setText(chartItem.getDate());
                holder.txtView.setText("ดู " + chartItem.getView() + " ครั้ง");
            }
        } else {
            // Chart mode hides the spacers together with both sets of date and view-count fields.
            holder.panelSpace.setVisibility(View.GONE);
            holder.panelSpace2.setVisibility(View.GONE);

            holder.txtDate.setVisibility(View.GONE);
            holder.txtView.setVisibility(View.GONE);

            holder.txtDateTop.setVisibility(View.GONE);
            holder.txtViewTop.setVisibility(View.GONE);
        }


        // Listeners are set again on every bind, replacing those of the item this row showed
        // before. The hit sent to ApiClient is built from the static
        // NowPlayingFragment.songTruehitzId, not from a field of chartItem.
        holder.panelTopChartMv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ApiClient.get(context, GetUrlTrueHit.getUrlChartMV(NowPlayingFragment.songTruehitzId));
                GoogleEasyTracker.trackEvent(context, KEYS.KEY.ANALYTIC_EVEN_MV.GETKEY(), song);
                // openYoutube does nothing when this item has no YouTube id.
                openYoutube(youTubeId, mvId);
            }
        });

        holder.panelTopChartLyric.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the lyric screen only when the item has lyric data; otherwise the tap is
                // ignored.
                if (chartItem.getLyric() != null) {
                    // Set before showLyric so the share picker reads this item's station website.
                    ShareStickerPickerFragment.stationWebsite = stationWebsite;
                    ApiClient.get(context, GetUrlTrueHit.getUrlChartLyric(NowPlayingFragment.songTruehitzId));
                    GoogleEasyTracker.trackEvent(context, KEYS.KEY.ANALYTIC_EVEN_LYRIC.GETKEY(), song);
                    // The last two arguments fill showLyric's shareMsg and shareUrl. With
                    // lyricUrlWeb "w" and a default share text "d", shareUrl becomes "w d", and a
                    // null lyricUrlWeb gives "null d".
                    showLyric(coverImage, song, artist, lyricUrl, lyricUrlWeb, lyricUrlWeb + " " + Constants.DEFAULT_TEXT_SHARE);
                    ((MainActivity) context).setShare_page("4");
                }
            }
        });

        holder.panelChartMv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ApiClient.get(context, GetUrlTrueHit.getUrlChartMV(NowPlayingFragment.songTruehitzId));
                GoogleEasyTracker.trackEvent(context, KEYS.KEY.ANALYTIC_EVEN_MV.GETKEY(), song);
                openYoutube(youTubeId, mvId);
            }
        });

        holder.panelChartLyric.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the top variant, this sets the station website before the lyric check, so
                // it is written even when the tap is ignored.
                ShareStickerPickerFragment.stationWebsite = stationWebsite;
                if (lyricUrl != null) {
                    ApiClient.get(context, GetUrlTrueHit.getUrlChartLyric(NowPlayingFragment.songTruehitzId));
                    GoogleEasyTracker.trackEvent(context, KEYS.KEY.ANALYTIC_EVEN_LYRIC.GETKEY(), song);
                    showLyric(coverImage, song, artist, lyricUrl, lyricUrlWeb, lyricUrlWeb + " " + Constants.DEFAULT_TEXT_SHARE);
                    ((MainActivity) context).setShare_page("4");
                }
            }
        });

        // A tap on the cover opens the item's link through launchBanner when the link has any
        // non-blank text, and otherwise falls back to the video. getLink must not return null,
        // since trim is called on it.
        holder.imgCoverTop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!link.trim().isEmpty()) {
                    listenMusic(link);
                } else {
                    openYoutube(youTubeId, mvId);
                }
            }
        });

        holder.imgCover.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!link.trim().isEmpty()) {
                    listenMusic(link);
                } else {
                    openYoutube(youTubeId, mvId);
                }
            }
        });

        holder.panelOverlayCover.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!link.trim().isEmpty()) {
                    listenMusic(link);
                } else {
                    openYoutube(youTubeId, mvId);
                }
            }
        });

        // The share page number passed to MainActivity is "3" here and "4" on the lyric paths.
        holder.panelTopChartShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareStickerPickerFragment.stationWebsite = stationWebsite;
                ApiClient.get(context, GetUrlTrueHit.getUrlChartShare(NowPlayingFragment.songTruehitzId));
                // openShare fills the picker's static fields and then pushes ShareFragment onto
                // the back stack.
                openShare(coverImage, song, artist, lyricUrl, lyricUrlWeb);
                ((MainActivity) context).setShare_page("3");
            }
        });

        holder.panelChartShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareStickerPickerFragment.stationWebsite = stationWebsite;
                ApiClient.get(context, GetUrlTrueHit.getUrlChartShare(NowPlayingFragment.songTruehitzId));
                openShare(coverImage, song, artist, lyricUrl, lyricUrlWeb);
                ((MainActivity) context).setShare_page("3");
            }
        });

        // Shopping needs getQikplay to be non-null; that value is passed to launchBanner as is.
        holder.panelTopChartShopping.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (chartItem.getQikplay() != null) {
                    ((MainActivity) context).launchBanner(chartItem.getQikplay());
                    GoogleEasyTracker.trackEvent(context, KEYS.KEY.ANALYTIC_EVEN_SHOPPING.GETKEY(), song);
                    ApiClient.get(context, GetUrlTrueHit.getUrlChartShopping(NowPlayingFragment.songTruehitzId));
                }
            }
        });

        // Same as the top variant except that tracking and reporting run before the banner is
        // launched.
        holder.panelChartShopping.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (chartItem.getQikplay() != null) {
                    GoogleEasyTracker.trackEvent(context, KEYS.KEY.ANALYTIC_EVEN_SHOPPING.GETKEY(), song);
                    ApiClient.get(context, GetUrlTrueHit.getUrlChartShopping(NowPlayingFragment.songTruehitzId));
                    ((MainActivity) context).launchBanner(chartItem.getQikplay());
                }
            }
        });

        // Position 0 outside search mode shows the enlarged top panel and hides the compact row;
        // its cover is loaded with Picasso, while every other cover goes through ImageLoader.
        if (position == 0 && !isSearching) {
            holder.panelSearchSpace.setVisibility(View.GONE);
            holder.panelTopChart.setVisibility(View.VISIBLE);
            holder.panelRow.setVisibility(View.GONE);
            Picasso.get().load(chartItem.getCoverImage()).placeholder(drawable).into(holder.imgCoverTop);

            holder.txtSongTop.setText(chartItem.getName());
            holder.txtArtistTop.setText(chartItem.getArtist());
            holder.txtRankingTop.setText(chartItem.getRanking());
            if (isChart) {
                // Status id 1 shows the up arrow and 2 the same arrow; any other id, 0 included,
                // shows down. In chart mode getStatus must not return null.
                if (chartItem.getStatus().getId() == 1) {
                    holder.imgStatusTop.setImageResource(R.drawable.icon_up);
                } else if (chartItem.getStatus().getId() == 2) {
                    holder.imgStatusTop.setImageResource(R.drawable.icon_same);
                } else {
                    holder.imgStatusTop.setImageResource(R.drawable.icon_down);
                }
            }

            // Each top-panel icon is dimmed when its feature is missing and restored when it is
            // present, because a recycled row may still be dimmed from an earlier item.
            if (chartItem.getMv() != null) {
                holder.imgMvTop.clearAnimation();
            } else {
                holder.imgMvTop.startAnimation(alpha);
            }
            if (chartItem.getLyric() != null) {
                holder.imgLyricTop.clearAnimation();
            } else {
                holder.imgLyricTop.startAnimation(alpha);
            }

            if (chartItem.getQikplay() != null) {
                holder.imgShopTop.clearAnimation();
            } else {
                holder.imgShopTop.startAnimation(alpha);
            }
        } else if (position == 0 && isSearching) {
            holder.panelSearchSpace.setVisibility(View.VISIBLE);
            if (!isChart) {
                // During search, position 0 uses the compact fields for date and view count
                // instead of the top ones.
                holder.txtDate.setText(chartItem.getDate());
                holder.txtView.setText("ดู " + chartItem.getView() + " ครั้ง");
            }
        } else {
            // All other positions use the compact row only.
            holder.panelSearchSpace.setVisibility(View.GONE);
            holder.panelTopChart.setVisibility(View.GONE);
            holder.panelRow.setVisibility(View.VISIBLE);
        }


        // The compact-row icons are updated at every position, including position 0, where that
        // row may be hidden.
        if (chartItem.getMv() != null) {
            holder.imgMv.clearAnimation();
        } else {
            holder.imgMv.startAnimation(alpha);
        }
        if (chartItem.getLyric() != null) {
            holder.imgLyric.clearAnimation();
        } else {
            holder.imgLyric.startAnimation(alpha);
        }

        if (chartItem.getQikplay() != null) {
            holder.imgShop.clearAnimation();
        } else {
            holder.imgShop.startAnimation(alpha);
        }

        // The front panel spans two screens so a swipe can slide one screen's width aside; on a
        // 1080 px screen it is 2160 px wide.
        holder.panelFront.getLayoutParams().width = AppConfig.getScreenWidth() * 2;
        holder.panelFront.requestLayout();

        // The empty half matches one screen, so before any swipe the visible part of the row is
        // exactly one screen wide.
        holder.panelEmpty.getLayoutParams().width = AppConfig.getScreenWidth();
        holder.panelEmpty.requestLayout();
        LinearLayout.LayoutParams paramsBtnMLayout = new LinearLayout.LayoutParams(
                AppConfig.getScreenWidth() - (int) context.getResources().getDimension(R.dimen.chart_item_list_hight),
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        paramsBtnMLayout.setMargins(AppConfig.getScreenWidth(), 0, 0, 0);
        // The option panel is one screen width minus the chart_item_list_hight dimension in
        // pixels; with 1080 px and a 200 px dimension it is 880 px wide.
        holder.panelOption.getLayoutParams().width = AppConfig.getScreenWidth() - (int) context.getResources().getDimension(R.dimen.chart_item_list_hight);
        holder.panelOption.requestLayout();

        // The compact cover is loaded at every position with the shared options, so a missing or
        // failed image shows the station placeholder.
        ImageLoader.getInstance().displayImage(chartItem.getCoverImage(), holder.imgCover, options);

        holder.txtSong.setText(chartItem.getName());
        holder.txtArtist.setText(chartItem.getArtist());
        holder.txtRanking.setText(chartItem.getRanking());
        // Same status mapping as the top panel: 1 up, 2 same, anything else down.
        if (isChart) {
            if (chartItem.getStatus().getId() == 1) {
                holder.imgStatus.setImageResource(R.drawable.icon_up);
            } else if (chartItem.getStatus().getId() == 2) {
                holder.imgStatus.setImageResource(R.drawable.icon_same);
            } else {
                holder.imgStatus.setImageResource(R.drawable.icon_down);
            }
        }

        // Return the completed view to render on screen
        return view;
    }

    /**
     * Does nothing without a YouTube id. When Constants.adFullScreen is set, the radio is stopped
     * and VastVideoActivity is opened; otherwise FullscreenDemoActivity is. Both receive the
     * YouTube id as "token" and the MV id as "id".
     */
    private void openYoutube(String youTubeId, String mvId) {
        if (youTubeId != null) {
            if (Constants.adFullScreen != null) {
                ((MainActivity) context).stopRadio();
                Intent mIntent = new Intent(context, VastVideoActivity.class);
                mIntent.putExtra("token", youTubeId);
                mIntent.putExtra("id", mvId);
                context.startActivity(mIntent);
            } else {
                Intent mIntent = new Intent(context, FullscreenDemoActivity.class);
                mIntent.putExtra("token", youTubeId);
                mIntent.putExtra("id", mvId);
                context.startActivity(mIntent);
            }
        }
    }

    /**
     * Only the two shopping ids are handled and any other id is ignored. Both report the static
     * NowPlayingFragment.songName and songTruehitzId, not a row item.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top-chart shopping id opens the fixed shopping URL with launchBanner.
            case R.id.chart_item_topchart_shopping:
                ((MainActivity) context).launchBanner(URLS.URL.SHOPPING.GETURL());
                GoogleEasyTracker.trackEvent(context, KEYS.KEY.ANALYTIC_EVEN_SHOPPING.GETKEY(), NowPlayingFragment.songName);
                ApiClient.get(context, GetUrlTrueHit.getUrlChartShopping(NowPlayingFragment.songTruehitzId));
                break;
            // The chart-row shopping id opens the same URL with launchWebView, after tracking.
            case R.id.chart_item_chart_shopping:
                GoogleEasyTracker.trackEvent(context, KEYS.KEY.ANALYTIC_EVEN_SHOPPING.GETKEY(), NowPlayingFragment.songName);
                ApiClient.get(context, GetUrlTrueHit.getUrlChartShopping(NowPlayingFragment.songTruehitzId));
                ((MainActivity) context).launchWebView(URLS.URL.SHOPPING.GETURL());
                break;
        }
    }


    /**
     * The ViewHolder is used along with the setTag / getTag.
     */
    static class ViewHolder {

        /**
         * Views of the compact row; the fields ending in Top belong to the enlarged layout at
         * position 0.
         */
        ImageView imgCover;
        ImageView imgCoverTop;

        ImageView imgMv;
        ImageView imgLyric;
        ImageView imgShop;

        ImageView imgMvTop;
        ImageView imgLyricTop;
        ImageView imgShopTop;

        TextView txtRanking;
        TextView txtSong;
        TextView txtArtist;
        TextView txtDate;
        TextView txtView;

        TextView txtRankingTop;
        TextView txtSongTop;
        TextView txtArtistTop;
        TextView txtDateTop;
        TextView txtViewTop;

        /**
         * Button panels revealed by swiping the front; getView sets their click listeners again on
         * every bind.
         */
        LinearLayout panelChartMv;
        LinearLayout panelChartLyric;
        LinearLayout panelChartShopping;
        LinearLayout panelChartShare;

        LinearLayout panelTopChartMv;
        LinearLayout panelTopChartLyric;
        LinearLayout panelTopChartShopping;
        LinearLayout panelTopChartShare;


        /**
         * Swipe panels whose widths getView derives from the screen width on every bind.
         */
        LinearLayout panelEmpty;
        LinearLayout panelFront;
        LinearLayout panelOption;

        FrameLayout panelOverlayCover;

        LinearLayout panelNo;
        LinearLayout panelTopNo;

        /**
         * Spacers shown or hidden by mode: the two top spaces are hidden in chart mode, and the
         * search space appears only at position 0 during search.
         */
        FrameLayout panelSpace;
        FrameLayout panelSpace2;
        FrameLayout panelSearchSpace;

        LinearLayout panelTopChart;
        FrameLayout panelRow;

        ImageView imgStatusTop;
        ImageView imgStatus;
    }

    /**
     * Passes its arguments to MainActivity.showLyric unchanged and in the same order.
     */
    private void showLyric(String coverUrl, String song, String artist, String lyricUrl, String shareMsg, String shareUrl) {
        ((MainActivity) context).showLyric(coverUrl, song, artist, lyricUrl, shareMsg, shareUrl);
    }

    /**
     * Opens the given link through MainActivity.launchBanner.
     */
    private void listenMusic(String shopUrl) {
        ((MainActivity) context).launchBanner(shopUrl);
    }

    /**
     * The static fields must be written before ShareFragment is created, since the share screens
     * read them from ShareStickerPickerFragment. The fragment then replaces the content of
     * content_panel_content and is added to the back stack.
     */
    public void openShare(String coverImage, String songName, String artistName, String lyricUrl, String lyricWeb) {

        ShareStickerPickerFragment.coverImage = coverImage;
        ShareStickerPickerFragment.songName = songName;
        ShareStickerPickerFragment.artistName = artistName;
        ShareStickerPickerFragment.lyricWeb = lyricWeb;
        ShareStickerPickerFragment.defaltShareText = Constants.DEFAULT_TEXT_SHARE;

        ((MainActivity) context).replaceFragmentToBackStack(R.id.content_panel_content, new ShareFragment());
    }

}
