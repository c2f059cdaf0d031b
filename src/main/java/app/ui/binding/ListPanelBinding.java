/*
 * Binds a panel made of a button, a ListView, a nested LinearTextBinding for the listContent
 * child, and a TextView under a LinearLayout root. inflate hands a detached root to bind,
 * attaching it to parent only on request. bind checks ids in the order button, list, content, text
 * and builds the holder only when all are present. Otherwise it throws with the resource name of
 * the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class ListPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ListView listView;

  /**
   * Built by LinearTextBinding.bind from the listContent child, so that subtree's views are
   * reached through this field rather than by a separate lookup.
   */
  @NonNull
  public final LinearTextBinding contentBinding;

  @NonNull
  public final TextView textView;

  private ListPanelBinding(@NonNull final LinearLayout rootView, @NonNull final Button button,
      @NonNull final ListView listView, @NonNull final LinearTextBinding contentBinding,
      @NonNull final TextView textView) {
    this.rootView = rootView;
    this.button = button;
    this.listView = listView;
    this.contentBinding = contentBinding;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater does not attach; addView runs only when attachToParent is true, which then
   * requires a non-null parent. bind always receives the inflated layout.
   */
  @NonNull
  public static ListPanelBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.listPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPanelBinding bind(@NonNull final View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.listButton;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.listView;
      ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = ViewIds.listContent;
      // Only the presence of listContent is checked here; any exception from LinearTextBinding.bind
      // propagates before listText is checked, so that error takes precedence.
      View contentBinding = ViewBindings.findChildViewById(rootView, id);
      if (contentBinding == null) {
        break missingId;
      }
      LinearTextBinding binding_contentBinding = LinearTextBinding.bind(contentBinding);

      id = ViewIds.listText;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all four children resolve. A root of another type
      // therefore fails with ClassCastException, not with the missing-view message.
      return new ListPanelBinding((LinearLayout) rootView, button, listView, binding_contentBinding,
          textView);
    }
    // id still holds the value set just before the failed lookup. For example, an absent listText
    // reports ViewIds.listText even though listContent passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
