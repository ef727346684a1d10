// Stand-in for the Facebook Audience Network SDK (no ad server here): interstitial callbacks.
package com.facebook.ads;

/**
 * Lacks the SDK's onInterstitialDisplayed.
 */
public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
