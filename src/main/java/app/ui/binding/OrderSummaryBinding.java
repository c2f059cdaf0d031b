/*
 * Binds an order summary screen under a LinearLayout root: a header layout, a create-order button,
 * a floating action button, payment, wishes, addresses and options widgets, and a total text.
 * inflate creates the root detached, adds it to parent only when attachToParent is true, and
 * passes it to bind. bind resolves eight children by id in a fixed order and returns a binding
 * only if every one is found. The first missing id ends the search and is reported in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import lime.taxi.key.lib.ngui.widgets.ButtonCreateOrderWidget;
import lime.taxi.key.lib.ngui.widgets.OrderAddressesWidget;
import lime.taxi.key.lib.ngui.widgets.OrderOptionsWidget;
import lime.taxi.key.lib.ngui.widgets.OrderWishesWidget;
import lime.taxi.key.lib.ngui.widgets.PayItemWidget;

public final class OrderSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonCreateOrderWidget createOrderButton;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final PayItemWidget payItem;

  @NonNull
  public final OrderWishesWidget wishes;

  @NonNull
  public final OrderAddressesWidget addresses;

  @NonNull
  public final OrderOptionsWidget options;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * The argument order here, with createOrderButton before headerLayout and contentLayout last,
   * differs from the lookup order in bind; the call in bind follows this signature, so a change to
   * either must keep them in step.
   */
  private OrderSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonCreateOrderWidget createOrderButton,
      @NonNull LinearLayout headerLayout, @NonNull FloatingActionButton fab,
      @NonNull PayItemWidget payItem, @NonNull OrderWishesWidget wishes,
      @NonNull OrderAddressesWidget addresses, @NonNull OrderOptionsWidget options,
      @NonNull TextView totalText, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.createOrderButton = createOrderButton;
    this.contentLayout = contentLayout;
    this.fab = fab;
    this.payItem = payItem;
    this.wishes = wishes;
    this.addresses = addresses;
    this.options = options;
    this.totalText = totalText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null here, but attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.order_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderSummaryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      // headerLayout is resolved first, so when it is missing no other child is tried and the
      // message names headerLayout.
      id = R.id.headerLayout;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.createOrderButton;
      ButtonCreateOrderWidget createOrderButton = (ButtonCreateOrderWidget) ViewBindings.findChildViewById(rootView, id);
      if (createOrderButton == null) {
        break missingId;
      }

      // contentLayout is the root cast to LinearLayout rather than a searched child, so it and
      // getRoot hold the same view.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.payItem;
      PayItemWidget payItem = (PayItemWidget) ViewBindings.findChildViewById(rootView, id);
      if (payItem == null) {
        break missingId;
      }

      id = R.id.wishes;
      OrderWishesWidget wishes = (OrderWishesWidget) ViewBindings.findChildViewById(rootView, id);
      if (wishes == null) {
        break missingId;
      }

      id = R.id.addresses;
      OrderAddressesWidget addresses = (OrderAddressesWidget) ViewBindings.findChildViewById(rootView, id);
      if (addresses == null) {
        break missingId;
      }

      id = R.id.options;
      OrderOptionsWidget options = (OrderOptionsWidget) ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.totalText;
      TextView totalText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the lookup order above.
      return new OrderSummaryBinding((LinearLayout) rootView, createOrderButton, headerLayout, fab,
          payItem, wishes, addresses, options, totalText, contentLayout);
    }
    // Reached only via break; id then holds the last id assigned, for example R.id.options if the
    // first six lookups succeeded but options was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
