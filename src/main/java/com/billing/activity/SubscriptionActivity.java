/*
 * Runs a subscription paywall screen: it lists feature lines, turns billing product details into
 * selectable plan rows, starts a purchase for the chosen row and syncs existing purchases.
 * onCreate builds the plans from BillingManager's cached subscription and in-app product lists,
 * then calls refreshPlans, which reorders them from remote-config ordering, selects the first plan
 * and writes the button label and footnote. onCreate then queries in-app purchases.
 * onPurchasesResult hands the purchases to SyncHelper tasks, and an empty in-app result chains on
 * to a query for subscription purchases. onPurchaseInfo and onSubscriptionState take the results
 * back and mark the purchased plan or show or hide the continue button. The fields plans,
 * selectedPlan, buttonLabel, footnote and config are shared by all of these paths, and
 * applyPricing relies on newPlan being set before it is called.
 */
package com.billing.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.app.gpt.chat.R;
import com.facebook.ads.AdError;
import com.model.response.PlanOrderingData;
import com.model.response.RCCommonValues;

import base.BaseActivity;
import base.PlanComparator;
import base.PurchaseComparator;
import storage.PreferenceStore;
import adapter.FeatureAdapter;
import adapter.PlanAdapter;
import model.FeatureItem;
import model.SubscriptionPlan;
import ads.AdsManager;
import sync.StateLoader;
import sync.SyncHelper;
import sync.SyncHelper.SyncListener;
import data.PurchaseInfo;
import data.SubscriptionState;
import billing.BillingManager;
import analytics.Analytics;
import util.Utils;
import json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own click listener, state-loader listener, sync listener and ad listener, so every
 * asynchronous result in this screen comes back into the shared fields declared below.
 */
public class SubscriptionActivity extends BaseActivity implements View.OnClickListener, StateLoader.StateListener, SyncListener, AdsManager.AdListener {

    public AppCompatImageView closeButton;
    public AppCompatTextView privacyPolicyText, cancelAnytimeText, planInfoText;
    public AppCompatButton continueButton;
    public RecyclerView featuresRecycler, plansRecycler;
    public FeatureAdapter featureAdapter;
    public LinearLayoutManager planLayoutManager, featureLayoutManager;
    public PlanAdapter planAdapter;
    public Activity activity;
    public ArrayList<FeatureItem> featureItems;
    public FeatureItem currentFeature;
    public ArrayList<PlanOrderingData> planOrdering;
    /**
     * Plan rows shown by planAdapter; the adapter is built from this same list, so later sorting
     * and flag changes show up after a notifyDataSetChanged.
     */
    public ArrayList<SubscriptionPlan> plans;
    public RCCommonValues remoteValues;
    public boolean openDashboard = false;
    public boolean startAsResult = false;
    /**
     * Cached subscription state; it stays null until either the stored JSON parses or the
     * StateLoader callback delivers a value.
     */
    public SubscriptionState config = null;
    public PurchaseInfo purchaseInfo;
    public StateLoader loader;
    public SyncHelper syncHelper;
    public PreferenceStore prefs;
    /**
     * newPlan is the scratch plan that applyPricing writes into, and selectedPlan is the plan that
     * startPurchase will buy.
     */
    public SubscriptionPlan newPlan, selectedPlan;
    /**
     * Texts for the continue button and the plan info line; they are kept here because several
     * methods compute them and the views are only updated at the end of those methods.
     */
    public String buttonLabel = "", footnote = "";

    /**
     * The ad callbacks in this class are empty; the ad listener is only registered in the
     * close-button fallback, where the screen finishes straight after.
     */
    @Override
    public void onAdLoaded() {
    }

