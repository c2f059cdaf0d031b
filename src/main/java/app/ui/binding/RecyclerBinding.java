/*
 * Typed view holder for a layout with a FrameLayout root, whose binding tracks a single recycler
 * view. inflate builds the tree, and bind finds the recycler by ID or throws NullPointerException
 * naming the missing resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class RecyclerBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final RecyclerView recyclerView;

  private RecyclerBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent used only for layout parameters. When attachToParent is
    // true, the parent must be non-null for addView.
    View root = inflater.inflate(LayoutIds.recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Casting the root means bind accepts only a FrameLayout root; any other type throws
      // ClassCastException.
      return new RecyclerBinding((FrameLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
