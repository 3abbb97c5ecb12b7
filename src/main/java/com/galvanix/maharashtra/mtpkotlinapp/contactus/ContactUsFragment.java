/*
 * Shows the contact list screen. It checks connectivity when the view is created and requests
 * contacts only when online; otherwise it shows just the internet message and makes no request.
 * The request goes through AsyncHttpClient with an encoded region code and language. A progress
 * dialog stays up until either callback runs. On success, the parsed items are handed to a new
 * ContactListAdapter.
 */
package com.galvanix.maharashtra.mtpkotlinapp.contactus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import unnamed.ParamCodec;
import unnamed.LocaleUtil;
import unnamed.ContactItem;
import unnamed.ContactUsResponse;
import unnamed.ContactUsViewModel;
import unnamed.ApiUrls;

public class ContactUsFragment extends Fragment {
    public ContactUsViewModel viewModel;

    public TextView internetMessage;
    public RecyclerView recyclerView;
    public List<ContactItem> contactUsList = new ArrayList<>();
    public ContactListAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment through ViewModelProvider, so the same instance survives
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(ContactUsViewModel.class);
        return inflater.inflate(R.layout.fragment_contactus, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utility.setup(requireActivity());

        recyclerView = view.findViewById(R.id.contactlist_recycler_view);
        internetMessage = view.findViewById(R.id.tvInternetMsg);
        //call the API only if network available
        if (Utility.isNetworkAvailable(requireContext())) {
            internetMessage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Only reached when online, so the list is shown before results arrive and stays empty
            // until the adapter is set.
            fetchContacts();
        } else {
            internetMessage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public final void fetchContacts() {
        //show progress dialog
        ProgressDialog progressDialog = Utility.showProgressDialog(this.requireActivity());
        RequestParams requestParams = new RequestParams();
        // The region code defaults to "MH" and becomes "MUM" only when the running application
        // package matches one specific name.
        String type = "MH";
        //Check what the package name is
        if (requireActivity().getPackageName().equalsIgnoreCase("com.galvanix.mum.policealert")) {
            type = "MUM";
        }
        requestParams.put("contactFor", ParamCodec.encode(type));
        requestParams.put("lang", ParamCodec.encode(LocaleUtil.getLanguage(getContext())));
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // 60000 ms gives the request a 60-second timeout.
        asyncHttpClient.setTimeout(60000);
        asyncHttpClient.get(ApiUrls.CONTACT_US_URL, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
                // Told only while the fragment is attached; requireContext() throws once it is not.
                if (isAdded()) {
                    Toast.makeText(requireContext(), getString(R.string.please_try_again_sometime), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The dialog is dismissed before parsing, so it closes even if parsing throws.
                progressDialog.dismiss();
                try {
                    final ContactUsResponse contactusResponse = Utility.fromJson(responseString, ContactUsResponse.class);
                    if (contactusResponse != null) {
                        internetMessage.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        //populate list object
                        contactUsList = contactusResponse.getContactUsList();
                        if (contactUsList != null) {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            // Each success builds a new adapter. requireContext and
                            // requireActivity throw once the fragment is detached, and the
                            // Throwable catch below absorbs that.
                            adapter = new ContactListAdapter(contactUsList, getContext(), requireActivity());
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        // A response that can't be parsed into an object gets the try-again
                        // message instead of a list.
                        Utility.showMessage(getActivity(), getString(R.string.please_try_again_sometime));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
