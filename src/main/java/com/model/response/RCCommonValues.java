/*
 * Holds one plan-ordering list per writing tool, each field named exactly as its JSON key so Gson
 * fills it by name. A key missing from the stored JSON leaves its list null, and keys that match
 * no field are ignored.
 */
package com.model.response;

import java.util.ArrayList;

/** The remote-config values, read with Gson from the JSON stored in the preferences. */
public class RCCommonValues {
    /**
     * SubscriptionActivityTest seeds this list with Weekly at 5 and Lifetime at 0 and expects
     * Lifetime to move to the front of the paywall.
     */
    public ArrayList<PlanOrderingData> app_ai_story_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_essay_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_novel_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_email_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_para_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_academic_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_blog_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_e_book_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_tweet_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_script_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_poem_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_newsletter_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_quote_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_legal_doc_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_cover_letter_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_rewrite_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_summary_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_bio_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_travel_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_recipe_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_meal_planner_ordering;
    public ArrayList<PlanOrderingData> app_ai_email_reply_plans_ordering;
}
