/*
 * Wraps the inflated view_delimiter layout in a ViewBinding that holds only its root; inflate
 * creates the view and the private constructor stores it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import res.R;

/** Binds the view_delimiter layout: a single divider line, its own root. */
public final class DividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private DividerBinding(@NonNull final View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DividerBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflated detached and added by hand on request; a true attachToParent with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.view_delimiter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new DividerBinding(root);
  }
}
