/*
 * Gives typed access to a login form: three EditText inputs, their three TextInputLayout wrappers,
 * a submit button and a nested LinearTextBinding for an included footer. inflate creates the form
 * from its layout, adds it to parent only when asked, and always passes the new root to bind. bind
 * looks up every child in a fixed order, turns the footer view into its own binding, and builds
 * the instance. Any absent id ends the search with a NullPointerException that names that id. The
 * root must be a LinearLayout for the final cast to succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class LoginFormBinding2 implements ViewBinding {
    private final LinearLayout rootView;

    public final Button submitButton;

    public final EditText usernameInput;

    public final EditText passwordInput;

    public final EditText confirmInput;

    public final TextInputLayout usernameLayout;

    public final TextInputLayout passwordLayout;

    public final TextInputLayout confirmLayout;

    /**
     * A binding object rather than a view: the footer's own children are reached through it, and
     * its root through getRoot.
     */
    public final LinearTextBinding footerInclude;

    private LoginFormBinding2(LinearLayout rootView, Button submitButton, EditText usernameInput,
            EditText passwordInput, EditText confirmInput, TextInputLayout usernameLayout,
            TextInputLayout passwordLayout, TextInputLayout confirmLayout,
            LinearTextBinding footerInclude) {
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.confirmInput = confirmInput;
        this.usernameLayout = usernameLayout;
        this.passwordLayout = passwordLayout;
        this.confirmLayout = confirmLayout;
        this.footerInclude = footerInclude;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LoginFormBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater from adding the view itself while still letting
        // parent's layout params be applied. The explicit addView below is the only attach.
        View root = inflater.inflate(LayoutIds.loginFormLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoginFormBinding2 bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.loginSubmitButton;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = ViewIds.usernameInput;
            EditText usernameInput = ViewBindings.findChildViewById(rootView, id);
            if (usernameInput == null) {
                break missingId;
            }

            id = ViewIds.passwordInput;
            EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            id = ViewIds.confirmInput;
            EditText confirmInput = ViewBindings.findChildViewById(rootView, id);
            if (confirmInput == null) {
                break missingId;
            }

            id = ViewIds.usernameLayout;
            TextInputLayout usernameLayout = ViewBindings.findChildViewById(rootView, id);
            if (usernameLayout == null) {
                break missingId;
            }

            id = ViewIds.passwordLayout;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = ViewIds.confirmLayout;
            TextInputLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
            if (confirmLayout == null) {
                break missingId;
            }

            id = ViewIds.footerInclude;
            // Looked up as a plain View because the include is bound as a whole below; only its
            // presence is checked here.
            View footerInclude = ViewBindings.findChildViewById(rootView, id);
            if (footerInclude == null) {
                break missingId;
            }
            // The footer's inner views are resolved by LinearTextBinding.bind against the included
            // view, and only after all seven direct children were found.
            LinearTextBinding binding_footerInclude = LinearTextBinding.bind(footerInclude);

            return new LoginFormBinding2((LinearLayout) rootView, submitButton, usernameInput,
                    passwordInput, confirmInput, usernameLayout, passwordLayout, confirmLayout,
                    binding_footerInclude);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
