/*
 * Binds the custom_dialog layout root; it adds no view fields, and its constructor only passes its
 * arguments to BindingBase.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the custom_dialog layout.
 */
public class CustomDialogBinding extends BindingBase {
    public CustomDialogBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
