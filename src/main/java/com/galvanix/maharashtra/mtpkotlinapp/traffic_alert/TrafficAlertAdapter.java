/*
 * Displays traffic alerts in a RecyclerView, one raw_traffic_alert row per item, filling in the
 * title, the description and the valid-from and valid-till text. The adapter reads the very list
 * object the caller passes in, so changes to that list show up here, while alertsCopy keeps a
 * separate snapshot taken at construction.
 */
package com.galvanix.maharashtra.mtpkotlinapp.traffic_alert;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;

import java.util.ArrayList;
import java.util.List;

import unnamed.TrafficAlert;

public class TrafficAlertAdapter extends RecyclerView.Adapter<TrafficAlertAdapter.ViewHolder> {
    public final List<TrafficAlert> alerts;
    public final ArrayList<TrafficAlert> alertsCopy;

    public ItemListener listener;

    public TrafficAlertAdapter(ArrayList<TrafficAlert> alerts, ItemListener listener) {
        this.alerts = alerts;
        // Copies the items present at construction; later changes to the caller's list do not
        // reach this copy.
        this.alertsCopy = new ArrayList<>();
        this.alertsCopy.addAll(alerts);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own type, so a holder is only
        // reused for the same position; onCreateViewHolder ignores the type and always inflates
        // the same layout.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TrafficAlert alert = alerts.get(position);
        ViewHolder.getTitleView(holder).setText(Utility.valueOrDefault(alert.getTitle(), ""));
        ViewHolder.getDescriptionView(holder).setText(Utility.valueOrDefault(alert.getDescription(), ""));
        // A missing date or time leaves just the bold label.
        ViewHolder.getValidFromView(holder).setText(Html.fromHtml("<b>Valid from : </b>" + Utility.nonNullString(alert.getValidFromDate()) + "<b>     Time : </b>" + Utility.nonNullString(alert.getValidFromTime())));
        // Each label is joined to its value before Utility.valueOrDefault is applied, so both bold
        // labels always appear; Html.fromHtml then renders the <b> tags as bold text.
        ViewHolder.getValidToView(holder).setText(Html.fromHtml(Utility.valueOrDefault("<b>Valid till : </b>" + Utility.valueOrDefault(alert.getValidTillDate(), ""), "") + Utility.valueOrDefault("<b>     Time : </b>" + Utility.valueOrDefault(alert.getValidTillTime(), ""), "")));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_traffic_alert, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once when the row is inflated and reused on every bind.
         */
        public final TextView titleView, descriptionView, validFromView, validToView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            descriptionView = itemView.findViewById(R.id.tvDescription);
            validFromView = itemView.findViewById(R.id.tvValidFrom);
            validToView = itemView.findViewById(R.id.tvValidTo);
        }

        public static TextView getTitleView(ViewHolder viewHolder) {
            return viewHolder.titleView;
        }

        public static TextView getDescriptionView(ViewHolder viewHolder) {
            return viewHolder.descriptionView;
        }

        public static TextView getValidFromView(ViewHolder viewHolder) {
            return viewHolder.validFromView;
        }

        public static TextView getValidToView(ViewHolder viewHolder) {
            return viewHolder.validToView;
        }
    }

    /**
     * Declares no methods; the activity passes an empty anonymous implementation.
     */
    public interface ItemListener {

    }
}
