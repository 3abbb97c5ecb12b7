/*
 * Binding for the activity_notice layout with no view fields; BindingBase does the root setup.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the activity_notice layout.
 */
public class ActivityNoticeBinding extends BindingBase {
    public ActivityNoticeBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
