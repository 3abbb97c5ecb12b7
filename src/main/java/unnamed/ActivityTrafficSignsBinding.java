/*
 * Binding for the activity_traffic_signs layout with no view fields; BindingBase does the root
 * setup.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the activity_traffic_signs layout.
 */
public class ActivityTrafficSignsBinding extends BindingBase {
    public ActivityTrafficSignsBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
