package lime.taxi.key.lib.ngui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessageSingle;

import res.ColorRes;

/**
 * A banner with the current alert message from the service: its title and, under it, its
 * subtitle. The screens decide when it is seen (show/hide, or showAlert/hideAlert: the same two
 * actions under the names each screen uses). It starts hidden unless the layout sets a visibility.
 */
public class AlertMessageWidget extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView titleView;
    private final TextView subtitleView;
    private ParamRespAlertMessageSingle data;

    public AlertMessageWidget(Context context) {
        this(context, null);
    }

    public AlertMessageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, ColorRes.importantCardBackground));
        setPadding(dp(16), dp(8), dp(16), dp(8));

        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(ContextCompat.getColor(context, ColorRes.defaultColor));
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        subtitleView = new TextView(context);
        subtitleView.setTextColor(ContextCompat.getColor(context, ColorRes.text_secondary));
        addView(subtitleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "visibility") == null) {
            setVisibility(GONE);
        }
    }

    /**
     * Fills the banner without changing whether it is seen. An empty subtitle takes no space.
     */
    public void setData(ParamRespAlertMessageSingle data) {
        this.data = data;
        titleView.setText(data.getTitle());
        subtitleView.setText(data.getSubtitle());
        subtitleView.setVisibility(TextUtils.isEmpty(data.getSubtitle()) ? GONE : VISIBLE);
    }

    /**
     * Before any setData there is nothing to show, so the banner stays hidden.
     */
    public void show() {
        setVisibility(data != null ? VISIBLE : GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showAlert() {
        show();
    }

    public void hideAlert() {
        hide();
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
