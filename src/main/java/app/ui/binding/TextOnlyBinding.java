/*
 * Binds a single TextView from a layout merged into a caller's container. inflate appends the
 * layout's views to parent and then binds parent, so getRoot returns that container. If no child
 * with the text id is found, bind throws with that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class TextOnlyBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView textView;

  private TextOnlyBinding(@NonNull final View rootView, @NonNull final TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TextOnlyBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent) {
    // Rejected early because the two-argument inflate adds the layout into parent, and parent is
    // then the view bind searches and keeps as the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.textOnly, parent);
    return bind(parent);
  }

  @NonNull
  public static TextOnlyBinding bind(@NonNull final View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.text;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is stored as a plain View, so any view type is accepted here and no cast can
      // fail.
      return new TextOnlyBinding(rootView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
