// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served here): the type only, as the app declares a field of it.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
