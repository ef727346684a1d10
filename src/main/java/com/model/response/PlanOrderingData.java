/*
 * Pairs a plan title with its plan_order; the field names match the JSON keys Gson reads.
 */
package com.model.response;

/** One entry of a remote-config plan ordering: the plan's title and its place in the list. */
public class PlanOrderingData {
    public String plan_title;
    public int plan_order;
}
