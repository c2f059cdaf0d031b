/*
 * Turns the card-list layout into typed references to its views. inflate builds the view tree and
 * passes its root to bind. bind looks up each required child by id in a fixed order and fills an
 * immutable holder. The content child is wrapped by LinearTextBinding.bind, so this holder stores
 * that nested binding rather than a raw view. The first lookup that finds nothing stops the
 * sequence and throws with that id's resource name, so a caller gets either every field set or an
 * exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class CardListBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it was given to LinearLayout only when it builds the
   * holder, so a root of another type fails with ClassCastException after every child has been
   * found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final CardView card;

  /**
   * Nested binding built from the cardContent child, so the views inside that subtree are reached
   * through this field.
   */
  @NonNull
  public final LinearTextBinding contentBinding;

  @NonNull
  public final LinearLayout row1;

  @NonNull
  public final LinearLayout row2;

  @NonNull
  public final LinearLayout row3;

  @NonNull
  public final LinearLayout row4;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  private CardListBinding(@NonNull final LinearLayout rootView,
      @NonNull final MaterialButton button, @NonNull final CardView card,
      @NonNull final LinearTextBinding contentBinding, @NonNull final LinearLayout row1,
      @NonNull final LinearLayout row2, @NonNull final LinearLayout row3,
      @NonNull final LinearLayout row4, @NonNull final RecyclerView recyclerView,
      @NonNull final TextView text1, @NonNull final TextView text2,
      @NonNull final TextView text3) {
    this.rootView = rootView;
    this.button = button;
    this.card = card;
    this.contentBinding = contentBinding;
    this.row1 = row1;
    this.row2 = row2;
    this.row3 = row3;
    this.row4 = row4;
    this.recyclerView = recyclerView;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater is told not to attach (false), and the root is added to parent separately only
   * when attachToParent is true. The bound root is therefore always the inflated layout, never
   * parent. parent may be null only when attachToParent is false, since addView is called on it.
   */
  @NonNull
  public static CardListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.cardList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardListBinding bind(@NonNull final View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // Each step stores its id before the lookup, so a break reaches the throw below with id naming
    // the absent view. For example, if the card lookup returns null, id still holds
    // ViewIds.cardView and the message names that id.
    missingId: {
      id = ViewIds.cardListButton;
      MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.cardView;
      CardView card = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = ViewIds.cardContent;
      // This view is handed to LinearTextBinding.bind; any exception from that call propagates and
      // skips the row, list and text checks below.
      View contentBinding = ViewBindings.findChildViewById(rootView, id);
      if (contentBinding == null) {
        break missingId;
      }
      // The nested binding is built here, before the row, list and text lookups, so a fault in the
      // content subtree is reported ahead of any later absent id.
      LinearTextBinding binding_contentBinding = LinearTextBinding.bind(contentBinding);

      id = ViewIds.firstRow;
      LinearLayout row1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = ViewIds.secondRow;
      LinearLayout row2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      id = ViewIds.thirdRow;
      LinearLayout row3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (row3 == null) {
        break missingId;
      }

      id = ViewIds.fourthRow;
      LinearLayout row4 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (row4 == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.primaryText;
      TextView text1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = ViewIds.secondaryText;
      TextView text2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = ViewIds.tertiaryText;
      TextView text3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      // The root cast runs here, last, after all ten child lookups succeed.
      return new CardListBinding((LinearLayout) rootView, button, card, binding_contentBinding, row1, row2, row3, row4, recyclerView, text1, text2, text3);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message. If
    // the id has no resource entry, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
