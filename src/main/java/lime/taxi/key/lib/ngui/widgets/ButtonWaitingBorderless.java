package lime.taxi.key.lib.ngui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ButtonWaiting drawn as a text button without border or fill, for the lesser action of a pair
 * (for example cancel beside approve).
 */
public class ButtonWaitingBorderless extends ButtonWaiting {

    public ButtonWaitingBorderless(Context context) {
        this(context, null);
    }

    public ButtonWaitingBorderless(Context context, AttributeSet attrs) {
        super(context, attrs, com.google.android.material.R.attr.borderlessButtonStyle);
    }
}
