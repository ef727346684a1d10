/*
 * Gives every screen an empty onPurchasesResult, which screens override to receive one type of
 * purchases from BillingManager.queryPurchases on the main thread.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Base of the app's screens; BillingManager hands purchase query answers to onPurchasesResult. */
public class BaseActivity extends AppCompatActivity {

    public void onPurchasesResult(List<Purchase> purchases, String type) {
    }
}
