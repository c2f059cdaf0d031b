// Stand-in for the map SDK's Projection: a Web Mercator projection around the camera target,
// which sits at the centre of the view less the camera padding; bearing and tilt are ignored.
package org.maplibre.android.maps;

import android.graphics.PointF;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;

public class Projection {
    /** Size in pixels of the whole world at zoom 0. */
    private static final double WORLD_SIZE = 512;
    private static final double EARTH_CIRCUMFERENCE_M = 2 * Math.PI * 6378137;
    private static final double MAX_LATITUDE = 85.05112878;

    private final MapLibreMap map;
    private final MapView mapView;

    Projection(MapLibreMap map, MapView mapView) {
        this.map = map;
        this.mapView = mapView;
    }

    public PointF toScreenLocation(LatLng location) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        PointF center = screenCenter(camera);
        double x = center.x + (worldX(location.getLongitude()) - worldX(camera.target.getLongitude())) * world;
        double y = center.y + (worldY(location.getLatitude()) - worldY(camera.target.getLatitude())) * world;
        return new PointF((float) x, (float) y);
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        PointF center = screenCenter(camera);
        double x = worldX(camera.target.getLongitude()) + (point.x - center.x) / world;
        double y = worldY(camera.target.getLatitude()) + (point.y - center.y) / world;
        double longitude = x * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }

    /** The zoom at which everything on screen looks minScale times as large as now. */
    public double calculateZoom(float minScale) {
        return map.getCameraPosition().zoom + Math.log(minScale) / Math.log(2);
    }

    public double getMetersPerPixelAtLatitude(double latitude) {
        return Math.cos(Math.toRadians(clampLatitude(latitude))) * EARTH_CIRCUMFERENCE_M
                / worldSize(map.getCameraPosition().zoom);
    }

    private PointF screenCenter(CameraPosition camera) {
        double[] p = camera.padding != null ? camera.padding : new double[4];
        float width = mapView.getWidth();
        float height = mapView.getHeight();
        return new PointF((float) (p[0] + (width - p[0] - p[2]) / 2), (float) (p[1] + (height - p[1] - p[3]) / 2));
    }

    private static double worldSize(double zoom) {
        return WORLD_SIZE * Math.pow(2, zoom);
    }

    /** Longitude as a fraction of the world width, 0 at 180 W. */
    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world height, 0 at the top. */
    private static double worldY(double latitude) {
        double phi = Math.toRadians(clampLatitude(latitude));
        return (1 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / Math.PI) / 2;
    }

    private static double clampLatitude(double latitude) {
        return Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
    }
}
