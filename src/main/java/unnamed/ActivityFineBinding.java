/*
 * Binding for the activity_fine layout with no view fields; BindingBase does the root setup.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the activity_fine layout.
 */
public class ActivityFineBinding extends BindingBase {
    public ActivityFineBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
