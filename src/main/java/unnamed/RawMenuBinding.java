/*
 * Binds one raw_menu row, finding its icon and name views once in the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.galvanix.maharashtra.mtpkotlinapp.R;

/**
 * Binding of the raw_menu layout.
 */
public class RawMenuBinding extends BindingBase {
    public final ImageView menuIcon;
    public final TextView menuName;

    public RawMenuBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Either field is null if the layout has no view with that id.
        menuIcon = root.findViewById(R.id.menuIcon);
        menuName = root.findViewById(R.id.menuName);
    }
}
