// Stand-in for the map SDK's IconFactory: makes Icons from bitmaps or drawable resources.
package org.maplibre.android.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class IconFactory {
    private static IconFactory instance;

    private final Context context;

    private IconFactory(Context context) {
        this.context = context;
    }

    public static synchronized IconFactory getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new IconFactory(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Unlike MapLibre, whose IconFactory gives each new Icon a numbered id, this stub makes Icons
     * with no id.
     */
    public Icon fromBitmap(Bitmap bitmap) {
        return new Icon(bitmap);
    }

    /** Draws the drawable at its intrinsic size (1 px where it has none). */
    public Icon fromResource(int resourceId) {
        Drawable drawable = context.getResources().getDrawable(resourceId, context.getTheme());
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return new Icon(bitmap);
    }
}
