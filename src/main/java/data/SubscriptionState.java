/*
 * StateLoader.load creates it with a random UUID userId and subscribed false; SyncTask later sets
 * subscribed.
 */
package data;

/** The user's subscription state, stored as JSON in the preferences. */
public class SubscriptionState {
    public String userId;
    public boolean subscribed;
}
