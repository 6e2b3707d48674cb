/*
 * Looks up the purchased-number screen's views once and exposes them as final fields, so the
 * screen holds the binding instead of repeating findViewById. Every lookup runs in the private
 * constructor, and bind is the only way to create a binding.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.app.fanytelbusiness.R;

/** What the data-binding compiler would generate for purchased_didnumbers_activity. */
public class PurchasedDidnumbersActivityBinding extends ViewDataBinding {
    public final ImageView dndToggle;
    public final TextView expiryText;
    public final TextView numberText;
    public final TextView subscriptionText;
    public final View extendButton;
    public final View buyCreditsButton;
    public final View improveVerificationsButton;
    public final View backButton;
    public final View cancelNumberButton;
    public final View transferNumberButton;
    public final ImageView flagImage;

    /**
     * Passing root to the base class ties the binding to that view tree. A field is null when the
     * layout has no view with the matching id, because findViewById returns null then.
     */
    private PurchasedDidnumbersActivityBinding(View root) {
        super(root);
        dndToggle = root.findViewById(R.id.dnd_toggle);
        expiryText = root.findViewById(R.id.expiry_text);
        numberText = root.findViewById(R.id.number_text);
        subscriptionText = root.findViewById(R.id.subscription_text);
        extendButton = root.findViewById(R.id.extend_button);
        buyCreditsButton = root.findViewById(R.id.buy_credits_button);
        improveVerificationsButton = root.findViewById(R.id.improve_verifications_button);
        backButton = root.findViewById(R.id.back_button);
        cancelNumberButton = root.findViewById(R.id.cancel_number_button);
        transferNumberButton = root.findViewById(R.id.transfer_number_button);
        flagImage = root.findViewById(R.id.flag_image);
    }

    /**
     * Creates a new binding on every call and repeats all the lookups. Nothing is cached on the
     * view.
     */
    public static PurchasedDidnumbersActivityBinding bind(View root) {
        return new PurchasedDidnumbersActivityBinding(root);
    }
}
