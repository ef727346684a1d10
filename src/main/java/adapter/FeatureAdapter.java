/*
 * Binds a list of FeatureItem objects to rows inflated from item_feature, showing each item's text
 * in the row's txtFeature view.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.gpt.chat.R;

import java.util.ArrayList;

import model.FeatureItem;

/** The paywall's feature rows. */
public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.Holder> {
    private final Context context;
    /**
     * The caller's list is kept by reference, so later changes to it appear in the rows only after
     * the caller notifies the adapter.
     */
    private final ArrayList<FeatureItem> items;

    public FeatureAdapter(Context context, ArrayList<FeatureItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row layout params from the
        // RecyclerView, which attaches the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_feature, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(items.get(position).text);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            // Looked up once per holder, so binding does not search the view tree again.
            text = view.findViewById(R.id.txtFeature);
        }
    }
}
