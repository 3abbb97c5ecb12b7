/*
 * Binding for the activity_traffic_violation_report layout with no view fields; BindingBase does
 * the root setup.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the activity_traffic_violation_report layout.
 */
public class ActivityTrafficViolationReportBinding extends BindingBase {
    public ActivityTrafficViolationReportBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
