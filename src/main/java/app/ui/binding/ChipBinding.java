/*
 * Binds a single Chip from a layout that is merged into an existing container. inflate adds the
 * layout's views directly to parent and then binds parent itself, so getRoot returns the caller's
 * container rather than a new view. If no chip child is found, bind throws with the resource name
 * of the chip id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.chip.Chip;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class ChipBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Chip chip;

  private ChipBinding(@NonNull final View rootView, @NonNull final Chip chip) {
    this.rootView = rootView;
    this.chip = chip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A null parent is rejected at once because the two-argument inflate attaches the layout into it
   * and bind then searches it. Without a container, there would be nothing to bind.
   */
  @NonNull
  public static ChipBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.chip, parent);
    return bind(parent);
  }

  @NonNull
  public static ChipBinding bind(@NonNull final View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.chip;
      Chip chip = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip == null) {
        break missingId;
      }

      // The root is kept as a plain View, so this construction has no cast that could fail.
      return new ChipBinding(rootView, chip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
