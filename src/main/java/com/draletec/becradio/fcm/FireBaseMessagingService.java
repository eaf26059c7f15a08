/*
 * Turns an incoming Firebase data message into a single tap-to-open notification.
 * onMessageReceived pulls the message text, category, tab index and payload from the data map,
 * records the tab index through AppConfig, and passes the values to generateNotification. That
 * method calls createChannel, picks the activity to open, packs the values into intent extras and
 * posts the notification. A message whose data map is empty produces no notification.
 */
package com.draletec.becradio.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.rallafen.radio.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.activity.PushActivity;
import com.draletec.becradio.activity.SplashActivity;
import com.draletec.becradio.util.AppConfig;

import java.util.Map;

public class FireBaseMessagingService extends FirebaseMessagingService {
    static String TAG = "FireBaseMessagingService";
    /**
     * Static and incremented once per notification, so each PendingIntent gets its own request
     * code and does not match one created for an earlier push. It starts again from 0 when the
     * process restarts.
     */
    static int requestCode;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.i(TAG, "onMessageReceived " + remoteMessage.getData().size());
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            String message = data.get("message");
            String strCategory = data.get("category");
            String strTabIndex = data.get("tab_index");
            String payload = data.get("payload");

            int category = 0, tabIndex = 0;
            // Integer.parseInt throws NumberFormatException on a non-numeric category or
            // tab_index, which ends the call before any notification is built.
            if (strCategory != null) category = Integer.parseInt(strCategory);

            if(strTabIndex != null) {
                tabIndex = Integer.parseInt(strTabIndex);
                AppConfig.setTabIndex(Integer.parseInt(strTabIndex));
            }
            else {
                AppConfig.setTabIndex(0);
            }

            generateNotification(getBaseContext(), message, category, tabIndex, payload);
        }
    }

    private void generateNotification(Context context, String message, int category, int tabIndex, String payload) {
        createChannel();
        Class activityClass = null;
        // Goes by the shared AppConfig.tabIndex, not the tabIndex parameter. Example: with
        // AppConfig.tabIndex 2 and the app not running, MainActivity opens; with 0 it is
        // SplashActivity; with the app running, both cases open PushActivity.
        if(AppConfig.tabIndex != 0)
        {
            if (AppConfig.isAppRunning) activityClass = PushActivity.class;
            else activityClass = MainActivity.class;
        }
        else {
            if (AppConfig.isAppRunning) activityClass = PushActivity.class;
            else activityClass = SplashActivity.class;
        }

        Intent intent = new Intent(context, activityClass);
        intent.putExtra("push", 1);
        intent.putExtra("category", category);
        intent.putExtra("tab_index", tabIndex);
        intent.putExtra("payload", payload);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode++, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.ic_logo)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setPriority(3)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // The id is fixed, so each new push replaces the notification still showing from the
        // previous one instead of adding another.
        int notificationId = 191;
        NotificationManagerCompat mNotificationMgr = NotificationManagerCompat.from(this);
        mNotificationMgr.notify(notificationId, mBuilder.build());
    }

    private void createChannel(){
        // Notification channels exist only from Android 8.0 (API 26). Creating a channel whose id
        // already exists does not add a second one, so this call on every message still leaves a
        // single channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.channel_name);
            NotificationChannel mChannel = new NotificationChannel(getString(R.string.default_notification_channel_id), name, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
