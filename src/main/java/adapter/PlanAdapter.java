/*
 * Shows SubscriptionPlan rows from item_plan and reports taps to a PlanAdapterListener by adapter
 * position. Selection and purchase flags are read from each plan on every bind. The owning screen
 * changes a plan's fields and notifies the adapter to redraw it. The adapter itself never changes
 * a plan.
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

import model.SubscriptionPlan;

/** The paywall's plan rows: title, description, the selected one marked, a purchased one active or expired. */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.Holder> {

    /**
     * Implemented by the screen that owns the plan list; the index is the row's adapter position,
     * which is also the plan's index in that list.
     */
    public interface PlanAdapterListener {
        void onPlanClicked(int index);
    }

    private final Context context;
    private final ArrayList<SubscriptionPlan> plans;
    private final PlanAdapterListener listener;

    public PlanAdapter(Context context, ArrayList<SubscriptionPlan> plans, PlanAdapterListener listener) {
        this.context = context;
        this.plans = plans;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SubscriptionPlan plan = plans.get(position);
        holder.title.setText(plan.title);
        holder.description.setText(plan.description);
        // Selection is carried by the row view's selected state, which state-list drawables can
        // react to and which PaywallLauncher reads back with isSelected.
        holder.itemView.setSelected(plan.selected);
        if (plan.purchased) {
            holder.status.setText(plan.expired ? R.string.label_expired : R.string.label_active);
            holder.status.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the label's space, and it must be set here because a recycled
            // holder may still show the label of an earlier purchased plan.
            holder.status.setVisibility(View.GONE);
        }
        // The position is read when the click happens, not when the row is bound, so a moved row
        // reports its current index; it is RecyclerView.NO_POSITION (-1) while the row is being
        // removed.
        holder.itemView.setOnClickListener(v -> listener.onPlanClicked(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, description, status;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.txtPlanTitle);
            description = view.findViewById(R.id.txtPlanDescription);
            status = view.findViewById(R.id.txtPlanStatus);
        }
    }
}
