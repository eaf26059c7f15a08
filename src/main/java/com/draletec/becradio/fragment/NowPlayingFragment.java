/*
 * Runs the radio now-playing screen. initFragment finds the views and chooses between a member web
 * panel and a login prompt. initialize, which uses those views and so needs initFragment to have
 * run, fills in the station images, routes clicks to one handler and dims the song actions.
 * setNowPlaying then fills in each update's song, DJ, ranking and progress details and re-enables
 * the actions that have data. Clicks go through one onClick switch to the hosting MainActivity,
 * external intents and other fragments. EventBus events, delivered only between onStart and
 * onStop, swap ad views, reload the panel and forward service actions, while two Timers post ad
 * reloads and shop-icon shakes back to the UI thread.
 */
package com.draletec.becradio.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rallafen.radio.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.draletec.becradio.activity.FullscreenDemoActivity;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.activity.VastVideoActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.bus.CuePoint;
import com.draletec.becradio.bus.FetchPoint;
import com.draletec.becradio.bus.ServiceRadioAction;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.ApiClientAds;
import com.draletec.becradio.connect.ApiClientPoint;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.connect.GoogleEasyTracker;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.listener.GetAdsListener;
import com.draletec.becradio.manager.ModelManager;
import com.draletec.becradio.model.AdFullScreen;
import com.draletec.becradio.model.NowPlaying;
import com.draletec.becradio.model.Point;
import com.draletec.becradio.model.Station;
import com.draletec.becradio.service.ServiceRadio;
import com.draletec.becradio.util.Constants;
import com.draletec.becradio.util.UserManager;
import com.draletec.becradio.views.ProgressWheel;
import com.draletec.becradio.views.RoundedImageView;
import com.draletec.becradio.views.dropdowmenu.ActionItem;
import com.draletec.becradio.views.dropdowmenu.QuickAction;
import com.tritondigital.ads.SyncBannerView;
import com.privolor.libs.fn.ZSharePref;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so that initialize can register this one object on every
 * tappable view, with onClick telling the views apart by id.
 */
public class NowPlayingFragment extends BaseFragment implements View.OnClickListener {

    private ProgressWheel progressWheel;
    private FrameLayout panelRoot;
    private ImageView imgBG, imgMenu, imgLogo, imgPlay, imgStop, imgMV, imgLyric, imgShop, imgCall, imgShare, imgBuffer;
    /**
     * Static, so every instance and other classes see the same value. setNowPlaying overwrites it
     * with each update's song id, and both call paths pass it to callDJ.
     */
    public static String songTruehitzId = "";
    private LinearLayout panelOtherStation, panelMV, panelLyric, panelShopping, panelShare, panelWebcam, panelChat,
            panelCallDJ, panelDjInfo, mContainerCover;
    /**
     * Static and public, so it is shared across instances. initFragment reassigns it, and the
     * global layout listener below resizes it once.
     */
    public static ImageView imgCover;
    private TextView txtSong, txtArtist, txtNextSong, txtDJName, txtDJDate, txtDJTime;
    private RoundedImageView imgDJ;
    /**
     * Starts from the stream constant and is read again from the same constant each time
     * startRadio runs.
     */
    private String url = Constants.cRadioStation_Stream_Url;
    private LinearLayout panelRanking;
    private ImageView imgRanking;
    private TextView txtRanking;
    private WebView webView;
    private NowPlaying nowPlaying;
    private Animation bufferAnimation, shopAnimation;
    /**
     * Runs from 0.3 to 0.3 with zero duration and fill-after, so an icon it is started on stays at
     * 30% opacity until clearAnimation is called on it.
     */
    private AlphaAnimation alpha;

    /**
     * ID_SOUND_REQUEST marks the sound-request item and ID_CALL marks the call item.
     */
    private static final int ID_SOUND_REQUEST = 1;
    private static final int ID_CALL = 2;
    /**
     * Built by initCallMenu and shown by the call panel only when both a phone number and a
     * sound-request menu exist.
     */
    private QuickAction quickAction;
    /**
     * Hold the last setNowPlaying values for the share and lyric clicks. They are null until the
     * first update that has a now-song.
     */
    private String shareText, lyricWeb, shareLyricText, stationWebsite, coverImageTemp, songTemp, artistTemp;
    /**
     * timer reloads the banner ad and timerShopAnimation shakes the shop icon. timerNowPlaying is
     * only ever cancelled, in onPause.
     */
    private Timer timer, timerNowPlaying, timerShopAnimation;

    /**
     * syncBannerView shows cue-point ads and mPublisherAdView hosts adView. onCuePointReceived
     * keeps exactly one of the two visible.
     */
    private SyncBannerView syncBannerView;
    private FrameLayout mPublisherAdView;
    private AdManagerAdView adView;
    private AdManagerAdRequest adRequest;

