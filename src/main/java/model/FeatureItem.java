/*
 * Only text is read, by FeatureAdapter, into a row's txtFeature view.
 */
package model;

/** One line of the paywall's feature list. */
public class FeatureItem {
    public String text;
}
