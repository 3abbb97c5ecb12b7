/*
 * Shows a fixed list of ChallanItem charges in row_challan_item rows, one description and amount
 * each. Rows are inflated from the parent's context, so the adapter needs no activity. The list is
 * kept by reference, so changes need a notify call.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.R;

import java.util.ArrayList;

/**
 * The charges of a towing or clamping challan.
 */
public class ChallanItemAdapter extends RecyclerView.Adapter<ChallanItemAdapter.ItemViewHolder> {
    private final ArrayList<ChallanItem> items;

    public ChallanItemAdapter(ArrayList<ChallanItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_challan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ChallanItem item = items.get(position);
        holder.descriptionView.setText(item.getDescription());
        // The amount is prefixed as received, with no formatting; for example "150" shows as
        // Rs.150, and a null amount shows as Rs.null.
        holder.amountView.setText("Rs." + item.getAmount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView descriptionView;
        final TextView amountView;

        ItemViewHolder(View view) {
            super(view);
            descriptionView = view.findViewById(R.id.tvItemDescription);
            amountView = view.findViewById(R.id.tvItemAmount);
        }
    }
}
