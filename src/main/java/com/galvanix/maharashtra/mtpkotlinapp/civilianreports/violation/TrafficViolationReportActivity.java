/*
 * Sets up the traffic violation report layout and title. It also offers a static helper that turns
 * a bitmap into a Base64 JPEG string, which other screens can call without an instance.
 */
package com.galvanix.maharashtra.mtpkotlinapp.civilianreports.violation;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.galvanix.maharashtra.mtpkotlinapp.R;

import java.io.ByteArrayOutputStream;

/**
 * The traffic violation report screen; its Base64 encoding of photos is shared with the profile upload.
 */
public class TrafficViolationReportActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_traffic_violation_report);
        setTitle(R.string.traffic_violation_report);
    }

    /**
     * The bitmap as JPEG, Base64 encoded on one line, as the server takes photos.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail but gives the longest string. NO_WRAP leaves out the
        // line breaks that DEFAULT would insert every 76 characters.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
