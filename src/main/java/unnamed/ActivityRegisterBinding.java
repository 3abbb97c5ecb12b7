/*
 * Holds the registration screen's views: the mobile number input, the OTP input and timer, the
 * send, resend and verify buttons, and the version text. All of them are looked up by id once in
 * the constructor. A field is null when its id is missing from the inflated root.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.galvanix.maharashtra.mtpkotlinapp.R;

/**
 * Binding of the activity_register layout.
 */
public class ActivityRegisterBinding extends BindingBase {
    public final LinearLayout resendLayout;
    public final EditText mobileInput;
    public final Button sendOtpFromInputButton;
    public final LinearLayout otpLayout;
    public final EditText otpInput;
    public final Button verifyOtpButton;
    public final Button sendOtpFromPrefsButton;
    public final TextView otpTimerText;
    public final TextView versionText;

    public ActivityRegisterBinding(DataBindingComponent component, View root) {
        // The super call runs first, so the root is tagged with this binding before the lookups.
        super(component, root);
        resendLayout = root.findViewById(R.id.resendLayout);
        mobileInput = root.findViewById(R.id.mobileInput);
        sendOtpFromInputButton = root.findViewById(R.id.sendOtpFromInputButton);
        otpLayout = root.findViewById(R.id.otpLayout);
        otpInput = root.findViewById(R.id.otpInput);
        verifyOtpButton = root.findViewById(R.id.verifyOtpButton);
        sendOtpFromPrefsButton = root.findViewById(R.id.sendOtpFromPrefsButton);
        otpTimerText = root.findViewById(R.id.otpTimerText);
        versionText = root.findViewById(R.id.versionText);
    }
}
