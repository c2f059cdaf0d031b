/*
 * Binds the views of the frm_from_map layout once, so the screen reaches each required view
 * through a typed field instead of repeated lookups. inflate builds the layout and passes its root
 * to bind. bind looks up each required child by id and either returns a binding holding all of
 * them or throws, naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import lime.taxi.key.lib.ngui.widgets.ButtonWithImageOval;
import res.R;

/**
 * Views of the pickup-on-map screen (frm_from_map): the bottom panel with the current-location
 * button, the recent-address tips, the "to" field and the without-to, I'm-here and back buttons,
 * in a coordinator that anchors snackbars.
 */
public final class FrmFromMapBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FloatingActionButton fbCurrentLocation;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ButtonWithImageOval layoutSecond;

  @NonNull
  public final Button btnWithOutTo;

  @NonNull
  public final Button btnImHere;

  @NonNull
  public final Button btnBack;

  private FrmFromMapBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fbCurrentLocation, @NonNull RecyclerView recyclerView,
      @NonNull ButtonWithImageOval layoutSecond, @NonNull Button btnWithOutTo,
      @NonNull Button btnImHere, @NonNull Button btnBack) {
    this.rootView = rootView;
    // coordinator is the root itself, not a separate child, so both fields and getRoot return the
    // same view.
    this.coordinator = rootView;
    this.fbCurrentLocation = fbCurrentLocation;
    this.recyclerView = recyclerView;
    this.layoutSecond = layoutSecond;
    this.btnWithOutTo = btnWithOutTo;
    this.btnImHere = btnImHere;
    this.btnBack = btnBack;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmFromMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so the layout's own root comes back, not parent, and can
    // be passed to bind; parent still supplies the layout params. When attachToParent is true the
    // root is added afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.frm_from_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmFromMapBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when the block is left early id still holds the id of the view
    // that was not found.
    int id;
    missingId: {
      id = R.id.fbCurrentLocation;
      FloatingActionButton fbCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (fbCurrentLocation == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.layoutSecond;
      ButtonWithImageOval layoutSecond = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecond == null) {
        break missingId;
      }

      id = R.id.btnWithOutTo;
      Button btnWithOutTo = ViewBindings.findChildViewById(rootView, id);
      if (btnWithOutTo == null) {
        break missingId;
      }

      id = R.id.btnImHere;
      Button btnImHere = ViewBindings.findChildViewById(rootView, id);
      if (btnImHere == null) {
        break missingId;
      }

      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // Reached only when all six views were found. The root is cast to CoordinatorLayout, so bind
      // expects the frm_from_map root or another view of that type.
      return new FrmFromMapBinding((CoordinatorLayout) rootView, fbCurrentLocation, recyclerView,
          layoutSecond, btnWithOutTo, btnImHere, btnBack);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
