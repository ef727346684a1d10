/*
 * Sorts plans by order, smallest first, with Integer.compare, which cannot overflow; equal orders
 * keep their list position under a stable sort such as List.sort.
 */
package base;

import android.content.Context;

import java.util.Comparator;

import model.SubscriptionPlan;

/** Orders plans by ascending order. */
public class PlanComparator implements Comparator<SubscriptionPlan> {

    public PlanComparator(Context context) {
    }

    @Override
    public int compare(SubscriptionPlan a, SubscriptionPlan b) {
        return Integer.compare(a.order, b.order);
    }
}
