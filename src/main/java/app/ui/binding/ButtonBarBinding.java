/*
 * Holds direct references to three descendant views of a layout whose root is a LinearLayout, so
 * callers reach them without repeated lookups. inflate builds the view tree from
 * LayoutIds.button_bar and passes its root to bind. bind looks up each required child by id in a
 * fixed order, throws at the first one that is absent, and otherwise returns a binding holding all
 * of them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import q7.LayoutIds;
import q7.ViewIds;

public final class ButtonBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout footerLayout;

  private ButtonBarBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton,
      @NonNull ImageView iconImage, @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, while the parent still supplies layout
    // parameters for the root. Attaching is done separately below, so bind always receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(LayoutIds.button_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already in the parent at this point, so if bind throws, the half-set-up view
    // stays attached.
    return bind(root);
  }

  @NonNull
  public static ButtonBarBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent the error names the earliest.
      // For example, if both action_button and iconImage are missing, only action_button is
      // reported.
      id = ViewIds.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.footerLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the given root is not a LinearLayout, even when
      // all three children were found.
      return new ButtonBarBinding((LinearLayout) rootView, actionButton, iconImage, footerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
