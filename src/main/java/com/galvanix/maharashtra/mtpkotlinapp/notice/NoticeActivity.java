/*
 * Shows the public notice screen: the activity_notice layout is set through data binding and the
 * title is set.
 */
package com.galvanix.maharashtra.mtpkotlinapp.notice;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.galvanix.maharashtra.mtpkotlinapp.R;

/**
 * The public notice screen, opened from the home tile.
 */
public class NoticeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_notice);
        setTitle(R.string.notice);
    }
}
