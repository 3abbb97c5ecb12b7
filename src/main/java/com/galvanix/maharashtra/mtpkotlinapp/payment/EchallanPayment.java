/*
 * Shows the e-challan payment screen with the activity_fine layout and its own title. The my
 * e-challans screen uses the same layout.
 */
package com.galvanix.maharashtra.mtpkotlinapp.payment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.galvanix.maharashtra.mtpkotlinapp.R;

/**
 * The e-challan payment screen, opened from the home tile.
 */
public class EchallanPayment extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_fine);
        setTitle(R.string.pay_echallan);
    }
}
