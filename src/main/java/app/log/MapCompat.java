package app.log;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import mapcamera.CameraPositionUpdate;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.MapView;
import org.maplibre.android.maps.a0_2;
import org.maplibre.android.maps.g0_2;
import org.maplibre.android.maps.n_2;
import org.maplibre.android.utils.g_2;

/**
 * Helpers for the map view and its camera.
 */
public abstract class MapCompat {
    /**
     * Disables several of the map's UI controls.
     */
    public static void disableUiControls(g0_2 ui) {
        ui.W(false);
        ui.a0(false);

        ui.E(false);

        ui.z(false);

        ui.R(false);
    }

    /**
     * Builds a camera position that fits the bounds inside the view, leaving the given padding
     * free on each side.
     */
    static final class FitBoundsCameraUpdate implements CameraPositionUpdate {
        private LatLngBounds bounds;
        private RectF padding;

        public FitBoundsCameraUpdate(LatLngBounds bounds, int[] padding) {
            // The array is read as left, top, right, bottom and needs at least four entries, or
            // this throws ArrayIndexOutOfBoundsException.
            this(bounds, new RectF(padding[0], padding[1], padding[2], padding[3]));
        }
        
        public FitBoundsCameraUpdate(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            this(bounds, new int[] { paddingLeft, paddingTop, paddingRight, paddingBottom });
        }

        public FitBoundsCameraUpdate(LatLngBounds bounds, RectF padding) {
            this.bounds = bounds;
            this.padding = padding;
        }

        @Override
        public CameraPosition getCameraPosition(n_2 map) {
            a0_2 proj = map.switch_();
            g0_2 ui = map.default_();

            RectF pad = getPadding();
            PointF ne = new PointF(Float.MIN_VALUE, Float.MIN_VALUE);
            PointF sw = new PointF(Float.MAX_VALUE, Float.MAX_VALUE);
            float height = ui.import_();

            // screen-space extent of the bounds, with y measured from the bottom
            for (LatLng pos : getBounds().toLatLngs()) {
                PointF coord = proj.this_(pos);
                sw.x = Math.min(sw.x, coord.x);
                ne.x = Math.max(ne.x, coord.x);
                sw.y = Math.min(sw.y, height - coord.y);
                ne.y = Math.max(ne.y, height - coord.y);
            }

            float widthSpan = ne.x - sw.x;
            float heightSpan = ne.y - sw.y;
            // If every corner gives the same x, widthSpan is 0 and hscale becomes infinite, so
            // vscale decides.
            float hscale = (ui.default_() - pad.left - pad.right) / widthSpan;
            float vscale = (ui.import_() - pad.top - pad.bottom) / heightSpan;
            // The smaller ratio wins so the bounds fit on both axes. Example: 1000 minus padding
            // 100 over span 300 gives 3, 800 minus 100 over 350 gives 2, so scale is 2.
            float scale = hscale < vscale ? hscale : vscale;
            double zoom = g_2.for_(proj.for_(scale), (float) map.native_(), (float) map.import_());

            // Padding is divided by scale to turn it into the same units as the spans. With
            // pad.left 40, pad.right 0 and scale 2, sw.x moves 20 further out and the center moves
            // 10 toward the left.
            ne = new PointF(ne.x + pad.right / scale, ne.y + pad.top / scale);
            sw = new PointF(sw.x - pad.left / scale, sw.y - pad.bottom / scale);

            PointF center = new PointF((ne.x + sw.x) / 2, (ne.y + sw.y) / 2);
            center.y = height - center.y;
            LatLng target = proj.new_(center);

            return new CameraPosition.a_2()
                    .case_(target)
                    .goto_((float) zoom)
                    .else_(0)
                    .for_(0)
                    .new_();
        }

        public LatLngBounds getBounds() {
            return bounds;
        }

        public RectF getPadding() {
            return padding;
        }
        
    }

    /**
     * Returns a camera update that fits the bounds, with the same padding on every side.
     */
    public static CameraPositionUpdate paddedBoundsUpdate(LatLngBounds bounds, int padding) {
        // The same value is used on all four sides.
        return insetBoundsUpdate(bounds, padding, padding, padding, padding);
    }

    /**
     * Returns a camera update that fits the bounds, with insets from the view's edges.
     */
    public static CameraPositionUpdate insetBoundsUpdate(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return new FitBoundsCameraUpdate(bounds, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    // devices (Build.DEVICE) for which applyDeviceWorkaround leaves the map view untouched
    static String [] blockedDevices = {
    		"ville",
    		"villec2",
    		"ASUS_Z007",
    		"ASUS_Z00D",
    		"msm8x25q_i2",
    		"C1905",
    		"arubaslim",
    		"E5823",
    		"u0",
    		"P731A20",
    		"t03g",
    		"vivo",
    		"LT26w",
    		"vee7ds",
    		"delos3geur",
    		"cp3dug",
    		"ST26i",
    		"Fly",
    		"GT-I9100",
    		"primou",
    		"msm8625_d9",
    		"ASUS_T00I",
    };
    /**
     * Matching is exact and case-sensitive against Build.DEVICE.
     */
    static Set blockedDeviceSet = new HashSet(Arrays.asList(blockedDevices));

    /**
     * On a listed device this returns without touching the map; on any other device it calls
     * continue_.
     */
    public static void applyDeviceWorkaround(MapView map) {
    	String buildDevice = android.os.Build.DEVICE;
    	if (blockedDeviceSet.contains(buildDevice)) {
    		return;
    	}
    	map.continue_();
	}
}
