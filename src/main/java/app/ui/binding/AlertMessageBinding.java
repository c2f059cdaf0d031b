/*
 * Wraps an inflated alert-message layout whose root is a CoordinatorLayout and exposes its
 * required child views as final fields. Four of those fields are nested bindings built from
 * included sub-layouts. Callers either use inflate, which creates the layout and hands it to bind,
 * or call bind on a view they already have. bind resolves every child in a fixed order and either
 * returns a fully populated binding or throws an exception naming the first id it could not find,
 * so no instance is ever built with a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import lime.taxi.key.lib.ngui.widgets.AlertMessageWidget;
import lime.taxi.key.lib.ngui.widgets.ButtonTips;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class AlertMessageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AlertMessageWidget alertWidget;

  @NonNull
  public final ScrollContentBinding headerSection;

  @NonNull
  public final KeywordListBinding bodySection;

  @NonNull
  public final KeywordKeyboardBinding footerSection;

  @NonNull
  public final ItemDetailBinding actionSection;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ButtonTips tipsButton;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  private AlertMessageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AlertMessageWidget alertWidget, @NonNull ScrollContentBinding headerSection,
      @NonNull KeywordListBinding bodySection, @NonNull KeywordKeyboardBinding footerSection,
      @NonNull ItemDetailBinding actionSection, @NonNull TextView titleView,
      @NonNull ButtonTips tipsButton, @NonNull LinearLayout firstLayout,
      @NonNull LinearLayout secondLayout) {
    this.rootView = rootView;
    this.alertWidget = alertWidget;
    this.headerSection = headerSection;
    this.bodySection = bodySection;
    this.footerSection = footerSection;
    this.actionSection = actionSection;
    this.titleView = titleView;
    this.tipsButton = tipsButton;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater returns the layout's own root
    // rather than parent, while parent, when given, still supplies layout params; attaching is
    // done separately below so bind always receives the inflated root.
    View root = inflater.inflate(LayoutIds.alertMessage, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertMessageBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; when a lookup fails, the labeled break leaves it set
    // to that id so the error message can name the missing view.
    int id;
    // Each break missingId skips the rest of the block, including the return, and falls through to
    // the throw below; lookups run in the order written, so only the first missing id is ever
    // reported.
    missingId: {
      id = ViewIds.alertWidget;
      AlertMessageWidget alertWidget = ViewBindings.findChildViewById(rootView, id);
      if (alertWidget == null) {
        break missingId;
      }

      id = ViewIds.headerSection;
      View headerSectionView = ViewBindings.findChildViewById(rootView, id);
      if (headerSectionView == null) {
        break missingId;
      }
      // The child binding is created before the next lookup, so any exception thrown from
      // ScrollContentBinding.bind propagates out of this method and the remaining ids are never
      // checked.
      ScrollContentBinding headerSection = ScrollContentBinding.bind(headerSectionView);

      id = ViewIds.bodySection;
      View bodySectionView = ViewBindings.findChildViewById(rootView, id);
      if (bodySectionView == null) {
        break missingId;
      }
      KeywordListBinding bodySection = KeywordListBinding.bind(bodySectionView);

      id = ViewIds.footerSection;
      View footerSectionView = ViewBindings.findChildViewById(rootView, id);
      if (footerSectionView == null) {
        break missingId;
      }
      KeywordKeyboardBinding footerSection = KeywordKeyboardBinding.bind(footerSectionView);

      id = ViewIds.actionSection;
      View actionSectionView = ViewBindings.findChildViewById(rootView, id);
      if (actionSectionView == null) {
        break missingId;
      }
      ItemDetailBinding actionSection = ItemDetailBinding.bind(actionSectionView);

      id = ViewIds.alertTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.tipsButton;
      ButtonTips tipsButton = ViewBindings.findChildViewById(rootView, id);
      if (tipsButton == null) {
        break missingId;
      }

      id = ViewIds.alertFirstLayout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = ViewIds.alertSecondLayout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed; a root that is not a CoordinatorLayout fails
      // here with ClassCastException rather than with the missing-view exception.
      return new AlertMessageBinding((CoordinatorLayout) rootView, alertWidget, headerSection,
          bodySection, footerSection, actionSection, titleView, tipsButton, firstLayout,
          secondLayout);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and it
    // throws Resources.NotFoundException if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
