/*
 * Typed view holder for the main list layout. inflate creates the view tree and passes it to bind,
 * which looks up each required child by ID in a fixed order and stops at the first one that is
 * missing. The root LinearLayout doubles as headerLayout, so the root must be a LinearLayout.
 * Fields are final and are filled only by the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import lime.taxi.key.lib.ngui.widgets.ButtonWithImageOval;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class MainListBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final Button button;

  @NonNull public final ButtonWithImageOval ovalButton;

  @NonNull public final CardView cardView;

  @NonNull public final LinearLayout headerLayout;

  @NonNull public final FloatingActionButton fab;

  @NonNull public final ImageView imageView;

  @NonNull public final LinearLayout layoutFirst;

  @NonNull public final LinearLayout layoutSecond;

  @NonNull public final RecyclerView recyclerView;

  private MainListBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull ButtonWithImageOval ovalButton, @NonNull CardView cardView,
      @NonNull LinearLayout headerLayout, @NonNull FloatingActionButton fab,
      @NonNull ImageView imageView, @NonNull LinearLayout layoutFirst,
      @NonNull LinearLayout layoutSecond, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.button = button;
    this.ovalButton = ovalButton;
    this.cardView = cardView;
    this.headerLayout = headerLayout;
    this.fab = fab;
    this.imageView = imageView;
    this.layoutFirst = layoutFirst;
    this.layoutSecond = layoutSecond;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. When attachToParent is true the view is
    // added afterwards, so parent must then be non-null.
    View root = inflater.inflate(LayoutIds.mainList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainListBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the code after this block. id is reassigned before each lookup, so
    // it holds the ID that failed, and getResourceName turns it into the name shown in the
    // exception.
    missingId: {
      id = ViewIds.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.ovalButton;
      ButtonWithImageOval ovalButton = ViewBindings.findChildViewById(rootView, id);
      if (ovalButton == null) {
        break missingId;
      }

      id = ViewIds.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // Not looked up: the header layout is the root view cast here, so no ID check guards it.
      LinearLayout headerLayout = (LinearLayout) rootView;

      id = ViewIds.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = ViewIds.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.layoutFirst;
      LinearLayout layoutFirst = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirst == null) {
        break missingId;
      }

      id = ViewIds.layoutSecond;
      LinearLayout layoutSecond = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecond == null) {
        break missingId;
      }

      // The recycler is found under listRecyclerView, a different name from the field, so renaming
      // that layout ID means changing this line.
      id = ViewIds.listRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new MainListBinding((LinearLayout) rootView, button, ovalButton, cardView,
          headerLayout, fab, imageView, layoutFirst, layoutSecond, recyclerView);
    }
    // Reached only through a break; getResourceName gives the resource name of the failing ID for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
