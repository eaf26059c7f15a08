package com.draletec.becradio.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.PanithanK;
import com.rallafen.radio.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.draletec.becradio.base.BaseActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.bus.FetchPoint;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.ApiClientNowPlaying;
import com.draletec.becradio.connect.ApiClientPolicy;
import com.draletec.becradio.connect.ApiClientRegister;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.enums.KEYS.KEY;
import com.draletec.becradio.fragment.ChartFragment;
import com.draletec.becradio.fragment.ChatFragment;
import com.draletec.becradio.fragment.ContentFragment;
import com.draletec.becradio.fragment.HelpFragment;
import com.draletec.becradio.fragment.LoginFragment;
import com.draletec.becradio.fragment.LyricFragment;
import com.draletec.becradio.fragment.MainFragment;
import com.draletec.becradio.fragment.MenuFragment;
import com.draletec.becradio.fragment.NowPlayingFragment;
import com.draletec.becradio.fragment.PlaylistFragment;
import com.draletec.becradio.fragment.PromotionFragment;
import com.draletec.becradio.fragment.RegisterFragment;
import com.draletec.becradio.fragment.SettingFragment;
import com.draletec.becradio.fragment.ShareFragment;
import com.draletec.becradio.fragment.ShareTextFragment;
import com.draletec.becradio.fragment.SocialFragment;
import com.draletec.becradio.fragment.SoundRequestFragment;
import com.draletec.becradio.fragment.StationMenuFragment;
import com.draletec.becradio.fragment.StationMenuPagerFragment;
import com.draletec.becradio.fragment.TitleBarFragment;
import com.draletec.becradio.fragment.UserEditFragment;
import com.draletec.becradio.fragment.VenueFragment;
import com.draletec.becradio.fragment.WebMusicFragment;
import com.draletec.becradio.fragment.WebcamVideoFragment;
import com.draletec.becradio.fragment.WebviewFragment;
import com.draletec.becradio.fragment.YouChooseFragment;
import com.draletec.becradio.listener.GetNowPlayingListener;
import com.draletec.becradio.listener.GetResponseListener;
import com.draletec.becradio.manager.ModelManager;
import com.draletec.becradio.manager.NotificationSettingManager;
import com.draletec.becradio.model.NowPlaying;
import com.draletec.becradio.model.PushMessage;
import com.draletec.becradio.model.Response;
import com.draletec.becradio.model.Station;
import com.draletec.becradio.service.ServiceRadio;
import com.draletec.becradio.util.AppConfig;
import com.draletec.becradio.util.Constants;
import com.draletec.becradio.util.PolicyManager;
import com.draletec.becradio.util.UserManager;
import com.draletec.ui.policy.PolicyActivity;
import com.draletec.ui.policy.WebViewActivity;
import com.privolor.libs.customs.view.ZDialogManager;
import com.privolor.libs.fn.ZSharePref;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity  implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code for the location permission request made in onConnected;
     * onRequestPermissionsResult matches it to decide whether to call connectLocation.
     */
    private final int REQUEST_PERMISSIONS = 1;
    private static final int LOGIN_TWITTER = 1;
    /**
     * Static so other classes can read the lifecycle state: set true in onPause and false in
     * onResume, while isDestroy is set in onDestroy and cleared again in onResume.
     */
    public static boolean isPause = false;
    public static boolean isDestroy = false;
    /**
     * Static backing field for the instance pair isChartVisible/setChartVisible; onBackPressed
     * clears it whenever it is set.
     */
    public static boolean isChartVisible = false;

    /**
     * Set true by checkHasPush when a stored push message is replayed; nothing in this class sets
     * it back to false.
     */
    private boolean isPushToOpenApp = false;
    /**
     * Filled in onServiceConnected; isBound guards stopService so the unbind and receiver removal
     * happen once per binding.
     */
    private ServiceRadio mServiceRadio;
    private boolean isBound = false;

    private boolean isInteruptJingle = false;
    private boolean isResumeStation = false;
    /**
     * Guards the jingle broadcast so MainFragment replaces the main panel only once until
     * setAlreadyReplaceMain(false) rearms it.
     */
    private boolean isAlreadyReplaceMain = false;
    private boolean isBackFromChart = false;
    /**
     * True while the content panel shows something other than the station's default fragment; with
     * an empty back stack, onBackPressed then restores the default instead of asking to quit.
     */
    private boolean isLastStack = false;
    private boolean isNowPlaying = false;
    private boolean isBackFromLogin = false;
    /**
     * Set by otherStation; together with isJinglePalying it makes onKeyDown swallow the back key,
     * and onBackPressed uses it to mark the station as resumed.
     */
    private boolean isOtherStation = false;
    private boolean isJinglePalying = false;
    /**
     * Poller created by initNowPlaying; each new call cancels the previous one so only one poller
     * runs, and onDestroy cancels it.
     */
    private Timer timerNowPlaying;

    private View view;
    /**
     * Static blurred snapshot of the main panel produced by viewToBitmap, readable by other
     * classes without an activity reference.
     */
    public static Bitmap viewBitmap;
    private ProgressDialog progressDialog;
    private Dialog callDialog;

    private Timer sleepTimer;
    /**
     * Countdown display state kept by startCountDown: whole minutes left, plus the milliseconds
     * left in the current minute, counted down from 60000 in steps of 1000.
     */
    private int minuteCountDown;
    private long secCountDown = 60000;
    private Timer timerCountDown;

    private String share_page = "1";
    private int newPro = 0;

    // Location
    private GoogleApiClient mGoogleApiClient;
    /**
     * Both stay 0 until the first onLocationChanged call, so getLattitude and getLongtitude return
     * 0 before any fix arrives.
     */
    private double lattitude = 0;
    private double longtitude = 0;

    /**
     * Binding starts in onResume through bindServices; once connected, the binder is cast to
     * ServiceRadio.RadioBinder to reach the service, and any attached NowPlayingFragment is told
     * to start the radio.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            mServiceRadio = ((ServiceRadio.RadioBinder) binder).getService();
            isBound = true;

            // For stream channel data

            NowPlayingFragment nowPlaying = (NowPlayingFragment) getFragment(NowPlayingFragment.class);
            if (nowPlaying != null)
                nowPlaying.startRadio();

            mServiceRadio.isRunning();
        }

        public void onServiceDisconnected(ComponentName className) {
            // Only the flag is cleared; mServiceRadio keeps its last reference, so getServiceRadio
            // can still return a non-null service after a disconnect.
            isBound = false;
        }
    };

    /**
     * registerReceivers also subscribes to the CONTENT action, but only STATUS intents reach a
     * branch here; CONTENT intents fall through with no effect.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // ///////////////////////////////////////////////////////////
            // REGISTER LISTENERS UPDATE UI
            // ///////////////////////////////////////////////////////////
            if (intent.getAction().equals("cl.wafle.mediaplayer.STATUS")) {

                if (intent.hasExtra("cl.wafle.mediaplayer.STATUS")) {
                    // Three status strings are acted on; any other message is ignored.
                    String message = intent.getStringExtra("cl.wafle.mediaplayer.STATUS");

                    if (message.equals("STATUS_JINGLE")) {
                        // The fragment swap is posted to a Handler on the receiving thread, so it
                        // runs after onReceive returns instead of inside the broadcast dispatch.
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                if (isAlreadyReplaceMain == false) {
                                    isAlreadyReplaceMain = true;
                                    // The back stack is emptied first so the fresh MainFragment is
                                    // left with no entries above it.
                                    popAllBackStack();
                                    replaceFragment(R.id.main_panel,
                                            new MainFragment());
                                }
                            }
                        };
                        Handler h = new Handler();
                        h.post(r);

                    } else if (message.equals("en vivo")) {
                        // When the stream goes live the fragment updates its playing state, then
                        // one now-playing fetch runs at once rather than waiting for the poller.
                        NowPlayingFragment nowPlaying = (NowPlayingFragment) getFragment(NowPlayingFragment.class);
                        if (nowPlaying != null)
                            nowPlaying.changeWhenPlaying();

                        getNowPlaying();
                    }
                    else if (message.equals("INTERNET_LOSS")) {
                        NowPlayingFragment nowPlaying = (NowPlayingFragment) getFragment(NowPlayingFragment.class);
                        if (nowPlaying != null)
                            nowPlaying.setNoInternetConnection();
                    }

                }
            }
        }
    };

    /**
     * Precondition: a current station must be saved and its menu list must have at least one
     * entry, since the first entry's name is returned without checks.
     */
    private String getDefaultMenuName() {
        return ModelManager.getCurrentRadioStation(this).getRadio().getMenu()
                .get(0).getName();
    }

    /**
     * Maps the type id of the station's first menu entry to a new fragment; for example, an id
     * string "13" gives NowPlayingFragment, ids without a case (such as 7, 11 or 12) give null,
     * and a missing station returns null early. A non-numeric id makes Integer.parseInt throw
     * NumberFormatException.
     */
    public BaseFragment getDefaultFragment() {
        BaseFragment fragment = null;
        Station station = ModelManager.getCurrentRadioStation(this);
        if (station == null)
            return null;

        switch (Integer.parseInt(station.getRadio().getMenu().get(0).getType()
                .getId())) {
            case 1:
                fragment = new PromotionFragment();
                break;
            case 2:
                // YouChooseFragment reads its link from this static field, so it has to be set
                // before the fragment is created and shown.
                YouChooseFragment.url = station.getRadio().getMenu().get(0)
                        .getLink();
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
            default:
                break;
        }

        return fragment;
    }

    /**
     * Opens the station picker above the main panel as a back-stack entry; the flag set afterwards
     * changes how both onKeyDown and onBackPressed treat back.
     */
    public void otherStation() {
        setInteruptJingle(false);
        addFragmentToBackStack(R.id.main_panel, new StationMenuPagerFragment());
        isOtherStation = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the picker opened by otherStation is showing and a jingle plays, back returns
        // false without reaching super, so the press never reaches onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOtherStation && isJinglePalying) {
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The positive button carries the "no" label and only closes the dialog; the negative button
     * carries "yes" and marks the app as not running, stops the service and finishes.
     */
    public void wannaQuit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.quit);
        builder.setPositiveButton(R.string.no,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton(R.string.yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppConfig.setIsAppRunning(false);
                        stopService();
                        finish();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Acts only while bound, so repeated calls after the first do nothing. The notification and
     * stream are stopped through performAction first, because they go through mServiceRadio, and
     * only then is the connection and receiver released.
     */
    public void stopService() {
        if (mServiceRadio != null && isBound) {
            stopNotification();
            stopRadio();
            unbindService(mConnection);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    broadcastReceiver);
            isBound = false;
        }
    }

    /**
     * Unlike the other actions, this one goes through startService instead of performAction, so it
     * does not depend on the activity being bound.
     */
    public void unRegisterLockScreen() {
        Intent intent = new Intent(MainActivity.this, ServiceRadio.class);
        intent.setAction("cl.wafle.mediaplayer.services.ACTION_UNREGIS_INFO");
        startService(intent);
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; onResume calls this every time
     * the activity comes to the front.
     */
    public void bindServices() {
        bindService(new Intent(this, ServiceRadio.class), mConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Subscribes to the service's status and content broadcasts through the app-local broadcast
     * manager.
     */
    public void registerReceivers() {
        // Register observers
        LocalBroadcastManager manager = LocalBroadcastManager
                .getInstance(this);

        IntentFilter mediaStatusFilter = new IntentFilter();
        mediaStatusFilter.addAction("cl.wafle.mediaplayer.STATUS");
        mediaStatusFilter.addAction("cl.wafle.mediaplayer.CONTENT");

        // Unregistering first means repeated calls from onResume leave a single registration, so
        // each broadcast is handled once.
        manager.unregisterReceiver(broadcastReceiver);
        manager.registerReceiver(broadcastReceiver, mediaStatusFilter);
    }

    public ServiceRadio getServiceRadio() {
        return mServiceRadio;
    }

    // /////////////////////////////////////////////////////////
    // START SERVICE AND SEND ACTIONS
    // /////////////////////////////////////////////////////////
    public void myStartService(Intent intent) {
        // To start service
        if (getServiceRadio() != null)
            getServiceRadio().performAction(intent);
    }

    /**
     * This method and the action senders below it name an action on an explicit ServiceRadio
     * intent and hand it to performAction; each does nothing until the service connection has
     * delivered the service.
     */
    private void stopNotification() {
        Intent i = new Intent(MainActivity.this, ServiceRadio.class);
        i.setAction("cl.wafle.mediaplayer.services.STOPNOTIFICATION");
        if (getServiceRadio() != null)
            getServiceRadio().performAction(i);
    }

    public void startNotification() {
        Intent i = new Intent(MainActivity.this, ServiceRadio.class);
        i.setAction("cl.wafle.mediaplayer.services.STARTNOTIFICATION");
        if (getServiceRadio() != null)
            getServiceRadio().performAction(i);
    }

    public void keepListening() {
        Intent i = new Intent(MainActivity.this, ServiceRadio.class);
        i.setAction("cl.wafle.mediaplayer.services.RESUME");
        if (getServiceRadio() != null)
            getServiceRadio().performAction(i);
    }

    /**
     * STOPANDCLOSE is used when the app shuts the radio down (stopService, restartRadio and the
     * sleep timer); stopPlayer sends plain STOP instead.
     */
    public void stopRadio() {
        ServiceRadio serviceRadio = getServiceRadio();
        Intent intent = new Intent(this, ServiceRadio.class);
        if (serviceRadio != null) {
            intent.setAction("cl.wafle.mediaplayer.services.STOPANDCLOSE");
            myStartService(intent);
        }
    }

    /**
     * Clears the three sleep-timer preferences, then lets an attached SettingFragment rebuild its
     * timer display from the cleared values.
     */
    private void resetTimer() {
        ZSharePref.putString(this, KEY.SHAREPREF_SETTING_TIMER.GETKEY(), null);
        ZSharePref.putString(this, KEY.SHAREPREF_SETTING_TIME.GETKEY(), null);
        ZSharePref.putString(this,
                KEY.SHAREPREF_SETTING_GRID_TIME.GETKEY(), null);
        SettingFragment setting = (SettingFragment) getFragment(SettingFragment.class);
        if (setting != null)
            setting.initTimer();
    }

    public void stopPlayer() {
        ServiceRadio serviceRadio = getServiceRadio();
        Intent intent = new Intent(this, ServiceRadio.class);
        if (serviceRadio != null) {
            intent.setAction("cl.wafle.mediaplayer.services.STOP");
            myStartService(intent);
        }
    }

    public void muteRadio() {
        ServiceRadio serviceRadio = getServiceRadio();
        Intent intent = new Intent(this, ServiceRadio.class);
        if (serviceRadio != null) {
            intent.setAction("cl.wafle.mediaplayer.services.MUTE");
            myStartService(intent);
        }
    }

    public void unmuteRadio() {
        ServiceRadio serviceRadio = getServiceRadio();
        Intent intent = new Intent(this, ServiceRadio.class);
        if (serviceRadio != null) {
            intent.setAction("cl.wafle.mediaplayer.services.UNMUTE");
            myStartService(intent);
        }
    }

    /**
     * The pane, title, banner and station-title methods below all look up their fragment by class
     * and silently do nothing when it is not attached.
     */
    public void openPane() {
        MainFragment main = (MainFragment) getFragment(MainFragment.class);
        if (main != null)
            main.openPane();
    }

    public void closePane() {
        MainFragment main = (MainFragment) getFragment(MainFragment.class);
        if (main != null)
            main.closePane();
    }

    public void showTitle() {
        ContentFragment content = (ContentFragment) getFragment(ContentFragment.class);
        if (content != null)
            content.showTitle();
    }

    public void hideTitle() {
        ContentFragment content = (ContentFragment) getFragment(ContentFragment.class);
        if (content != null)
            content.hideTitle();
    }

    public void showBanner() {
        ContentFragment content = (ContentFragment) getFragment(ContentFragment.class);
        if (content != null)
            content.showBanner();
    }

    public void hideBanner() {
        ContentFragment content = (ContentFragment) getFragment(ContentFragment.class);
        if (content != null)
            content.hideBanner();
    }

    public void setTitleMenu(String title, String color) {
        TitleBarFragment titleBar = (TitleBarFragment) getFragment(TitleBarFragment.class);
        if (titleBar != null)
            titleBar.setTitle(title, color);
    }

    public void showOtherStation() {
        TitleBarFragment titleBar = (TitleBarFragment) getFragment(TitleBarFragment.class);
        if (titleBar != null)
            titleBar.showOtherStation();
    }

    public void hideOtherStation() {
        TitleBarFragment titleBar = (TitleBarFragment) getFragment(TitleBarFragment.class);
        if (titleBar != null)
            titleBar.hideOtherStation();
    }

    /**
     * The bundle keys are the argument names the lyric fragment reads. It is added rather than
     * replaced on the top content panel, so back reveals the content underneath.
     */
    public void showLyric(String imgUrl, String song, String artist, String lyric,
                          String lyricShare, String defaultText) {
        LyricFragment lyricFragment = new LyricFragment();
        Bundle args = new Bundle();
        args.putString("imgUrl", imgUrl);
        args.putString("song", song);
        args.putString("artist", artist);
        args.putString("lyric", lyric);
        args.putString("lyricShare", lyricShare);
        args.putString("defaultText", defaultText);
        lyricFragment.setArguments(args);
        addFragmentToBackStack(R.id.content_panel_top, lyricFragment);
    }

    /**
     * Sends the call-DJ request for the track through ApiClient.get and ignores its response, then
     * builds the confirmation dialog with the station phone from Constants.
     */
    public void callDJ(String trackId) {
        ApiClient.get(this, GetUrlTrueHit.getUrlNowPlayingCallDj(trackId));
        callDialog = ZDialogManager.getDialog(this, "Call DJ", Constants.cRadioStation_Phone,
                "Cancel", "Call", false, new ZDialogManager.ZDialogClickListener() {

                    @Override
                    public void onNegativeButtonClick(Boolean b) {
                        callDialog.dismiss();
                    }

                    @Override
                    public void onPositiveButtonClick(Boolean b) {
                        // Without CALL_PHONE permission the Call button returns silently; no
                        // permission request is made here.
                        if (ActivityCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + Constants.cRadioStation_Phone)));
                    }
                });
        // The dialog is shown only when initRadioStation has set a phone number; otherwise it is
        // built but never displayed.
        if (Constants.cRadioStation_Phone != null)
            callDialog.show();
    }

    /**
     * Replaces the top content panel and records the change on the back stack, so back restores
     * the previous content.
     */
    public void listenMusic(String link) {
        WebMusicFragment webMusic = new WebMusicFragment();
        Bundle args = new Bundle();
        args.putString("link", link);
        webMusic.setArguments(args);
        replaceFragmentToBackStack(R.id.content_panel_top, webMusic);
    }

    public void launchWebView(String url) {
        WebviewFragment webview = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        webview.setArguments(args);
        replaceFragmentToBackStack(R.id.content_panel_top, webview);
    }

    /**
     * Banners go into the overlay panel and are added rather than replaced, so whatever sits below
     * stays in place until back removes the banner.
     */
    public void launchBanner(String url) {
        WebviewFragment webview = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        webview.setArguments(args);
        addFragmentToBackStack(R.id.content_panel_overlay, webview);
    }

    /**
     * Same as the single-argument banner launcher, plus a colour argument; checkHasPush passes the
     * push station's theme colour through it.
     */
    public void launchBanner(String url, String color) {
        WebviewFragment webview = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("color", color);
        webview.setArguments(args);
        addFragmentToBackStack(R.id.content_panel_overlay, webview);
    }

    /**
     * Tidies up the visible fragments before the back press is processed: it hides the share
     * keyboard and restores the share post button when a venue list is open over it.
     */
    @Override
    public void onBackPressed() {
        ShareTextFragment shareText = (ShareTextFragment) getFragment(ShareTextFragment.class);
        if (shareText != null)
            shareText.hideKeyboard();

        ShareFragment share = (ShareFragment) getFragment(ShareFragment.class);
        if (getFragment(VenueFragment.class) != null && share != null) {
            share.showPostBT();
            share.showTitle(false);
        }

        // Records whether the login screen was showing before this press removes it, so fragments
        // can tell afterwards through isBackFromLogin.
        if (getFragment(LoginFragment.class) != null)
            setBackFromLogin(true);
        else
            setBackFromLogin(false);

        if (isChartVisible())
            setChartVisible(false);

        // With an empty back stack there are three cases: a non-default content fragment is
        // swapped back to the station default, an attached station picker lets the system handle
        // back, and anything else asks the user to quit.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (isLastStack) {
                // The menu title is set from the first menu entry so it matches the default
                // fragment chosen by getDefaultFragment.
                MenuFragment.meunTitle = getDefaultMenuName();
                replaceFragment(R.id.content_panel_content, getDefaultFragment());
            } else if (getFragment(StationMenuPagerFragment.class) != null) {
                super.onBackPressed();
            } else {
                wannaQuit();
            }
        } else if (isOtherStation) {
            // Popping out of the picker opened by otherStation marks the current station as
            // resumed before the normal back handling runs.
            setResumeStation(true);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the superclass runs, and setIntent is not called, so getPushIntent keeps reading the
     * intent the activity was started with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
    }

    /**
     * Order matters here: the layout has to be set before initFacebook and getScreenToBitmap look
     * up their views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // initialize notification flow
        NotificationSettingManager.getInstance().initSubscribeTopic();

        // promptly fetch the latest policy info
        ApiClientPolicy.getPolicy(this, policy -> {
            // once fetched, compare stored dates
            if (PolicyManager.getInstance().hasPolicyUpdate(policy.getUpdatedAt())) {
                // if any of these require an update, pop the layer
                Intent intent = new Intent(MainActivity.this, PolicyActivity.class);
                // The policy and questionnaire checks are independent, so both screens can open,
                // with the questionnaire started last and placed on top.
                intent.putExtra(PolicyActivity.PARAM_POLICY, policy);
                startActivity(intent);
            }

            if (PolicyManager.getInstance().hasQuestionnaireUpdate(policy.getInterviewUpdatedAt())) {
                // if any of these require an update, pop the layer
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                // The questionnaire screen gets both the policy and the interview URL taken from
                // it.
                intent.putExtra(PolicyActivity.PARAM_POLICY, policy);
                intent.putExtra(WebViewActivity.PARAM_URL, policy.getInterviewUrl());
                startActivity(intent);
            }
        });

        // initFacebook finds the login button in the layout set above and registers the login
        // callbacks on it.
        initFacebook();
        initTwitter();

        getKeyHash();

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                    .build();
            StrictMode.setThreadPolicy(policy);
        }
        // Fetches the messaging token asynchronously; it is stored only when the task succeeds.
        regisGCM();
        // Prepares the drawing cache of the main panel that viewToBitmap copies later.
        getScreenToBitmap();

        // The station picker is shown only when no push has selected a tab; checkHasPush sets
        // tabIndex from a push, and onDestroy resets it to 0.
        if (AppConfig.tabIndex == 0) {
            replaceFragment(R.id.main_panel,
                    new StationMenuPagerFragment());
        }

        // Building the GoogleApi client
        buildGoogleApiClient();
    }

    /**
     * Every onActivityResult call is forwarded here, which is how the login button receives the
     * login result.
     */
    public CallbackManager callbackManager;

    private static final String EMAIL = "email";
    private Bitmap bitmapBg;

    public LoginButton loginButton;

    /**
     * True only for a present, unexpired access token; an expired token counts as logged out.
     */
    public boolean isFacebookLogIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the login flow by clicking the layout's login button, so initFacebook must have run
     * first.
     */
    public void logInFacebook() {
        loginButton.performClick();
    }

    /**
     * Sets up the login button to ask for the email permission and registers callbacks that store
     * the session and then register the user with the server.
     */
    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        loginButton = findViewById(R.id.login_button);
        loginButton.setPermissions(Arrays.asList(EMAIL));
        // Callback registration
        loginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The token and its expiry time, in epoch milliseconds as a string, are
                        // saved before the profile request so they persist even if that request
                        // fails.
                        final AccessToken accessToken = AccessToken
                                .getCurrentAccessToken();
                        Log.i("AlexM", "accessToken received");

                        ZSharePref.putString(MainActivity.this,
                                KEY.SHAREPREF_FACEBOOK_TOKEN.GETKEY(),
                                accessToken.getToken());
                        ZSharePref.putString(MainActivity.this,
                                KEY.SHAREPREF_FACEBOOK_TIME.GETKEY(),
                                String.valueOf(accessToken.getExpires().getTime()));


                        // A request for the user's own profile; its callback stores the name and
                        // registers the user with the id and the token saved above.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        Log.i("AlexM", "onCompleted");
                                        // A failed request gives no object.
                                        if (object == null)
                                            return;

                                        try {
                                            ZSharePref.putString(MainActivity.this,
                                                    KEY.SHAREPREF_FACEBOOK_NAME.GETKEY(),
                                                    object.getString("name"));

                                            register(object.getString("id"), accessToken.getToken());

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                        );

                        Bundle parameters = new Bundle();
                        // Only id, email and name are requested; the callback reads just name and
                        // id.
                        parameters.putString("fields", "id,email,name");
                        request.setParameters(parameters);
                        // Runs off the main thread; the callback comes back later, after onSuccess
                        // has already returned.
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {
                        Log.i("AlexM", "onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.i("AlexM", "onError");

                        // A login error clears all three stored session values, so nothing from an
                        // earlier login survives.
                        ZSharePref.putString(MainActivity.this,
                                KEY.SHAREPREF_FACEBOOK_TOKEN.GETKEY(), null);
                        ZSharePref.putString(MainActivity.this,
                                KEY.SHAREPREF_FACEBOOK_TIME.GETKEY(), null);
                        ZSharePref.putString(MainActivity.this,
                                KEY.SHAREPREF_FACEBOOK_NAME.GETKEY(), null);
                    }
                });

    }

    /**
     * Registers the user with the server for the current station. On an "ok" status it stores the
     * returned user, posts FetchPoint so subscribers refresh, and calls onBackPressed to leave the
     * login screen.
     */
    private void register(String facebookId, String token) {

        Log.i("AlexM", "register");

        ApiClientRegister.registerFacebook(
                this,
                Constants.cRadioStation_Id,
                facebookId,
                token, new GetResponseListener() {

                    @Override
                    public void onDownloadSuccess(String url, Serializable object) {
                        Log.i("AlexM", "onDownloadSuccess");
                        if (object != null) {

                            Log.i("AlexM", "model");
                            Response response = (Response) object;
                            // An "error" status shows the server's text as a toast; any status
                            // other than "error" or "ok" is dropped without feedback.
                            if (response.getStatus().equals("error")) {
                                Toast.makeText(MainActivity.this, response.getStatus_txt(), Toast.LENGTH_LONG).show();
                            } else if (response != null
                                    && response.getStatus().equals("ok")) {
                                UserManager.getInstance().setUser(
                                        response.getUser());
                                // FetchPoint is posted with a null argument; subscribers learn
                                // only that points should be fetched again.
                                EventBus.getDefault().post(new FetchPoint(null));
                                onBackPressed();
                                Toast.makeText(MainActivity.this, response.getStatus_txt(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onDownloadError(String type, String message) {
                        // Download errors are only logged; the user sees nothing.
                        Log.i("AlexM", "onDownloadError : " + message);

                    }
                });
    }

    private void initTwitter() {

    }

    private void setUpLocationClientIfNeeded() {

    }

    /**
     * Creating google api client object
     */
    protected synchronized void buildGoogleApiClient() {
        // Registers this activity for both connection callbacks; on success, onConnected requests
        // location updates.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();
    }

    /**
     * Downloads the cover off the main thread. onPostExecute stores the result in Constants.COVER,
     * which is null on a failed download, before telling the service to refresh the lock screen
     * and notification.
     */
    private class DownloadCoverImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            return getBitmapFromURL(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            Constants.COVER = result;

            updateLockScreen();
            startNotification();
        }
    }

    /**
     * Measuring with UNSPECIFIED and laying out at the measured size gives the view a size before
     * the first layout pass, so the cache has dimensions for later copies.
     */
    private void getScreenToBitmap() {
        view = findViewById(R.id.main_panel);

        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache(true);

    }

    // Location
    private LocationRequest mLocationRequest = LocationRequest.create()
            .setInterval(5000).setFastestInterval(16)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    /**
     * On API 23 and up the fine and coarse permissions are checked together. Only when neither is
     * granted is fine location requested, and connectLocation then resumes after a grant.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        PanithanK.info("onConnected");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No location permission yet, ask for it
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS);

            return;
        }
        // Updates use the request built above: a 5000 ms interval with high accuracy, delivered to
        // onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Only the first grant result is checked because exactly one permission is requested; a denial
     * or a cancelled request leaves location off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    connectLocation();

                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    /**
     * Keeps only the latest fix; earlier coordinates are overwritten.
     */
    @Override
    public void onLocationChanged(Location location) {
        PanithanK.info("onLocationChanged");
        lattitude = location.getLatitude();
        longtitude = location.getLongitude();
    }

    public double getLattitude() {
        return lattitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    // Handle push notificaion
    // -------------------------------------------------------
    public void getPushIntent() {

        // Missing extras read as 0 or null, and a category of 0 means no push, so nothing is
        // stored.
        int category = getIntent().getIntExtra("category", 0);
        int tabIndex = getIntent().getIntExtra("tab_index", 0);
        String payload = getIntent().getStringExtra("payload");

        PushMessage message = new PushMessage(category, tabIndex, payload);
        if (category != 0) {
            try {
                ZSharePref.putModel(this, PushMessage.getSerialVersionUID(), message);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Removing the category means later onResume calls see 0 and do not store the same
            // push again.
            getIntent().removeExtra("category"); // remove
        }

    }



    /**
     * Back is pressed first to close the lyric screen, then the share screen replaces the content
     * panel; failures of the transaction are only printed.
     */
    public void shareLyric() {
        onBackPressed();
        try {
            replaceFragmentToBackStack(R.id.content_panel_content,
                    new ShareFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged in means exactly that a Twitter token string is stored; its value is not checked.
     */
    private boolean isTwitterLoggedInAlready() {
        // return twitter login status from Shared Preferences
        String token = ZSharePref.getString(MainActivity.this,
                KEY.SHAREPREF_TWITTER_TOKEN.GETKEY());
        if (token == null) {
            return false;
        }
        return true;

    }

    public void logInTwitter() {

    }

    public void viewToBitmap() {
        // The cache is enabled again for each copy, since disabling it after the copy destroys it.
        view.setDrawingCacheEnabled(true);
        // A copy of the cache is taken before the cache is disabled, because disabling it releases
        // the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView img = new ImageView(this);
        // The ImageView is never shown; it only serves as the target the blur is drawn into, and
        // the blurred bitmap is read back from its drawable into viewBitmap.
        Blurry.with(this).from(bitmap).into(img);
        viewBitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
    }

    private class twitterLogin extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }
    }

    public void loginToTwitter() {


    }

    /**
     * A failed token task returns early, leaving the previously stored token as it was.
     */
    private void regisGCM() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        ZSharePref.putString(MainActivity.this, KEY.SHAREPREF_GOOGLE_REGID.GETKEY(), token);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the login button's callbacks run for every result, whichever request
        // started it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // A successful return from the policy screen asks for confirmation before opening the
        // revoke address it returned.
        if (requestCode == SettingFragment.REQ_POLICY && resultCode == RESULT_OK) {
            // show revoke consent dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage(getString(R.string.cancel_consent_message));
            builder.setPositiveButton(getString(R.string.proceed), (dialog, which) -> {
                String url = data.getStringExtra(PolicyActivity.PARAM_REVOKE_URL);
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            });
            builder.setNegativeButton(getString(R.string.cancel_), null);
            final AlertDialog alert = builder.create();
            alert.show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Push handling runs before the service is bound, so a push that switches station has already
     * stopped the old stream and saved the new station when the connection arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AppConfig.setIsAppRunning(true);
        checkHasPush();

        bindServices();
        registerReceivers();
        // onPause disconnected the location client; onConnected requests the updates again.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();

        isPause = false;
        isDestroy = false;

        // The notification is dropped while the activity is visible; onPause starts it again.
        stopNotification();
        dismissDialog();

        // Static flag read by the station picker; onDestroy sets it back to false.
        StationMenuPagerFragment.isShowClose = true;
    }

    /**
     * Requests updates only when the client is connected and a location permission is held;
     * otherwise it returns without effect.
     */
    private void connectLocation() {
        // check location
        if (mGoogleApiClient.isConnected()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ActivityCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * getPushIntent first stores any push carried by the intent, then the stored message is read
     * back and cleared at once, so each push is handled a single time.
     */
    private void checkHasPush() {
        AppConfig.setIsAppRunning(true);

        // Check Has Push
        getPushIntent();
        PushMessage message = null;
        try {
            message = (PushMessage) ZSharePref.getModel(this,
                    PushMessage.getSerialVersionUID());

            if (message != null) {
                ZSharePref.putModel(this,
                        PushMessage.getSerialVersionUID(), null);
                Log.i(AppConfig.TAG, message.getCategory() + "\n" + message.getTab_index() + "\n" + message.getPayload());

                setPushToOpenApp(true);

                int category = message.getCategory();
                int tabIndex = message.getTab_index();
                String payload = message.getPayload();

                AppConfig.setTabIndex(tabIndex);
                // Tab index 6 opens the payload as a banner when content is already on screen,
                // themed with the push station's colour. Otherwise it switches to that station and
                // rebuilds MainFragment with the payload.
                if (tabIndex == 6) {

                    ContentFragment contentFragment = (ContentFragment) getFragment(ContentFragment.class);
                    if (contentFragment != null) {
                        launchBanner(payload, getThemeColor(category));
                    } else {
                        initRadioStation(this, category);
                        popAllBackStack();
                        MainFragment main = new MainFragment();
                        Bundle args = new Bundle();
                        args.putString("payload", payload);
                        main.setArguments(args);
                        replaceFragment(R.id.main_panel, main);
                    }

                } else if (category != 0) {
                    // A push for a different station stops the running service first; for example,
                    // a current id "3" and a category of 5 stop playback before station 5 is
                    // loaded. The same station keeps playing.
                    if (Constants.cRadioStation_Id != null && category != Integer.parseInt(Constants.cRadioStation_Id))
                        stopService();

                    initRadioStation(this, category);
                    popAllBackStack();
                    MainFragment main = new MainFragment();
                    Bundle args = new Bundle();
                    args.putString("payload", payload);
                    main.setArguments(args);
                    replaceFragment(R.id.main_panel, main);
                }
            }

        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Linear scan of the saved station list; each match overwrites the colour, so the last
     * matching station wins and no match returns null.
     */
    private String getThemeColor(int cId) {
        ArrayList<Station> stations = ModelManager
                .getRadioStationModel(MainActivity.this);

        String color = null;
        for (int i = 0; i < stations.size(); i++) {
            if (cId == Integer.parseInt(stations.get(i).getRadio().getId())) {
                color = stations.get(i).getRadio().getColor().getMainTheme();
            }
        }

        return color;
    }

    /**
     * Looks up the station whose radio id equals the category, saves it as current and copies its
     * fields into the static Constants that other calls read. No match leaves everything
     * unchanged.
     */
    public void initRadioStation(Context context, int category) {
        ArrayList<Station> stations = ModelManager
                .getRadioStationModel(context);
        for (int i = 0; i < stations.size(); i++) {

            if (category == Integer.parseInt(stations.get(i).getRadio().getId())) {
                Station station = stations.get(i);
                ModelManager.saveCurrentRadioStation(context, station);
                StationMenuFragment.station = station;
                String bitrate = ZSharePref.getString(context, KEY.SHAREPREF_SETTING_BITRATE.GETKEY());
                // Any stored bitrate value selects the high stream URL; only an unset preference
                // gives the low one.
                if (bitrate == null) {
                    Constants.cRadioStation_Stream_Url = station.getRadio().getStreamingURL().getLow();
                } else {
                    Constants.cRadioStation_Stream_Url = station.getRadio().getStreamingURL().getHigh();
                }
                Constants.cRadioStation_Id = station.getRadio().getId();
                Constants.becStationId = station.getRadio().getBecStationId();
                Constants.cRadioStation_Phone = station.getRadio().getTel();
                Constants.cRadioStation_Name = station.getRadio().getName();
                Constants.cRadioStation_Text_Color = station.getRadio().getColor().getNameAndArtist();
                Constants.cRadioStation_Theme_Color = station.getRadio().getColor().getMainTheme();
                Constants.cRadioStation_Chart_Theme_Color = station.getRadio().getColor().getMainTheme();
                Constants.RADIOSTATION = station.getRadio().getName();
                Constants.WEBCAM = station.getRadio().getApiURL().getWebcamURL();
                Constants.CHART = station.getRadio().getApiURL().getChartURL();
                Constants.VIDEO = station.getRadio().getApiURL().getVideosURL();
                Constants.PROMOTION = station.getRadio().getApiURL().getPromotionURL();
                Constants.PROMOTION_HILIGHT = station.getRadio().getApiURL().getHighlightPromotionURL();
                Constants.NOW_PLAYING = station.getRadio().getApiURL().getNowPlayingURL();
                Constants.CHAT = station.getRadio().getApiURL().getChatLogURL();
                Constants.CHAT_POST = station.getRadio().getApiURL().getPostChatURL();
                Constants.BOTTOM_BANNER = station.getRadio().getApiURL().getBottomBannerURL();
                Constants.TRUEHIT = station.getRadio().getApiURL().getTruehitzURL();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        isPause = true;
        // The notification takes over while the activity is in the background; onResume removes it
        // again.
        startNotification();
        dismissDialog();

        // The client is disconnected after its updates are removed, and onResume connects it
        // again. connectLocation does nothing while the client is not connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the session: playback stops, the tab index returns to 0 and auto-play is turned
        // off.
        AppConfig.setIsAppRunning(false);
        // Stop streaming
        isDestroy = true;
        AppConfig.tabIndex = 0;
        stopService();

        StationMenuPagerFragment.isShowClose = false;
        AppConfig.setIsAutoPlay(false);

        // Pending API requests tied to this activity are cancelled.
        ApiClient.cancelRequest(MainActivity.this);
        // Close timer now playing
        if (timerNowPlaying != null) {
            timerNowPlaying.cancel();
            timerNowPlaying.purge();
            timerNowPlaying = null;
        }
        // The static station reference, the sleep timer and its stored settings are all cleared so
        // the next launch starts fresh.
        StationMenuFragment.station = null;

        stopSleepTimer();

        // Reset Timer
        ZSharePref.putString(this, KEY.SHAREPREF_SETTING_TIMER.GETKEY(), null);
        ZSharePref.putString(this, KEY.SHAREPREF_SETTING_TIME.GETKEY(), null);
        ZSharePref.putString(this,
                KEY.SHAREPREF_SETTING_GRID_TIME.GETKEY(), null);

        // Reset Timer
        resetTimer();

        // Clearing the saved station makes getDefaultFragment return null until a station is
        // chosen again.
        ModelManager.saveCurrentRadioStation(this, null);

        // The stored rating is kept only when it equals "3"; any other stored value is cleared.
        if (ZSharePref.getString(this, KEY.SHAREPREF_RATING.GETKEY()) != null
                && !ZSharePref.getString(this, KEY.SHAREPREF_RATING.GETKEY())
                .equals("3")) {
            ZSharePref.putString(this, KEY.SHAREPREF_RATING.GETKEY(), null);
        }
    }

    /**
     * The date goes to both the registration and the profile-edit fragments, whichever are
     * attached.
     */
    public void setBirthDate(String birthDate) {
        RegisterFragment registerFragment = (RegisterFragment) getFragment(RegisterFragment.class);
        UserEditFragment userEdit = (UserEditFragment) getFragment(UserEditFragment.class);
        if (registerFragment != null)
            registerFragment.setEdtBirthDate(birthDate);
        if (userEdit != null)
            userEdit.setBirthDate(birthDate);
    }

    /**
     * Any earlier poller is cancelled first, then the new one fetches immediately, with a delay of
     * 0, and every 20000 ms after that.
     */
    public void initNowPlaying() {

        try {


            if (timerNowPlaying != null) {
                timerNowPlaying.cancel();
                timerNowPlaying.purge();
                timerNowPlaying = null;
            }

            // Refresh now playing every 20 seconds
            timerNowPlaying = new Timer();
            timerNowPlaying.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so each fetch is posted to the UI
                    // thread, where the fragment lookups in getNowPlaying run.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            getNowPlaying();
                        }

                    });
                }
            }, 0, 20000);
        } catch (Exception e) {
            // Scheduling failures are only logged to Crashlytics; polling then stays off until the
            // next call.
            FirebaseCrashlytics.getInstance().log("initNowPlaying error : " + e.getMessage());
        }
    }

    public void getNowPlaying() {

        // Fetches for the station id in Constants, so it follows whichever station
        // initRadioStation loaded last.
        ApiClientNowPlaying.getNowplaying(MainActivity.this,
                Constants.cRadioStation_Id, new GetNowPlayingListener() {

                    @Override
                    public void onDownloadSuccess(String url, NowPlaying model) {
                        if (model != null) {
                            NowPlayingFragment nowPlayingFragment = (NowPlayingFragment) getFragment(NowPlayingFragment.class);
                            if (nowPlayingFragment != null)
                                nowPlayingFragment.setNowPlaying(model);

                            // Share text, artist and track are kept in static Constants for the
                            // sharing screens.
                            if (model.getNowSong() != null) {
                                Constants.DEFAULT_TEXT_SHARE = model.getNowSong().getDefaultShareText();

                                Constants.ARTIST_NAME = model.getNowSong().getArtist();
                                Constants.TRACK_NAME = model.getNowSong().getName();

                                // The cover downloads in the background; the lock screen is
                                // updated right away with the new text and again once the cover
                                // arrives.
                                new DownloadCoverImage().execute(model.getNowSong().getCoverImage());

                                MenuFragment menuFragment = (MenuFragment) getFragment(MenuFragment.class);
                                // The menu shows the track as "name - artist".
                                String songInfo = model.getNowSong().getName() + " - " + model.getNowSong().getArtist();
                                updateLockScreen();
                                if (menuFragment != null)

                                    menuFragment.setTxtNowPlaying(songInfo);
                            }

                        }
                    }

                    // Errors are ignored; the screen keeps the last data until the next poll.
                    @Override
                    public void onDownloadError(String url, String message) {

                    }
                });
    }

    private void updateLockScreen() {
        // Lock screen info intent
        Intent intent = new Intent(this, ServiceRadio.class);
        intent.setAction("cl.wafle.mediaplayer.services.ACTION_UPDATE_INFO");
        // The URL extra is always empty here.
        intent.putExtra("url", "");
        myStartService(intent);
    }

    /**
     * Get a bitmap from an URL
     */
    public static Bitmap getBitmapFromURL(String src) {
        // Any IOException, including a malformed URL, gives null; a stream the decoder cannot read
        // also returns null.
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stops the stream, then after 500 ms plays the current stream URL again, but only when the
     * service is not running or, if it is running, not playing.
     */
    public void restartRadio() {
        stopRadio();
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // This one-shot timer cancels itself inside its task so its thread ends.
                t.cancel();
                // Restore Music
                ServiceRadio serviceRadio = getServiceRadio();
                Intent intent = new Intent(MainActivity.this,
                        ServiceRadio.class);
                if (serviceRadio != null) {
                    if (!serviceRadio.isRunning()) {
                        intent.setAction("cl.wafle.mediaplayer.services.PLAY");
                        intent.putExtra("url",
                                Constants.cRadioStation_Stream_Url);
                        myStartService(intent);
                    } else {
                        if (!serviceRadio.isPlaying()) {
                            intent.setAction("cl.wafle.mediaplayer.services.PLAY");
                            intent.putExtra("url",
                                    Constants.cRadioStation_Stream_Url);
                            myStartService(intent);
                        }
                    }
                }

            }
        }, 500);
    }

    /**
     * Compares class names with a fresh default fragment; for example, a ChartFragment passed
     * while the default is NowPlayingFragment sets isLastStack true.
     */
    public void setLastStack(BaseFragment baseFragment) {

        if (baseFragment.getClass().getName()
                .equals(getDefaultFragment().getClass().getName())) {
            setLastStack(false);

        } else {
            setLastStack(true);
        }

    }

    public boolean isResumeStation() {
        return isResumeStation;
    }

    public void setResumeStation(boolean isResumeStation) {
        this.isResumeStation = isResumeStation;
    }

    public void setAlreadyReplaceMain(boolean isAlreadyReplaceMain) {
        this.isAlreadyReplaceMain = isAlreadyReplaceMain;
    }

    public boolean isBackFromChart() {
        return isBackFromChart;
    }

    public void setBackFromChart(boolean isBackFromChart) {
        this.isBackFromChart = isBackFromChart;
    }

    public boolean isChartVisible() {
        return isChartVisible;
    }

    /**
     * Writes the static field, so the value is shared with every reader of
     * MainActivity.isChartVisible.
     */
    public void setChartVisible(boolean isChartVisible) {
        MainActivity.isChartVisible = isChartVisible;
    }

    public void logoutBEC() {
        ApiClient.logoutBEC(this);
    }

    public boolean isLastStack() {
        return isLastStack;
    }

    public boolean isNowPlaying() {
        return isNowPlaying;
    }

    public void setNowPlaying(boolean isNowPlaying) {
        this.isNowPlaying = isNowPlaying;
    }

    public void setLastStack(boolean isLastStack) {
        this.isLastStack = isLastStack;
    }

    public String getShare_page() {
        return share_page;
    }

    public void setShare_page(String share_page) {
        this.share_page = share_page;
    }

    public int getNewPro() {
        return newPro;
    }

    public void setNewPro(int newPro) {
        this.newPro = newPro;
    }

    public boolean isInteruptJingle() {
        return isInteruptJingle;
    }

    public void setInteruptJingle(boolean isInteruptJingle) {
        this.isInteruptJingle = isInteruptJingle;
    }

    public boolean isBackFromLogin() {
        return isBackFromLogin;
    }

    public void setBackFromLogin(boolean isBackFromLogin) {
        this.isBackFromLogin = isBackFromLogin;
    }

    public void setOtherStation(boolean isOtherStation) {
        this.isOtherStation = isOtherStation;
    }

    public boolean isJinglePalying() {
        return isJinglePalying;
    }

    public void setJinglePalying(boolean isJinglePalying) {
        this.isJinglePalying = isJinglePalying;
    }

    public Bitmap getBitmapBg() {
        return bitmapBg;
    }

    public void setBitmapBg(Bitmap bitmapBg) {
        this.bitmapBg = bitmapBg;
    }

    public boolean isPushToOpenApp() {
        return isPushToOpenApp;
    }

    public void setPushToOpenApp(boolean isPushToOpenApp) {
        this.isPushToOpenApp = isPushToOpenApp;
    }


    private void getKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.rallafen.radio",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (NoSuchAlgorithmException e) {
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call creates and shows a new dialog stored in progressDialog; dismissDialog closes the
     * one last stored.
     */
    public void showProgressDialog() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        progressDialog.show();
    }

    /**
     * Called from both onResume and onPause, so no progress dialog survives a lifecycle change; it
     * does nothing when none is stored.
     */
    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    //    ***** Timer ******
    public void startSleepTimer(long time) {
        // Any running sleep timer and countdown are cancelled before the new ones start.
        stopSleepTimer();
        startCountDown(time);
        // The stored "1" marks a sleep timer as active; it is cleared when the timer fires or is
        // stopped.
        ZSharePref.putString(this,
                KEY.SHAREPREF_SETTING_TIMER.GETKEY(), "1");
        sleepTimer = new Timer();
        // Fires once after time ms. It stops playback through NowPlayingFragment on the UI thread
        // when that fragment is attached, otherwise through stopRadio from the timer thread, then
        // clears the stored timer settings.
        sleepTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                NowPlayingFragment nowPlayingFragment = (NowPlayingFragment) getFragment(NowPlayingFragment.class);
                if (nowPlayingFragment != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nowPlayingFragment.stopRadio();

                            if (timerCountDown != null) {
                                timerCountDown.cancel();
                                timerCountDown.purge();
                            }
                        }
                    });
                } else {
                    stopRadio();
                    timerCountDown.cancel();
                }

                ZSharePref.putString(MainActivity.this,
                        KEY.SHAREPREF_SETTING_TIMER.GETKEY(), null);
                ZSharePref.putString(MainActivity.this,
                        KEY.SHAREPREF_SETTING_TIME.GETKEY(), null);
                ZSharePref.putString(MainActivity.this,
                        KEY.SHAREPREF_SETTING_GRID_TIME.GETKEY(), null);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The keep-listening dialog and the settings refresh need the UI thread,
                        // hence the post.
                        showDialogTimer();
                        SettingFragment setting = (SettingFragment) getFragment(SettingFragment.class);
                        if (setting != null)
                            setting.initTimer();
                    }
                });

            }
        }, time);
    }

    /**
     * Cancels both timers but clears only the active-timer preference; the time settings are left
     * to resetTimer.
     */
    public void stopSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer.purge();
            ZSharePref.putString(this, KEY.SHAREPREF_SETTING_TIMER.GETKEY(),
                    null);
        }

        if (timerCountDown != null) {
            timerCountDown.cancel();
            timerCountDown.purge();
        }
    }

    /**
     * Worked example: time 300000 gives minuteCountDown 4 and secCountDown 60000; the first tick,
     * after 1 s, shows "4:59", the tick reaching 0 shows "4:00" and then rolls over to minute 3.
     * Time not in whole minutes is truncated: 90000 starts at minute 0.
     */
    public void startCountDown(long time) {

        if (timerCountDown != null) {
            timerCountDown.cancel();
            timerCountDown.purge();
        }

        // One minute is subtracted because the current minute is counted out by secCountDown.
        minuteCountDown = (int) (time / 60000L) - 1;
        secCountDown = 60000L;

        timerCountDown = new Timer();
        timerCountDown.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The display is updated before the rollover, so the zero second is shown
                        // once.
                        secCountDown = secCountDown - 1000;
                        SettingFragment setting = (SettingFragment) getFragment(SettingFragment.class);
                        if (setting != null)
                            setting.setTextTimerCountDown(
                                    minuteCountDown + ":" + getDate(secCountDown, "ss"));

                        if (secCountDown == 0) {
                            minuteCountDown = minuteCountDown - 1;
                            secCountDown = 60000L;
                        }

                    }
                });
            }
        }, 1000, 1000);

    }

    /**
     * Formats milliseconds as a date with the given pattern; with "ss" only the seconds field
     * matters, for example 59000 gives "59" and 0 gives "00".
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified
        // format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in
        // milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Shown when the sleep timer ends: the keep button resumes playback through keepListening, and
     * the close button only dismisses.
     */
    private void showDialogTimer() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(getResources().getString(R.string.dialog_timer));
        b.setNegativeButton(getResources().getString(R.string.dialog_timer_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Do nothing
            }
        });

        b.setPositiveButton(getResources().getString(R.string.dialog_timer_keep), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                keepListening();
            }
        });
        AlertDialog alert = b.show();
        // The message view exists only after show, which is why centring is done on the shown
        // dialog.
        TextView messageText = alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }


    /**
     * Opens the webcam in its own full-screen activity on top of this one.
     */
    public void fullScreenWebcam() {
        Intent intent = new Intent(MainActivity.this, WebcamFullScreenActivity.class);
        startActivity(intent);
    }

}
