// Stand-in for the map SDK's PolylineOptions: collects the points, width and colour of a line
// before MapLibreMap.addPolyline turns it into a Polyline.
package org.maplibre.android.annotations;

import org.maplibre.android.geometry.LatLng;

public final class PolylineOptions {
    private final Polyline polyline = new Polyline();

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            polyline.addPoint(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        polyline.setWidth(width);
        return this;
    }

    public PolylineOptions color(int color) {
        polyline.setColor(color);
        return this;
    }

    /** The line these options describe; read by MapLibreMap.addPolyline. */
    public Polyline getPolyline() {
        return polyline;
    }
}
