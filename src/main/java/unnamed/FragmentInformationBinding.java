/*
 * Binds the fragment_information layout root; the constructor only passes its arguments to
 * BindingBase.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the fragment_information layout.
 */
public class FragmentInformationBinding extends BindingBase {
    public FragmentInformationBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
