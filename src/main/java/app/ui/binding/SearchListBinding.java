/*
 * Binds a list screen whose root is a LinearLayout. It holds a submit button, a text input, two
 * floating action buttons, an empty-state icon and panel, a loading bar, a RecyclerView and a
 * status text. inflate creates the tree from LayoutIds.search_list and passes the root to bind.
 * bind looks up the children in a fixed order, except searchBar, which is taken from the root
 * itself. It throws a NullPointerException naming the first absent id, so a returned binding has
 * every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import q7.LayoutIds;
import q7.ViewIds;

public final class SearchListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton submitButton;

  /**
   * This refers to the root LinearLayout, not a separate child, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final FrameLayout listContainer;

  @NonNull
  public final AppCompatEditText searchInput;

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final FloatingActionButton sendButton;

  /**
   * This is looked up under the id iconImage, the same id name the button bar binding uses. The
   * field's name does not reflect its id.
   */
  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final LinearLayout emptyPanel;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView statusText;

  private SearchListBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton submitButton, @NonNull LinearLayout searchBar,
      @NonNull FrameLayout listContainer, @NonNull AppCompatEditText searchInput,
      @NonNull FloatingActionButton addButton, @NonNull FloatingActionButton sendButton,
      @NonNull ImageView emptyIcon, @NonNull LinearLayout emptyPanel,
      @NonNull ProgressBar loadingBar, @NonNull RecyclerView itemList,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.searchBar = searchBar;
    this.listContainer = listContainer;
    this.searchInput = searchInput;
    this.addButton = addButton;
    this.sendButton = sendButton;
    this.emptyIcon = emptyIcon;
    this.emptyPanel = emptyPanel;
    this.loadingBar = loadingBar;
    this.itemList = itemList;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters here; the explicit addView below is the sole way
    // this view becomes attached.
    View root = inflater.inflate(LayoutIds.search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchListBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = ViewIds.submitButton;
      // The lookup's type is inferred from the variable. A plain Button under this id that is not
      // an AppCompatButton would fail with ClassCastException rather than be reported as missing.
      AppCompatButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // No lookup is made for searchBar; the root is cast. If the root is not a LinearLayout, this
      // fails here, before listContainer and the later views are checked.
      LinearLayout searchBar = (LinearLayout) rootView;

      id = ViewIds.listContainer;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = ViewIds.searchInput;
      AppCompatEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ViewIds.addButton;
      FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = ViewIds.sendButton;
      FloatingActionButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // The only id shared by name with another binding shown here. Both resolve to whatever view
      // carries iconImage in their own layout.
      id = ViewIds.iconImage;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = ViewIds.emptyPanel;
      LinearLayout emptyPanel = ViewBindings.findChildViewById(rootView, id);
      if (emptyPanel == null) {
        break missingId;
      }

      id = ViewIds.loadingBar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      // The RecyclerView is only located here; setting its adapter or layout manager is left to
      // the caller.
      id = ViewIds.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = ViewIds.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout again for rootView, so rootView and searchBar hold the
      // same object. Three parameters share the LinearLayout type, so their order must match the
      // constructor.
      return new SearchListBinding((LinearLayout) rootView, submitButton, searchBar, listContainer,
          searchInput, addButton, sendButton, emptyIcon, emptyPanel, loadingBar, itemList,
          statusText);
    }
    // The id was set by the last lookup before the break. For example, a layout lacking only
    // statusText produces a message with statusText's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
