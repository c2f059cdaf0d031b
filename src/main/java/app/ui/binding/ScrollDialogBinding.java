/*
 * Binds a dialog body whose ScrollView root holds a plain button, a material action button, a
 * container, and title and message texts. The one-argument inflate delegates with no parent and no
 * attach, while the three-argument form attaches only when asked. Both end in bind, which looks up
 * the five children in order and throws on the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

public final class ScrollDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  private ScrollDialogBinding(@NonNull ScrollView rootView, @NonNull Button button,
      @NonNull MaterialButton actionButton, @NonNull LinearLayout container,
      @NonNull TextView titleText, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.button = button;
    this.actionButton = actionButton;
    this.container = container;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attach false, the root is created without parent layout parameters
    // and left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.scroll_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.button;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.actionButton;
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // container is a LinearLayout found by id, separate from the ScrollView root.
      id = R.id.container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // titleText is looked up under the headerText id, so a missing view is reported as
      // headerText.
      id = R.id.headerText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Casting to ScrollView means bind only succeeds on a root of that type.
      return new ScrollDialogBinding((ScrollView) rootView, button, actionButton, container,
          titleText, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
