/*
 * Binds a linear-rooted form with an action button, a progress bar, a radio group, a scroll view
 * and a text view. It exposes the root both through getRoot and as the layout field. inflate
 * builds the tree from its layout resource and hands it to bind, which resolves the children in
 * order and throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.LayoutIds;
import resources.ViewIds;

public final class LinearFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved from ViewIds.actionButton.
   */
  @NonNull
  public final Button button;

  /**
   * The same object as rootView. bind takes it by casting the root, not by ID lookup.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Resolved from ViewIds.formText.
   */
  @NonNull
  public final TextView textView;

  private LinearFormBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout layout, @NonNull ProgressBar progressBar,
      @NonNull RadioGroup radioGroup, @NonNull ScrollView scrollView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.button = button;
    this.layout = layout;
    this.progressBar = progressBar;
    this.radioGroup = radioGroup;
    this.scrollView = scrollView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params during inflation. It must be non-null if attachToParent is
    // true, because addView is then called on it.
    View root = inflater.inflate(LayoutIds.linearForm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup. A break leaves it on the first missing ID, and
      // getResourceName turns that ID into the name used in the message.
      id = ViewIds.actionButton;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }
      // The cast runs after actionButton is found. A non-LinearLayout root with a missing action
      // button therefore reports the missing ID rather than a ClassCastException.
      LinearLayout layout = (LinearLayout) rootView;

      id = ViewIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.formText;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast a second time here, so rootView and layout end up as the same
      // LinearLayout.
      return new LinearFormBinding((LinearLayout) rootView, button, layout, progressBar, radioGroup,
          scrollView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
