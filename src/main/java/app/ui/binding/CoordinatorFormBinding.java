/*
 * Binds a form laid out in a CoordinatorLayout, holding a confirm button, a custom text-entry
 * widget and two text views. inflate creates the tree from LayoutIds.coordinator_form and passes
 * the root to bind. bind looks up the four children in order and throws a NullPointerException
 * naming the first missing id. A binding is only ever created with every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import lime.taxi.key.lib.ngui.widgets.CustomEditTextWidget;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import q7.LayoutIds;
import q7.ViewIds;

public final class CoordinatorFormBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final CustomEditTextWidget inputField;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  private CoordinatorFormBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button confirmButton, @NonNull CustomEditTextWidget inputField,
      @NonNull TextView titleText, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.inputField = inputField;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching still uses the parent for layout parameters. Attaching
    // afterwards keeps the returned view the form's own root, which bind and getRoot rely on.
    View root = inflater.inflate(LayoutIds.coordinator_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorFormBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // Each id is stored before its lookup so that a break leaves it holding exactly the id that
      // failed.
      id = ViewIds.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = ViewIds.inputField;
      // The lookup's result type is inferred from the variable. A view with this id but of another
      // class therefore fails here with ClassCastException rather than yielding null.
      CustomEditTextWidget inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      // The field names differ from the ids (formTitle feeds titleText, formMessage feeds
      // messageText). Renaming a field does not change which view is looked up.
      id = ViewIds.formTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.formMessage;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Every required view has been found by this point; only the root cast can still fail, when
      // the root is not a CoordinatorLayout.
      return new CoordinatorFormBinding((CoordinatorLayout) rootView, confirmButton, inputField,
          titleText, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
