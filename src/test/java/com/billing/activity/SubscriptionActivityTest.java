/*
 * Drives SubscriptionActivity under Robolectric against the test BillingClient, whose static
 * purchases map, keyed by "inapp" or "subs", decides what the store reports. Each test opens the
 * paywall and lets its tasks settle. It then checks plans, texts, visibility, stored preferences
 * and Analytics log lines. clearStore empties the map after each test so purchases do not leak
 * into the next one.
 */
package com.billing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.app.gpt.chat.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.SubscriptionState;
import json.JsonUtils;
import model.SubscriptionPlan;
import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    @After
    public void clearStore() {
        // The map is static and outlives each test in the same JVM, so it is emptied here.
        BillingClient.purchases.clear();
    }

    /** Opens the paywall and lets its tasks and posted work finish. */
    private static SubscriptionActivity open(Intent intent) throws InterruptedException {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        // Setup only queues task results and posted callbacks; settle lets them run before any
        // assertion.
        settle();
        return activity;
    }

    private static void settle() throws InterruptedException {
        // Twenty-five rounds of 20 ms of looper time with a real 10 ms sleep let background
        // AsyncTask threads finish and post their results to the main thread.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private static PreferenceStore prefs() {
        // A fresh store reads the same default preferences the activity uses, so tests can seed
        // values before opening or inspect them afterwards.
        return new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    private static List<String> titles(SubscriptionActivity activity) {
        List<String> titles = new ArrayList<>();
        for (SubscriptionPlan plan : activity.plans) {
            // " *" marks the selected plan, so comparing lists checks order and selection in one
            // assertion.
            titles.add(plan.title + (plan.selected ? " *" : ""));
        }
        return titles;
    }

    private static boolean logged(String event) {
        // The event name must be followed by a space, so an event whose name merely starts with
        // another's does not count.
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(item -> item.msg.startsWith(event + " "));
    }

    private static void clickPlan(SubscriptionActivity activity, int row) throws InterruptedException {
        // The row must be laid out, or findViewHolderForAdapterPosition returns null.
        activity.plansRecycler.findViewHolderForAdapterPosition(row).itemView.performClick();
        settle();
    }

    @Test
    public void openShowsFeaturesAndPlansWithFirstSelected() throws Exception {
        SubscriptionActivity activity = open(null);

        assertEquals(3, activity.featuresRecycler.getAdapter().getItemCount());
        // Default order with the first plan selected: the free trial, then Weekly, then Lifetime.
        assertEquals(Arrays.asList("3 Days Free Trial than *", "Weekly", "Lifetime"), titles(activity));
        assertEquals("Pay once - $49.99", activity.plans.get(2).description);
        // With the free-trial plan selected, the button offers the trial and the footnote states
        // the yearly price after it.
        assertEquals("Start 3 Days Free Trial", activity.continueButton.getText().toString());
        assertEquals("then $29.99 /yearly. Cancel Anytime.", activity.planInfoText.getText().toString());
    }

    @Test
    public void storedOrderingOrdersPlansAndKeepsUnlistedOnesInPlace() throws Exception {
        // Seeds the story ordering before opening: Weekly at 5 and Lifetime at 0, with the trial
        // plan not listed.
        prefs().editor.putString(PreferenceStore.REMOTE_CONFIG_JSON, "{\"app_ai_story_plans_ordering\":["
                + "{\"plan_title\":\"Weekly\",\"plan_order\":5},{\"plan_title\":\"Lifetime\",\"plan_order\":0}]}").commit();
        SubscriptionActivity activity = open(null);

        // Lifetime moves to the front and is selected, while the unlisted trial plan stays ahead
        // of Weekly.
        assertEquals(Arrays.asList("Lifetime *", "3 Days Free Trial than", "Weekly"), titles(activity));
        // A non-trial plan gives the plain Continue text and an empty footnote.
        assertEquals("Continue", activity.continueButton.getText().toString());
        assertEquals("", activity.planInfoText.getText().toString());
    }

    @Test
    public void tappingPlanSelectsItAloneAndUpdatesButtonAndFootnote() throws Exception {
        SubscriptionActivity activity = open(null);

        // Tapping row 1 removes the mark from row 0, so only one plan is selected at a time.
        clickPlan(activity, 1);
        assertEquals(Arrays.asList("3 Days Free Trial than", "Weekly *", "Lifetime"), titles(activity));
        assertEquals("Continue", activity.continueButton.getText().toString());
        assertEquals("", activity.planInfoText.getText().toString());

        clickPlan(activity, 0);
        assertEquals("Start 3 Days Free Trial", activity.continueButton.getText().toString());
        assertEquals("then $29.99 /yearly. Cancel Anytime.", activity.planInfoText.getText().toString());
    }

    @Test
    public void continueHandsSelectedPlanToPurchaseFlowAndBuysNothing() throws Exception {
        SubscriptionActivity activity = open(null);
        clickPlan(activity, 2);

        // Continue passes the selected product to launchPurchase, which logs response code 3 for
        // lifetime_subscription; the store still holds no purchase and no toast appears.
        activity.continueButton.performClick();
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(item ->
                item.msg.equals("event_app_sub_purchase_flow_result value=3 item=lifetime_subscription detail=")));
        assertTrue(BillingClient.purchases.isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void continueWithoutSelectedPlanShowsToast() throws Exception {
        SubscriptionActivity activity = open(null);
        // With no plan selected, the click must show a toast and never reach the purchase flow.
        activity.selectedPlan = null;

        activity.continueButton.performClick();
        assertEquals("Please check at least one plan to buy", ShadowToast.getTextOfLatestToast());
        assertFalse(logged("event_app_sub_purchase_flow_result"));
    }

    @Test
    public void inAppPurchaseIsSyncedAndItsPlanMarkedActive() throws Exception {
        // This purchase is not auto-renewing, yet it counts as active because SyncTask treats
        // every "inapp" purchase as active.
        BillingClient.purchases.put("inapp", Arrays.asList(new Purchase("lifetime_subscription", 1, false)));
        SubscriptionActivity activity = open(null);

        SubscriptionPlan lifetime = activity.plans.get(2);
        // The owned lifetime plan is purchased, selected and not expired, and the stored state
        // becomes subscribed.
        assertTrue(lifetime.purchased && lifetime.selected && !lifetime.expired);
        assertTrue(logged("event_app_sub_plan_activated"));
        assertEquals("inapp", activity.purchaseInfo.productType);
        assertTrue(JsonUtils.fromJson(prefs().getSubscriptionStateJson(), SubscriptionState.class).subscribed);
    }

    @Test
    public void withNoInAppPurchaseNewestSubscriptionIsSyncedAndExpiredOneMarked() throws Exception {
        // With no in-app purchase, the weekly one, second in this list, is the one expected to
        // sync; being not auto-renewing, its plan shows expired.
        BillingClient.purchases.put("subs", Arrays.asList(new Purchase("annual_subscription", 1, true),
                new Purchase("weekly_subscription", 2, false)));
        SubscriptionActivity activity = open(null);

        assertEquals("weekly_subscription", activity.purchaseInfo.productId);
        SubscriptionPlan weekly = activity.plans.get(1);
        assertTrue(weekly.purchased && weekly.expired);
        assertFalse(activity.plans.get(0).purchased);
        assertTrue(logged("event_app_sub_plan_expired"));
        String userId = activity.config.userId;
        // The in-app query found nothing, so 0 is stored for inapp under this user; -1 would mean
        // no count was written.
        assertEquals(0, prefs().preferences.getInt("inapp_purchase_count_" + userId, -1));
    }

    @Test
    public void firstStartStoresNewStateAndShowsButton() throws Exception {
        SubscriptionActivity activity = open(null);

        SubscriptionState stored = JsonUtils.fromJson(prefs().getSubscriptionStateJson(), SubscriptionState.class);
        // First start stores a generated userId, not subscribed, and the activity's config uses
        // that same id.
        assertNotNull(stored.userId);
        assertFalse(stored.subscribed);
        assertEquals(stored.userId, activity.config.userId);
        assertEquals(View.VISIBLE, activity.continueButton.getVisibility());
        // The empty subscription query is recorded too, as a subs count of 0.
        assertEquals(0, prefs().preferences.getInt("subs_purchase_count_" + stored.userId, -1));
    }

    @Test
    public void storedSubscribedStateHidesButton() throws Exception {
        // A seeded subscribed state hides the button with INVISIBLE, which keeps its space in the
        // layout.
        prefs().editor.putString(PreferenceStore.SUBSCRIPTION_STATE_JSON, "{\"userId\":\"u1\",\"subscribed\":true}").commit();
        SubscriptionActivity activity = open(null);

        assertEquals("u1", activity.config.userId);
        assertEquals(View.INVISIBLE, activity.continueButton.getVisibility());
    }

    @Test
    public void closeLeavesPaywall() throws Exception {
        SubscriptionActivity activity = open(null);
        // Without openDashboard, closing finishes the paywall and starts nothing.
        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closeWithOpenDashboardStartsConfiguredClassForResult() throws Exception {
        // With openDashboard and startAsResult, closing starts the configured class for a result
        // with request code 1001 from Analytics.navigate; the logged ad failure shows the
        // navigation went ahead without an ad.
        SubscriptionActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity.class)
                .putExtra("openDashboard", true).putExtra("startAsResult", true));
        activity.closeButton.performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        assertEquals(SubscriptionActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(logged("event_app_ad_failed_to_load"));
    }

    @Test
    public void backAndLinksLeavePaywallOpenInThisApp() throws Exception {
        SubscriptionActivity activity = open(null);
        // Back, the privacy policy link and the cancel-anytime link must neither finish the
        // paywall nor start another activity.
        activity.onBackPressed();
        activity.privacyPolicyText.performClick();
        activity.cancelAnytimeText.performClick();

        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
