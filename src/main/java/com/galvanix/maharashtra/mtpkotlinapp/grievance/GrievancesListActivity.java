/*
 * Shows the grievances screen: layout_temp is set through data binding and the grievances title is
 * set, with no other behaviour.
 */
package com.galvanix.maharashtra.mtpkotlinapp.grievance;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.galvanix.maharashtra.mtpkotlinapp.R;

/**
 * The grievances screen, opened from the home tile.
 */
public class GrievancesListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.layout_temp);
        setTitle(R.string.grievances);
    }
}
