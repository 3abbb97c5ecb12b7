/*
 * Binds the fragment_profile layout and finds its views once, in the constructor. The profile
 * screen then works through these final fields: photo and edit button, name and mobile texts,
 * language link, logout area and version text.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.galvanix.maharashtra.mtpkotlinapp.R;

/**
 * Binding of the fragment_profile layout.
 */
public class FragmentProfileBinding extends BindingBase {
    public final ImageView profileImageView;
    public final ImageView editImageButton;
    public final TextView nameText;
    public final TextView mobileText;
    public final TextView changeLanguageLink;
    /**
     * Typed as LinearLayout, so a layout change to another container type breaks the assignment at
     * runtime.
     */
    public final LinearLayout logoutLayout;
    public final TextView versionText;

    public FragmentProfileBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Every lookup gives null if the layout lacks that id, and that null surfaces only when a
        // screen uses the field.
        profileImageView = root.findViewById(R.id.profileImageView);
        editImageButton = root.findViewById(R.id.editImageButton);
        nameText = root.findViewById(R.id.nameText);
        mobileText = root.findViewById(R.id.mobileText);
        changeLanguageLink = root.findViewById(R.id.changeLanguageLink);
        logoutLayout = root.findViewById(R.id.logoutLayout);
        versionText = root.findViewById(R.id.versionText);
    }
}
