/*
 * Shows the civilian report screen: layout_temp is set through data binding and the title is set,
 * with no other behaviour. The grievances screen uses the same layout.
 */
package com.galvanix.maharashtra.mtpkotlinapp.civilianreports;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.galvanix.maharashtra.mtpkotlinapp.R;

/**
 * The civilian report screen, opened from the home tile when the server allows reports.
 */
public class CivilianReportActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.layout_temp);
        setTitle(R.string.civilian_report);
    }
}
