/*
 * Common base for the app's bindings. It tags the root view with the binding and answers every
 * variable and observer hook with no work.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Shared base of the app's bindings, written as the binding compiler would write them: the layouts
 * bind no variables, so the ViewDataBinding members have nothing to do.
 */
public abstract class BindingBase extends ViewDataBinding {
    protected BindingBase(DataBindingComponent component, View root) {
        // The 0 means no observable local fields, since no layout binds a variable.
        super(component, root, 0);
        // The root's tag is cleared first, and then setRootTag stores this binding on the root, so
        // the binding can be found from its view.
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
