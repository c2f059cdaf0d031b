package geocoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes the car pictures kept in the service locator's image caches, whose values come back
 * untyped from the maps.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Null when the value is not image bytes (not loaded yet) or the bytes do not decode.
     */
    public static Bitmap decodeBitmap(Object cached) {
        if (!(cached instanceof byte[])) {
            return null;
        }
        byte[] data = (byte[]) cached;
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
