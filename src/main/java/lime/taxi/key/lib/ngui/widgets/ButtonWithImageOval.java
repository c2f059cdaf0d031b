/*
 * Builds the widget in code as a vertical pair: a 48dp clickable circle holding a 24dp icon, and a
 * caption under it. The constructor then reads the image and caption from the layout's src and
 * text attributes. A single GradientDrawable is the circle's background, and applyState repaints
 * that drawable and the icon tint in place. The constructor and setStatePressed both end in
 * applyState, so the look always follows statePressed. Binding hands the three inner views to
 * callers for listeners and content.
 */
package lime.taxi.key.lib.ngui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.viewbinding.ViewBinding;

import res.ColorRes;

/**
 * A round image button with an optional caption under it. The image and caption come from the
 * layout (android:src, android:text). It can stay pressed, as a toggle: statePressed fills the
 * circle with the accent color and turns the image white. Clicks go to binding.content, the
 * circle.
 */
public class ButtonWithImageOval extends LinearLayout {

    /** The views inside the widget. */
    public static final class Binding implements ViewBinding {
        private final ButtonWithImageOval root;
        public final FrameLayout content;
        public final ImageView image;
        public final TextView label;

        Binding(ButtonWithImageOval root, FrameLayout content, ImageView image, TextView label) {
            this.root = root;
            this.content = content;
            this.image = image;
            this.label = label;
        }

        @NonNull
        @Override
        public ButtonWithImageOval getRoot() {
            return root;
        }
    }

    private final Binding binding;
    /**
     * One drawable instance is shared with content's background, so changing its color or stroke
     * redraws the circle without setting a new background.
     */
    private final GradientDrawable oval = new GradientDrawable();
    private boolean statePressed;

    public ButtonWithImageOval(Context context) {
        this(context, null);
    }

    public ButtonWithImageOval(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout content = new FrameLayout(context);
        oval.setShape(GradientDrawable.OVAL);
        content.setBackground(oval);
        // Only the circle takes taps; the outer layout and the caption are not made clickable.
        content.setClickable(true);
        content.setFocusable(true);
        // Converted to pixels by dp, for example 96px at density 2.0.
        int size = dp(48);
        addView(content, new LayoutParams(size, size));

        ImageView image = new ImageView(context);
        int iconSize = dp(24);
        content.addView(image, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));

        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setTextColor(ContextCompat.getColor(context, ColorRes.text_secondary));
        LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = dp(4);
        addView(label, labelParams);

        binding = new Binding(this, content, image, label);

        // The attribute ids must be in ascending order: src comes before text.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.src, android.R.attr.text});
        try {
            image.setImageDrawable(ta.getDrawable(0));
            CharSequence text = ta.getText(1);
            label.setText(text);
            // A GONE caption takes no space, its top margin included, so an image-only button is
            // just the circle.
            label.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading a drawable throws.
            ta.recycle();
        }

        // applyState reads binding, so it can only run after binding is assigned. statePressed is
        // still false here, which gives the unpressed look.
        applyState();
    }

    public Binding getBinding() {
        return binding;
    }

    public boolean getStatePressed() {
        return statePressed;
    }

    public void setStatePressed(boolean statePressed) {
        this.statePressed = statePressed;
        applyState();
    }

    private void applyState() {
        Context context = getContext();
        int accent = ContextCompat.getColor(context, ColorRes.accent);
        // Mirrors the toggle in the circle's selected state, which state-based drawables and
        // accessibility services can read.
        binding.content.setSelected(statePressed);
        if (statePressed) {
            oval.setColor(accent);
            // A zero-width stroke removes the outline that the unpressed branch sets.
            oval.setStroke(0, Color.TRANSPARENT);
            ImageViewCompat.setImageTintList(binding.image, ColorStateList.valueOf(Color.WHITE));
        } else {
            oval.setColor(ContextCompat.getColor(context, ColorRes.cardBackground));
            // The unpressed circle is the card color with a 1dp outline in the same color as the
            // icon tint.
            oval.setStroke(dp(1), ContextCompat.getColor(context, ColorRes.iconTint));
            ImageViewCompat.setImageTintList(binding.image,
                    ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.iconTint)));
        }
    }

    /**
     * Rounds to the nearest pixel, so 4dp at density 2.625 (10.5px) becomes 11px.
     */
    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
