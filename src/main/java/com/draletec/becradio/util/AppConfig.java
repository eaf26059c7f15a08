package com.draletec.becradio.util;

import android.content.Context;

import com.rallafen.radio.R;

/**
 * App-wide settings and state shared by the screens.
 */
public class AppConfig {

    public static final String TAG = "BecRadio";

    /**
     * Thumbnail host of YouTube; callers append "<video id>/0.jpg".
     */
    public static final String youtubeThumnailUrl = "https://img.youtube.com/vi/";

    public static boolean isAppRunning;
    public static int tabIndex;
    public static boolean isAutoPlay;
    private static int screenWidth;

    public static void setIsAppRunning(boolean isAppRunning) {
        AppConfig.isAppRunning = isAppRunning;
    }

    public static void setTabIndex(int tabIndex) {
        AppConfig.tabIndex = tabIndex;
    }

    public static void setIsAutoPlay(boolean isAutoPlay) {
        AppConfig.isAutoPlay = isAutoPlay;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        AppConfig.screenWidth = screenWidth;
    }

    /**
     * The app's folder for the station files, ending in "/". CopyFile fills it from the assets.
     */
    public static String getPath(Context context) {
        return context.getFilesDir() + "/" + context.getString(R.string.app_folder) + "/";
    }

    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * false sends the API calls to the development server (URLS).
     */
    public static boolean isIsProduction() {
        return true;
    }
}
