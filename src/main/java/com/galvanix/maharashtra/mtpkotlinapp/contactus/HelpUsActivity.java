/*
 * Shows help content. attachBaseContext wraps the base context through LocaleUtil before onCreate
 * runs, so resources are read through the wrapped context. onCreate sets the title from the app
 * package, prepares the RecyclerView, then requests the help items. The request sends an encoded
 * region code and language with a 60-second timeout, and a progress dialog shows until a callback
 * runs. On success, a HelpContentAdapter fills the list.
 */
package com.galvanix.maharashtra.mtpkotlinapp.contactus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;

import cz.msebera.android.httpclient.Header;

import unnamed.HelpContentAdapter;
import unnamed.ParamCodec;
import unnamed.HelpContentResponse;
import unnamed.LocaleUtil;
import unnamed.ApiUrls;
import unnamed.CollectionUtils;

public class HelpUsActivity extends AppCompatActivity {
    public RecyclerView.LayoutManager layoutManager;
    public HelpContentAdapter adapter;
    public Activity activity;

    public RecyclerView recyclerView;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtil.applyLocale(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setup(this);
        setContentView(R.layout.activity_help_us);
        //To show back button on activity
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Must be set before setupRecyclerView, which builds its layout manager with it. The
        // request callbacks also use it as their context.
        activity=this;
        setTitle(R.string.help_new);
        TextView helpTitle=findViewById(R.id.txt_help_title);
        String state;
        // The title names Mumbai only under one specific application package; any other package
        // gets Maharashtra.
        if(getPackageName().equalsIgnoreCase("com.galvanix.mum.policealert")) {
            state=getString(R.string.mumbai);
        }else{
            state=getString(R.string.maharashtra);
        }
        // The state fills the argument of the dashboard format string.
        String dashboard= String.format(getResources().getString(R.string.dashboard),state);

        helpTitle.setText(dashboard);
        // setupRecyclerView must run before fetchHelpContent, because the success callback sets
        // the adapter on recyclerView.
        setupRecyclerView();
        fetchHelpContent();

    }
    public void fetchHelpContent(){

        final ProgressDialog progressDialog=Utility.showProgressDialog(this);

        RequestParams requestParams = new RequestParams();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // The region code defaults to "MH" and becomes "MUM" under the same package check as the
        // title.
        String helpContentFor="MH";
        if(getPackageName().equalsIgnoreCase("com.galvanix.mum.policealert")){
           helpContentFor="MUM";
        }
        requestParams.put("helpContentFor", ParamCodec.encode(helpContentFor));
        requestParams.put("lang", ParamCodec.encode(LocaleUtil.getLanguage(this)));
        asyncHttpClient.setTimeout(60000);
        asyncHttpClient.get(ApiUrls.HELP_CONTENT_URL, requestParams, new TextHttpResponseHandler() {


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
                // On failure, the dialog is closed and the try-again message is shown; the list is
                // left as it was.
                Utility.showMessage(activity, activity.getString(R.string.please_try_again_sometime));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    progressDialog.dismiss();
                    // Logs the response after passing it through ParamCodec.decode, while the
                    // parsing below uses the raw string.
                    Utility.printLog("response", ParamCodec.decode(responseString));
                    HelpContentResponse helpContentResponse = Utility.fromJson(responseString, HelpContentResponse.class);
                    // The adapter is set only when the response parsed, reports success and has a
                    // non-empty list; any other case shows a message.
                    if (helpContentResponse!=null && helpContentResponse.isSuccess() && !CollectionUtils.isEmpty(helpContentResponse.getContentReposeLists())) {
                        adapter = new HelpContentAdapter(activity, helpContentResponse.getContentReposeLists());
                        recyclerView.setAdapter(adapter);
                    } else {
                        // Shows the server's message through valueOrDefault with the try-again
                        // text as the default, and shows that same text when nothing parsed.
                        Utility.showMessage(activity, helpContentResponse!=null?Utility.valueOrDefault(helpContentResponse.getMessage(), getString(R.string.please_try_again_sometime)):getString(R.string.please_try_again_sometime));
                    }
                } catch (Throwable throwable) {
                    // Any exception during parsing or adapter setup is only printed, leaving the
                    // list empty.
                    throwable.printStackTrace();
                }



            }
        });


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The up arrow behaves like the back button, returning to the previous screen.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }
    public final void setupRecyclerView(){
        // The layout manager and animator are attached here, before any adapter exists, so that
        // items lay out as soon as one is set.
        recyclerView=findViewById(R.id.RecyclerLTEM);
        layoutManager=new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

}
