/*
 * A fragment that shows one web page in a WebView, with a title bar and a close button, using the
 * title and URL passed to newInstance as arguments. Links whose host relates to the page's host
 * load inside the view, and all others are handed to the system as ACTION_VIEW intents. The back
 * key steps back through the web history, via a main-thread handler message, while history exists.
 */
package lime.taxi.key.lib.ngui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import lime.taxi.key.lib.ngui.utils.debounce.OnClickListenerDebounceKt;

import res.LayoutIds;
import res.ViewIds;

public class frmBrowser extends AbstractBaseFragment {

    private String pageTitle;
    private String pageUrl;

    WebView webView;

    /**
     * Argument keys written by newInstance and read in onCreateView.
     */
    public static String ARG_TITLE = "title";
    public static String ARG_URL = "url";

    public static frmBrowser newInstance(String title, String url) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_URL, url);

        final frmBrowser frm = new frmBrowser();
        frm.setArguments(args);

        return frm;
    }

    /**
     * Message 1 steps the WebView back; posting it runs goBack later on the main thread, outside
     * the key callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    goBackInWebView();
                    break;
                default:
                    break;
            }
        }
    };

    private void goBackInWebView() {
        webView.goBack();
    }

    public String getPageTitle() {
        return pageTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentBrowser, container, false);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            pageTitle = arguments.getString(ARG_TITLE);
            pageUrl = arguments.getString(ARG_URL);
        }

        webView = (WebView) view.findViewById(ViewIds.webViewId);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hosts are compared by substring in both directions, so a link to m.example.com
                // from a page on example.com stays inside. A link with no host, or a page with no
                // host, always goes out.
                String host = Uri.parse(url).getHost();
                String pageHost = Uri.parse(pageUrl).getHost();
                // links to other hosts (or without a host) open outside the app
                if (host == null || pageHost == null
                        || (!host.contains(pageHost) && !pageHost.contains(host))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        webView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The back key is consumed only when there is web history; otherwise returning
                // false lets it reach the fragment's host.
                if (webView.canGoBack()) {
                    handler.sendEmptyMessage(1);
                    return true;
                }
            }
            return false;
        });

        final WebSettings webSettings = webView.getSettings();
        // The page is laid out to fit the screen width and can be pinch-zoomed without on-screen
        // zoom buttons; JavaScript is enabled.
        webSettings.setMinimumFontSize(18);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl(pageUrl);

        ((TextView)view.findViewById(ViewIds.titleTextId)).setText(getPageTitle());
        // The lambda returns null to satisfy the Kotlin function type it is passed as.
        OnClickListenerDebounceKt.setDebouncedClickListener(view.findViewById(ViewIds.closeButtonId), () -> {
            leaveScreen();
            return null;
        });

        return view;
    }

}
