/*
 * Shows one towing or clamping challan in full. onCreate reads the vehicle and challan numbers
 * sent by TcActivity, titles the screen with the vehicle, and, given a challan number, calls
 * fetchChallanDetails to request it from the details endpoint in the current language. A
 * successful response with line items fills the summary views through showDetails and the item
 * list through ChallanItemAdapter. An unsuccessful response shows the server's message, and every
 * other outcome ends in a retry toast.
 */
package com.galvanix.maharashtra.mtpkotlinapp.towing_clamping;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import unnamed.ActivityTcDetailsBinding;
import unnamed.ApiUrls;
import androidx.databinding.DataBindingUtil;
import unnamed.ChallanItem;
import unnamed.ChallanItemAdapter;
import unnamed.CollectionUtils;
import unnamed.LocaleUtil;
import unnamed.ParamCodec;
import unnamed.TowingClampingDetails;

public class TcDetailsActivity extends AppCompatActivity
{
    Activity activity;
    ActivityTcDetailsBinding binding;
    ArrayList<ChallanItem> items;
    ChallanItemAdapter adapter;

    @Override
    protected void attachBaseContext(Context base)
    {
        // Applies the app's chosen locale to the base context before resources are resolved.
        super.attachBaseContext(LocaleUtil.applyLocale(base));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs the shared Utility setup for this activity before its layout is inflated.
        Utility.setup(this);
        activity = this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tc_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        items = new ArrayList<>();
        Intent intent = getIntent();

        // Both values default to "", so missing extras skip the title and the request below.
        String vehicle = "";
        String challan = "";


        if (intent.hasExtra("vehicle"))
        {
            vehicle = Utility.valueOrDefault(intent.getStringExtra("vehicle"),"");
        }
        if (intent.hasExtra("challan"))
        {
            challan = Utility.valueOrDefault(intent.getStringExtra("challan"),"");
        }

        if (!vehicle.equals(""))
        {
            setTitle(vehicle);
        }

        // With no challan number nothing is requested and the screen stays blank.
        if (!challan.equals(""))
        {
            fetchChallanDetails(challan);
        }
    }

    void fetchChallanDetails(String challanNumber)
    {
        // Both callbacks close this dialog; the failure path does so through the shared helper.
        ProgressDialog dialog = Utility.showProgressDialog(this);

        RequestParams params = new RequestParams();
        params.put("challanNumber", ParamCodec.encode(challanNumber));
        params.put("lang", ParamCodec.encode(LocaleUtil.getLanguage(this)));

        AsyncHttpClient httpClient = new AsyncHttpClient();
        // Times out after 60 × 1000 = 60000 ms.
        httpClient.setTimeout(60 * 1000);

        httpClient.get(ApiUrls.TOWING_CLAMPING_DETAILS, params, new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable)
            {
                Utility.handleRequestFailure(TcDetailsActivity.this, dialog, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString)
            {
                if(dialog != null)
                {
                    dialog.dismiss();
                }

                // A null body skips parsing and ends in the retry toast.
                if(responseString!= null)
                {
                    TowingClampingDetails details = Utility.fromJson(responseString, TowingClampingDetails.class);

                    // There are three outcomes. Success with items shows everything and returns,
                    // failure shows the server's message and returns, and success with no items
                    // drops through to the toast.
                    if (details.isSuccess())
                    {
                        if(!CollectionUtils.isEmpty(details.getChallanItems()))
                        {
                            // Summary views are filled from the same response before the item list
                            // is attached.
                            showDetails(details);
                            items = details.getChallanItems();
                            if (items.size()>0)
                            {
                                adapter = new ChallanItemAdapter(items);
                                binding.rvChallanItems.setLayoutManager(new LinearLayoutManager(activity));
                                binding.rvChallanItems.setItemAnimator(new DefaultItemAnimator());
                                binding.rvChallanItems.setNestedScrollingEnabled(true);
                                binding.rvChallanItems.setAdapter(adapter);
                                // Returning here keeps the toast below from also appearing.
                                return;
                            }
                        }
                    }
                    else
                    {
                        Utility.showMessageDialog(TcDetailsActivity.this, details.getMessage());
                        return;
                    }
                }

                // Reached for a null body, or for a successful response whose item list is empty.
                Toast.makeText(activity, getString(R.string.please_try_again_sometime), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Copies the response into the summary views, passing "" as each field's default, and prefixes
     * money values with "Rs.", so a fine amount of 500 reads "Rs.500". Towed challans show the
     * towed layout with the yard address and towing charges. All others show the clamped layout
     * with clamping charges. The action label switches between "Towed at" and "Clamped at" on the
     * same flag.
     */
    @SuppressLint("SetTextI18n")
    private void showDetails(TowingClampingDetails details)
    {
        binding.tvChallanNumber.setText(Utility.valueOrDefault(details.getChallanNumber(), ""));
        binding.tvVehicleNumber.setText(Utility.valueOrDefault(details.getVehicleNumber(), ""));
        binding.tvDate.setText(Utility.valueOrDefault(details.getDate(), ""));
        binding.tvFineAmount.setText("Rs." + Utility.valueOrDefault(details.getFineAmount(), ""));
        binding.tvOffence.setText(Utility.valueOrDefault(details.getOffence(), ""));
        binding.tvLocation.setText(Utility.valueOrDefault(details.getLocation(), ""));

        if (details.isTowed())
        {
            binding.layoutTowed.setVisibility(View.VISIBLE);
            binding.layoutClamped.setVisibility(View.GONE);
            binding.tvYardAddress.setText(Utility.valueOrDefault(details.getYardAddress(), ""));
            binding.tvCharges.setText("Rs." + Utility.valueOrDefault(details.getTowingCharges(), "") + "");
        }
        else
        {
            binding.layoutTowed.setVisibility(View.GONE);
            binding.layoutClamped.setVisibility(View.VISIBLE);
            binding.tvCharges.setText("Rs." + Utility.valueOrDefault(details.getClampingCharges(), "") + "");
        }

        binding.tvActionLabel.setText(details.isTowed() ? "Towed at" : "Clamped at");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // The up arrow enabled in onCreate acts as the back button.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
