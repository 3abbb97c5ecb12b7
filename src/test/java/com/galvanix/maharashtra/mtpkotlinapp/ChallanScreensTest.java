/*
 * Drives the towing and clamping challan screens and the offence detail dialog under Robolectric.
 * The data comes from the shared test server. Each test stores vehicle numbers in SessionPrefs or
 * passes a challan number in an intent, then builds TcActivity or TcDetailsActivity. It waits
 * until the RecyclerView's adapter holds the expected row count and joins the texts read by view
 * id into one string for each assertion. Message dialogs are read from ShadowDialog's latest
 * dialog. The offence dialog is hosted by a plain FragmentActivity, and its ListView rows are
 * rendered straight through the adapter.
 */
package com.galvanix.maharashtra.mtpkotlinapp;

import static com.galvanix.maharashtra.mtpkotlinapp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;
import com.galvanix.maharashtra.mtpkotlinapp.offence.OffenceDetailDialog;
import com.galvanix.maharashtra.mtpkotlinapp.towing_clamping.TcActivity;
import com.galvanix.maharashtra.mtpkotlinapp.towing_clamping.TcDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Challan;
import unnamed.SessionPrefs;

/** Towing and clamping challans, and the offence detail dialog. */
@RunWith(RobolectricTestRunner.class)
public class ChallanScreensTest {
    /**
     * Application context used for SessionPrefs writes, intents and string lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        // Referencing AppTestSupport.SERVER initialises AppTestSupport's static state before any
        // screen is built, and the test fails early if the server has no URL.
        assertFalse(AppTestSupport.SERVER.url().isEmpty());
    }

    /**
     * The cast assumes the id names a TextView, so a missing id fails with a NullPointerException,
     * not an empty string.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The recycler's rows once the request has filled it. */
    private static RecyclerView rows(RecyclerView rv, int count) {
        // The count must match exactly, so a list that grows past the expected size keeps the wait
        // going rather than passing.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        // No real window lays out the recycler, so it is measured and laid out by hand; without
        // this getChildAt returns null because no row views are attached.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static String dialogMessage() {
        // Waits for any dialog carrying msg_content and returns the text of the latest one, so a
        // caller expecting a second dialog must wait for the new text itself.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.msg_content) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_content)).getText().toString();
    }

    private static TcDetailsActivity details(Intent intent) {
        TcDetailsActivity details = Robolectric.buildActivity(TcDetailsActivity.class, intent).setup().get();
        // Every challan these tests open in detail has two line items, so the helper waits for
        // exactly two rows.
        rows(details.findViewById(R.id.rvChallanItems), 2);
        return details;
    }

    @Test
    public void challansOfTheStoredVehiclesAndTheirDetails() {
        // Stored as comma-joined numbers with a trailing comma; the list below shows the second
        // stored vehicle first, so its row order comes from the response, not from this string.
        SessionPrefs.setVehicleNumbers(app, "MH14CD5678,MH12AB1234,");
        TcActivity list = Robolectric.buildActivity(TcActivity.class).setup().get();
        RecyclerView rv = rows(list.findViewById(R.id.rvTowingClamping), 2);
        assertEquals("MH12AB1234 TC2026000101", text(rv.getChildAt(0), R.id.tvVehicalNo) + " " + text(rv.getChildAt(0), R.id.tvChallanNo));
        // Tapping the card of row 1 starts the details screen; getNextStartedActivity removes that
        // intent from the queue as it reads it.
        rv.getChildAt(1).findViewById(R.id.cvTowingClamping).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("MH14CD5678 TC2026000102", intent.getStringExtra("vehicle") + " " + intent.getStringExtra("challan"));
        // The intent from the list is reused unchanged, so the details screen receives the same
        // vehicle and challan extras.
        TcDetailsActivity details = details(intent);
        assertEquals("MH14CD5678", details.getTitle().toString());
        assertEquals("TC2026000102 MH14CD5678 15/12/2026 18:20 Parking on footpath Rs.500 MG Road, Pune",
                String.join(" ", text(details, R.id.tvChallanNumber), text(details, R.id.tvVehicleNumber), text(details, R.id.tvDate),
                        text(details, R.id.tvOffence), text(details, R.id.tvFineAmount), text(details, R.id.tvLocation)));
    }

