/*
 * Binding for the activity_traffic_alert layout; it looks up its one RecyclerView by id when
 * constructed.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.R;

/**
 * Binding of the activity_traffic_alert layout.
 */
public class ActivityTrafficAlertBinding extends BindingBase {
    public final RecyclerView recyclerView;

    public ActivityTrafficAlertBinding(DataBindingComponent component, View root) {
        super(component, root);
        recyclerView = root.findViewById(R.id.recyclerView);
    }
}
