/*
 * Binds the fragment_home layout and looks up its views once, in the constructor. Screens then
 * read these final fields instead of searching the view tree again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.maharashtra.mtpkotlinapp.R;

/**
 * Binding of the fragment_home layout.
 */
public class FragmentHomeBinding extends BindingBase {
    public final ImageView profileImage;
    public final TextView userNameView;
    /**
     * Typed as a plain View, so only View methods can be called on it without a cast.
     */
    public final View countView;
    public final TextView locationText;
    public final TextView clampedVehicleView;
    public final RecyclerView slotRecycler;

    public FragmentHomeBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Each lookup gives null if the root has no view with that id, so the layout must keep all
        // six ids.
        profileImage = root.findViewById(R.id.profileImage);
        userNameView = root.findViewById(R.id.userNameView);
        countView = root.findViewById(R.id.countView);
        locationText = root.findViewById(R.id.locationText);
        clampedVehicleView = root.findViewById(R.id.clampedVehicleView);
        slotRecycler = root.findViewById(R.id.slotRecycler);
    }
}
