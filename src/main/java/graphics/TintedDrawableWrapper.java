package graphics;

import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

/**
 * Wraps a drawable so that setTint and setTintMode colour only this copy: the drawable is mutated
 * first, so other users of the same resource keep their colours.
 */
public class TintedDrawableWrapper extends DrawableWrapper {

    public TintedDrawableWrapper(Drawable drawable) {
        super(drawable.mutate());
    }
}
