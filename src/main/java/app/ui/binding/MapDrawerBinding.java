/*
 * Binds the map screen whose root is a DrawerLayout. It gathers custom order, alert, coupon and
 * address widgets, a floating action button, several frames, image views and cards, a map view, a
 * loading overlay, and an included toolbar that is wrapped in SettingsListBinding. The no-argument
 * inflate delegates to the three-argument form, which inflates LayoutIds.activity_map_drawer and
 * calls bind. bind checks the required views one after another in a fixed order and stops at the
 * first absent id, reporting it by resource name. When every view is found, all of them are handed
 * to the constructor in one call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import lime.taxi.key.lib.ngui.widgets.ActiveOrdersWidget;
import lime.taxi.key.lib.ngui.widgets.AddressInfoFrmFromMapWidget;
import lime.taxi.key.lib.ngui.widgets.AlertMessageWidget;
import lime.taxi.key.lib.ngui.widgets.ChoosedCouponAutomaticallyWidget;

import org.maplibre.android.maps.MapView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import q7.LayoutIds;
import q7.ViewIds;

public final class MapDrawerBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ActiveOrdersWidget activeOrders;

  @NonNull
  public final AlertMessageWidget alertMessage;

  @NonNull
  public final AppCompatImageView topImage;

  @NonNull
  public final CardView topCard;

  @NonNull
  public final ChoosedCouponAutomaticallyWidget couponWidget;

  @NonNull
  public final LinearLayout ordersPanel;

  /**
   * This is the root DrawerLayout itself, not a child; it is the same object that getRoot returns.
   */
  @NonNull
  public final DrawerLayout drawer;

  /**
   * This is a nested binding over an included layout rather than a view, so its inner views are
   * reached through this object.
   */
  @NonNull
  public final SettingsListBinding includedToolbar;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final FrameLayout sheetContainer;

  @NonNull
  public final ImageView markerImage;

  @NonNull
  public final ImageView pinImage;

  @NonNull
  public final ImageView centerImage;

  @NonNull
  public final FrameLayout cardContainer;

  @NonNull
  public final AppCompatImageView locateButton;

  @NonNull
  public final ImageView compassImage;

  @NonNull
  public final LinearLayout addressPanel;

  @NonNull
  public final AddressInfoFrmFromMapWidget addressInfo;

  @NonNull
  public final LinearLayout infoPanel;

  @NonNull
  public final CardView infoCard;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ProgressBar progressBar;

  private MapDrawerBinding(@NonNull DrawerLayout rootView,
      @NonNull ActiveOrdersWidget activeOrders, @NonNull AlertMessageWidget alertMessage,
      @NonNull AppCompatImageView topImage, @NonNull CardView topCard,
      @NonNull ChoosedCouponAutomaticallyWidget couponWidget, @NonNull LinearLayout ordersPanel,
      @NonNull DrawerLayout drawer, @NonNull SettingsListBinding includedToolbar,
      @NonNull FloatingActionButton fab, @NonNull FrameLayout mapContainer,
      @NonNull FrameLayout bottomSheet, @NonNull FrameLayout sheetContainer,
      @NonNull ImageView markerImage, @NonNull ImageView pinImage, @NonNull ImageView centerImage,
      @NonNull FrameLayout cardContainer, @NonNull AppCompatImageView locateButton,
      @NonNull ImageView compassImage, @NonNull LinearLayout addressPanel,
      @NonNull AddressInfoFrmFromMapWidget addressInfo, @NonNull LinearLayout infoPanel,
      @NonNull CardView infoCard, @NonNull MapView mapView,
      @NonNull RelativeLayout loadingLayout, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.activeOrders = activeOrders;
    this.alertMessage = alertMessage;
    this.topImage = topImage;
    this.topCard = topCard;
    this.couponWidget = couponWidget;
    this.ordersPanel = ordersPanel;
    this.drawer = drawer;
    this.includedToolbar = includedToolbar;
    this.fab = fab;
    this.mapContainer = mapContainer;
    this.bottomSheet = bottomSheet;
    this.sheetContainer = sheetContainer;
    this.markerImage = markerImage;
    this.pinImage = pinImage;
    this.centerImage = centerImage;
    this.cardContainer = cardContainer;
    this.locateButton = locateButton;
    this.compassImage = compassImage;
    this.addressPanel = addressPanel;
    this.addressInfo = addressInfo;
    this.infoPanel = infoPanel;
    this.infoCard = infoCard;
    this.mapView = mapView;
    this.loadingLayout = loadingLayout;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Used when there is no parent, for example when the whole screen is set as content. Passing
   * null with false means the root gets no parent layout parameters and is not attached anywhere.
   */
  @NonNull
  public static MapDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. That way the view passed to bind is always the
    // inflated DrawerLayout and never the parent, which the cast in bind requires.
    View root = inflater.inflate(LayoutIds.activity_map_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapDrawerBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The lookup order decides which id appears in the error when several views are missing.
      // Reordering these blocks changes the reported id, not whether the call fails.
      id = ViewIds.activeOrders;
      ActiveOrdersWidget activeOrders = ViewBindings.findChildViewById(rootView, id);
      if (activeOrders == null) {
        break missingId;
      }

      id = ViewIds.alertMessage;
      AlertMessageWidget alertMessage = ViewBindings.findChildViewById(rootView, id);
      if (alertMessage == null) {
        break missingId;
      }

      id = ViewIds.topImage;
      AppCompatImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = ViewIds.topCard;
      CardView topCard = ViewBindings.findChildViewById(rootView, id);
      if (topCard == null) {
        break missingId;
      }

      id = ViewIds.couponWidget;
      // The variable's declared type fixes the class expected under this id. A view of a different
      // class with the same id ends in ClassCastException instead of the missing-view error.
      ChoosedCouponAutomaticallyWidget couponWidget = ViewBindings.findChildViewById(rootView, id);
      if (couponWidget == null) {
        break missingId;
      }

      id = ViewIds.ordersPanel;
      LinearLayout ordersPanel = ViewBindings.findChildViewById(rootView, id);
      if (ordersPanel == null) {
        break missingId;
      }

      // The drawer field is taken from the root by a cast, not looked up by id. If the root is not
      // a DrawerLayout, this throws ClassCastException before any later view is checked.
      DrawerLayout drawer = (DrawerLayout) rootView;

      // The included toolbar must be present under this id. Once found, it is wrapped by
      // SettingsListBinding.bind, so any checks that method makes run before fab and the remaining
      // views are looked up.
      id = ViewIds.includedToolbar;
      View includedToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includedToolbar == null) {
        break missingId;
      }
      SettingsListBinding binding_includedToolbar = SettingsListBinding.bind(includedToolbar);

      id = ViewIds.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = ViewIds.mapContainer;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = ViewIds.bottomSheet;
      FrameLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = ViewIds.sheetContainer;
      FrameLayout sheetContainer = ViewBindings.findChildViewById(rootView, id);
      if (sheetContainer == null) {
        break missingId;
      }

      id = ViewIds.markerImage;
      ImageView markerImage = ViewBindings.findChildViewById(rootView, id);
      if (markerImage == null) {
        break missingId;
      }

      id = ViewIds.pinImage;
      ImageView pinImage = ViewBindings.findChildViewById(rootView, id);
      if (pinImage == null) {
        break missingId;
      }

      id = ViewIds.centerImage;
      ImageView centerImage = ViewBindings.findChildViewById(rootView, id);
      if (centerImage == null) {
        break missingId;
      }

      id = ViewIds.cardContainer;
      FrameLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = ViewIds.locateButton;
      AppCompatImageView locateButton = ViewBindings.findChildViewById(rootView, id);
      if (locateButton == null) {
        break missingId;
      }

      id = ViewIds.compassImage;
      ImageView compassImage = ViewBindings.findChildViewById(rootView, id);
      if (compassImage == null) {
        break missingId;
      }

      id = ViewIds.addressPanel;
      LinearLayout addressPanel = ViewBindings.findChildViewById(rootView, id);
      if (addressPanel == null) {
        break missingId;
      }

      id = ViewIds.addressInfo;
      AddressInfoFrmFromMapWidget addressInfo = ViewBindings.findChildViewById(rootView, id);
      if (addressInfo == null) {
        break missingId;
      }

      id = ViewIds.infoPanel;
      LinearLayout infoPanel = ViewBindings.findChildViewById(rootView, id);
      if (infoPanel == null) {
        break missingId;
      }

      id = ViewIds.infoCard;
      CardView infoCard = ViewBindings.findChildViewById(rootView, id);
      if (infoCard == null) {
        break missingId;
      }

      // Only the MapView reference is obtained here; creating, resuming or destroying the map is
      // left to whoever holds the binding.
      id = ViewIds.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = ViewIds.loadingLayout;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      // This is the last lookup. Reaching the constructor means all of the required views were
      // found.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast to DrawerLayout a second time for rootView, so rootView and drawer end up
      // as the same object. The argument order must match the constructor's parameter list
      // exactly, because many parameters share a type and a swap would still compile.
      return new MapDrawerBinding((DrawerLayout) rootView, activeOrders, alertMessage, topImage,
          topCard, couponWidget, ordersPanel, drawer, binding_includedToolbar, fab, mapContainer,
          bottomSheet, sheetContainer, markerImage, pinImage, centerImage, cardContainer,
          locateButton, compassImage, addressPanel, addressInfo, infoPanel, infoCard, mapView,
          loadingLayout, progressBar);
    }
    // The id here is whichever lookup last set it before the break. For example, if only
    // progressBar is absent, the message names progressBar's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
