package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;

import res.ColorRes;

/**
 * One choice in the row of tip amounts. A selected button is filled with the theme's primary
 * color (the TipButton* styles set it), an unselected one is only outlined in it. The row keeps
 * one button selected at a time.
 */
public class TipButton extends MaterialButton {

    public TipButton(Context context) {
        this(context, null);
    }

    public TipButton(Context context, AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.materialButtonStyle);
    }

    /**
     * The row builds its buttons in code with defStyleAttr 0 and the position style as the theme
     * of the context.
     */
    public TipButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIsButtonSelected(false);
    }

    public void setIsButtonSelected(boolean selected) {
        setSelected(selected);
        int primary = MaterialColors.getColor(getContext(), com.google.android.material.R.attr.colorPrimary,
                ContextCompat.getColor(getContext(), ColorRes.accent));
        setStrokeColor(ColorStateList.valueOf(primary));
        setStrokeWidth(Math.round(getResources().getDisplayMetrics().density));
        if (selected) {
            setBackgroundTintList(ColorStateList.valueOf(primary));
            setTextColor(Color.WHITE);
        } else {
            setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
            setTextColor(primary);
        }
    }
}
