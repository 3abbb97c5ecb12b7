/*
 * Lists vehicle numbers in row_vehicle rows, each showing the number with a delete icon. A tap on
 * the icon hands the number and the row's current position to the listener, and removing the row
 * is left to it. The list is kept by reference, so the owner must remove the entry and notify the
 * adapter.
 */
package com.galvanix.maharashtra.mtpkotlinapp.vehicles;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.R;

import java.util.ArrayList;

/**
 * The user's vehicle numbers; the delete control hands the number and its position to the listener.
 */
public class VehiclesAdapter extends RecyclerView.Adapter<VehiclesAdapter.VehicleViewHolder> {
    private final Activity activity;
    private final ArrayList<String> vehicleNumbers;
    private final onClickCardListener listener;

    public VehiclesAdapter(Activity activity, ArrayList<String> vehicleNumbers, onClickCardListener listener) {
        this.activity = activity;
        this.vehicleNumbers = vehicleNumbers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VehicleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the row itself.
        return new VehicleViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_vehicle, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VehicleViewHolder holder, int position) {
        String vehicleNumber = vehicleNumbers.get(position);
        holder.vehicleNumberView.setText(vehicleNumber);
        // The position is read when the click happens, not when the row is bound, so it follows
        // earlier removals. It can be NO_POSITION (-1) while the row is being removed or the
        // layout is pending.
        holder.deleteView.setOnClickListener(view -> listener.onClickDelete(vehicleNumber, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return vehicleNumbers.size();
    }

    static class VehicleViewHolder extends RecyclerView.ViewHolder {
        final TextView vehicleNumberView;
        final ImageView deleteView;

        VehicleViewHolder(View view) {
            super(view);
            // Both ids must exist in row_vehicle; otherwise the fields are null and binding a row
            // throws.
            vehicleNumberView = view.findViewById(R.id.tvVehicleNumber);
            deleteView = view.findViewById(R.id.ivDelete);
        }
    }

    public interface onClickCardListener {
        void onClickDelete(String vehicleNumber, int position);
    }
}
