/*
 * Written by SyncHelper.SyncTask under "purchase_info_" plus a user id, and read back by
 * RestoreTask under the same key.
 */
package data;

/** The last synced purchase: its product, its type ("inapp" or "subs") and 1 when it is active, else 0. */
public class PurchaseInfo {
    public String productId;
    public String productType;
    public int autoRenewing;
}
