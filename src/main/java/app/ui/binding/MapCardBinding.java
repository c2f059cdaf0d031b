/*
 * Binds a card layout whose root is a CardView: an included header, four panels, a frame, a map
 * view and two text views. inflate creates the tree from LayoutIds.card_map and hands the root to
 * bind. bind looks up each view by id in a fixed order. The included header is wrapped in its own
 * IconLabelBinding before the remaining lookups continue. A missing view ends the sequence with a
 * NullPointerException that carries the resource name of the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import org.maplibre.android.maps.MapView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import q7.LayoutIds;
import q7.ViewIds;

public final class MapCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Unlike the other fields, this holds a nested binding for an included layout, not a view. Its
   * views are reached through this object.
   */
  @NonNull
  public final IconLabelBinding includedHeader;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final LinearLayout footerPanel;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private MapCardBinding(@NonNull CardView rootView, @NonNull IconLabelBinding includedHeader,
      @NonNull LinearLayout leftPanel, @NonNull LinearLayout rightPanel,
      @NonNull FrameLayout frameContainer, @NonNull LinearLayout bottomPanel,
      @NonNull LinearLayout footerPanel, @NonNull MapView mapView, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.includedHeader = includedHeader;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.frameContainer = frameContainer;
    this.bottomPanel = bottomPanel;
    this.footerPanel = footerPanel;
    this.mapView = mapView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout parameters; adding to the parent is the
    // explicit step below, done only when attachToParent is true.
    View root = inflater.inflate(LayoutIds.card_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapCardBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The included layout is found as a plain View by the id its include carries. Only then is
      // it handed to IconLabelBinding.bind, which resolves the views inside it.
      id = ViewIds.includedHeader;
      View includedHeader = ViewBindings.findChildViewById(rootView, id);
      if (includedHeader == null) {
        break missingId;
      }
      // This nested bind runs before the later lookups. Whatever it does on failure happens before
      // this binding checks leftPanel or any view after it.
      IconLabelBinding binding_includedHeader = IconLabelBinding.bind(includedHeader);

      id = ViewIds.leftPanel;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = ViewIds.rightPanel;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = ViewIds.frameContainer;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = ViewIds.bottomPanel;
      LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = ViewIds.footerPanel;
      LinearLayout footerPanel = ViewBindings.findChildViewById(rootView, id);
      if (footerPanel == null) {
        break missingId;
      }

      id = ViewIds.mapView;
      // Lookup only finds the MapView object; nothing here starts or configures the map, so any
      // lifecycle calls on it stay with the caller.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      // This id is title_text, spelled differently from the others, and it is the one that feeds
      // titleText.
      id = ViewIds.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The included header is passed as its binding rather than the raw view. The root cast to
      // CardView is the last check that can fail.
      return new MapCardBinding((CardView) rootView, binding_includedHeader, leftPanel, rightPanel,
          frameContainer, bottomPanel, footerPanel, mapView, titleText, subtitleText);
    }
    // Turns the numeric id left by the break into its resource name, so the message reads as a
    // readable resource name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
