/*
 * Binding for the vehicle list screen: the empty message text, the list and the add button are
 * looked up by id once in the constructor. A field is null if its id is missing from the root.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.R;

/**
 * Binding of the activity_vehicle_list layout.
 */
public class ActivityVehicleListBinding extends BindingBase {
    public final TextView emptyMessageText;
    public final RecyclerView recyclerView;
    public final Button addVehicleButton;

    public ActivityVehicleListBinding(DataBindingComponent component, View root) {
        super(component, root);
        emptyMessageText = root.findViewById(R.id.emptyMessageText);
        recyclerView = root.findViewById(R.id.recyclerView);
        addVehicleButton = root.findViewById(R.id.addVehicleButton);
    }
}
