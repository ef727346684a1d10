/*
 * Three AsyncTasks share one PreferenceStore and SyncListener. SyncTask reduces a purchase list to
 * a PurchaseInfo and updates the stored subscribed flag. ResultTask records a purchase count and
 * RestoreTask reads the stored PurchaseInfo back. Keys are per user: "purchase_info_" plus the
 * user id, and the type plus "_purchase_count_" plus the user id. Background writes go through the
 * one shared editor, and listener calls come from onPostExecute on the main thread.
 */
package sync;

import android.content.Context;
import android.os.AsyncTask;

import com.android.billingclient.api.Purchase;

import java.util.List;

import data.PurchaseInfo;
import data.SubscriptionState;
import json.JsonUtils;
import storage.PreferenceStore;

/**
 * Keeps the store's purchases in step with the preferences. Each task's flag says whether it
 * writes with commit() (at once) or apply().
 */
public class SyncHelper {

    public interface SyncListener {
        void onPurchaseInfo(long stateChanged, PurchaseInfo info);
    }

    public PreferenceStore prefs;
    public SyncListener listener;

    public SyncHelper(Context context, SyncListener listener) {
        prefs = new PreferenceStore(context);
        this.listener = listener;
    }

    /**
     * commit writes at once and returns when done; apply queues the write for later.
     */
    private void write(boolean commit) {
        if (commit) {
            prefs.editor.commit();
        } else {
            prefs.editor.apply();
        }
    }

    /** Turns the first purchase into the user's PurchaseInfo, stores it and the state's subscribed. */
    public class SyncTask extends AsyncTask<Void, Void, PurchaseInfo> {
        private final List<Purchase> purchases;
        private final String type, userId;
        private final boolean commit;
        private long stateChanged;

        public SyncTask(List<Purchase> purchases, String type, String userId, boolean commit) {
            this.purchases = purchases;
            this.type = type;
            this.userId = userId;
            this.commit = commit;
        }

        @Override
        protected PurchaseInfo doInBackground(Void... voids) {
            // Only the first purchase is used, so the list must not be empty and its order decides
            // which purchase wins; the test with two subscriptions expects the later weekly one.
            Purchase purchase = purchases.get(0);
            PurchaseInfo info = new PurchaseInfo();
            // A purchase can name several products; only the first one is kept.
            info.productId = purchase.getProducts().get(0);
            info.productType = type;
            // An in-app (lifetime) purchase stays active; a subscription only while it renews.
            info.autoRenewing = type.equals("inapp") || purchase.isAutoRenewing() ? 1 : 0;

            SubscriptionState state = StateLoader.load(prefs);
            // stateChanged is 1 only when the flag flips: stored false plus an active in-app
            // purchase gives 1, while the same value again gives 0.
            stateChanged = state.subscribed == (info.autoRenewing == 1) ? 0 : 1;
            state.subscribed = info.autoRenewing == 1;
            prefs.editor.putString(PreferenceStore.SUBSCRIPTION_STATE_JSON, JsonUtils.toJson(state));
            // Keyed by the userId passed in, not the state's own userId, so RestoreTask must be
            // given the same id to find it.
            prefs.editor.putString("purchase_info_" + userId, JsonUtils.toJson(info));
            write(commit);
            return info;
        }

        @Override
        protected void onPostExecute(PurchaseInfo info) {
            // stateChanged was set in doInBackground, which has finished before this runs.
            listener.onPurchaseInfo(stateChanged, info);
        }
    }

    /** Records how many purchases of type the store holds for the user. */
    public class ResultTask extends AsyncTask<Void, Void, Void> {
        private final boolean commit;
        private final int count;
        private final String userId, type;

        public ResultTask(boolean commit, int count, String userId, String type) {
            this.commit = commit;
            this.count = count;
            this.userId = userId;
            this.type = type;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Type "inapp" and user u1 give the key "inapp_purchase_count_u1"; tests expect 0 when
            // the store holds no purchase of that type.
            prefs.editor.putInt(type + "_purchase_count_" + userId, count);
            write(commit);
            return null;
        }
    }

    /** Hands back the user's stored PurchaseInfo, or null when none is stored. */
    public class RestoreTask extends AsyncTask<Void, Void, PurchaseInfo> {
        private final String userId;

        public RestoreTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected PurchaseInfo doInBackground(Void... voids) {
            // The empty default becomes null through Gson, so the listener gets null until a
            // SyncTask has stored info for this user.
            return JsonUtils.fromJson(prefs.preferences.getString("purchase_info_" + userId, ""), PurchaseInfo.class);
        }

        @Override
        protected void onPostExecute(PurchaseInfo info) {
            // A restore always reports 0, because it changes nothing in storage.
            listener.onPurchaseInfo(0, info);
        }
    }
}
