/*
 * Shows the towing and clamping challans for the vehicle numbers saved in the session preferences.
 * onCreate checks the stored value and, when the network is available, calls fetchChallans to send
 * it with the current language to the list endpoint. The response handler fills a RecyclerView
 * through TcAdapter. Tapping a card starts TcDetailsActivity with that card's vehicle and challan
 * numbers. Failures and unsuccessful responses are reported through Utility dialogs.
 */
package com.galvanix.maharashtra.mtpkotlinapp.towing_clamping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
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

import unnamed.ActivityTowingClampingBinding;
import unnamed.ApiUrls;
import androidx.databinding.DataBindingUtil;
import unnamed.CollectionUtils;
import unnamed.LocaleUtil;
import unnamed.ParamCodec;
import unnamed.SessionPrefs;
import unnamed.TowingClampingItem;
import unnamed.TowingClampingResponse;

public class TcActivity extends AppCompatActivity
{
    Activity activity;
    ActivityTowingClampingBinding binding;
    String vehicleNumber;
    ArrayList<TowingClampingItem> challans;
    TcAdapter adapter;

    @Override
    protected void attachBaseContext(Context base)
    {
        // Wraps the base context with the app's chosen locale before any resources load, so
        // strings and layouts follow that language.
        super.attachBaseContext(LocaleUtil.applyLocale(base));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_towing_clamping);
        setTitle("Towing & Clamping");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        challans = new ArrayList<>();
        // Reads the saved vehicle number(s) from the session preferences; the value may be null or
        // blank.
        vehicleNumber = SessionPrefs.getVehicleNumbers(activity);

        // A value that valueOrDefault turns into "", or one that trims to a lone comma (for
        // example " , "), is treated as having no vehicle at all.
        if(Utility.valueOrDefault(vehicleNumber,"").equals("")
                || vehicleNumber.trim().equals(","))
        {
            vehicleNumber = "";
        }

        if(Utility.valueOrDefault(vehicleNumber,"").equals(""))
        {
            // Without a vehicle number no request is made and the list stays empty.
            Utility.showMessageDialog(this,"Please add your vehicle number to keep track of all challan details.");
        }
        else
        {
            // When offline, nothing is fetched and no message is shown.
            if(Utility.isNetworkAvailable(activity))
            {
                challans.clear();
                if (!Utility.valueOrDefault(vehicleNumber,"").equals(""))
                {
                    fetchChallans(vehicleNumber);
                }
            }
        }
    }
    void fetchChallans(String vehicleNumber)
    {
        // Both callbacks capture this dialog, so it is closed whichever way the request ends.
        ProgressDialog dialog = Utility.showProgressDialog(this);

        RequestParams params = new RequestParams();

        // Both values go through ParamCodec before they are placed in the query parameters.
        params.put("vehicleList", ParamCodec.encode(vehicleNumber));
        params.put("lang", ParamCodec.encode(LocaleUtil.getLanguage(this)));

        AsyncHttpClient httpClient = new AsyncHttpClient();
        // Allows up to 60 × 1000 = 60000 ms before the request fails.
        httpClient.setTimeout(60 * 1000);
        httpClient.get(ApiUrls.TOWING_CLAMPING_LIST, params, new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable)
            {
                // Delegates closing the dialog and reporting the status code to the shared failure
                // helper.
                Utility.handleRequestFailure(TcActivity.this, dialog, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString)
            {
                if(dialog != null)
                {
                    dialog.dismiss();
                }

                TowingClampingResponse response = Utility.fromJson(responseString, TowingClampingResponse.class);

                // The list is built only for a parsed, successful response with at least one item;
                // any other outcome goes to the message dialog below.
                if(response != null && response.isSuccess()
                        && !CollectionUtils.isEmpty(response.getItems()))
                {
                    challans = response.getItems();
                    if (challans.size()>0)
                    {
                        // The lambda routes each card click back to openDetails in this handler.
                        adapter = new TcAdapter(challans, (challan) -> openDetails(challan));

                        binding.rvTowingClamping.setLayoutManager(new LinearLayoutManager(activity));
                        binding.rvTowingClamping.setItemAnimator(new DefaultItemAnimator());
                        binding.rvTowingClamping.setNestedScrollingEnabled(true);
                        binding.rvTowingClamping.setAdapter(adapter);
                    }
                    else
                    {
                        Toast.makeText(activity, Utility.valueOrDefault(response.getMessage(), activity.getString(R.string.please_try_again_sometime)), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // Shows the server's message when the body parsed, and the generic retry text
                    // otherwise.
                    Utility.showMessageDialog(TcActivity.this, response != null
                            ? response.getMessage()
                            : activity.getString(R.string.please_try_again_sometime));
                }
            }

            private void openDetails(TowingClampingItem challan)
            {
                // Passes the vehicle and challan numbers under the "vehicle" and "challan" keys
                // that TcDetailsActivity reads.
                Intent i = new Intent(activity, TcDetailsActivity.class);
                i.putExtra("vehicle", challan.getVehicleNumber());
                i.putExtra("challan", challan.getChallanNumber());
                startActivity(i);
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // The action-bar up arrow enabled in onCreate behaves like the back button.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
