/*
 * Runs the home screen, a grid of menu tiles whose taps open other screens after a network check.
 * It also keeps the user header, the vehicle list and the location-based notice up to date from
 * the server. onCreateView must run first, because it creates the binding and view model that
 * every later callback writes to. On each online resume it reloads the vehicle list. If a location
 * flag and non-"0.0" coordinates are saved in SessionPrefs, it also sends them to the lat/long
 * check and reloads the profile. Any reply whose message is "Invalid Token" opens logOutMsgDialog,
 * whose only button clears the session and restarts at login.
 */
package com.galvanix.maharashtra.mtpkotlinapp.home;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.galvanix.maharashtra.mtpkotlinapp.MainActivity;
import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;
import com.galvanix.maharashtra.mtpkotlinapp.challans.MyEChallansActivity;
import com.galvanix.maharashtra.mtpkotlinapp.civilianreports.CivilianReportActivity;
import com.galvanix.maharashtra.mtpkotlinapp.grievance.GrievancesListActivity;
import com.galvanix.maharashtra.mtpkotlinapp.information.InformationActivity;
import com.galvanix.maharashtra.mtpkotlinapp.login_register.LoginRegisterActivity;
import com.galvanix.maharashtra.mtpkotlinapp.notice.NoticeActivity;
import com.galvanix.maharashtra.mtpkotlinapp.payment.EchallanPayment;
import com.galvanix.maharashtra.mtpkotlinapp.traffic_alert.TrafficAlertActivity;
import com.galvanix.maharashtra.mtpkotlinapp.vehicles.VehicleListActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import unnamed.CheckLatLongRequest;
import unnamed.CheckLatLongResponse;
import unnamed.FragmentHomeBinding;
import unnamed.HomeViewModel;
import unnamed.ParamCodec;
import unnamed.ProfileResponse;
import unnamed.SlotItem;
import unnamed.VehicleListRequest;
import unnamed.VehicleListResponse;
import unnamed.ApiUrls;
import androidx.databinding.DataBindingUtil;
import unnamed.CollectionUtils;
import unnamed.LocaleUtil;
import unnamed.LocationClientUtil;
import unnamed.SessionPrefs;
import unnamed.FusedLocationClient;

public class HomeFragment extends Fragment implements SlotAdapter.ItemListener {

    /**
     * Set in onCreateView; every network callback writes to its views, so they assume the view
     * still exists when the reply arrives.
     */
    public FragmentHomeBinding binding;
    public SlotAdapter adapter;
    /**
     * The tiles shown in the grid, built fresh on each onCreateView; onItemClick tells them apart
     * by icon resource, not by label.
     */
    public ArrayList<SlotItem> slotList;
    public LinearLayoutManager layoutManager;
    public HomeViewModel viewModel;
    /**
     * Latest fix from fetchLocation. The string "0.0" in SessionPrefs is what onResume and
     * fetchLocation read as "no usable location".
     */
    public Double latitude = 0.0, longitude = 0.0;
    public boolean flag=false;
    /**
     * Last clamped-vehicle text from fetchVehicleList; it stays null until a successful response
     * with vehicles carries one.
     */
    public String clampedVehicleMsg;

    private void setLocationText(String s) {
        binding.locationText.setText(s);
    }

