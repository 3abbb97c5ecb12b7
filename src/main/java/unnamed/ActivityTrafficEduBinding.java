/*
 * Binding for the activity_traffic_edu layout with no view fields; BindingBase does the root
 * setup.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the activity_traffic_edu layout.
 */
public class ActivityTrafficEduBinding extends BindingBase {
    public ActivityTrafficEduBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
