/*
 * Sorts purchases by purchase time, latest first, by comparing b's time with a's; Long.compare
 * avoids the overflow a subtraction could cause.
 */
package base;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.Comparator;

/** Orders purchases newest first. */
public class PurchaseComparator implements Comparator<Purchase> {

    public PurchaseComparator(Context context) {
    }

    @Override
    public int compare(Purchase a, Purchase b) {
        return Long.compare(b.getPurchaseTime(), a.getPurchaseTime());
    }
}
