/*
 * Binds a card layout under a FrameLayout root: a MaterialCardView, an inner FrameLayout
 * container, and title and subtitle TextViews. inflate creates the layout detached, adds it to
 * parent only on request, and binds the new root. bind looks up card, container, title and
 * subtitle in that order and throws with the resource name of the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class MaterialCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView card;

  /**
   * Inner FrameLayout found by ViewIds.container. It is a child, distinct from the FrameLayout
   * returned by getRoot.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView titleView;

  /**
   * Looked up by ViewIds.secondaryText, the same id constant CardListBinding uses for its text2.
   */
  @NonNull
  public final TextView subtitleView;

  private MaterialCardBinding(@NonNull final FrameLayout rootView,
      @NonNull final MaterialCardView card, @NonNull final FrameLayout container,
      @NonNull final TextView titleView, @NonNull final TextView subtitleView) {
    this.rootView = rootView;
    this.card = card;
    this.container = container;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passing false to the inflater keeps the bound root as the inflated card layout. parent must be
   * non-null when attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static MaterialCardBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.materialCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialCardBinding bind(@NonNull final View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.card;
      MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = ViewIds.container;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.secondaryText;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // The root must be a FrameLayout. The cast runs only after all four lookups succeed, so a
      // wrong root type throws ClassCastException rather than the missing-view exception.
      return new MaterialCardBinding((FrameLayout) rootView, card, container, titleView,
          subtitleView);
    }
    // Reached only through a break, with id naming the lookup that returned null. For example, an
    // absent subtitle reports ViewIds.secondaryText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
