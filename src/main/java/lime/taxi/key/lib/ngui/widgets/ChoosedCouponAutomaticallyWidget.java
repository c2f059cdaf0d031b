package lime.taxi.key.lib.ngui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.TextViewCompat;

import res.ColorRes;
import res.DrawableRes;

/**
 * The note that a coupon was applied to the order by itself: a coupon icon and a short message on
 * an accent tab at the right edge of the map, which the screen slides in and out. The message is
 * read as HTML (the screen joins the amount with &amp;#160;). It starts hidden unless the layout
 * sets a visibility.
 */
public class ChoosedCouponAutomaticallyWidget extends FrameLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView messageView;

    public ChoosedCouponAutomaticallyWidget(Context context) {
        this(context, null);
    }

    public ChoosedCouponAutomaticallyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        messageView.setPadding(dp(12), dp(8), dp(12), dp(8));
        messageView.setCompoundDrawablePadding(dp(8));
        messageView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, DrawableRes.ic_coupon), null, null, null);
        TextViewCompat.setCompoundDrawableTintList(messageView, ColorStateList.valueOf(Color.WHITE));

        // Only the left corners are round: the tab sits against the right edge.
        GradientDrawable tab = new GradientDrawable();
        tab.setColor(ContextCompat.getColor(context, ColorRes.accent));
        float r = dp(20);
        tab.setCornerRadii(new float[] {r, r, 0, 0, 0, 0, r, r});
        messageView.setBackground(tab);

        addView(messageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));

        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "visibility") == null) {
            setVisibility(GONE);
        }
    }

    /**
     * In pixels; a longer message wraps onto more lines.
     */
    public void setMaxMessageWidth(int maxWidth) {
        messageView.setMaxWidth(maxWidth);
    }

    public void setMessage(String message) {
        messageView.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
