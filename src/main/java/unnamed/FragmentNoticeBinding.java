/*
 * Binds the fragment_notice layout root; the constructor only passes its arguments to BindingBase.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the fragment_notice layout.
 */
public class FragmentNoticeBinding extends BindingBase {
    public FragmentNoticeBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
