/*
 * Binds a frame-rooted scrolling layout with eight child references. These are a container frame,
 * an included sub-layout wrapped in its own nested binding, three linear sections, a scroll view
 * and two text views. inflate builds the tree from its layout resource and passes the root to
 * bind. bind resolves the children in a fixed order, binds the included subtree on the way, and
 * throws on the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.LayoutIds;
import resources.ViewIds;

public final class ScrollContentBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Resolved from ViewIds.frameContainer.
   */
  @NonNull
  public final FrameLayout container;

  /**
   * A nested binding for the included subtree. Views inside that subtree are reached through this
   * object, not through fields of this class.
   */
  @NonNull
  public final LinearTextBinding include;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final LinearLayout middleLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private ScrollContentBinding2(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull LinearTextBinding include, @NonNull LinearLayout topLayout,
      @NonNull LinearLayout middleLayout, @NonNull LinearLayout bottomLayout,
      @NonNull ScrollView scrollView, @NonNull TextView firstText,
      @NonNull TextView secondText) {
    this.rootView = rootView;
    this.container = container;
    this.include = include;
    this.topLayout = topLayout;
    this.middleLayout = middleLayout;
    this.bottomLayout = bottomLayout;
    this.scrollView = scrollView;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollContentBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params to the inflated root. It must be non-null when
    // attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(LayoutIds.scrollContent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollContentBinding2 bind(@NonNull View rootView) {
    // Declared outside the labeled block. It holds the included root as a plain View between its
    // lookup and the nested bind call.
    View view;
    int id;
    missingId: {
      // id is set before each lookup, so after a break it names the first missing view. For
      // example, with the container and included layout present but topLayout absent, the message
      // names topLayout.
      id = ViewIds.frameContainer;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The included layout is found by its include ID and then passed to LinearTextBinding.bind.
      // That call runs before topLayout and the later IDs are checked, so anything it throws
      // surfaces before those checks.
      id = ViewIds.includedLayout;
      view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }
      LinearTextBinding include = LinearTextBinding.bind(view);

      id = ViewIds.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = ViewIds.middleLayout;
      LinearLayout middleLayout = ViewBindings.findChildViewById(rootView, id);
      if (middleLayout == null) {
        break missingId;
      }

      id = ViewIds.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.firstText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.secondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all lookups and the nested bind succeed. A root
      // of another type then fails with ClassCastException.
      return new ScrollContentBinding2((FrameLayout) rootView, container, include, topLayout,
          middleLayout, bottomLayout, scrollView, firstText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
