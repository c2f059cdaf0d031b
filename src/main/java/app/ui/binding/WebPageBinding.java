/*
 * Binds the web page layout. inflate builds the tree from LayoutIds.webPage and calls bind, which
 * finds five child views by id. bind wraps one of them in a nested LinearTextBinding and keeps the
 * rest with the LinearLayout root. An absent view stops binding with a NullPointerException naming
 * its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.LayoutIds;
import resources.ViewIds;

public final class WebPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a binding built from the child view by LinearTextBinding.bind, not the view itself.
   */
  @NonNull
  public final LinearTextBinding linearText;

  @NonNull
  public final LinearLayout pageLayout;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final WebView webView;

  private WebPageBinding(@NonNull LinearLayout rootView, @NonNull LinearTextBinding linearText,
      @NonNull LinearLayout pageLayout, @NonNull TextView firstText, @NonNull TextView secondText,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.linearText = linearText;
    this.pageLayout = pageLayout;
    this.firstText = firstText;
    this.secondText = secondText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so that the inflated view, not parent, is returned and passed to
    // bind. parent must be non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(LayoutIds.webPage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebPageBinding bind(@NonNull View rootView) {
    int id;
    // A missing view leaves the block with its id kept for the error below.
    missingId: {
      id = ViewIds.webPageLinearText;
      // Kept as a plain View because it is only checked for null and then handed to
      // LinearTextBinding.bind, which builds the nested binding from it.
      View linearTextView = ViewBindings.findChildViewById(rootView, id);
      if (linearTextView == null) {
        break missingId;
      }
      LinearTextBinding linearText = LinearTextBinding.bind(linearTextView);

      id = ViewIds.webPageLayout;
      LinearLayout pageLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (pageLayout == null) {
        break missingId;
      }

      id = ViewIds.webPageFirstText;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.webPageSecondText;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ViewIds.webPageWebView;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root cast is the last step, so a root that is not a LinearLayout fails with
      // ClassCastException only after all five lookups pass.
      return new WebPageBinding((LinearLayout) rootView, linearText, pageLayout, firstText,
          secondText, webView);
    }
    // The id left over from the failed lookup is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
