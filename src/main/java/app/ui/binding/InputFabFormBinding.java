/*
 * Binds a form with two text inputs, two floating action buttons, a TextInputLayout and a label,
 * rooted at a ConstraintLayout. inflate creates the root detached, attaches it to parent only when
 * attachToParent is set, and passes it to bind. bind looks up the six children in declaration
 * order and either builds the binding or throws a NullPointerException naming the first id not
 * found. Once every child is found, a root that is not a ConstraintLayout fails at the final cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

public final class InputFabFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText firstInput;

  @NonNull
  public final EditText secondInput;

  @NonNull
  public final FloatingActionButton firstButton;

  @NonNull
  public final FloatingActionButton secondButton;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextView label;

  private InputFabFormBinding(@NonNull ConstraintLayout rootView, @NonNull EditText firstInput,
      @NonNull EditText secondInput, @NonNull FloatingActionButton firstButton,
      @NonNull FloatingActionButton secondButton, @NonNull TextInputLayout inputLayout,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.inputLayout = inputLayout;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputFabFormBinding inflate(@NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent is accepted for inflation, but attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.input_fab_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputFabFormBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.first_input;
      EditText firstInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = R.id.second_input;
      EditText secondInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = R.id.first_button;
      FloatingActionButton firstButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.second_button;
      FloatingActionButton secondButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      // inputLayout is checked after both buttons, so a layout missing both second_button and
      // input_layout reports second_button.
      id = R.id.input_layout;
      TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // The binding's single label field is taken from the first_label id.
      id = R.id.first_label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new InputFabFormBinding((ConstraintLayout) rootView, firstInput, secondInput,
          firstButton, secondButton, inputLayout, label);
    }
    // getResourceName turns the numeric id into its package:type/entry name, which gives the
    // message its readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
