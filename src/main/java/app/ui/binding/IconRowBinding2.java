/*
 * Binds a row layout with two icons, an inner content container and four labels. inflate produces
 * a detached root, attaches it only on request, and hands it to bind. bind resolves the children
 * in field order, stops at the first absent id and throws with that id's resource name. row1 is
 * not looked up; it is the root itself, so row1 and getRoot return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class IconRowBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  /**
   * Same object as rootView. bind sets it by casting the root, not by a lookup.
   */
  @NonNull
  public final LinearLayout row1;

  /**
   * The inner container found by iconRowContent. It is distinct from the root held in row1.
   */
  @NonNull
  public final LinearLayout row2;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  @NonNull
  public final TextView text4;

  private IconRowBinding2(@NonNull final LinearLayout rootView, @NonNull final ImageView icon1,
      @NonNull final ImageView icon2, @NonNull final LinearLayout row1,
      @NonNull final LinearLayout row2, @NonNull final TextView text1,
      @NonNull final TextView text2, @NonNull final TextView text3,
      @NonNull final TextView text4) {
    this.rootView = rootView;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.row1 = row1;
    this.row2 = row2;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconRowBinding2 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.iconRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in this order: first icon, second icon, content container, then labels one to four.
   * The first null decides which id the exception names.
   */
  @NonNull
  public static IconRowBinding2 bind(@NonNull final View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.firstIcon;
      ImageView icon1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = ViewIds.secondIcon;
      ImageView icon2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      // row1 needs no lookup because it is the root. id still holds secondIcon here, but no break
      // occurs before id is reassigned. The cast also means a root that is not a LinearLayout
      // fails here with ClassCastException, after both icons are found and before the container
      // lookup.
      LinearLayout row1 = (LinearLayout) rootView;

      id = ViewIds.iconRowContent;
      LinearLayout row2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      id = ViewIds.firstLabel;
      TextView text1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = ViewIds.secondLabel;
      TextView text2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = ViewIds.thirdLabel;
      TextView text3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = ViewIds.fourthLabel;
      TextView text4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      // The root is cast a second time for rootView. It always succeeds here because the same cast
      // already passed for row1.
      return new IconRowBinding2((LinearLayout) rootView, icon1, icon2, row1, row2, text1, text2, text3, text4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
