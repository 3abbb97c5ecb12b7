/*
 * Binding for the activity_information layout with no view fields; BindingBase does the root
 * setup.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the activity_information layout.
 */
public class ActivityInformationBinding extends BindingBase {
    public ActivityInformationBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
