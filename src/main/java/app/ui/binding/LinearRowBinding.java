/*
 * Binds a LinearLayout-rooted row that holds a body layout and a title text view, with the root
 * also published as containerLayout. inflate creates the row and passes it to bind. bind finds the
 * body before the title and throws NullPointerException naming the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class LinearRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final TextView titleView;

  private LinearRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout containerLayout,
      @NonNull LinearLayout bodyLayout, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.bodyLayout = bodyLayout;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.linearRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearRowBinding bind(@NonNull View rootView) {
    // Casting the root first means a wrong root type is reported as ClassCastException before
    // either child lookup runs.
    LinearLayout containerLayout = (LinearLayout) rootView;
    int id;
    missingId: {
      id = ViewIds.linearRowBody;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      // Reached only when the body layout was found, so a layout missing both children reports
      // linearRowBody.
      id = ViewIds.linearRowTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new LinearRowBinding((LinearLayout) rootView, containerLayout, bodyLayout, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
