// Stand-in for the map SDK's OnMapReadyCallback: receives the map from MapView.getMapAsync.
package org.maplibre.android.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapLibreMap map);
}
