/*
 * Maps each server endpoint to its full URL in one enum and fixes the host when the constants are
 * built. When AppConfig.isIsProduction() is false, each constructor rewrites the production admin
 * prefix to a staging path. The flag is read only while the constants are built, so later changes
 * to it do not affect these values. URLs without that prefix, such as the Foursquare, shopping and
 * point URLs, stay the same in both modes.
 */
package com.draletec.becradio.enums;

import com.draletec.becradio.util.AppConfig;

public class URLS {

    public enum URL{

        COVER_ADS("https://cms.media-host.example/admin/index.php?r=api/getadvertise"),
        FULL_SCREEN_AD("https://cms.media-host.example/admin/index.php?r=api/getfullscreebads"),
        CHECK_UPDATE("https://cms.media-host.example/admin/index.php?r=api/getlastupdate"),
        RADIO_STATION("https://cms.media-host.example/admin/index.php?r=api/getfiles"),
        RADIO_STATION_MENU("https://cms.media-host.example/admin/index.php?r=api/getradiolist"),
        SIGN_IN("https://cms.media-host.example/admin/index.php?r=api/login"),
        SHOPPING("https://www.shop-partner.example/"),
        REGISTER("https://cms.media-host.example/admin/index.php?r=api/register"),
        REGISTER_FACEBOOK("https://cms.media-host.example/admin/index.php?r=api/loginfacebook"),
        REGISTER_DEVICE("https://cms.media-host.example/admin/index.php?r=api/RegisterDevice"),
        RESET_PASSWORD("https://cms.media-host.example/admin/index.php?r=api/forgetpassword"),
        SETTING_PUSH("https://cms.media-host.example/admin/index.php?r=api/setting"),
        SETTING_GET_PUSH_STATE("https://cms.media-host.example/admin/index.php?r=api/getpushsetting"),
        SOCIAL_SHARE("https://cms.media-host.example/admin/index.php?r=socialshare/postsocialshare"),
        SOUND_REQUEST("https://cms.media-host.example/admin/index.php?r=api/soundrequestsong"),
        SOUND_REQUEST_HISTORY("https://cms.media-host.example/admin/index.php?r=api/getsoundrequestlist"),
        LDR("https://cms.media-host.example/admin/index.php?r=api/ldr"),
        LDR_HISTORY("https://cms.media-host.example/admin/index.php?r=api/GetLdrHistory"),
        USER_PROfILE("https://cms.media-host.example/admin/index.php?r=api/GetProfile"),
        USER_EDIT("https://cms.media-host.example/admin/index.php?r=api/EditProfile"),
        LOG_OUT("https://cms.media-host.example/admin/index.php?r=api/logout"),
        FOUR_SQUARE("https://api.foursquare.com/v2/venues/search"),
        VENUE("https://cms.media-host.example/admin/index.php?r=api/getfoursquareaddress"),
        POINT("https://media-host.example/udt58289/pointmanApp.php"),
        POLICY("https://cms.media-host.example/admin/index.php?r=api/getpolicy"),
        UPDATE_VIDEO("https://cms.media-host.example/admin/index.php?r=api/getvideo&id=1&page=2&search=รัก");

        private String url;

        URL(String url) {
            this.url = url;

            // non-production builds point at the staging server
            if (!AppConfig.isIsProduction()) {
                // Only the host and admin prefix change. For LDR the "index.php?r=api/ldr" route
                // is the same on both servers.
                this.url = url.replace("cms.media-host.example/admin", "service.dev-service.example/projects/station/admin");
            }

        }

        /**
         * Returns the URL fixed when the constant was built; AppConfig is not read again.
         */
        public String GETURL(){
            return this.url;
        }
    }

}
