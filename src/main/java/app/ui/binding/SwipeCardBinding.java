/*
 * Binds a layout rooted in a SwipeLayout, holding two material cards, an image and three text
 * views. inflate builds the tree from its layout resource and hands the root to bind. bind
 * resolves the six children in a fixed order and throws, naming the first ID it cannot find. All
 * fields are final, so the binding keeps the views it was built with.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import lime.taxi.key.lib.utils.SwipeLayout;
import resources.LayoutIds;
import resources.ViewIds;

public final class SwipeCardBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. It is typed as SwipeLayout, so callers get that type without
   * casting.
   */
  @NonNull
  private final SwipeLayout rootView;

  /**
   * Resolved from ViewIds.primaryCard.
   */
  @NonNull
  public final MaterialCardView cardPrimary;

  /**
   * Resolved from ViewIds.secondaryCard.
   */
  @NonNull
  public final MaterialCardView cardSecondary;

  /**
   * Resolved from ViewIds.swipeImage.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView detailText;

  private SwipeCardBinding(@NonNull SwipeLayout rootView, @NonNull MaterialCardView cardPrimary,
      @NonNull MaterialCardView cardSecondary, @NonNull ImageView image,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView detailText) {
    this.rootView = rootView;
    this.cardPrimary = cardPrimary;
    this.cardSecondary = cardSecondary;
    this.image = image;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation. A non-null parent is required when
    // attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(LayoutIds.swipeCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeCardBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, in the order primaryCard, secondaryCard, swipeImage,
    // titleText, subtitleText, detailText. With both cards and the image found but titleText
    // absent, the message names titleText even if later views are missing too.
    missingId: {
      id = ViewIds.primaryCard;
      MaterialCardView cardPrimary = ViewBindings.findChildViewById(rootView, id);
      if (cardPrimary == null) {
        break missingId;
      }

      id = ViewIds.secondaryCard;
      MaterialCardView cardSecondary = ViewBindings.findChildViewById(rootView, id);
      if (cardSecondary == null) {
        break missingId;
      }

      id = ViewIds.swipeImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.detailText;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      // The root is cast to SwipeLayout only after all six children are found. A root of another
      // type then fails with ClassCastException.
      return new SwipeCardBinding((SwipeLayout) rootView, cardPrimary, cardSecondary, image,
          titleText, subtitleText, detailText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
