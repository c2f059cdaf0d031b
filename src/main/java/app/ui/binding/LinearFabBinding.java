/*
 * Binds a linear-rooted layout holding a button, a floating action button and a nested linear
 * layout. inflate builds the tree from its layout resource and passes the root to bind, which
 * resolves the three children by ID in a fixed order and throws on the first absent one. The
 * fields are final and keep the views the binding was built with.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import resources.LayoutIds;
import resources.ViewIds;

public final class LinearFabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved from ViewIds.panelButton.
   */
  @NonNull
  public final Button button;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Resolved from ViewIds.panelLayout. It is a child of the root, not the root itself.
   */
  @NonNull
  public final LinearLayout layout;

  private LinearFabBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull FloatingActionButton fab, @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.button = button;
    this.fab = fab;
    this.layout = layout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearFabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. When attachToParent is true, parent must be
    // non-null, because addView is then called on it.
    View root = inflater.inflate(LayoutIds.linearFab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearFabBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, in the order panelButton, fab, panelLayout. If panelButton and
    // fab exist but panelLayout does not, id ends on panelLayout and that is the name reported.
    missingId: {
      id = ViewIds.panelButton;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = ViewIds.panelLayout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children are found. A root of
      // another type then fails with ClassCastException.
      return new LinearFabBinding((LinearLayout) rootView, button, fab, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
