// Stand-in for the map SDK's UiSettings: no controls are drawn; the switches are only recorded,
// and the size is that of the MapView.
package org.maplibre.android.maps;

public final class UiSettings {
    private final MapView mapView;
    private boolean attributionEnabled = true;
    private boolean compassEnabled = true;
    private boolean logoEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;

    UiSettings(MapView mapView) {
        this.mapView = mapView;
    }

    public void setAttributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setLogoEnabled(boolean enabled) {
        logoEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    /** Width of the map view in pixels. */
    public float getWidth() {
        return mapView.getWidth();
    }

    /** Height of the map view in pixels. */
    public float getHeight() {
        return mapView.getHeight();
    }
}
