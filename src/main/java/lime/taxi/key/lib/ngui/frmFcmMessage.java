/*
 * Displays one push message: plain title and body text when payloadtype is absent, empty or "0",
 * and otherwise a WebView that loads the payload as a URL for type 2 or as base64-encoded HTML for
 * type 1. When extras are present, the message is then marked read in the shared message store.
 * The payment flow is refreshed whether or not extras were present.
 */
package lime.taxi.key.lib.ngui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.geocoder.OrderManager;

import lime.taxi.key.lib.ngui.infomessage.FrmInfoMessageList;

import res.LayoutIds;
import res.ViewIds;

public class frmFcmMessage extends Activity {
    LinearLayout contentLayout;
    TextView titleView;
    TextView bodyView;
    WebView webView;

    /**
     * Public with a single View parameter, the form an XML onClick attribute needs; it just closes
     * the screen.
     */
    public void onClickBtnCansel(View v) {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(LayoutIds.activityFcmMessage);

        this.contentLayout = this.findViewById(ViewIds.layoutMessage);
        this.titleView = this.findViewById(ViewIds.tvMessageTitle);
        this.bodyView = this.findViewById(ViewIds.tvMessageBody);

        this.webView = this.findViewById(ViewIds.webViewMessage);
        // JavaScript is enabled for both payload kinds loaded below.
        this.webView.getSettings().setJavaScriptEnabled(true);

        final Intent intent = this.getIntent();
        final Bundle extras = intent.getExtras();

        if (extras != null) {
            // The push handler puts the id as the data payload's string; a missing or non-numeric id reads as 0.
            long messageId = 0;
            try {
                messageId = Long.parseLong(extras.getString("infoMessageId"));
            } catch (NumberFormatException ignore) {
            }
            final String title = extras.getString("title");
            final String body = extras.getString("body");
            final String payload = extras.getString("payload");
            final String payloadtype = extras.getString("payloadtype");

            if (payloadtype == null || "".equals(payloadtype) || String.valueOf(0).equals(payloadtype)) {
                this.contentLayout.setVisibility(View.VISIBLE);
                this.webView.setVisibility(View.GONE);
                this.titleView.setText(title);
                this.bodyView.setText(body);
            } else {
                this.contentLayout.setVisibility(View.GONE);
                this.webView.setVisibility(View.VISIBLE);

                if (Integer.parseInt(payloadtype) == 2) {
                    this.webView.loadUrl(payload);
                }
                if (Integer.parseInt(payloadtype) == 1) {
                    // The payload must be base64 text, which loadData decodes and renders as UTF-8
                    // HTML.
                    this.webView.loadData(payload, "text/html; charset=utf-8", "base64");
                }
            }

            // Runs for every payload type once extras exist.
            FrmInfoMessageList.Companion.getMessageStore().markAsRead(messageId);
        }
        OrderManager.getInstance().getPaymentFlow().refresh();
    }
}
