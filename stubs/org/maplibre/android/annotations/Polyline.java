// Stand-in for the map SDK's Polyline: a line kept by the map (nothing is drawn).
package org.maplibre.android.annotations;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.geometry.LatLng;

public final class Polyline {
    private final List<LatLng> points = new ArrayList<>();
    private float width;
    private int color;

    Polyline() {
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    void addPoint(LatLng point) {
        points.add(point);
    }

    void setWidth(float width) {
        this.width = width;
    }

    void setColor(int color) {
        this.color = color;
    }
}
