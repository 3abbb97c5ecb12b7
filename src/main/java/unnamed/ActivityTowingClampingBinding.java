/*
 * Binding for the activity_towing_clamping layout; it looks up its one list view,
 * rvTowingClamping, by id when constructed.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.R;

/**
 * Binding of the activity_towing_clamping layout.
 */
public class ActivityTowingClampingBinding extends BindingBase {
    public final RecyclerView rvTowingClamping;

    public ActivityTowingClampingBinding(DataBindingComponent component, View root) {
        super(component, root);
        rvTowingClamping = root.findViewById(R.id.rvTowingClamping);
    }
}
