package lime.taxi.key.lib.ngui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import res.ColorRes;

/**
 * A car's registration number drawn as a plate: a framed box with the number and, after a
 * divider, the region code in smaller type. Without a number the widget is hidden.
 */
public class AutoNumberWidget extends LinearLayout {

    /**
     * Letters and digits ending in a letter, then a two- or three-digit region: "А123ВС77" is
     * "А123ВС" and "77". A number of another form is shown whole, without a region.
     */
    private static final Pattern PLATE = Pattern.compile("^(\\D*\\d+\\D+)(\\d{2,3})$");

    private final TextView numberView;
    private final View divider;
    private final TextView regionView;

    public AutoNumberWidget(Context context) {
        this(context, null);
    }

    public AutoNumberWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int textColor = ContextCompat.getColor(context, ColorRes.defaultColor);

        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setStroke(dp(1), textColor);
        frame.setCornerRadius(dp(4));
        setBackground(frame);
        setPadding(dp(6), dp(2), dp(6), dp(2));

        numberView = new TextView(context);
        numberView.setTypeface(Typeface.DEFAULT_BOLD);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        numberView.setTextColor(textColor);
        numberView.setSingleLine(true);
        addView(numberView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        divider = new View(context);
        divider.setBackgroundColor(textColor);
        LayoutParams dividerParams = new LayoutParams(dp(1), ViewGroup.LayoutParams.MATCH_PARENT);
        dividerParams.leftMargin = dp(6);
        dividerParams.rightMargin = dp(6);
        addView(divider, dividerParams);

        regionView = new TextView(context);
        regionView.setTypeface(Typeface.DEFAULT_BOLD);
        regionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        regionView.setTextColor(textColor);
        regionView.setSingleLine(true);
        addView(regionView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setNumber(null);
    }

    /**
     * Spaces are dropped and letters upper-cased before the number is split into number and
     * region. null or "" hides the widget.
     */
    public void setNumber(String number) {
        String plate = number == null ? "" : number.replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
        if (TextUtils.isEmpty(plate)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        Matcher m = PLATE.matcher(plate);
        boolean withRegion = m.matches();
        numberView.setText(withRegion ? m.group(1) : plate);
        regionView.setText(withRegion ? m.group(2) : null);
        divider.setVisibility(withRegion ? VISIBLE : GONE);
        regionView.setVisibility(withRegion ? VISIBLE : GONE);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