    // interaction callbacks from planAdapter
    public PlanAdapter.PlanAdapterListener planClickListener = new PlanAdapter.PlanAdapterListener() {
        // Makes exactly the clicked row selected and clears the rest, then recomputes the button
        // label and footnote for it. An index outside the list leaves every row cleared and
        // selectedPlan null, so the texts keep their old values.
        @Override
        public void onPlanClicked(int index) {
            selectedPlan = null;
            for (int i = 0; i < plans.size(); i++) {
                if (i == index) {
                    plans.get(i).selected = true;
                    selectedPlan = plans.get(i);
                } else {
                    plans.get(i).selected = false;
                }
            }

            if (selectedPlan != null) {
                // A free-trial plan gets the trial button label and a "then price/interval"
                // footnote; any other plan gets the plain continue label and an empty footnote.
                if (selectedPlan.hasFreeTrial) {
                    buttonLabel = getResources().getString(R.string.label_3_days_free_trial_button);
                    updateFooterNote(selectedPlan);
                    continueButton.setText(Utils.newBuilder("").append(buttonLabel).toString());
                    Utils.appendAndSetText(Utils.newBuilder(""), footnote, planInfoText);
                } else {
                    buttonLabel = getResources().getString(R.string.label_continue);
                    footnote = "";
                    continueButton.setText(Utils.newBuilder("").append(buttonLabel).toString());
                    Utils.appendAndSetText(Utils.newBuilder(""), footnote, planInfoText);
                }
            }
            // Redraws every row, since the selected flags of rows other than the clicked one may
            // have changed.
            planAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onAdFailedToLoad(AdError adError) {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdDismissed() {
    }

    /**
     * Replaces the cached state with the loader's result; INVISIBLE hides the button but keeps its
     * space in the layout, so the screen does not reflow.
     */
    @Override
    public void onSubscriptionState(long statusCode, SubscriptionState state) {
        config = state;
        if (config.subscribed) {
            continueButton.setVisibility(View.INVISIBLE);
        } else {
            continueButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the plan whose productId matches the purchase as purchased and selected, and records
     * whether it is still renewing.
     */
    @Override
    public void onPurchaseInfo(long stateChanged, PurchaseInfo info) {
        purchaseInfo = info;
        if (purchaseInfo != null) {
            String productId = purchaseInfo.productId;
            String productType = purchaseInfo.productType;
            int autoRenewing = purchaseInfo.autoRenewing;

            boolean purchasedPlanFound = false;
            // Rows before the matching one are set to not purchased; the break stops the loop, so
            // rows after the match keep their earlier purchased flag.
            for (int i = 0; i < plans.size(); i++) {
                if (plans.get(i).productId.equals(productId)) {
                    plans.get(i).purchased = true;
                    plans.get(i).selected = true;
                    // An autoRenewing value above zero counts as active; zero or less marks the
                    // plan expired.
                    if (autoRenewing > 0) {
                        plans.get(i).expired = false;
                        Analytics.logEvent(0, plans.get(i).productId.toLowerCase(), "", "event_app_sub_plan_activated");
                    } else {
                        plans.get(i).expired = true;
                        Analytics.logEvent(0, "", plans.get(i).productId.toLowerCase(), "event_app_sub_plan_expired");
                    }
                    selectedPlan = plans.get(i);
                    purchasedPlanFound = true;
                    break;
                } else {
                    plans.get(i).purchased = false;
                }
            }

            // With a match, refreshPlans(true) skips its preselected scan, then sorts again and
            // makes the first sorted plan the selectedPlan.
            if (purchasedPlanFound) {
                refreshPlans(purchasedPlanFound);
            } else {
                // An in-app purchase that matches no plan leads to a query for subscription
                // purchases, with this activity as both listeners.
                if (productType.equals("inapp")) {
                    Analytics.logEvent(0, "", "", "event_app_sub_sync_purchase_start");
                    BillingManager.getInstance().queryPurchases(activity, "subs", this, this);
                }
            }
        }
    }

    /**
     * Starts the billing flow for the selected plan; both guards show the same toast and log a
     * distinct reason so the two failure cases can be told apart.
     */
    public final void startPurchase() {
        if (selectedPlan == null) {
            Analytics.logEvent(0, "", "null selected product data", "event_app_sub_subscribe_button_pressed_failed");
            Toast.makeText(activity, "Please check at least one plan to buy", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedPlan.productDetails == null) {
            Analytics.logEvent(0, "", "null selected product data product details", "event_app_sub_subscribe_button_pressed_failed");
            Toast.makeText(activity, "Please check at least one plan to buy", Toast.LENGTH_SHORT).show();
            return;
        }

        Analytics.logEvent(0, selectedPlan.productDetails.getProductId().toLowerCase(), "", "event_app_sub_subscribe_button_pressed");

        // The product details attached when the plan was built are handed to the billing flow as
        // they are.
        BillingManager.getInstance().launchPurchase(this, selectedPlan.productDetails);
    }

    /**
     * Each pass overwrites price, priceMicros and currencyCode, so the last entry in the list
     * wins. With two entries, the plan keeps the second one's values. It writes to newPlan, which
     * the caller must set first. Nothing changes when the offer has no pricing phases.
     */
    public final void applyPricing(ProductDetails.SubscriptionOfferDetails offer) {
        ProductDetails.PricingPhases pricingInfo = offer.getPricingPhases();
        if (pricingInfo != null) {
            List<ProductDetails.PricingPhase> phases = pricingInfo.getPricingPhaseList();
            for (int p = 0; p < phases.size(); p++) {
                newPlan.price = phases.get(p).getFormattedPrice();
                newPlan.priceMicros = phases.get(p).getPriceAmountMicros();
                newPlan.currencyCode = phases.get(p).getPriceCurrencyCode();
            }
        }
    }

    /**
     * Picks a selection, applies the remote plan ordering, sorts, fixes the first plan as the
     * selection and pushes labels into the views. It runs both when plans are first built and
     * again after a purchase is matched.
     */
    public final void refreshPlans(boolean purchasedPlanFound) {
        // Only when no purchased plan was found does it look for a preselected row; the first one
        // found wins because of the break.
        if (!purchasedPlanFound) {
            for (int i = 0; i < plans.size(); i++) {
                if (plans.get(i).preselected) {
                    plans.get(i).selected = true;
                    selectedPlan = plans.get(i);
                    if (plans.get(i).hasFreeTrial) {
                        buttonLabel = getResources().getString(R.string.label_3_days_free_trial_button);
                        updateFooterNote(selectedPlan);
                    } else {
                        buttonLabel = getResources().getString(R.string.label_continue);
                        footnote = "";
                    }
                    break;
                }
            }
        }

        // Everything that touches list entries sits inside this size check, so an empty list skips
        // sorting and selection but still updates the layout manager and texts below.
        if (plans != null && plans.size() > 0) {

            // Stored remote-config JSON is parsed again on every call, so the newest saved values
            // are used; with no stored JSON, planOrdering keeps whatever value it already had.
            if (prefs.getRemoteConfigJson().length() > 0) {
                // resetting remoteValues
                remoteValues = JsonUtils.fromJson(prefs.getRemoteConfigJson(), RCCommonValues.class);

                // The string resource key chooses which product's ordering list to use. If it
                // matches none of these names, planOrdering is left unchanged.
                if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_story_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_story_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_essay_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_essay_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_novel_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_novel_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_email_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_email_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_para_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_para_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_academic_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_academic_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_blog_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_blog_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_e_book_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_e_book_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_tweet_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_tweet_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_script_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_script_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_poem_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_poem_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_newsletter_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_newsletter_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_quote_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_quote_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_legal_doc_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_legal_doc_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_cover_letter_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_cover_letter_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_rewrite_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_rewrite_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_summary_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_summary_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_bio_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_bio_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_travel_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_travel_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_recipe_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_recipe_plans_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_meal_planner_ordering")) {
                    planOrdering = remoteValues.app_ai_meal_planner_ordering;
                } else if (Utils.stringResEquals(activity, R.string.sub_firebase_remote_config_key, "app_ai_email_reply_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_email_reply_plans_ordering;
                }
            }

            // Each known productId is matched to the ordering entry with the corresponding title
            // and takes that entry's plan_order. For example, with entries Weekly=1 and Yearly=2,
            // weekly_subscription gets order 1 and annual_subscription order 2. If several entries
            // share a title, the last one wins, and unknown ids keep their defaults.
            if (planOrdering != null) {
                for (int i = 0; i < plans.size(); i++) {
                    for (int j = 0; j < planOrdering.size(); j++) {
                        if (plans.get(i).productId.equals("annual_subscription")) {
                            if (planOrdering.get(j).plan_title.equals("Yearly")) {
                                // replacing order by ids to order by plan_order
                                plans.get(i).order = planOrdering.get(j).plan_order;
                            }
                        } else if (plans.get(i).productId.equals("monthly_subscription")) {
                            if (planOrdering.get(j).plan_title.equals("Monthly")) {
                                // replacing order by ids to order by plan_order
                                plans.get(i).order = planOrdering.get(j).plan_order;
                            }
                        } else if (plans.get(i).productId.equals("weekly_subscription")) {
                            if (planOrdering.get(j).plan_title.equals("Weekly")) {
                                // replacing order by ids to order by plan_order
                                plans.get(i).order = planOrdering.get(j).plan_order;
                            }
                        } else if (plans.get(i).productId.equals("lifetime_subscription")) {
                            if (planOrdering.get(j).plan_title.equals("Lifetime")) {
                                // replacing order by ids to order by plan_order
                                plans.get(i).order = planOrdering.get(j).plan_order;
                            }
                        }
                    }
                }
            }

            // sorting plans
            Collections.sort(plans, new PlanComparator(this));

            // After sorting, the first plan is always selected, whatever the preselected scan or a
            // purchase match chose. Selected flags set earlier on other plans are not cleared
            // here.
            plans.get(0).preselected = true;
            plans.get(0).selected = true;
            selectedPlan = plans.get(0);
            // The label and footnote are recomputed for this final selection, replacing any values
            // set during plan building or the preselected scan.
            if (selectedPlan.hasFreeTrial) {
                buttonLabel = getResources().getString(R.string.label_3_days_free_trial_button);
                updateFooterNote(selectedPlan);
            } else {
                buttonLabel = getResources().getString(R.string.label_continue);
                footnote = "";
            }

            Analytics.logEvent(plans.size(), "", "", "event_app_sub_list_size_final");
            // The adapter is created once and keeps a reference to plans, so later calls only need
            // to notify it that the data changed.
            if (planAdapter == null) {
                planAdapter = new PlanAdapter(activity, plans, planClickListener);
                plansRecycler.setAdapter(planAdapter);
            } else {
                plansRecycler.invalidate();
                planAdapter.notifyDataSetChanged();
            }
        }

        // A new layout manager is attached on every call, including when the plan list is empty.
        planLayoutManager = new LinearLayoutManager(activity);
        plansRecycler.setLayoutManager(planLayoutManager);
        // The views are updated only here at the end, so the label and footnote reflect the last
        // branch that set them.
        continueButton.setText(Utils.newBuilder("").append(buttonLabel).toString());
        Utils.appendAndSetText(Utils.newBuilder(""), footnote, planInfoText);
    }

    /**
     * Handles the close button, continue button, privacy-policy text and cancel-anytime text,
     * matched by view id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imvClose) {
            Analytics.logEvent(0, "", "", "event_app_sub_close_button_pressed");

            Intent intentToLaunch = null;
            // When the caller asked for a dashboard, the target activity class is resolved by name
            // from a string resource; a missing class is rethrown unchecked.
            if (openDashboard) {
                Class<?> redirectionClass = null;
                try {
                    redirectionClass = Class.forName(getResources().getString(R.string.sub_close_redirection_class));
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                intentToLaunch = new Intent(activity, redirectionClass);
            }

            // With ads enabled, navigation goes through the ad helper. If that throws, it loads an
            // ad, starts the target directly (for a result with request code 1001 when
            // startAsResult is set) and finishes this screen.
            if (getResources().getBoolean(R.bool.enable_fb_ads)) {
                try {
                    Analytics.showAdAndNavigate(activity, intentToLaunch, startAsResult, true);
                } catch (Exception e) {
                    AdsManager.getInstance().loadAd(activity, this);
                    if (intentToLaunch != null) {
                        if (startAsResult) {
                            startActivityForResult(intentToLaunch, 1001);
                        } else {
                            startActivity(intentToLaunch);
                        }
                    }
                    finish();
                    e.printStackTrace();
                }
            } else {
                // Without ads, the helper navigates with the same target, which may be null when
                // openDashboard is false.
                Analytics.navigate(activity, intentToLaunch, startAsResult, true);
            }
        } else if (view.getId() == R.id.btnSubContinue) {
            startPurchase();
        } else if (view.getId() == R.id.txtPrivacyPolicy) {
            // The privacy link only opens for app names containing "Blog"; for others the tap does
            // nothing.
            if (getResources().getString(R.string.app_name).contains("Blog")) {
                Analytics.logEvent(0, "", "", "event_app_sub_privacy_policy_pressed");

                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_policy_url)));
                // The view intent is pinned to one browser package instead of letting the system
                // choose a handler.
                privacyIntent.setPackage("com.android.chrome");
                startActivity(privacyIntent);
            }
        } else if (view.getId() == R.id.txtCancelAnytime) {
            if (getResources().getString(R.string.app_name).contains("Blog")) {
                try {
                    // Opens the store's subscription management page; if no app can handle the
                    // intent, the error is printed and ignored.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=$sku&package=$packageName")));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overriding without calling super means the back key does nothing, which leaves the close
     * button as the way out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reads launch flags, loads cached state, wires views, builds the feature and plan lists, then
     * starts the purchase sync and, if needed, the state load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        activity = this;
        // Both flags are optional extras and stay false when they are absent.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("openDashboard")) {
                openDashboard = getIntent().getExtras().getBoolean("openDashboard");
            }
            if (getIntent().getExtras().containsKey("startAsResult")) {
                startAsResult = getIntent().getExtras().getBoolean("startAsResult");
            }
        }

        Analytics.logEvent(0, "", "", "event_app_sub_shown");

        prefs = new PreferenceStore(activity);
        // Cached state parsed from preferences; if it comes back null, the LoadTask at the end of
        // this method fetches it.
        config = JsonUtils.fromJson(prefs.getSubscriptionStateJson(), SubscriptionState.class);
        loader = new StateLoader(activity, this);
        syncHelper = new SyncHelper(activity, this);
        // The startup-shown flag is committed synchronously before any views are set up.
        prefs.editor.putBoolean("is_free_trial_shown_at_start_up", true);
        prefs.editor.commit();

        closeButton = findViewById(R.id.imvClose);
        LinearLayoutCompat featureLLC = findViewById(R.id.llFeatures);
        AppCompatTextView featureHeading = findViewById(R.id.txtFHeading);
        featuresRecycler = findViewById(R.id.rvSubFeatures);
        plansRecycler = findViewById(R.id.rvSubPlans);
        privacyPolicyText = findViewById(R.id.txtPrivacyPolicy);
        cancelAnytimeText = findViewById(R.id.txtCancelAnytime);
        continueButton = findViewById(R.id.btnSubContinue);
        planInfoText = findViewById(R.id.txtPlanInfo);

        closeButton.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        cancelAnytimeText.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        featureLayoutManager = new LinearLayoutManager(activity);
        featuresRecycler.setLayoutManager(featureLayoutManager);

        // One feature row is created per entry in the string array; an empty array only logs an
        // event and leaves the list without an adapter.
        String[] features = getResources().getStringArray(R.array.sub_features_list);
        featureItems = new ArrayList<>();
        for (int i = 0; i < features.length; i++) {
            currentFeature = new FeatureItem();
            currentFeature.text = features[i];
            featureItems.add(currentFeature);
        }
        if (featureItems != null && featureItems.size() > 0) {
            if (featureAdapter == null) {
                featureAdapter = new FeatureAdapter(activity, featureItems);
                featuresRecycler.setAdapter(featureAdapter);
            } else {
                featuresRecycler.invalidate();
                featureAdapter.notifyDataSetChanged();
            }
        } else {
            Analytics.logEvent(0, "", "", "event_app_sub_features_list_empty");
        }

        // A null subscription product list means nothing can be offered, so the continue button is
        // removed from the layout and a toast is shown.
        if (BillingManager.getInstance().subsProducts != null) {
            List<ProductDetails> subsProductDetails = BillingManager.getInstance().subsProducts;
            if (subsProductDetails.size() == 0) {
                Analytics.logEvent(BillingManager.getInstance().subsProducts.size(), "", "", "event_app_sub_cant_handle_sub_products");
            } else {
                Analytics.logEvent(BillingManager.getInstance().subsProducts.size(), "", "", "event_app_sub_handling_sub_products");
            }

            if (plans == null) {
                plans = new ArrayList<SubscriptionPlan>();
            }
            // Each subscription product becomes one plan. newPlan is assigned before applyPricing,
            // because that method writes into the field rather than a parameter.
            for (int i = 0; i < subsProductDetails.size(); i++) {
                newPlan = new SubscriptionPlan();
                ProductDetails productDetails = subsProductDetails.get(i);
                newPlan.productId = productDetails.getProductId();
                newPlan.productDetails = productDetails;

                List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();

                // The offer count decides the trial. Two offers mean a free trial, priced from the
                // second offer; one offer means no trial. Any other count leaves hasFreeTrial at
                // its default and the price unset.
                if (offers.size() == 2) {
                    newPlan.hasFreeTrial = true;
                    applyPricing(offers.get(1));
                } else if (offers.size() == 1) {
                    newPlan.hasFreeTrial = false;
                    applyPricing(offers.get(0));
                }

                // Default type and order values are 1 for annual, 2 for monthly, 3 for weekly and
                // 4 for lifetime; remote ordering in refreshPlans may overwrite the order.
                if (newPlan.productId.equals("annual_subscription")) {
                    newPlan.planType = 1;
                    newPlan.order = 1;
                    newPlan.preselected = false;
                    if (newPlan.hasFreeTrial) {
                        newPlan.title = getResources().getString(R.string.label_3_days_free_trial) + " than";
                        // These label and footnote values are temporary, because refreshPlans
                        // recomputes both for the plan it finally selects.
                        buttonLabel = getResources().getString(R.string.label_3_days_free_trial_button);
                        updateFooterNote(newPlan);
                    } else {
                        newPlan.title = getResources().getString(R.string.label_yearly);
                        buttonLabel = getResources().getString(R.string.label_continue);
                        footnote = "";
                    }

                    // The description joins the period label, the price chosen by applyPricing and
                    // the lower-cased per-period label.
                    newPlan.description = getResources().getString(R.string.label_yearly) + " - " + newPlan.price + "/" + getResources().getString(R.string.label_per_year).toLowerCase();

                } else if (newPlan.productId.equals("monthly_subscription")) {
                    newPlan.planType = 2;
                    newPlan.order = 2;
                    newPlan.selected = false;
                    if (newPlan.hasFreeTrial) {
                        newPlan.title = getResources().getString(R.string.label_3_days_free_trial);
                    } else {
                        newPlan.title = getResources().getString(R.string.label_monthly);
                    }
                    newPlan.description = getResources().getString(R.string.label_monthly) + " - " + newPlan.price + "/" + getResources().getString(R.string.label_per_month).toLowerCase();
                } else if (newPlan.productId.equals("weekly_subscription")) {
                    newPlan.planType = 3;
                    newPlan.order = 3;
                    newPlan.selected = false;
                    newPlan.preselected = false;
                    if (newPlan.hasFreeTrial) {
                        newPlan.title = getResources().getString(R.string.label_3_days_free_trial);
                    } else {
                        newPlan.title = getResources().getString(R.string.label_weekly);
                    }
                    newPlan.description = getResources().getString(R.string.label_weekly) + " - " + newPlan.price + "/" + getResources().getString(R.string.label_per_week).toLowerCase();
                }
                // Monthly plans are built but not added to the list. Products with other unknown
                // ids are added with only their id, details and price set.
                if (!newPlan.productId.equals("monthly_subscription")) {
                    plans.add(newPlan);
                }
            }

            // lifetime in-app product
            if (BillingManager.getInstance().inAppProducts != null) {
                List<ProductDetails> productDetails = BillingManager.getInstance().inAppProducts;
                if (productDetails.size() == 0) {
                    Analytics.logEvent(BillingManager.getInstance().inAppProducts.size(), "", "", "event_app_sub_cant_handle_in_app_products");
                } else {
                    Analytics.logEvent(BillingManager.getInstance().inAppProducts.size(), "", "", "event_app_sub_handling_in_app_products");
                }

                if (plans == null) {
                    plans = new ArrayList<SubscriptionPlan>();
                }

                if (productDetails.size() > 0) {
                    for (int i = 0; i < productDetails.size(); i++) {
                        // Only the first product with the lifetime id is used, because of the
                        // break.
                        if (productDetails.get(i).getProductId().equals("lifetime_subscription")) {
                            // This local newPlan shadows the field, so the lifetime plan never
                            // goes through applyPricing.
                            SubscriptionPlan newPlan = new SubscriptionPlan();

                            newPlan.productId = productDetails.get(i).getProductId();

                            newPlan.productDetails = productDetails.get(i);

                            // With no one-time purchase offer, the lifetime plan keeps its default
                            // price, and the description shows that default.
                            if (productDetails.get(i).getOneTimePurchaseOfferDetails() != null) {
                                newPlan.price = productDetails.get(i).getOneTimePurchaseOfferDetails().getFormattedPrice();
                                newPlan.priceMicros = productDetails.get(i).getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                                newPlan.currencyCode = productDetails.get(i).getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                            }

                            newPlan.planType = 4;
                            newPlan.order = 4;

                            if (!getResources().getString(R.string.app_name).contains("ART")) {
                                getResources().getString(R.string.app_name).contains("Artify");
                            }
                            newPlan.title = getResources().getString(R.string.label_lifetime);
                            newPlan.description = getResources().getString(R.string.label_purchase_lifetime) + " - " + newPlan.price;
                            newPlan.preselected = false;

                            plans.add(newPlan);
                            break;
                        }
                    }
                }
                // refreshPlans runs whether or not in-app products exist, so the subscription
                // plans are always sorted and selected.
                refreshPlans(false);
            } else {
                Analytics.logEvent(0, "inapp", "", "event_app_sub_products_not_found");
                refreshPlans(false);
            }

            Analytics.logEvent(0, "inapp", "", "event_app_sub_sync_purchase_start");

            // Starts the in-app purchase check; onPurchasesResult goes on to a subscription check
            // when this comes back empty.
            BillingManager.getInstance().queryPurchases(activity, "inapp", this, this);
        } else {
            continueButton.setVisibility(View.GONE);
            Analytics.logEvent(0, "subs", "", "event_app_sub_products_not_found");
            Toast.makeText(activity, "Unable to fetch plans right now, please try again", Toast.LENGTH_SHORT).show();
        }

        // Missing cached state is fetched asynchronously and arrives in onSubscriptionState;
        // otherwise the button visibility is set from the cached flag right away.
        if (config == null) {
            loader.new LoadTask().execute();
        } else if (config.subscribed) {
            continueButton.setVisibility(View.INVISIBLE);
        } else {
            continueButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the purchase-result handling onto the UI thread. The surrounding catch only covers
     * posting the Runnable, so anything thrown inside run happens later and is outside it.
     */
    @Override
    public void onPurchasesResult(List<Purchase> purchases, String type) {
        super.onPurchasesResult(purchases, type);
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int purchaseCount = 0;
                    if (purchases != null) {
                        purchaseCount = purchases.size();
                    }

                    Analytics.logEvent(purchaseCount, type, "", "event_app_sub_sync_purchase_result");
                    // Reloads the cached state when it is still null and stored JSON exists,
                    // because the user id below comes from it.
                    if (config == null && prefs.getSubscriptionStateJson().length() > 0) {
                        config = JsonUtils.fromJson(prefs.getSubscriptionStateJson(), SubscriptionState.class);
                    }

                    // With no purchases, apps whose name contains "Chat" report an empty result
                    // for either type, while other apps only start a restore after the
                    // subscription check.
                    if (purchases.size() == 0) {

                        if (getResources().getString(R.string.app_name).contains("Chat")) {

                            syncHelper.new ResultTask(true, 0, config.userId, type).execute();

                        } else {
                            if (type.equals("subs")) {
                                syncHelper.new RestoreTask(config.userId).execute();
                            }
                        }

                        // An empty in-app result chains to the subscription check, passing null as
                        // the first listener and this activity as the result listener.
                        if (type.equals("inapp")) {
                            Analytics.logEvent(0, "subs", "", "event_app_sub_sync_purchase_start");

                            BillingManager.getInstance().queryPurchases(activity, "subs", null, SubscriptionActivity.this);
                        }

                    } else {
                        // Purchases are sorted with PurchaseComparator before being synced, so the
                        // sync task receives them in that order.
                        Collections.sort(purchases, new PurchaseComparator(SubscriptionActivity.this));
                        syncHelper.new SyncTask(purchases, type, config.userId, false).execute();
                    }
                }
            });
        } catch (Exception e) {
            Analytics.logEvent(0, "", e.getMessage(), "event_app_sub_sync_purchase_failed");
        }
    }


    /**
     * Builds the "then price interval. Cancel Anytime." footnote. For a weekly plan priced 4.99 it
     * gives "then 4.99 /weekly. Cancel Anytime."; a monthly or unknown id leaves the interval
     * empty. A null plan leaves the footnote unchanged.
     */
    public final void updateFooterNote(SubscriptionPlan selectedPlan) {
        if (selectedPlan != null) {
            String pricingInterval = "";
            if (selectedPlan.productId.equals("weekly_subscription")) {
                pricingInterval = "/weekly";
            } else if (selectedPlan.productId.equals("annual_subscription")) {
                pricingInterval = "/yearly";
            } else if (selectedPlan.productId.equals("lifetime_subscription")) {
                pricingInterval = "/lifetime";
            }
            footnote = Utils.newBuilder("then ").append(selectedPlan.price).append(" ").append(pricingInterval).append(". Cancel Anytime.").toString();
        }

    }

}
