/*
 * Binds a scrolling login form layout to typed fields: a plain button, a material submit button, a
 * text input and its layout, a helper text and an error text. inflate builds the tree and bind
 * resolves the six children in order, returning a binding only when each is found. inflateDetached
 * is a shortcut that inflates without any parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import q7.LayoutIds;
import q7.ViewIds;

public final class LoginFormBinding implements ViewBinding {
	@NonNull
	public final Button button;

	@NonNull
	public final EditText input;

	@NonNull
	public final TextInputLayout inputLayout;

	@NonNull
	public final MaterialButton submitButton;

	@NonNull
	public final TextView errorText;

	@NonNull
	public final TextView helperText;

	@NonNull
	private final ScrollView rootView;

	private LoginFormBinding(@NonNull ScrollView scrollView, @NonNull Button button, @NonNull MaterialButton materialButton, @NonNull EditText editText, @NonNull TextInputLayout textInputLayout, @NonNull TextView textView, @NonNull TextView textView2) {
		this.rootView = scrollView;
		this.button = button;
		this.submitButton = materialButton;
		this.input = editText;
		this.inputLayout = textInputLayout;
		// The constructor takes the helper text before the error text, matching the lookup order
		// in bind; swapping the arguments would silently cross the two fields.
		this.helperText = textView;
		this.errorText = textView2;
	}

	@NonNull
	public static LoginFormBinding bind(@NonNull View view) {
		// Lookup order decides the reported id: with button present and submitButton absent, the
		// exception names submitButton even if later children are also missing.
		int id = ViewIds.button;
		Button button = (Button) ViewBindings.findChildViewById(view, id);
		if ( button != null) {
			id = ViewIds.submitButton;
			MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
			if ( materialButton != null) {
				id = ViewIds.input;
				EditText editText = (EditText) ViewBindings.findChildViewById(view, id);
				if ( editText != null) {
					id = ViewIds.inputLayout;
					TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, id);
					if ( textInputLayout != null) {
						id = ViewIds.helperText;
						TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
						if ( textView != null) {
							id = ViewIds.errorText;
							TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
							if ( textView2 != null) {
								// The root is cast to ScrollView only after all lookups succeed,
								// so a wrong root type surfaces as a ClassCastException, not as
								// the missing-view message.
								return new LoginFormBinding((ScrollView) view, button, materialButton, editText, textInputLayout, textView, textView2);
							}
						}
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	@NonNull
	public static LoginFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.login_form, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static LoginFormBinding inflateDetached(@NonNull LayoutInflater inflater) {
		// With a null parent the inflater gives the root no parent layout params, and false keeps
		// the null parent away from addView.
		return inflate(inflater, null, false);
	}

	@NonNull
	@Override
	 public ScrollView getRoot() {
		return rootView;

	}
}
