/*
 * Holds the towing and clamping challan details views: text fields for the challan data, the towed
 * and clamped sections, and the list of charges. All of them are looked up by id once in the
 * constructor. A field is null if its id is missing from the root.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.R;

/**
 * Binding of the activity_tc_details layout.
 */
public class ActivityTcDetailsBinding extends BindingBase {
    public final TextView tvChallanNumber;
    public final TextView tvVehicleNumber;
    public final TextView tvDate;
    public final TextView tvOffence;
    public final TextView tvFineAmount;
    public final TextView tvActionLabel;
    public final TextView tvLocation;
    public final LinearLayout layoutTowed;
    public final TextView tvYardAddress;
    public final LinearLayout layoutClamped;
    public final TextView tvCharges;
    public final RecyclerView rvChallanItems;

    public ActivityTcDetailsBinding(DataBindingComponent component, View root) {
        super(component, root);
        tvChallanNumber = root.findViewById(R.id.tvChallanNumber);
        tvVehicleNumber = root.findViewById(R.id.tvVehicleNumber);
        tvDate = root.findViewById(R.id.tvDate);
        tvOffence = root.findViewById(R.id.tvOffence);
        tvFineAmount = root.findViewById(R.id.tvFineAmount);
        tvActionLabel = root.findViewById(R.id.tvActionLabel);
        tvLocation = root.findViewById(R.id.tvLocation);
        // The towed and clamped sections are separate layouts, so the screen that uses this
        // binding can show one and hide the other.
        layoutTowed = root.findViewById(R.id.layoutTowed);
        tvYardAddress = root.findViewById(R.id.tvYardAddress);
        layoutClamped = root.findViewById(R.id.layoutClamped);
        tvCharges = root.findViewById(R.id.tvCharges);
        rvChallanItems = root.findViewById(R.id.rvChallanItems);
    }
}
