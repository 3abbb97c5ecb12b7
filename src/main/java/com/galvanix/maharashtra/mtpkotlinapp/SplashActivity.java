/*
 * Launch screen that asks a server whether this build may run or must update, then routes to the
 * next screen. onCreate starts the version check only when a network is available; otherwise a
 * no-internet dialog offers a retry. The server's answer leads to a message dialog, an update
 * dialog or navigateToNextScreen, and a failed request returns to the no-internet dialog. All
 * three dialogs are non-cancelable, so only a button press moves on.
 */
package com.galvanix.maharashtra.mtpkotlinapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;
import com.galvanix.maharashtra.mtpkotlinapp.challans.MyEChallansActivity;
import com.galvanix.maharashtra.mtpkotlinapp.login_register.LoginRegisterActivity;

import cz.msebera.android.httpclient.Header;

import unnamed.ApiUrls;
import unnamed.LocaleUtil;
import unnamed.ParamCodec;
import unnamed.SessionPrefs;
import unnamed.VersionResponse;

public class SplashActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate and returned by getActivity, so it is null until onCreate
     * has run, and the helpers that pass it on rely on that.
     */
    public Activity currentActivity;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.applyLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setup(this);
        setContentView(R.layout.activity_splash);
        currentActivity = SplashActivity.this;
        if (Utility.isNetworkAvailable(SplashActivity.this)) {
            checkAppVersion();
        } else {
            showNoInternetDialog(currentActivity);
        }


        // The second check stores the device-wide received and sent byte totals and the current
        // time in Utility. When offline, none of them is set and the no-internet dialog is shown.
        if (Utility.isNetworkAvailable(currentActivity)) {
            Utility.rxBytes = TrafficStats.getTotalRxBytes();
            Utility.txBytes = TrafficStats.getTotalTxBytes();
            Utility.startTime = System.currentTimeMillis();
        } else {
            showNoInternetDialog(currentActivity);
        }
    }


    @Override
    public void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (Utility.getProgressDialog(this).isShowing())
            Utility.getProgressDialog(this).dismiss();
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        Dialog progressDialog = Utility.getProgressDialog(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }



    /**
     * Sends a GET to the version-check URL with one parameter, versionFor, whose value is the
     * platform tag run through ParamCodec.encode. The 60000 ms timeout gives the server 60 seconds
     * before the request fails.
     */
    public void checkAppVersion() {
        final ProgressDialog progressDialog = Utility.getProgressDialog(this);

        String mobileOS = "";
        // The platform tag depends on the package name, compared ignoring case: "MUM_ANDROID" for
        // that one package, "MH_ANDROID" for any other.
        if(getPackageName().equalsIgnoreCase("com.galvanix.mum.policealert")){
            mobileOS = "MUM_ANDROID";
        }else
            {
            mobileOS = "MH_ANDROID";
        }


        RequestParams paramx = new RequestParams();
        paramx.put("versionFor", ParamCodec.encode(mobileOS));

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);

        client.get(ApiUrls.VERSION_CHECK_URL, paramx, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // On failure nothing navigates. The dialog is dismissed and the response text is
                // toasted only if the dialog is showing and the activity is not finishing; the
                // no-internet dialog then offers the check again.
                if (progressDialog.isShowing() && !SplashActivity.this.isFinishing()) {
                    progressDialog.dismiss();
                    Toast.makeText(SplashActivity.this, responseString,
                            Toast.LENGTH_SHORT).show();
                }
                // Called whether or not the progress dialog was showing, so every failed request
                // ends on the retry dialog.
                showNoInternetDialog(currentActivity);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    // Versions are compared part by part as numbers, e.g. "5.1.0" is above "5.0.4"
                    // and prompts an update. A missing or non-numeric version throws and is caught
                    // below, which moves on as a null parse result does.
                    VersionResponse versionResponse = Utility.fromJson(response, VersionResponse.class);
                    if (versionResponse != null) {
                        // A message flag takes priority over the version. The message dialog is
                        // shown even when a newer version exists, and its OK button then handles
                        // access denial or the update.
                        if (versionResponse.isMsg_flag()) {
                            showMessageDialog(versionResponse.getMsg_content(), getActivity(SplashActivity.this), versionResponse.isAccess_denied(), versionResponse.getVersion());
                        }else if (isNewerVersion(versionResponse.getVersion(), "5.0.4")) {
                            promptUpdate(SplashActivity.this, versionResponse.getVersion(), getActivity(SplashActivity.this));
                        } else {
                            navigateToNextScreen();
                        }
                    } else {
                        navigateToNextScreen();
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    navigateToNextScreen();
                }

            }
        });
    }

    /**
     * True when the dotted version is above the current one, compared part by part as numbers; a
     * missing part counts as 0.
     */
    public static boolean isNewerVersion(String version, String current) {
        // The dot is escaped because split takes a regular expression, where a bare dot matches
        // any character. Tracing "5.0" against "5.0.4": 5 equals 5, 0 equals 0, then the missing
        // third part counts as 0 against 4, so the result is false.
        String[] parts = version.split("\\."), currentParts = current.split("\\.");
        for (int i = 0; i < Math.max(parts.length, currentParts.length); i++) {
            long part = i < parts.length ? Long.parseLong(parts[i]) : 0;
            long currentPart = i < currentParts.length ? Long.parseLong(currentParts[i]) : 0;
            if (part != currentPart) {
                return part > currentPart;
            }
        }
        return false;
    }

    /**
     * Shows a non-cancelable retry dialog on the given activity. Its OK button dismisses it, then
     * reruns checkAppVersion if the network is back, or otherwise finishes this splash activity;
     * the finish() call there belongs to SplashActivity, not to the activity passed in.
     */
    public void showNoInternetDialog(final Activity activity) {

        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView msg = dialog.findViewById(R.id.msg_content);
            msg.setText(activity.getString(R.string.check_internet_connection_try_again));
            Button ok = dialog.findViewById(R.id.ok_btn);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (Utility.isNetworkAvailable(activity)) {
                        checkAppVersion();
                    } else {
                        finish();
                    }
                }
            });

            // Showing a dialog on a finishing activity can fail, so in that case it is cancelled
            // instead of shown.
            if (!activity.isFinishing()) {
                dialog.show();
            } else {
                dialog.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the server's message text. On OK, an access-denied flag toasts "Access Denied" and
     * finishes the given activity. Otherwise a newer version opens the update dialog, and an older
     * or equal one navigates on. The dialog is dismissed after whichever branch ran.
     */
    public void showMessageDialog(String msgContent, final Activity activity, final boolean isAccessDenied, final String version) {

        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.msg_notitle_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView msg = dialog.findViewById(R.id.msg_content);
            msg.setText(msgContent);
            Button ok = dialog.findViewById(R.id.ok_btn);
            ok.setText(activity.getString(R.string.ok_str));
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                    if (isAccessDenied) {
                        Utility.showToast(SplashActivity.this, "Access Denied");
                        activity.finish();
                    }else
                    if (isNewerVersion(version, "5.0.4")) {
                        showUpdateDialog(version, activity);
                    } else {
                        navigateToNextScreen();
                    }
                    dialog.dismiss();


                }
            });

            if (!activity.isFinishing()) {
                dialog.show();
            } else {
                dialog.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void promptUpdate(SplashActivity splashActivity, String version, Activity activity) {
        splashActivity.showUpdateDialog(version, activity);
    }


    /**
     * Builds the update prompt, titled with the app name plus " Update". Its only button opens the
     * store, and nothing here dismisses the dialog or navigates, so once it is shown the splash
     * screen stays on it.
     */
    public final void showUpdateDialog(String version, Activity activity) {

        try {
            final String appName = activity.getResources().getString(R.string.app_name);
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.msg_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView title = dialog.findViewById(R.id.title_content);
            TextView msg = dialog.findViewById(R.id.msg_content);
            title.setText(appName + " Update");
            StringBuffer sb = new StringBuffer();
            // The message has three lines joined with the system line separator: the availability
            // notice, the version in parentheses, then the download request.
            sb.append(appName + " new version available").append(System.getProperty("line.separator"));
            sb.append("(" + version + ")").append(System.getProperty("line.separator"));
            sb.append("Please download new version of " + appName + " to have the latest features & updates.");
            msg.setText(sb.toString());

            Button ok = dialog.findViewById(R.id.ok_btn);
            ok.setText("UPDATE");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPlayStore(activity, view);
                }
            });


            if (!activity.isFinishing()) {
                dialog.show();
            } else {
                dialog.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the store app's market scheme first. If no app can handle it, the
     * ActivityNotFoundException falls back to the store's web page for the same package name.
     */
    public static void openPlayStore(Activity activity, View v) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getApplication().getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getApplicationContext().getPackageName())));
        }
    }

    /**
     * Runs on a new thread and picks the destination from the login status and the launch extras.
     * A logged-in user with both "title" and "body" extras goes to MyEChallansActivity, with
     * "body" passed on under the key "message". Any other logged-in user goes to MainActivity, and
     * a logged-out user goes to LoginRegisterActivity, both with a cleared task.
     */
    public void navigateToNextScreen() {
        final Activity activity = this;
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Activity currentActivity = null;

                    // Only the exact string "true" counts as logged in, so null or any other value
                    // leads to the login screen.
                    if("true".equals(SessionPrefs.getLoginStatus(getActivity(SplashActivity.this)))) {
                        Bundle bundle = getIntent().getExtras();
                        if (getIntent() != null && getIntent().hasExtra("title") && getIntent().hasExtra("body")) {
                            String title = (String) bundle.get("title");
                            String message = (String) bundle.get("body");
                            // This branch sets no task flags, unlike the other two, so the new
                            // activity joins the existing task.
                            Intent intent = new Intent(activity, MyEChallansActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("message", message);
                            startActivity(intent);
                            currentActivity = activity;
                        } else {
                            Intent intent = new Intent(getActivity(SplashActivity.this), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            currentActivity = SplashActivity.this;
                        }
                    }else {
                        Intent intent = new Intent(getActivity(SplashActivity.this), LoginRegisterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        currentActivity = SplashActivity.this;
                    }

                    // Each branch sets this to the splash activity, so the splash is finished
                    // after the next screen starts and back does not return to it.
                    if(currentActivity != null){
                        currentActivity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public static Activity getActivity(SplashActivity splashActivity) {
        return splashActivity.currentActivity;
    }
}
