/*
 * Binds the layout_temp layout root; the constructor only passes its arguments to BindingBase.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout_temp layout.
 */
public class LayoutTempBinding extends BindingBase {
    public LayoutTempBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
