/*
 * Binds a list screen made of a header, a RecyclerView and a ProgressBar under a LinearLayout
 * root. inflate creates and optionally attaches the root and then calls bind. bind finds the
 * header view and wraps it by delegating to LinearTextBinding.bind, so the header's own children
 * are resolved by that class before the list and progress views are looked up.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * header is held as a nested LinearTextBinding rather than a plain view.
 */
public final class ListWithProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearTextBinding header;

  @NonNull
  public final ProgressBar progressBar;

  private ListWithProgressBinding(@NonNull LinearLayout rootView,
      @NonNull LinearTextBinding header, @NonNull RecyclerView recyclerView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.header = header;
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListWithProgressBinding inflate(@NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater only borrows parent's layout parameters; the addView
    // afterwards is the only attach.
    View root = inflater.inflate(R.layout.list_with_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListWithProgressBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.header;
      // header is looked up as a plain View because only its subtree is needed here; its typed
      // children come from LinearTextBinding.bind.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header's own children are bound here, before recyclerView and progressBar are checked.
      // Anything LinearTextBinding.bind throws therefore surfaces first.
      LinearTextBinding binding_header = LinearTextBinding.bind(header);

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The nested binding, not the header View, is stored, so callers reach the header's children
      // through the LinearTextBinding object.
      return new ListWithProgressBinding((LinearLayout) rootView, binding_header, recyclerView,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
