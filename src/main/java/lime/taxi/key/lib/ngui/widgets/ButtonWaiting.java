package lime.taxi.key.lib.ngui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import res.ColorRes;

/**
 * A button that can wait for a request: in wait mode the button is disabled, its text is hidden
 * and a spinner turns in its place until the caller ends the wait. Callers put their click
 * listener on binding.btnOk; callOnClick on the widget clicks that button. A text given in the
 * layout (android:text) goes to the button.
 */
public class ButtonWaiting extends FrameLayout {

    /** The views inside the widget. */
    public static final class Binding implements ViewBinding {
        private final ButtonWaiting root;
        public final MaterialButton btnOk;
        public final ProgressBar progress;

        Binding(ButtonWaiting root, MaterialButton btnOk, ProgressBar progress) {
            this.root = root;
            this.btnOk = btnOk;
            this.progress = progress;
        }

        @NonNull
        @Override
        public ButtonWaiting getRoot() {
            return root;
        }
    }

    private final Binding binding;
    private boolean waitMode;
    /** The button's text colors from before the wait, put back when it ends. */
    private ColorStateList savedTextColors;

    public ButtonWaiting(Context context) {
        this(context, null);
    }

    public ButtonWaiting(Context context, AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.materialButtonStyle);
    }

    /**
     * For the variants: buttonStyleAttr is the theme attribute of the inner button's style (for
     * example borderlessButtonStyle), not a style of this frame.
     */
    protected ButtonWaiting(Context context, AttributeSet attrs, int buttonStyleAttr) {
        super(context, attrs);

        MaterialButton btnOk = new MaterialButton(context, null, buttonStyleAttr);
        addView(btnOk, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.accent)));
        progress.setVisibility(GONE);
        // A raised button draws over later siblings, so the spinner is lifted above any button
        // elevation.
        progress.setElevation(dp(16));
        int size = dp(24);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));

        binding = new Binding(this, btnOk, progress);

        TypedArray ta = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        try {
            CharSequence text = ta.getText(0);
            if (text != null) {
                btnOk.setText(text);
            }
        } finally {
            ta.recycle();
        }
    }

    public Binding getBinding() {
        return binding;
    }

    public boolean isWaitMode() {
        return waitMode;
    }

    /**
     * Repeated calls with the same value change nothing, so the saved text colors are never
     * overwritten by the hidden ones.
     */
    public void setWaitMode(boolean waitMode) {
        if (this.waitMode == waitMode) {
            return;
        }
        this.waitMode = waitMode;
        MaterialButton btnOk = binding.btnOk;
        if (waitMode) {
            savedTextColors = btnOk.getTextColors();
            // The text is made transparent rather than removed, so the button keeps its size.
            btnOk.setTextColor(Color.TRANSPARENT);
            btnOk.setEnabled(false);
            binding.progress.setVisibility(VISIBLE);
        } else {
            btnOk.setTextColor(savedTextColors);
            btnOk.setEnabled(true);
            binding.progress.setVisibility(GONE);
        }
    }

    /**
     * The click listener sits on btnOk, so a click on the widget is a click on its button. While
     * waiting nothing is clicked, as the disabled button would not be.
     */
    @Override
    public boolean callOnClick() {
        return !waitMode && binding.btnOk.callOnClick();
    }

    protected int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