    /**
     * Login prompt, shown instead of webView when no user is signed in.
     */
    private View mPanelLogIn;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_nowplaying, container, false);
    }

    @Override
    public void initFragment() {
        syncBannerView = findViewById(R.id.sync_banner_view);
        syncBannerView.setBannerSize(320, 100);
        progressWheel = findViewById(R.id.progressBarTwo);

        imgBG = findViewById(R.id.nowplaying_img_bg);
        imgMenu = findViewById(R.id.nowplaying_img_menu);
        imgLogo = findViewById(R.id.nowplaying_img_logo);
        imgPlay = findViewById(R.id.nowplaying_img_play);
        imgStop = findViewById(R.id.nowplaying_img_stop);
        imgMV = findViewById(R.id.nowplaying_img_mv);
        imgLyric = findViewById(R.id.nowplaying_img_lyric);
        imgShop = findViewById(R.id.nowplaying_img_shopping);
        imgCall = findViewById(R.id.nowplaying_img_call);
        imgShare = findViewById(R.id.nowplaying_img_share);
        imgBuffer = findViewById(R.id.nowplaying_img_play_overlay);

        panelOtherStation = findViewById(R.id.nowplaying_panel_otherstation);
        panelMV = findViewById(R.id.nowplaying_panel_mv);
        panelLyric = findViewById(R.id.nowplaying_panel_lyric);
        panelShopping = findViewById(R.id.nowplaying_panel_shopping);
        panelShare = findViewById(R.id.nowplaying_panel_share);
        panelWebcam = findViewById(R.id.nowplaying_panel_webcam);
        panelChat = findViewById(R.id.nowplaying_panel_chat);
        panelCallDJ = findViewById(R.id.nowplaying_panel_call);

        panelRoot = findViewById(R.id.nowplaying_panel_root);
        panelDjInfo = findViewById(R.id.nowplaying_panel_dj_info);

        mContainerCover = findViewById(R.id.container_cover);
        imgCover = findViewById(R.id.nowplaying_img_cover);
        txtSong = findViewById(R.id.nowplaying_txt_track);
        txtArtist = findViewById(R.id.nowplaying_txt_artist);
        txtNextSong = findViewById(R.id.nowplaying_txt_next);
        txtDJName = findViewById(R.id.nowplaying_txt_djname);
        txtDJDate = findViewById(R.id.nowplaying_txt_djdate);
        txtDJTime = findViewById(R.id.nowplaying_txt_djtime);
        imgDJ = findViewById(R.id.nowplaying_img_dj);

        panelRanking = findViewById(R.id.nowplaying_item_panel_no);
        imgRanking = findViewById(R.id.nowplaying_item_img_status);
        txtRanking = findViewById(R.id.nowplaying_item_txt_ranking);

        webView = findViewById(R.id.webview);
        mPanelLogIn = findViewById(R.id.panel_login);
        // Adds a LoginFragment only when none is already present, so repeated taps do not stack
        // copies on the back stack.
        mPanelLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFragment fragment = (LoginFragment) getZFragmentActivity().getFragment(LoginFragment.class);
                if (fragment == null) {
                    getZFragmentActivity().replaceFragmentToBackStack(R.id.content_panel_content,
                            new LoginFragment());
                }
            }
        });


        // The panel page needs JavaScript. The mixed-content setting exists only from API 21,
        // hence the version check.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // updateView picks panel or login. initCoverSize defers cover sizing until the container
        // has been measured.
        updateView();

        initCoverSize();
    }

    private void initCoverSize() {
        // The listener removes itself on its first call, so the cover is sized only once per
        // registration.
        mContainerCover.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private void initAds() {
        // Without a station no ad view is created, adView stays null and no reload timer starts.
        Station station = ModelManager.getCurrentRadioStation(getActivity());
        if (station == null) {
            return;
        }
        adView = new AdManagerAdView(getContext());
        adView.setAdSizes(AdSize.LARGE_BANNER);
        // The ad unit id comes from the current station's API URL settings.
        adView.setAdUnitId(
                station.getRadio().getApiURL().getGoogleAdsUnit());
        mPublisherAdView = findViewById(R.id.publisherAdView);
        // Clearing the container first means a repeated initAds call leaves one ad view, not
        // several.
        mPublisherAdView.removeAllViews();
        mPublisherAdView.addView(adView);
        adRequest = new AdManagerAdRequest.Builder().build();
        startAdsTimer();
    }

    private void startAdsTimer() {
        // Cancels any earlier ad timer so that only one reload timer runs at a time.
        stopTimer();
        // start a new timer
        timer = new Timer();
        // TimerTask runs on the timer's own thread, but loadAd must run on the UI thread, hence
        // runOnUiThread. The first load is immediate (delay 0), then every 1000 × 60 × 10 =
        // 600,000 ms, which is ten minutes.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adView.loadAd(adRequest);
                    }
                });
            }
        }, 0, 1000 * 60 * 10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees the cue-point banner and stops the ad reload timer along with the shop shake.
        syncBannerView.release();
        stopTimer();
        // The shop icon's shake ends with the screen.
        if (timerShopAnimation != null) {
            timerShopAnimation.cancel();
        }
    }

    /**
     * purge drops the cancelled tasks, and setting the field to null makes a second call a no-op.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void updateView() {
        // A signed-in user sees the web panel and the login prompt is hidden; otherwise the
        // reverse. Both branches touch both views, so repeated calls stay consistent.
        if (UserManager.getInstance().getUser() != null) {
            webView.setVisibility(View.VISIBLE);
            mPanelLogIn.setVisibility(View.GONE);

            Station station = ModelManager.getCurrentRadioStation(getActivity());
            if(station != null)
            {
                // A fresh client is set on each call. It keeps URLs containing "panelApp" inside
                // the WebView and hands every other link to ACTION_VIEW.
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Panel pages stay in the WebView, other links open externally
                        if(String.valueOf(request.getUrl()).contains("panelApp")) {
                            return false;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(request.getUrl());
                        startActivity(intent);
                        return true;
                    }
                });

                // Fills in the station id, the member id and the current time in milliseconds. The
                // time changes between calls, so each reload asks for a different URL.
                webView.loadUrl(String.format("https://radio-panel.example/udt58289/panelApp.php?station=%s&id=%s&t=%d",
                        station.getRadio().getBecStationId(), UserManager.getInstance().getUser().getMember_id(), System.currentTimeMillis()));
            }
        } else {
            webView.setVisibility(View.GONE);
            mPanelLogIn.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCuePointReceived(CuePoint cuePoint) {
        // Delivered on the main thread because of ThreadMode.MAIN, so views can be changed
        // directly.
        Log.i("RadioDebug", "onCuePointReceived");

        // A non-empty "ad_vast_url" entry hides the ad-manager banner and hands the whole bundle
        // to syncBannerView. A missing or empty entry brings the ad-manager banner back.
        String videoAdUrl = cuePoint.getBundle().getString("ad_vast_url");
        if (videoAdUrl != null && !videoAdUrl.isEmpty()) {
            mPublisherAdView.setVisibility(View.GONE);
            syncBannerView.setVisibility(View.VISIBLE);
            syncBannerView.loadCuePoint(cuePoint.getBundle());
        } else {
            mPublisherAdView.setVisibility(View.VISIBLE);
            syncBannerView.setVisibility(View.GONE);
        }

        // Logs every bundle entry as "key = value" under the RadioDebug tag.
        for (String key : cuePoint.getBundle().keySet()) {
            Log.d("RadioDebug", key + " = " + cuePoint.getBundle().get(key));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchPoint(FetchPoint fetchPoint) {
        // Reloads the panel, or switches to the login prompt if the user has since signed out.
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveServiceRadioAction(ServiceRadioAction action) {
        ((MainActivity) getActivity()).getServiceRadio().performAction(action.getIntent());
    }

    public NowPlayingFragment() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means the @Subscribe methods receive events
        // only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initialize(final Bundle savedInstanceState) {

        // initDefault also sets up the ad view and its reload timer.
        initDefault();

        // Clearing the stored full-screen ad makes the MV click open FullscreenDemoActivity until
        // getVastAds stores a new ad with a media file.
        Constants.adFullScreen = null;

        bufferAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_buffer);
        shopAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.vibrate);
        alpha = new AlphaAnimation(0.3F, 0.3F);
        alpha.setDuration(0); // Make animation instant
        alpha.setFillAfter(true); // Tell it to persist after the animation ends
        // Every listener is this fragment, so onClick dispatches on the view id.
        imgCover.setOnClickListener(this);
        imgMenu.setOnClickListener(this);
        imgPlay.setOnClickListener(this);
        imgStop.setOnClickListener(this);
        panelOtherStation.setOnClickListener(this);
        panelMV.setOnClickListener(this);
        panelLyric.setOnClickListener(this);
        panelShopping.setOnClickListener(this);
        panelShare.setOnClickListener(this);
        panelWebcam.setOnClickListener(this);
        panelChat.setOnClickListener(this);
        panelCallDJ.setOnClickListener(this);

        // The call menu's icons and the hasSoundReqMenu result are fixed here, from whatever
        // MenuFragment exists at this moment.
        initCallMenu();
        // MV, lyric, shop and share start dimmed and disabled, and setNowPlaying re-enables those
        // whose data arrives.
        setButtonDisable();
    }

    void initDefault() {
        Station station = ModelManager.getCurrentRadioStation(getActivity());
        // initAds is called before the station check and does its own null check, so the early
        // return below skips only the images.
        initAds();
        if (station == null) {
            return;
        }
        File fileDj = new File(station.getPathDefault());
        File fileLogo = new File(station.getPathLogo());
        // Decodes the default DJ image once and keeps it as the placeholder setNowPlaying uses
        // while a DJ photo downloads.
        drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(fileDj.getAbsolutePath()));

        // RGB_565 uses 2 bytes per pixel instead of 4, and the options cache decoded images in
        // memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Normally reuses a background bitmap MainActivity already holds, and does nothing if it
        // is null. When the app was opened from a push, the background is loaded from the
        // station's file path instead.
        if (!((MainActivity) getActivity()).isPushToOpenApp()) {
            final Bitmap bmpBG = ((MainActivity) getActivity()).getBitmapBg();
            if (bmpBG != null) {
                imgBG.setImageBitmap(bmpBG);
            }
        } else {
            ImageLoader.getInstance().displayImage("file://" + station.getPathBG(), imgBG, options);

        }
        // The default DJ image fills both the DJ view and the cover until real data arrives. The
        // logo skips Picasso's memory cache, so it is read from the file each time.
        Picasso.get().load(fileDj).into(imgDJ);
        Picasso.get().load(fileDj).into(imgCover);
        Picasso.get().load(fileLogo).memoryPolicy(MemoryPolicy.NO_CACHE).into(imgLogo);
        txtSong.setTextColor(Color.parseColor(Constants.cRadioStation_Text_Color));
        txtArtist.setTextColor(Color.parseColor(Constants.cRadioStation_Text_Color));
    }

    public void setNowPlaying(NowPlaying nowPlaying) {
        // An update without a now-song changes nothing, not even the stored nowPlaying, so the
        // screen keeps the previous song.
        if (nowPlaying.getNowSong() == null) {
            return;
        }
        if (nowPlaying.getVideoAds() != null) {
            // Fetched asynchronously, and the result reaches Constants.adFullScreen only through
            // getVastAds's success callback.
            getVastAds(nowPlaying.getVideoAds());
        }
        if (nowPlaying.getDjInfo() != null) {
            // Uses the placeholder built in initDefault, which is null if initDefault returned
            // early.
            Picasso.get().load(nowPlaying.getDjInfo().getDjImage()).placeholder(drawable).into(imgDJ);
        }

        // The ranking row appears only when the song has a ranking. Status id 1 shows the up icon
        // and 2 the same icon, and any other id, such as 3, shows down.
        if (nowPlaying != null && nowPlaying.getNowSong() != null && nowPlaying.getNowSong().getRanking() != null) {
            panelRanking.setVisibility(View.VISIBLE);
            txtRanking.setText(nowPlaying.getNowSong().getRanking());
            if (nowPlaying.getNowSong().getStatus().getId() == 1) {
                imgRanking.setImageResource(R.drawable.icon_up);
            } else if (nowPlaying.getNowSong().getStatus().getId() == 2) {
                imgRanking.setImageResource(R.drawable.icon_same);
            } else {
                imgRanking.setImageResource(R.drawable.icon_down);
            }
        } else {
            panelRanking.setVisibility(View.GONE);
        }
        if (nowPlaying.getNowSong() != null) {

            shareText = nowPlaying.getNowSong().getDefaultShareText();
            stationWebsite = nowPlaying.getNowSong().getSataionWebsite();

        }
        // A lyric of "#" gives " " plus the default share text. Any other non-null lyric gives
        // lyricWeb, a space and the share text, for example "L S". A null lyric leaves
        // shareLyricText as it was.
        if (nowPlaying.getNowSong() != null && nowPlaying.getNowSong().getLyric() != null && nowPlaying.getNowSong().getLyric().equals("#")) {

            shareLyricText = " " + nowPlaying.getNowSong().getDefaultShareText();
        } else if (nowPlaying.getNowSong() != null && nowPlaying.getNowSong().getLyric() != null) {

            shareLyricText = nowPlaying.getNowSong().getLyricWeb() + " " + nowPlaying.getNowSong().getDefaultShareText();
        }
        // Without DJ info the DJ texts keep their previous values.
        if (nowPlaying.getDjInfo() != null) {
            txtDJName.setText(nowPlaying.getDjInfo().getName());
            txtDJDate.setText(nowPlaying.getDjInfo().getScheduleDate());
            // The placeholder range "00:00-00:00" leaves the previous time text in place.
            if (!nowPlaying.getDjInfo().getScheduleTime().equals("00:00-00:00")) {
                txtDJTime.setText(nowPlaying.getDjInfo().getScheduleTime());
            }
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Shows the cover through the image cache, replacing the default DJ image set in
        // initDefault.
        ImageLoader.getInstance().displayImage(nowPlaying.getNowSong().getCoverImage(), imgCover, options);

        // Stored for the share click, which hands these values on to ShareStickerPickerFragment.
        coverImageTemp = nowPlaying.getNowSong().getCoverImage();
        songTemp = nowPlaying.getNowSong().getName();
        artistTemp = nowPlaying.getNowSong().getArtist();
        lyricWeb = nowPlaying.getNowSong().getLyricWeb();
        txtSong.setText(nowPlaying.getNowSong().getName());
        txtArtist.setText(nowPlaying.getNowSong().getArtist());

        // The cover loads off the UI thread and is stored once it has arrived.
        ImageLoader.getInstance().loadImage(nowPlaying.getNowSong().getCoverImage(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Until this callback runs, and if the load fails, COVER still holds the previous
                // song's cover.
                Constants.COVER = loadedImage;
            }
        });
        // Static copies of the current artist and track for other screens.
        Constants.ARTIST_NAME = nowPlaying.getNowSong().getArtist();
        Constants.TRACK_NAME = nowPlaying.getNowSong().getName();

        // Shows "Name - Artist" only when both parts are present; otherwise a single dash.
        if (nowPlaying.getNextSong() != null && nowPlaying.getNextSong().getName() != null
                && nowPlaying.getNextSong().getArtist() != null) {
            txtNextSong.setText(nowPlaying.getNextSong().getName() + " - " + nowPlaying.getNextSong().getArtist());
        } else {
            txtNextSong.setText("-");
        }
        // onClick reads the song from this field. It is stored before any panel is re-enabled
        // below, so an enabled panel always finds it set.
        this.nowPlaying = nowPlaying;
        songTruehitzId = nowPlaying.getNowSong().getSongTruehitzId();
        float second_total = nowPlaying.getDjInfo() != null ? nowPlaying.getDjInfo().getSecondTotal() : 0;
        float second_play = nowPlaying.getDjInfo() != null ? nowPlaying.getDjInfo().getSecondPlay() : 0;
        // When either value is zero, as without DJ info, the wheel keeps its previous progress. A
        // zero total is never divided by, so Infinity or NaN never reaches the int cast.
        if (second_play != 0 && second_play != 0.0f && second_total != 0) {
            // Example: 90 seconds played of a 240-second slot gives 0.375, and 0.375 × 360 = 135,
            // so the wheel is filled to 135 of 360 degrees.
            float playedFraction = (second_play / second_total);
            progressWheel.setProgress((int) (playedFraction * 360));
        }
        MenuFragment menuFragment = (MenuFragment) getZFragmentActivity().getFragment(MenuFragment.class);
        // Static fields, updated even when no MenuFragment is present to display the text.
        strListening = nowPlaying.getNowSong().getName() + " - " + nowPlaying.getNowSong().getArtist();
        songName = nowPlaying.getNowSong().getName();
        if (menuFragment != null) {
            menuFragment.setTxtNowPlaying(strListening);
        }

        // A missing lyric or MV dims its icon and disables its panel; a present one clears the
        // dimming and enables it.
        if (nowPlaying.getNowSong().getLyric() == null) {
            imgLyric.startAnimation(alpha);
            panelLyric.setEnabled(false);
        } else {
            imgLyric.clearAnimation();
            panelLyric.setEnabled(true);
        }

        if (nowPlaying.getNowSong().getMv() == null) {
            imgMV.startAnimation(alpha);
            panelMV.setEnabled(false);
        } else {
            imgMV.clearAnimation();
            panelMV.setEnabled(true);
        }

        // Without a shopping link the shake timer is cancelled and the icon dimmed. With one,
        // startShopAnimation restarts the shake.
        if (nowPlaying.getNowSong().getQikplay() == null) {

            if (timerShopAnimation != null) {
                timerShopAnimation.cancel();
                timerShopAnimation.purge();
            }
            imgShop.clearAnimation();
            imgShop.startAnimation(alpha);

            panelShopping.setEnabled(false);

        } else {

            imgShop.clearAnimation();
            startShopAnimation();

            panelShopping.setEnabled(true);
        }
        // Share becomes usable with the first update that has a now-song and stays enabled
        // afterwards.
        imgShare.clearAnimation();
        panelShare.setEnabled(true);

    }

    private void startShopAnimation() {
        // Anything thrown while setting up the timer is logged to Crashlytics instead of reaching
        // the caller.
        try {
            {
                // Cancelling the previous timer first keeps at most one shake timer running.
                if (timerShopAnimation != null) {
                    timerShopAnimation.cancel();
                    timerShopAnimation.purge();
                }
                timerShopAnimation = new Timer();
                // Replays the vibrate animation at once and then every 3000 ms, each time posted
                // to the UI thread.
                timerShopAnimation.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // A tick that comes while the fragment detaches finds getActivity() null
                        // and is skipped; onDestroy cancels the timer.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (imgShop != null) {
                                        imgShop.clearAnimation();
                                        imgShop.startAnimation(shopAnimation);
                                    }
                                }
                            });
                        }
                    }

                }, 0, 3000);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("startShopAnimation : " + e.getMessage());
        }
    }

    private void getVastAds(String url) {
        // Download errors are ignored. A success without a media file also leaves the stored ad
        // unchanged.
        ApiClientAds.getVastAds(getActivity(), url, new GetAdsListener() {

            @Override
            public void onDownloadSuccess(String url, AdFullScreen adFullScreen) {
                if (adFullScreen.getMediaFile() != null) {
                    Constants.adFullScreen = adFullScreen;
                }
            }

            @Override
            public void onDownloadError(String url, String error) {
            }
        });
    }

    private void setButtonDisable() {
        imgMV.startAnimation(alpha);
        imgLyric.startAnimation(alpha);
        imgShop.startAnimation(alpha);
        imgShare.startAnimation(alpha);

        panelMV.setEnabled(false);
        panelLyric.setEnabled(false);
        panelShopping.setEnabled(false);
        panelShare.setEnabled(false);
    }

    /**
     * Shows play or stop to match the service. When there is no service yet, the buttons keep
     * their current state.
     */
    private void setButtonState() {
        ServiceRadio serviceRadio = ((MainActivity) getActivity()).getServiceRadio();
        if (serviceRadio != null) {
            if (!serviceRadio.isPlaying()) {
                imgPlay.setVisibility(View.VISIBLE);
                imgStop.setVisibility(View.GONE);
            } else {
                imgPlay.setVisibility(View.GONE);
                imgStop.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.nowplaying_img_cover:
                // Guarded because the cover is clickable before any update arrives. The MV, lyric,
                // shop and share panels stay disabled until setNowPlaying stores nowPlaying.
                if (nowPlaying != null) {
                    ((MainActivity) getActivity()).launchBanner(nowPlaying.getNowSong().getLink());
                    // Reports the cover tap with the song's id through a GET request.
                    ApiClient.get(getActivity(), GetUrlTrueHit.getUrlNowPlaying(nowPlaying.getNowSong().getSongTruehitzId()));
                }

                break;
            case R.id.nowplaying_img_menu:
                ((MainActivity) getActivity()).openPane();
                break;
            case R.id.nowplaying_img_play:
                // Records an analytics event with the station name before starting playback. Stop
                // does the same below.
                GoogleEasyTracker.trackEvent(getActivity(), KEYS.KEY.ANALYTIC_EVEN_LISTEN.GETKEY(),
                        Constants.cRadioStation_Name);

                startRadio();
                break;
            case R.id.nowplaying_img_stop:
                GoogleEasyTracker.trackEvent(getActivity(), KEYS.KEY.ANALYTIC_EVEN_STOP.GETKEY(),
                        Constants.cRadioStation_Name);

                stopRadio();
                break;
            case R.id.nowplaying_panel_otherstation:
                ((MainActivity) getActivity()).setBackFromChart(false);
                ((MainActivity) getActivity()).otherStation();
                break;
            case R.id.nowplaying_panel_mv:

                GoogleEasyTracker.trackEvent(getActivity(), KEYS.KEY.ANALYTIC_EVEN_MV.GETKEY(),
                        nowPlaying.getNowSong().getName());

                // Stops the radio first. If a full-screen video ad is stored, VastVideoActivity
                // opens; otherwise FullscreenDemoActivity. Both receive the YouTube id as "token"
                // and the MV id as "id".
                if (nowPlaying.getNowSong().getMv() != null) {
                    ApiClient.get(getActivity(), GetUrlTrueHit.getUrNowPlayinglMv(nowPlaying.getNowSong().getSongTruehitzId()));

                    ((MainActivity) getActivity()).stopRadio();
                    if (Constants.adFullScreen != null) {
                        Intent intent = new Intent(getActivity(), VastVideoActivity.class);
                        intent.putExtra("token", nowPlaying.getNowSong().getMv().getYoutubeId());
                        intent.putExtra("id", nowPlaying.getNowSong().getMv().getMvId());
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), FullscreenDemoActivity.class);
                        intent.putExtra("token", nowPlaying.getNowSong().getMv().getYoutubeId());
                        intent.putExtra("id", nowPlaying.getNowSong().getMv().getMvId());
                        getActivity().startActivity(intent);
                    }
                }
                break;
            case R.id.nowplaying_panel_lyric:
                ShareStickerPickerFragment.stationWebsite = stationWebsite;

                GoogleEasyTracker.trackEvent(getActivity(), KEYS.KEY.ANALYTIC_EVEN_LYRIC.GETKEY(),
                        nowPlaying.getNowSong().getName());
                ((MainActivity) getActivity()).setShare_page("2");
                if (nowPlaying.getNowSong().getLyric() != null) {
                    ApiClient.get(getActivity(), GetUrlTrueHit.getUrlNowPlayingLyric(nowPlaying.getNowSong().getSongTruehitzId()));
                    ((MainActivity) getActivity()).showLyric(nowPlaying.getNowSong().getCoverImage(),
                            nowPlaying.getNowSong().getName(), nowPlaying.getNowSong().getArtist(),
                            nowPlaying.getNowSong().getLyric(),
                            nowPlaying.getNowSong().getLyricWeb(), shareLyricText);
                }
                break;

            case R.id.nowplaying_panel_call:

                // Phone and sound request together open the popup menu. Only a phone calls the DJ
                // directly, and only a sound-request menu opens that page. With neither, nothing
                // happens.
                if (hasPhoneNumber() && hasSoundReqMenu()) {
                    quickAction.show(v);
                } else if (hasPhoneNumber() && !hasSoundReqMenu()) {
                    // The latest song's id, empty before the first now-playing update.
                    ((MainActivity) getActivity()).callDJ(songTruehitzId);
                } else if (!hasPhoneNumber() && hasSoundReqMenu()) {
                    openSoundRequestSong();
                }

                break;
            case R.id.nowplaying_panel_share:
                // Hands the cached song data to ShareStickerPickerFragment through its static
                // fields before the share screen replaces the content.
                ShareStickerPickerFragment.coverImage = coverImageTemp;
                ShareStickerPickerFragment.songName = songTemp;
                ShareStickerPickerFragment.artistName = artistTemp;
                ShareStickerPickerFragment.lyricWeb = lyricWeb;
                ShareStickerPickerFragment.stationWebsite = stationWebsite;
                ShareStickerPickerFragment.defaltShareText = shareText;
                ApiClient.get(getActivity(), GetUrlTrueHit.getUrlNowPlayingFeeling(nowPlaying.getNowSong().getSongTruehitzId()));
                getZFragmentActivity().replaceFragmentToBackStack(R.id.content_panel_content, new ShareFragment());
                ((MainActivity) getActivity()).setShare_page("1");
                break;
            case R.id.nowplaying_panel_shopping:
                GoogleEasyTracker.trackEvent(getActivity(), KEYS.KEY.ANALYTIC_EVEN_SHOPPING.GETKEY(),
                        nowPlaying.getNowSong().getName());

                ApiClient.get(getActivity(), GetUrlTrueHit.getUrlNowPlayingShopping(nowPlaying.getNowSong().getSongTruehitzId()));
                // Opens the song's shopping link outside the app through ACTION_VIEW.
                String url = nowPlaying.getNowSong().getQikplay();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);

                break;
            case R.id.nowplaying_panel_webcam:
                // Sets the shared menu title, replaces the title bar and the content, then shows
                // the title area. Chat below does the same and, as the last case, needs no break.
                MenuFragment.meunTitle = "WEBCAM/VIDEOS";
                getZFragmentActivity().replaceFragment(R.id.content_panel_title, new TitleBarFragment());
                getZFragmentActivity().replaceFragment(R.id.content_panel_content, new WebcamVideoFragment());
                ((MainActivity) getActivity()).showTitle();
                break;
            case R.id.nowplaying_panel_chat:
                MenuFragment.meunTitle = "CHAT";
                getZFragmentActivity().replaceFragment(R.id.content_panel_title, new TitleBarFragment());
                getZFragmentActivity().replaceFragment(R.id.content_panel_content, new ChatFragment());
                ((MainActivity) getActivity()).showTitle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the cue-point banner, matching the onPause call.
        syncBannerView.onResume();

        // Reports a now-playing view on every resume.
        ApiClient.get(getActivity(), GetUrlTrueHit.getUrlNowPlaying());
        // The dialog reappears on each resume until one of its buttons stores a rating value.
        if (ZSharePref.getString(getActivity(), KEYS.KEY.SHAREPREF_RATING.GETKEY()) == null) {
            showRatingDialog();
        }
        // Brings play and stop back in line with the service, which may have changed while the
        // screen was away.
        setButtonState();
        ((MainActivity) getZFragmentActivity()).setNowPlaying(true);
        ((MainActivity) getZFragmentActivity()).setLastStack(true);
        ((MainActivity) getZFragmentActivity()).setLastStack(new NowPlayingFragment());
        ((MainActivity) getActivity()).initNowPlaying();
        ((MainActivity) getActivity()).unmuteRadio();
        ((MainActivity) getActivity()).showOtherStation();
        ((MainActivity) getActivity()).showBanner();
        ((MainActivity) getActivity()).hideTitle();
        // Clears any sticker chosen on an earlier visit to the share screens.
        ShareStickerPickerFragment.stickerUrl = null;

        // The key is written before the overlay is added, so the overlay appears only on the first
        // resume ever.
        if (ZSharePref.getString(getActivity(), KEYS.KEY.SHAREPREF_OVERLAY1.GETKEY()) == null) {
            ZSharePref.putString(getActivity(), KEYS.KEY.SHAREPREF_OVERLAY1.GETKEY(), "0");
            getZFragmentActivity().addFragmentToBackStack(R.id.content_panel_overlay, new OverlayFragment());
        }


    }

    public void startRadio() {
        Station station = ModelManager.getCurrentRadioStation(getActivity());
        if (station == null) {
            return;
        }
        // Re-reads the stream constant, picking up a station that has changed since the fragment
        // was created.
        url = Constants.cRadioStation_Stream_Url;
        final ServiceRadio serviceRadio = ((MainActivity) getActivity()).getServiceRadio();
        Intent intent = new Intent(getActivity(), ServiceRadio.class);
        // Whether the service is stopped, idle or already playing, the same PLAY intent is sent
        // and buffering is shown. With no service, nothing is sent.
        if (serviceRadio != null) {
            if (!serviceRadio.isRunning()) {
                intent.setAction("cl.wafle.mediaplayer.services.PLAY");
                intent.putExtra("url", url);
                intent.putExtra(ServiceRadio.PARAM_TRITON,
                        station.getRadio().getApiURL().getTritonStationName());
                ((MainActivity) getActivity()).myStartService(intent);
                startBuffering();
            } else {
                if (!serviceRadio.isPlaying()) {
                    intent.setAction("cl.wafle.mediaplayer.services.PLAY");
                    intent.putExtra("url", url);
                    intent.putExtra(ServiceRadio.PARAM_TRITON,
                            station.getRadio().getApiURL().getTritonStationName());
                    ((MainActivity) getActivity()).myStartService(intent);
                    startBuffering();
                } else {
                    intent.setAction("cl.wafle.mediaplayer.services.PLAY");
                    intent.putExtra("url", url);
                    intent.putExtra(ServiceRadio.PARAM_TRITON,
                            station.getRadio().getApiURL().getTritonStationName());
                    ((MainActivity) getActivity()).myStartService(intent);
                    startBuffering();
                }
            }
        }
    }

    /**
     * Keeps the play button visible with a spinning overlay. changeWhenPlaying later hides the
     * overlay and shows stop.
     */
    private void startBuffering() {
        imgPlay.setVisibility(View.VISIBLE);
        imgStop.setVisibility(View.GONE);
        imgBuffer.setVisibility(View.VISIBLE);
        imgBuffer.startAnimation(bufferAnimation);
    }

    public void stopRadio() {
        stopBuffer();
        ((MainActivity) getActivity()).stopRadio();
        // runOnUiThread runs the change at once when already on the UI thread and posts it
        // otherwise, so stopRadio can be called from any thread.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                changeWhenNotPlaying();
            }
        });

    }

    public void setNoInternetConnection() {
        // Replaces the song text with a notice, blanks the artist and shows the play button.
        txtSong.setText("No Internet Connection");
        txtArtist.setText("");
        changeWhenNotPlaying();
    }

    private void stopBuffer() {
        imgBuffer.clearAnimation();
        imgBuffer.setVisibility(View.GONE);
    }

    public void changeWhenPlaying() {
        // Hides the buffering overlay and swaps play for stop.
        stopBuffer();
        imgPlay.setVisibility(View.GONE);
        imgStop.setVisibility(View.VISIBLE);
    }

    public void changeWhenNotPlaying() {
        imgPlay.setVisibility(View.VISIBLE);
        imgStop.setVisibility(View.GONE);
    }

    private void getPoint(String stationTruthzId) {
        ApiClientPoint.getPoint(getContext(), stationTruthzId, new ApiClientPoint.Listener() {
            @Override
            public void onSuccess(Point point) {

            }
        });
    }

    /**
     * Placeholder for the DJ photo, set in initDefault and null until then.
     */
    Drawable drawable = null;

    public static Bitmap coverBitmap;
    public static String strListening;
    public static String songName;

    public Bitmap getCoverBitmap() {
        // Returns the static field, so every instance gives the same bitmap.
        return coverBitmap;
    }

    void initCallMenu() {
        ActionItem callItem;
        // A station with a phone number gets the active call icon and one without gets the
        // disabled icon. The sound-request item follows the same rule using hasSoundReqMenu.
        if (Constants.cRadioStation_Phone != null) {
            callItem = new ActionItem(ID_CALL, getResources().getString(R.string.popup_call), null,
                    R.drawable.bg_call);
        } else {
            callItem = new ActionItem(ID_CALL, getResources().getString(R.string.popup_call), null,
                    R.drawable.bg_popup_disable);
        }

        ActionItem soundRequestItem = null;
        if (hasSoundReqMenu()) {
            soundRequestItem = new ActionItem(ID_SOUND_REQUEST, getResources().getString(R.string.popup_sound), null,
                    R.drawable.bg_sound_request);
        } else {
            soundRequestItem = new ActionItem(ID_SOUND_REQUEST, getResources().getString(R.string.popup_sound), null,
                    R.drawable.bg_popup_disable);
        }

        quickAction = new QuickAction(getActivity(), 1);
        // Call is added first and sound request second, which is why the click listener tells them
        // apart by position, 0 or 1, not by action id.
        quickAction.addActionItem(callItem);
        quickAction.addActionItem(soundRequestItem);
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

            @Override
            public void onItemClick(final QuickAction source, final int pos, final int actionId) {
                // Position 0 tracks and places the call. Any other position opens the
                // sound-request page only if the menu still has that entry.
                if (pos == 0) {

                    GoogleEasyTracker.trackEvent(getActivity(), KEYS.KEY.ANALYTIC_EVEN_CALL.GETKEY(),
                            Constants.cRadioStation_Name);
                    // The latest song's id, empty before the first now-playing update.
                    ((MainActivity) getActivity()).callDJ(songTruehitzId);

                } else {
                    if (hasSoundReqMenu()) {
                        openSoundRequestSong();
                    }
                }

            }
        });

    }

    private void openSoundRequestSong() {
        // Replaces title and content once for every matching menu entry, taking the entry's name
        // as the title.
        MenuFragment menuFragment = (MenuFragment) getZFragmentActivity().getFragment(MenuFragment.class);

        if (menuFragment.getMenus() != null) {
            for (int i = 0; i < menuFragment.getMenus().size(); i++) {
                if (menuFragment.getMenus().get(i).getType().getId().equals("8")) {
                    MenuFragment.meunTitle = menuFragment.getMenus().get(i).getName();
                    getZFragmentActivity().replaceFragment(R.id.content_panel_title, new TitleBarFragment());
                    getZFragmentActivity().replaceFragment(R.id.content_panel_content, new SoundRequestFragment());
                }
            }
        }
    }

    boolean hasSoundReqMenu() {
        // Returns false when the MenuFragment or its menu list is missing. The loop checks every
        // entry without stopping early.
        MenuFragment menuFragment = (MenuFragment) getZFragmentActivity().getFragment(MenuFragment.class);
        boolean hasSoundReqMenu = false;
        if (menuFragment != null && menuFragment.getMenus() != null) {
            for (int i = 0; i < menuFragment.getMenus().size(); i++) {
                // menu type "8" is the sound request page
                if (menuFragment.getMenus().get(i).getType().getId().equals("8")) {
                    hasSoundReqMenu = true;
                }
            }
        }
        return hasSoundReqMenu;
    }

    boolean hasPhoneNumber() {
        // Any non-null phone constant counts, including an empty one.
        return Constants.cRadioStation_Phone != null;
    }

    private void showRatingDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getResources().getString(R.string.dialog_rating_title));
        alertDialog.setMessage(getResources().getString(R.string.dialog_rating_msg));
        alertDialog.setNegativeButton(getResources().getString(R.string.dialog_rating_button_1), new AlertDialog.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                try {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        ZSharePref.putString(activity, KEYS.KEY.SHAREPREF_RATING.GETKEY(), "3");
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                + getActivity().getPackageName())));
                    }
                } catch (Exception e) {

                    FirebaseCrashlytics.getInstance().log("Rate app error : " + e.getMessage());
                }
            }
        });
        alertDialog.setNeutralButton(getResources().getString(R.string.dialog_rating_button_2),
                new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (getActivity() != null) {
                            // Stores "2", which like "3" is non-null, so either choice stops the
                            // dialog from reappearing in onResume.
                            ZSharePref.putString(getActivity(), KEYS.KEY.SHAREPREF_RATING.GETKEY(), "2");
                        }
                    }
                });
        alertDialog.setPositiveButton(getResources().getString(R.string.dialog_rating_button_3),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (getActivity() != null) {
                            ZSharePref.putString(getActivity(), KEYS.KEY.SHAREPREF_RATING.GETKEY(), "3");
                        }
                    }
                });

        AlertDialog alert = alertDialog.show();
        // The message view exists only once the dialog has been created by show(), so it is looked
        // up afterwards to centre the text.
        TextView textView = alert.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        alert.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the cue-point banner and tells MainActivity that the now-playing screen is no
        // longer showing.
        syncBannerView.onPause();
        ((MainActivity) getZFragmentActivity()).setNowPlaying(false);
        ((MainActivity) getZFragmentActivity()).setLastStack(false);

        // Cancels and clears timerNowPlaying when it is set.
        if (timerNowPlaying != null) {
            timerNowPlaying.cancel();
            timerNowPlaying.purge();
            timerNowPlaying = null;

        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removing itself first makes this run once. Example: a container 800 px tall gives a
            // 400 × 400 cover.
            mContainerCover.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            int height = mContainerCover.getHeight();
            // Cover is a square half the container's height
            final RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) imgCover.getLayoutParams();
            lParams.width = lParams.height = (int) (height * 0.5);

            imgCover.setLayoutParams(lParams);
        }
    };
}
