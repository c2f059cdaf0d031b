/*
 * Typed view holder for the image grid layout. inflate builds the view tree and hands it to bind,
 * which looks up each required child by ID and either returns an instance holding them all or
 * throws when one is missing. The root LinearLayout also serves as itemLayout, so it needs no
 * lookup. Fields are final and are set only in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class ImageGridBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final FrameLayout container;

  @NonNull public final ImageView imageFirst;

  @NonNull public final ImageView imageSecond;

  @NonNull public final ImageView imageThird;

  @NonNull public final LinearLayout itemLayout;

  @NonNull public final TextView titleText;

  private ImageGridBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container,
      @NonNull ImageView imageFirst, @NonNull ImageView imageSecond, @NonNull ImageView imageThird,
      @NonNull LinearLayout itemLayout, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.container = container;
    this.imageFirst = imageFirst;
    this.imageSecond = imageSecond;
    this.imageThird = imageThird;
    this.itemLayout = itemLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false, so it only supplies layout parameters. The
    // view is added explicitly below, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(LayoutIds.imageGrid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageGridBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the ID that was not
    // found, so the exception names the first missing view.
    missingId: {
      id = ViewIds.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.imageFirst;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = ViewIds.imageSecond;
      ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageSecond == null) {
        break missingId;
      }

      id = ViewIds.imageThird;
      ImageView imageThird = ViewBindings.findChildViewById(rootView, id);
      if (imageThird == null) {
        break missingId;
      }

      // The root itself is the item layout, so bind requires the root to be a LinearLayout; any
      // other type makes this cast throw ClassCastException.
      LinearLayout itemLayout = (LinearLayout) rootView;

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ImageGridBinding((LinearLayout) rootView, container, imageFirst, imageSecond,
          imageThird, itemLayout, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
