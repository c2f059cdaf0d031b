// Stand-in for the map SDK's MapLibreMap: no renderer; keeps the camera position that camera
// updates produce (animations end at once), the style, the padding and the annotations, and tells
// the MapView's camera listeners about each move.
package org.maplibre.android.maps;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.annotations.Polyline;
import org.maplibre.android.annotations.PolylineOptions;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.utils.MathUtils;

public final class MapLibreMap {
    private static final double MIN_ZOOM = 0;
    private static final double MAX_ZOOM = 25.5;

    private final MapView mapView;
    private final UiSettings uiSettings;
    private final Projection projection;
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition.Builder()
            .target(new LatLng(0, 0))
            .padding(new double[4])
            .build();
    private double minZoom = MIN_ZOOM;
    private double maxZoom = MAX_ZOOM;
    private Style style;

    MapLibreMap(MapView mapView) {
        this.mapView = mapView;
        this.uiSettings = new UiSettings(mapView);
        this.projection = new Projection(this, mapView);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Null until a style is set. */
    public Style getStyle() {
        return style;
    }

    /** The style counts as loaded at once: callback runs before this returns. */
    public void setStyle(String uri, Style.OnStyleLoaded callback) {
        style = new Style(uri);
        if (callback != null) {
            callback.onStyleLoaded(style);
        }
    }

    public double getMinZoomLevel() {
        return minZoom;
    }

    public double getMaxZoomLevel() {
        return maxZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = MathUtils.clamp(maxZoom, MIN_ZOOM, MAX_ZOOM);
        if (cameraPosition.zoom > this.maxZoom) {
            moveCamera(map -> new CameraPosition.Builder(map.getCameraPosition()).zoom(this.maxZoom).build());
        }
    }

    /** Sets the padding (pixels) around the area the camera target is centred in. */
    public void setPadding(int left, int top, int right, int bottom) {
        cameraPosition = new CameraPosition.Builder(cameraPosition)
                .padding(new double[] {left, top, right, bottom})
                .build();
    }

    public void moveCamera(CameraUpdate update) {
        moveCamera(update, null);
    }

    public void moveCamera(CameraUpdate update, CancelableCallback callback) {
        applyCamera(update, false, callback);
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        animateCamera(update, durationMs, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        applyCamera(update, true, callback);
    }

    public void easeCamera(CameraUpdate update) {
        applyCamera(update, true, null);
    }

    public void easeCamera(CameraUpdate update, int durationMs) {
        applyCamera(update, true, null);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = options.getPolyline();
        polylines.add(polyline);
        return polyline;
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    public void removeAnnotations() {
        polylines.clear();
    }

    /**
     * Works out the new position, limits its zoom to the map's range and keeps the old padding
     * when the update sets none. A move reported as animated first tells the listeners that the
     * camera is changing.
     */
    private void applyCamera(CameraUpdate update, boolean animated, CancelableCallback callback) {
        CameraPosition next = update.getCameraPosition(this);
        if (next != null) {
            CameraPosition.Builder builder = new CameraPosition.Builder(next);
            if (next.target == null) {
                builder.target(cameraPosition.target);
            }
            if (next.padding == null) {
                builder.padding(cameraPosition.padding);
            }
            builder.zoom(Double.isNaN(next.zoom) ? cameraPosition.zoom : MathUtils.clamp(next.zoom, minZoom, maxZoom));
            if (animated) {
                mapView.notifyCameraIsChanging();
            }
            cameraPosition = builder.build();
            mapView.notifyCameraDidChange(animated);
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }
}
