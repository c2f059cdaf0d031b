package lime.taxi.key.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import res.DrawableRes;

/**
 * The picture of a car. Until a picture arrives (from the image caches or the server), and
 * whenever it is cleared, it shows the car placeholder, so the card never has an empty hole.
 */
public class ImageViewAuto extends AppCompatImageView {

    public ImageViewAuto(Context context) {
        this(context, null);
    }

    public ImageViewAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
        if (getDrawable() == null) {
            setImageDrawable(null);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable != null ? drawable : ContextCompat.getDrawable(getContext(), DrawableRes.carPlaceholder));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null) {
            setImageDrawable(null);
        } else {
            super.setImageBitmap(bm);
        }
    }
}
