/*
 * Base card screen that hosts a retained WebView and ends its web flow through subclass callbacks.
 * onCreateView inflates the card, sets the title and a close button that leaves the screen, and
 * adds the WebView, creating it on the first call and reusing it afterwards. Every link goes
 * through handleBlankUrl: a URL containing "_blank" calls onErrorUrl or onSuccessUrl instead of
 * loading, and any other URL loads in place. While a page loads, the chrome client shows a
 * progress dialog under id -2 and removes it at 100 percent. postFormData posts values to a URL
 * through a self-submitting HTML form.
 */
package lime.taxi.key.lib.ngui;

import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import lime.taxi.key.lib.ngui.utils.debounce.OnClickListenerDebounceKt;

import res.LayoutIds;
import res.ViewIds;

public abstract class AbstractWebViewCardFragment extends AbstractBaseFragment {
  WebView webView = null;
  FrameLayout container;

  private WebChromeClient chromeClient = new WebChromeClient() {
    @Override
    public void onProgressChanged(WebView view, int progress) {
      // Progress is ignored while the fragment is not started, so no dialog is added while it is
      // stopped.
      if (isStarted()) {
        // -2 is the fixed progress id used while the page loads
        if (progress < 100) {
          // showProgressDialog ignores repeats for the same tag, so the many updates below 100
          // leave a single dialog.
          showProgressDialog(-2, null);
        }
        if (progress == 100) {
          dismissProgressDialog(-2);
        }
      }
    }
  };

  private WebViewClient webViewClient = new WebViewClient() {

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      logger.debug("onPageStarted url=" + url);
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      logger.debug("shouldOverrideUrlLoading url=" + url);
      // Returning true in every case tells the WebView this client handled the URL; URLs that are
      // not handled here are loaded explicitly instead.
      if (!handleBlankUrl(url)) {
        view.loadUrl(url);
      }
      return true;
    }
  };

  private boolean handleBlankUrl(String url) {
    // Without a result from getActivity() the URL is loaded normally and neither callback fires.
    if (getActivity() == null) {
      return false;
    }
    // A URL containing both "_blank" and "_error" calls onErrorUrl; one containing "_blank" alone
    // calls onSuccessUrl.
    if (url.contains("_blank")) {
      if (url.contains("_error")) {
        onErrorUrl();
      } else {
        onSuccessUrl();
      }

      return true;
    }

    return false;
  }

  protected abstract void onSuccessUrl();
  protected abstract void onErrorUrl();

  protected abstract String getTitleText();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A retained instance keeps the webView field, and so the loaded page, across activity
    // recreation.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View v = inflater.inflate(LayoutIds.webViewCard, parent, false);
    ((TextView) v.findViewById(ViewIds.titleText)).setText(getTitleText());
    OnClickListenerDebounceKt.setDebouncedClickListener(v.findViewById(ViewIds.closeButton), () -> {
      leaveScreen();
      return null;
    });

    container = (FrameLayout) v.findViewById(ViewIds.container);
    // The WebView is created once per fragment and reused when the view is rebuilt; onDestroyView removes it
    // from the old container so it can be added to the new one.
    if (webView == null) {
      // The MutableContextWrapper lets the base context be swapped: it holds the current activity
      // while a view is attached and the application context after onDestroyView.
      webView = new WebView(new MutableContextWrapper(getActivity()));
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.MATCH_PARENT);

      webView.setLayoutParams(params);

      webView.setWebViewClient(webViewClient);
      webView.setWebChromeClient(chromeClient);

      WebSettings webSettings = webView.getSettings();
      webSettings.setBuiltInZoomControls(false);
      // JavaScript is enabled, which the onload submit written by postFormData relies on.
      webSettings.setJavaScriptEnabled(true);
    } else {
      ((MutableContextWrapper) webView.getContext()).setBaseContext(getActivity());
    }

    container.addView(webView);

    return v;
  }

  @Override
  public void onDestroyView() {
    container.removeView(webView);
    MutableContextWrapper webViewContext = (MutableContextWrapper) webView.getContext();
    // Switching to the application context drops the wrapper's hold on the old activity while the
    // WebView waits for the next view.
    webViewContext.setBaseContext(webViewContext.getApplicationContext());
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    if (webView != null) {
      // The WebView is destroyed only here, when the fragment itself goes away, not when its view
      // does.
      webView.destroy();
      webView = null;
    }
    super.onDestroy();
  }

  protected static void postFormData(WebView webView, String url, Map<String, String> values) {
    StringBuilder content = new StringBuilder();
    content.append("<html>");
    content.append("<head></head>");
    content.append("<body onload='form1.submit()'>");
    // The action URL, the keys and the values are HTML-encoded so that quotes in them cannot break
    // the single-quoted attributes.
    content.append(String.format("<form id='form1' action='%s' method='%s'>", TextUtils.htmlEncode(url), "post"));

    for (Map.Entry<String, String> entry : values.entrySet()) {
      content.append(String
          .format("<input name='%s' type='hidden' value='%s' />", TextUtils.htmlEncode(entry.getKey()),
                  TextUtils.htmlEncode(entry.getValue())));
    }
    content.append("</form></body></html>");
    // The page has no base URL; its onload handler submits form1 as a POST as soon as it loads.
    webView.loadDataWithBaseURL(null, content.toString(), "text/html", "UTF-8", null);
  }

  protected void closeIfNotDestroyed() {
    // Leaving is skipped once the view is destroyed.
    if (!isViewDestroyed()) {
      leaveScreen();
    }
  }
}
