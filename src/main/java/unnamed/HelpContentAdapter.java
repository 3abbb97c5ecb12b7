/*
 * Feeds a RecyclerView with help entries. Each row is inflated from row_help_content, its two text
 * views are found once per holder, and binding copies an entry's title and description into them.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.R;

import java.util.List;

/**
 * Help items: a title and its text.
 */
public class HelpContentAdapter extends RecyclerView.Adapter<HelpContentAdapter.HelpViewHolder> {
    private final Activity activity;
    private final List<HelpContent> items;

    /**
     * Keeps the caller's list, not a copy, so changes to it need a notify call on this adapter
     * before the rows update.
     */
    public HelpContentAdapter(Activity activity, List<HelpContent> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public HelpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes the parent for layout params but does not attach the row, because RecyclerView
        // adds it itself.
        return new HelpViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_help_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HelpViewHolder holder, int position) {
        HelpContent item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.descriptionView.setText(item.getDescription());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; the lookups run once per holder, not on
     * each bind.
     */
    static class HelpViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView descriptionView;

        HelpViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvHelpTitle);
            descriptionView = view.findViewById(R.id.tvHelpDescription);
        }
    }
}
