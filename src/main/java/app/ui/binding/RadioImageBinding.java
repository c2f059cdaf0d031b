/*
 * Gives typed access to a LinearLayout-rooted option row with an icon, a radio button, and primary
 * and secondary text views; the root is also exposed as contentLayout. inflate creates the row and
 * passes it to bind. bind resolves the four children in order and throws NullPointerException
 * naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class RadioImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the root, made public so callers can reach the row container without
   * calling getRoot.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  private RadioImageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull AppCompatImageView iconView, @NonNull RadioButton radioButton,
      @NonNull TextView primaryText, @NonNull TextView secondaryText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.iconView = iconView;
    this.radioButton = radioButton;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.radioImage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioImageBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a non-LinearLayout root fails with ClassCastException
    // ahead of any missing-id report.
    LinearLayout contentLayout = (LinearLayout) rootView;
    int id;
    missingId: {
      // These are the same four ids RadioOptionBinding looks up; each binding needs them to exist
      // under its own root.
      id = ViewIds.radioIcon;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.radioButton;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = ViewIds.radioPrimaryText;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.radioSecondaryText;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      return new RadioImageBinding((LinearLayout) rootView, contentLayout, iconView, radioButton,
          primaryText, secondaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
