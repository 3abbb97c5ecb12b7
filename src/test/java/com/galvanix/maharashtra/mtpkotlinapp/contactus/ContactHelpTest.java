/*
 * Checks the contact-us list against the stub server: row text, tap actions on numbers, email and
 * info, offline handling, and row recycling. It also checks how a failed fetch is reported and the
 * help screen in two languages. showContacts hosts a fresh ContactUsFragment in a bare activity,
 * and row waits for a view holder before reading a view from it. Tests that change shared state
 * (the server's down flag, Robolectric's activity checks, network info) put it back, or set it
 * only after the steps that need the default.
 */
package com.galvanix.maharashtra.mtpkotlinapp.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.AppTestSupport;
import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.ContactItem;
import unnamed.LocaleUtil;

/** Contacts of the variant and language, their rows, and the help screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactHelpTest {
    /**
     * This is the Robolectric application, used for strings, system services and the
     * started-activity queue shared by every screen in a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reading AppTestSupport.SERVER loads that class before any fragment fetches. The assert stops
     * every test at once if no stub server exists.
     */
    @Before
    public void server() {
        assertTrue(AppTestSupport.SERVER != null);
    }

    /**
     * commitNow attaches the fragment right away, so its view and recyclerView exist when this
     * returns. Each call builds a new activity, so two calls give two independent screens.
     */
    private ContactUsFragment showContacts() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ContactUsFragment fragment = new ContactUsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * A row's holder exists only after the adapter is set and the list has laid it out, so this
     * waits for it. The second lookup cannot be null once the wait succeeds.
     */
    private static View row(RecyclerView list, int position, int id) {
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void contactsAreListedWithTheirRows() {
        // The stub answers two contacts. Row 0 joins its two numbers with " / " in one TextView,
        // and the address field shows a fixed link text rather than an address.
        RecyclerView list = showContacts().recyclerView;
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Pune", text(row(list, 0, R.id.districtname)));
        assertEquals("020-26208290 / 103", text(row(list, 0, R.id.contactNo)));
        assertEquals("dcptraffic.pune@mahapolice.gov.in", text(row(list, 0, R.id.emailId)));
        assertEquals("More information", text(row(list, 0, R.id.address)));
        assertEquals("Nagpur", text(row(list, 1, R.id.districtname)));
    }

    @Test
    public void rowsDialEachNumberMailAndOpenHelpAndOfflineShowsMessage() {
        RecyclerView list = showContacts().recyclerView;
        TextView numbers = (TextView) row(list, 0, R.id.contactNo);
        // The contact number text carries one ClickableSpan per number. For "020-26208290 / 103",
        // span 0 dials the first number and span 1 dials 103.
        ClickableSpan[] spans = ((Spanned) numbers.getText()).getSpans(0, numbers.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[1].onClick(numbers);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:103", dial.getDataString());
        spans[0].onClick(numbers);
        assertEquals("tel:020-26208290", shadowOf(app).getNextStartedActivity().getDataString());
        // With activity checks on, starting an intent that no installed app handles fails. The
        // dial click must then fall back to the "no phone app" toast instead of crashing.
        shadowOf(app).checkActivities(true);
        spans[0].onClick(numbers);
        assertEquals("There is no phone app installed.", ShadowToast.getTextOfLatestToast());
        // Checks are turned off again so the email and info clicks below start without a resolving
        // app.
        shadowOf(app).checkActivities(false);

        row(list, 0, R.id.ll_email).performClick();
        // The email click starts a wrapper intent, and the real ACTION_SEND intent is carried in
        // its EXTRA_INTENT.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("dcptraffic.pune@mahapolice.gov.in", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        row(list, 1, R.id.ll_info).performClick();
        assertEquals(HelpUsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A null active network makes the new fragment see no connection. It must show the message
        // and hide the list without fetching.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ContactUsFragment offline = showContacts();
        assertEquals(View.VISIBLE, offline.internetMessage.getVisibility());
        assertEquals(View.GONE, offline.recyclerView.getVisibility());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnContact() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Gson maps the snake_case JSON keys onto ContactItem. The second item leaves number and
        // email absent, and they must show as empty text.
        List<ContactItem> items = new Gson().fromJson("[{\"district_name\":\"Pune\",\"contact_no\":\"020-26208290\",\"email_id\":\"traffic@pune.in\"},{\"district_name\":\"Thane\"}]",
                new TypeToken<List<ContactItem>>() { }.getType());
        ContactListAdapter adapter = new ContactListAdapter(items, activity, activity);
        ContactListAdapter.ContactViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Thane", text(holder.districtName));
        assertEquals("", text(holder.contactNo));
        assertEquals("", text(holder.emailId));
    }

    @Test
    public void failedContactsAreToldOnlyWhileTheScreenIsShown() {
        AppTestSupport.SERVER.down = true;
        try {
            showContacts();
            AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(app.getString(R.string.please_try_again_sometime), ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            ContactUsFragment left = showContacts();
            // The progress dialog is captured before removal, because waiting for it to close is
            // how the test knows the failed request has finished.
            Dialog progress = ShadowDialog.getLatestDialog();
            left.getParentFragmentManager().beginTransaction().remove(left).commitNow();
            AppTestSupport.waitFor(() -> !progress.isShowing());
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            AppTestSupport.SERVER.down = false;
        }
    }

    @Test
    public void helpListsItsItems() {
        HelpUsActivity activity = Robolectric.buildActivity(HelpUsActivity.class).setup().get();
        assertEquals("Maharashtra Traffic Police: how the app helps you", text(activity.findViewById(R.id.txt_help_title)));
        AppTestSupport.waitFor(() -> activity.adapter != null);
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("Traffic Alert", text(row(activity.recyclerView, 1, R.id.tvHelpTitle)));
        assertEquals("See road closures and diversions near you.", text(row(activity.recyclerView, 1, R.id.tvHelpDescription)));
    }

    @Test
    public void emptyHelpAnswerShowsTheServersMessage() {
        LocaleUtil.setLanguage(app, "hi");
        HelpUsActivity activity = Robolectric.buildActivity(HelpUsActivity.class).setup().get();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Help is not available in this language yet. Please use English or Marathi.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.recyclerView.getAdapter());
    }
}
