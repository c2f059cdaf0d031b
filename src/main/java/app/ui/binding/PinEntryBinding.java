/*
 * Typed view holder for the PIN entry layout. inflate builds the views, and bind looks up each
 * required child by ID, throwing NullPointerException with the resource name of the first one
 * missing. The header is an included layout, so it is wrapped in its own LinearTextBinding rather
 * than stored as a plain view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class PinEntryBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final Button submitButton;

  @NonNull public final EditText pinInput;

  @NonNull public final LinearTextBinding headerBinding;

  @NonNull public final TextView messageText;

  private PinEntryBinding(@NonNull LinearLayout rootView, @NonNull Button submitButton,
      @NonNull EditText pinInput, @NonNull LinearTextBinding headerBinding,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.pinInput = pinInput;
    this.headerBinding = headerBinding;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation. When attachToParent is true it is added below,
    // which needs a non-null parent.
    View root = inflater.inflate(LayoutIds.pinEntry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PinEntryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = ViewIds.pinInput;
      EditText pinInput = ViewBindings.findChildViewById(rootView, id);
      if (pinInput == null) {
        break missingId;
      }

      id = ViewIds.header;
      // Found as a plain View first, so a missing header is reported under its own ID before the
      // nested binding is created.
      View headerBinding = ViewBindings.findChildViewById(rootView, id);
      if (headerBinding == null) {
        break missingId;
      }
      // The nested binding runs its own lookups inside the header before messageText is searched.
      LinearTextBinding binding_headerBinding = LinearTextBinding.bind(headerBinding);

      id = ViewIds.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a layout with another root type fails with
      // ClassCastException.
      return new PinEntryBinding((LinearLayout) rootView, submitButton, pinInput,
          binding_headerBinding, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
