package com.draletec.becradio.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.manager.ModelManager;
import com.draletec.becradio.model.Station;
import com.draletec.becradio.util.AppConfig;
import com.draletec.becradio.util.Constants;
import com.rallafen.radio.R;

import java.io.File;

/**
 * Radio player. Actions arrive as "cl.wafle.mediaplayer.services.*" intents through performAction
 * (bound callers) or onStartCommand. A PLAY with PARAM_JINGLE plays the current station's jingle
 * first, then the stream in "url". Status goes out as a local broadcast
 * "cl.wafle.mediaplayer.STATUS": STATUS_JINGLE, "en vivo" or INTERNET_LOSS.
 */
public class ServiceRadio extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final String PARAM_TRITON = "triton";
    public static final String PARAM_JINGLE = "jingle";
    private static final String ACTION = "cl.wafle.mediaplayer.services.";
    private static final String STATUS = "cl.wafle.mediaplayer.STATUS";
    private static final String CHANNEL = "radio";
    private static final int NOTIFICATION_ID = 190;

    private final IBinder binder = new RadioBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String url;
    private boolean isJingle, isPrepared, isMuted, isNotified;

    public class RadioBinder extends Binder {
        public ServiceRadio getService() {
            return ServiceRadio.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
            performAction(intent);
        return START_NOT_STICKY;
    }

    /** A player exists: the jingle or the stream is preparing or playing. */
    public boolean isRunning() {
        return player != null;
    }

    /** The stream itself is playing. */
    public boolean isPlaying() {
        return player != null && isPrepared && !isJingle && player.isPlaying();
    }

    public void performAction(final Intent intent) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> performAction(intent));
            return;
        }
        String action = intent.getAction() == null ? "" : intent.getAction().replace(ACTION, "");
        switch (action) {
            case "PLAY":
                play(intent.getStringExtra("url"), intent.getBooleanExtra(PARAM_JINGLE, false));
                break;
            case "RESUME":
                if (!isRunning())
                    play(url, false);
                break;
            case "STOP":
                release();
                break;
            case "STOPANDCLOSE":
                release();
                hideNotification();
                break;
            case "MUTE":
            case "UNMUTE":
                isMuted = action.equals("MUTE");
                setVolume();
                break;
            case "STARTNOTIFICATION":
                if (isRunning())
                    showNotification();
                break;
            case "ACTION_UPDATE_INFO":
                if (isNotified)
                    showNotification();
                break;
            case "STOPNOTIFICATION":
                hideNotification();
                break;
            case "ACTION_UNREGIS_INFO":
                hideNotification();
                stopSelf();
                break;
            default:
                break;
        }
    }

    private void play(String streamUrl, boolean withJingle) {
        if (streamUrl == null)
            return;
        if (isJingle && !withJingle) {
            // The jingle is on: the stream follows it.
            url = streamUrl;
            return;
        }
        if (!withJingle && streamUrl.equals(url) && isRunning()) {
            if (isPlaying())
                sendStatus("en vivo");
            return;
        }
        release();
        url = streamUrl;
        String jingle = withJingle ? getJingle() : null;
        if (jingle == null) {
            if (withJingle)
                sendStatus("STATUS_JINGLE");
            start(url, false);
        } else {
            start(jingle, true);
        }
    }

    /** The current station's jingle: a downloaded file beside its images, else the value as a URL. */
    private String getJingle() {
        Station station = ModelManager.getCurrentRadioStation(this);
        if (station == null || station.getRadio().getJingle() == null || station.getRadio().getJingle().isEmpty())
            return null;
        String jingle = station.getRadio().getJingle();
        File file = new File(AppConfig.getPath(this) + station.getRadio().getId() + "/" + jingle);
        return file.exists() ? file.getPath() : jingle;
    }

    private void start(String source, boolean jingle) {
        isJingle = jingle;
        isPrepared = false;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        isJingle = false;
        isPrepared = false;
    }

    private void setVolume() {
        if (player != null)
            player.setVolume(isMuted ? 0f : 1f, isMuted ? 0f : 1f);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        setVolume();
        mp.start();
        sendStatus(isJingle ? "STATUS_JINGLE" : "en vivo");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (isJingle) {
            release();
            start(url, false);
        } else {
            release();
            sendStatus("INTERNET_LOSS");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean wasJingle = isJingle;
        release();
        if (wasJingle) {
            // A jingle that cannot play still opens the station, and the stream starts at once.
            sendStatus("STATUS_JINGLE");
            start(url, false);
        } else {
            sendStatus("INTERNET_LOSS");
        }
        return true;
    }

    private void sendStatus(String status) {
        Intent intent = new Intent(STATUS);
        intent.putExtra(STATUS, status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(Constants.TRACK_NAME != null ? Constants.TRACK_NAME : Constants.cRadioStation_Name)
                .setContentText(Constants.ARTIST_NAME)
                .setLargeIcon(Constants.COVER)
                .setContentIntent(open)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        startForeground(NOTIFICATION_ID, builder.build());
        isNotified = true;
    }

    private void hideNotification() {
        stopForeground(true);
        isNotified = false;
    }

    @Override
    public void onDestroy() {
        release();
        hideNotification();
        super.onDestroy();
    }
}
