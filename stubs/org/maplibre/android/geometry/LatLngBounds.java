// Stand-in for the map SDK's LatLngBounds: the box spanned by the points given to its Builder (no
// wrapping across the 180th meridian).
package org.maplibre.android.geometry;

import java.util.ArrayList;
import java.util.List;

public class LatLngBounds {
    private final double north;
    private final double east;
    private final double south;
    private final double west;

    private LatLngBounds(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }

    /** The north-east and the south-west corner, in that order. */
    public LatLng[] toLatLngs() {
        return new LatLng[] {new LatLng(north, east), new LatLng(south, west)};
    }

    @Override
    public String toString() {
        return "N:" + north + "; E:" + east + "; S:" + south + "; W:" + west;
    }

    public static final class Builder {
        private final List<LatLng> points = new ArrayList<>();

        public Builder include(LatLng point) {
            points.add(point);
            return this;
        }

        /** Needs at least two included points (they may be the same point). */
        public LatLngBounds build() {
            if (points.size() < 2) {
                throw new IllegalStateException("LatLngBounds needs at least 2 points, got " + points.size());
            }
            double north = -90, south = 90, east = -180, west = 180;
            for (LatLng p : points) {
                north = Math.max(north, p.getLatitude());
                south = Math.min(south, p.getLatitude());
                east = Math.max(east, p.getLongitude());
                west = Math.min(west, p.getLongitude());
            }
            return new LatLngBounds(north, east, south, west);
        }
    }
}
