/*
 * Writes events to logcat under the Analytics tag, where tests read them back, and wraps leaving a
 * screen. showAdAndNavigate hands the navigation to AdsManager as its onDismissed action, so the
 * start and finish happen only after the interstitial closes.
 */
package analytics;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import ads.AdsManager;

/** Event logging, and leaving a screen directly or through the interstitial ad. */
public class Analytics {
    public static final String TAG = "Analytics";

    public static void logEvent(long value, String item, String detail, String event) {
        // The line reads "event value=.. item=.. detail=..", and tests match the event name
        // followed by a space, so the name must stay first.
        Log.i(TAG, event + " value=" + value + " item=" + item + " detail=" + detail);
    }

    /** Starts intent, if any (for a result with request code 1001 when asked), then finishes activity if told to. */
    public static void navigate(Activity activity, Intent intent, boolean forResult, boolean finish) {
        if (intent != null) {
            if (forResult) {
                activity.startActivityForResult(intent, 1001);
            } else {
                activity.startActivity(intent);
            }
        }
        if (finish) {
            activity.finish();
        }
    }

    /** Shows the loaded interstitial and navigates once it is dismissed; throws when none is loaded. */
    public static void showAdAndNavigate(Activity activity, Intent intent, boolean forResult, boolean finish) {
        AdsManager ads = AdsManager.getInstance();
        if (ads.interstitialAd == null) {
            throw new IllegalStateException("No interstitial ad loaded");
        }
        // Set before show so the dismiss callback finds it; it replaces any navigation still
        // pending from an earlier call.
        ads.onDismissed = () -> navigate(activity, intent, forResult, finish);
        ads.interstitialAd.show();
    }
}
