// Stand-in for Google Mobile Ads' AdSize (play-services-ads is not served here): the sizes the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize LARGE_BANNER = new AdSize();

    private AdSize() {
    }
}
