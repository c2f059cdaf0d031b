/*
 * Typed view holder for a settings screen whose ScrollView root holds thirteen list item widgets,
 * an item container and a footer. It offers no inflate method, so callers inflate the layout
 * themselves and pass the root to bind. bind looks up each child by ID in a fixed order and throws
 * NullPointerException naming the first missing one. The scrollView field is the root itself, so
 * it and getRoot return the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lime.taxi.key.lib.ngui.ListItemWidget;

import app.res.ViewIds;

public final class SettingsListBinding implements ViewBinding {
  @NonNull private final ScrollView rootView;

  /**
   * Each item field maps to the ViewIds entry of the same name. bind checks them in this
   * declaration order, so the error names the lowest-numbered missing item.
   */
  @NonNull public final ListItemWidget itemOne;

  @NonNull public final ListItemWidget itemTwo;

  @NonNull public final ListItemWidget itemThree;

  @NonNull public final ListItemWidget itemFour;

  @NonNull public final ListItemWidget itemFive;

  @NonNull public final ListItemWidget itemSix;

  @NonNull public final ListItemWidget itemSeven;

  @NonNull public final ListItemWidget itemEight;

  @NonNull public final ListItemWidget itemNine;

  @NonNull public final ListItemWidget itemTen;

  @NonNull public final ListItemWidget itemEleven;

  @NonNull public final ListItemWidget itemTwelve;

  @NonNull public final ListItemWidget itemThirteen;

  @NonNull public final LinearLayout itemsContainer;

  /**
   * Same object as rootView, kept as a separate field with no ID lookup behind it.
   */
  @NonNull public final ScrollView scrollView;

  /**
   * Typed as a plain View, so any view class under the footer ID satisfies bind.
   */
  @NonNull public final View footerView;

  private SettingsListBinding(@NonNull ScrollView rootView, @NonNull ListItemWidget itemOne,
      @NonNull ListItemWidget itemTwo, @NonNull ListItemWidget itemThree,
      @NonNull ListItemWidget itemFour, @NonNull ListItemWidget itemFive,
      @NonNull ListItemWidget itemSix, @NonNull ListItemWidget itemSeven,
      @NonNull ListItemWidget itemEight, @NonNull ListItemWidget itemNine,
      @NonNull ListItemWidget itemTen, @NonNull ListItemWidget itemEleven,
      @NonNull ListItemWidget itemTwelve, @NonNull ListItemWidget itemThirteen,
      @NonNull LinearLayout itemsContainer, @NonNull ScrollView scrollView,
      @NonNull View footerView) {
    this.rootView = rootView;
    this.itemOne = itemOne;
    this.itemTwo = itemTwo;
    this.itemThree = itemThree;
    this.itemFour = itemFour;
    this.itemFive = itemFive;
    this.itemSix = itemSix;
    this.itemSeven = itemSeven;
    this.itemEight = itemEight;
    this.itemNine = itemNine;
    this.itemTen = itemTen;
    this.itemEleven = itemEleven;
    this.itemTwelve = itemTwelve;
    this.itemThirteen = itemThirteen;
    this.itemsContainer = itemsContainer;
    this.scrollView = scrollView;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * The only way to build an instance, since there is no inflate helper. The root must already be
   * inflated and must be a ScrollView.
   */
  @NonNull
  public static SettingsListBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup failure breaks out of this block. id is updated before each search, so after
    // the break it names the view that was not found.
    missingId: {
      id = ViewIds.itemOne;
      ListItemWidget itemOne = ViewBindings.findChildViewById(rootView, id);
      if (itemOne == null) {
        break missingId;
      }

      id = ViewIds.itemTwo;
      ListItemWidget itemTwo = ViewBindings.findChildViewById(rootView, id);
      if (itemTwo == null) {
        break missingId;
      }

      id = ViewIds.itemThree;
      ListItemWidget itemThree = ViewBindings.findChildViewById(rootView, id);
      if (itemThree == null) {
        break missingId;
      }

      id = ViewIds.itemFour;
      ListItemWidget itemFour = ViewBindings.findChildViewById(rootView, id);
      if (itemFour == null) {
        break missingId;
      }

      id = ViewIds.itemFive;
      ListItemWidget itemFive = ViewBindings.findChildViewById(rootView, id);
      if (itemFive == null) {
        break missingId;
      }

      id = ViewIds.itemSix;
      ListItemWidget itemSix = ViewBindings.findChildViewById(rootView, id);
      if (itemSix == null) {
        break missingId;
      }

      id = ViewIds.itemSeven;
      ListItemWidget itemSeven = ViewBindings.findChildViewById(rootView, id);
      if (itemSeven == null) {
        break missingId;
      }

      id = ViewIds.itemEight;
      ListItemWidget itemEight = ViewBindings.findChildViewById(rootView, id);
      if (itemEight == null) {
        break missingId;
      }

      id = ViewIds.itemNine;
      ListItemWidget itemNine = ViewBindings.findChildViewById(rootView, id);
      if (itemNine == null) {
        break missingId;
      }

      id = ViewIds.itemTen;
      ListItemWidget itemTen = ViewBindings.findChildViewById(rootView, id);
      if (itemTen == null) {
        break missingId;
      }

      id = ViewIds.itemEleven;
      ListItemWidget itemEleven = ViewBindings.findChildViewById(rootView, id);
      if (itemEleven == null) {
        break missingId;
      }

      id = ViewIds.itemTwelve;
      ListItemWidget itemTwelve = ViewBindings.findChildViewById(rootView, id);
      if (itemTwelve == null) {
        break missingId;
      }

      id = ViewIds.itemThirteen;
      ListItemWidget itemThirteen = ViewBindings.findChildViewById(rootView, id);
      if (itemThirteen == null) {
        break missingId;
      }

      id = ViewIds.itemsContainer;
      LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      // No lookup for the scroll view: it is the root cast to ScrollView. A root of another type
      // throws ClassCastException here, before the footer is checked.
      ScrollView scrollView = (ScrollView) rootView;

      id = ViewIds.footerView;
      View footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // Arguments follow constructor order; the root is passed both as rootView and, already cast,
      // as scrollView.
      return new SettingsListBinding((ScrollView) rootView, itemOne, itemTwo, itemThree, itemFour,
          itemFive, itemSix, itemSeven, itemEight, itemNine, itemTen, itemEleven, itemTwelve,
          itemThirteen, itemsContainer, scrollView, footerView);
    }
    // Runs only after a break, turning the failing numeric ID into its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
