/*
 * Binding for the activity_contact_us layout with no view fields; BindingBase sets up the root
 * tag.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the activity_contact_us layout.
 */
public class ActivityContactUsBinding extends BindingBase {
    public ActivityContactUsBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
