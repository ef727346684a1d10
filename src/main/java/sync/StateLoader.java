/*
 * load reads the stored SubscriptionState or, on first run, stores a fresh one, so every caller
 * ends up with a userId. LoadTask runs that read in the background and gives the state to the
 * listener with status 0. BillingManager.queryPurchases and SyncTask call load directly.
 */
package sync;

import android.content.Context;
import android.os.AsyncTask;

import java.util.UUID;

import data.SubscriptionState;
import json.JsonUtils;
import storage.PreferenceStore;

/** Loads the stored subscription state, or makes and stores a new one, for a StateListener. */
public class StateLoader {

    public interface StateListener {
        void onSubscriptionState(long statusCode, SubscriptionState state);
    }

    public PreferenceStore prefs;
    public StateListener listener;

    public StateLoader(Context context, StateListener listener) {
        prefs = new PreferenceStore(context);
        this.listener = listener;
    }

    /** The stored state; with none stored, a new user, not subscribed, is stored and returned. */
    public static SubscriptionState load(PreferenceStore prefs) {
        SubscriptionState state = JsonUtils.fromJson(prefs.getSubscriptionStateJson(), SubscriptionState.class);
        if (state == null) {
            state = new SubscriptionState();
            state.userId = UUID.randomUUID().toString();
            // The new state keeps subscribed false; commit writes at once, so the generated userId
            // is stored before load returns and later loads get the same id.
            prefs.editor.putString(PreferenceStore.SUBSCRIPTION_STATE_JSON, JsonUtils.toJson(state));
            prefs.editor.commit();
        }
        return state;
    }

    public class LoadTask extends AsyncTask<Void, Void, SubscriptionState> {
        @Override
        protected SubscriptionState doInBackground(Void... voids) {
            return load(prefs);
        }

        @Override
        protected void onPostExecute(SubscriptionState state) {
            // Status here is always 0; a status based on purchases comes from
            // BillingManager.queryPurchases.
            listener.onSubscriptionState(0, state);
        }
    }
}
