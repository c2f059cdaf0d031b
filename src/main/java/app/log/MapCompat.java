/*
 * Map helpers for a MapLibre view: turning off gestures and on-screen controls, fitting the camera
 * to a bounding box with per-side padding, and a per-device switch around MapView destruction. The
 * fit is a CameraUpdate that projects the bounds' corners to screen pixels using the current
 * camera. It then picks the zoom at which that box fills the padded view and aims the camera at
 * the padded box's center, with tilt and bearing reset.
 */
package app.log;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.MapView;
import org.maplibre.android.maps.Projection;
import org.maplibre.android.maps.UiSettings;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.utils.MathUtils;

/**
 * Helpers for the map view and its camera.
 */
public abstract class MapCompat {
    /**
     * Disables several of the map's UI controls.
     */
    public static void disableUiControls(UiSettings ui) {
        ui.setRotateGesturesEnabled(false);
        ui.setTiltGesturesEnabled(false);

        ui.setCompassEnabled(false);

        ui.setAttributionEnabled(false);

        ui.setLogoEnabled(false);
    }

    /**
     * Holds only bounds and padding; all the work happens in getCameraPosition, against the map's
     * current projection.
     */
    static final class FitBoundsCameraUpdate implements CameraUpdate {
        private LatLngBounds bounds;
        private RectF padding;

        public FitBoundsCameraUpdate(LatLngBounds bounds, int[] padding) {
            // Array order is left, top, right, bottom, and the array must have at least four
            // entries.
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
        public CameraPosition getCameraPosition(MapLibreMap map) {
            Projection proj = map.getProjection();
            UiSettings ui = map.getUiSettings();

            RectF pad = getPadding();
            // Start at opposite extremes so the first projected point sets both corners.
            PointF ne = new PointF(-Float.MAX_VALUE, -Float.MAX_VALUE);
            PointF sw = new PointF(Float.MAX_VALUE, Float.MAX_VALUE);
            float height = ui.getHeight();

            // screen-space extent of the bounds, with y measured from the bottom
            for (LatLng pos : getBounds().toLatLngs()) {
                PointF coord = proj.toScreenLocation(pos);
                sw.x = Math.min(sw.x, coord.x);
                ne.x = Math.max(ne.x, coord.x);
                sw.y = Math.min(sw.y, height - coord.y);
                ne.y = Math.max(ne.y, height - coord.y);
            }

            float widthSpan = ne.x - sw.x;
            float heightSpan = ne.y - sw.y;
            // The padded view size divided by the box size in current pixels. For example, a
            // 1000x800 view with 50 px padding and a 450x200 box gives hscale 2 and vscale 3.5.
            float hscale = (ui.getWidth() - pad.left - pad.right) / widthSpan;
            float vscale = (ui.getHeight() - pad.top - pad.bottom) / heightSpan;
            // The smaller factor wins so the box fits in both directions; in the example, 2.
            float scale = hscale < vscale ? hscale : vscale;
            // The projection turns the scale into a zoom level, which is then held within the
            // map's allowed zoom range.
            double zoom = MathUtils.clamp(proj.calculateZoom(scale), (float) map.getMinZoomLevel(), (float) map.getMaxZoomLevel());

            // Padding is divided by scale to grow the box in current pixels, so after zooming it
            // spans the requested pixels: 50 px at scale 2 adds 25 px.
            ne = new PointF(ne.x + pad.right / scale, ne.y + pad.top / scale);
            sw = new PointF(sw.x - pad.left / scale, sw.y - pad.bottom / scale);

            PointF center = new PointF((ne.x + sw.x) / 2, (ne.y + sw.y) / 2);
            // Back to top-down screen y before unprojecting the center to a coordinate.
            center.y = height - center.y;
            LatLng target = proj.fromScreenLocation(center);

            return new CameraPosition.Builder()
                    .target(target)
                    .zoom((float) zoom)
                    .tilt(0)
                    .bearing(0)
                    .build();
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
    public static CameraUpdate paddedBoundsUpdate(LatLngBounds bounds, int padding) {
        return insetBoundsUpdate(bounds, padding, padding, padding, padding);
    }

    /**
     * Returns a camera update that fits the bounds, with insets from the view's edges.
     */
    public static CameraUpdate insetBoundsUpdate(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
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
     * Raw set over the array; lookups match Build.DEVICE exactly and case-sensitively.
     */
    static Set blockedDeviceSet = new HashSet(Arrays.asList(blockedDevices));

    /**
     * On a listed device this returns without touching the map; on any other device it calls
     * onDestroy.
     */
    public static void applyDeviceWorkaround(MapView map) {
    	String buildDevice = android.os.Build.DEVICE;
    	if (blockedDeviceSet.contains(buildDevice)) {
    		return;
    	}
    	map.onDestroy();
	}
}
