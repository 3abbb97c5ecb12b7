/*
 * Checks that each home-tile destination screen opens with the right title and layout, and that
 * TrafficViolationReportActivity.bitmapToBase64 yields a single-line JPEG. The first test walks a
 * table of screens, and each row holds the activity class, its title string resource and the
 * simple name of the data-binding class expected on its root view. The second test encodes a small
 * blank bitmap, decodes the text back and checks the JPEG header and the size.
 */
package com.galvanix.maharashtra.mtpkotlinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.galvanix.maharashtra.mtpkotlinapp.challans.MyEChallansActivity;
import com.galvanix.maharashtra.mtpkotlinapp.civilianreports.CivilianReportActivity;
import com.galvanix.maharashtra.mtpkotlinapp.civilianreports.violation.TrafficViolationReportActivity;
import com.galvanix.maharashtra.mtpkotlinapp.grievance.GrievancesListActivity;
import com.galvanix.maharashtra.mtpkotlinapp.information.InformationActivity;
import com.galvanix.maharashtra.mtpkotlinapp.notice.NoticeActivity;
import com.galvanix.maharashtra.mtpkotlinapp.payment.EchallanPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The home tiles' destination screens. */
@RunWith(RobolectricTestRunner.class)
public class TileDestinationsTest {
    @Test
    public void eachDestinationOpensWithItsTitleAndLayout() {
        // Each row is {activity class, title string id, binding class simple name}. Two screens
        // share ActivityFineBinding and two share LayoutTempBinding, so the name alone does not
        // identify a screen.
        Object[][] screens = {
                {MyEChallansActivity.class, R.string.my_echallan, "ActivityFineBinding"},
                {CivilianReportActivity.class, R.string.civilian_report, "LayoutTempBinding"},
                {EchallanPayment.class, R.string.pay_echallan, "ActivityFineBinding"},
                {GrievancesListActivity.class, R.string.grievances, "LayoutTempBinding"},
                {InformationActivity.class, R.string.information, "ActivityInformationBinding"},
                {NoticeActivity.class, R.string.notice, "ActivityNoticeBinding"},
                {TrafficViolationReportActivity.class, R.string.traffic_violation_report, "ActivityTrafficViolationReportBinding"}};
        for (Object[] screen : screens) {
            // The cast is unchecked because the table is Object[][]. A row whose first cell is not
            // an Activity subclass fails only when Robolectric tries to build it.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup().get();
            // The title must match the localized resource, not a hard-coded string, so this
            // follows the test locale.
            assertEquals(activity.getString((Integer) screen[1]), activity.getTitle().toString());
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The first child of android.R.id.content is the inflated layout root. getBinding
            // returns the binding attached to it, and it is null if the screen set its content
            // without data binding, which makes the getClass call throw.
            assertEquals(screen[2], DataBindingUtil.getBinding(content.getChildAt(0)).getClass().getSimpleName());
        }
    }

    /**
     * NATIVE graphics mode gives real JPEG compression and decoding. Without it, the header and
     * size checks below would not reflect real image bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bitmapToBase64GivesOneLineJpeg() {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        String encoded = TrafficViolationReportActivity.bitmapToBase64(bitmap);
        // The test requires the encoded text to have no line break anywhere, because callers are
        // expected to send it as one line.
        assertFalse(encoded.contains("\n"));
        byte[] jpeg = Base64.decode(encoded, Base64.DEFAULT);
        // The first two bytes are joined big-endian and must form 0xFFD8, the JPEG start-of-image
        // marker. For example, bytes 0xFF and 0xD8 give (0xFF << 8) | 0xD8 = 0xFFD8.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(8, decoded.getWidth());
        assertEquals(6, decoded.getHeight());
    }
}
