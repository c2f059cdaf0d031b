package lime.taxi.key.lib.ngui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

import res.ColorRes;

/**
 * A pill-shaped button filled with the accent color and white text, for the main action of a
 * list row (add a card, the referral actions).
 */
public class ButtonOvalAccent extends MaterialButton {

    public ButtonOvalAccent(Context context) {
        this(context, null);
    }

    public ButtonOvalAccent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Half the height on every corner makes the ends round whatever the button's size.
        setShapeAppearanceModel(ShapeAppearanceModel.builder()
                .setAllCornerSizes(new RelativeCornerSize(0.5f))
                .build());
        setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.accent)));
        setTextColor(Color.WHITE);
    }
}
