/*
 * Holds one shared AdsManager and loads an interstitial whose callbacks are passed on to the
 * caller's AdListener. A loaded ad is kept in interstitialAd, where Analytics.showAdAndNavigate
 * finds it and shows it. On dismissal the field is cleared and the one-shot onDismissed action
 * runs, which is how navigation waits for the ad to close. Load failures are logged through
 * Analytics before the listener hears of them.
 */
package ads;

import android.app.Activity;

import com.app.gpt.chat.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import analytics.Analytics;

/** Loads the interstitial ad and keeps it until it is shown; every callback goes on to the AdListener. */
public class AdsManager {

    public interface AdListener {
        void onAdLoaded();

        void onAdFailedToLoad(AdError adError);

        void onAdClicked();

        void onAdImpression();

        void onAdDismissed();
    }

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static AdsManager instance;
    /** The loaded interstitial, null until one loads and again once it is dismissed. */
    public InterstitialAd interstitialAd;
    /** Run once the shown interstitial is dismissed. */
    public Runnable onDismissed;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void loadAd(Activity activity, AdListener listener) {
        // Each call builds a new ad object, using the placement id from a string resource.
        InterstitialAd ad = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial_placement_id));
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad loaded) {
                // Stored only on success, so a failed load leaves any earlier loaded ad in place.
                interstitialAd = ad;
                listener.onAdLoaded();
            }

            @Override
            public void onError(Ad failed, AdError adError) {
                // The error code fills the value slot and the message fills detail;
                // SubscriptionActivityTest looks for this event when no ad can load.
                Analytics.logEvent(adError.getErrorCode(), "", adError.getErrorMessage(), "event_app_ad_failed_to_load");
                listener.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdClicked(Ad clicked) {
                listener.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad shown) {
                listener.onAdImpression();
            }

            @Override
            public void onInterstitialDismissed(Ad dismissed) {
                // Cleared before the callbacks run, so a listener that checks the field or starts
                // a new load sees no ad.
                interstitialAd = null;
                listener.onAdDismissed();
                if (onDismissed != null) {
                    onDismissed.run();
                    // Cleared after it runs, so the action fires once per show; a later dismissal
                    // does nothing until a new action is set.
                    onDismissed = null;
                }
            }
        }).build());
    }
}
