/*
 * Shows a challan's offences as a list with a total, inside a dialog that only its back button can
 * close. setChallan must be called before the dialog is created; with no challan, the list is
 * empty and the total label is left untouched. onCreateDialog turns the challan's parallel name
 * and amount lists into OffenceItem rows and may add a towing row. It then picks the total text
 * and wires the back button to dismiss.
 */
package com.galvanix.maharashtra.mtpkotlinapp.offence;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;

import java.util.ArrayList;
import java.util.List;

import unnamed.Challan;
import unnamed.OffenceAdapter;
import unnamed.OffenceItem;

public class OffenceDetailDialog extends DialogFragment {

    public Challan challan;
    public ListView offenceListView;
    public TextView totalTextView;
    public Button backButton;
    /**
     * Running sum of the offence amounts, added to on each onCreateDialog call; the shown total
     * comes from challan.getTotalAmount() instead.
     */
    public Double totalAmount = 0.0;


    public void setChallan(Challan challan) {
        this.challan = challan;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.offence_detail_dialog, null);
        List<OffenceItem> offenceList = new ArrayList<>();
        List<String> listOfOffenceNames = new ArrayList<>();
        List<Long> listOfAmounts = new ArrayList<>();

        offenceListView= dialogView.findViewById(R.id.offenceListView);
        totalTextView= dialogView.findViewById(R.id.tvTotal);
        backButton=dialogView.findViewById(R.id.btn_list_back);

        //getting data from challan and modifying it to adapterlist
        if (challan != null) {
            if(challan.getListOfOffenceNames()!= null && !challan.getListOfOffenceNames().isEmpty() && challan.getListOfOffenceNames()!= null){
                if(challan.getListOfOffenceAmounts()!= null && !challan.getListOfOffenceAmounts().isEmpty() && challan.getListOfOffenceAmounts()!= null){
                    // Both lists are replaced only when both are non-empty, so one empty list
                    // leaves both local lists empty and no offence rows are built.
                    listOfOffenceNames = (ArrayList<String>) challan.getListOfOffenceNames();
                    listOfAmounts= (ArrayList<Long>) challan.getListOfOffenceAmounts();
                }
            }

            long towFee = 0L;
            if (listOfOffenceNames != null && listOfAmounts != null) {
                // Names and amounts are read by the same index, so the amount list needs at least
                // as many entries as the name list.
                for (int i = 0; i < listOfOffenceNames.size(); i++) {
                    // The sum includes every amount even when the challan is not compoundable,
                    // because the towing row below needs it.
                    towFee+=listOfAmounts.get(i);
                    OffenceItem item = new OffenceItem();
                    item.setOffenceName(listOfOffenceNames.get(i));
                    // A non-compoundable challan shows 0.0 against each offence rather than its
                    // fine.
                    item.setOffenceAmount(challan.getCompoundable() ? listOfAmounts.get(i) : 0.0);
                    offenceList.add(item);
                }
            }

            //Challan types 3 and 6 get an extra Towing Fee + GST line
            if(challan.getChallanTypes().equals(3)
            || challan.getChallanTypes().equals(6))
            {
                OffenceItem item = new OffenceItem();
                // The towing row is whatever the challan total leaves after the offences: a total
                // of 1180 with offences of 500 and 200 gives 480.
                item.setOffenceAmount(challan.getTotalAmount()-towFee);
                item.setOffenceName("Towing Fee + GST");
                offenceList.add(item);
            }

            //Display the data of Amount in Total in the detail dialog
            if (listOfAmounts!=null && listOfAmounts.size()>0) {
                for(int i=0; i<listOfAmounts.size(); i++){
                    this.totalAmount += listOfAmounts.get(i);
                }
                if(challan.getCompoundable()){
                    // A non-compoundable challan shows "--" instead of an amount.
                    totalTextView.setText("\u20B9"+" "+Utility.formatAmount(String.valueOf(challan.getTotalAmount())));
                }else totalTextView.setText("--");
            } else {
                if(challan.getCompoundable()){
                    // Without an amount list the challan total is shown in green, after two
                    // non-breaking spaces.
                    totalTextView.setText(Html.fromHtml("&nbsp;&nbsp;"+
                            "<font color=\"#009900\">"+"\u20B9"+" "+Utility.formatAmount(String.valueOf(challan.getTotalAmount()))+"</font>"));
                }else totalTextView.setText("--");
            }
        }

        //Set the data to adapter
        OffenceAdapter adapter = new OffenceAdapter(getActivity(), offenceList ) ;
        offenceListView.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(dialogView).setCancelable(false);
        // Both the builder and the fragment are made non-cancelable, and the next line blocks
        // outside taps, so the back button is the only way to close the dialog.
        setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }
}
