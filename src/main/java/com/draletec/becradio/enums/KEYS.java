/*
 * Gathers string keys in one enum. The SHAREPREF_ constants mostly store text equal to their own
 * names. The ANALYTIC_ constants store readable labels with spaces and mixed case. Code that needs
 * the stored text must call GETKEY, because name() returns the constant's identifier, which
 * differs for several entries.
 */
package com.draletec.becradio.enums;

public class KEYS {
    public enum KEY {
        /**
         * The stored text is "UUID", so name() and GETKEY() differ for this constant.
         */
        SHAREPREF_UUID("UUID"),
        SHAREPREF_APP_VERSION("SHAREPREF_APP_VERSION"),
        SHAREPREF_GOOGLE_REGID("SHAREPREF_GOOGLE_REGID"),

        SHAREPREF_FACEBOOK_TIME("SHAREPREF_FACEBOOK_TIME"),
        SHAREPREF_FACEBOOK_TOKEN("SHAREPREF_FACEBOOK_TOKEN"),
        SHAREPREF_FACEBOOK_NAME("SHAREPREF_FACEBOOK_NAME"),

        SHAREPREF_TWITTER_TOKEN("SHAREPREF_TWITTER_TOKEN"),
        SHAREPREF_TWITTER_NAME("SHAREPREF_TWITTER_NAME"),
        SHAREPREF_TWITTER_SECRET_TOKEN("SHAREPREF_TWITTER_SECRET_TOKEN"),

        /**
         * The stored text has a "_V3" suffix that the constant name lacks. Changing this text
         * changes the key that any lookup through GETKEY uses.
         */
        SHAREPREF_IS_OPEN_FRIST_TIME("SHAREPREF_IS_OPEN_FRIST_TIME_V3"),
        SHAREPREF_DEVICE_INFO("SHAREPREF_DEVICE_INFO"),
        SHAREPREF_OVERLAY1("SHAREPREF_OVERLAY1"),
        SHAREPREF_OVERLAY2("SHAREPREF_OVERLAY2"),
        SHAREPREF_OVERLAY3("SHAREPREF_OVERLAY3"),
        SHAREPREF_SCREEN_WIDTH("SHAREPREF_SCREEN_WIDTH"),

        SHAREPREF_RATING("SHAREPREF_RATING"),
        SHAREPREF_LASTFILE_UPDATE("SHAREPREF_LASTFILE_UPDATE"),
        SHAREPREF_MODEL_NOWPLAYING("SHAREPREF_MODEL_NOWPLAYING"),

        SHAREPREF_SETTING_BITRATE("SHAREPREF_SETTING_BITRATE"),
        SHAREPREF_SETTING_TIMER("SHAREPREF_SETTING_TIMER"),
        SHAREPREF_SETTING_TIME("SHAREPREF_SETTING_TIME"),

        SHAREPREF_SETTING_GRID_TIME("SHAREPREF_SETTING_GRID_TIME"),

        /**
         * From here on the texts are labels such as "Open App" rather than copies of the constant
         * names.
         */
        ANALYTIC_SCREEN_OPENAPP("Open App"),
        ANALYTIC_SCREEN_WELECOME("Welcome"),
        ANALYTIC_SCREEN_NOWPLAYING("Now_Playing"),
        ANALYTIC_SCREEN_FEELING("Feeling"),
        ANALYTIC_SCREEN_WEBCAM("Webcam"),
        ANALYTIC_SCREEN_VDO("Video"),
        ANALYTIC_SCREEN_PROMOTION("Promotion"),
        ANALYTIC_SCREEN_HELP("Help"),
        ANALYTIC_SCREEN_SOCIAL("Social"),
        ANALYTIC_SCREEN_SETTING("Settings"),
        ANALYTIC_EVEN_SELECT_STATION("Select Station"),
        ANALYTIC_EVEN_LISTEN("Listen"),
        ANALYTIC_EVEN_STOP("Stop"),
        ANALYTIC_EVEN_NEXT("Next"),
        ANALYTIC_EVEN_POST("Post"),
        ANALYTIC_EVEN_MV("MV"),
        ANALYTIC_EVEN_LYRIC("Lyric"),
        ANALYTIC_EVEN_SHOPPING("Shopping"),
        ANALYTIC_EVEN_CALL("Call"),
        ANALYTIC_EVEN_PLAY("Play"),
        ANALYTIC_EVEN_SELECT("Select"),
        ANALYTIC_EVEN_LOGIN_FB("Login Facebook"),
        ANALYTIC_EVEN_LOGOUT_FB("Logout Facebook"),
        ANALYTIC_EVEN_LOGIN_TWITTER("Login Twitter"),
        ANALYTIC_EVEN_LOGOUT_TWITTER("Logout Twitter"),
        /**
         * If this label goes through GoogleEasyTracker.trackEvent, only the space is replaced,
         * which gives the event name "login_google+".
         */
        ANALYTIC_EVEN_LOGIN_GOOGLE("Login Google+"),
        ANALYTIC_EVEN_LOGOUT_GOOGLE("Logout Google+"),
        ANALYTIC_EVEN_PUSH_OPEN_APP("PushOpenApp");

        /**
         * Set once in the constructor and never changed afterwards.
         */
        private String key;

        KEY(String key) {
            this.key = key;
        }

        public String GETKEY() {
            return this.key;
        }
    }
}
