/*
 * Binds an image row: one AppCompatImageView, an inner content container and one TextView, all
 * under a LinearLayout root. inflate yields a detached root, adds it to parent only on request,
 * and passes it to bind. bind fails with the resource name of the first absent id. row1 is the
 * root itself rather than a looked-up child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class ImageRowBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView and getRoot, taken from the cast root.
   */
  @NonNull
  public final LinearLayout row1;

  @NonNull
  public final AppCompatImageView icon;

  /**
   * Inner container found by imageRowContent, separate from the root held in row1.
   */
  @NonNull
  public final LinearLayout row2;

  @NonNull
  public final TextView text;

  private ImageRowBinding2(@NonNull final LinearLayout rootView, @NonNull final LinearLayout row1,
      @NonNull final AppCompatImageView icon, @NonNull final LinearLayout row2,
      @NonNull final TextView text) {
    this.rootView = rootView;
    this.row1 = row1;
    this.icon = icon;
    this.row2 = row2;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageRowBinding2 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.imageRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageRowBinding2 bind(@NonNull final View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // This cast comes before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any child is searched. It cannot reach the missing-view throw,
      // because id is assigned only after this line.
      LinearLayout row1 = (LinearLayout) rootView;

      id = ViewIds.image;
      AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.imageRowContent;
      LinearLayout row2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      id = ViewIds.imageRowText;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The second cast of the same root cannot fail, since the first one already passed.
      return new ImageRowBinding2((LinearLayout) rootView, row1, icon, row2, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
