/*
 * Binds the fragment_offense_detail layout root; the constructor only passes its arguments to
 * BindingBase.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the fragment_offense_detail layout.
 */
public class FragmentOffenseDetailBinding extends BindingBase {
    public FragmentOffenseDetailBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
