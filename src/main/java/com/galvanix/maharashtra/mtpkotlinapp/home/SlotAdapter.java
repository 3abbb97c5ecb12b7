/*
 * Binds a list of SlotItem tiles into raw_menu rows through RawMenuBinding. Each row shows its
 * item's name and icon and passes taps to the ItemListener. The list is kept by reference, so the
 * owner must notify the adapter after changing it.
 */
package com.galvanix.maharashtra.mtpkotlinapp.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.R;

import java.util.ArrayList;

import unnamed.RawMenuBinding;
import unnamed.SlotItem;

/**
 * The home screen's tiles; a tap hands the tile and its label to the listener.
 */
public class SlotAdapter extends RecyclerView.Adapter<SlotAdapter.SlotViewHolder> {
    private final ArrayList<SlotItem> items;
    private final Activity activity;
    private final ItemListener listener;

    public SlotAdapter(ArrayList<SlotItem> items, Activity activity, ItemListener listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SlotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the row itself when it lays it
        // out.
        RawMenuBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.raw_menu, parent, false);
        return new SlotViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull SlotViewHolder holder, int position) {
        SlotItem item = items.get(position);
        holder.binding.menuName.setText(item.getName());
        holder.binding.menuIcon.setImageResource(item.getIconRes());
        // The click listener is replaced on every bind, so a recycled row always reports the item
        // now bound to it, not the one it showed before.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(item, item.getName()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SlotViewHolder extends RecyclerView.ViewHolder {
        final RawMenuBinding binding;

        SlotViewHolder(RawMenuBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface ItemListener {
        void onItemClick(SlotItem item, String name);
    }
}
