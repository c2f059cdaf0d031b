/*
 * Holds typed references to a registration form inside a ScrollView root: a card, name and email
 * inputs with their TextInputLayout wrappers, a title, and cancel and confirm buttons. There are
 * three entry points. The one-argument inflate delegates to the three-argument one, which inflates
 * the layout and calls bind, and bind can also be called directly for a root the caller already
 * has. bind resolves the eight children in a fixed order and returns an instance only when all are
 * found; otherwise it throws a NullPointerException with the resource name of the first missing
 * id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class RegisterFormBinding implements ViewBinding {
    private final ScrollView rootView;

    /**
     * A plain Button, while confirmButton is a MaterialButton. Each lookup casts to its declared
     * type, so the layout must use these classes for these ids.
     */
    public final Button cancelButton;

    public final MaterialButton confirmButton;

    public final CardView formCard;

    public final EditText nameInput;

    public final EditText emailInput;

    public final TextInputLayout nameLayout;

    public final TextInputLayout emailLayout;

    public final TextView titleText;

    private RegisterFormBinding(ScrollView rootView, Button cancelButton,
            MaterialButton confirmButton, CardView formCard, EditText nameInput, EditText emailInput,
            TextInputLayout nameLayout, TextInputLayout emailLayout, TextView titleText) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.formCard = formCard;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.nameLayout = nameLayout;
        this.emailLayout = emailLayout;
        this.titleText = titleText;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Null parent and no attach: the root is returned detached, and with no parent to build layout
     * params from, it carries none until the caller adds it to a container.
     */
    public static RegisterFormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RegisterFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates unattached even when attachToParent is true, then adds the view manually. This
        // way the value passed to bind is the form's ScrollView and not the parent.
        View root = inflater.inflate(LayoutIds.registerFormLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RegisterFormBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.cancelButton;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = ViewIds.confirmButton;
            MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = ViewIds.formCard;
            CardView formCard = ViewBindings.findChildViewById(rootView, id);
            if (formCard == null) {
                break missingId;
            }

            id = ViewIds.nameInput;
            EditText nameInput = ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = ViewIds.emailInput;
            EditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = ViewIds.nameLayout;
            TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            id = ViewIds.emailLayout;
            TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = ViewIds.registerTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Every lookup above succeeded. The root is cast to ScrollView only now, so a root of
            // another type fails with ClassCastException after the id checks.
            return new RegisterFormBinding((ScrollView) rootView, cancelButton, confirmButton,
                    formCard, nameInput, emailInput, nameLayout, emailLayout, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
