package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * View model of the contact screen; the screen keeps its list itself.
 */
public class ContactUsViewModel extends ViewModel {
}
