/*
 * PlanAdapter reads title, description, selected, purchased and expired; PlanComparator sorts by
 * order; tests expect only one plan selected at a time.
 */
package model;

import com.android.billingclient.api.ProductDetails;

/** A plan row of the paywall, built from one billing product. */
public class SubscriptionPlan {
    public String productId;
    public ProductDetails productDetails;
    public String title = "";
    public String description = "";
    public String price = "";
    public long priceMicros;
    public String currencyCode = "";
    public int planType;
    public int order;
    public boolean hasFreeTrial;
    public boolean preselected;
    public boolean selected;
    public boolean purchased;
    public boolean expired;
}
