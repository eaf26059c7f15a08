/*
 * Shows two webcam streams side by side under a banner ad, and can play a video ad in a slot
 * before its stream. Each onResume starts a poll that fetches the webcam list every 20 minutes.
 * The poll loads the two thumbnails and stores the stream paths path1 and path2, and when the
 * answer names a VAST URL it fetches that ad into the shared Constants.adFullScreen. Tapping a
 * thumbnail plays the stored ad in that slot's ad player, or the stream when none is stored; the
 * ad's completion or its delayed skip text then starts the stream. isVideo1 and isPlaying record
 * the active slot and drive the tap-to-show overlay controls, which fade out after a delay. The
 * full-screen button passes a path through the static streamUrl, and isResumeFromFullcreen makes
 * onResume restart the matching slot.
 */
package com.draletec.becradio.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.rallafen.radio.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.ApiClientAds;
import com.draletec.becradio.connect.ApiClientWebcam;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.connect.GoogleEasyTracker;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.listener.GetAdsListener;
import com.draletec.becradio.listener.GetWebcamListener;
import com.draletec.becradio.manager.ModelManager;
import com.draletec.becradio.model.AdFullScreen;
import com.draletec.becradio.model.Station;
import com.draletec.becradio.model.Webcam;
import com.draletec.becradio.model.WebcamObject;
import com.draletec.becradio.util.Constants;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WebcamFragment extends BaseFragment implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Read and cleared in onResume; when it is true there and streamUrl is set, a slot is played
     * again without a tap.
     */
    public static boolean isResumeFromFullcreen = false;
    /**
     * Set from path1 or path2 just before fullScreenWebcam is called. onResume compares it with
     * path1, so any other non-null value restarts slot 2.
     */
    public static String streamUrl = null;

    /**
     * Built once in initAds and reused by every banner refresh.
     */
    private AdManagerAdRequest adRequest;
    /**
     * Stays null when there is no current station, which is why the lifecycle methods check it
     * before use.
     */
    private AdManagerAdView adView;
    private LinearLayout panelRoot;
    private VideoView videoView1, videoView2, videoAds1, videoAds2;
    private ImageView imgCam1, imgCam2, imgPlay1, imgPlay2, imgPause1, imgPause2, imgFull1, imgFull2;
    private FrameLayout panelVideo1, panelVideo2, panelOverlay1, panelOverlay2;
    private TextView txtSkip1, txtSkip2;
    private ProgressBar progressBar1, progressBar2;

    /**
     * timer refreshes the banner, fadeoutTimer hides the overlay controls, skipTimer shows an ad's
     * skip text, and getVideoTimer polls the webcam list.
     */
    private Timer timer;
    private Timer fadeoutTimer;
    private Timer skipTimer;
    private Timer getVideoTimer;
    /**
     * Null until the first poll answer reaches the UI thread; the play methods only start a player
     * when the matching path is set.
     */
    private String path1, path2;
    /**
     * Set true by either play method and false by a pause; onAnimationEnd only schedules a
     * fade-out while this is true.
     */
    private boolean isPlaying = false;
    /**
     * True when slot 1 was started last. The fade-out tasks recheck it when they fire, so a slot
     * that lost focus is not faded.
     */
    private boolean isVideo1 = true;

    /**
     * Each panel has its own pair because onAnimationEnd tells the panels apart by comparing
     * animation instances.
     */
    private Animation fadeIn, fadeOut, fadeIn2, fadeOut2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's view is attached to the container by the
        // fragment framework.
        return inflater.inflate(R.layout.fragment_webcam, container, false);
    }

    @Override
    public void initFragment()
    {
        // initialize attaches listeners to these fields, so they must be bound before it runs.
        panelRoot = findViewById(R.id.webcam_panel_root);
        videoView1 = findViewById(R.id.webcam_videoview1);
        videoView2 = findViewById(R.id.webcam_videoview2);
        videoAds1 = findViewById(R.id.webcam_videoview_ads1);
        videoAds2 = findViewById(R.id.webcam_videoview_ads2);
        imgCam1 = findViewById(R.id.webcam_img_cam1);
        imgCam2 = findViewById(R.id.webcam_img_cam2);
        imgPlay1 = findViewById(R.id.webcam_img_play1);
        imgPlay2 = findViewById(R.id.webcam_img_play2);
        imgPause1 = findViewById(R.id.webcam_img_pause1);
        imgPause2 = findViewById(R.id.webcam_img_pause2);
        imgFull1 = findViewById(R.id.webcam_img_full1);
        imgFull2 = findViewById(R.id.webcam_img_full2);
        panelVideo1 = findViewById(R.id.webcam_panel_video1);
        panelVideo2 = findViewById(R.id.webcam_panel_video2);
        panelOverlay1 = findViewById(R.id.webcam_panel_overlay1);
        panelOverlay2 = findViewById(R.id.webcam_panel_overlay2);
        progressBar1 = findViewById(R.id.webcam_pgs1);
        progressBar2 = findViewById(R.id.webcam_pgs2);
        txtSkip1 = findViewById(R.id.webcam_txt_skip1);
        txtSkip2 = findViewById(R.id.webcam_txt_skip2);
    }


    @Override
    public void initialize(Bundle savedInstanceState)
    {
        // The ad is a static shared value, so an ad stored on an earlier visit is dropped; until a
        // poll brings a new one, taps play the stream directly.
        Constants.adFullScreen = null;

        // Panel 1 uses fadeIn and fadeOut, panel 2 uses fadeIn2 and fadeOut2, all reporting to
        // this fragment's AnimationListener callbacks.
        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        fadeIn2 = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        fadeOut2 = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        fadeIn.setAnimationListener(this);
        fadeOut.setAnimationListener(this);
        fadeIn2.setAnimationListener(this);
        fadeOut2.setAnimationListener(this);
        imgCam1.setOnClickListener(this);
        imgCam2.setOnClickListener(this);
        imgFull1.setOnClickListener(this);
        imgFull2.setOnClickListener(this);
        panelVideo1.setOnClickListener(this);
        panelVideo2.setOnClickListener(this);
        imgPause1.setOnClickListener(this);
        imgPause2.setOnClickListener(this);
        txtSkip1.setOnClickListener(this);
        txtSkip2.setOnClickListener(this);

        // Banner setup comes last, after the views and listeners are ready.
        initAds();
    }


    private void initAds() {
        // With no current station no banner is built and adView stays null, so the refresh timer
        // is never started either.
        Station tempStation = ModelManager.getCurrentRadioStation(getActivity());
        if (tempStation != null) {

            adView = new AdManagerAdView(getContext());
            adView.setAdSizes(AdSize.LARGE_BANNER);
            // The ad unit id comes from the current station's API configuration.
            adView.setAdUnitId(tempStation.getRadio().getApiURL().getGoogleAdsUnit());

            FrameLayout layout = findViewById(R.id.publisherAdView);
            // Clearing the container first leaves only this banner in it.
            layout.removeAllViews();
            layout.addView(adView);
            adRequest = new AdManagerAdRequest.Builder().build();

            // Loads the first banner at once and then keeps refreshing it.
            startAdsTimer();
        }
    }

    private void startAdsTimer() {
        // Stops any earlier timer first, so calling this twice never leaves two refresh loops
        // running.
        stopTimer();
        timer = new Timer();
        // Runs with no delay and then every 600000 ms, which is every 10 minutes. The load is
        // posted to the UI thread, and ticks that fire after the fragment lost its activity are
        // skipped.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adView.loadAd(adRequest);
                        }
                    });
                }
            }
        }, 0, 600000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad and skip timers are stopped and the banner destroyed here. onPause already
        // cancels the fade and polling timers, and the ad timer until onResume.
        stopTimer();
        stopSkipTimer();
        if (adView != null)
            adView.destroy();
    }

    /**
     * Setting timer to null is what lets onResume see that the refresh loop must be started again.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // purge drops the cancelled tasks from the timer's queue.
            timer.purge();
            timer = null;
        }
    }

    /** An ad that ends, is skipped or gives way to another player no longer shows its skip text. */
    private void stopSkipTimer() {
        if (skipTimer != null) {
            skipTimer.cancel();
            skipTimer = null;
        }
    }

    /**
     * Called on every onResume; it creates a new timer that fires at once and then every 1200000
     * ms, which is every 20 minutes. onPause cancels it.
     */
    private void getWebcam() {
        getVideoTimer = new Timer();
        getVideoTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Asks for the webcam list of the station whose id is stored in
                // Constants.cRadioStation_Id.
                ApiClientWebcam.getWebcam(getActivity(), Constants.cRadioStation_Id, new GetWebcamListener() {
                    @Override
                    public void onDownloadSuccess(final String url, WebcamObject data) {
                        // The ad request runs on its own and writes Constants.adFullScreen when it
                        // returns, so a tap made before then plays the stream without an ad.
                        if (data.getVideoAds() != null) {
                            getVastAds(data.getVideoAds());
                        }
                        // Entry 0 feeds slot 1 and entry 1 feeds slot 2.
                        final ArrayList<Webcam> webcams = data.getWebcams();
                        // Once the fragment has no activity the result is dropped, but the ad
                        // request above has already been sent.
                        if (getActivity() == null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("WebcamLog", "webcams.get(0).getThumbnail() : " + webcams.get(0).getThumbnail());
                                Log.i("WebcamLog", "webcams.get(1).getThumbnail() : " + webcams.get(1).getThumbnail());
                                // NO_CACHE skips the disk cache and NO_STORE keeps the image out
                                // of the memory cache, so each poll shows a freshly fetched
                                // snapshot.
                                Picasso.get().load(webcams.get(0).getThumbnail()).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_STORE).into(imgCam1);
                                Picasso.get().load(webcams.get(1).getThumbnail()).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_STORE).into(imgCam2);
                                // The paths are written on the UI thread, the same thread the
                                // click handlers and onResume read them on.
                                path1 = webcams.get(0).getStreamingURL();
                                path2 = webcams.get(1).getStreamingURL();
                            }
                        });
                    }

                    @Override
                    public void onDownloadError(String url, String message) {

                    }
                });
            }
        }, 0, 1200000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.webcam_img_cam1:
                // Constants.adFullScreen is only reset in initialize, so while an ad is stored
                // each thumbnail tap plays the ad first.
                if (Constants.adFullScreen != null) {
                    playAds1();
                } else {
                    playWebcam1();
                }
                break;
            case R.id.webcam_img_cam2:
                if (Constants.adFullScreen != null) {
                    playAds2();
                } else {
                    playWebcam2();
                }
                break;
            case R.id.webcam_img_full1:
                // The path is kept in the static field so that onResume can pick the matching slot
                // after the user returns from full screen.
                streamUrl = path1;
                ((MainActivity) getActivity()).fullScreenWebcam();
                break;
            case R.id.webcam_img_full2:
                streamUrl = path2;
                ((MainActivity) getActivity()).fullScreenWebcam();
                break;
            case R.id.webcam_panel_video1:
                // A tap on the slot shows its controls with a fade-in. Disabling the panel blocks
                // repeat taps until fadeOut ends or a pause enables it again.
                panelOverlay1.setVisibility(View.VISIBLE);
                panelOverlay1.startAnimation(fadeIn);
                imgPause1.setVisibility(View.VISIBLE);
                imgFull1.setVisibility(View.VISIBLE);
                imgPause1.setEnabled(true);
                imgFull1.setEnabled(true);
                panelVideo1.setEnabled(false);
                break;
            case R.id.webcam_img_pause1:
                // Acts only while stream 1 is really playing. stopPlayback releases the player, so
                // playing again goes through the thumbnail, which is shown again below.
                if (videoView1 != null && videoView1.isPlaying()) {
                    isPlaying = false;
                    videoView1.stopPlayback();
                    imgPause1.setVisibility(View.GONE);
                    imgFull1.setVisibility(View.GONE);
                    imgPlay1.setVisibility(View.VISIBLE);
                    imgCam1.setVisibility(View.VISIBLE);
                    // Cancels the pending fade-out so the overlay is not faded after the stream
                    // has stopped.
                    if (fadeoutTimer != null) {
                        fadeoutTimer.cancel();
                        fadeoutTimer.purge();
                    }
                    panelVideo1.setEnabled(true);
                }
                break;
            // Same as webcam_panel_video1, for panel 2 with fadeIn2.
            case R.id.webcam_panel_video2:
                panelOverlay2.setVisibility(View.VISIBLE);
                panelOverlay2.startAnimation(fadeIn2);
                imgPause2.setVisibility(View.VISIBLE);
                imgFull2.setVisibility(View.VISIBLE);
                imgPause2.setEnabled(true);
                imgFull2.setEnabled(true);
                panelVideo2.setEnabled(false);
                break;
            // Same as webcam_img_pause1, for slot 2.
            case R.id.webcam_img_pause2:
                if (videoView2 != null && videoView2.isPlaying()) {
                    isPlaying = false;
                    videoView2.stopPlayback();
                    imgPause2.setVisibility(View.GONE);
                    imgFull2.setVisibility(View.GONE);
                    imgPlay2.setVisibility(View.VISIBLE);
                    imgCam2.setVisibility(View.VISIBLE);
                    if (fadeoutTimer != null) {
                        fadeoutTimer.cancel();
                        fadeoutTimer.purge();
                    }
                    panelVideo2.setEnabled(true);
                }
                break;
            // Skipping starts the stream at once; playWebcam1 cancels the skip timer and hides the
            // ad player.
            case R.id.webcam_txt_skip1:
                playWebcam1();
                break;
            case R.id.webcam_txt_skip2:
                playWebcam2();
                break;
        }
    }

    /**
     * Logs the play, marks slot 1 as active, and, when path1 is known, stops slot 2's players and
     * starts stream 1. The spinner shows until the stream is prepared, and only then is the radio
     * stopped and the thumbnail hidden.
     */
    private void playWebcam1() {
        // The event label is the station name followed by " Webcam1".
        GoogleEasyTracker.trackEvent(getActivity(), KEYS.KEY.ANALYTIC_EVEN_PLAY.GETKEY(), Constants.cRadioStation_Name+" Webcam1");

        // Sends a request to GetUrlTrueHit.getUrlWebcam1(); its answer is not used here.
        ApiClient.get(getActivity(), GetUrlTrueHit.getUrlWebcam1());
        stopSkipTimer();
        panelVideo1.setEnabled(true);
        // The active-slot flags are set before the path check, so they change even when path1 is
        // still null.
        isVideo1 = true;
        isPlaying = true;
        if (path1 != null) {
            if (videoView2 != null && videoView2.isPlaying()) {
                videoView2.stopPlayback();
            }
            if (videoAds2 != null && videoAds2.isPlaying()) {
                videoAds2.stopPlayback();
            }
            imgPlay1.setVisibility(View.GONE);
            imgCam2.setVisibility(View.VISIBLE);
            imgPlay2.setVisibility(View.VISIBLE);
            videoView1.setVisibility(View.VISIBLE);
            videoView1.setVideoURI(Uri.parse(path1));
            // The radio keeps playing while the stream buffers and is only stopped once the player
            // is ready.
            videoView1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progressBar1.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).stopRadio();
                    imgCam1.setVisibility(View.GONE);
                }
            });
            videoView1.requestFocus();
            videoView1.start();
        }
        // The steps from here on run whether or not path1 was known.
        txtSkip1.setVisibility(View.GONE);
        imgCam1.setVisibility(View.GONE);
        progressBar1.setVisibility(View.VISIBLE);
        progressBar2.setVisibility(View.GONE);
        // Hides slot 1's ad player, so an ad that ended or was skipped gives way to the stream
        // view.
        videoAds1.setVisibility(View.GONE);
        // clearAnimation comes before GONE because a view with a running animation can still be
        // drawn after it is hidden.
        imgPause2.clearAnimation();
        imgPause2.setVisibility(View.GONE);
        panelOverlay2.setVisibility(View.GONE);
        panelVideo1.setEnabled(true);
    }

    /**
     * Mirror of playWebcam1 for slot 2: marks slot 2 active, stops slot 1's players when path2 is
     * known, and also hides slot 1's spinner, controls and overlay.
     */
    private void playWebcam2() {
        // The hit request and the analytics event run in the reverse order from playWebcam1; they
        // do not depend on each other.
        ApiClient.get(getActivity(), GetUrlTrueHit.getUrlWebcam2());
        GoogleEasyTracker.trackEvent(getActivity(), KEYS.KEY.ANALYTIC_EVEN_PLAY.GETKEY(), Constants.cRadioStation_Name+" Webcam2");
        stopSkipTimer();

        panelVideo2.setEnabled(true);
        // Marks slot 2 as active, so a pending slot 1 fade-out will not run when it fires.
        isVideo1 = false;
        isPlaying = true;
        if (path2 != null) {
            if (videoView1 != null && videoView1.isPlaying()) {
                videoView1.stopPlayback();
            }
            if (videoAds1 != null && videoAds1.isPlaying()) {
                videoAds1.stopPlayback();
            }
            imgPlay2.setVisibility(View.GONE);
            imgCam1.setVisibility(View.VISIBLE);
            imgPlay1.setVisibility(View.VISIBLE);
            videoView2.setVisibility(View.VISIBLE);
            videoView2.setVideoURI(Uri.parse(path2));
            // As in slot 1, the radio is only stopped once the stream is ready.
            videoView2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progressBar2.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).stopRadio();
                    imgCam2.setVisibility(View.GONE);
                }
            });
            // Unlike playWebcam1, slot 1's ad player is hidden only when path2 is known.
            videoAds1.setVisibility(View.GONE);
            videoView2.requestFocus();
            videoView2.start();
        }
        imgCam2.setVisibility(View.GONE);
        imgFull1.setVisibility(View.GONE);
        progressBar2.setVisibility(View.VISIBLE);
        videoAds2.setVisibility(View.GONE);
        imgPause1.clearAnimation();
        imgPause1.setVisibility(View.GONE);
        panelOverlay1.setVisibility(View.GONE);
        progressBar1.setVisibility(View.GONE);
        panelVideo2.setEnabled(true);
        txtSkip2.setVisibility(View.GONE);
    }

    /**
     * Shows slot 1's spinner in place of its thumbnail and stream, then, when an ad is stored,
     * stops slot 2's players and plays the ad's media file. Its prepare callback stops the radio
     * and sends the impressions, and its completion starts stream 1.
     */
    private void playAds1() {
        // The panel stays disabled while the ad plays, so taps cannot open the stream controls
        // over it; playWebcam1 enables it again.
        panelVideo1.setEnabled(false);
        imgCam1.setVisibility(View.GONE);
        videoView1.setVisibility(View.GONE);
        progressBar1.setVisibility(View.VISIBLE);
        progressBar2.setVisibility(View.GONE);
        if (Constants.adFullScreen != null) {
            if (videoView2 != null && videoView2.isPlaying()) {
                videoView2.stopPlayback();
            }
            if (videoAds2 != null && videoAds2.isPlaying()) {
                videoAds2.stopPlayback();
            }
            videoAds2.setVisibility(View.GONE);
            imgPlay2.setVisibility(View.VISIBLE);
            imgCam2.setVisibility(View.VISIBLE);
            videoAds1.setVisibility(View.VISIBLE);
            // The ad plays from the media file URL read from the VAST answer.
            videoAds1.setVideoURI(Uri.parse(Constants.adFullScreen.getMediaFile()));
            videoAds1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    ((MainActivity) getActivity()).stopRadio();
                    progressBar1.setVisibility(View.GONE);
                    // Impressions are sent each time the ad player gets prepared, so an ad played
                    // on several taps is reported each time.
                    getImpression();
                }
            });
            videoAds1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the ad finishes, the stream starts the same way as a tap on skip.
                    playWebcam1();
                }
            });
            videoAds1.requestFocus();
            videoAds1.start();

            // getSkipTime must hold a whole number of seconds; for "5" the skip text appears after
            // 5000 ms.
            int timeDelay = Integer.parseInt(Constants.adFullScreen.getSkipTime()) * 1000;
            // Only one skip task may be pending, otherwise an earlier ad's task could reveal its
            // text later.
            stopSkipTimer();
            skipTimer = new Timer();
            skipTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txtSkip1.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }, timeDelay);
        }
        imgPause2.clearAnimation();
        imgPause2.setVisibility(View.GONE);
        panelOverlay2.setVisibility(View.GONE);
        imgFull2.setVisibility(View.GONE);
        // This hide runs first even with a skip time of "0", because the timer posts its show to
        // the UI thread queue, and that post runs after this method returns.
        txtSkip1.setVisibility(View.GONE);
    }

    /**
     * Mirror of playAds1 for slot 2: stops slot 1's players, plays the ad in videoAds2, and ends
     * in playWebcam2 by completion or skip.
     */
    private void playAds2() {
        panelVideo2.setEnabled(false);
        imgCam2.setVisibility(View.GONE);
        videoView2.setVisibility(View.GONE);
        progressBar1.setVisibility(View.GONE);
        progressBar2.setVisibility(View.VISIBLE);
        if (Constants.adFullScreen != null) {
            if (videoView1 != null && videoView1.isPlaying()) {
                videoView1.stopPlayback();
            }
            if (videoAds1 != null && videoAds1.isPlaying()) {
                videoAds1.stopPlayback();
            }
            videoAds1.setVisibility(View.GONE);
            imgCam1.setVisibility(View.VISIBLE);
            imgPlay1.setVisibility(View.VISIBLE);
            imgCam2.setVisibility(View.GONE);
            videoAds2.setVisibility(View.VISIBLE);
            videoAds2.setVideoURI(Uri.parse(Constants.adFullScreen.getMediaFile()));
            videoAds2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    ((MainActivity) getActivity()).stopRadio();
                    progressBar2.setVisibility(View.GONE);
                    getImpression();
                }
            });
            videoAds2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playWebcam2();
                }
            });
            videoAds2.requestFocus();
            videoAds2.start();

            // Same skip delay as slot 1, for example "10" gives 10000 ms before txtSkip2 appears.
            int timeDelay = Integer.parseInt(Constants.adFullScreen.getSkipTime()) * 1000;
            stopSkipTimer();
            skipTimer = new Timer();
            skipTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txtSkip2.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }, timeDelay);
        }
        imgPause1.clearAnimation();
        imgPause1.setVisibility(View.GONE);
        panelOverlay1.setVisibility(View.GONE);
        imgFull2.setVisibility(View.GONE);
        txtSkip2.setVisibility(View.GONE);
    }

    /**
     * Runs on every poll that names an ad URL, so a newer ad replaces the stored one. A failed
     * request leaves the stored ad unchanged.
     */
    private void getVastAds(String vastUrl) {
        ApiClientAds.getVastAds(getActivity(), vastUrl, new GetAdsListener() {
            @Override
            public void onDownloadSuccess(String url, AdFullScreen data) {
                // An answer without a media file cannot be played, so the ad stored before, if
                // any, is kept.
                if (data.getMediaFile() != null) {
                    Constants.adFullScreen = data;
                }
            }

            @Override
            public void onDownloadError(String url, String message) {

            }
        });
    }

    /**
     * Sends one GET to each impression link of the stored ad; an empty list sends nothing, and
     * with no stored ad nothing happens.
     */
    private void getImpression() {
        if (Constants.adFullScreen != null) {
            for (int i = 0; i < Constants.adFullScreen.getImpressionLink().size(); i++) {
                ApiClient.get(getActivity(), Constants.adFullScreen.getImpressionLink().get(i));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts a fresh poll on every resume; its first tick runs at once on the timer thread.
        getWebcam();
        GoogleEasyTracker.trackScreen(getActivity(), KEYS.KEY.ANALYTIC_SCREEN_WEBCAM.GETKEY(), this.getClass().getName());
        // The banner and its refresh that onPause stopped go on.
        if (adView != null) {
            adView.resume();
            // timer is null after onPause, so the refresh loop is restarted; the check keeps a
            // second loop from starting.
            if (timer == null)
                startAdsTimer();
        }

        // path1 and path2 still hold their values from before the pause, because the poll just
        // started posts its update after onResume returns.
        if (isResumeFromFullcreen) {
            isResumeFromFullcreen = false;
            if (streamUrl != null) {
                // If streamUrl equals path1 stream 1 restarts; any other non-null value, including
                // a path changed by a poll, restarts stream 2.
                if (streamUrl.equals(path1)) {
                    playWebcam1();
                } else {
                    playWebcam2();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        ((MainActivity) getActivity()).unmuteRadio();
        // The banner is paused and its refresh loop stopped until onResume.
        if (adView != null) {
            adView.pause();
            stopTimer();
        }
        if (fadeoutTimer != null) {
            fadeoutTimer.cancel();
            fadeoutTimer.purge();
        }
        if (getVideoTimer != null) {
            getVideoTimer.cancel();
            getVideoTimer.purge();
        }
        // Both slots go back to their thumbnails, so a returning user sees the idle state.
        stopCam1();
        stopCam2();
    }

    /**
     * Stops stream 1 if it is playing and restores slot 1's thumbnail and play icon. The UI reset
     * runs even when the stream was not playing.
     */
    private void stopCam1() {
        if (videoView1 != null) {
            if (videoView1.isPlaying()) {
                videoView1.stopPlayback();
            }
            // The overlay's animation is cleared before GONE, so a running fade does not keep it
            // drawn.
            panelOverlay1.clearAnimation();
            panelOverlay1.setVisibility(View.GONE);
            videoView1.setVisibility(View.GONE);
            imgPlay1.setVisibility(View.VISIBLE);
            imgCam1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as stopCam1, for slot 2.
     */
    private void stopCam2() {
        if (videoView2 != null) {
            if (videoView2.isPlaying()) {
                videoView2.stopPlayback();
            }
            panelOverlay2.clearAnimation();
            panelOverlay2.setVisibility(View.GONE);
            videoView2.setVisibility(View.GONE);
            imgPlay2.setVisibility(View.VISIBLE);
            imgCam2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * All four animations report here. A panel's fade-in leads to a delayed fade-out only while
     * its slot is the one playing, and its fade-out hides the overlay and enables the panel again.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == fadeIn) {
            if (isPlaying && isVideo1) {
                fadeoutDelay(panelOverlay1);
            }
        } else if (animation == fadeOut) {
            // Enabling the panel again lets the next tap show the controls.
            panelVideo1.setEnabled(true);
            panelOverlay1.clearAnimation();
            panelOverlay1.setVisibility(View.GONE);
        }

        // A separate if chain for panel 2, since both panels share this one callback.
        if (animation == fadeIn2) {
            if (isPlaying && !isVideo1) {
                fadeoutDelay2(panelOverlay2);
            }
        } else if (animation == fadeOut2) {
            panelVideo2.setEnabled(true);
            panelOverlay2.clearAnimation();
            panelOverlay2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * One second after fade-in ends, the fade-out starts. fadeoutTimer is shared by both panels,
     * so a new delay cancels the one still pending.
     */
    private void fadeoutDelay(final FrameLayout overlay) {
        if (fadeoutTimer != null)
            fadeoutTimer.cancel();
        fadeoutTimer = new Timer();
        fadeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // If the fragment has lost its activity by the time the second is up, the fade-out
                // is dropped.
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isVideo1 is checked again when the task runs, because slot 2 may have
                        // been started during the delay; the overlay then stays as it is.
                        if (isVideo1) {
                            overlay.clearAnimation();
                            overlay.startAnimation(fadeOut);
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * Mirror of fadeoutDelay for panel 2: it runs fadeOut2 after 1000 ms, only if slot 2 is still
     * the active one then. Because it shares fadeoutTimer, it also cancels a pending panel 1
     * fade-out.
     */
    private void fadeoutDelay2(final FrameLayout overlay) {
        if (fadeoutTimer != null)
            fadeoutTimer.cancel();
        fadeoutTimer = new Timer();
        fadeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isVideo1) {
                            overlay.clearAnimation();
                            overlay.startAnimation(fadeOut2);
                        }
                    }
                });
            }
        }, 1000);
    }
}
