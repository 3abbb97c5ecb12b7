/*
 * Shows the user's e-challans screen by setting the activity_fine layout through data binding and
 * setting its title. The e-challan payment screen uses the same layout.
 */
package com.galvanix.maharashtra.mtpkotlinapp.challans;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.galvanix.maharashtra.mtpkotlinapp.R;

/**
 * The user's e-challans screen, opened from the home tile and from a challan notification.
 */
public class MyEChallansActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_fine);
        setTitle(R.string.my_echallan);
    }
}
