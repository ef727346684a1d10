/*
 * Wraps a single BillingClient in a shared singleton whose product lists for both types are
 * fetched once, when getInstance first builds it. queryPurchases fetches purchases on the calling
 * thread. On the main thread it first reports a subscription status through a StateListener, then
 * delivers the list to the screen. launchPurchase starts the purchase flow and logs its response
 * code.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

import analytics.Analytics;
import base.BaseActivity;
import storage.PreferenceStore;
import sync.StateLoader;

/** The billing client behind one object: the product lists, purchase queries and the purchase flow. */
public class BillingManager {
    private static BillingManager instance;

    private final BillingClient client = new BillingClient();
    /**
     * Filled once in the constructor and not refreshed afterwards; callers read both lists
     * directly.
     */
    public List<ProductDetails> subsProducts;
    public List<ProductDetails> inAppProducts;

    private BillingManager() {
        subsProducts = client.queryProductDetails(BillingClient.SUBS);
        inAppProducts = client.queryProductDetails(BillingClient.INAPP);
    }

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Asks for the purchases of type and hands them to screen on the main thread. When first is
     * given, it is told before that, with status 1 if the answer holds a purchase, else 0.
     */
    public void queryPurchases(Activity activity, String type, StateLoader.StateListener first, BaseActivity screen) {
        // This fetch runs on the calling thread; only the callbacks are posted to the UI thread.
        List<Purchase> purchases = client.queryPurchases(type);
        activity.runOnUiThread(() -> {
            if (first != null) {
                // Any purchase gives status 1, active or not; load may also store a new state here
                // on first run, on the main thread.
                first.onSubscriptionState(purchases.isEmpty() ? 0 : 1, StateLoader.load(new PreferenceStore(activity)));
            }
            screen.onPurchasesResult(purchases, type);
        });
    }

    public void launchPurchase(Activity activity, ProductDetails productDetails) {
        int responseCode = client.launchBillingFlow(activity, productDetails);
        // For example, in the test, choosing the lifetime plan logs
        // "event_app_sub_purchase_flow_result value=3 item=lifetime_subscription detail=".
        Analytics.logEvent(responseCode, productDetails.getProductId(), "", "event_app_sub_purchase_flow_result");
    }
}
