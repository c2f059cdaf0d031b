package lime.taxi.key.lib.ngui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import res.ColorRes;
import res.DrawableRes;

/**
 * The order's payment row: the icon of the way of payment, its name, a second line (coupon,
 * card state or a hint) and a chevron, as the whole row opens the choice of payment. The payment
 * helpers fill it.
 */
public class PayItemWidget extends LinearLayout {

    private final ImageView icon;
    private final TextView firstLine;
    private final TextView secondLine;

    public PayItemWidget(Context context) {
        this(context, null);
    }

    public PayItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(56));
        setPadding(dp(16), dp(8), dp(16), dp(8));

        TypedArray ta = context.obtainStyledAttributes(new int[] {android.R.attr.selectableItemBackground});
        try {
            setBackground(ta.getDrawable(0));
        } finally {
            ta.recycle();
        }

        icon = new ImageView(context);
        int iconSize = dp(24);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = dp(16);
        addView(icon, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        firstLine = new TextView(context);
        firstLine.setTextColor(ContextCompat.getColor(context, ColorRes.defaultColor));
        firstLine.setSingleLine(true);
        firstLine.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(firstLine);

        secondLine = new TextView(context);
        secondLine.setTextColor(ContextCompat.getColor(context, ColorRes.text_secondary));
        texts.addView(secondLine);

        ImageView chevron = new ImageView(context);
        chevron.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.chevronIcon));
        addView(chevron, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setIcon(null);
        setSecondLine(null);
    }

    /**
     * The drawable is shown as given (the caller tints it); null hides the icon.
     */
    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
        icon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setFirstLine(String text) {
        firstLine.setText(text);
    }

    /**
     * null or "" hides the line, so a row without one is a single line.
     */
    public void setSecondLine(String text) {
        secondLine.setText(text);
        secondLine.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
