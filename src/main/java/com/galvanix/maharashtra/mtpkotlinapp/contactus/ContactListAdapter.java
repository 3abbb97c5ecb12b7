/*
 * Binds contact rows for a RecyclerView. Each ContactItem in the list becomes one inflated
 * contact_row, and onBindViewHolder fills in its district, phone, email and info rows. The phone
 * text is turned into one or more ClickableSpans that open the dialer. The email row opens a mail
 * chooser for the shown address, and the info row starts HelpUsActivity. The list is stored as
 * passed, with no copy, so getItemCount reflects later changes to it, and every click handler uses
 * the context and activity given to the constructor.
 */
package com.galvanix.maharashtra.mtpkotlinapp.contactus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;

import java.util.List;

import unnamed.ContactItem;

/**
 * <h1>ContactListAdapter</h1>
 * <p>
 * This is the adapter class for the ContactUs screen
 */
public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactViewHolder> {

    public final List<ContactItem> contacts;
    public Context context;
    /**
     * Overwritten on each bind of a slash-separated number, so it only ever holds the pieces of
     * the last such row, not state for any one position.
     */
    public String[] phoneNumbers = new String[0];
    /**
     * Read only as the Toast context when no app can handle the dial or mail intent.
     */
    public Activity activity;

    /**
     * The context supplies resources and starts every intent, so it must outlive the rows shown.
     */
    public ContactListAdapter(List<ContactItem> contacts, Context context, FragmentActivity activity) {
        this.contacts = contacts;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
        // add it twice.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_row, parent, false);

        return new ContactViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ContactViewHolder holder, int position) {
        // A missing field is bound as empty text, which hides its row. Any exception ends binding
        // at that step and is only printed.
        try {
            // The same version label is set on every row, whatever its position.
            holder.versionName.setText(context.getResources().getString(R.string.version) + " 5.0.4");
            ContactItem contactItem = contacts.get(position);
            // Only the first comma-separated entry of each field is bound. For example, "a,b"
            // splits into two entries but only "a" is shown. An empty field splits into one empty
            // entry, so index 0 is always present.
            final String[] emailIds = Utility.nonNullString(contactItem.getEmail_id()).split(",");  // for multiple email-id's
            final String[] mobileNos = Utility.nonNullString(contactItem.getContact_no()).split(","); // for multiple mobile no.
            holder.districtName.setText(Utility.nonNullString(contactItem.getDistrict_name()).trim());
            ((LinearLayout) holder.districtName.getParent()).setVisibility(holder.districtName.getText().length() > 0 ? View.VISIBLE : View.GONE);

            // The underline flag is OR-ed in, so rebinding a recycled holder leaves it set without
            // change.
            holder.contactNo.setPaintFlags(holder.contactNo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // A slash marks several numbers in one entry, and each becomes its own link. Without a
            // slash, the whole entry is one link.
            if (mobileNos[0].contains("/")) {
                final SpannableString sp = new SpannableString(mobileNos[0]);
                phoneNumbers = mobileNos[0].split("/");
                // strPos moves past each matched number. For "111-222 / 333", "111-222" is found
                // at 0 (end 7), then "333" is searched from 7 and found at 10 (end 13).
                int strPos = 0;
                for (final String number : phoneNumbers) {
                    final String phoneNo = number.trim();
                    // Searching from strPos keeps a repeated number from matching an earlier
                    // occurrence. In "12 / 1", the second "1" is found at 5, not at 0.
                    final int start = mobileNos[0].indexOf(phoneNo, strPos);
                    final int end = start + phoneNo.length();
                    strPos = end;
                    // Each span captures its own trimmed phoneNo, so every link dials only its own
                    // piece.
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            //Open phone-dialer to make call
                            Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                            // ACTION_DIAL only opens the dialer with the number filled in; no call
                            // is placed.
                            phoneIntent.setData(Uri.parse("tel:" + phoneNo));
                            try {
                                context.startActivity(phoneIntent);
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(activity, "There is no phone app installed.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // Forces an underline and the primary colour on top of the default
                            // link style.
                            ds.setUnderlineText(true);
                            ds.setColor(context.getResources().getColor(R.color.colorPrimary));
                        }
                    };
                    // indexOf returns -1 when a piece isn't found, and setSpan would throw on a
                    // negative start, so that piece is left unlinked.
                    if ((start >= 0) && (end <= sp.length())) {
                        sp.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                holder.contactNo.setText(sp);
                // Without LinkMovementMethod, taps on the spans would not reach their onClick.
                holder.contactNo.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                final SpannableString sp = new SpannableString(mobileNos[0]);
                holder.contactNo.setText(mobileNos[0]);
                final int start = 0;
                // The single span covers the whole entry, from 0 to its length.
                final int end = start + mobileNos[0].length();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        //Open phone-dialer to make call
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                        // Dials the untrimmed first entry exactly as it was split from the field.
                        phoneIntent.setData(Uri.parse("tel:" + mobileNos[0]));
                        try {
                            context.startActivity(phoneIntent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(activity, "There is no phone app installed.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(context.getResources().getColor(R.color.colorPrimary));
                    }
                };
                if (end <= sp.length()) {
                    sp.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.contactNo.setText(sp);
                holder.contactNo.setMovementMethod(LinkMovementMethod.getInstance());
            }

            ((LinearLayout) holder.contactNo.getParent()).setVisibility(holder.contactNo.getText().length() > 0 ? View.VISIBLE : View.GONE);

            holder.emailId.setPaintFlags(holder.emailId.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The email row hides itself when the first entry is empty, as the district and phone
            // rows do.
            holder.emailId.setText(emailIds[0]);
            ((LinearLayout) holder.emailId.getParent()).setVisibility(holder.emailId.getText().length() > 0 ? View.VISIBLE : View.GONE);

            holder.address.setPaintFlags(holder.address.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The address row always shows fixed text and stays visible, whatever the item holds.
            holder.address.setText(R.string.contact_more_info);
            ((LinearLayout) holder.address.getParent()).setVisibility(View.VISIBLE);

            holder.infoLayout.setOnClickListener(v -> openHelpUs(v));

            holder.emailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    // The recipient is read from the TextView at click time, so it is whatever was
                    // last bound to this holder.
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{holder.emailId.getText().toString()});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    try {
                        // createChooser lets the user pick a mail app; when none exists, the
                        // ActivityNotFoundException is caught and a Toast is shown.
                        context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clicked view is ignored: every row opens the same HelpUsActivity.
     */
    private void openHelpUs(View v) {
        final Intent intent_helpus = new Intent(context, HelpUsActivity.class);
        context.startActivity(intent_helpus);
    }


    /**
     * Looks up each child view once per inflated row so that binding can reuse them. All listed
     * ids must exist in contact_row.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public final TextView districtName;
        public final TextView contactNo;
        public final TextView emailId;
        public final TextView address;
        public final TextView versionName;
        public final LinearLayout infoLayout;
        public final LinearLayout emailLayout;
        public final LinearLayout contactLayout;

        public ContactViewHolder(View view) {
            super(view);
            districtName = view.findViewById(R.id.districtname);
            contactNo = view.findViewById(R.id.contactNo);
            emailId = view.findViewById(R.id.emailId);
            address = view.findViewById(R.id.address);
            versionName = view.findViewById(R.id.txt_version_name);
            contactLayout = view.findViewById(R.id.ll_contact);
            emailLayout = view.findViewById(R.id.ll_email);
            infoLayout = view.findViewById(R.id.ll_info);
        }
    }
}
