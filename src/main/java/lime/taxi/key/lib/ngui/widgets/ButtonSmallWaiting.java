/*
 * The parent constructor builds the button and spinner first, and this one then shrinks them
 * through the binding; wait mode and clicks behave as in ButtonWaiting.
 */
package lime.taxi.key.lib.ngui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.google.android.material.button.MaterialButton;

/**
 * A compact ButtonWaiting: no vertical insets or minimum height, smaller text and a smaller
 * spinner.
 */
public class ButtonSmallWaiting extends ButtonWaiting {

    public ButtonSmallWaiting(Context context) {
        this(context, null);
    }

    public ButtonSmallWaiting(Context context, AttributeSet attrs) {
        super(context, attrs);
        MaterialButton btnOk = getBinding().btnOk;
        btnOk.setInsetTop(0);
        btnOk.setInsetBottom(0);
        btnOk.setMinHeight(0);
        // The TextView minimum is cleared while the View minimum keeps the button at least 32 dp
        // tall.
        btnOk.setMinimumHeight(dp(32));
        btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // The cast holds because ButtonWaiting adds the spinner to this FrameLayout; the params
        // are set back so the 16 dp size takes effect.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getBinding().progress.getLayoutParams();
        lp.width = dp(16);
        lp.height = dp(16);
        getBinding().progress.setLayoutParams(lp);
    }
}
