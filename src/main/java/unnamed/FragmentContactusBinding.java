/*
 * Binds the fragment_contactus layout root; the constructor only passes its arguments to
 * BindingBase.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the fragment_contactus layout.
 */
public class FragmentContactusBinding extends BindingBase {
    public FragmentContactusBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
