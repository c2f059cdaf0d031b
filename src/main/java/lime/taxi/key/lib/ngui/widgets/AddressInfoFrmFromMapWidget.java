package lime.taxi.key.lib.ngui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import res.ColorRes;

/**
 * The address under the map's centre pin while a point is chosen on the map: a card with the
 * address in one bold line and its detail (district, organisations) under it. The map screens
 * fill it with setLines and show or hide it.
 */
public class AddressInfoFrmFromMapWidget extends LinearLayout {

    private final TextView firstLine;
    private final TextView secondLine;

    public AddressInfoFrmFromMapWidget(Context context) {
        this(context, null);
    }

    public AddressInfoFrmFromMapWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setPadding(dp(16), dp(8), dp(16), dp(8));

        GradientDrawable card = new GradientDrawable();
        card.setColor(ContextCompat.getColor(context, ColorRes.cardBackground));
        card.setCornerRadius(dp(8));
        setBackground(card);
        setElevation(dp(4));

        firstLine = new TextView(context);
        firstLine.setTypeface(Typeface.DEFAULT_BOLD);
        firstLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        firstLine.setTextColor(ContextCompat.getColor(context, ColorRes.defaultColor));
        firstLine.setSingleLine(true);
        firstLine.setEllipsize(TextUtils.TruncateAt.END);
        addView(firstLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        secondLine = new TextView(context);
        secondLine.setTextColor(ContextCompat.getColor(context, ColorRes.text_secondary));
        secondLine.setSingleLine(true);
        secondLine.setEllipsize(TextUtils.TruncateAt.END);
        addView(secondLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * An empty second line takes no space.
     */
    public void setLines(String first, String second) {
        firstLine.setText(first);
        secondLine.setText(second);
        secondLine.setVisibility(TextUtils.isEmpty(second) ? GONE : VISIBLE);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
