// Stand-in for the map SDK's Icon: a marker image, kept as a bitmap.
package org.maplibre.android.annotations;

import android.graphics.Bitmap;

public final class Icon {
    private final Bitmap bitmap;

    Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
