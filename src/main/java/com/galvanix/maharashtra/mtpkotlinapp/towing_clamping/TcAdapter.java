/*
 * Binds towing and clamping challans to cards in a RecyclerView and reports each card tap to the
 * ItemListener given at construction. The list is kept as passed in, and each bound card gets a
 * click handler that carries the item at that position.
 */
package com.galvanix.maharashtra.mtpkotlinapp.towing_clamping;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;

import java.util.ArrayList;
import java.util.List;

import unnamed.TowingClampingItem;

public class TcAdapter extends RecyclerView.Adapter<TcAdapter.ChallanViewHolder>
{
    /**
     * Holds the caller's list as passed; getItemCount and onBindViewHolder read it directly.
     */
    private final List<TowingClampingItem> items;
    private ItemListener listener;

    public TcAdapter(ArrayList<TowingClampingItem> items,
                     ItemListener listener)
    {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returning the position makes every row its own view type, so a holder is never reused
        // for a different position.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so an id follows its item only while the list order is unchanged.
        return  position;
    }

    @Override
    @NonNull
    public ChallanViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_towing_clamping, parent, false);

        return new ChallanViewHolder(view);
    }

    @Override public void onViewRecycled(@NonNull ChallanViewHolder holder)
    {
        super.onViewRecycled(holder);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ChallanViewHolder holder, int position)
    {
        final TowingClampingItem challan = items.get(position);

        // Towed items get the red_icon drawable, and all others get the clamp drawable.
        holder.iconView.setImageResource(challan.isTowed() ? R.drawable.red_icon : R.drawable.clamp);
        holder.vehicleNumberView.setText(Utility.valueOrDefault(challan.getVehicleNumber(), ""));
        holder.challanNumberView.setText(Utility.valueOrDefault(challan.getChallanNumber(), ""));

        // The click handler is replaced on each bind, so it always refers to the item now at this
        // position.
        holder.cardView.setOnClickListener((v) -> notifyItemClicked(challan, v));
    }

    /**
     * The clicked view is not passed on; the listener receives only the item.
     */
    private void notifyItemClicked(TowingClampingItem challan, View view)
    {
        listener.onItemClick(challan);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Looks up the card's views once at creation, so binding only has to set values.
     */
    public static class ChallanViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView vehicleNumberView;
        private final TextView challanNumberView;
        private final ImageView iconView;
        private final CardView cardView;

        public ChallanViewHolder(View itemView)
        {
            super(itemView);
            vehicleNumberView = itemView.findViewById(R.id.tvVehicalNo);
            challanNumberView = itemView.findViewById(R.id.tvChallanNo);
            iconView = itemView.findViewById(R.id.ivIcon);
            cardView = itemView.findViewById(R.id.cvTowingClamping);
        }
    }
    /**
     * Callback for card taps; TcActivity uses it to open the details screen.
     */
    public interface ItemListener
    {
        /**
         * @param challan the item whose card was clicked
         */
        void onItemClick(TowingClampingItem challan);
    }
}
