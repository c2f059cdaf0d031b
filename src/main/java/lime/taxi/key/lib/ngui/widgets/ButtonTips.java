package lime.taxi.key.lib.ngui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tip button of a running order: an outlined ButtonWaiting whose text the screen sets to the
 * current tip ("no tip" or the amount). It waits while a tip change is being sent.
 */
public class ButtonTips extends ButtonWaiting {

    public ButtonTips(Context context) {
        this(context, null);
    }

    public ButtonTips(Context context, AttributeSet attrs) {
        super(context, attrs, com.google.android.material.R.attr.materialButtonOutlinedStyle);
    }
}