    /**
     * Maps a count of 1 to 4 onto one of four drawables; any other value leaves the current
     * background as it is.
     */
    private void setCountBackground(Integer count) {
        if (count == 1)
            binding.countView.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.one));
        if (count == 2)
            binding.countView.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.two));
        if (count == 3)
            binding.countView.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.three));
        if (count == 4)
            binding.countView.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.four));

    }

    /**
     * Asks for fine and coarse location together through Dexter; the REQUEST_LOCATION argument
     * plays no part in the request.
     */
    public final void requestLocationPermission(final int REQUEST_LOCATION) {
        Dexter.withActivity(getActivity()).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION).withListener(new MultiplePermissionsListener() {

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Carries on straight to the system prompt without showing any rationale UI of its
                // own.
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Both permissions must be granted. If the user grants only coarse, this goes to
                // the else branch, even though fetchLocation itself would accept coarse alone.
                if (report.areAllPermissionsGranted()) {
                    fetchLocation();
                } else {
                    report.isAnyPermissionPermanentlyDenied();
                    // Clearing the flag and storing "0.0" for both coordinates makes onResume skip
                    // the lat/long check until a new fix is saved.
                    SessionPrefs.setLocationFlag(getActivity(), false);
                    SessionPrefs.setSavedLatitude(getActivity(), String.valueOf(0.0));
                    SessionPrefs.setSavedLongitude(getActivity(), String.valueOf(0.0));
                }
            }
        }).check();
    }

    /**
     * Shows a modal that cannot be dismissed by back or outside touch; only the OK button closes
     * it, through dismissDialog.
     */
    public final void showComingSoonDialog() {
        try {
            Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.msg_notitle_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView msgView = dialog.findViewById(R.id.msg_content);
            Button btnOk = dialog.findViewById(R.id.ok_btn);
            msgView.setText(getActivity().getString(R.string.coming_soon));
            btnOk.setText(getActivity().getString(R.string.ok_str));

            btnOk.setOnClickListener(view -> dismissDialog(dialog, view));

            // A dialog cannot be shown for a finishing activity, so it is cancelled instead. Any
            // error, such as a detached fragment with no context, is caught and printed.
            if (!requireActivity().isFinishing()) {
                dialog.show();
            } else {
                dialog.cancel();
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onItemClick(SlotItem item, String name) {

        if (item.getIconRes() == R.drawable.my_vehicle_new) {
            if (Utility.isNetworkAvailable(requireContext())) {
                Intent intent = new Intent(requireContext(), VehicleListActivity.class);
                startActivity(intent);
                return;
            }
        } else if (item.getIconRes() == R.drawable.my_echallan_new) {
            if (Utility.isNetworkAvailable(requireContext())) {
                Intent intent = new Intent(requireContext(), MyEChallansActivity.class);
                startActivity(intent);
                return;
            }
        } else if (item.getIconRes() == R.drawable.civilian_report_new) {
            if (Utility.isNetworkAvailable(requireContext())) {
                // Civilian reports open only after the server confirms access; see
                // checkCivilianReportAccess.
                checkCivilianReportAccess();
                return;
            }
        } else if (item.getIconRes() == R.drawable.my_echallan_payment_new) {
            if (Utility.isNetworkAvailable(requireContext())) {
                Intent intent = new Intent(requireContext(), EchallanPayment.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing payment screen back to the top
                // instead of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                return;
            }
        } else if (item.getIconRes() == R.drawable.my_grievance_new) {
            if (Utility.isNetworkAvailable(requireContext())) {
                Intent intent = new Intent(requireContext(), GrievancesListActivity.class);
                startActivity(intent);
                return;
            }
        } else if (item.getIconRes() == R.drawable.information_menu_new) {
            if (Utility.isNetworkAvailable(requireContext())) {
                Intent intent = new Intent(requireContext(), InformationActivity.class);
                startActivity(intent);
                return;
            }
        } else if (item.getIconRes() == R.drawable.traffic_alert) {
            if (Utility.isNetworkAvailable(requireContext())) {
                Intent intent = new Intent(requireContext(), TrafficAlertActivity.class);
                startActivity(intent);
                return;
            }
        } else if (item.getIconRes() == R.drawable.parking_places) {
            if (Utility.isNetworkAvailable(requireContext())) {
                // The parking tile does not open a screen; it only refreshes the location, which
                // may in turn trigger the lat/long check.
                fetchLocation();
                return;
            }
        } else if (item.getIconRes() == R.drawable.public_notice){
            if (Utility.isNetworkAvailable(requireContext())){
                Intent intent = new Intent(requireContext(), NoticeActivity.class);
                startActivity(intent);
                return;
            }
        } else {
            return;
        }
        Utility.showNoInternet(requireActivity());
    }


    /**
     * Reloads the user's name and profile image. Each request value is encoded with ParamCodec and
     * sent as a form POST with a 60-second timeout.
     */
    public final void getImgeanduser() {
        final ProgressDialog pd = Utility.showProgressDialog(getActivity());
        RequestParams params = new RequestParams();
        params.put("mobileNo", ParamCodec.encode(Utility.formatMobileNumber(SessionPrefs.getMobileNumber(requireContext()))));
        params.put("lang", ParamCodec.encode(LocaleUtil.getLanguage(getContext())));
        params.put("accessToken", ParamCodec.encode(SessionPrefs.getAccessToken(requireActivity())));
        Log.i("TAG", "getVechicleImageToken");
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.post(ApiUrls.GET_USER, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The dialog is dismissed here, and the status code goes to
                // Utility.handleRequestFailure together with the dialog.
                pd.dismiss();
                Utility.handleRequestFailure(getActivity(), pd, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    pd.dismiss();
                    ProfileResponse profileResponse = Utility.fromJson(responseString, ProfileResponse.class);
                    // Nothing is updated when the body does not parse or carries no message; the
                    // header keeps the cached values set in onCreateView.
                    if (profileResponse != null) {
                        if (profileResponse.getMessage() != null) {
                            if (profileResponse.getMessage().equalsIgnoreCase("Invalid Token")) {
                                logOutMsgDialog();
                            } else {
                                // Falls back to the stored mobile number when the server sends no
                                // user name. Name and image are then saved so the next
                                // onCreateView shows them before any request is made.
                                binding.userNameView.setText(Utility.valueOrDefault(profileResponse.getUserName(), SessionPrefs.getMobileNumber(requireContext())));
                                SessionPrefs.setUserName(getActivity(), profileResponse.getUserName());
                                SessionPrefs.setProfileImage(getActivity(), profileResponse.getImage());
                                Utility.loadImage(getContext(), Utility.valueOrDefault(profileResponse.getImage(), ""), binding.profileImage, R.drawable.profile_back);
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();

                    // Anything thrown above, such as requireContext on a detached fragment, lands
                    // here. The body is parsed again so an "Invalid Token" reply still leads to
                    // logout.
                    ProfileResponse profileResponse = Utility.fromJson(responseString, ProfileResponse.class);
                    if (profileResponse != null && profileResponse.getMessage() != null && profileResponse.getMessage().equalsIgnoreCase("Invalid Token")) {
                        logOutMsgDialog();
                    }

                }
                pd.dismiss();
            }
        });
    }
    /**
     * Tells the user the session is invalid. The dialog cannot be cancelled, so the only way out
     * is clearSessionAndGoToLogin.
     */
    public void logOutMsgDialog() {
        try {
            final Dialog dialog = new Dialog(requireContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.msg_notitle_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView msgView = dialog.findViewById(R.id.msg_content);
            Button btnOk = dialog.findViewById(R.id.ok_btn);
            msgView.setText(getActivity().getString(R.string.invalid_token));
            btnOk.setOnClickListener(view -> clearSessionAndGoToLogin(dialog,view));
            if (!requireActivity().isFinishing()) {
                dialog.show();
            } else {
                dialog.cancel();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * This static accessor and the ones after it reach the fragment's fields and methods through
     * an explicit instance. Each setter returns the value it was given.
     */
    public static FragmentHomeBinding getBinding(HomeFragment homeFragment) {
        return homeFragment.binding;
    }


    public static String getClampedVehicleMsg(HomeFragment homeFragment) {
        return homeFragment.clampedVehicleMsg;
    }


    public static String setClampedVehicleMsg(HomeFragment homeFragment, String clampedVehicleMsg) {
        homeFragment.clampedVehicleMsg = clampedVehicleMsg;
        return clampedVehicleMsg;
    }


    public static void showComingSoon(HomeFragment homeFragment) {
        homeFragment.showComingSoonDialog();
    }


    public static Double getLatitude(HomeFragment homeFragment) {
        return homeFragment.latitude;
    }

    public static Double setLatitude(HomeFragment homeFragment, Double latitude) {
        homeFragment.latitude = latitude;
        return latitude;

    }


    public static Double getLongitude(HomeFragment homeFragment) {
        return homeFragment.longitude;
    }


    public static Double setLongitude(HomeFragment homeFragment, Double longitude) {
        homeFragment.longitude = longitude;
        return longitude;
    }


    public static void checkLatLongAndFetch(HomeFragment homeFragment, String lat, String lng) {
        homeFragment.checkLatLong(lat, lng);
    }

    /**
     * Empties eight session entries. The saved latitude and the location flag are not among them.
     */
    private void clearSessionAndGoToLogin(Dialog dialog, View view) {
        dialog.dismiss();
        SessionPrefs.setMobileNumber(requireContext(), "");
        SessionPrefs.setUserId(requireContext(), "");
        SessionPrefs.setDistrict(requireContext(), "");
        SessionPrefs.setDeviceId(requireContext(), "");
        SessionPrefs.setSavedLongitude(requireContext(), "");
        SessionPrefs.setUserName(getActivity(), "");
        SessionPrefs.setProfileImage(getActivity(), "");
        SessionPrefs.setAccessToken(getActivity(), "");
        Intent intent = new Intent(requireContext(), LoginRegisterActivity.class);
        // CLEAR_TASK together with NEW_TASK makes the login screen the root of a fresh task.
        // Finishing the host activity removes the home screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        requireActivity().finish();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters here: binding and viewModel must exist before onViewCreated registers
        // observers and before onResume starts requests.
        Utility.setup(requireActivity());
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        getActivity().getSharedPreferences("Fcmid", Context.MODE_PRIVATE).getString("Fcmid", "");

        slotList = new ArrayList<>();
        // Six tiles in a fixed order. With the two-column grid below, they fill three rows.
        slotList.add(new SlotItem(getString(R.string.my_added_vehicles), R.drawable.my_vehicle_new));
        slotList.add(new SlotItem(getString(R.string.my_echallan), R.drawable.my_echallan_new));
        slotList.add(new SlotItem(getString(R.string.civilian_report), R.drawable.civilian_report_new));
        slotList.add(new SlotItem(getString(R.string.pay_echallan), R.drawable.my_echallan_payment_new));
        slotList.add(new SlotItem(getString(R.string.grievances), R.drawable.my_grievance_new));
        slotList.add(new SlotItem(getString(R.string.information), R.drawable.information_menu_new));


        adapter = new SlotAdapter(slotList, getActivity(), this);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The grid layout manager is what the recycler uses; the linear manager built just above
        // is never attached.
        binding.slotRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        binding.slotRecycler.setAdapter(adapter);
        // With nested scrolling off, the grid scrolls with its parent instead of on its own.
        binding.slotRecycler.setNestedScrollingEnabled(false);

        // Shows the cached name, or the mobile number, and the cached image straight away;
        // getImgeanduser replaces them once the server answers.
        binding.userNameView.setText(Utility.valueOrDefault(SessionPrefs.getUserName(getActivity()), SessionPrefs.getMobileNumber(getActivity())));
        Utility.loadImage(getContext(), Utility.valueOrDefault(SessionPrefs.getProfileImage(getActivity()), ""), binding.profileImage, R.drawable.profile_back);

        return binding.getRoot();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from any tile's screen reloads the vehicle list and
        // may retry the location check.
        if (Utility.isNetworkAvailable(requireContext())) {
            String lat = null, lng = null;
            // Both saved coordinates are read only when both are non-null; otherwise lat and lng
            // stay null.
            if (SessionPrefs.getSavedLatitude(requireActivity()) != null && SessionPrefs.getSavedLongitude(requireActivity()) != null) {
                lat = SessionPrefs.getSavedLatitude(requireActivity());
                lng = SessionPrefs.getSavedLongitude(requireActivity());
            }

            if(SessionPrefs.isLocationFlag(requireActivity()) && !lat.isEmpty() && !lng.isEmpty()) {
                // Example: flag true, lat "19.07", lng "72.87" sends the check, resets both to
                // "0.0" and clears the flag. With flag true and "0.0" saved, a fresh fix is
                // requested instead.
                if(!lat.equalsIgnoreCase("0.0") && !lng.equalsIgnoreCase("0.0")) {
                    // After the check is sent, the saved latitude and longitude go back to
                    // "0.0" and the flag is cleared, so the next resume does not send the same
                    // coordinates again.
                    checkLatLong(lat, lng);
                    SessionPrefs.setSavedLatitude(requireActivity(), "0.0");
                    SessionPrefs.setSavedLongitude(requireActivity(), "0.0");
                    getImgeanduser();
                    SessionPrefs.setLocationFlag(requireActivity(), false);
                }
                else
                    fetchLocation();
            }
            // The vehicle list reloads whenever the network is up, whatever happened in the
            // location branch.
            fetchVehicleList();
        } else
            Utility.showNoInternet(requireActivity());
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the profile by selecting its tab on MainActivity's static bottom
                // navigation, not by starting a new screen.
                MainActivity.bottomNavigation.setSelectedItemId(R.id.navigation_profile);
            }
        });

        // Observers are bound to the view lifecycle, so they stop before the binding's views are
        // destroyed and a recreated view does not get duplicate callbacks.
        viewModel.locationLiveData().observe(getViewLifecycleOwner(), val -> {
            setLocationText(val);
        });

        viewModel.countLiveData().observe(getViewLifecycleOwner(), integer -> {
            setCountBackground(integer);
        });

        if (!Utility.valueOrDefault(SessionPrefs.getUserName(getActivity()), "").equals("")) {
            Utility.valueOrDefault(SessionPrefs.getProfileImage(getActivity()), "").equals("");
        }

    }


    /**
     * Gets the device's last known location and stores it in the fields and in SessionPrefs. If
     * the location flag is set, it also runs the lat/long check once.
     */
    public void fetchLocation() {

        System.out.println("location called");
        try {
            FusedLocationClient fusedLocationClient = LocationClientUtil.getFusedLocationClient(getActivity());
            // Permission is requested only when neither fine nor coarse is granted; either one
            // alone is enough to read the last location.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission(1);
            } else {
                // The listener is tied to the activity, so it is dropped if the activity stops
                // before the location arrives.
                fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            setLatitude(HomeFragment.this,location.getLatitude());
                            setLongitude(HomeFragment.this,location.getLongitude());
                            // Coordinates are stored as Double.toString text, for example
                            // "19.076"; a coordinate of exactly 0.0 becomes "0.0" and is treated
                            // as no location.
                            SessionPrefs.setSavedLatitude(getActivity(),String.valueOf(getLatitude(HomeFragment.this)));
                            SessionPrefs.setSavedLongitude(getActivity(),String.valueOf(getLongitude(HomeFragment.this)));

                            if (SessionPrefs.isLocationFlag(requireActivity()) && !getLatitude(HomeFragment.this).toString().isEmpty() && !getLongitude(HomeFragment.this).toString().isEmpty()
                                    && !getLatitude(HomeFragment.this).toString().equalsIgnoreCase("0.0") && !getLongitude(HomeFragment.this).toString().equalsIgnoreCase("0.0")) {
                                // The flag is cleared before the check is sent, so a second fix
                                // arriving before the reply cannot send another check. Unlike
                                // onResume, this path does not reload the profile.
                                SessionPrefs.setLocationFlag(requireActivity(), false);

                                checkLatLongAndFetch(HomeFragment.this,getLatitude(HomeFragment.this).toString(),getLongitude(HomeFragment.this).toString());
                                SessionPrefs.setSavedLatitude(requireActivity(), "0.0");
                                SessionPrefs.setSavedLongitude(requireActivity(), "0.0");
                            }
                        }else{
                            // A null fix, meaning no cached location, resets the prefs the same
                            // way a permission denial does.
                            SessionPrefs.setLocationFlag(getActivity(), false);
                            SessionPrefs.setSavedLatitude(getActivity(), String.valueOf(0.0));
                            SessionPrefs.setSavedLongitude(getActivity(), String.valueOf(0.0));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the coordinates to the server, which may answer with a message to show. lat and lng
     * must be numeric text, because Double.valueOf throws before any request is made otherwise.
     */
    public final void checkLatLong(String lat, String lng) {

        CheckLatLongRequest request = new CheckLatLongRequest();
        request.setMobileNumber(SessionPrefs.getMobileNumber(requireContext()));
        request.setAccessToken(SessionPrefs.getAccessToken(requireContext()));
        Log.i("TAG", "getVechicle");
        request.setLang(LocaleUtil.getLanguage(getActivity()));
        request.setLatitude(Double.valueOf(lat));
        request.setLongitude(Double.valueOf(lng));

        final RequestParams params = new RequestParams();
        // The whole request goes as one JSON string in the CheckLatLongStr query parameter of a
        // GET.
        params.put("CheckLatLongStr", Utility.toJson(request));
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.get(ApiUrls.CHECK_LAT_LONG_URL, params, new TextHttpResponseHandler() {
            // Failures are ignored; the saved coordinates stay as the caller left them.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    CheckLatLongResponse response = Utility.fromJson(responseString, CheckLatLongResponse.class);
                    if (response != null) {
                        if (response.getMessage() != null) {
                            if (response.getMessage().equalsIgnoreCase("Invalid Token")) {
                                logOutMsgDialog();
                            } else {
                                SessionPrefs.setSavedLatitude(requireActivity(), "0.0");
                                SessionPrefs.setSavedLongitude(requireActivity(), "0.0");

                                try {

                                    final Dialog dialog = new Dialog(requireActivity());
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.two_button_no_title_font_dialog);
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    TextView msgView = dialog.findViewById(R.id.msg_content1);
                                    Button dialogButton1 = dialog.findViewById(R.id.btn1);
                                    dialogButton1.setText(R.string.ok_str);
                                    Button dialogButton2 = dialog.findViewById(R.id.btn2);
                                    dialogButton2.setText(R.string.download);
                                    // The message is rendered as HTML, so the server may send
                                    // markup, for example bold text or links.
                                    msgView.setText(Html.fromHtml(response.getMessage()));

                                    dialogButton1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });

                                    dialogButton2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            // The download button opens getAndroidPkg as a URI
                                            // with ACTION_VIEW. It does nothing if that value is
                                            // empty or null, and shows a message if no app can
                                            // handle it.
                                            if (response.getAndroidPkg() != null && !response.getAndroidPkg().isEmpty()) {
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.getAndroidPkg())));
                                                } catch (ActivityNotFoundException anfe) {
                                                    Utility.showMessage(requireContext(), "No app can open this link.");
                                                }
                                            }
                                        }
                                    });
                                    if (!(requireActivity()).isFinishing()) {
                                        dialog.show();
                                    } else {
                                        dialog.cancel();
                                    }

                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }

                            }
                        }
                    }

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // Parses the body again after a failure above so that an expired token still
                    // leads to the logout dialog.
                    CheckLatLongResponse response = Utility.fromJson(responseString, CheckLatLongResponse.class);
                    if (response != null && response.getMessage() != null && response.getMessage().equalsIgnoreCase("Invalid Token")) {
                        logOutMsgDialog();
                    }
                }

            }
        });
    }

    /**
     * Reloads the user's vehicle numbers and the clamped-vehicle notice. The device's ANDROID_ID
     * goes with the request, and the district code is sent empty.
     */
    public final void fetchVehicleList() {

        String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        VehicleListRequest request = new VehicleListRequest();
        request.setMobileNumber(SessionPrefs.getMobileNumber(requireContext()));
        request.setAccessToken(SessionPrefs.getAccessToken(requireContext()));
        Log.i("TAG", "getVechicle");
        request.setLang(LocaleUtil.getLanguage(getActivity()));
        request.setDeviceId(android_id);
        request.setDistrictCode("");


        final RequestParams params = new RequestParams();
        // As with the lat/long check, the request is sent as one JSON string in the
        // GetVehiLicenceListStr query parameter.
        params.put("GetVehiLicenceListStr", Utility.toJson(request));
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.get(ApiUrls.VEHICLE_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    VehicleListResponse response = Utility.fromJson(responseString, VehicleListResponse.class);
                    if (response != null) {
                        if (response.getMessage() != null) {
                            // A refreshed token is stored before the "Invalid Token" test so that
                            // later requests use it. A null token throws here, which sends control
                            // to the catch block below.
                            if (!response.getUpdatedToken().isEmpty()) {
                                Log.i("TAG", "getVechicleReceivedToken");
                                SessionPrefs.setAccessToken(requireActivity(), response.getUpdatedToken());
                            }
                            if (response.getMessage().equalsIgnoreCase("Invalid Token")) {
                                logOutMsgDialog();
                            } else {

                                // Hides the notice whenever no clamped message comes back. This
                                // happens before the success test, so it applies even when the
                                // call was not successful.
                                if (response.getClampedVehicleMsg() == null ){
                                    binding.clampedVehicleView.setVisibility(View.GONE);
                                }


                                if (response.isSuccess() && !CollectionUtils.isEmpty(response.getVehiLicenceNo())) {
                                    String vehiLicenceNos = "";
                                    for (int i = 0; i < response.getVehiLicenceNo().size(); i++) {
                                        // Each number is put in front of what came before it,
                                        // followed by a comma. For example, [A, B] gives "A," and
                                        // then "B,A,", so the order is reversed and there is a
                                        // trailing comma.
                                        vehiLicenceNos = response.getVehiLicenceNo().get(i).toString() + "," + vehiLicenceNos;
                                    }
                                    SessionPrefs.setVehicleNumbers(requireContext(), vehiLicenceNos);

                                        if (response.getClampedVehicleMsg() != null) {
                                            // Show the clamped vehicle message
                                            binding.clampedVehicleView.setVisibility(View.VISIBLE);
                                            clampedVehicleMsg = response.getClampedVehicleMsg();
                                            binding.clampedVehicleView.setText(clampedVehicleMsg);
                                        } else {
                                            // Hide the clamped vehicle message
                                            binding.clampedVehicleView.setVisibility(View.GONE);
                                        }


                                } else if (response.isSuccess()) {
                                    SessionPrefs.setVehicleNumbers(requireContext(), "");
                                } else if (!response.isSuccess()) {
                                    Toast.makeText(requireActivity(),"is not success Logout",Toast.LENGTH_SHORT).show();
                                } else {
                                    Utility.showToast(getActivity(), "Enable to connect server...");
                                }

                            }
                        }
                    }

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    VehicleListResponse response = Utility.fromJson(responseString, VehicleListResponse.class);
                    if (response != null && response.getMessage() != null && response.getMessage().equalsIgnoreCase("Invalid Token")) {
                        logOutMsgDialog();
                    }
                }

            }

        });

    }

    /**
     * Asks the server whether civilian reports are open before that screen may be shown; the
     * progress dialog stays up until the reply arrives.
     */
    public final void checkCivilianReportAccess() {
        final ProgressDialog pd = Utility.showProgressDialog(requireActivity());
        RequestParams params = new RequestParams();
        // checkFor is "MUM" when the app's package name equals the one compared here, ignoring
        // case, and "MH" for any other build.
        params.add("checkFor", ParamCodec.encode(requireContext().getPackageName().equalsIgnoreCase("com.galvanix.mum.policealert") ? "MUM" : "MH"));
        params.put("lang", ParamCodec.encode(LocaleUtil.getLanguage(getContext())));
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.get(ApiUrls.CIVILIAN_REPORT_ACCESS_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utility.handleRequestFailure(getActivity(), pd, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                pd.dismiss();
                try {
                    // Falls back to the raw response when decoding fails
                    String msg = responseString;
                    try {
                        if (responseString != null) {
                            msg = ParamCodec.decode(responseString);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    // Only the words "true" and "false", in any case, choose a path: "true" opens
                    // the report screen, "false" shows the coming-soon dialog, and anything else
                    // shows a retry toast.
                    if (msg != null && msg.equalsIgnoreCase("true")) {
                        Intent intent = new Intent(requireContext(), CivilianReportActivity.class);
                        startActivity(intent);
                    } else if (msg != null && msg.equalsIgnoreCase("false")) {
                        showComingSoon(HomeFragment.this);
                    } else {
                        Utility.showToast(getActivity(), getString(R.string.please_try_again_sometime));
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

}
