package app.log;

import org.maplibre.geojson.Point;
import org.maplibre.turf.TurfConstants;
import org.maplibre.turf.TurfMeasurement;

import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamPoint;

/**
 * Great-circle distances in metres.
 */
public abstract class GeoUtils {

    public static double distance(ParamPoint a, ParamPoint b) {
        return TurfMeasurement.distance(toPoint(a.getLat(), a.getLon()), toPoint(b.getLat(), b.getLon()),
                TurfConstants.UNIT_METERS);
    }

    /**
     * Distance from the point to the district's bounding box: 0 inside it, else to the nearest point
     * of the box (the point's latitude and longitude each clamped into the box).
     */
    public static double distance(ParamPoint p, ParamDistrictInfo district) {
        double lat = clamp(p.getLat(), district.getBound_latsw(), district.getBound_latne());
        double lon = clamp(p.getLon(), district.getBound_lonsw(), district.getBound_lonne());
        return distance(p, new ParamPoint(lat, lon));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private static Point toPoint(double lat, double lon) {
        return Point.fromLngLat(lon, lat);
    }
}
