/*
 * Main screen that wires a bottom navigation bar to a navigation host, so taps on the bar switch
 * destinations. LocaleUtil's locale is applied to the base context, and Utility.setup runs before
 * the layout is inflated. After the wiring, the activity records itself in Utility.currentActivity
 * and keeps its bar in a static field.
 */
package com.galvanix.maharashtra.mtpkotlinapp;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;

import unnamed.LocaleUtil;
import androidx.navigation.Navigation;

public class MainActivity extends AppCompatActivity {



    /**
     * Public and static, so it holds the bar of whichever instance ran onCreate most recently.
     */
    public static BottomNavigationView bottomNavigation;


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.applyLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Utility.setup(this);
        setContentView(R.layout.activity_main);


        bottomNavigation = findViewById(R.id.nav_view);
        new AppBarConfiguration.Builder(
                R.id.navigation_home,
                R.id.navigation_contact,
                R.id.navigation_profile
        ).build();

        // Must follow setContentView, because the navigation host is looked up in the inflated
        // layout.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(bottomNavigation, navController);

        Utility.currentActivity = this;


    }



}
