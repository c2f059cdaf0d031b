/*
 * Wraps a layout whose LinearLayout root contains one accent oval button. inflate builds the root
 * and attaches it to parent only when asked. bind finds the button by the ovalAccentButton id or
 * throws naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lime.taxi.key.lib.ngui.widgets.ButtonOvalAccent;

public final class OvalButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonOvalAccent button;

  private OvalButtonBinding(@NonNull LinearLayout rootView, @NonNull ButtonOvalAccent button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OvalButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; the addView below does, so the returned root is the
    // layout's own LinearLayout.
    View root = inflater.inflate(R.layout.oval_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OvalButtonBinding bind(@NonNull View rootView) {
    // A missing required child leaves the block with its id.
    int id;
    missingId: {
      id = R.id.ovalAccentButton;
      ButtonOvalAccent button = (ButtonOvalAccent) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The cast makes a root of any type other than LinearLayout fail with ClassCastException.
      return new OvalButtonBinding((LinearLayout) rootView, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