    @Test
    public void towedAndClampedDetailsAndUnknownChallan() {
        // Only the challan extra is given here, with no vehicle, so the details are looked up by
        // challan number alone.
        TcDetailsActivity towed = details(new Intent(app, TcDetailsActivity.class).putExtra("challan", "TC2026000103"));
        // The towed and clamped sections are exclusive: a towed challan shows layoutTowed and
        // hides layoutClamped, and a clamped one does the reverse.
        assertEquals(View.VISIBLE, towed.findViewById(R.id.layoutTowed).getVisibility());
        assertEquals(View.GONE, towed.findViewById(R.id.layoutClamped).getVisibility());
        assertEquals("Towed at Colaba towing yard, Mumbai Rs.200",
                String.join(" ", text(towed, R.id.tvActionLabel), text(towed, R.id.tvYardAddress), text(towed, R.id.tvCharges)));
        TcDetailsActivity clamped = details(new Intent(app, TcDetailsActivity.class).putExtra("challan", "TC2026000102"));
        assertEquals(View.GONE, clamped.findViewById(R.id.layoutTowed).getVisibility());
        assertEquals(View.VISIBLE, clamped.findViewById(R.id.layoutClamped).getVisibility());
        assertEquals("Clamped at Rs.100", text(clamped, R.id.tvActionLabel) + " " + text(clamped, R.id.tvCharges));
        // On the clamped challan the second line item is the clamping charge, matching the charges
        // shown above it.
        View item = ((RecyclerView) clamped.findViewById(R.id.rvChallanItems)).getChildAt(1);
        assertEquals("Clamping charges Rs.100", text(item, R.id.tvItemDescription) + " " + text(item, R.id.tvItemAmount));
        // An unknown number yields no rows, so details() is not used here: it would wait forever
        // for two rows. The message dialog is read instead.
        Robolectric.buildActivity(TcDetailsActivity.class, new Intent(app, TcDetailsActivity.class).putExtra("challan", "TC1")).setup();
        assertEquals("Challan TC1 not found", dialogMessage());
    }

    @Test
    public void noStoredVehiclesOrNoChallansGiveTheMessageDialog() {
        // A lone comma counts as no stored vehicles and gives the add-vehicle message.
        SessionPrefs.setVehicleNumbers(app, ",");
        Robolectric.buildActivity(TcActivity.class).setup();
        assertEquals("Please add your vehicle number to keep track of all challan details.", dialogMessage());
        SessionPrefs.setVehicleNumbers(app, "MH43GH3456,");
        Robolectric.buildActivity(TcActivity.class).setup();
        // The add-vehicle dialog may still be the latest one, so the wait runs until a different
        // message replaces it.
        waitFor(() -> !dialogMessage().startsWith("Please add"));
        assertEquals("No towing or clamping action on your vehicles.", dialogMessage());
    }

    /** The dialog for the challan, shown from a fragment activity, and its rows as shown. */
    private static String offenceDialog(String json) {
        // Any FragmentActivity can host the dialog fragment.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OffenceDetailDialog fragment = new OffenceDetailDialog();
        // The challan is set before show(), because the dialog's content is built later, when the
        // main looper runs.
        fragment.setChallan(Utility.fromJson(json, Challan.class));
        fragment.show(host.getSupportFragmentManager(), "offence");
        // Idling runs the pending fragment transaction; before it, getDialog() returns null.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragment.getDialog();
        ListView listView = dialog.findViewById(R.id.offenceListView);
        StringBuilder shown = new StringBuilder();
        // Each row is rendered through getView with no recycled view, so the text does not depend
        // on the ListView being laid out.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            shown.append(text(row, R.id.tvOffenceName)).append(' ').append(text(row, R.id.tvOffenceAmount)).append('|');
        }
        // The total follows the last row's '|' separator, so it is always the final field of the
        // returned string.
        shown.append(((TextView) dialog.findViewById(R.id.tvTotal)).getText());
        dialog.findViewById(R.id.btn_list_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing back must dismiss the dialog once the looper has run.
        assertFalse(dialog.isShowing());
        return shown.toString();
    }

    @Test
    public void offenceDialogOfATowingChallan() {
        // The fee row is totalAmount less the offence amounts: 1700 − (500 + 200) = 1000. The
        // total shows totalAmount itself.
        assertEquals("No parking \u20B9 500.00|Helmet \u20B9 200.00|Towing Fee + GST \u20B9 1000.00|\u20B9 1700.00",
                offenceDialog("{listOfOffenceNames:['No parking','Helmet'],listOfOffenceAmounts:[500,200],compoundable:true,challanTypes:3,totalAmount:1700}"));
    }

    @Test
    public void notCompoundableShowsZeroRowsAndNoTotal() {
        // A challan that is not compoundable shows each offence as 0.00 and the total as "--".
        // Type 6 still adds the fee row at 1250 − 500 = 750, while type 1 adds none.
        assertEquals("No parking \u20B9 0.00|Towing Fee + GST \u20B9 750.00|--",
                offenceDialog("{listOfOffenceNames:['No parking'],listOfOffenceAmounts:[500],compoundable:false,challanTypes:6,totalAmount:1250}"));
        assertEquals("Signal \u20B9 0.00|--",
                offenceDialog("{listOfOffenceNames:['Signal'],listOfOffenceAmounts:[1000],compoundable:false,challanTypes:1,totalAmount:1000}"));
    }

    /**
     * Reads from the window's decor view, so any view inside the activity's content can be found
     * by id.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
