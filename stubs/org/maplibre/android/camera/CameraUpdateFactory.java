// Stand-in for the map SDK's CameraUpdateFactory: each update is applied to the map's current
// camera position; bounds are fitted with the map's Projection and view size.
package org.maplibre.android.camera;

import android.graphics.PointF;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Projection;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).target(latLng).build();
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).target(latLng).zoom(zoom).build();
    }

    /** Centres latLng inside the view less the given padding (pixels). */
    public static CameraUpdate newLatLngPadding(LatLng latLng, double left, double top, double right, double bottom) {
        return map -> new CameraPosition.Builder(map.getCameraPosition())
                .target(latLng)
                .padding(new double[] {left, top, right, bottom})
                .build();
    }

    /**
     * Centres the bounds inside the view less the given padding (pixels), at the zoom that makes
     * them fit. A view with no room left keeps the current zoom.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop,
                                               int paddingRight, int paddingBottom) {
        return map -> {
            Projection projection = map.getProjection();
            LatLng[] corners = bounds.toLatLngs();
            PointF ne = projection.toScreenLocation(corners[0]);
            PointF sw = projection.toScreenLocation(corners[1]);
            LatLng center = projection.fromScreenLocation(new PointF((ne.x + sw.x) / 2, (ne.y + sw.y) / 2));

            double zoom = map.getCameraPosition().zoom;
            float roomX = map.getUiSettings().getWidth() - paddingLeft - paddingRight;
            float roomY = map.getUiSettings().getHeight() - paddingTop - paddingBottom;
            if (roomX > 0 && roomY > 0) {
                float scale = Math.min(roomX / Math.abs(ne.x - sw.x), roomY / Math.abs(ne.y - sw.y));
                zoom = projection.calculateZoom(scale);
            }
            return new CameraPosition.Builder(map.getCameraPosition())
                    .target(center)
                    .zoom(zoom)
                    .padding(new double[] {paddingLeft, paddingTop, paddingRight, paddingBottom})
                    .build();
        };
    }

    public static CameraUpdate zoomTo(double zoom) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).zoom(zoom).build();
    }
}
