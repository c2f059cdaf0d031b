/*
 * Gives typed access to a layout rooted in a LinearLayout that holds a button, a custom edit-text
 * widget, and title and subtitle text views. inflate creates the layout, optionally adds it to a
 * parent, then hands the result to bind. bind resolves the four children in order and throws
 * NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lime.taxi.key.lib.ngui.widgets.CustomEditTextWidget;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class ButtonEditTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final CustomEditTextWidget editWidget;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  private ButtonEditTextBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton,
      @NonNull CustomEditTextWidget editWidget, @NonNull TextView titleView,
      @NonNull TextView subtitleView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.editWidget = editWidget;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the new root itself; parent, when given, still
    // provides layout params, and attaching is done separately below.
    View root = inflater.inflate(LayoutIds.buttonEditText, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonEditTextBinding bind(@NonNull View rootView) {
    // Left holding the id of the failed lookup when the block is exited by break.
    int id;
    missingId: {
      id = ViewIds.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.editWidget;
      CustomEditTextWidget editWidget = ViewBindings.findChildViewById(rootView, id);
      if (editWidget == null) {
        break missingId;
      }

      id = ViewIds.editTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.editSubtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all four lookups succeed; any other root type
      // gives ClassCastException here.
      return new ButtonEditTextBinding((LinearLayout) rootView, actionButton, editWidget, titleView, subtitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
