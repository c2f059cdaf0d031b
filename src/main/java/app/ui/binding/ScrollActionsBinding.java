/*
 * Binds a ScrollView-rooted layout with a plain Button, a MaterialButton, and title and subtitle
 * TextViews. Callers can use the one-argument inflate for a detached root, or the three-argument
 * form to attach it to a parent. Both end in bind, which resolves the four children in order and
 * throws with the resource name of the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class ScrollActionsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final MaterialButton materialButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  private ScrollActionsBinding(@NonNull final ScrollView rootView,
      @NonNull final Button actionButton, @NonNull final MaterialButton materialButton,
      @NonNull final TextView titleView, @NonNull final TextView subtitleView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.materialButton = materialButton;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for a null parent with attachToParent false, so no addView call runs and the result
   * is never attached. With no parent, the inflater has no container to build the root's layout
   * params from.
   */
  @NonNull
  public static ScrollActionsBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches by itself; attaching happens only through the explicit addView.
   * bind therefore always receives the inflated ScrollView, not parent.
   */
  @NonNull
  public static ScrollActionsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.scrollActions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is action button, material button, title, subtitle. The first one missing is the
   * id named in the exception.
   */
  @NonNull
  public static ScrollActionsBinding bind(@NonNull final View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.actionButton;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.materialButton;
      MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (materialButton == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // The ScrollView cast runs last, so a root of another type fails with ClassCastException
      // only after all four children are found.
      return new ScrollActionsBinding((ScrollView) rootView, actionButton, materialButton, titleView,
          subtitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
