/*
 * Shows the information screen: the activity_information layout is set through data binding and
 * the title is set.
 */
package com.galvanix.maharashtra.mtpkotlinapp.information;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.galvanix.maharashtra.mtpkotlinapp.R;

/**
 * The information screen, opened from the home tile.
 */
public class InformationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_information);
        setTitle(R.string.information);
    }
}
